/*
 * Writes a Bitmap as a JPEG into the shared Pictures collection and deletes media through
 * MediaStore. saveBitmap picks its path with AndroidVersion.isAtLeastQ(). On Q and later it
 * inserts a pending row under a relative path and writes through the resolver. Earlier versions
 * write a real file under the public Pictures folder and register its path in the DATA column.
 * Both name the image from the time argument, pass the new URI to FileScanner, and return it, or
 * null on failure. The delete helpers return an IntentSender for the caller to launch when the
 * system needs user consent.
 */
package com.ralrodor.newyear.fireworks;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.os.BuildCompat;

import com.ralrodor.newyear.fireworks.media.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import version.AndroidVersion;

public class MediaSaver {
    /**
     * For 30 the answer comes from BuildCompat.isAtLeastR(); any other value is a strict comparison, so passing 28
     * is true only on SDK 29 and up.
     */
    public static boolean isAndroidVersionAbove(Integer version) {
        if (30 == version) {
            return BuildCompat.isAtLeastR();
        }
        return Build.VERSION.SDK_INT > version;
    }

    public static Uri saveBitmap(Context context, Bitmap bitmap, long time) {
        try {
            final ContentResolver resolver = context.getContentResolver();

            if (AndroidVersion.isAtLeastQ()) {
                // DIRECTORY_PICTURES is the plain name "Pictures", so this is a relative path such
                // as "Pictures/<folder>". RELATIVE_PATH below appends a trailing separator.
                final File destinationPath = new File(Environment.DIRECTORY_PICTURES, context.getString(R.string.app_creations_folder_name));

                final ContentValues contentValues = new ContentValues();
                // One time value names the file and fills every date column, so time 1234 gives
                // "1234.jpg"; the caller chooses the unit.
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, time + ".jpg");
                contentValues.put(MediaStore.Images.Media.DATE_ADDED, time);
                contentValues.put(MediaStore.Images.Media.DATE_TAKEN, time);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, time);
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, destinationPath + File.separator);
                // IS_PENDING 1 keeps the row hidden from other apps while its bytes are still
                // being written.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);

                final Uri bitmapUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                try {
                    OutputStream out = resolver.openOutputStream(bitmapUri);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                    // Everything went well above, publish it!
                    contentValues.clear();
                    // The Video constant names the same shared pending column, so this clears the
                    // flag on the image row and makes it visible.
                    contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
                    resolver.update(bitmapUri, contentValues, null, null);

                    out.flush();
                    out.close();

                    new FileScanner(context, bitmapUri.toString());

                    return bitmapUri;

                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                final File destinationPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_creations_folder_name));

                // Before Q the image is a real file in the public folder, which has to exist
                // before FileOutputStream can open it.
                if (!destinationPath.exists()) destinationPath.mkdirs();

                final File file = new File(destinationPath, time + ".jpg");

                final ContentValues contentValues = new ContentValues();
                // Before Q the DATA column is what ties the MediaStore row to the file written
                // below.
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, time + ".jpg");
                contentValues.put(MediaStore.Images.Media.DATE_ADDED, time);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, time);

                final Uri bitmapUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try {
                    OutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    resolver.update(bitmapUri, contentValues, null, null);
                    out.flush();
                    out.close();
                    new FileScanner(context, bitmapUri.toString());
                    return bitmapUri;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static IntentSender deleteMedia(Context context, Media media) {
	    IntentSender deleteRequest = null;
        try {
            ContentResolver deleteContentResolver = context.getContentResolver();
            Uri deleteMediaUri = Uri.parse(media.getUri());
            // Deletes by URI and also limits the delete to the row whose _ID equals the media id.
            deleteContentResolver.delete(deleteMediaUri, MediaStore.MediaColumns._ID + "=?", new String[]{media.getId().toString()});
        } catch (SecurityException ex) {
            // Only a RecoverableSecurityException on Q or later produces a sender; launching it
            // asks the user to permit the delete. Other SecurityExceptions leave the result null.
            if (AndroidVersion.isAtLeastQ() && ex instanceof RecoverableSecurityException) {
                RecoverableSecurityException recoverableSecurityException;
                recoverableSecurityException = (RecoverableSecurityException) ex;
                deleteRequest = recoverableSecurityException
                        .getUserAction()
                        .getActionIntent()
                        .getIntentSender();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null comes back both after a successful delete and after an unrecoverable failure, so
        // null alone does not mean the item is gone.
        return deleteRequest;
    }

    public static IntentSender deleteMediaBatch(Context context, List<Media> mediaToBeDeleted) {
        try {
            List<Uri> uriList = new ArrayList<>();
            for (Media media: mediaToBeDeleted) {
                uriList.add(Uri.parse(media.getUri()));
            }
            // Builds one system request covering every URI in the list. Nothing is deleted until
            // the caller launches the returned sender and the user confirms.
            PendingIntent deleteRequest = MediaStore.createDeleteRequest(context.getContentResolver(), uriList);
            return deleteRequest.getIntentSender();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
