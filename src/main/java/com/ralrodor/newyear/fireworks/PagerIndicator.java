package com.ralrodor.newyear.fireworks;

import android.graphics.Rect;

import java.util.List;

/**
 * Draws the selection mark under the tab titles, whose bounds come in positions.
 */
public interface PagerIndicator {
    void onPageScrolled(int position, float positionOffset);

    void onPositionDataProvide(List<Rect> positions);
}
