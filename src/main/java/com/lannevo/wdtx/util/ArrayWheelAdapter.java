package com.lannevo.wdtx.util;

/**
 * Adapter interface for wheel - provides view for wheel items
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    // items
    private T items[];
    // length
    public static final int DEFAULT_LENGTH = -1;

    /**
     * Contructor
     *
     * @param items
     *            the items
     */
    public ArrayWheelAdapter(T items[]) {
        // Throws NullPointerException when items is null.
        this(items, items.length);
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
        // Fixed at 5 whatever the item text lengths are.
        return 5;
    }

}
