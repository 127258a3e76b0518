/*
 * Drives the GIF maker from the launcher's GIF tile, through the gallery or the camera, into the
 * editor (MainActivity), and decodes the GIF its Done button saves. addPhotos inserts dated photos
 * into MediaStore, and pick selects them and taps the gallery's counter. editorFromPhotos waits
 * until the editor's strip holds one child per photo. previewShows waits until the animation has
 * shown each wanted colour, then done and gif read the shared GIF with javax.imageio to check
 * frame colours, sizes and delays. Colours are compared with near, a per-channel tolerance below
 * 16, since a GIF's palette and scaling can shift them. setUp clears FileProvider's cached roots
 * and reports a camera before it builds the launcher.
 */
package com.ralrodor.newyear.fireworks.gifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.AppTestSupport;
import com.ralrodor.newyear.fireworks.AssetResourceIds;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

/**
 * The GIF maker, from the home screen's GIF tile to the share screen: photos or camera shots go
 * into the editor, whose Done writes the GIF that these tests decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GifMakerTest {
    /**
     * The editor's background, expected around a photo that does not fill the frame.
     */
    private static final int BACKGROUND = 0xFF282727;
    /**
     * A fresh launcher built in setUp for each test; every flow starts from it.
     */
    private LauncherActivity home;
    /**
     * Incremented for each added photo and not reset in setUp. It keeps file names (p0.jpg,
     * p1.jpg, ...) and timestamps distinct across calls.
     */
    private static int photos;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.installStandIns();
        // FileProvider keeps the first test's folders for the process; each test has new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Reports a camera to the package manager, which the camera tests need.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The GIF tile's dialog, then one of its two choices. */
    private void gifTile(int choice) {
        tap(home.findViewById(R.id.gif_maker));
        // The tile opens a dialog with two choices, image2gif and cemera2gif, and the choice's
        // view is taken from the latest dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(choice));
    }

    /** Photos of these colours in the camera album, listed by the gallery in this order (newest first). */
    private static void addPhotos(int... colors) throws Exception {
        for (int color : colors) {
            Uri uri = AppTestSupport.addPhoto("p" + photos + ".jpg", color, 400, 300);
            ContentValues date = new ContentValues();
            // DATE_ADDED is read before the counter is incremented on the next line, and both
            // dates fall as the counter rises. With RED then BLUE added from counter 0, BLUE is
            // one second older, so the gallery (newest first) lists RED first.
            date.put(MediaStore.MediaColumns.DATE_ADDED, 1700000000L - photos);
            date.put(MediaStore.MediaColumns.DATE_TAKEN, 1700000000000L - photos++ * 1000L);
            RuntimeEnvironment.getApplication().getContentResolver().update(uri, date, null, null);
        }
    }

    /** Picks the first `count` photos of the gallery and taps its Done counter. */
    private static void pick(GalleryActivity gallery, int count) throws Exception {
        // Waits for at least count items, then selects the first count in the order the gallery
        // lists them.
        RecyclerView grid = gallery.findViewById(R.id.gridGallery);
        AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= count);
        for (int i = 0; i < count; i++) {
            row(grid, i).findViewById(R.id.imageView1).performClick();
        }
        // The photo counter text acts as the gallery's Done.
        tap(gallery.findViewById(R.id.textview_photo_counter));
    }

    /** Home -> GIF tile -> "image to GIF" -> the gallery, all photos picked -> the editor with their thumbnails. */
    private MainActivity editorFromPhotos(int... colors) throws Exception {
        addPhotos(colors);
        gifTile(R.id.image2gif);
        GalleryActivity gallery = AppTestSupport.next(home, GalleryActivity.class);
        pick(gallery, colors.length);
        MainActivity editor = AppTestSupport.next(gallery, MainActivity.class);
        // The editor is ready once its strip has one child per photo.
        AppTestSupport.waitFor(() -> strip(editor).getChildCount() == colors.length);
        return editor;
    }

    /** The list's row at this position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling lets the scroll lay out the row, so its holder exists.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView strip(MainActivity editor) {
        return editor.findViewById(R.id.selected_photos);
    }

    /** The screen the editor started for a result has closed; its result reaches the editor, whose strip grows. */
    private static void returnTo(MainActivity editor, Activity screen, int frames) throws Exception {
        // Robolectric does not deliver activity results by itself, so the closed screen's launch
        // intent, result code and data are handed back to the editor.
        assertTrue(screen.isFinishing());
        shadowOf(editor).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppTestSupport.waitFor(() -> strip(editor).getChildCount() == frames);
    }

    /** Takes `count` shots and waits until the strip shows them. */
    private static void shoot(CameraActivity camera, int count) throws Exception {
        RecyclerView shots = camera.findViewById(R.id.recycleview);
        for (int i = 0; i < count; i++) {
            // The expected count is taken before each tap, so every shot must add exactly one item
            // to the strip.
            int expected = shots.getAdapter().getItemCount() + 1;
            tap(camera.findViewById(R.id.take_picture));
            AppTestSupport.waitFor(() -> shots.getAdapter().getItemCount() == expected);
        }
    }

    /**
     * Waits until the animated preview has shown, anew, a frame of each colour. The editor places
     * each frame in the GIF as the preview last showed it, so a user watches it before Done.
     */
    private static void previewShows(MainActivity editor, int... colors) throws Exception {
        ImageView preview = editor.findViewById(R.id.imageView);
        // Holds the last drawable seen; the one-element array lets the lambda update it. A
        // drawable already shown before the call does not count.
        Drawable[] shown = {preview.getDrawable()};
        List<Integer> left = new ArrayList<>();
        for (int color : colors) left.add(color);
        AppTestSupport.waitFor(() -> {
            if (preview.getDrawable() != shown[0]) {
                shown[0] = preview.getDrawable();
                Bitmap frame = ((BitmapDrawable) shown[0]).getBitmap();
                int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
                // removeIf drops every entry near the pixel at once, so duplicate colours such as
                // three DKGRAY frames are all met by one frame.
                left.removeIf(color -> near(color, pixel));
            }
            return left.isEmpty();
        });
    }

    private static boolean near(int expected, int actual) {
        // Alpha is ignored. For example 0xFF282727 and 0xFF302F2F differ by 8 in each channel and
        // count as near.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    /** Done: the editor saves the GIF and opens the share screen with it; returns the decoded GIF. */
    private static ImageReader done(MainActivity editor) throws Exception {
        tap(editor.findViewById(R.id.done));
        // peekNextStartedActivity does not consume the intent, so callers can later read the same
        // share intent or pass it on to AppTestSupport.next.
        AppTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).peekNextStartedActivity();
        assertTrue(share.getBooleanExtra("isGif", false));
        Uri gif = Uri.parse(share.getStringExtra("shareUri"));
        // The share URI is a content URI, so the file is opened through the content resolver and
        // read by the first GIF reader ImageIO has.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(editor.getContentResolver().openInputStream(gif)));
        return reader;
    }

    /** Once the preview has shown frames of these colours, Done gives a GIF of one such frame each, in order. */
    private static ImageReader gif(MainActivity editor, int... colors) throws Exception {
        previewShows(editor, colors);
        ImageReader gif = done(editor);
        assertFrames(gif, colors);
        return gif;
    }

    /** The colour at the middle of each frame. */
    private static void assertFrames(ImageReader gif, int... colors) throws Exception {
        // getNumImages(true) reads the whole stream to count its frames.
        assertEquals(colors.length, gif.getNumImages(true));
        for (int i = 0; i < colors.length; i++) {
            BufferedImage frame = gif.read(i);
            int middle = frame.getRGB(frame.getWidth() / 2, frame.getHeight() / 2);
            assertTrue("frame " + i + ": " + Integer.toHexString(middle), near(colors[i], middle));
        }
    }

    private static int delayMs(ImageReader gif, int frame) throws Exception {
        IIOMetadataNode tree = (IIOMetadataNode) gif.getImageMetadata(frame).getAsTree("javax_imageio_gif_image_1.0");
        // A GIF stores delayTime in hundredths of a second, so a stored 80 comes back as 800 ms.
        return 10 * Integer.parseInt(((IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
    }

    private static int count(BufferedImage image, int color) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Counts the pixels near the colour, used where a sticker covers only part of a
                // frame.
                if (near(color, image.getRGB(x, y))) n++;
            }
        }
        return n;
    }

    @Test
    public void photosBecomeAGifInTheCreationsFolderAndOpenTheShareScreen() throws Exception {
        MainActivity editor = editorFromPhotos(Color.RED, Color.BLUE);
        // Each 400x300 photo fits the 720x800 preview, on the editor's background, for 800 ms (the
        // delay the editor starts with).
        ImageReader gif = gif(editor, Color.RED, Color.BLUE);
        BufferedImage first = gif.read(0);
        // The 400x300 photo is scaled by 1.8 to 720x540 inside the 720x800 frame, leaving 260 rows
        // of background, so (360,20) is background while (2,400) falls inside the red photo.
        assertEquals(720, first.getWidth());
        assertEquals(800, first.getHeight());
        assertTrue(near(BACKGROUND, first.getRGB(360, 20)));
        assertTrue(near(Color.RED, first.getRGB(2, 400)));
        assertEquals(800, delayMs(gif, 0));
        assertEquals(800, delayMs(gif, 1));

        Intent share = shadowOf(editor).peekNextStartedActivity();
        // The share intent carries isFrom false for a GIF made in this flow.
        assertFalse(share.getBooleanExtra("isFrom", true));
        try (Cursor row = editor.getContentResolver().query(Uri.parse(share.getStringExtra("shareUri")), null, null, null, null)) {
            row.moveToFirst();
            assertEquals("Pictures/" + editor.getString(R.string.app_creations_folder_name) + "/",
                    row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)));
            assertTrue(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)).matches("\\d+\\.gif"));
            assertEquals(0, row.getInt(row.getColumnIndexOrThrow(MediaStore.MediaColumns.IS_PENDING)));
        }
        AppTestSupport.next(editor, ShareActivity.class);
    }

    @Test
    public void cameraShotsOpenTheEditor() throws Exception {
        gifTile(R.id.cemera2gif);
        CameraActivity camera = AppTestSupport.next(home, CameraActivity.class);
        // Shots are taken back, back, front, back, so once sorted by name files[2] is the front
        // shot.
        shoot(camera, 2);
        Menu menu = ((Toolbar) camera.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.switch_camera, 0);
        shoot(camera, 1);
        menu.performIdentifierAction(R.id.switch_camera, 0);
        shoot(camera, 1);

        // The flash cycles auto -> off -> on -> auto.
        List<CharSequence> titles = new ArrayList<>();
        // Three taps starting from auto run through the whole cycle.
        for (int i = 0; i < 3; i++) {
            menu.performIdentifierAction(R.id.switch_flash, 0);
            titles.add(menu.findItem(R.id.switch_flash).getTitle());
        }
        assertEquals(Arrays.asList("Flash off", "Flash on", "Flash auto"), titles);

        // A front shot is turned a quarter: the back shots have the preview's shape, it the other.
        File[] files = new File(StorageUtils.getCachedDirectory(camera), camera.getString(R.string.app_name) + "/.camera").listFiles();
        Arrays.sort(files);
        assertEquals(4, files.length);
        BitmapFactory.Options back = bounds(files[0]);
        BitmapFactory.Options front = bounds(files[2]);
        // The back shot is portrait, and the front shot's width and height are swapped relative to
        // it.
        assertTrue(back.outHeight > back.outWidth);
        assertEquals(back.outWidth, front.outHeight);
        assertEquals(back.outHeight, front.outWidth);

        // The second shot's close button removes it; Select opens the editor with the other three.
        RecyclerView shots = camera.findViewById(R.id.recycleview);
        // Removes files[1], so the editor receives files 0, 2 and 3 in that order.
        tap(row(shots, 1).findViewById(R.id.close));
        assertEquals(3, shots.getAdapter().getItemCount());
        tap(camera.findViewById(R.id.btnSelect));
        MainActivity editor = AppTestSupport.next(camera, MainActivity.class);
        assertTrue(camera.isFinishing());
        assertEquals(Arrays.asList(files[0].getPath(), files[2].getPath(), files[3].getPath()),
                editor.getIntent().getStringArrayListExtra("values"));
        AppTestSupport.waitFor(() -> strip(editor).getChildCount() == 3);
    }

    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds the decode returns no bitmap but fills outWidth and outHeight
        // without reading the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }

    @Test
    public void aCameraPermissionDeniedForGoodIsNotAskedForOnEveryReturn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        gifTile(R.id.cemera2gif);
        CameraActivity camera = AppTestSupport.next(home, CameraActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // The system's dialog covers the screen; the user denies and is not to be asked again.
        AppTestSupport.controller(camera).pause();
        camera.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AppTestSupport.controller(camera).resume();
        // The same request object means resuming asked for nothing new.
        assertSame(asked, shadowOf(camera).getLastRequestedPermission());
    }

    @Test
    public void previewAnimatesAtTheChosenSpeedAndTheGifKeepsIt() throws Exception {
        MainActivity editor = editorFromPhotos(Color.RED, Color.BLUE);
        previewShows(editor, Color.RED, Color.BLUE);
        ((DiscreteSeekBar) editor.findViewById(R.id.preview_gif_dialog_sb)).setProgress(5);
        // One full pass is awaited first, so the timed pass runs at the new speed.
        previewShows(editor, Color.RED, Color.BLUE);
        long start = System.nanoTime();
        previewShows(editor, Color.RED, Color.BLUE);
        // Wall-clock time: both colours must show again within 800 ms, the delay a single frame
        // had before.
        assertTrue(System.nanoTime() - start < TimeUnit.MILLISECONDS.toNanos(800));

        ImageReader gif = gif(editor, Color.RED, Color.BLUE);
        assertEquals(100, delayMs(gif, 0));
        assertEquals(100, delayMs(gif, 1));
    }

    @Test
    public void photosAddedFromTheGalleryJoinTheGif() throws Exception {
        MainActivity editor = editorFromPhotos(Color.RED, Color.BLUE);
        // GREEN gets the next counter and so the oldest date, which puts it last in the gallery at
        // position 2.
        addPhotos(Color.GREEN);
        tap(editor.findViewById(R.id.add_image));
        GalleryActivity gallery = AppTestSupport.next(editor, GalleryActivity.class);
        // The gallery may add 18 photos: 20 at most minus the 2 frames already in the editor.
        assertEquals(18, gallery.getIntent().getIntExtra("max", 0));
        RecyclerView grid = gallery.findViewById(R.id.gridGallery);
        AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        row(grid, 2).findViewById(R.id.imageView1).performClick();
        tap(gallery.findViewById(R.id.textview_photo_counter));
        returnTo(editor, gallery, 3);
        gif(editor, Color.RED, Color.BLUE, Color.GREEN);
    }

    @Test
    public void shotsAddedFromTheCameraJoinTheEditor() throws Exception {
        gifTile(R.id.cemera2gif);
        CameraActivity camera = AppTestSupport.next(home, CameraActivity.class);
        shoot(camera, 2);
        tap(camera.findViewById(R.id.btnSelect));
        MainActivity editor = AppTestSupport.next(camera, MainActivity.class);
        AppTestSupport.waitFor(() -> strip(editor).getChildCount() == 2);

        tap(editor.findViewById(R.id.add_image));
        CameraActivity more = AppTestSupport.next(editor, CameraActivity.class);
        shoot(more, 1);
        tap(more.findViewById(R.id.btnSelect));
        returnTo(editor, more, 3);

        // Three frames, two from the first camera visit and one added later, each expected near
        // DKGRAY.
        gif(editor, Color.DKGRAY, Color.DKGRAY, Color.DKGRAY);
    }

    @Test
    public void aDeletedFrameLeavesTheGif() throws Exception {
        MainActivity editor = editorFromPhotos(Color.RED, Color.GREEN, Color.BLUE);
        // Deletes the middle, green frame, leaving red then blue.
        tap(row(strip(editor), 1).findViewById(R.id.v_del));
        assertEquals(2, strip(editor).getAdapter().getItemCount());
        gif(editor, Color.RED, Color.BLUE);
    }

    @Test
    public void aCropRatioShapesThePreviewAndTheGif() throws Exception {
        MainActivity editor = editorFromPhotos(Color.RED, Color.BLUE);
        tap(editor.findViewById(R.id.crop));
        RecyclerView ratios = editor.findViewById(R.id.ratiolayout);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ratiolay).getVisibility());
        assertEquals(10, ratios.getAdapter().getItemCount());
        View shown = editor.findViewById(R.id.gif_lay1);
        // Each row is {ratio position, expected width, expected height} of gif_lay1. Position 4
        // comes last, so the GIF is made at 720x720.
        int[][] sizes = {{1, 533, 800}, {9, 720, 288}, {0, 720, 800}, {4, 720, 720}};
        for (int[] size : sizes) {
            row(ratios, size[0]).findViewById(R.id.imageView).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(size[1], shown.getWidth());
            assertEquals(size[2], shown.getHeight());
        }

        // 4:4 crops the middle of each photo into a 720x720 square.
        ImageReader gif = gif(editor, Color.RED, Color.BLUE);
        BufferedImage first = gif.read(0);
        assertEquals(720, first.getWidth());
        assertEquals(720, first.getHeight());
        // Even the top rows (y=5) are red, so the square is cut from the middle of the photo
        // rather than padded with background.
        assertTrue(near(Color.RED, first.getRGB(360, 5)));
    }

    @Test
    public void aFilterChangesEveryFrame() throws Exception {
        MainActivity editor = editorFromPhotos(Color.RED, Color.BLUE);
        tap(editor.findViewById(R.id.effects));
        RecyclerView filters = editor.findViewById(R.id.filters_recycle);
        AppTestSupport.waitFor(() -> filters.getAdapter() != null);
        assertEquals(21, filters.getAdapter().getItemCount());
        // The last filter is the negative.
        row(filters, 20).performClick();
        // The negative inverts each channel: RED 0xFFFF0000 becomes 0xFF00FFFF (cyan), and BLUE
        // becomes yellow.
        gif(editor, Color.CYAN, Color.YELLOW);
    }

    @Test
    public void aTextStickerIsOnEveryFrame() throws Exception {
        MainActivity editor = editorFromPhotos(Color.RED, Color.BLUE);
        tap(editor.findViewById(R.id.text_add));
        Dialog text = ShadowDialog.getLatestDialog();
        tap(text.findViewById(R.id.done));
        // Done with empty text only shows a toast and keeps the dialog open.
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertTrue(text.isShowing());
        ((EditText) text.findViewById(R.id.et_text)).setText("Hi");
        tap(text.findViewById(R.id.color_layout));
        RecyclerView colors = text.findViewById(R.id.colors_recycle_view);
        // Picks the colour at position 2, which the test expects to be R.color.color3.
        tap(row(colors, 2).findViewById(R.id.img_view));
        tap(text.findViewById(R.id.done));
        assertFalse(text.isShowing());

        previewShows(editor, Color.RED, Color.BLUE);
        ImageReader gif = done(editor);
        int textColor = editor.getColor(R.color.color3);
        for (int i = 0; i < 2; i++) {
            // More than 1000 pixels of the text colour in each frame shows the text is drawn on
            // every frame.
            assertTrue("frame " + i, count(gif.read(i), textColor) > 1000);
        }
    }

    @Test
    public void anImageStickerIsOnEveryFrame() throws Exception {
        MainActivity editor = editorFromPhotos(Color.GREEN, Color.BLUE);
        tap(editor.findViewById(R.id.sticker_add));
        // getNextStartedActivity consumes the intent, which is then used to deliver the picker's
        // result by hand.
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickersActivity.class.getName(), picker.getComponent().getClassName());
        int sticker = AssetResourceIds.allResourceIds[0];
        // The result names the first bundled sticker by its resource name, as the "path" extra of
        // the sticker tab.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("fromWhichTab", "stickerTab")
                .putExtra("clickPosition", 0).putExtra("path", editor.getResources().getResourceName(sticker)));

        Bitmap art = BitmapFactory.decodeResource(editor.getResources(), sticker);
        int stickerColor = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        previewShows(editor, Color.GREEN, Color.BLUE);
        // The centre of both frames shows the sticker's centre colour, so the sticker covers the
        // middle of every frame.
        assertFrames(done(editor), stickerColor, stickerColor);
    }

    @Test
    public void theEditorKeepsOneFrameAndTwentyAtMost() throws Exception {
        int[] colors = new int[21];
        Arrays.fill(colors, Color.RED);
        addPhotos(colors);
        gifTile(R.id.image2gif);
        GalleryActivity gallery = AppTestSupport.next(home, GalleryActivity.class);
        // The 21st tap is refused with a toast, and the editor receives only 20 paths.
        pick(gallery, 21);
        assertEquals("Maximum 20 photos can be selected.", ShadowToast.getTextOfLatestToast());
        MainActivity editor = AppTestSupport.next(gallery, MainActivity.class);
        assertEquals(20, editor.getIntent().getStringArrayListExtra("values").size());
        AppTestSupport.waitFor(() -> strip(editor).getAdapter().getItemCount() == 20);

        // With 20 frames Add opens nothing.
        tap(editor.findViewById(R.id.add_image));
        assertEquals("20 images already added", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Frames can be deleted down to one, never below.
        for (int i = 0; i < 20; i++) {
            tap(row(strip(editor), 0).findViewById(R.id.v_del));
        }
        assertEquals("Minimum One Image Required", ShadowToast.getTextOfLatestToast());
        assertEquals(1, strip(editor).getAdapter().getItemCount());
        gif(editor, Color.RED);
    }

    @Test
    public void selectNeedsTwoShotsAndTheCameraStopsAtTwenty() throws Exception {
        gifTile(R.id.cemera2gif);
        CameraActivity camera = AppTestSupport.next(home, CameraActivity.class);
        // Select with no shots and with a single shot only shows a toast and starts no activity.
        tap(camera.findViewById(R.id.btnSelect));
        assertEquals("please select the images", ShadowToast.getTextOfLatestToast());
        shoot(camera, 1);
        tap(camera.findViewById(R.id.btnSelect));
        assertEquals("please select atleast two images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());

        // 1 + 19 shots reach the limit of 20; the extra tap is refused and the strip stays at 20.
        shoot(camera, 19);
        tap(camera.findViewById(R.id.take_picture));
        assertEquals("Maximum frames selected.", ShadowToast.getTextOfLatestToast());
        assertEquals(20, ((RecyclerView) camera.findViewById(R.id.recycleview)).getAdapter().getItemCount());
    }
}
