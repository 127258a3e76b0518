/*
 * Static helpers that halve a view's width or height and move one list element to another index.
 */
package com.ralrodor.newyear.fireworks.videomaker.dynamicgrid;

import android.view.View;

import java.util.List;

public class DynamicGridUtils {

    static float getHalfWidth(View view) {
        float width = 0;
        if (view != null) {
            try {
                // The difference is halved as an int before widening, so a width of 101 gives
                // 50.0; a null view gives 0.
                width = Math.abs((view.getRight()-view.getLeft()) / 2);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return width;
    }

    static float getHalfHeight(View view) {
        float height = 0;
        if (view != null) {
            try {
                height = Math.abs((view.getBottom()-view.getTop()) / 2);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return height;
    }

    static void moveListItem(List list, int indexFrom, int indexTo) {
        // Removal shifts later elements first, so indexTo counts positions after removal: [a, b,
        // c, d] moved from 0 to 2 becomes [b, c, a, d].
        Object from = list.remove(indexFrom);
        list.add(indexTo, from);
    }
}
