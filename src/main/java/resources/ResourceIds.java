/*
 * Holds four integer resource identifiers as compile-time constants for other code to reference.
 */
package resources;

public final class ResourceIds {

    public static final int resId7F100008 = 2131755016;
    public static final int resId7F10016C = 2131755372;
    public static final int resId7F100178 = 2131755384;
    public static final int resId7F100179 = 2131755385;
}
