/*
 * Backs a reorderable grid with a copied list of strings and a fixed column count; moveItem
 * reorders that list and refreshes the views, while the ids the base class registered stay tied to
 * each string value.
 */
package com.ralrodor.newyear.fireworks.videomaker.dynamicgrid;

import android.content.Context;

import java.util.ArrayList;

public abstract class DynamicGridAdapter extends StableIdAdapter {

    private int columnCount;
    private ArrayList<String> items = new ArrayList<>();
    private Context context;

    public DynamicGridAdapter(Context context, ArrayList<String> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        setItems(items);
    }

    /**
     * Ids are registered before copying and are keyed by value: for [x, y, x] nextId runs 0, 1, 2,
     * so both x entries end up sharing id 2.
     */
    private void setItems(ArrayList<String> items) {
        addItems(items);
        this.items.addAll(items);
    }

    @Override
    public boolean isItemMovable(int position) {
        return true;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public void moveItem(int oldPosition, int newPosition) {
        if (newPosition < getCount()) {
            DynamicGridUtils.moveListItem(items, oldPosition, newPosition);
            notifyDataSetChanged();
        }
    }

    protected Context getContext() {
        return this.context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
}
