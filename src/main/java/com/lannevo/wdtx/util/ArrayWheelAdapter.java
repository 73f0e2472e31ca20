package com.lannevo.wdtx.util;

/**
 * Adapter interface for wheel - provides view for wheel items
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    // items
    private T items[];
    // length
    private int length;
    public static final int DEFAULT_LENGTH = -1;

    /**
     * Contructor
     *
     * @param items
     *            the items
     */
    public ArrayWheelAdapter(T items[]) {
        this(items, DEFAULT_LENGTH);
    }

    /**
     * Constructor
     *
     * @param items
     *            the items
     * @param length
     *            the max items length
     */
    public ArrayWheelAdapter(T items[], int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index returns null rather than throwing. An element in range must be
        // non-null for toString.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }

}
