/*
 * Callback pair for opening or closing a details view, with or without animation.
 */
package com.hc9.qhhc.activities.subscription;

public interface ISlideCallback {

	public void openDetails(boolean isAnim);

	public void closeDetails(boolean isAnim);
}
