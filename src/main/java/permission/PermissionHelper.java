package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import version.AndroidVersion;

/**
 * Asks for the media permissions the app works with. Before Android 13 that is storage access; from
 * Android 13 on, the images permission (the video and audio ones are asked for where they are
 * needed). Results come back through the activity's onRequestPermissionsResult into handleResult.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 1;

    private static String appName;

    public enum PermissionKind {
        STORAGE, READ_13, VIDEO, AUDIO
    }

    public interface PermissionCallback {
        void onDenied(PermissionKind kind);

        /** Every media permission the app uses is held. */
        void onAllGranted();

        /** What was asked for is granted, but not yet every media permission. */
        void onGranted();

        /** Denied and "don't ask again" chosen: only the settings screen can grant it now. */
        void onNeverAskAgain();

        /** Denied once: explaining why it is needed may help before asking again. */
        void onRationale();
    }

    public static void init(Activity activity, String name) {
        appName = name;
    }

    private static String[] mediaPermissions() {
        if (AndroidVersion.isTiramisuOrAbove()) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private static boolean hasAll(Context context, String... permissions) {
        for (String permission : permissions) {
            // Storage writes need no permission from Android 10 on.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && AndroidVersion.isAtLeastQ()) continue;
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasVideoPermission(Context context) {
        return hasAll(context, AndroidVersion.isTiramisuOrAbove() ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasAudioPermission(Context context) {
        return hasAll(context, AndroidVersion.isTiramisuOrAbove() ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the action now when the media permissions are held; otherwise asks for them. */
    public static void runWithPermission(Activity activity, Runnable action) {
        if (hasAll(activity, mediaPermissions())) {
            action.run();
        } else {
            ActivityCompat.requestPermissions(activity, mediaPermissions(), REQUEST_CODE);
        }
    }

    private static PermissionKind kindOf(String permission) {
        switch (permission) {
            case Manifest.permission.READ_MEDIA_IMAGES:
                return PermissionKind.READ_13;
            case Manifest.permission.READ_MEDIA_VIDEO:
                return PermissionKind.VIDEO;
            case Manifest.permission.READ_MEDIA_AUDIO:
                return PermissionKind.AUDIO;
            default:
                return PermissionKind.STORAGE;
        }
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        boolean denied = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && AndroidVersion.isAtLeastQ()) continue;
            denied = true;
            callback.onDenied(kindOf(permissions[i]));
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                callback.onRationale();
            } else {
                callback.onNeverAskAgain();
            }
        }
        if (denied || permissions.length == 0) {
            Toast.makeText(activity, appName + " needs access to your photos and videos", Toast.LENGTH_SHORT).show();
        } else if (hasAll(activity, mediaPermissions()) && hasVideoPermission(activity)) {
            callback.onAllGranted();
        } else {
            callback.onGranted();
        }
    }
}
