// Stand-in for Android's media store, which Robolectric doesn't provide (there, MediaStore inserts
// and queries go nowhere). A ContentProvider for the authority "media" over SQLite, with the files
// kept on disk under the external storage directory. It answers insert, query, update, delete and
// openFile for the images, video and audio tables, with the columns the app reads, and the delete
// request that asks the user first (a test answers it, see call and confirm). Tests and the
// program's start register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package mediastore;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Unlike Android's media store, the images, video and audio tables share one schema in one SQLite
 * database. The volume segment of a uri is ignored, and insert always returns a uri under
 * external. Files are known only through the _data paths stored at insert, and the disk is never
 * scanned. A delete request opens no system dialog: the PendingIntent from call carries the
 * CONFIRM_DELETE action, and its rows go only when confirm deletes each clip item through the
 * content resolver.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    public static final String CONFIRM_DELETE = "mediastore.action.CONFIRM_DELETE";
    private static final String[] TABLES = {"images", "video", "audio"};
    private static final String[] DEFAULT_FOLDERS = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "mediastore.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                            + " _display_name TEXT, title TEXT, relative_path TEXT, bucket_display_name TEXT, bucket_id TEXT,"
                            + " mime_type TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                            + " is_pending INTEGER DEFAULT 0, duration INTEGER, _size INTEGER, width INTEGER, height INTEGER,"
                            + " artist TEXT, album TEXT, album_id INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** content://media/<volume>/<images|video|audio>/media[/<id>] */
    private static int tableIndex(Uri uri) {
        List<String> segments = uri.getPathSegments();
        for (int i = 0; segments.size() > 1 && i < TABLES.length; i++) {
            if (TABLES[i].equals(segments.get(1))) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown media uri " + uri);
    }

    private static String rowId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 3 ? segments.get(3) : null;
    }

    private static Uri tableUri(int table) {
        return Uri.parse("content://" + AUTHORITY + "/external/" + TABLES[table] + "/media");
    }

    /** A row uri narrows the selection to its own _id. */
    private static String[] where(Uri uri, String selection, String[] args, StringBuilder out) {
        String id = rowId(uri);
        out.append(selection == null || selection.isEmpty() ? "" : "(" + selection + ")");
        if (id == null) {
            return args;
        }
        out.append(out.length() == 0 ? "" : " AND ").append("_id=?");
        String[] all = new String[(args == null ? 0 : args.length) + 1];
        if (args != null) System.arraycopy(args, 0, all, 0, args.length);
        all[all.length - 1] = id;
        return all;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initial) {
        int table = tableIndex(uri);
        ContentValues values = new ContentValues(initial);
        File root = Environment.getExternalStorageDirectory();
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String data = values.getAsString(MediaStore.MediaColumns.DATA);
        File file;
        if (data != null) {
            file = new File(data);
        } else {
            String relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            // A display name already used in the folder gives the same path and adds a second row,
            // where the real media store gives the new item a unique name such as one ending in
            // (1).
            file = new File(new File(root, relative != null ? relative : DEFAULT_FOLDERS[table]),
                    name != null ? name : String.valueOf(System.currentTimeMillis()));
        }
        File folder = file.getParentFile();
        folder.mkdirs();
        if (name == null) name = file.getName();
        long now = System.currentTimeMillis();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, root.toURI().relativize(folder.toURI()).getPath());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder.getName());
        values.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode()));
        if (!values.containsKey(MediaStore.MediaColumns.TITLE)) {
            values.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        }
        if (!values.containsKey(MediaStore.MediaColumns.MIME_TYPE)) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name.replace(' ', '_'))));
        }
        if (!values.containsKey(MediaStore.MediaColumns.DATE_ADDED)) values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        if (!values.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
        // Read-only for apps: the media store takes it from the file's metadata, which the files here don't carry.
        values.remove(MediaStore.MediaColumns.DATE_TAKEN);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        long id = helper.getWritableDatabase().insert(TABLES[table], null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(tableUri(table), id);
    }

    /** Rows still pending are left out of a table's listing, as the media store does. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuilder clause = new StringBuilder();
        String[] args = where(uri, selection, selectionArgs, clause);
        if (rowId(uri) == null) {
            clause.insert(0, clause.length() == 0 ? "is_pending=0" : "is_pending=0 AND ");
        }
        Cursor cursor = helper.getReadableDatabase().query(TABLES[tableIndex(uri)], projection, clause.toString(), args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** The size is read again from the file, which has usually been written since the insert. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        StringBuilder clause = new StringBuilder();
        String[] args = where(uri, selection, selectionArgs, clause);
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = TABLES[tableIndex(uri)];
        // No permission or ownership check is made here or in delete, where the real media store,
        // from Android 10 on, throws a RecoverableSecurityException for another app's items.
        int count = db.update(table, values, clause.toString(), args);
        try (Cursor rows = db.query(table, new String[]{"_id", "_data"}, clause.toString(), args, null, null, null)) {
            while (rows.moveToNext()) {
                ContentValues size = new ContentValues();
                size.put(MediaStore.MediaColumns.SIZE, new File(rows.getString(1)).length());
                db.update(table, size, "_id=?", new String[]{rows.getString(0)});
            }
        }
        notifyChange(uri);
        return count;
    }

    /** Deletes the files along with their rows. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        StringBuilder clause = new StringBuilder();
        String[] args = where(uri, selection, selectionArgs, clause);
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = TABLES[tableIndex(uri)];
        try (Cursor rows = db.query(table, new String[]{"_data"}, clause.toString(), args, null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        int count = db.delete(table, clause.toString(), args);
        notifyChange(uri);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        if (rowId(uri) == null) {
            return "vnd.android.cursor.dir/" + TABLES[tableIndex(uri)];
        }
        try (Cursor row = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /**
     * MediaStore.createDeleteRequest asks here: the PendingIntent returned stands for the system's
     * dialog asking the user to allow the delete; its Intent carries the items as ClipData.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) {
            return super.call(method, arg, extras);
        }
        Intent dialog = new Intent(CONFIRM_DELETE);
        dialog.setClipData(extras.getParcelable("clip_data"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, dialog, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));
        return result;
    }

    /** The user allows the delete that the dialog's Intent asks for: its items are deleted. */
    public static void confirm(Context context, Intent dialog) {
        ClipData items = dialog.getClipData();
        for (int i = 0; i < items.getItemCount(); i++) {
            context.getContentResolver().delete(items.getItemAt(i).getUri(), null, null);
        }
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
    }
}
