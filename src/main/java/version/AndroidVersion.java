package version;

import android.os.Build;

/**
 * Platform version checks.
 */
public class AndroidVersion {

    /** Android 10 (Q): scoped storage, MediaStore RELATIVE_PATH and IS_PENDING. */
    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Android 13 (Tiramisu): the per-type media read permissions. */
    public static boolean isTiramisuOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
