/*
 * Covers the creations screen reached from the launcher's creations tile, working on files saved
 * straight into the media store. The helpers build that state: saveImage, saveGif and saveVideo
 * store single-colour photos, one-frame GIFs and 64-byte videos, and saveCreations stores them
 * with rising times. openCreations, grid and card then reach a tab's cards, and colorOf reads
 * which picture a card shows. The tests check order, restoring, the opening tab, the empty state
 * and multi-select delete. In that delete, selectAndDelete and delete answer the app's own dialog,
 * and answerSystemRequest answers the system's confirmation.
 */
package com.ralrodor.newyear.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.activities.CreationsActivity;
import com.ralrodor.newyear.fireworks.activities.LauncherActivity;
import com.ralrodor.newyear.fireworks.gifmaker.GifEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import mediastore.MediaStoreProvider;

/** The creations screen from the home tile: its three tabs, multi-select and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreationsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the same support setup as ShareTest,
        // ExitTest and NavigationTest.
        AppTestSupport.installStandIns();
    }

    /** A photo saved the way the editors save theirs. */
    static Uri saveImage(int color, long time) {
        // Filling the whole bitmap with one colour lets colorOf tell cards apart by their centre
        // pixel alone.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The time becomes the file name (MediaSaverTest shows 1234 giving 1234.jpg), so callers
        // pass rising times to control the newest-first order.
        return MediaSaver.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, time);
    }

    /** A file in the creations album, as the GIF maker and the video maker add theirs. */
    static Uri saveCreation(Uri table, String name, byte[] content) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // The images table gets a Pictures folder and any other table gets Movies. The test is by
        // reference, so it only matches when the caller passes the EXTERNAL_CONTENT_URI constant
        // itself, as saveGif does.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, (table == MediaStore.Images.Media.EXTERNAL_CONTENT_URI ? "Pictures" : "Movies") + "/Edit Photos And Videos/");
        // The row is inserted first so that its URI exists; the content is then written through
        // that URI.
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            out.write(content);
        }
        return uri;
    }

    static Uri saveGif(int color, String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Encoding goes start, addFrame, finish on the same stream, giving a one-frame 30x20 GIF
        // in the given colour. It is filed in the images table under a .gif name, and it lands on
        // the GIF tab, not the photo tab.
        GifEncoder encoder = new GifEncoder(true);
        Bitmap frame = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        encoder.start(bytes, -1, -1);
        encoder.addFrame(bytes, frame, 100);
        encoder.finish(bytes);
        return saveCreation(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, bytes.toByteArray());
    }

    static Uri saveVideo(String name) throws Exception {
        // The video rows hold 64 zero bytes; the tests only count, list, play through the shadow
        // VideoView and share them.
        return saveCreation(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, new byte[64]);
    }

    static void idle() throws InterruptedException {
        // Each of the three rounds sleeps 100 ms of real time and then runs the main looper for 1
        // s. Work finished on other threads can post to the main thread, and those posts then run.
        // The whole call takes at least 300 ms.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    static CreationsActivity openCreations() throws Exception {
        // A fresh launcher is built on each call, so a test can open the creations screen more
        // than once.
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.findViewById(R.id.creations).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The launch may come after the click and the first looper run, so this polls until the
        // launcher has started something.
        AppTestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CreationsActivity creations = AppTestSupport.next(home, CreationsActivity.class);
        // The tabs load their lists in the background; idling lets them fill before a test counts
        // or taps cards.
        idle();
        return creations;
    }

    static RecyclerView grid(CreationsActivity creations, int tab) {
        // The tag is the form a ViewPager fragment adapter gives its pages,
        // "android:switcher:<pager id>:<position>". Tab 0 holds photos, 1 GIFs and 2 videos. The
        // tab's fragment must already exist.
        return creations.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab)
                .getView().findViewById(R.id.grid_view);
    }

    static View card(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition only finds cards that are laid out, so the position
        // must be on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card);
    }

    /** The colour in the middle of what the view shows, once its picture has loaded. */
    static int colorOf(View view) throws InterruptedException {
        // A one-element array lets the lambda hand the pixel out.
        int[] color = new int[1];
        AppTestSupport.waitFor(() -> {
            Bitmap picture = AppTestSupport.draw(view);
            color[0] = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
            // The poll ends only when the centre pixel is opaque and is neither black nor
            // 0xFFE0E0E0; a fully drawn Color.BLUE card (0xFF0000FF) passes.
            return Color.alpha(color[0]) == 255 && color[0] != 0xFFE0E0E0 && color[0] != Color.BLACK;
        });
        return color[0];
    }

    static int count(Uri table) {
        // Counts every row in the table, and GIFs are rows of the images table: two photos and
        // three GIFs count 5.
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null)) {
            return rows.getCount();
        }
    }

    /** Selects the cards (a long press, then taps) and deletes them, answering the app's dialog with yes. */
    static void selectAndDelete(CreationsActivity creations, RecyclerView grid, int... positions) {
        // A long press starts selecting with the first position, and each later tap adds one. The
        // varargs must hold at least one position.
        card(grid, positions[0]).performLongClick();
        for (int i = 1; i < positions.length; i++) card(grid, positions[i]).performClick();
        ShadowLooper.idleMainLooper();
        // The counter shows the number selected, so positions 0, 1, 2 must read "3".
        assertEquals(String.valueOf(positions.length), creations.deleteCountView.getText().toString());
        delete(creations);
    }

    static void delete(CreationsActivity creations) {
        // Pressing delete opens the app's own yes/no dialog; answering yes hands the selection to
        // the delete step.
        creations.deleteButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The system's dialog asking the user to allow the delete; the user says yes or no. */
    static void answerSystemRequest(Activity activity, boolean allow) {
        // Reads the IntentSender the activity last launched; its saved intent must carry
        // MediaStoreProvider.CONFIRM_DELETE.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent dialog = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        assertEquals(MediaStoreProvider.CONFIRM_DELETE, dialog.getAction());
        // When allowing, the provider applies the delete before the result arrives, so the
        // activity's result handler sees the rows already gone.
        if (allow) MediaStoreProvider.confirm(activity, dialog);
        // The result goes back with the request's own code; RESULT_CANCELED for a refusal.
        shadowOf(activity).callOnActivityResult(request.requestCode, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
    }

    /** Two photos, three GIFs and a video, saved in that order. */
    static void saveCreations() throws Exception {
        // Times 1000 to 6000 rise in saving order, so newest first is BLUE, RED on the photo tab
        // and CYAN, YELLOW, GREEN on the GIF tab.
        saveImage(Color.RED, 1000);
        saveImage(Color.BLUE, 2000);
        saveGif(Color.GREEN, "3000.gif");
        saveGif(Color.YELLOW, "4000.gif");
        saveGif(Color.CYAN, "5000.gif");
        saveVideo("6000.mp4");
    }

    @Test
    public void tabsListTheSavedCreationsNewestFirst() throws Exception {
        saveCreations();

        CreationsActivity creations = openCreations();

        // With photos saved, the screen opens on the first tab.
        assertEquals(0, creations.viewPager.getCurrentItem());
        RecyclerView images = grid(creations, 0);
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals(Color.BLUE, colorOf(card(images, 0)));
        assertEquals(Color.RED, colorOf(card(images, 1)));
        // The GIF tab's pictures load only after the switch, hence the idle.
        creations.viewPager.setCurrentItem(1);
        idle();
        RecyclerView gifs = grid(creations, 1);
        assertEquals(3, gifs.getAdapter().getItemCount());
        assertEquals(Color.CYAN, colorOf(card(gifs, 0)));
        assertEquals(Color.YELLOW, colorOf(card(gifs, 1)));
        assertEquals(Color.GREEN, colorOf(card(gifs, 2)));
        assertEquals(1, grid(creations, 2).getAdapter().getItemCount());
    }

    @Test
    public void theTabsListTheirCreationsAgainAfterTheProcessDiedInTheBackground() throws Exception {
        saveCreations();
        CreationsActivity creations = openCreations();
        creations.viewPager.setCurrentItem(1);
        idle();
        Bundle state = new Bundle();
        // Saves state and destroys the activity, then clears MediaListHolder.instance so no list
        // held in memory survives, as after the process was killed.
        AppTestSupport.controller(creations).pause().stop().saveInstanceState(state).destroy();
        MediaListHolder.instance = null;

        // Rebuilt from the same intent and the saved bundle, so each tab must query the store
        // again; the counts 2, 3, 1 show that it did.
        CreationsActivity restored = Robolectric.buildActivity(CreationsActivity.class, creations.getIntent()).setup(state).get();
        idle();
        assertEquals(2, grid(restored, 0).getAdapter().getItemCount());
        assertEquals(3, grid(restored, 1).getAdapter().getItemCount());
        assertEquals(1, grid(restored, 2).getAdapter().getItemCount());
    }

    @Test
    public void opensTheFirstTabThatHasAny() throws Exception {
        // With only a video, the first tab with items is the third, index 2.
        saveVideo("5000.mp4");
        CreationsActivity creations = openCreations();
        assertEquals(2, creations.viewPager.getCurrentItem());
        assertEquals(1, grid(creations, 2).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyListShowsThePlaceholder() throws Exception {
        // Nothing is saved, so the pager stays on tab 0.
        CreationsActivity creations = openCreations();
        assertEquals(0, creations.viewPager.getCurrentItem());
        for (int tab = 0; tab < 3; tab++) {
            // An empty tab leaves its grid without an adapter and shows the noImage view beside
            // it.
            assertNull(grid(creations, tab).getAdapter());
            View placeholder = ((View) grid(creations, tab).getParent()).findViewById(R.id.noImage);
            assertEquals(View.VISIBLE, placeholder.getVisibility());
        }
    }

    @Test
    public void selectedCreationsAreDeletedOnlyWhenTheSystemAllowsIt() throws Exception {
        saveCreations();
        CreationsActivity creations = openCreations();
        RecyclerView images = grid(creations, 0);

        // Deleting one photo of the app's raises no system request. Images drop from 5 to 4 rows,
        // the photo tab keeps RED, and the delete button hides once the selection is gone.
        selectAndDelete(creations, images, 0);
        assertNull(shadowOf(creations).getLastIntentSenderRequest());
        assertEquals(4, count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals(View.GONE, creations.deleteButton.getVisibility());
        idle();
        assertEquals(Color.RED, colorOf(card(images, 0)));

        creations.viewPager.setCurrentItem(1);
        idle();
        RecyclerView gifs = grid(creations, 1);
        // Three GIFs selected and the system request refused: the count stays 4, the list stays 3
        // and all three stay selected.
        selectAndDelete(creations, gifs, 0, 1, 2);
        answerSystemRequest(creations, false);
        assertEquals(4, count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(3, gifs.getAdapter().getItemCount());
        assertEquals("3", creations.deleteCountView.getText().toString());

        // Tapping the selected middle card deselects it, leaving CYAN and GREEN. Once allowed, the
        // table drops from 4 to 2 rows (one photo, one GIF), and YELLOW is the one left.
        card(gifs, 1).performClick();
        delete(creations);
        answerSystemRequest(creations, true);
        assertEquals(2, count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(1, gifs.getAdapter().getItemCount());
        assertEquals(View.GONE, creations.deleteButton.getVisibility());
        idle();
        assertEquals(Color.YELLOW, colorOf(card(gifs, 0)));
    }
}
