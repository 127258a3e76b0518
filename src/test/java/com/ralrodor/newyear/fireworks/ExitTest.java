/*
 * Covers what Back does on the launcher. Back starts ExitActivity, which reads ad entries from an
 * ads.json file under the app's external files folder and lists them with their icons.
 * backThenAnswer presses Back and takes the exit page. It taps one button or none and hands the
 * page's result code back to the launcher as its activity result. RESULT_OK finishes the launcher,
 * RESULT_CANCELED leaves it running.
 */
package com.ralrodor.newyear.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.ralrodor.newyear.fireworks.activities.LauncherActivity;
import com.ralrodor.newyear.fireworks.exitpage.ExitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Back on the home screen opens the exit page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExitTest {
    /**
     * Built fresh before each test, after the shared setup, so results from one test never reach
     * another.
     */
    private LauncherActivity home;

    @Before
    public void setUp() {
        AppTestSupport.installStandIns();
        home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /** Presses Back on the home screen and answers the exit page with the given button. */
    private ExitActivity backThenAnswer(int button) {
        // The started intent is peeked before AppTestSupport.next takes it, so the same intent can
        // be given back with the result.
        home.onBackPressed();
        Intent request = shadowOf(home).peekNextStartedActivity();
        ExitActivity exit = AppTestSupport.next(home, ExitActivity.class);
        // Zero means no tap, for the case where the page must close by itself.
        if (button != 0) exit.findViewById(button).performClick();
        assertTrue(exit.isFinishing());
        // Hands the exit page's result code back to the launcher as the answer to its own request,
        // as the system would.
        shadowOf(home).receiveResult(request, shadowOf(exit).getResultCode(), null);
        return exit;
    }

    @Test
    public void houseAdsShowAndExitClosesTheAppWhileRateUsOnlyClosesThePage() throws Exception {
        // The ads folder and its two icons, red for entry 0 and blue for entry 1, are written
        // before Back is pressed, so the page finds them on its first load.
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ".Studio/ads");
        folder.mkdirs();
        StringBuilder ads = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            File icon = new File(folder, "close_" + i);
            Bitmap picture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            picture.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(icon)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each entry gives a name, the local icon path, a store link whose id parameter names
            // the app, a remote icon and a version. The entries are joined by commas inside a
            // "data" array.
            ads.append(i > 0 ? "," : "").append("{\"app_name\":\"App ").append(i).append("\",\"local_url\":\"").append(icon)
                    .append("\",\"app_link\":\"market://details?id=com.example.app").append(i)
                    .append("\",\"app_icon\":\"https://example.com/").append(i).append(".png\",\"version\":1}");
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, "ads.json"))) {
            out.write(("{\"data\":[" + ads + "]}").getBytes());
        }

        home.onBackPressed();
        ExitActivity exit = AppTestSupport.next(home, ExitActivity.class);
        // Two seconds lets the page load the ads; with ads present it stays open.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(exit.isFinishing());
        // The second entry fills the second slot: title "App 1" and a blue icon.
        assertEquals("App 1", ((TextView) exit.findViewById(R.id.app_title_2)).getText().toString());
        Bitmap icon = AppTestSupport.draw(exit.findViewById(R.id.app_image_2));
        assertEquals(Color.BLUE, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        exit.findViewById(R.id.app_image_2).performClick();
        // Tapping the icon opens the entry's app_link, whose id parameter is read back here.
        assertEquals("com.example.app1", shadowOf(exit).getNextStartedActivity().getData().getQueryParameter("id"));

        // A second Back opens a new exit page. Rate us closes only that page with RESULT_CANCELED,
        // while exit returns RESULT_OK and finishes the launcher.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backThenAnswer(R.id.rateus)).getResultCode());
        assertFalse(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(backThenAnswer(R.id.exit)).getResultCode());
        assertTrue(home.isFinishing());
    }

    @Test
    public void withNoHouseAdsThePageClosesAtOnceAndSoDoesTheApp() {
        // With no ads file, the page finishes with no tap, and its result still finishes the
        // launcher.
        backThenAnswer(0);
        assertTrue(home.isFinishing());
    }
}
