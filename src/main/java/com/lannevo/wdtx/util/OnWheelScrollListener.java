package com.lannevo.wdtx.util;

/**
 * Wheel scrolled listener interface.
 * <p>If scrolling should be cancelled, next callbacks will be invoked:
 * <li> onScrollingStarted()
 * <li> onScrollingFinished()
 * Scrolling is cancelled if it goes beyond min and max positions.
 */
public interface OnWheelScrollListener {
	/**
	 *  Callback method to be invoked when scrolling started.
	 * @param wheel
	 *        the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 *  Callback method to be invoked when scrolling ended.
	 * @param wheel
	 *        the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
