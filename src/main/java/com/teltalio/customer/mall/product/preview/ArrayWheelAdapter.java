package com.teltalio.customer.mall.product.preview;

import android.content.Context;

import java.util.ArrayList;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
    // items
    private  ArrayList<String> list;

    /**
     * Constructor
     * @param context the current context
     * @param list the items
     */
    public ArrayWheelAdapter(Context context, ArrayList<String> list) {
        super(context);
        
        // The list is kept by reference, so later changes to it show in getItemsCount and
        // getItemText.
        this.list = list;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside 0..size-1, including negative ones, return null instead of throwing.
        if (index >= 0 && index < list.size()) {
            String item = list.get(index);
            return item instanceof CharSequence ? (CharSequence) item : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }
}
