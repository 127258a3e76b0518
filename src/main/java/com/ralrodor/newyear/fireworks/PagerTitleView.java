package com.ralrodor.newyear.fireworks;

/**
 * A tab title that follows the pager: percent runs from 0 to 1 as its page enters or leaves.
 */
public interface PagerTitleView {
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
