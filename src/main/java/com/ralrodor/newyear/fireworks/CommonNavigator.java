/*
 * Pager events come in through onPageScrolled, onPageSelected and onPageScrollStateChanged, and
 * the host must forward them. They update the PagerStateTracker, which has this view as its
 * listener, so its entering and leaving callbacks reach the titles, while the indicator gets the
 * scroll offsets directly. setAdapter and every data change rebuild all titles and a new
 * indicator. The titles' bounds are captured on each layout, and the indicator and the strip's own
 * scrolling both use them.
 */
package com.ralrodor.newyear.fireworks;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab strip: a row of titles from an ObservableAdapter with its indicator behind them. In
 * adjust mode the titles share the width by their page width; titles that don't fit scroll,
 * keeping the current one centred.
 */
public class CommonNavigator extends FrameLayout implements PagerStateTracker.PageListener {
    private final boolean adjustMode;
    private final PagerStateTracker tracker = new PagerStateTracker();
    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private final LinearLayout titles;
    /**
     * Bounds of each title in the row, refilled on every layout; empty until the first layout
     * after an adapter is set.
     */
    private final List<Rect> positions = new ArrayList<>();
    private ObservableAdapter adapter;
    private PagerIndicator indicator;

    /**
     * Updates the tracker's page count before the rebuild, so the tracker's callbacks count the
     * new titles.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            tracker.setCount(adapter.getCount());
            build();
        }
    };

    public CommonNavigator(Context context, boolean adjustMode) {
        super(context);
        this.adjustMode = adjustMode;
        tracker.setListener(this);
        scrollView = new HorizontalScrollView(context);
        // fillViewport stretches the content to the visible width when the titles are narrower, so
        // the adjust-mode weights have leftover width to share.
        scrollView.setFillViewport(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        content = new FrameLayout(context);
        titles = new LinearLayout(context);
        content.addView(titles, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(content, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setSkimOver(boolean skimOver) {
        tracker.setCacheAll(skimOver);
    }

    public void setAdapter(ObservableAdapter adapter) {
        // Unregisters from the previous adapter, so its changes no longer rebuild this strip.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        tracker.setCount(adapter.getCount());
        build();
    }

    private void build() {
        titles.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.createItem(getContext(), i);
            // Weight 0 keeps each title at its natural width. In adjust mode the titles also split
            // any leftover width in proportion to the adapter's page widths.
            float weight = adjustMode ? adapter.getPageWidth(getContext(), i) : 0;
            titles.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, weight));
        }
        if (indicator != null) {
            // The old indicator is removed first, so only one stays attached.
            content.removeView((View) indicator);
        }
        indicator = adapter.createHeaderView(getContext());
        // Index 0 places the indicator before the titles row in drawing order, so it is drawn
        // behind the text.
        content.addView((View) indicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Hands the titles' bounds to the indicator and, while the pager rests, redraws the current
     * page as selected.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < titles.getChildCount(); i++) {
            View title = titles.getChildAt(i);
            positions.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        indicator.onPositionDataProvide(positions);
        // While the pager rests, the saved position is replayed against the new bounds, so the
        // selection and scroll match the relaid titles.
        if (tracker.getState() == ViewPager.SCROLL_STATE_IDLE) {
            onPageSelected(tracker.getCurrentPosition());
            onPageScrolled(tracker.getCurrentPosition(), 0, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        tracker.onPageScrolled(position, positionOffset, positionOffsetPixels);
        indicator.onPageScrolled(position, positionOffset);
        if (!positions.isEmpty()) {
            int last = positions.size() - 1;
            // Both indices are clamped to the last title, so on the last page next equals current
            // and the centre does not move.
            Rect current = positions.get(Math.min(position, last));
            Rect next = positions.get(Math.min(position + 1, last));
            // Example: centres 100 and 300 at offset 0.25 give 150, and on a 400 px strip that
            // scrolls to -50, which HorizontalScrollView clamps to 0.
            float centre = current.centerX() + (next.centerX() - current.centerX()) * positionOffset;
            scrollView.scrollTo((int) (centre - getWidth() / 2f), 0);
        }
    }

    public void onPageSelected(int position) {
        if (adapter != null) {
            tracker.setCurrentPosition(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        tracker.setState(state);
    }

    /**
     * Left empty: titles change only through the observer's rebuild.
     */
    @Override
    public void onPageAdded(int position, int count) {
    }

    /**
     * The cast means every view the adapter's createItem returns must implement PagerTitleView,
     * and position indexes the titles row directly.
     */
    @Override
    public void onPageEntering(int position, int count, float offset, boolean direction) {
        ((PagerTitleView) titles.getChildAt(position)).onEnter(position, count, offset, direction);
    }

    @Override
    public void onPageLeaving(int position, int count, float offset, boolean direction) {
        ((PagerTitleView) titles.getChildAt(position)).onLeave(position, count, offset, direction);
    }

    @Override
    public void onPageRemoved(int position, int count) {
    }
}
