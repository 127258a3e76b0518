/*
 * Gates both touch paths on one flag. With paging off, the pager neither steals touches from its
 * children nor handles its own, so children still get taps but drags no longer turn pages.
 */
package com.ralrodor.newyear.fireworks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off; setCurrentItem still changes the page.
 */
public class NonSwipeableViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a down event means the rest of that gesture is not delivered to this
        // view.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
