/*
 * For a content Uri it asks the content resolver for the DATA column and returns the first row's
 * value.
 */
package app.themes;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a file or media-store Uri into a file path.
 */
public class MediaPathUtils {
    public static String resolvePath(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                // The finally block closes the cursor on the early return as well.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Reached for non-content Uris and for content queries that return no row.
        return uri.getPath();
    }
}
