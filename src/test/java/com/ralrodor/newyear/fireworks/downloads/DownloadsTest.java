/*
 * Runs each of the app's downloads end to end under Robolectric: flower and hoarding frame grids,
 * sticker packs, online music tracks and exit-page ads. For every test, setUp starts a
 * StaticFileServer over a TemporaryFolder and points the downloads.server system property at it.
 * serve then places files at paths that repeat the host and path of each fixed address. Two tests
 * replace that property with a raw ServerSocket so they can hold back or break a response. Each
 * test taps through the screens, idles the main looper, waits for the expected state and checks
 * the saved file's pixels or bytes and the screens that follow. tearDown puts the property back
 * after every test.
 */
package com.ralrodor.newyear.fireworks.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrodor.newyear.fireworks.AppTestSupport;
import com.ralrodor.newyear.fireworks.BirthdayStickerFragment;
import com.ralrodor.newyear.fireworks.DownloadFragment;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StickersActivity;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.activities.CustomMusicActivity;
import com.ralrodor.newyear.fireworks.activities.LauncherActivity;
import com.ralrodor.newyear.fireworks.custom_galry_multiple.GalleryActivity;
import com.ralrodor.newyear.fireworks.exitpage.ExitActivity;
import com.ralrodor.newyear.fireworks.photoframes.FramesSelectedActivity;
import com.ralrodor.newyear.fireworks.photoframes.SelectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.torvolin.FlowerFrameFragment;
import app.torvolin.HoardingFramesFragment;
import fileserver.StaticFileServer;

