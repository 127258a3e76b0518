package com.ralrodor.newyear.fireworks.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import view.scroll.ScrollViewHelper;

/**
 * A list that lays its adapter's views out in one scrolling row, with a gap between items.
 * When items are added it scrolls to the end, where the newest shows.
 */
public class HListView extends HorizontalScrollView {
    private final LinearLayout row;
    private final ScrollViewHelper scrollHelper = new ScrollViewHelper(this);
    private ListAdapter adapter;
    private int shownCount;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable divider = new GradientDrawable();
        divider.setSize((int) (4 * getResources().getDisplayMetrics().density), 0);
        row = new LinearLayout(context);
        row.setDividerDrawable(divider);
        row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * When enabled the gap is put before the first item as well.
     */
    public void setHeaderDividersEnabled(boolean enabled) {
        setDividerFlag(LinearLayout.SHOW_DIVIDER_BEGINNING, enabled);
    }

    /**
     * When enabled the gap is put after the last item as well.
     */
    public void setFooterDividersEnabled(boolean enabled) {
        setDividerFlag(LinearLayout.SHOW_DIVIDER_END, enabled);
    }

    private void setDividerFlag(int flag, boolean enabled) {
        int flags = row.getShowDividers();
        row.setShowDividers(enabled ? flags | flag : flags & ~flag);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        shownCount = 0;
        fill();
    }

    /**
     * Asks the adapter for the view of every position, handing it the view shown there before to
     * reuse, and drops the views past the end.
     */
    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = row.getChildAt(i);
            View view = adapter.getView(i, old, row);
            if (view != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                row.addView(view, i);
            }
        }
        if (row.getChildCount() > count) {
            row.removeViews(count, row.getChildCount() - count);
        }
        if (count > shownCount) {
            post(() -> scrollHelper.setScrollPosition(row.getWidth()));
        }
        shownCount = count;
    }
}
