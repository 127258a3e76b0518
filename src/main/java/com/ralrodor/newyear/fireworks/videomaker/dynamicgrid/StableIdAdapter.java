package com.ralrodor.newyear.fireworks.videomaker.dynamicgrid;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Ids are keyed by the item itself, not its position, so an item keeps its id when moved;
 * hasStableIds relies on that.
 */
public abstract class StableIdAdapter extends BaseAdapter implements grid.DynamicGridAdapterInterface {

    private HashMap<Object, Integer> itemIds = new HashMap<Object, Integer>();
    private int nextId = 0;

    void addItems(List<?> items) {
        for (Object item : items) {
            addItem(item);
        }
    }

    void addItem(Object item) {
        itemIds.put(item, nextId++);
    }

    @Override
    public final long getItemId(int position) {
        // Equal items share one key, so the map can be smaller than the list; bounds come from the
        // adapter's count, and items without a registered id return -1.
        if (position < 0 || position >= getCount()) {
            return -1L;
        }
        Object o = getItem(position);
        Integer id = itemIds.get(o);
        return id == null ? -1L : id;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
