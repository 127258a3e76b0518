/*
 * Builds a GridLayoutManager with the given span count that reports no support for predictive item
 * animations, so RecyclerView runs only simple ones.
 */
package com.ralrodor.newyear.fireworks.layoutManager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Turns off predictive item animations, as LinearLayoutManagerWrapper does.
 */
public class GridLayoutManagerWrapper extends GridLayoutManager {

    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
