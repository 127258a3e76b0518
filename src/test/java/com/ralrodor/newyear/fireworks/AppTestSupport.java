package com.ralrodor.newyear.fireworks;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the app and Robolectric doesn't: the media store (the stand-in provider), the
 * permissions a user grants, songs' lengths (DeviceMedia), and photos in the gallery.
 */
public class AppTestSupport {

    public static void installStandIns() {
        // The app keeps its storage folder in a static for the process; each test has a new one.
        StorageUtils.storageDirectory = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        DeviceMedia.installPlayer();
    }

    /** A photo of one colour in the device's camera album, as the gallery lists it. */
    public static Uri addPhoto(String name, int color, int width, int height) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return uri;
    }

    /**
     * Runs the main looper until the condition holds: work the app hands to background threads posts
     * its results there. Fails after thirty seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Starts, as the system would, the activity that `from` started last; it must be of the given class.
     * `from`, if it was in front, is paused, stopped and its state saved, as under a new screen.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        boolean covered = from.isResumed();
        if (covered) controller(from).pause();
        T started = Robolectric.buildActivity(expected, intent).setup().get();
        if (covered) controller(from).stop().saveInstanceState(new Bundle());
        return started;
    }

    /** `finished` has ended: as Android does, its result goes to `to`, `to` comes back to the front and `finished` is destroyed. */
    public static void back(Activity to, Intent request, Activity finished) {
        controller(finished).pause();
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controller(to).restart().resume();
        controller(finished).stop().destroy();
    }

    public static ActivityController<?> controller(Activity activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** What the view shows, drawn into a bitmap of its size. */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
