/*
 * Picks a base directory path: the app-specific external files directory when external storage is
 * mounted and that directory exists, otherwise the internal files directory. getCachedDirectory
 * computes this once and keeps it in the static storageDirectory.
 */
package com.ralrodor.newyear.fireworks;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    public static String storageDirectory;

    public static String getStorageDirectory(Context context) {
        String storage;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null even when the state reads mounted, so internal
            // storage is used then.
            if (external == null) {
                storage = context.getFilesDir().getAbsolutePath();
            } else {
                storage = external.getAbsolutePath();
            }
        } else {
            storage = context.getFilesDir().getAbsolutePath();
        }
        return storage;
    }

    public static String getCachedDirectory(Context context) {
        // Only the first call's context is used; later calls return the stored path whatever
        // context they pass.
        if (storageDirectory == null) {
            storageDirectory = getStorageDirectory(context);
        }
        return storageDirectory;
    }
}