/**
 * Each download job against the stand-in for the fixed hosts (stubs/fileserver), which serves the
 * small files a test puts in its folder; the setting downloads.server points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadsTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so files served by one
     * test never reach the next; its root is the server's document root.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    /**
     * Created anew in setUp over the folder's root and stopped in tearDown, so each test gets a
     * server with only its own files.
     */
    private StaticFileServer server;
    /**
     * The value downloads.server had before the test, or null if it was unset; tearDown uses it to
     * restore the property.
     */
    private String setting;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.installStandIns();
        server = new StaticFileServer(served.getRoot(), 0);
        setting = System.getProperty("downloads.server");
        // Set before any activity is built, so every download the test triggers goes to this
        // test's server.
        System.setProperty("downloads.server", server.address());
    }

    @After
    public void tearDown() {
        server.stop();
        // System.setProperty throws on a null value, so a property that was unset before the test
        // is cleared rather than restored.
        if (setting == null) System.clearProperty("downloads.server");
        else System.setProperty("downloads.server", setting);
    }

    /** Puts a file on the stand-in server at the path of its fixed address (host included). */
    private void serve(String path, byte[] bytes) throws Exception {
        // The path keeps the host as its first folder, e.g. "cdn.example/packs/animal/1.png" lands
        // at <root>/cdn.example/packs/animal/1.png; mkdirs creates the missing parents and
        // Files.write replaces any earlier file.
        File file = new File(served.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /**
     * A solid 40x40 PNG. PNG is lossless, so any pixel, such as (20,20) at the centre, decodes
     * back to exactly this colour; that is why the download tests compare colours with
     * assertEquals.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /**
     * Advances the main looper by one second of simulated time, so work the click posts, including
     * delayed runnables due within that second, has run before the caller checks the screen.
     */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Looks only at fragments added directly to the activity's support fragment manager, not at
     * child fragments, and returns the first of the wanted type; with none, the test fails with an
     * AssertionError naming the type.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }


    /** The FLOWERS grid of the frame screen opened from the home tile. */
    private static RecyclerView flowerGrid() throws Exception {
        // Opens the frame screen the way a user does, from the launcher's photo_frames tile, then
        // reads the grid from the flower fragment's view.
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        tap(home.findViewById(R.id.photo_frames));
        SelectionActivity frames = AppTestSupport.next(home, SelectionActivity.class);
        RecyclerView grid = fragment(frames, FlowerFrameFragment.class).getView().findViewById(R.id.allView);
        // 12 bundled frames, the ad slot at 10, then the 8 frames still to download.
        AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 21);
        // RecyclerView creates holders only for positions laid out on screen, so position 13 is
        // scrolled in before anyone looks up its holder.
        grid.scrollToPosition(13);
        return grid;
    }

    /** Cell 13 of the grid (13.png: installed, or the first to download) once its picture shows. */
    private static View cell13(RecyclerView grid) throws Exception {
        // The holder is fetched again on every call because a finished download gives the grid a
        // new adapter and rebinds its cells; a view kept from before the download would be stale.
        AppTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(13) != null
                && grid.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.progress).getVisibility() == View.GONE);
        return grid.findViewHolderForAdapterPosition(13).itemView;
    }

    @Test
    public void frameDownloadedInTheGridOpensInTheEditor() throws Exception {
        // The host serves a magenta frame 13.png, and the album holds a single red photo, which is
        // why the gallery later lists exactly one item.
        serve("storage.googleapis.com/example-frames/flower/13.png", png(Color.MAGENTA));
        AppTestSupport.addPhoto("red.jpg", Color.RED, 400, 300);
        RecyclerView grid = flowerGrid();
        SelectionActivity frames = (SelectionActivity) grid.getContext();
        // A completed download is detected by the grid getting a new adapter, so the old one is
        // kept for comparison.
        RecyclerView.Adapter<?> before = grid.getAdapter();
        // The download icon shows only on frames that are not yet on the device, so at this point
        // 13.png is still to be fetched.
        assertEquals(View.VISIBLE, cell13(grid).findViewById(R.id.downloadImage).getVisibility());
        tap(cell13(grid).findViewById(R.id.iv));
        AppTestSupport.waitFor(() -> grid.getAdapter() != before);

        File saved = new File(StorageUtils.getCachedDirectory(frames), "Edit Photos And Videos/.Flower Frames/13.png");
        // (20,20) is the centre of the 40x40 PNG, so the file on disk holds the served bytes.
        assertEquals(Color.MAGENTA, BitmapFactory.decodeFile(saved.getPath()).getPixel(20, 20));
        // The new frame is in view, installed (no download button) and marked new.
        View installed = cell13(grid);
        assertEquals(View.GONE, installed.findViewById(R.id.downloadImage).getVisibility());
        assertEquals(View.VISIBLE, installed.findViewById(R.id.cornerNew).getVisibility());

        // Tapping an installed frame leads to the gallery, and picking the single photo there
        // opens the frame editor.
        tap(installed.findViewById(R.id.iv));
        GalleryActivity gallery = AppTestSupport.next(frames, GalleryActivity.class);
        RecyclerView photos = gallery.findViewById(R.id.gridGallery);
        AppTestSupport.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1).performClick();
        FramesSelectedActivity editor = AppTestSupport.next(gallery, FramesSelectedActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Bitmap shown = AppTestSupport.draw(editor.findViewById(R.id.imageView));
        // The centre of the drawn editor view is magenta, not the photo's red, so the downloaded
        // frame is drawn over the photo in the middle.
        assertEquals(Color.MAGENTA, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /**
     * 13.png is written to the frames folder before launch and the active network is removed, so
     * the grid is first built offline with the frame already on disk.
     */
    @Test
    public void aFrameDownloadedBeforeStillOpensWhenTheNetworkComesBack() throws Exception {
        AppTestSupport.addPhoto("red.jpg", Color.RED, 400, 300);
        File folder = new File(StorageUtils.getCachedDirectory(RuntimeEnvironment.getApplication()), "Edit Photos And Videos/.Flower Frames");
        folder.mkdirs();
        Files.write(new File(folder, "13.png").toPath(), png(Color.MAGENTA));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        tap(home.findViewById(R.id.photo_frames));
        SelectionActivity frames = AppTestSupport.next(home, SelectionActivity.class);
        RecyclerView grid = fragment(frames, FlowerFrameFragment.class).getView().findViewById(R.id.allView);
        // Offline the grid holds 20 cells, one fewer than the 21 it has online.
        AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 20);

        // Restoring the saved NetworkInfo and scrolling lets the grid grow to its online size of
        // 21 cells.
        shadowOf(network).setActiveNetworkInfo(online);
        grid.scrollToPosition(13);
        AppTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 21);
        // The test's check is that tapping the already-downloaded frame still leads on to the
        // gallery after the grid has changed.
        tap(cell13(grid).findViewById(R.id.iv));
        AppTestSupport.next(frames, GalleryActivity.class);
    }

    @Test
    public void aFrameThatFailsToDownloadLeavesTheGridAsItWas() throws Exception {
        // 13.png is on the device already; the host has no 14.png.
        File folder = new File(StorageUtils.getCachedDirectory(RuntimeEnvironment.getApplication()), "Edit Photos And Videos/.Flower Frames");
        folder.mkdirs();
        Files.write(new File(folder, "13.png").toPath(), png(Color.MAGENTA));
        // With 13.png already on the device, cell 14 is the frame the tap asks the host for, and
        // the host has no 14.png.
        RecyclerView grid = flowerGrid();
        RecyclerView.Adapter<?> before = grid.getAdapter();
        cell13(grid);
        tap(grid.findViewHolderForAdapterPosition(14).itemView.findViewById(R.id.iv));
        // The download's dialog is the latest one shown; the failed request has ended once that
        // dialog is no longer showing.
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The same adapter instance means the grid was not rebuilt, and cell 13 gets no new
        // marker.
        assertSame(before, grid.getAdapter());
        assertEquals(View.GONE, cell13(grid).findViewById(R.id.cornerNew).getVisibility());
    }

    @Test
    public void theAdSlotStaysAnAdCellWhenTheNetworkDrops() throws Exception {
        RecyclerView grid = flowerGrid();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network drops after the grid has loaded online.
        shadowOf(network).setActiveNetworkInfo(null);
        // Scrolling to the end and back forces position 10 to be bound again while offline.
        grid.scrollToPosition(20);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid.scrollToPosition(10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // View type 1 is the ad cell's type, so the slot at 10 keeps being an ad cell.
        assertEquals(1, grid.findViewHolderForAdapterPosition(10).getItemViewType());
    }

    @Test
    public void leavingTheFramesWhileOneDownloadsSavesItWithoutACrash() throws Exception {
        // A host that answers only once the screen is gone.
        ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("downloads.server", "http://127.0.0.1:" + host.getLocalPort());
        // Released only after the frame screen is destroyed; until then every connection is held
        // open without an answer.
        CountDownLatch left = new CountDownLatch(1);
        byte[] frame = png(Color.BLUE);
        // Accepts connections until the socket is closed. Each connection gets its own thread,
        // which reads the request once (up to 4096 bytes), waits for the latch and then writes a
        // bare 200 response with Content-Length and the blue PNG.
        new Thread(() -> {
            while (!host.isClosed()) {
                try {
                    Socket socket = host.accept();
                    new Thread(() -> {
                        try (Socket answered = socket) {
                            answered.getInputStream().read(new byte[4096]);
                            left.await();
                            answered.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + frame.length + "\r\n\r\n").getBytes());
                            answered.getOutputStream().write(frame);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }).start();
                } catch (Exception closed) {
                    // accept throws once host.close() runs at the end of the test, and that ends
                    // this loop.
                    return;
                }
            }
        }).start();
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        tap(home.findViewById(R.id.photo_frames));
        SelectionActivity frames = AppTestSupport.next(home, SelectionActivity.class);
        ((ViewPager) frames.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView grid = fragment(frames, HoardingFramesFragment.class).getView().findViewById(R.id.allView);
        AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 21);
        grid.scrollToPosition(13);
        AppTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(13) != null);
        tap(grid.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.iv));
        // The showing dialog shows that the download of hoarding 13.png has started and is now
        // blocked on the host.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The screen goes through pause, stop and destroy while its download is still waiting on
        // the latch.
        AppTestSupport.controller(frames).pause().stop().destroy();
        // The download runs on AsyncTask's serial executor: once a task queued after it has run,
        // its result waits on the main looper.
        CountDownLatch downloaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);
        // Released after the marker task is queued, so the marker can only run once the download
        // task has finished.
        left.countDown();
        // The marker's countdown shows the download's background work is done; 30 seconds is the
        // upper bound for that.
        assertTrue(downloaded.await(30, TimeUnit.SECONDS));
        // Delivers the result the download posted to the main looper after its screen was
        // destroyed; the frame must still be saved.
        ShadowLooper.idleMainLooper();
        File saved = new File(StorageUtils.getCachedDirectory(home), "Edit Photos And Videos/.Hoarding Frames/13.png");
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(saved.getPath()).getPixel(20, 20));
        // Ends the accept loop's thread.
        host.close();
    }

    private static List<String> tabs(ViewPager pager) {
        // Page titles in pager order, read afresh on each call because a downloaded pack adds a
        // tab.
        PagerAdapter adapter = pager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) titles.add(adapter.getPageTitle(i).toString());
        return titles;
    }

    /** The sticker picker as the editors open it; taps the pack named `title` on its DOWNLOAD tab. */
    private static StickersActivity downloadPack(String title) throws Exception {
        StickersActivity picker = Robolectric.buildActivity(StickersActivity.class).setup().get();
        ViewPager pager = picker.findViewById(R.id.viewpager);
        AppTestSupport.waitFor(() -> pager.getAdapter() != null);
        // Goes to the tab titled DOWNLOAD, wherever it sits among the tabs.
        pager.setCurrentItem(tabs(pager).indexOf("DOWNLOAD"));
        ShadowLooper.idleMainLooper();
        RecyclerView packs = fragment(picker, DownloadFragment.class).getView().findViewById(R.id.gridview);
        // Scrolls each position into view before reading its card, since only laid-out positions
        // have holders; the first card whose cat_title equals the title is tapped.
        for (int i = 0; ; i++) {
            packs.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View card = packs.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) card.findViewById(R.id.cat_title)).getText().toString())) {
                tap(card);
                return picker;
            }
        }
    }

    /** Waits until the picker shows a tab of that name, as a pack's first download makes one. */
    private static ViewPager withTab(StickersActivity picker, String tab) throws Exception {
        ViewPager pager = picker.findViewById(R.id.viewpager);
        // Then idles one more second so the pager's move to the new tab has settled.
        AppTestSupport.waitFor(() -> tabs(pager).contains(tab));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return pager;
    }

    @Test
    public void stickerPackFromTheDownloadTabBecomesATab() throws Exception {
        // Six yellow files make up the birthday_1 pack that "Stickers Pack-1" fetches.
        for (int i = 1; i <= 6; i++) serve("cdn.example/packs/birthday_1/" + i + ".png", png(Color.YELLOW));
        StickersActivity picker = downloadPack("Stickers Pack-1");
        ViewPager pager = withTab(picker, "BIRTHDAY");
        // The new BIRTHDAY tab sits between GENERAL and DOWNLOAD, and the pager moves to it, index
        // 1.
        assertEquals(Arrays.asList("GENERAL", "BIRTHDAY", "DOWNLOAD"), tabs(pager));
        assertEquals(1, pager.getCurrentItem());
        RecyclerView stickers = fragment(picker, BirthdayStickerFragment.class).getView().findViewById(R.id.sticker_grid);
        assertEquals(6, stickers.getAdapter().getItemCount());
        RecyclerView packs = fragment(picker, DownloadFragment.class).getView().findViewById(R.id.gridview);
        // The DOWNLOAD tab drops the fetched pack: 24 cards before (as checked after a failed
        // download), 23 after.
        assertEquals(23, packs.getAdapter().getItemCount());

        // Tapping a sticker finishes the picker with RESULT_OK and a "path" extra that points at
        // the saved yellow file.
        tap(stickers.findViewHolderForAdapterPosition(0).itemView);
        String path = shadowOf(picker).getResultIntent().getStringExtra("path");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Color.YELLOW, BitmapFactory.decodeFile(path).getPixel(20, 20));
    }

    @Test
    public void lastPackDownloadedLeavesNoDownloadTab() throws Exception {
        // Every pack but the animal one is on the device already.
        File root = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Edit Photos And Videos");
        // These 15 packs are written as folders ".<Name>Stickers1", each with 20 grey PNGs, so
        // that only the animal pack is still offered.
        for (String pack : new String[]{"Birthday", "Character", "Expression", "Flower", "Love", "Tattoo", "Cap", "Crown",
                "Feather", "Fire", "Fruits", "GoodMorning", "Mustache", "Smiley", "Spectacles"}) {
            File folder = new File(root, "." + pack + "Stickers1");
            folder.mkdirs();
            for (int i = 1; i <= 20; i++) Files.write(new File(folder, i + ".png").toPath(), png(Color.GRAY));
        }
        for (int i = 1; i <= 6; i++) serve("cdn.example/packs/animal/" + i + ".png", png(Color.GREEN));
        // "Stickers Pack-12" is the animal pack, which is saved to .AnimalStickers1.
        StickersActivity picker = downloadPack("Stickers Pack-12");
        List<String> titles = tabs(withTab(picker, "ANIMAL"));
        assertEquals("ANIMAL", titles.get(titles.size() - 1));
        // Once the last pack is on the device, the picker drops its DOWNLOAD tab and the new
        // ANIMAL tab is last.
        assertFalse(titles.toString(), titles.contains("DOWNLOAD"));
    }

    @Test
    public void packDownloadBrokenOffLeavesNoPartFile() throws Exception {
        // A host that sends the head and part of the first file, then resets the connection.
        ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("downloads.server", "http://127.0.0.1:" + host.getLocalPort());
        new Thread(() -> {
            try (Socket socket = host.accept()) {
                socket.getInputStream().read(new byte[4096]);
                // The header promises 1000 bytes but only 100 follow, so the download is cut off
                // partway through its first file.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes());
                socket.getOutputStream().write(new byte[100]);
                socket.getOutputStream().flush();
                Thread.sleep(300);
                // A linger time of 0 makes the close that try-with-resources performs send a TCP
                // reset rather than an orderly end of stream. Closing the server socket refuses
                // any further connections.
                socket.setSoLinger(true, 0);
                host.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        StickersActivity picker = downloadPack("Stickers Pack-12");
        // The failure is reported by a toast, so the test waits until one appears.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please check network connection", ShadowToast.getTextOfLatestToast());
        File folder = new File(picker.getExternalFilesDir(null), "Edit Photos And Videos/.AnimalStickers1");
        // The pass requires either no pack folder at all or an empty one.
        assertEquals(0, folder.exists() ? folder.list().length : 0);
        // Nothing changes: the pack is still offered for download.
        assertEquals(Arrays.asList("GENERAL", "DOWNLOAD"), tabs(picker.findViewById(R.id.viewpager)));
        RecyclerView packs = fragment(picker, DownloadFragment.class).getView().findViewById(R.id.gridview);
        // All 24 packs are still offered, the same count that drops to 23 after a successful
        // download.
        assertEquals(24, packs.getAdapter().getItemCount());
    }

    @Test
    public void onlineTrackIsSavedAndCanBeChosen() throws Exception {
        byte[] track = "ID3 a short track".getBytes();
        // The file name keeps its space, and the saved file later carries the same name.
        serve("cdn.example/music/happy day.mp3", track);
        // The app's start makes its folders; the video maker's music button then opens this screen.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        CustomMusicActivity music = Robolectric.buildActivity(CustomMusicActivity.class).setup().get();
        RecyclerView songs = music.findViewById(R.id.songs_recycler_view);
        // Three bundled tracks, then the 16 online ones: "happy day.mp3" is the tenth.
        AppTestSupport.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 19);
        songs.scrollToPosition(12);
        ShadowLooper.idleMainLooper();
        View row = songs.findViewHolderForAdapterPosition(12).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.downloadImage).getVisibility());
        tap(row.findViewById(R.id.downloadImage));
        // The holder is looked up again on each check because the row is rebound once the download
        // ends.
        AppTestSupport.waitFor(() -> songs.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.downloadImage).getVisibility() == View.GONE);
        row = songs.findViewHolderForAdapterPosition(12).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.downloaded_text).getVisibility());
        File saved = new File(StorageUtils.getCachedDirectory(music), "Edit Photos And Videos/.Music/happy day.mp3");
        // The saved track must hold exactly the served bytes.
        assertTrue(Arrays.equals(track, Files.readAllBytes(saved.toPath())));

        // Tapping a downloaded row finishes the music screen with RESULT_OK and the saved file's
        // path in the "music" extra.
        tap(row);
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        assertEquals(saved.getPath(), shadowOf(music).getResultIntent().getStringExtra("music"));
    }

    @Test
    public void exitPageFetchesItsAdsForTheNextVisit() throws Exception {
        // One ad entry, whose icon URL points at the same local host path that the next line
        // serves.
        serve("storage.example/exitads/ads.json", ("{\"data\":[{\"app_name\":\"Clock\",\"app_link\":\"market://details?id=com.example.clock\","
                + "\"app_icon\":\"https://storage.example/exitads/clock.png\",\"version\":1}]}").getBytes());
        serve("storage.example/exitads/clock.png", png(Color.CYAN));
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Back on the launcher opens the exit page.
        home.onBackPressed();
        // No ads yet: the page fetches them and lets the app close at once.
        ExitActivity first = AppTestSupport.next(home, ExitActivity.class);
        // With no ads stored yet, the first exit page fetches them in the background and finishes
        // at once.
        assertTrue(first.isFinishing());
        File ads = new File(first.getExternalFilesDir(null), ".Studio/ads/ads.json");
        // File.length is 0 while the file is missing, so this waits until ads.json has been
        // written into .Studio/ads.
        AppTestSupport.waitFor(() -> ads.length() > 0);

        // A fresh launcher stands for the next visit to the app, when the stored ads are already
        // there.
        home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.onBackPressed();
        ExitActivity second = AppTestSupport.next(home, ExitActivity.class);
        // This time the page stays open and shows the stored ad's title and its downloaded cyan
        // icon.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(second.isFinishing());
        assertEquals("Clock", ((TextView) second.findViewById(R.id.app_title_1)).getText().toString());
        Bitmap icon = AppTestSupport.draw(second.findViewById(R.id.app_image_1));
        assertEquals(Color.CYAN, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }
}
