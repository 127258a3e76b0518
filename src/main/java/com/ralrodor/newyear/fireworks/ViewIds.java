package com.ralrodor.newyear.fireworks;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIds {
    private static final AtomicInteger nextIdCounter = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in View.setId().
     * This value will not collide with ID values generated at build time by aapt for R.id.
     */
    private static int nextSequentialId() {
        // compareAndSet fails if another thread moved the counter after our read, so loop and
        // retry with the fresh value until our increment wins.
        while (true) {
            int result = nextIdCounter.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (nextIdCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }


    /**
     * API 17 and later use the platform generator; older devices get the local counter, which
     * hands out 1 to 0x00FFFFFF and then wraps.
     */
    public static int generateId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // View.generateViewId() is not available below API 17.
            return nextSequentialId();
        } else {
            return View.generateViewId();
        }
    }
}
