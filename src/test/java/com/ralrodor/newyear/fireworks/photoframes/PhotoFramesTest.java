/*
 * Robolectric tests that drive the photo-frames flow at a 360dp by 640dp xhdpi screen with native
 * graphics, so that views can be drawn into real pixels. The helpers build on each other:
 * openFrames taps the home tile, tab clicks a category title and waits for its grid, cell scrolls
 * a list and waits for the row's image, and pickPhoto finds a gallery thumbnail by colour.
 * openEditor chains them to reach FramesSelectedActivity over the red photo that setUp adds.
 * Assertions read rendered pixels rather than internal state: picture draws the frame area, near
 * compares colours, and ink bounds a colour. After every click, idle must run so that posted
 * main-looper work finishes before views are read.
 */
package com.ralrodor.newyear.fireworks.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralrodor.newyear.fireworks.AppTestSupport;
import com.ralrodor.newyear.fireworks.AssetResourceIds;
import com.ralrodor.newyear.fireworks.ClipTitleView;
import com.ralrodor.newyear.fireworks.DiscreteSeekBar;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StickersActivity;
import com.ralrodor.newyear.fireworks.StorageUtils;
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
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Photo frames, from the home screen's tile to the share screen: the category grids, the gallery in
 * frames mode, the frame editor (touch, frames, photo, stickers, text) and the saved JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoFramesTest {
    /**
     * Category folder names in tab order: index i is the i-th tab, and matches FIRST_FRAMES[i] and
     * LAST_FRAMES[i]; download also builds its folder path from them.
     */
    private static final String[] FOLDERS = {"Flower", "Hoarding", "Beach", "Birthday", "Wedding", "Love"};
    /**
     * Each category's first bundled frame, expected at grid cell 0; frameColor reads its reference
     * colour for comparison with the drawn cell.
     */
    private static final int[] FIRST_FRAMES = {R.drawable.butterfly_flower_frame, R.drawable.bridge_hoarding_frame,
            R.drawable.bucket_beach_frame, R.drawable.balloon_birthday_frame, R.drawable.blur_wedding_frame, R.drawable.birds_love_frame};
    /**
     * Each category's last bundled frame, reached at grid cell 12 and passed on as position 11,
     * because the ad's row at cell 10 is not counted.
     */
    private static final int[] LAST_FRAMES = {R.drawable.yellow_flower_frame, R.drawable.wall_hoarding_frame,
            R.drawable.white_seashell_beach_frame, R.drawable.wish_you_happy_birthday_frame, R.drawable.wine_wedding_frame, R.drawable.white_love_frame};
    /**
     * Index of the Beach tab in FOLDERS and in the tab strip, used by most editor tests.
     */
    private static final int BEACH = 2;
    /**
     * Border colour of every downloaded frame; pixels near the corner of a cell or of the picture
     * are compared against it.
     */
    private static final int DOWNLOADED = Color.YELLOW;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.installStandIns();
        // The application context is kept for resources, assets, the content resolver and the
        // cache directory.
        context = RuntimeEnvironment.getApplication();
        // Every openEditor call later picks this photo by its red centre.
        AppTestSupport.addPhoto("red.jpg", Color.RED, 800, 600);
    }

    /**
     * Advances the main looper clock by one second and runs what falls due, so that work posted or
     * delayed by a click finishes before the test reads views.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A frame downloaded earlier into the category's folder: a yellow border around a clear centre. */
    private File download(String folder) throws Exception {
        // For folder "Beach" this gives <cache>/Edit Photos And Videos/.Beach Frames, where the
        // grids and the editor's strip are expected to list the file as a downloaded frame.
        File dir = new File(StorageUtils.getCachedDirectory(context) + "/Edit Photos And Videos/." + folder + " Frames");
        dir.mkdirs();
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        frame.eraseColor(DOWNLOADED);
        // Clears x and y from 20 to 79, which leaves a 20-pixel yellow border: corner samples such
        // as (3,3) or (4,4) read yellow, and the middle lets the photo through.
        for (int x = 20; x < 80; x++) for (int y = 20; y < 80; y++) frame.setPixel(x, y, Color.TRANSPARENT);
        File file = new File(dir, "13.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the transparent centre, which JPEG could not.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private SelectionActivity openFrames() {
        // setup() runs create, start and resume, so the tile is laid out and clickable.
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.findViewById(R.id.photo_frames).performClick();
        idle();
        return AppTestSupport.next(home, SelectionActivity.class);
    }

    /** Taps the category's tab title and returns its grid once the frames are listed. */
    private static RecyclerView tab(SelectionActivity frames, int index) throws Exception {
        List<View> titles = new ArrayList<>();
        // Titles are gathered depth-first under the indicator, and index is assumed to follow that
        // order, which the page check below confirms.
        collectTitles(frames.findViewById(R.id.magic_indicator), titles);
        titles.get(index).performClick();
        idle();
        ViewPager pager = frames.findViewById(R.id.pager);
        // Fails early if the click did not move the pager to the tapped tab.
        assertEquals(index, pager.getCurrentItem());
        // The grid is looked up in the view of the fragment that the adapter returns for this
        // index.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
        RecyclerView grid = page.findViewById(R.id.allView);
        // The grid's adapter may be set only after the click's work completes, so the test polls
        // for it before it counts items.
        AppTestSupport.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * Depth-first walk; a ClipTitleView that is also a ViewGroup is both collected and searched.
     */
    private static void collectTitles(View view, List<View> titles) {
        if (view instanceof ClipTitleView) titles.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTitles(((ViewGroup) view).getChildAt(i), titles);
        }
    }

    /** Scrolls the list to the item and returns its view once the image in it has loaded. */
    private static View cell(RecyclerView list, int position, int imageId) throws Exception {
        // Scrolling, then idling for layout, makes the row bound, so
        // findViewHolderForAdapterPosition returns a holder instead of null.
        list.scrollToPosition(position);
        idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        ImageView image = item.findViewById(imageId);
        // With View.NO_ID, or an id the row lacks, findViewById gives null and no image is
        // awaited; rows with no image to wait for, such as offered frames, fonts and swatches, use
        // this.
        if (image != null) AppTestSupport.waitFor(() -> image.getDrawable() != null);
        return item;
    }

    /** In the gallery, taps the photo that shows the colour. */
    private static void pickPhoto(GalleryActivity gallery, int color) throws Exception {
        RecyclerView photos = gallery.findViewById(R.id.gridGallery);
        // At least one photo must be listed, or the loop below would end at once with the error.
        AppTestSupport.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() > 0);
        for (int i = 0; i < photos.getAdapter().getItemCount(); i++) {
            ImageView thumb = cell(photos, i, R.id.imageView1).findViewById(R.id.imageView1);
            Bitmap shown = AppTestSupport.draw(thumb);
            // Each thumbnail is drawn and its centre pixel compared; the first thumbnail near the
            // colour is clicked, so the red and blue photos are told apart by what they show.
            if (near(color, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2))) {
                thumb.performClick();
                return;
            }
        }
        // No thumbnail showed the colour.
        throw new AssertionError("no such photo");
    }

    /** From the tile: the category's tab, the frame's cell, then the red photo in the gallery. */
    private FramesSelectedActivity openEditor(int category, int cell) throws Exception {
        SelectionActivity frames = openFrames();
        // The cell index counts grid cells, the ad's row at 10 included.
        cell(tab(frames, category), cell, R.id.iv).findViewById(R.id.iv).performClick();
        idle();
        GalleryActivity gallery = AppTestSupport.next(frames, GalleryActivity.class);
        pickPhoto(gallery, Color.RED);
        // Picking a photo finishes the gallery as it opens the editor.
        assertTrue(gallery.isFinishing());
        FramesSelectedActivity editor = AppTestSupport.next(gallery, FramesSelectedActivity.class);
        // The picked photo loads after start; the idle that follows lets the editor finish its
        // layout with it.
        AppTestSupport.waitFor(() -> ((ImageView) editor.findViewById(R.id.photo)).getDrawable() != null);
        idle();
        return editor;
    }

    /** The framed photo with its stickers, as the editor shows it. */
    private static Bitmap picture(FramesSelectedActivity editor) {
        // midRelative is the square area holding the frame, the photo and the stickers, drawn into
        // one bitmap.
        return AppTestSupport.draw(editor.findViewById(R.id.midRelative));
    }

    private int frameColor(int drawable) {
        // Pixel (2,2) of the decoded frame resource is its reference border colour; the drawn
        // pictures are sampled near the same corner.
        return BitmapFactory.decodeResource(context.getResources(), drawable).getPixel(2, 2);
    }

    private static boolean near(int expected, int actual) {
        // Alpha is ignored, and each of red, green and blue must differ by less than 24: 0xFF0000
        // against 0xEA1010 differs by 21, 16 and 16 and passes, while a difference of exactly 24
        // fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    private static void assertColor(String what, int expected, int actual) {
        // The message shows both colours in hex when the match fails.
        assertTrue(what + ": expected " + Integer.toHexString(expected) + ", got " + Integer.toHexString(actual), near(expected, actual));
    }

    /** The bounds of the pixels of that colour. */
    private static Rect ink(Bitmap bitmap, int color) {
        // Starts inverted (left = width, top = height, right = bottom = 0), so the first matching
        // pixel sets left and top; right and bottom end as the largest matching x and y, so a run
        // from x 10 to 30 gives width 20.
        Rect bounds = new Rect(bitmap.getWidth(), bitmap.getHeight(), 0, 0);
        for (int x = 0; x < bitmap.getWidth(); x++) for (int y = 0; y < bitmap.getHeight(); y++) {
            if (near(color, bitmap.getPixel(x, y))) bounds.union(x, y);
        }
        // With no match the rect stays inverted and isEmpty is true.
        assertFalse("no such colour", bounds.isEmpty());
        return bounds;
    }

    private static void tapTab(Activity editor, int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    /**
     * Takes x,y pairs, one per pointer, and gives pointer i the id i: touch(ACTION_MOVE, 0, 0, 10,
     * 10) is a two-finger move with ids 0 and 1.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta state, buttons, device, edge flags, source
        // and flags are 0, and x and y precision are 1.
        return MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void addSticker(FramesSelectedActivity editor, int position) {
        tapTab(editor, R.id.stickers);
        // The stickers tab starts StickersActivity for a result; the test does not run it and
        // replies with the result itself.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(StickersActivity.class.getName(), picker.getComponent().getClassName());
        int drawable = AssetResourceIds.allResourceIds[position];
        // The reply names the tab, the chosen position and the drawable's resource name as "path",
        // the extras the editor reads to place the sticker.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("fromWhichTab", "stickerTab")
                .putExtra("clickPosition", position).putExtra("path", context.getResources().getResourceName(drawable)));
        idle();
    }

    private int stickerColor(int position) {
        // Centre colour of the sticker drawable; the save test expects it at the centre of the
        // saved image.
        Bitmap sticker = BitmapFactory.decodeResource(context.getResources(), AssetResourceIds.allResourceIds[position]);
        return sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
    }

    @Test
    public void eachCategoryTabShowsItsBundledThenDownloadedThenOfferedFrames() throws Exception {
        // Every category gets one downloaded frame before the grids are listed.
        for (String folder : FOLDERS) download(folder);
        SelectionActivity frames = openFrames();
        for (int category = 0; category < 6; category++) {
            RecyclerView grid = tab(frames, category);
            // 12 bundled frames, the downloaded one, the 7 others offered, and the ad's row at 10.
            assertEquals(FOLDERS[category], 21, grid.getAdapter().getItemCount());
            // Cell 0 is the first bundled frame and carries no download badge.
            View first = cell(grid, 0, R.id.iv);
            Bitmap shown = AppTestSupport.draw(first.findViewById(R.id.iv));
            assertColor(FOLDERS[category] + " first frame", frameColor(FIRST_FRAMES[category]), shown.getPixel(3, 3));
            assertEquals(View.GONE, first.findViewById(R.id.downloadImage).getVisibility());
            // Twelve bundled frames and the ad's row fill cells 0 to 12, so the downloaded frame
            // sits at 13.
            View downloaded = cell(grid, 13, R.id.iv);
            shown = AppTestSupport.draw(downloaded.findViewById(R.id.iv));
            assertColor(FOLDERS[category] + " downloaded frame", DOWNLOADED, shown.getPixel(3, 3));
            assertEquals(View.GONE, downloaded.findViewById(R.id.downloadImage).getVisibility());
            // Cells 14 to 20 are the seven offered frames, each showing the download badge.
            for (int offered = 14; offered < 21; offered++) {
                assertEquals(FOLDERS[category] + " offered " + offered, View.VISIBLE, cell(grid, offered, View.NO_ID).findViewById(R.id.downloadImage).getVisibility());
            }
        }
    }

    @Test
    public void aTappedFrameAndAPickedPhotoOpenTheEditorWithThePhotoUnderTheFrame() throws Exception {
        // Beach cell 3 is rock_beach_frame.
        FramesSelectedActivity editor = openEditor(BEACH, 3);

        Bitmap picture = picture(editor);
        // The frame area is square, so its centre is (c, c) in the next test.
        assertEquals(picture.getWidth(), picture.getHeight());
        assertColor("frame", frameColor(R.drawable.rock_beach_frame), picture.getPixel(4, 4));
        // The frame's clear centre shows the photo.
        assertColor("photo", Color.RED, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    @Test
    public void thePhotoMovesZoomsAndTurnsByTouch() throws Exception {
        FramesSelectedActivity editor = openEditor(BEACH, 0);
        ImageView photo = editor.findViewById(R.id.photo);
        View frameArea = editor.findViewById(R.id.midRelative);
        float c = frameArea.getWidth() / 2f;
        // A copy of the starting matrix, to which the test applies the transforms the gestures
        // should cause.
        Matrix expected = new Matrix(photo.getImageMatrix());

        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 130));
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 130));
        // Dragging one finger from (100,100) to (150,130) should translate by exactly (50,30), so
        // exact Matrix equality is used.
        expected.postTranslate(50, 30);
        assertEquals(expected, photo.getImageMatrix());

        // Two fingers across the centre, drawn apart to twice the distance and turned a quarter turn.
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, c - 100, c));
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - 100, c, c + 100, c));
        // The fingers go from 200 apart across to 400 apart down, a doubled distance and a turn
        // from 0 to 90 degrees, with the midpoint staying at (c, c), so no translation is
        // expected.
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, c, c - 200, c, c + 200));
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, c - 200, c, c + 200));
        expected.postScale(2, 2, c, c);
        expected.postRotate(90, c, c);
        float[] want = new float[9], got = new float[9];
        expected.getValues(want);
        photo.getImageMatrix().getValues(got);
        // Scale and rotation leave float rounding in the matrix, so its nine values are compared
        // within 0.01.
        for (int i = 0; i < 9; i++) assertEquals(want[i], got[i], 0.01f);
    }

    @Test
    public void anotherFrameCanBeChosenFromTheStrip() throws Exception {
        download("Beach");
        FramesSelectedActivity editor = openEditor(BEACH, 0);
        // The bg tab shows the frame strip.
        tapTab(editor, R.id.bg);
        RecyclerView strip = editor.findViewById(R.id.bg_recyler);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Twelve bundled frames and the downloaded one, with no ad row, so the downloaded frame
        // sits at 12.
        assertEquals(13, strip.getAdapter().getItemCount());

        // Strip cell 5 is seashell_beach_frame.
        cell(strip, 5, R.id.iv).findViewById(R.id.iv).performClick();
        assertColor("bundled frame", frameColor(R.drawable.seashell_beach_frame), picture(editor).getPixel(4, 4));
        cell(strip, 12, R.id.iv).findViewById(R.id.iv).performClick();
        assertColor("downloaded frame", DOWNLOADED, picture(editor).getPixel(4, 4));

        // A second tap hides the strip as INVISIBLE, not GONE.
        tapTab(editor, R.id.bg);
        assertEquals(View.INVISIBLE, strip.getVisibility());
    }

    @Test
    public void thePhotoCanBeReplacedFromTheGallery() throws Exception {
        FramesSelectedActivity editor = openEditor(BEACH, 0);
        // Added after the editor opened, so the gallery opened from the editor lists it too.
        AppTestSupport.addPhoto("blue.jpg", Color.BLUE, 600, 800);

        tapTab(editor, R.id.add_image);
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The gallery is built from the editor's own request, so it runs in the mode that was
        // asked for; its result code and intent are then passed back by hand.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request).setup().get();
        pickPhoto(gallery, Color.BLUE);
        assertTrue(gallery.isFinishing());
        shadowOf(editor).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        // (360,360) is the centre of the 720-pixel area, and the new photo loads asynchronously,
        // so the test polls for blue there.
        AppTestSupport.waitFor(() -> near(Color.BLUE, picture(editor).getPixel(360, 360)));
        // Replacing the photo keeps the frame from cell 0.
        assertColor("frame", frameColor(R.drawable.bucket_beach_frame), picture(editor).getPixel(4, 4));
    }

    @Test
    public void aTextStickerTakesTheChosenFontColourAndShadow() throws Exception {
        FramesSelectedActivity editor = openEditor(BEACH, 0);
        tapTab(editor, R.id.text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text tab opens a dialog rather than an activity.
        assertTrue(dialog.isShowing());
        // Robolectric opens no soft keyboard: a shorter display stands in for it, which the
        // dialog's layout listener reads as the keyboard's height and gives to the option cards.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(880);
        dialog.getWindow().getDecorView().requestLayout();
        idle();
        EditText text = dialog.findViewById(R.id.et_text);
        // Narrow letters: the font's fixed width makes them wide, so the font shows in the ink's shape.
        text.setText("ilil");
        // Swatch cells 10 and 18 are expected to show color11 and color19, which is checked on the
        // drawn swatches below before they are tapped.
        int textColor = ContextCompat.getColor(context, R.color.color11), shadowColor = ContextCompat.getColor(context, R.color.color19);

        dialog.findViewById(R.id.font_layout).performClick();
        idle();
        // Font cell 3 is expected to be disco_type_2, the font measured below.
        cell(dialog.findViewById(R.id.font_recycler_view), 3, View.NO_ID).findViewById(R.id.font_touch).performClick();
        dialog.findViewById(R.id.color_layout).performClick();
        idle();
        View swatch = cell(dialog.findViewById(R.id.colors_recycle_view), 10, View.NO_ID).findViewById(R.id.img_view);
        assertColor("colour swatch", textColor, AppTestSupport.draw(swatch).getPixel(swatch.getWidth() / 2, swatch.getHeight() / 2));
        swatch.performClick();
        idle();
        dialog.findViewById(R.id.bg_color_layout).performClick();
        idle();
        swatch = cell(dialog.findViewById(R.id.shadow_color_recycle_view), 18, View.NO_ID).findViewById(R.id.img_view);
        assertColor("shadow swatch", shadowColor, AppTestSupport.draw(swatch).getPixel(swatch.getWidth() / 2, swatch.getHeight() / 2));
        swatch.performClick();
        ((DiscreteSeekBar) dialog.findViewById(R.id.seek_bar_x_shadow)).setProgress(16);
        ((DiscreteSeekBar) dialog.findViewById(R.id.seek_bar_y_shadow)).setProgress(16);
        // Done only after the font, both colours and both shadow offsets are set.
        dialog.findViewById(R.id.done).performClick();
        idle();

        // A non-empty text closes the dialog and adds the sticker.
        assertFalse(dialog.isShowing());
        Bitmap picture = picture(editor);
        // Bounds of the text's ink and of its shadow in the drawn picture.
        Rect ink = ink(picture, textColor), shadow = ink(picture, shadowColor);
        Paint font = new Paint();
        font.setTextSize(100);
        font.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/disco_type_2.ttf"));
        Rect glyphs = new Rect();
        font.getTextBounds("ilil", 0, 4, glyphs);
        // The sticker's scale on screen is unknown, so shapes are compared by width-to-height
        // ratio within 0.15; a text size of 100 only makes the glyph bounds precise.
        assertEquals(glyphs.width() / (float) glyphs.height(), ink.width() / (float) ink.height(), 0.15f);
        // The shadow falls below and to the right of the text.
        assertTrue(shadow.right > ink.right && shadow.bottom > ink.bottom);
    }

    @Test
    public void doneSavesAJpegWithTheFrameAndTheStickerAndOpensTheShareScreen() throws Exception {
        FramesSelectedActivity editor = openEditor(BEACH, 0);
        // Sticker position 1, whose centre colour is checked in the saved file.
        addSticker(editor, 1);

        editor.findViewById(R.id.done).performClick();
        idle();

        // peek leaves the intent queued, so the final next call can still open the share screen.
        Intent share = shadowOf(editor).peekNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Uri saved = Uri.parse(share.getStringExtra("shareUri"));
        // The saved entry's bucket must be the app's creations folder and its name must end in
        // .jpg.
        try (Cursor row = context.getContentResolver().query(saved, new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(context.getString(R.string.app_creations_folder_name), row.getString(0));
            assertTrue(row.getString(1).endsWith(".jpg"));
        }
        // The options record the decoded MIME type, to check the file's format as well as its
        // name.
        BitmapFactory.Options format = new BitmapFactory.Options();
        Bitmap jpeg;
        try (InputStream in = context.getContentResolver().openInputStream(saved)) {
            jpeg = BitmapFactory.decodeStream(in, null, format);
        }
        assertEquals("image/jpeg", format.outMimeType);
        int side = editor.findViewById(R.id.midRelative).getWidth();
        // 360dp at xhdpi is 720 pixels, so the frame area spans the full screen width and the JPEG
        // is saved at that size.
        assertEquals(720, side);
        assertEquals(side, jpeg.getWidth());
        assertEquals(side, jpeg.getHeight());
        // The corner holds the frame, the centre holds the sticker, and (144,360) holds the photo,
        // which lies between border and sticker.
        assertColor("frame", frameColor(R.drawable.bucket_beach_frame), jpeg.getPixel(4, 4));
        assertColor("sticker", stickerColor(1), jpeg.getPixel(side / 2, side / 2));
        assertColor("photo", Color.RED, jpeg.getPixel(side / 5, side / 2));

        // Confirms that the share screen was started.
        AppTestSupport.next(editor, ShareActivity.class);
    }

    @Test
    public void withNoPhotoChosenTheGalleryStaysAndTheEditorKeepsItsPhoto() throws Exception {
        SelectionActivity frames = openFrames();
        cell(tab(frames, BEACH), 0, R.id.iv).findViewById(R.id.iv).performClick();
        idle();
        GalleryActivity gallery = AppTestSupport.next(frames, GalleryActivity.class);
        AppTestSupport.waitFor(() -> ((RecyclerView) gallery.findViewById(R.id.gridGallery)).getAdapter() != null);
        // Tapping the counter with nothing selected should only raise a toast.
        gallery.findViewById(R.id.textview_photo_counter).performClick();
        idle();
        assertEquals("Please select atleast one image", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
        // Nothing is started and the gallery stays open.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        FramesSelectedActivity editor = openEditor(BEACH, 0);
        tapTab(editor, R.id.add_image);
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        // A cancelled result with no data must leave the red photo in place.
        shadowOf(editor).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        assertColor("photo", Color.RED, picture(editor).getPixel(360, 360));
    }

    @Test
    public void aFramePositionCountsTheGridsFramesPastTheAdRowAndOnePastThemAllLeavesThePhotoUnframed() throws Exception {
        // The editor's "uri" extra takes a file path, read from the DATA column of the added
        // photo.
        String photo = path(AppTestSupport.addPhoto("green.jpg", Color.GREEN, 400, 400));
        SelectionActivity frames = openFrames();
        for (int category = 0; category < 6; category++) {
            // The last bundled frame sits after the ad's row, at cell 12.
            cell(tab(frames, category), 12, R.id.iv).findViewById(R.id.iv).performClick();
            idle();
            Intent gallery = shadowOf(frames).getNextStartedActivity();
            // The gallery intent carries 11: the cell index less the ad's row.
            assertEquals(11, gallery.getIntExtra("position", -1));
            // The gallery's "whichFrame" extra names the category and is sent to the editor as
            // "from".
            FramesSelectedActivity editor = openEditorAs(photo, 11, gallery.getStringExtra("whichFrame"));
            assertColor(FOLDERS[category], frameColor(LAST_FRAMES[category]), picture(editor).getPixel(4, 4));
        }

        // What the gallery sends when the tapped frame is no longer in the category.
        FramesSelectedActivity editor = openEditorAs(photo, 12, "beach");
        // Position 12 is one past the twelve bundled frames 0 to 11, so no frame is drawn and the
        // green photo reaches the corner.
        assertColor("photo to the edge", Color.GREEN, picture(editor).getPixel(4, 4));
    }

    /** The editor as the gallery opens it once a photo is picked. */
    private FramesSelectedActivity openEditorAs(String photo, int position, String category) throws Exception {
        // Mimics the gallery's extras: photo path, frame position and category.
        Intent intent = new Intent(context, FramesSelectedActivity.class).putExtra("uri", photo).putExtra("position", position).putExtra("from", category);
        FramesSelectedActivity editor = Robolectric.buildActivity(FramesSelectedActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> ((ImageView) editor.findViewById(R.id.photo)).getDrawable() != null);
        idle();
        return editor;
    }

    private String path(Uri photo) {
        try (Cursor row = context.getContentResolver().query(photo, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // The result of moveToFirst is not checked; an empty cursor would make getString
            // throw.
            row.moveToFirst();
            return row.getString(0);
        }
    }

    @Test
    public void emptyTextAddsNoSticker() throws Exception {
        FramesSelectedActivity editor = openEditor(BEACH, 0);
        // Snapshot before the dialog, compared pixel for pixel afterwards.
        Bitmap before = picture(editor);
        tapTab(editor, R.id.text);
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.done).performClick();
        idle();

        // With no text, Done raises a toast, keeps the dialog open and leaves the picture
        // unchanged.
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(before.sameAs(picture(editor)));
    }
}
