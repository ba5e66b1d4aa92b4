package cn.melvirio.aframework.widget.wheel.adapter;

import android.content.Context;

/**
 * The items of a WheelView, shown as their text.
 */
public class ArrayWheelAdapter<T> {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
