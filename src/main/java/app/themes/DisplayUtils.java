/*
 * Reads the screen width in pixels from the activity's display metrics.
 */
package app.themes;

import android.app.Activity;

public class DisplayUtils {
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
