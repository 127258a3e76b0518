package com.ralrodor.newyear.fireworks;

import android.content.Context;

public final class DensityUtil {

    /**
     * Rounds to the nearest pixel: 1dp at density 2.625 gives 3.
     */
    public static int dipToPx(Context context, double dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
