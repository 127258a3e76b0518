/*
 * Robolectric tests run the collage flow: home tile, a layout tab, the gallery in collage mode,
 * then the editor and its tools, down to the saved JPEG and the share screen. openEditor chains
 * the helpers in order: addPhotos fixes the gallery order, openCollageTile and tapLayout choose a
 * layout, pickPhotos fills it, and waitForLayout blocks until the collage fragment has a measured
 * view. Checks read colours from a fresh drawing of the collage at points given as fractions of
 * its size and compare them with a per-channel tolerance. Touch helpers build raw MotionEvents so
 * taps, long presses and slider positions reach the views as a finger would.
 */
package com.ralrodor.newyear.fireworks.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralrodor.newyear.fireworks.AppTestSupport;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StickersActivity;
import com.ralrodor.newyear.fireworks.activities.LauncherActivity;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.custom_galry_multiple.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import app.grid.fragments.CollageEditorFragment;
import app.ui.TabPagerAdapter;

/**
 * The collage from the home screen's tile to the share screen: the layout tabs, the gallery in
 * collage mode, every tool of the editor, and saving.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageTest {
    /**
     * Tab names in pager order; a gallery started from tab t must carry GROUPS[t] as whichFrame.
     */
    private static final String[] GROUPS = {"single", "double", "triple", "four", "five", "six"};
    /**
     * A mid blue-grey, clearly apart from the white seen in gaps, so photo and background pixels
     * can be told apart.
     */
    private static final int PHOTO = Color.rgb(60, 120, 180);
    private Context context;

    @Before
    public void setUp() {
        AppTestSupport.installStandIns();
        context = RuntimeEnvironment.getApplication();
        // Static across the activities of one test JVM, as on a device across editor sessions.
        CurvedImageView.cornerRadius = 15f;
    }

    // ---- the way there: home tile, layout tab, gallery ----

    private static void idle() {
        // Runs one second of main-looper time so posted work and animations settle after a click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private CollageSelectionActivity openCollageTile() {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.findViewById(R.id.collage).performClick();
        idle();
        return AppTestSupport.next(home, CollageSelectionActivity.class);
    }

    /** Swipes to the tab and taps the layout thumbnail. */
    private static void tapLayout(CollageSelectionActivity selection, int tab, int index) {
        ViewPager pager = selection.findViewById(R.id.pager);
        // Switching without smooth scroll changes the page at once; the idle lets its fragment
        // build a view.
        pager.setCurrentItem(tab, false);
        idle();
        RecyclerView grid = ((TabPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.allView);
        // Every tab offers 18 layouts.
        assertEquals(18, grid.getAdapter().getItemCount());
        // Scrolling first makes the holder for index exist; cells off screen have none.
        grid.scrollToPosition(index);
        idle();
        grid.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.iv).performClick();
        idle();
    }

    /** Puts photos in the camera album so that the gallery lists them in this order. */
    private static void addPhotos(int... colors) throws Exception {
        for (int i = 0; i < colors.length; i++) {
            Uri photo = AppTestSupport.addPhoto("photo" + i + ".jpg", colors[i], 300, 200);
            ContentValues added = new ContentValues();   // the gallery lists the newest first
            // DATE_ADDED falls by one per index, so photo0 is newest and, with newest listed
            // first, colors[i] sits at grid position i.
            added.put(MediaStore.Images.Media.DATE_ADDED, 1_700_000_000L - i);
            RuntimeEnvironment.getApplication().getContentResolver().update(photo, added, null, null);
        }
    }

    /** Taps the first photos of the gallery's grid, then its done counter. */
    private static void pickPhotos(GalleryActivity gallery, int count) throws Exception {
        RecyclerView photos = gallery.findViewById(R.id.gridGallery);
        // Waits until at least count cells are laid out; tapping earlier would find no holder.
        AppTestSupport.waitFor(() -> photos.getChildCount() >= count);
        for (int i = 0; i < count; i++) {
            photos.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imageView1).performClick();
        }
        // The counter view is tapped to confirm the selection.
        gallery.findViewById(R.id.textview_photo_counter).performClick();
        idle();
    }

    /** Home -> collage -> layout -> the photos of these colours, in slot order: the editor. */
    private MainActivity openEditor(int tab, int index, int... colors) throws Exception {
        addPhotos(colors);
        CollageSelectionActivity selection = openCollageTile();
        tapLayout(selection, tab, index);
        GalleryActivity gallery = AppTestSupport.next(selection, GalleryActivity.class);
        pickPhotos(gallery, colors.length);
        MainActivity editor = AppTestSupport.next(gallery, MainActivity.class);
        // Passing null accepts any collage fragment once its view has a non-zero width.
        waitForLayout(editor, null);
        return editor;
    }

    private static Fragment collage(MainActivity editor) {
        // The collage is a platform android.app.Fragment, so it is looked up through
        // getFragmentManager rather than the support manager.
        return editor.getFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /** Waits until a collage other than `old` is laid out. */
    private static void waitForLayout(MainActivity editor, Fragment old) throws Exception {
        // old is compared by identity: a layout switch puts in another fragment, and waiting for a
        // different instance keeps checks off the outgoing one.
        AppTestSupport.waitFor(() -> collage(editor) != null && collage(editor) != old
                && collage(editor).getView() != null && collage(editor).getView().getWidth() > 0);
        idle();
    }

    // ---- what the user sees and does in the editor ----

    /** The collage as Done captures it: photos, background, overlay and stickers. */
    private static Bitmap picture(MainActivity editor) {
        return AppTestSupport.draw(editor.findViewById(R.id.main_layout));
    }

    /** The colour at a point given as fractions of the collage's width and height. */
    private static int pixel(MainActivity editor, float fx, float fy) {
        Bitmap bitmap = picture(editor);
        // Fractions become pixels by truncation: fx 0.25 on a 400-pixel-wide picture reads x =
        // 100, so points keep their place whatever size the collage is given.
        return bitmap.getPixel((int) (fx * bitmap.getWidth()), (int) (fy * bitmap.getHeight()));
    }

    private static void assertColor(int expected, int actual) {
        // On failure the message shows both colours as eight hex digits.
        assertTrue(String.format("expected #%08X but was #%08X", expected, actual), near(expected, actual));
    }

    private static boolean near(int expected, int actual) {
        // Each channel may differ by at most 11 and alpha is ignored, since JPEG encoding and
        // scaling shift values slightly; expected 60,120,180 still matches 66,115,189.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    private static void touch(View view, int action, float x, float y, long downTime) {
        // Every event of one gesture shares its down time, while the event time is the current
        // uptime; meta state is 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Once dispatched the event goes back to MotionEvent's pool.
        event.recycle();
    }

    /** A finger on the collage at a point given as fractions of its size, held for `holdMs`. */
    private static void press(MainActivity editor, float fx, float fy, long holdMs) {
        View root = editor.findViewById(R.id.main_layout);
        float x = fx * root.getWidth(), y = fy * root.getHeight();
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, x, y, down);
        // Letting holdMs of looper time pass between down and up lets a long-press callback fire
        // when holdMs exceeds the platform's long-press timeout; 10 ms stays a tap, 1000 ms
        // becomes a long press.
        ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        touch(root, MotionEvent.ACTION_UP, x, y, down);
        idle();
    }

    /** A finger put down on a slider at a fraction of its width. */
    private static void slide(View bar, float fraction) {
        long down = SystemClock.uptimeMillis();
        // Down and up at the same point set the SeekBar to that fraction of its width with no drag
        // between.
        touch(bar, MotionEvent.ACTION_DOWN, fraction * bar.getWidth(), bar.getHeight() / 2f, down);
        touch(bar, MotionEvent.ACTION_UP, fraction * bar.getWidth(), bar.getHeight() / 2f, down);
        idle();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps an item of one of the editor's strips. */
    private static void tapItem(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Background items take the click on their bgs_card; items without one take it on the
        // whole row.
        View card = item.findViewById(R.id.bgs_card);
        (card != null ? card : item).performClick();
        idle();
    }

    /** Taps Done; the share screen opens with the saved collage, whose address this returns. */
    private static Uri save(MainActivity editor) {
        tap(editor, R.id.done);
        ShareActivity share = AppTestSupport.next(editor, ShareActivity.class);
        // The default here is true, so the check passes only if the share screen is told
        // explicitly that the output is not a GIF.
        assertFalse(share.getIntent().getBooleanExtra("isGif", true));
        return Uri.parse(share.getIntent().getStringExtra("shareUri"));
    }

    private Bitmap decode(Uri jpeg) throws Exception {
        byte[] bytes;
        try (InputStream in = context.getContentResolver().openInputStream(jpeg)) {
            // readAllBytes reads the stream to its end before the header check.
            bytes = in.readAllBytes();
        }
        assertEquals((byte) 0xFF, bytes[0]);   // a JPEG's start-of-image marker
        assertEquals((byte) 0xD8, bytes[1]);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // ---- the jobs ----

    @Test
    public void eachTabOffersItsLayoutsAndThePickedPhotosFillTheChosenOne() throws Exception {
        CollageSelectionActivity selection = openCollageTile();
        for (int tab = 0; tab < GROUPS.length; tab++) {
            // Index 17 is the last of the 18 layouts; getNextStartedActivity consumes each intent,
            // so every pass reads the one its own tap started.
            tapLayout(selection, tab, 17);
            Intent gallery = shadowOf(selection).getNextStartedActivity();
            assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
            assertTrue(gallery.getBooleanExtra("collage", false));
            assertEquals(17, gallery.getIntExtra("position", -1));
            assertEquals(GROUPS[tab], gallery.getStringExtra("whichFrame"));
        }

        // Double layout 1: two photos side by side, in the order they were picked.
        MainActivity editor = openEditor(1, 0, Color.BLUE, Color.RED);
        // BLUE was picked first and fills the left slot, RED the right.
        assertColor(Color.BLUE, pixel(editor, 0.25f, 0.5f));
        assertColor(Color.RED, pixel(editor, 0.75f, 0.5f));
    }

    @Test
    public void anotherLayoutOfTheSameCountShowsTheSamePhotos() throws Exception {
        MainActivity editor = openEditor(1, 0, Color.BLUE, Color.RED);
        Fragment before = collage(editor);

        tap(editor, R.id.clg_lyt);
        RecyclerView layouts = editor.findViewById(R.id.frames_view);
        assertEquals(View.VISIBLE, layouts.getVisibility());
        assertEquals(18, layouts.getAdapter().getItemCount());
        tapItem(editor, R.id.frames_view, 2);   // double layout 3: one photo above the other
        // Waits for the replacement fragment, not the one shown before the switch.
        waitForLayout(editor, before);

        assertColor(Color.BLUE, pixel(editor, 0.5f, 0.25f));
        // BLUE keeps slot one, now on top, and RED slot two, now below.
        assertColor(Color.RED, pixel(editor, 0.5f, 0.9f));
    }

    @Test
    public void spacingAndCornerRoundingShowTheBackground() throws Exception {
        MainActivity editor = openEditor(1, 0, PHOTO, PHOTO);
        // Without spacing, the point just left of centre and the near corner are both photo.
        assertColor(PHOTO, pixel(editor, 0.47f, 0.5f));
        assertColor(PHOTO, pixel(editor, 0.03f, 0.03f));

        tap(editor, R.id.size_lyt);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.size_seekbar).getVisibility());
        slide(editor.findViewById(R.id.seekBar_size), 0.6f);     // about 30 px around each photo
        slide(editor.findViewById(R.id.seekBar_corner), 1f);     // 100 px corners

        // With spacing the middle shows the white background, and the rounded corner exposes it 7%
        // in.
        assertColor(Color.WHITE, pixel(editor, 0.47f, 0.5f));
        assertColor(Color.WHITE, pixel(editor, 0.07f, 0.07f));
        // The middle of the left slot is still photo.
        assertColor(PHOTO, pixel(editor, 0.25f, 0.5f));
    }

    @Test
    public void theBackgroundTakesAPatternAPresetColourOrAPickedColour() throws Exception {
        MainActivity editor = openEditor(1, 0, PHOTO, PHOTO);
        float gapX = 0.5f, gapY = 0.5f;   // between the two photos

        tap(editor, R.id.bgs_lyt);
        // Pattern item 1 draws black_flower_collage_background, compared at the pattern's centre
        // pixel.
        tapItem(editor, R.id.bg_view1, 1);
        Bitmap pattern = BitmapFactory.decodeResource(editor.getResources(), R.drawable.black_flower_collage_background);
        assertColor(pattern.getPixel(pattern.getWidth() / 2, pattern.getHeight() / 2), pixel(editor, gapX, gapY));

        tap(editor, R.id.color_lyt);
        // Preset colour 5 is R.color.meterial4.
        tapItem(editor, R.id.pick_color, 5);
        assertColor(ContextCompat.getColor(editor, R.color.meterial4), pixel(editor, gapX, gapY));

        // Item 0 opens a colour-picker dialog instead of applying a colour.
        tapItem(editor, R.id.pick_color, 0);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) picker.findViewById(android.R.id.custom);
        // The dialog's custom view holds one layout whose first child is the colour wheel and
        // whose second is a SeekBar; the expected result is HSV 270, 1, 1.
        ViewGroup pickerLayout = (ViewGroup) content.getChildAt(0);
        View wheel = pickerLayout.getChildAt(0);
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, 0, SystemClock.uptimeMillis());   // top: hue 270
        ((SeekBar) pickerLayout.getChildAt(1)).setProgress(100);
        // The positive button applies the picked colour to the background.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        int picked = pixel(editor, gapX, gapY);
        // The picked colour must replace meterial4, not leave it.
        assertNotEquals(ContextCompat.getColor(editor, R.color.meterial4), picked);
        assertColor(Color.HSVToColor(new float[]{270f, 1f, 1f}), picked);
    }

    @Test
    public void anOverlayImageCoversTheCollageUntilNoneIsChosen() throws Exception {
        MainActivity editor = openEditor(1, 0, PHOTO, PHOTO);
        tap(editor, R.id.frames_lyt);
        // Overlay item 3 is R.drawable.image3; its left edge at mid-height must cover the
        // collage's left edge.
        tapItem(editor, R.id.overlay_view, 3);

        Bitmap overlay = BitmapFactory.decodeResource(editor.getResources(), R.drawable.image3);
        assertColor(overlay.getPixel(2, overlay.getHeight() / 2), pixel(editor, 0.01f, 0.5f));
        // Inside the slot the photo still shows through.
        assertColor(PHOTO, pixel(editor, 0.25f, 0.5f));

        // Item 0 removes the overlay: the outer sliver is white background again and 2% in is
        // photo.
        tapItem(editor, R.id.overlay_view, 0);
        assertColor(Color.WHITE, pixel(editor, 0.002f, 0.5f));
        assertColor(PHOTO, pixel(editor, 0.02f, 0.5f));
    }

    @Test
    public void aStickerFromThePickerIsAddedOnTheCollage() throws Exception {
        MainActivity editor = openEditor(1, 0, PHOTO, PHOTO);
        tap(editor, R.id.stickers_lyt);
        // The request is consumed here so receiveResult can answer that exact intent.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(StickersActivity.class.getName(), picker.getComponent().getClassName());

        // The picker's answer, as StickersActivity#onStickerClick gives it.
        File file = new File(context.getFilesDir(), "sticker.png");
        // A 40 by 40 green PNG serves as the chosen sticker file.
        Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = new Intent().putExtra("fromWhichTab", "SmileyStickers").putExtra("clickPosition", 0)
                .putExtra("path", file.getPath());
        // receiveResult delivers the result to the editor as if the picker had finished with it.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, result);
        idle();

        // The sticker sits at the collage's centre while the left slot stays photo.
        assertColor(Color.GREEN, pixel(editor, 0.5f, 0.5f));
        assertColor(PHOTO, pixel(editor, 0.1f, 0.5f));

        // Saved with the collage, without the handles the editor shows on it.
        Bitmap saved = decode(save(editor));
        // The saved JPEG is 720 square: green at its centre, photo at points well away from the
        // sticker.
        assertColor(Color.GREEN, saved.getPixel(360, 360));
        assertColor(PHOTO, saved.getPixel(170, 170));
        assertColor(PHOTO, saved.getPixel(550, 550));
    }

    @Test
    public void aTextStickerTakesTheTypedTextInThePickedColour() throws Exception {
        // Tab 0, layout 0 takes a single photo.
        MainActivity editor = openEditor(0, 0, PHOTO);
        tap(editor, R.id.text_lyt);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Done with an empty field only shows a toast; the dialog stays up.
        dialog.findViewById(R.id.done).performClick();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_text)).setText("HELLO");
        dialog.findViewById(R.id.color_layout).performClick();
        idle();
        RecyclerView colors = dialog.findViewById(R.id.colors_recycle_view);
        // Colour cell 3 is R.color.color4, the colour counted below.
        colors.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.img_view).performClick();
        idle();
        dialog.findViewById(R.id.done).performClick();
        idle();
        assertFalse(dialog.isShowing());

        int textColor = ContextCompat.getColor(editor, R.color.color4);
        Bitmap bitmap = picture(editor);
        // Samples every second pixel both ways, a quarter of the picture, and needs more than 100
        // near the text colour, so real glyph area must be painted.
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (near(textColor, bitmap.getPixel(x, y))) count++;
            }
        }
        assertTrue("text pixels: " + count, count > 100);
    }

    @Test
    public void aFilterAndAdjustmentsChangeOnlyTheSelectedPhotoAndOutlastALayoutSwitch() throws Exception {
        MainActivity editor = openEditor(1, 0, PHOTO, PHOTO);
        // A 10 ms press is a tap, which selects the left photo for the filter tools.
        press(editor, 0.25f, 0.5f, 10);   // selects photo 1
        tap(editor, R.id.effects_lyt);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.filters_rel_layout).getVisibility());

        tapItem(editor, R.id.filters_recycle, 3);   // Filter3: warm
        // The filter shows up later, so the test waits until the left photo leaves PHOTO; the
        // right one must not change.
        AppTestSupport.waitFor(() -> !near(PHOTO, pixel(editor, 0.25f, 0.5f)));
        assertColor(PHOTO, pixel(editor, 0.75f, 0.5f));

        tap(editor, R.id.show_edit_relative_layout);
        int[] bars = {R.id.brightness_seekBar, R.id.contrast_seekBar, R.id.saturation_seekBar, R.id.hue_seekBar};
        for (int i = 0; i < bars.length; i++) {
            int before = pixel(editor, 0.25f, 0.5f);
            // Sliders go to 0.6, 0.7, 0.8 and 0.9 of their width in turn, and each must change the
            // left photo before the next.
            slide(editor.findViewById(bars[i]), 0.6f + 0.1f * i);
            AppTestSupport.waitFor(() -> pixel(editor, 0.25f, 0.5f) != before);
        }
        int adjusted = pixel(editor, 0.25f, 0.5f);
        assertColor(PHOTO, pixel(editor, 0.75f, 0.5f));

        Fragment before = collage(editor);
        tap(editor, R.id.clg_lyt);
        tapItem(editor, R.id.frames_view, 2);
        waitForLayout(editor, before);
        // After the switch to the stacked layout the first photo is on top and must keep exactly
        // its adjusted colour.
        AppTestSupport.waitFor(() -> pixel(editor, 0.5f, 0.25f) == adjusted);
        assertColor(PHOTO, pixel(editor, 0.5f, 0.9f));
    }

    @Test
    public void aRemovedPhotoIsReplacedFromTheGallery() throws Exception {
        MainActivity editor = openEditor(1, 0, Color.BLUE, Color.RED);
        // A 1000 ms hold on the right photo opens the remove confirmation.
        press(editor, 0.75f, 0.3f, 1000);   // long press on photo 2
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // No closes the dialog and keeps the photo.
        confirm.findViewById(R.id.no).performClick();
        assertFalse(confirm.isShowing());
        assertColor(Color.RED, pixel(editor, 0.75f, 0.3f));

        press(editor, 0.75f, 0.3f, 1000);
        // The same dialog is answered yes: the slot empties to white and the left photo stays.
        confirm.findViewById(R.id.yes).performClick();
        idle();
        assertColor(Color.WHITE, pixel(editor, 0.75f, 0.3f));
        assertColor(Color.BLUE, pixel(editor, 0.25f, 0.3f));

        // The test expects this green photo at gallery position 0.
        AppTestSupport.addPhoto("green.jpg", Color.GREEN, 300, 200);
        press(editor, 0.75f, 0.5f, 10);     // the "add photo" sign in the empty slot
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The gallery is built from the editor's own request, so it runs in the mode the editor
        // asked for.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        RecyclerView photos = gallery.findViewById(R.id.gridGallery);
        AppTestSupport.waitFor(() -> photos.getChildCount() > 0);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1).performClick();
        assertTrue(gallery.isFinishing());
        // The gallery's result code and intent go back to the editor unchanged.
        shadowOf(editor).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        idle();
        assertColor(Color.GREEN, pixel(editor, 0.75f, 0.3f));
    }

    @Test
    public void doneSavesAJpegInTheCreationsAlbumAndOpensTheShareScreen() throws Exception {
        MainActivity editor = openEditor(1, 0, Color.BLUE, Color.RED);
        Uri saved = save(editor);
        // The saved row is queried for its album name and file name.
        try (Cursor row = context.getContentResolver().query(saved, new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(context.getString(R.string.app_creations_folder_name), row.getString(0));
            // The file name is digits only, followed by .jpg.
            assertTrue(row.getString(1).matches("\\d+\\.jpg"));
        }
        Bitmap jpeg = decode(saved);
        // The saved collage is 720 by 720: the quarter points hold the two photos, the centre the
        // white gap between them.
        assertEquals(720, jpeg.getWidth());
        assertEquals(720, jpeg.getHeight());
        assertColor(Color.BLUE, jpeg.getPixel(180, 360));
        assertColor(Color.RED, jpeg.getPixel(540, 360));
        assertColor(Color.WHITE, jpeg.getPixel(360, 360));
    }

    // ---- rules and error paths ----

    @Test
    public void effectsWithNoPhotoSelectedAskForOne() throws Exception {
        MainActivity editor = openEditor(1, 0, PHOTO, PHOTO);
        tap(editor, R.id.effects_lyt);
        // With no photo selected, effects only shows a toast and the filter panel stays INVISIBLE.
        assertEquals("please select the gallery image to apply coloreffects", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.filters_rel_layout).getVisibility());
    }

    @Test
    public void theGalleryTakesExactlyTheLayoutsCountOfPhotos() throws Exception {
        addPhotos(PHOTO, PHOTO, PHOTO, PHOTO);
        CollageSelectionActivity selection = openCollageTile();
        // Tab 2 is triple, so the gallery must get exactly three photos.
        tapLayout(selection, 2, 0);
        GalleryActivity gallery = AppTestSupport.next(selection, GalleryActivity.class);

        pickPhotos(gallery, 2);
        assertEquals("please select 3 images", ShadowToast.getTextOfLatestToast());
        // Two picks plus done only toast and start nothing.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        RecyclerView photos = gallery.findViewById(R.id.gridGallery);
        // The third pick is accepted and the fourth refused with a toast, so done then opens the
        // editor.
        photos.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView1).performClick();
        photos.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imageView1).performClick();
        assertEquals("Maximum 3 images only", ShadowToast.getTextOfLatestToast());
        gallery.findViewById(R.id.textview_photo_counter).performClick();
        idle();
        AppTestSupport.next(gallery, MainActivity.class);
    }

    @Test
    public void backClosesTheOpenPanelFirstAndThenLeaves() throws Exception {
        MainActivity editor = openEditor(1, 0, PHOTO, PHOTO);
        tap(editor, R.id.size_lyt);
        // The first back closes the size panel and keeps the editor open; the second finishes it.
        editor.onBackPressed();
        idle();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.size_seekbar).getVisibility());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
