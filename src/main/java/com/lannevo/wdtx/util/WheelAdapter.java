package com.lannevo.wdtx.util;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

	/**
	 * Gets number of items
	 * @return items count
	 */
	public int getItemsCount();

	/**
	 * Gets a text item according to the index
	 * @param index item position
	 * @return item string
	 */
	public String getItem(int index);

	/**
	 * Gets maximum length of text item
	 * @return maximum item length
	 */
	public int getMaximumLength();
}
