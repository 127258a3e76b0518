/*
 * Checks MediaSaver against MediaStoreProvider alone. saveBitmap stores a JPEG of the bitmap in
 * the creations album, named after the given time. Passing that row's URI and id to deleteMedia
 * removes both the file and the row.
 */
package com.ralrodor.newyear.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;



import com.ralrodor.newyear.fireworks.media.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MediaSaverTest {
    private Context context;

    @Before
    public void setUp() {
        // Registers MediaStoreProvider under its authority, so the resolver's MediaStore queries
        // and streams here reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void savedBitmapIsAJpegInTheCreationsAlbumAndDeletingRemovesIt() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        Uri uri = MediaSaver.saveBitmap(context, bitmap, 1234L);

        assertNotNull(uri);
        String path;
        // The query is limited to the bucket named by the app's creations folder string, and
        // exactly one row must match. Column 1 (DATA) gives the file path checked below and after
        // the delete.
        try (Cursor row = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                new String[]{context.getString(R.string.app_creations_folder_name)}, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            path = row.getString(1);
        }
        // The time 1234 gives the file name 1234.jpg under Pictures/Edit Photos And Videos.
        assertTrue(path.endsWith("Pictures/Edit Photos And Videos/1234.jpg"));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Decoding the stored stream proves it is a readable image of the original 40x30 size.
            Bitmap saved = BitmapFactory.decodeStream(in);
            assertEquals(40, saved.getWidth());
            assertEquals(30, saved.getHeight());
        }

        Media media = new Media();
        media.setUri(uri.toString());
        // The id is the URI's last segment parsed as a number, so a URI ending in /5 gives 5.
        media.setId(Long.parseLong(uri.getLastPathSegment()));
        // The test expects no value back for a photo the app saved itself.
        assertNull(MediaSaver.deleteMedia(context, media));

        // Both the file on disk and every row of the images table must be gone.
        assertFalse(new File(path).exists());
        try (Cursor rows = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }
}
