package com.ralrodor.newyear.fireworks.custom_pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that loops. Its adapter shows n items on n + 2 pages when n > 1: page 0 repeats
 * the last item and page n + 1 the first. When the pager comes to rest on one of those copies it
 * jumps, unanimated, to the page of the real item. The indicator listener hears item positions
 * (0 to n - 1), not pages.
 */
public class LoopingViewPager extends ViewPager {
    private PageChangeListener indicatorListener;
    private int restingPage;
    private int scrollState = SCROLL_STATE_IDLE;

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset == 0) {
                    restingPage = position;
                    return;
                }
                if (indicatorListener == null) {
                    return;
                }
                // Moving right the page after position comes in; moving left position itself does.
                if (position >= restingPage) {
                    indicatorListener.onPageScrolled(toIndicatorPosition(position + 1), positionOffset);
                } else {
                    indicatorListener.onPageScrolled(toIndicatorPosition(position), 1 - positionOffset);
                }
            }

            /**
             * A swipe reports its page once the pager rests, so the indicator follows the whole
             * scroll first; a jump from setCurrentItem reports at once.
             */
            @Override
            public void onPageSelected(int position) {
                if (scrollState == SCROLL_STATE_IDLE && indicatorListener != null) {
                    indicatorListener.onPageSelected(toIndicatorPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state != SCROLL_STATE_IDLE || getAdapter() == null) {
                    return;
                }
                int pages = getAdapter().getCount();
                restingPage = getCurrentItem();
                if (pages > 1 && restingPage == 0) {
                    setCurrentItem(pages - 2, false);
                } else if (pages > 1 && restingPage == pages - 1) {
                    setCurrentItem(1, false);
                } else if (indicatorListener != null) {
                    indicatorListener.onPageSelected(toIndicatorPosition(restingPage));
                }
            }
        });
    }

    public int getIndicatorCount() {
        if (getAdapter() == null) {
            return 0;
        }
        int pages = getAdapter().getCount();
        return pages > 1 ? pages - 2 : pages;
    }

    private int toIndicatorPosition(int page) {
        int pages = getAdapter().getCount();
        if (pages <= 1) {
            return page;
        }
        if (page == 0) {
            return pages - 3;
        }
        return page == pages - 1 ? 0 : page - 1;
    }

    public void setIndicatorPageChangeListener(PageChangeListener listener) {
        indicatorListener = listener;
    }

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset);

        void onPageSelected(int position);
    }
}
