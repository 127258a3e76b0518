package com.ralrodor.newyear.fireworks.videomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.AppTestSupport;
import com.ralrodor.newyear.fireworks.DiscreteSeekBar;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StickersActivity;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.activities.CustomMusicActivity;
import com.ralrodor.newyear.fireworks.activities.LauncherActivity;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.custom_galry_multiple.GalleryActivity;
import com.ralrodor.newyear.fireworks.videomaker.dynamicgrid.DynamicGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The video maker, from the home screen's tile to the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoMakerTest {
    /** The colours of photo0.jpg, photo1.jpg, ... in turn. */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final List<MediaPlayer> players = new ArrayList<>();
    private LauncherActivity home;

    @Before
    public void setUp() {
        AppTestSupport.installStandIns();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Frames come as the clock moves (play), not all at once: the slideshow runs in the app's time.
        ShadowChoreographer.setPaused(true);
        home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    static byte[] output(String... command) {
        try {
            return new ProcessBuilder(command).redirectErrorStream(true).start().getInputStream().readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String run(String... command) {
        return new String(output(command)).trim();
    }

    /**
     * Lets `millis` of the app's time pass, frame by frame. At each step the app's own threads (the
     * photo loader, the frame capture) get a moment of real time, as they would on a device.
     */
    static void play(long millis) {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Plays until the condition holds; fails after a minute. */
    static void playUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.MINUTES.toNanos(1);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            play(50);
        }
    }

    static void tap(View view) {
        view.performClick();
        play(1000);
    }

    /** A finger at the fractions (fx, fy) of the view, sent through its window. */
    static void touch(View view, int action, float fx, float fy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() * fx, at[1] + view.getHeight() * fy, 0));
    }

    static void touch(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(view, MotionEvent.ACTION_UP, 0.5f, 0.5f);
    }

    /** Starts, as the system would, the activity that `from` started last, keeping its lifecycle. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        play(100);
        return controller;
    }

    /** Puts photo0.jpg .. in the camera album (w x h, coloured as COLORS) and opens the video maker's gallery. */
    GalleryActivity openGallery(int photos, int w, int h) throws Exception {
        for (int i = 0; i < photos; i++) {
            AppTestSupport.addPhoto("photo" + i + ".jpg", COLORS[i % 3], w, h);
        }
        tap(home.findViewById(R.id.video_maker));
        GalleryActivity gallery = start(home, GalleryActivity.class).get();
        RecyclerView grid = gallery.findViewById(R.id.gridGallery);
        playUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == photos);
        return gallery;
    }

    static void pick(GalleryActivity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.gridGallery);
        grid.scrollToPosition(position);
        play(100);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1).performClick();
    }

    /** Picks the gallery's first `count` photos and taps Done: the arrange screen. */
    static VideoMakerPhotoSelectionActivity arrange(GalleryActivity gallery, int count) {
        for (int i = 0; i < count; i++) {
            pick(gallery, i);
        }
        tap(gallery.findViewById(R.id.textview_photo_counter));
        return start(gallery, VideoMakerPhotoSelectionActivity.class).get();
    }

    /** Done on the arrange screen: the preview. */
    static ActivityController<VideoMakerPreviewActivity> preview(VideoMakerPhotoSelectionActivity arrange) {
        tap(arrange.findViewById(R.id.toolbardone));
        return start(arrange, VideoMakerPreviewActivity.class);
    }

    /** `photos` photos of w x h, picked and arranged as they come, fitted into the square or cropped: the preview. */
    ActivityController<VideoMakerPreviewActivity> preview(int photos, int w, int h, boolean fit) throws Exception {
        VideoMakerPhotoSelectionActivity arrange = arrange(openGallery(photos, w, h), photos);
        if (fit) {
            tap(arrange.findViewById(R.id.scaled));
        }
        return preview(arrange);
    }

    /** The preview of one red square photo, its show over. */
    VideoMakerPreviewActivity previewOfOnePhoto() throws Exception {
        VideoMakerPreviewActivity preview = preview(1, 300, 300, false).get();
        playShow(preview, new ArrayList<>());
        return preview;
    }

    /** The video's square as it shows now. */
    static Bitmap square(Activity preview) {
        return AppTestSupport.draw(preview.findViewById(R.id.mainrelative));
    }

    /** The colour the video's square shows at the fractions (fx, fy) of its size. */
    static int shown(Activity preview, float fx, float fy) {
        Bitmap square = square(preview);
        return square.getPixel((int) (square.getWidth() * fx), (int) (square.getHeight() * fy));
    }

    static int colorOf(String photo) {
        return COLORS[Integer.parseInt(photo.replaceAll(".*photo(\\d+)\\.jpg", "$1")) % 3];
    }

    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    static void assertShows(int expected, int actual) {
        assertTrue(String.format("expected #%08X, shows #%08X", expected, actual), near(expected, actual));
    }

    /**
     * Plays the slideshow to its end, when the replay button shows. Returns how long it took, in
     * milliseconds, and adds to `shown` the colours of the photos in the order they came into view.
     */
    static long playShow(Activity preview, List<Integer> shown) {
        long millis = 0;
        while (!preview.findViewById(R.id.ivVideoReplay).isShown()) {
            assertTrue("the show doesn't end", millis < 60000);
            play(50);
            millis += 50;
            float[] hsv = new float[3];
            Color.colorToHSV(shown(preview, 0.25f, 0.5f), hsv);
            int photo = COLORS[Math.round(hsv[0] / 120) % 3];
            if (hsv[1] > 0.6f && !shown.contains(photo)) {
                shown.add(photo);
            }
        }
        return millis;
    }

    static List<Integer> colorsOf(List<String> photos) {
        List<Integer> colors = new ArrayList<>();
        for (String photo : photos) {
            colors.add(colorOf(photo));
        }
        return colors;
    }

    /** The number of pixels that differ between two pictures of the same size. */
    static int changed(Bitmap before, Bitmap after) {
        int count = 0;
        for (int x = 0; x < before.getWidth(); x++) {
            for (int y = 0; y < before.getHeight(); y++) {
                count += before.getPixel(x, y) != after.getPixel(x, y) ? 1 : 0;
            }
        }
        return count;
    }

    /** Whether one of the app's media players is playing the file. */
    boolean playing(String path) {
        for (MediaPlayer player : players) {
            if (player.isPlaying() && shadowOf(player).getDataSource().equals(DataSource.toDataSource(path))) {
                return true;
            }
        }
        return false;
    }

    /** Done on the preview: waits for the share screen and returns what it was opened with. */
    static Intent export(VideoMakerPreviewActivity preview) {
        tap(preview.findViewById(R.id.maindone));
        playUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("isVideo", false));
        assertTrue(preview.isFinishing());
        return share;
    }

    static File cache(Context context, String folder) {
        return new File(StorageUtils.getCachedDirectory(context), "Edit Photos And Videos/" + folder);
    }

    /** The saved video's file, checked to be an MP4 in the media store's creations folder. */
    static String savedVideo(Context context, Intent share) {
        try (Cursor row = context.getContentResolver().query(Uri.parse(share.getStringExtra("shareUri")), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("video/mp4", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
            assertEquals("Movies/" + context.getString(R.string.app_creations_folder_name) + "/",
                    row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)));
            return row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        }
    }

    /** What ffprobe finds in the file's first stream of the type, v or a: its duration, nb_read_frames and sample_rate. */
    static Properties stream(String file, String type) throws IOException {
        Properties stream = new Properties();
        stream.load(new StringReader(run("ffprobe", "-v", "error", "-count_frames", "-select_streams", type,
                "-show_entries", "stream=duration,nb_read_frames,sample_rate", "-of", "default=nw=1", file)));
        return stream;
    }

    /**
     * Checks the exported MP4: each captured frame in turn, 10 a second, `seconds` long, with the
     * song (of the given sample rate) cut to the same length.
     */
    static void assertVideo(Context context, String file, double seconds, String sampleRate) throws IOException {
        Properties video = stream(file, "v");
        Properties audio = stream(file, "a");
        assertEquals(String.valueOf(cache(context, "images").list().length), video.getProperty("nb_read_frames"));
        assertEquals(seconds, Double.parseDouble(video.getProperty("duration")), 0.3);
        assertEquals(sampleRate, audio.getProperty("sample_rate"));
        assertEquals(Double.parseDouble(video.getProperty("duration")), Double.parseDouble(audio.getProperty("duration")), 0.1);
    }

    /** The colour in the middle of the video's picture at the given time. */
    static int frameColor(String file, double seconds) {
        byte[] rgb = output("ffmpeg", "-v", "error", "-ss", String.valueOf(seconds), "-i", file, "-frames:v", "1",
                "-vf", "crop=iw/4:ih/4:iw/8:ih*3/8,scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        return Color.rgb(rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff);
    }

    @Test
    public void galleryPicksUpToFifteenPhotos() throws Exception {
        GalleryActivity gallery = openGallery(16, 60, 60);
        for (int i = 0; i < 16; i++) {
            pick(gallery, i);
        }
        TextView done = gallery.findViewById(R.id.textview_photo_counter);
        assertEquals("Maximum 15 photos can be selected.", ShadowToast.getTextOfLatestToast());
        assertEquals("Done (15)", done.getText().toString());
        // The cross on a picked photo in the strip gives back its place.
        tap(((ViewGroup) gallery.findViewById(R.id.hListView1)).getChildAt(0).findViewById(R.id.remove));
        assertEquals("Done (14)", done.getText().toString());
        pick(gallery, 15);
        tap(done);
        VideoMakerPhotoSelectionActivity arrange = start(gallery, VideoMakerPhotoSelectionActivity.class).get();
        assertEquals(15, ((DynamicGridView) arrange.findViewById(R.id.dynamic_grid)).getAdapter().getCount());
    }

    @Test
    public void galleryNeedsOnePhotoAtLeast() throws Exception {
        GalleryActivity gallery = openGallery(1, 60, 60);
        tap(gallery.findViewById(R.id.textview_photo_counter));
        assertEquals("Please select atleast one image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void arrangeReordersDeletesAndFits() throws Exception {
        VideoMakerPhotoSelectionActivity arrange = arrange(openGallery(3, 400, 200), 3);
        List<String> picked = arrange.getIntent().getStringArrayListExtra("values");
        DynamicGridView grid = arrange.findViewById(R.id.dynamic_grid);
        // A long press lifts the first photo; the finger carries it onto the third's place.
        touch(grid.getChildAt(0), MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        play(1000);
        touch(grid.getChildAt(2), MotionEvent.ACTION_MOVE, 0.5f, 0.5f);
        touch(grid.getChildAt(2), MotionEvent.ACTION_UP, 0.5f, 0.5f);
        play(100);
        tap(grid.getChildAt(0).findViewById(R.id.grid_delete_img));
        tap(arrange.findViewById(R.id.scaled));
        VideoMakerPreviewActivity preview = preview(arrange).get();

        List<Integer> shown = new ArrayList<>();
        playShow(preview, shown);
        assertEquals(List.of(colorOf(picked.get(2)), colorOf(picked.get(0))), shown);
        // The wide photos are fitted into the square: the background shows above and below them.
        assertShows(Color.WHITE, shown(preview, 0.5f, 0.1f));
        assertShows(colorOf(picked.get(0)), shown(preview, 0.25f, 0.5f));
    }

    @Test
    public void previewPlaysTheSlidesWithEffectsAndTheDefaultSong() throws Exception {
        VideoMakerPhotoSelectionActivity arrange = arrange(openGallery(3, 400, 200), 3);
        List<String> picked = arrange.getIntent().getStringArrayListExtra("values");
        VideoMakerPreviewActivity preview = preview(arrange).get();
        String song = preview.getIntent().getStringExtra("audio_sample");
        assertTrue(playing(song));
        try (InputStream bundled = preview.getAssets().open("ringtones/Fantasy.mp3")) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(new File(song).toPath()));
        }
        // Fade, the first effect: each photo comes in over 3 seconds, after half a second.
        List<Integer> shown = new ArrayList<>();
        assertEquals(10500, playShow(preview, shown), 300);
        assertEquals(colorsOf(picked), shown);
        assertFalse(playing(song));
        // Cropped, as the arrange screen had it, the wide photo fills the square.
        assertShows(colorOf(picked.get(2)), shown(preview, 0.5f, 0.1f));

        // Zoom: the photos grow from the middle of the square, one every 3 seconds.
        touch(((RecyclerView) preview.findViewById(R.id.rvPreviewThemes1)).getChildAt(4));
        assertTrue(playing(song));
        shown.clear();
        assertEquals(9000, playShow(preview, shown), 300);
        assertEquals(colorsOf(picked), shown);
        // Replayed: one and a half seconds in, the first photo has half grown.
        tap(preview.findViewById(R.id.ivVideoReplay));
        play(500);
        assertShows(Color.WHITE, shown(preview, 0.05f, 0.05f));
        assertFalse(near(Color.WHITE, shown(preview, 0.5f, 0.5f)));
    }

    @Test
    public void slideDurationSetsHowLongEachPhotoShows() throws Exception {
        VideoMakerPhotoSelectionActivity arrange = arrange(openGallery(3, 300, 300), 3);
        List<String> picked = arrange.getIntent().getStringArrayListExtra("values");
        VideoMakerPreviewActivity preview = preview(arrange).get();
        tap(preview.findViewById(R.id.duration));
        DiscreteSeekBar seconds = preview.findViewById(R.id.seekbarDuration);
        assertTrue(seconds.isShown());
        // The user slides the bar to its start: one second a photo; the show starts over.
        seconds.setProgress(0);
        List<Integer> shown = new ArrayList<>();
        assertEquals(4500, playShow(preview, shown), 300);
        assertEquals(colorsOf(picked), shown);
    }

    @Test
    public void backgroundIsAPresetOrAPickedColour() throws Exception {
        VideoMakerPreviewActivity preview = preview(1, 400, 200, true).get();
        play(4000);
        tap(preview.findViewById(R.id.bgs));
        RecyclerView backgrounds = preview.findViewById(R.id.bgs_scroll);
        assertTrue(backgrounds.isShown());
        tap(backgrounds.findViewHolderForAdapterPosition(1).itemView);
        // Above the fitted photo, the square shows the background: preset 1 is a plain pink.
        assertShows(0xFFEF9A9A, shown(preview, 0.5f, 0.1f));

        tap(backgrounds.findViewHolderForAdapterPosition(0).itemView);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup content = (ViewGroup) shadowOf(picker).getView();
        // Pure red: the wheel's right edge, at full brightness.
        touch(content.getChildAt(0), MotionEvent.ACTION_DOWN, 0.99f, 0.5f);
        touch(content.getChildAt(0), MotionEvent.ACTION_UP, 0.99f, 0.5f);
        ((SeekBar) content.getChildAt(1)).setProgress(100);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(picker.isShowing());
        assertShows(Color.RED, shown(preview, 0.5f, 0.1f));
    }

    @Test
    public void frameGoesAroundTheSquare() throws Exception {
        VideoMakerPreviewActivity preview = previewOfOnePhoto();
        tap(preview.findViewById(R.id.frames));
        RecyclerView frames = preview.findViewById(R.id.frames_scroll);
        tap(frames.findViewHolderForAdapterPosition(1).itemView);
        assertShows(0xFFE53935, shown(preview, 0.01f, 0.5f));
        assertShows(Color.RED, shown(preview, 0.25f, 0.5f));
        tap(frames.findViewHolderForAdapterPosition(0).itemView);
        assertShows(Color.RED, shown(preview, 0.01f, 0.5f));
    }

    @Test
    public void imageStickersComeFromTheStickerPicker() throws Exception {
        VideoMakerPreviewActivity preview = previewOfOnePhoto();
        Bitmap before = square(preview);
        tap(preview.findViewById(R.id.stickers));
        ShadowActivity.IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(StickersActivity.class.getName(), request.intent.getComponent().getClassName());
        // The picker returns a bundled sticker by its place in the list...
        shadowOf(preview).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("fromWhichTab", "stickerTab").putExtra("clickPosition", 0).putExtra("path", "sticker1"));
        play(100);
        Bitmap bundled = square(preview);
        assertTrue(changed(before, bundled) > 1000);
        // ... or a downloaded one by its file.
        File file = new File(preview.getCacheDir(), "downloaded.png");
        Bitmap sticker = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.MAGENTA);
        try (OutputStream out = new FileOutputStream(file)) {
            sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(preview).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("fromWhichTab", "BirthdayStickers").putExtra("clickPosition", 3).putExtra("path", file.getPath()));
        play(100);
        assertShows(Color.MAGENTA, shown(preview, 0.5f, 0.5f));
    }

    @Test
    public void textStickerIsTypedInTheTextDialog() throws Exception {
        VideoMakerPreviewActivity preview = previewOfOnePhoto();
        tap(preview.findViewById(R.id.text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.done));
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_text)).setText("Happy New Year");
        tap(dialog.findViewById(R.id.color_layout));
        RecyclerView colors = dialog.findViewById(R.id.colors_recycle_view);
        tap(colors.findViewHolderForAdapterPosition(18).itemView.findViewById(R.id.img_view));
        tap(dialog.findViewById(R.id.done));
        assertFalse(dialog.isShowing());
        // The words, in the dark blue picked (color19), are on the photo.
        Bitmap square = square(preview);
        int written = 0;
        for (int x = 0; x < square.getWidth(); x++) {
            for (int y = 0; y < square.getHeight(); y++) {
                written += near(0xFF091975, square.getPixel(x, y)) ? 1 : 0;
            }
        }
        assertTrue(written > 500);
    }

    /**
     * Music, then the button (bundled songs or the device's): picks the first song, checked by its
     * title, on the screen that opens, and hands that screen's answer back to the preview.
     */
    static Intent chooseSong(ActivityController<VideoMakerPreviewActivity> controller, int button, Class<? extends Activity> screen, String title) {
        VideoMakerPreviewActivity preview = controller.get();
        tap(preview.findViewById(R.id.addmusic));
        tap(preview.findViewById(button));
        Activity songs = start(preview, screen).get();
        controller.pause();
        RecyclerView list = songs.findViewById(R.id.songs_recycler_view);
        playUntil(() -> list.getChildCount() > 0);
        assertEquals(title, ((TextView) list.getChildAt(0).findViewById(R.id.song_name_text_view)).getText().toString());
        tap(list.getChildAt(0));
        Intent chosen = shadowOf(songs).getResultIntent();
        shadowOf(preview).receiveResult(songs.getIntent(), shadowOf(songs).getResultCode(), chosen);
        controller.resume();
        return chosen;
    }

    @Test
    public void bundledSongIsCutToTheVideosLength() throws Exception {
        ActivityController<VideoMakerPreviewActivity> controller = preview(2, 300, 300, false);
        VideoMakerPreviewActivity preview = controller.get();
        playShow(preview, new ArrayList<>());
        Intent chosen = chooseSong(controller, R.id.default_music, CustomMusicActivity.class, "Music 1");
        assertTrue(playing(chosen.getStringExtra("music")));

        playShow(preview, new ArrayList<>());
        // The bundled songs are 6 seconds long at 22050 Hz: the song repeats through the 7 seconds.
        assertVideo(preview, savedVideo(preview, export(preview)), 7, "22050");
    }

    @Test
    public void deviceSongComesFromTheMediaStore() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, "party.mp3");
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        values.put(MediaStore.Audio.Media.DURATION, 6060);
        Uri party = home.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = home.getResources().openRawResource(R.raw.birthday2); OutputStream out = home.getContentResolver().openOutputStream(party)) {
            out.write(in.readAllBytes());
        }
        ActivityController<VideoMakerPreviewActivity> controller = preview(2, 300, 300, false);
        VideoMakerPreviewActivity preview = controller.get();
        playShow(preview, new ArrayList<>());
        Intent chosen = chooseSong(controller, R.id.gallery_music, SDcard_music_list_activity.class, "party");
        assertEquals(party.toString(), chosen.getStringExtra("music"));
        assertTrue(playing(chosen.getStringExtra("absolutePath")));

        playShow(preview, new ArrayList<>());
        assertVideo(preview, savedVideo(preview, export(preview)), 7, "22050");
    }

    @Test
    public void deviceSongsWaitForTheAudioPermission() throws Exception {
        shadowOf(home.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        VideoMakerPreviewActivity preview = preview(1, 300, 300, false).get();
        tap(preview.findViewById(R.id.addmusic));
        tap(preview.findViewById(R.id.gallery_music));
        // The system's question opens instead of the list of songs.
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, shadowOf(preview).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(preview).getNextStartedActivity().getAction());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void exportSavesTheVideoAndOpensTheShareScreen() throws Exception {
        VideoMakerPhotoSelectionActivity arrange = arrange(openGallery(2, 300, 300), 2);
        List<String> picked = arrange.getIntent().getStringArrayListExtra("values");
        VideoMakerPreviewActivity preview = preview(arrange).get();
        playShow(preview, new ArrayList<>());
        Intent share = export(preview);
        String video = savedVideo(preview, share);
        // Two photos of 3.5 seconds, with the default song (44100 Hz) cut to their length.
        assertVideo(preview, video, 7, "44100");
        assertShows(colorOf(picked.get(0)), frameColor(video, 3.3));
        assertShows(colorOf(picked.get(1)), frameColor(video, 6.8));
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertEquals(share.getStringExtra("shareUri"), shadowOf((VideoView) shareScreen.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void failedExportCleansUpAndASecondDoneExportsAgain() throws Exception {
        VideoMakerPreviewActivity preview = previewOfOnePhoto();
        // A file stands where the home screen made the folder ffmpeg writes the video to: ffmpeg fails.
        File videos = cache(preview, "video");
        assertTrue(videos.delete() && videos.createNewFile());
        tap(preview.findViewById(R.id.maindone));
        playUntil(() -> "something went wrong,pls try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertFalse(preview.isFinishing());
        try (Cursor rows = preview.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        playUntil(() -> cache(preview, "images").list().length == 0);

        assertTrue(videos.delete());
        assertVideo(preview, savedVideo(preview, export(preview)), 3.5, "44100");
    }
}
