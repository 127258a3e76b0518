/*
 * Robolectric tests drive the sticker picker on its own and from the photo-frame editor, checking
 * which tabs it builds from the pack folders on external storage and what result a tap returns.
 * installPack writes numbered PNGs into a pack folder before openPicker builds the activity, so
 * each test's folders are in place when the picker lists them; openPicker then waits until the tab
 * strip has at least one tab. tabGrid moves the pager to a tab and reads a grid out of that tab's
 * fragment view, and pick taps one of its cells, so the cell must already be laid out. setUp calls
 * AppTestSupport.installStandIns before every test.
 */
package com.ralrodor.newyear.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrodor.newyear.fireworks.activities.LauncherActivity;
import com.ralrodor.newyear.fireworks.custom_galry_multiple.GalleryActivity;
import com.ralrodor.newyear.fireworks.photoframes.FramesSelectedActivity;
import com.ralrodor.newyear.fireworks.photoframes.SelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The sticker picker an editor's sticker button opens: its tabs, and the sticker it hands back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickersTest {
    /**
     * Pack folders in the order their tabs follow GENERAL, so folder k sits on tab k + 1. The
     * tests derive the expected extra by dropping the leading dot and the trailing digit, so
     * ".CrownStickers1" becomes "CrownStickers".
     */
    private static final String[] PACK_FOLDERS = {".AnimalStickers1", ".BirthdayStickers1", ".CapStickers1",
            ".CharacterStickers1", ".CrownStickers1", ".ExpressionStickers1", ".FeatherStickers1", ".FireStickers1",
            ".FlowerStickers1", ".FruitsStickers1", ".GoodMorningStickers1", ".LoveStickers1", ".MustacheStickers1",
            ".SmileyStickers1", ".SpectaclesStickers1", ".TattooStickers1"};

    @Before
    public void setUp() {
        AppTestSupport.installStandIns();
    }

    /** A pack as a download leaves it: numbered PNGs in its folder. */
    static void installPack(String folder, int stickers) throws Exception {
        // Packs go under the app's external files directory, inside an "Edit Photos And Videos"
        // subfolder; the tests below show the picker finds them there.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Edit Photos And Videos/" + folder);
        dir.mkdirs();
        // One 40 by 40 magenta bitmap is written under every name; only the count and the names
        // matter, so a pack of 14 gets 1.png through 14.png.
        Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.MAGENTA);
        for (int i = 1; i <= stickers; i++) {
            // try-with-resources closes each stream even when compress throws.
            try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".png"))) {
                sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    static StickersActivity openPicker() throws Exception {
        StickersActivity picker = Robolectric.buildActivity(StickersActivity.class).setup().get();
        TabLayout tabs = picker.findViewById(R.id.tabs);
        // Tabs appear only after setup returns, so callers wait for one before reading titles or
        // grids.
        AppTestSupport.waitFor(() -> tabs.getTabCount() > 0);
        return picker;
    }

    static RecyclerView tabGrid(StickersActivity picker, int tab, int id) throws Exception {
        ViewPager pager = picker.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        CreationsTest.idle();
        // The pager is moved and the looper idled first so the fragment for that tab has a view;
        // the grid is then found by id in that view.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(id);
    }

    static void pick(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns a holder only for laid-out cells, so the
        // position must be on screen; the click goes to the cell's R.id.main view.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.main).performClick();
    }

    static String tabTitles(StickersActivity picker) {
        TabLayout tabs = picker.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        // Titles are joined with commas and no spaces, e.g. GENERAL,CROWN,SMILEY,DOWNLOAD.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i > 0 ? "," : "").append(tabs.getTabAt(i).getText());
        return titles.toString();
    }

    @Test
    public void aPickedStickerLandsOnThePhotoFrameEditorsImage() throws Exception {
        // A single white 800 by 600 photo, so the gallery wait below for an item count of 1 holds.
        AppTestSupport.addPhoto("white.jpg", Color.WHITE, 800, 600);
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.findViewById(R.id.photo_frames).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SelectionActivity frames = AppTestSupport.next(home, SelectionActivity.class);
        CreationsTest.idle();
        RecyclerView frameGrid = frames.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.allView);
        // Frame cell 1 of the first fragment's grid opens the gallery for that frame.
        frameGrid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GalleryActivity gallery = AppTestSupport.next(frames, GalleryActivity.class);
        RecyclerView photos = gallery.findViewById(R.id.gridGallery);
        AppTestSupport.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1).performClick();
        FramesSelectedActivity editor = AppTestSupport.next(gallery, FramesSelectedActivity.class);
        CreationsTest.idle();
        View image = editor.findViewById(R.id.midRelative);
        Bitmap before = AppTestSupport.draw(image);
        // Before any sticker the middle of the editor's image is the white photo.
        assertEquals(Color.WHITE, before.getPixel(before.getWidth() / 2, before.getHeight() / 2));

        editor.findViewById(R.id.stickers).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // peekNextStartedActivity reads the request without consuming it, so it can be handed to
        // AppTestSupport.back together with the picker's result.
        Intent request = shadowOf(editor).peekNextStartedActivity();
        StickersActivity picker = AppTestSupport.next(editor, StickersActivity.class);
        AppTestSupport.waitFor(() -> ((TabLayout) picker.findViewById(R.id.tabs)).getTabCount() > 0);
        assertEquals("GENERAL,DOWNLOAD", tabTitles(picker));
        RecyclerView general = tabGrid(picker, 0, R.id.sticker_grid);
        // GENERAL lists 60 built-in stickers; cell i is drawn from
        // AssetResourceIds.allResourceIds[i], which the last check uses for cell 4.
        assertEquals(60, general.getAdapter().getItemCount());
        pick(general, 4);
        // A tap both sets RESULT_OK and finishes the picker.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AppTestSupport.back(editor, request, picker);
        CreationsTest.idle();

        // The sticker is placed at the middle of the image, so its centre pixel must equal the
        // centre of the redrawn editor view.
        Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), AssetResourceIds.allResourceIds[4]);
        Bitmap after = AppTestSupport.draw(image);
        assertEquals(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2), after.getPixel(after.getWidth() / 2, after.getHeight() / 2));
    }

    @Test
    public void thePickerComesBackWhenTheSystemRecreatesIt() throws Exception {
        ActivityController<StickersActivity> controller = Robolectric.buildActivity(StickersActivity.class).setup();
        AppTestSupport.waitFor(() -> ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabCount() > 0);

        // recreate runs the destroy and create cycle again; the rebuilt picker must list the same
        // two tabs.
        controller.recreate();
        AppTestSupport.waitFor(() -> ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabCount() > 0);
        assertEquals("GENERAL,DOWNLOAD", tabTitles(controller.get()));
    }

    @Test
    public void installedPacksGetTabsAndTheOthersAreOfferedForDownload() throws Exception {
        // Only these two folders exist, so CROWN and SMILEY get tabs between GENERAL and DOWNLOAD.
        installPack(".CrownStickers1", 14);
        installPack(".SmileyStickers1", 8);
        StickersActivity picker = openPicker();

        assertEquals("GENERAL,CROWN,SMILEY,DOWNLOAD", tabTitles(picker));
        // Tab 3 is DOWNLOAD; with these two folders installed its grid must list 21 entries.
        assertEquals(24 - 3, tabGrid(picker, 3, R.id.gridview).getAdapter().getItemCount());
        RecyclerView crown = tabGrid(picker, 1, R.id.sticker_grid);
        assertEquals(14, crown.getAdapter().getItemCount());
        pick(crown, 0);
        Intent result = shadowOf(picker).getResultIntent();
        // fromWhichTab is the folder name without dot and digit, and path points into the folder
        // the tapped file came from.
        assertEquals("CrownStickers", result.getStringExtra("fromWhichTab"));
        assertTrue(result.getStringExtra("path").contains("/.CrownStickers1/"));
    }

    @Test
    public void everyPackInstalledLeavesNoDownloadTab() throws Exception {
        // 20 is the highest sticker number of any pack, so every pack is whole.
        for (String folder : PACK_FOLDERS) installPack(folder, 20);
        StickersActivity picker = openPicker();

        assertEquals("GENERAL,ANIMAL,BIRTHDAY,CAP,CHARACTER,CROWN,EXPRESSION,FEATHER,FIRE,FLOWER,FRUITS,GOOD MORNING,LOVE,"
                + "MUSTACHE,SMILEY,SPECTACLES,TATTOO", tabTitles(picker));
        // Tab k shows PACK_FOLDERS[k - 1] because GENERAL is tab 0; each tap replaces the picker's
        // result intent, so the one read right after pick belongs to this tab.
        for (int tab = 1; tab <= PACK_FOLDERS.length; tab++) {
            RecyclerView grid = tabGrid(picker, tab, R.id.sticker_grid);
            assertEquals(20, grid.getAdapter().getItemCount());
            pick(grid, 0);
            String folder = PACK_FOLDERS[tab - 1];
            Intent result = shadowOf(picker).getResultIntent();
            assertEquals(folder.substring(1, folder.length() - 1), result.getStringExtra("fromWhichTab"));
            assertTrue(result.getStringExtra("path").contains("/" + folder + "/"));
        }
    }

    @Test
    public void aPairedFolderMissingItsSecondPackStillOffersIt() throws Exception {
        // Every folder is full except the tattoo folder, which gets 10 files instead of 20.
        for (String folder : PACK_FOLDERS) installPack(folder, folder.equals(".TattooStickers1") ? 10 : 20);
        StickersActivity picker = openPicker();

        // The short tattoo folder keeps its tab, yet DOWNLOAD comes back after it.
        assertTrue(tabTitles(picker).endsWith(",SPECTACLES,TATTOO,DOWNLOAD"));
        // Tab 17, after GENERAL and the 16 pack tabs, is DOWNLOAD, and it offers exactly one entry
        // for the short folder.
        assertEquals(1, tabGrid(picker, PACK_FOLDERS.length + 1, R.id.gridview).getAdapter().getItemCount());
    }
}
