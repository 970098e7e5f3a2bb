/*
 * Contract for a list item: createView builds the view, and UpdateUI binds data for one position.
 */
package com.hc9.qhhc.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    /**
     * 返回条目显示的View
     */
    View createView(Context context);
    // 更新界面数据
    void UpdateUI(Context context, final int position, T data);
}
