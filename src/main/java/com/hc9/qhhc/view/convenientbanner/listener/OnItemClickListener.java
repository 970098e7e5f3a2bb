/*
 * Callback interface that reports a clicked item by its integer position.
 */
package com.hc9.qhhc.view.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
