/*
 * Holds a single int resource id, set from R.id.adjust when the class loads.
 */
package app.res;

import com.ralrodor.newyear.fireworks.R;

public final class ResourceIds {

    public static final int resourceId;

    static {
        resourceId = R.id.adjust;
    }
}
