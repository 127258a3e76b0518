/*
 * Checks that each launcher tile starts its screen. tap clicks a tile and runs the main looper;
 * AppTestSupport.next then takes the started activity of the expected class, one per tap in order.
 * The video and GIF paths both open GalleryActivity, told apart only by their "max" extra, 15 and
 * 20. The GIF tile first shows a dialog whose two choices lead to the gallery or the camera.
 */
package com.ralrodor.newyear.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralrodor.newyear.fireworks.activities.CreationsActivity;
import com.ralrodor.newyear.fireworks.activities.LauncherActivity;
import com.ralrodor.newyear.fireworks.collage.CollageSelectionActivity;
import com.ralrodor.newyear.fireworks.custom_galry_multiple.GalleryActivity;
import com.ralrodor.newyear.fireworks.gifmaker.CameraActivity;
import com.ralrodor.newyear.fireworks.photoframes.SelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** From the home screen, each tile opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * A new launcher for each test, created after the camera feature is reported.
     */
    private LauncherActivity home;

    @Before
    public void setUp() {
        AppTestSupport.installStandIns();
        // The package manager reports a camera before the launcher is created.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private void tap(int id) {
        // Running the looper for a second lets delayed work from the click, such as a launch,
        // happen before the test checks.
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        tap(R.id.photo_frames);
        // Each started activity is taken as soon as its tile is tapped, so the next tap's activity
        // is the next one found.
        AppTestSupport.next(home, SelectionActivity.class);

        tap(R.id.video_maker);
        GalleryActivity videoGallery = AppTestSupport.next(home, GalleryActivity.class);
        // The video maker gallery limits the pick to 15, the GIF gallery (below) to 20.
        assertEquals(15, videoGallery.getIntent().getIntExtra("max", 0));

        tap(R.id.collage);
        AppTestSupport.next(home, CollageSelectionActivity.class);

        tap(R.id.creations);
        // The creations launch can come after the looper run, so this waits for it.
        AppTestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        AppTestSupport.next(home, CreationsActivity.class);

        tap(R.id.rate_us);
        // Rate us starts an ACTION_VIEW intent whose data names the app's own package id.
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getData().toString().contains("id=com.ralrodor.newyear.fireworks"));
    }

    @Test
    public void gifTileOffersPhotosOrTheCamera() {
        tap(R.id.gif_maker);
        // The GIF tile shows a choice dialog first; each tap opens a new one, so the latest dialog
        // is read again below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.image2gif).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GalleryActivity gifGallery = AppTestSupport.next(home, GalleryActivity.class);
        assertEquals(20, gifGallery.getIntent().getIntExtra("max", 0));

        tap(R.id.gif_maker);
        // The camera choice leads straight to CameraActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.cemera2gif).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppTestSupport.next(home, CameraActivity.class);
    }
}
