/*
 * Lets the user pick a sticker from tabbed pages and downloads sticker packs into folders under
 * the app's external files directory. onCreate builds the folder paths and starts
 * LoadStickersTask, which scans for folders whose names end in "Stickers1" and fills packs with
 * every pack that still lacks files, or with all 24 packs when no folder exists. setupPages then
 * lays out a GENERAL tab, one tab per recognised installed folder and a trailing DOWNLOAD tab.
 * When DownloadFragment reports a choice, onStickerSelected sets currentDir and pendingUrls and
 * starts DownloadPackTask, whose onPostExecute swaps the DOWNLOAD tab for the pack's own tab or
 * reloads that tab. The per-family Loaded flags and tab indexes, downloadTabIndex and
 * fragmentsByPosition must stay in step with the adapter's page order, because later downloads
 * find tabs by these numbers.
 */
package com.ralrodor.newyear.fireworks;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.TabPagerAdapter;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.ralrodor.newyear.fireworks.R.color;
import com.ralrodor.newyear.fireworks.R.drawable;
import com.ralrodor.newyear.fireworks.R.layout;
import com.ralrodor.newyear.fireworks.R.style;
import com.ralrodor.newyear.fireworks.async.BackgroundTask;

import util.FileNameComparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Implements both listener interfaces, so fragments that hold this activity as a
 * StickerClickListener report taps through onStickerClick, and DownloadFragment reports pack
 * choices through onStickerSelected. All pager, folder and download state lives here and is shared
 * by the two inner tasks.
 */
public class StickersActivity extends AppCompatActivity
implements StickerClickListener, DownloadFragment.OnStickerSelectedListener
{
    /**
     * Bundle key for the selected tab position, set to "POSITION" in the static initializer.
     * onSaveInstanceState writes under it and onRestoreInstanceState reads under it, so both must
     * use this same field.
     */
    public static String positionKey;
    /**
     * Each ...Dir field holds the absolute path of one sticker family's folder, ending in "/", and
     * is set in onCreate. The paired ...Loaded flag becomes true once that family has a tab in the
     * pager, which keeps setupPages and DownloadPackTask from adding a second tab for it. Packs 1
     * and 2 of a family share one folder and one flag.
     */
    private String birthdayDir;
    private boolean birthdayLoaded;
    private String characterDir;
    private boolean characterLoaded;
    private String expressionDir;
    private boolean expressionLoaded;
    private String flowerDir;
    private boolean flowerLoaded;
    private String loveDir;
    private boolean loveLoaded;
    private String tattooDir;
    private boolean tattooLoaded;
    private String animalDir;
    private boolean animalLoaded;
    private String capDir;
    private boolean capLoaded;
    private String crownDir;
    private boolean crownLoaded;
    private String featherDir;
    private boolean featherLoaded;
    private String fireDir;
    private boolean fireLoaded;
    private String fruitsDir;
    private boolean fruitsLoaded;
    private String goodMorningDir;
    private boolean goodMorningLoaded;
    private String mustacheDir;
    private boolean mustacheLoaded;
    private String smileyDir;
    private boolean smileyLoaded;
    private String spectaclesDir;
    private boolean spectaclesLoaded;
    /**
     * Pack id chosen in onStickerSelected, such as "love2". DownloadPackTask.onPostExecute
     * switches on it to decide which tab to add or reload, so it has to equal one of the case
     * strings there.
     */
    private String currentPackKey;
    /**
     * Pack whose files are being fetched. It is taken out of packs only when every queued file of
     * the batch downloaded.
     */
    private StickerPack pendingPack;
    /**
     * Cleared at the start of each selection and set by any single failed file. One failure in a
     * batch is therefore enough to keep the pack listed for download.
     */
    private boolean downloadFailed;
    /**
     * Folder the current batch is written into. onStickerSelected sets it and creates the folder
     * before DownloadPackTask runs.
     */
    File currentDir;
    /**
     * Adapter position of the DOWNLOAD tab. Each time a new family tab takes that position, this
     * moves up by one, because a fresh DOWNLOAD tab is added right after the new tab.
     */
    private int downloadTabIndex;
    /**
     * Positions of each family's tab, set when the tab is added. DownloadPackTask uses them to
     * select and reload a tab that already exists. They stay 0 until their family gets a tab.
     */
    private int birthdayTabIndex;
    private int characterTabIndex;
    private int tattooTabIndex;
    private int expressionTabIndex;
    private int flowerTabIndex;
    private int loveTabIndex;
    private int animalTabIndex;
    private int crownTabIndex;
    private int capTabIndex;
    private int fruitsTabIndex;
    private int featherTabIndex;
    private int fireTabIndex;
    private int goodMorningTabIndex;
    private int mustacheTabIndex;
    private int smileyTabIndex;
    private int spectaclesTabIndex;
    /**
     * Found in onCreate. It stays null when onCreate throws before reaching it, and
     * onRestoreInstanceState checks for that.
     */
    private ViewPager pager;
    private TabLayout tabLayout;
    /**
     * Dialog built in onCreate with cancel and outside-touch dismissal turned off.
     * showDownloadDialog shows it before a batch and DownloadPackTask.onPostExecute dismisses it.
     */
    private Dialog progressDialog;
    /**
     * Replaced on every setupPages call. DownloadPackTask adds and removes pages on it directly
     * and mirrors each change in fragmentsByPosition.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Parent folder of all family folders and the only folder scanInstalledPacks lists.
     */
    private String stickersRootDir;
    /**
     * Released in onDestroy when non-null.
     */
    private AdView adView;
    /**
     * The sixteen family folder names. LoadStickersTask walks them in this order, so packs lists
     * incomplete families in this order whatever order the folders have on disk.
     */
    private final String[] packFolderNames;
    /**
     * Together with packIds and packTitles, one of three parallel arrays of 24 entries: index k
     * gives the thumbnail, id and title of one pack. LoadStickersTask reads them by shared index
     * only when no family folder exists, so all three must keep the same length and order.
     */
    private final int[] packDrawables;
    /**
     * Packs still offered for download. LoadStickersTask fills it, each DownloadFragment is
     * created with it, and a fully successful download removes pendingPack from it. When it
     * becomes empty, the DOWNLOAD tab is removed.
     */
    private final ArrayList<StickerPack> packs;
    private final String[] packIds;
    private final String[] packTitles;
    /**
     * Each URL array lists one pack's files. The text after the last "/" is both the saved file
     * name and the name looked up to decide whether a file is present. Packs 1 and 2 of a family
     * share a folder but use different names, for example 1.png to 6.png and 7.png to 12.png for
     * the birthday family, so their presence checks do not overlap.
     */
    private final String[] birthdayUrls1;
    private final String[] birthdayUrls2;
    private final String[] characterUrls1;
    private final String[] characterUrls2;
    private final String[] expressionUrls1;
    private final String[] expressionUrls2;
    private final String[] flowerUrls;
    private final String[] loveUrls1;
    private final String[] loveUrls2;
    private final String[] tattooUrls1;
    private final String[] tattooUrls2;
    private final String[] animalUrls;
    private final String[] capUrls;
    private final String[] crownUrls1;
    private final String[] crownUrls2;
    private final String[] featherUrls;
    private final String[] fireUrls;
    private final String[] fruitsUrls;
    private final String[] goodMorningUrls1;
    private final String[] goodMorningUrls2;
    private final String[] mustacheUrls;
    private final String[] smileyUrls;
    private final String[] spectaclesUrls1;
    private final String[] spectaclesUrls2;
    /**
     * Work list shared by the two queue helpers and DownloadPackTask. Both helpers clear it first,
     * so it only ever describes the last folder checked. loadPacksFor reads it right after each
     * check, while onStickerSelected leaves it filled for the download.
     */
    private final ArrayList<String> pendingUrls;
    /**
     * Names found under stickersRootDir by scanInstalledPacks, in sorted order. setupPages places
     * the tab for entry i at position i + 1.
     */
    private final ArrayList<String> installedPackFolders;
    /**
     * Maps adapter positions to the fragments placed there, so tabs can be found again by index
     * through getFragmentAt. setupPages and DownloadPackTask.onPostExecute update it with every
     * adapter change. If the two got out of step, the casts in onPostExecute would meet a fragment
     * of the wrong type.
     */
    private final SparseArray<Fragment> fragmentsByPosition;

    /**
     * Fills the fixed tables. The folder paths stay null here and are only built in onCreate,
     * where the activity's external files directory can be asked for.
     */
    public StickersActivity() {
        this.packFolderNames = new String[] { ".BirthdayStickers1", ".CharacterStickers1", ".ExpressionStickers1", ".FlowerStickers1", ".LoveStickers1", ".TattooStickers1", ".AnimalStickers1", ".CapStickers1", ".CrownStickers1", ".FeatherStickers1", ".FireStickers1", ".FruitsStickers1", ".GoodMorningStickers1", ".MustacheStickers1", ".SmileyStickers1", ".SpectaclesStickers1" };
        this.packDrawables = new int[] { drawable.birthday_pack1, drawable.birthday_pack2, drawable.character_pack1, drawable.character_pack2, drawable.expression_pack1, drawable.expression_pack2, drawable.love_pack1, drawable.love_pack2, drawable.flower_pack, drawable.tattoo_pack1, drawable.tattoo_pack2, drawable.animal_pack, drawable.cap_pack, drawable.crown_pack1, drawable.crown_pack2, drawable.feather_pack, drawable.fire_pack, drawable.fruit_pack, drawable.good_morning_pack1, drawable.good_morning_pack2, drawable.mustache_pack, drawable.smiley_pack, drawable.spectacles_pack1, drawable.spectacles_pack2 };
        this.packs = new ArrayList<StickerPack>();
        this.packIds = new String[] { "birthday1", "birthday2", "character1", "character2", "expression1", "expression2", "love1", "love2", "flower1", "tattoo1", "tattoo2", "animal", "cap", "crown1", "crown2", "feather", "fire", "fruits", "good_morning1", "good_morning2", "mustache", "smiley", "spectacles1", "spectacles2" };
        this.packTitles = new String[] { "Stickers Pack-1", "Stickers Pack-2", "Stickers Pack-3", "Stickers Pack-4", "Stickers Pack-5", "Stickers Pack-6", "Stickers Pack-7", "Stickers Pack-8", "Stickers Pack-9", "Stickers Pack-10", "Stickers Pack-11", "Stickers Pack-12", "Stickers Pack-13", "Stickers Pack-14", "Stickers Pack-15", "Stickers Pack-16", "Stickers Pack-17", "Stickers Pack-18", "Stickers Pack-19", "Stickers Pack-20", "Stickers Pack-21", "Stickers Pack-22", "Stickers Pack-23", "Stickers Pack-24" };
        this.birthdayUrls1 = new String[] { "https://cdn.example/packs/birthday_1/1.png", "https://cdn.example/packs/birthday_1/2.png", "https://cdn.example/packs/birthday_1/3.png", "https://cdn.example/packs/birthday_1/4.png", "https://cdn.example/packs/birthday_1/5.png", "https://cdn.example/packs/birthday_1/6.png" };
        this.birthdayUrls2 = new String[] { "https://cdn.example/packs/birthday_2/7.png", "https://cdn.example/packs/birthday_2/8.png", "https://cdn.example/packs/birthday_2/9.png", "https://cdn.example/packs/birthday_2/10.png", "https://cdn.example/packs/birthday_2/11.png", "https://cdn.example/packs/birthday_2/12.png" };
        this.characterUrls1 = new String[] { "https://cdn.example/packs/character/1.png", "https://cdn.example/packs/character/2.png", "https://cdn.example/packs/character/3.png", "https://cdn.example/packs/character/4.png", "https://cdn.example/packs/character/5.png", "https://cdn.example/packs/character/6.png" };
        // The second character pack has eight files, 7.png to 14.png, all of which must be present
        // before that pack counts as complete.
        this.characterUrls2 = new String[] { "https://cdn.example/packs/character_2/7.png", "https://cdn.example/packs/character_2/8.png", "https://cdn.example/packs/character_2/9.png", "https://cdn.example/packs/character_2/10.png", "https://cdn.example/packs/character_2/11.png", "https://cdn.example/packs/character_2/12.png", "https://cdn.example/packs/character_2/13.png", "https://cdn.example/packs/character_2/14.png" };
        this.expressionUrls1 = new String[] { "https://cdn.example/packs/expressions/1.png", "https://cdn.example/packs/expressions/2.png", "https://cdn.example/packs/expressions/3.png", "https://cdn.example/packs/expressions/4.png", "https://cdn.example/packs/expressions/5.png", "https://cdn.example/packs/expressions/6.png" };
        this.expressionUrls2 = new String[] { "https://cdn.example/packs/expressions_2/7.png", "https://cdn.example/packs/expressions_2/8.png", "https://cdn.example/packs/expressions_2/9.png", "https://cdn.example/packs/expressions_2/10.png", "https://cdn.example/packs/expressions_2/11.png", "https://cdn.example/packs/expressions_2/12.png" };
        this.flowerUrls = new String[] { "https://cdn.example/packs/flowers/1.png", "https://cdn.example/packs/flowers/2.png", "https://cdn.example/packs/flowers/3.png", "https://cdn.example/packs/flowers/4.png", "https://cdn.example/packs/flowers/5.png", "https://cdn.example/packs/flowers/6.png" };
        this.loveUrls1 = new String[] { "https://cdn.example/packs/love_1/1.png", "https://cdn.example/packs/love_1/2.png", "https://cdn.example/packs/love_1/3.png", "https://cdn.example/packs/love_1/4.png", "https://cdn.example/packs/love_1/5.png", "https://cdn.example/packs/love_1/6.png", "https://cdn.example/packs/love_1/7.png" };
        this.loveUrls2 = new String[] { "https://cdn.example/packs/love_2/8.png", "https://cdn.example/packs/love_2/9.png", "https://cdn.example/packs/love_2/10.png", "https://cdn.example/packs/love_2/11.png", "https://cdn.example/packs/love_2/12.png", "https://cdn.example/packs/love_2/13.png", "https://cdn.example/packs/love_2/14.png" };
        // Tattoo packs have ten files each; the second pack's names run from 11.png to 20.png, so
        // they never clash with the first pack's 1.png to 10.png.
        this.tattooUrls1 = new String[] { "https://cdn.example/packs/tattoo_1/1.png", "https://cdn.example/packs/tattoo_1/2.png", "https://cdn.example/packs/tattoo_1/3.png", "https://cdn.example/packs/tattoo_1/4.png", "https://cdn.example/packs/tattoo_1/5.png", "https://cdn.example/packs/tattoo_1/6.png", "https://cdn.example/packs/tattoo_1/7.png", "https://cdn.example/packs/tattoo_1/8.png", "https://cdn.example/packs/tattoo_1/9.png", "https://cdn.example/packs/tattoo_1/10.png" };
        this.tattooUrls2 = new String[] { "https://cdn.example/packs/tattoo_2/11.png", "https://cdn.example/packs/tattoo_2/12.png", "https://cdn.example/packs/tattoo_2/13.png", "https://cdn.example/packs/tattoo_2/14.png", "https://cdn.example/packs/tattoo_2/15.png", "https://cdn.example/packs/tattoo_2/16.png", "https://cdn.example/packs/tattoo_2/17.png", "https://cdn.example/packs/tattoo_2/18.png", "https://cdn.example/packs/tattoo_2/19.png", "https://cdn.example/packs/tattoo_2/20.png" };
        this.animalUrls = new String[] { "https://cdn.example/packs/animal/1.png", "https://cdn.example/packs/animal/2.png", "https://cdn.example/packs/animal/3.png", "https://cdn.example/packs/animal/4.png", "https://cdn.example/packs/animal/5.png", "https://cdn.example/packs/animal/6.png" };
        this.capUrls = new String[] { "https://cdn.example/packs/cap/1.png", "https://cdn.example/packs/cap/2.png", "https://cdn.example/packs/cap/3.png", "https://cdn.example/packs/cap/4.png", "https://cdn.example/packs/cap/5.png", "https://cdn.example/packs/cap/6.png" };
        // Crown pack 1 has eight files, 1.png to 8.png, and pack 2 has six, 9.png to 14.png, in
        // the same crown folder.
        this.crownUrls1 = new String[] { "https://cdn.example/packs/crowns/1.png", "https://cdn.example/packs/crowns/2.png", "https://cdn.example/packs/crowns/3.png", "https://cdn.example/packs/crowns/4.png", "https://cdn.example/packs/crowns/5.png", "https://cdn.example/packs/crowns/6.png", "https://cdn.example/packs/crowns/7.png", "https://cdn.example/packs/crowns/8.png" };
        this.crownUrls2 = new String[] { "https://cdn.example/packs/crowns_2/9.png", "https://cdn.example/packs/crowns_2/10.png", "https://cdn.example/packs/crowns_2/11.png", "https://cdn.example/packs/crowns_2/12.png", "https://cdn.example/packs/crowns_2/13.png", "https://cdn.example/packs/crowns_2/14.png" };
        this.featherUrls = new String[] { "https://cdn.example/packs/feather/1.png", "https://cdn.example/packs/feather/2.png", "https://cdn.example/packs/feather/3.png", "https://cdn.example/packs/feather/4.png", "https://cdn.example/packs/feather/5.png", "https://cdn.example/packs/feather/6.png" };
        this.fireUrls = new String[] { "https://cdn.example/packs/fire/1.png", "https://cdn.example/packs/fire/2.png", "https://cdn.example/packs/fire/3.png", "https://cdn.example/packs/fire/4.png", "https://cdn.example/packs/fire/5.png", "https://cdn.example/packs/fire/6.png" };
        this.fruitsUrls = new String[] { "https://cdn.example/packs/fruits/1.png", "https://cdn.example/packs/fruits/2.png", "https://cdn.example/packs/fruits/3.png", "https://cdn.example/packs/fruits/4.png", "https://cdn.example/packs/fruits/5.png", "https://cdn.example/packs/fruits/6.png" };
        this.goodMorningUrls1 = new String[] { "https://cdn.example/packs/good%20morning_1/1.png", "https://cdn.example/packs/good%20morning_1/2.png", "https://cdn.example/packs/good%20morning_1/3.png", "https://cdn.example/packs/good%20morning_1/4.png", "https://cdn.example/packs/good%20morning_1/5.png", "https://cdn.example/packs/good%20morning_1/6.png" };
        this.goodMorningUrls2 = new String[] { "https://cdn.example/packs/good%20morning_2/7.png", "https://cdn.example/packs/good%20morning_2/8.png", "https://cdn.example/packs/good%20morning_2/9.png", "https://cdn.example/packs/good%20morning_2/10.png", "https://cdn.example/packs/good%20morning_2/11.png", "https://cdn.example/packs/good%20morning_2/12.png" };
        this.mustacheUrls = new String[] { "https://cdn.example/packs/mustache/1.png", "https://cdn.example/packs/mustache/2.png", "https://cdn.example/packs/mustache/3.png", "https://cdn.example/packs/mustache/4.png", "https://cdn.example/packs/mustache/5.png", "https://cdn.example/packs/mustache/6.png" };
        // The smiley pack has eight files, and all of them must exist before the smiley family
        // drops out of packs.
        this.smileyUrls = new String[] { "https://cdn.example/packs/smiley/1.png", "https://cdn.example/packs/smiley/2.png", "https://cdn.example/packs/smiley/3.png", "https://cdn.example/packs/smiley/4.png", "https://cdn.example/packs/smiley/5.png", "https://cdn.example/packs/smiley/6.png", "https://cdn.example/packs/smiley/7.png", "https://cdn.example/packs/smiley/8.png" };
        this.spectaclesUrls1 = new String[] { "https://cdn.example/packs/spectacles_1/1.png", "https://cdn.example/packs/spectacles_1/2.png", "https://cdn.example/packs/spectacles_1/3.png", "https://cdn.example/packs/spectacles_1/4.png", "https://cdn.example/packs/spectacles_1/5.png", "https://cdn.example/packs/spectacles_1/6.png" };
        this.spectaclesUrls2 = new String[] { "https://cdn.example/packs/spectacles_2/7.png", "https://cdn.example/packs/spectacles_2/8.png", "https://cdn.example/packs/spectacles_2/9.png", "https://cdn.example/packs/spectacles_2/10.png", "https://cdn.example/packs/spectacles_2/11.png", "https://cdn.example/packs/spectacles_2/12.png" };
        // The three collections start empty. Being final, they are never replaced, only cleared or
        // added to.
        this.pendingUrls = new ArrayList<String>();
        this.installedPackFolders = new ArrayList<String>();
        this.fragmentsByPosition = new SparseArray<>();
    }
    
    // Queues only the first URL whose file is missing in the folder; an empty folder queues all of them.
    private void queueFirstMissingUrl(final String folderPath, final String[] urls) {
        try {
            // Clearing first lets callers treat a non-empty list as "this pack still lacks at
            // least one file".
            this.pendingUrls.clear();
            final File file = new File(folderPath);
            // A missing folder is created so it can be listed. It is removed again below if it
            // turns out empty.
            if (!file.exists()) {
                file.mkdirs();
            }
            // listFiles returns null when the path is not a readable directory. That case counts
            // as empty, so every URL is queued.
            final File[] listFiles = file.listFiles();
            int length;
            if (listFiles != null) {
                length = listFiles.length;
            }
            else {
                length = 0;
            }
            if (length != 0) {
                for (final String url : urls) {
                    // Takes the text after the last "/", so a URL ending in "/7.png" is compared
                    // as "7.png".
                    final String substring = url.substring(1 + url.lastIndexOf("/"));
                    boolean found = false;
                    // Linear scan of the folder for an exact, case-sensitive name match.
                    for (final File existing : listFiles) {
                        if (existing.getName().equals(substring)) {
                            found = true;
                            break;
                        }
                    }
                    // One missing file is enough, and the method returns with a single URL queued.
                    // Example: a folder holding 1.png to 6.png checked against the 7.png to 12.png
                    // array queues only the 7.png URL.
                    if (!found) {
                        this.pendingUrls.add(url);
                        return;
                    }
                }
                // Every file is present, so the list stays empty and the caller treats the pack as
                // complete.
                return;
            }
            // Reached only for an empty or unreadable folder. Deleting it means that checking a
            // pack never leaves an empty family folder behind for scanInstalledPacks to list.
            file.delete();
            Collections.addAll(this.pendingUrls, urls);
        }
        catch (Exception ex) {
            // An exception is only printed. Whatever was queued before it stays, and an empty list
            // reads as a complete pack to the caller.
            ex.printStackTrace();
        }
    }
    
    /**
     * Queues every URL whose file name is absent from the folder, keeping array order, for
     * DownloadPackTask to fetch. Unlike queueFirstMissingUrl it never stops early and never
     * deletes the folder. Example: a folder holding 1.png and 2.png checked against 1.png to 6.png
     * queues the URLs for 3.png to 6.png.
     */
    private void queueMissingUrls(final String folderPath, final String[] urls) {
        try {
            this.pendingUrls.clear();
            final File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            final File[] listFiles = file.listFiles();
            // An empty folder or a null listing queues the whole array.
            if (listFiles != null && listFiles.length != 0) {
                for (int length = urls.length, i = 0; i < length; ++i) {
                    final String url = urls[i];
                    // Same name rule as the other helper: the text after the last "/" is the file
                    // name expected in the folder.
                    final String substring = url.substring(1 + url.lastIndexOf("/"));
                    final int length2 = listFiles.length;
                    int found = 0;
                    for (int j = 0; j < length2; ++j) {
                        // Exact, case-sensitive comparison against the folder entry's name.
                        if (listFiles[j].getName().equals(substring)) {
                            found = 1;
                            break;
                        }
                    }
                    if (found == 0) {
                        this.pendingUrls.add(url);
                    }
                }
            }
            else {
                Collections.addAll(this.pendingUrls, urls);
            }
        }
        catch (Exception ex) {
            // An exception is only printed, and the list keeps whatever was queued before it.
            ex.printStackTrace();
        }
    }
    
    /**
     * Decodes drawable resource n scaled down by inSampleSize. After each OutOfMemoryError it
     * retries with a sample size two larger, so a call with 2 tries 2, then 4, then 6 and so on
     * until a decode fits. Any other exception gives null, which the caller stores as the
     * thumbnail. BitmapFactory rounds the sample size down to a power of two, so 6 decodes like 4.
     */
    private Bitmap decodeSampledResource(final int inSampleSize, final int n) {
        try {
            final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            // A sample size of 2 decodes half the width and half the height, about a quarter of
            // the pixels.
            bitmapFactoryOptions.inSampleSize = inSampleSize;
            return BitmapFactory.decodeResource(this.getResources(), n, bitmapFactoryOptions);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            return this.decodeSampledResource(inSampleSize + 2, n);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Builds a fresh adapter from installedPackFolders and packs and attaches it to viewPager. The
     * tab positions recorded here are what DownloadPackTask later uses to find and replace tabs.
     * LoadStickersTask.onPostExecute calls it after clearing fragmentsByPosition.
     */
    private void setupPages(final ViewPager viewPager) {
        this.pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager());
        // No installed family: the layout is just the general page and the download page, so the
        // first download replaces position 1.
        if (this.installedPackFolders.size() == 0) {
            final GeneralFragment instance = GeneralFragment.newInstance();
            this.pagerAdapter.addFragment(instance, "GENERAL");
            this.fragmentsByPosition.put(0, instance);
            // The DownloadFragment receives the packs list that LoadStickersTask filled before
            // this runs.
            final DownloadFragment downloadFragment = new DownloadFragment(this.packs);
            this.pagerAdapter.addFragment(downloadFragment, "DOWNLOAD");
            this.fragmentsByPosition.put(1, downloadFragment);
            this.downloadTabIndex = 1;
        }
        else {
            final GeneralFragment instance2 = GeneralFragment.newInstance();
            this.pagerAdapter.addFragment(instance2, "GENERAL");
            this.fragmentsByPosition.put(0, instance2);
            // each installed pack folder gets a tab right after the general one
            for (int i = 0; i < this.installedPackFolders.size(); ++i) {
                final String folder = this.installedPackFolders.get(i);
                switch (folder) {
                    case ".CrownStickers1": {
                        // Every case follows the same steps: the family flag guards against a
                        // second tab, the fragment comes from newInstance, and both the map entry
                        // and the family's tab index use i + 1, the folder's place in
                        // installedPackFolders plus one for the general tab. Example: for
                        // [".BirthdayStickers1", ".CapStickers1"], BIRTHDAY lands at 1 and CAP at
                        // 2.
                        if (!this.crownLoaded) {
                            this.crownLoaded = true;
                            final CrownFragment crownFragment = CrownFragment.newInstance();
                            this.pagerAdapter.addFragment(crownFragment, "CROWN");
                            this.fragmentsByPosition.put(i + 1, crownFragment);
                            this.crownTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".FruitsStickers1": {
                        if (!this.fruitsLoaded) {
                            this.fruitsLoaded = true;
                            final FruitsFragment fruitsFragment = FruitsFragment.newInstance();
                            this.pagerAdapter.addFragment(fruitsFragment, "FRUITS");
                            this.fragmentsByPosition.put(i + 1, fruitsFragment);
                            this.fruitsTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".SmileyStickers1": {
                        if (!this.smileyLoaded) {
                            this.smileyLoaded = true;
                            final SmileyFragment smileyFragment = SmileyFragment.newInstance();
                            this.pagerAdapter.addFragment(smileyFragment, "SMILEY");
                            this.fragmentsByPosition.put(i + 1, smileyFragment);
                            this.smileyTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".CapStickers1": {
                        if (!this.capLoaded) {
                            this.capLoaded = true;
                            final CapStickerFragment capFragment = CapStickerFragment.newInstance();
                            this.pagerAdapter.addFragment(capFragment, "CAP");
                            this.fragmentsByPosition.put(i + 1, capFragment);
                            this.capTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".CharacterStickers1": {
                        if (!this.characterLoaded) {
                            this.characterLoaded = true;
                            final CharacterStickerFragment characterFragment = CharacterStickerFragment.newInstance();
                            this.pagerAdapter.addFragment(characterFragment, "CHARACTER");
                            this.fragmentsByPosition.put(i + 1, characterFragment);
                            this.characterTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".MustacheStickers1": {
                        // The mustache family is shown by StickerFragment under the title
                        // MUSTACHE, and DownloadPackTask casts its tab back to StickerFragment.
                        if (!this.mustacheLoaded) {
                            this.mustacheLoaded = true;
                            final StickerFragment mustacheFragment = StickerFragment.newInstance();
                            this.pagerAdapter.addFragment(mustacheFragment, "MUSTACHE");
                            this.fragmentsByPosition.put(i + 1, mustacheFragment);
                            this.mustacheTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".SpectaclesStickers1": {
                        if (!this.spectaclesLoaded) {
                            this.spectaclesLoaded = true;
                            final SpectaclesStickersFragment spectaclesFragment = SpectaclesStickersFragment.newInstance();
                            this.pagerAdapter.addFragment(spectaclesFragment, "SPECTACLES");
                            this.fragmentsByPosition.put(i + 1, spectaclesFragment);
                            this.spectaclesTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".TattooStickers1": {
                        if (!this.tattooLoaded) {
                            this.tattooLoaded = true;
                            final TattooFragment tattooFragment = TattooFragment.newInstance();
                            this.pagerAdapter.addFragment(tattooFragment, "TATTOO");
                            this.fragmentsByPosition.put(i + 1, tattooFragment);
                            this.tattooTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".FireStickers1": {
                        if (!this.fireLoaded) {
                            this.fireLoaded = true;
                            final FireStickersFragment fireFragment = FireStickersFragment.newInstance();
                            this.pagerAdapter.addFragment(fireFragment, "FIRE");
                            this.fragmentsByPosition.put(i + 1, fireFragment);
                            this.fireTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".ExpressionStickers1": {
                        if (!this.expressionLoaded) {
                            this.expressionLoaded = true;
                            final ExpressionFragment expressionFragment = ExpressionFragment.newInstance();
                            this.pagerAdapter.addFragment(expressionFragment, "EXPRESSION");
                            this.fragmentsByPosition.put(i + 1, expressionFragment);
                            this.expressionTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".GoodMorningStickers1": {
                        // The tab title "GOOD MORNING" contains a space. DownloadPackTask adds the
                        // same title when this family is downloaded later.
                        if (!this.goodMorningLoaded) {
                            this.goodMorningLoaded = true;
                            final GoodMorningFragment goodMorningFragment = GoodMorningFragment.newInstance();
                            this.pagerAdapter.addFragment(goodMorningFragment, "GOOD MORNING");
                            this.fragmentsByPosition.put(i + 1, goodMorningFragment);
                            this.goodMorningTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".LoveStickers1": {
                        if (!this.loveLoaded) {
                            this.loveLoaded = true;
                            final LoveStickerFragment loveFragment = LoveStickerFragment.newInstance();
                            this.pagerAdapter.addFragment(loveFragment, "LOVE");
                            this.fragmentsByPosition.put(i + 1, loveFragment);
                            this.loveTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".BirthdayStickers1": {
                        if (!this.birthdayLoaded) {
                            this.birthdayLoaded = true;
                            final BirthdayStickerFragment birthdayFragment = BirthdayStickerFragment.newInstance();
                            this.pagerAdapter.addFragment(birthdayFragment, "BIRTHDAY");
                            this.fragmentsByPosition.put(i + 1, birthdayFragment);
                            this.birthdayTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".FlowerStickers1": {
                        if (!this.flowerLoaded) {
                            this.flowerLoaded = true;
                            final FlowerFragment flowerFragment = FlowerFragment.newInstance();
                            this.pagerAdapter.addFragment(flowerFragment, "FLOWER");
                            this.fragmentsByPosition.put(i + 1, flowerFragment);
                            this.flowerTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".FeatherStickers1": {
                        if (!this.featherLoaded) {
                            this.featherLoaded = true;
                            final FeatherStickersFragment featherFragment = FeatherStickersFragment.newInstance();
                            this.pagerAdapter.addFragment(featherFragment, "FEATHER");
                            this.fragmentsByPosition.put(i + 1, featherFragment);
                            this.featherTabIndex = i + 1;
                        }
                        break;
                    }
                    case ".AnimalStickers1": {
                        if (!this.animalLoaded) {
                            this.animalLoaded = true;
                            final AnimalFragment animalFragment = AnimalFragment.newInstance();
                            this.pagerAdapter.addFragment(animalFragment, "ANIMAL");
                            this.fragmentsByPosition.put(i + 1, animalFragment);
                            this.animalTabIndex = i + 1;
                        }
                        break;
                    }
                    // A name that matches no case, for example one that differs only in letter
                    // case from a listed folder, adds no tab.
                    default:
                        break;
                }
            }
            // The download tab is left out only when every folder in packFolderNames was found
            // and no pack is left to offer.
            // Its position assumes each listed folder added exactly one tab before it.
            if (this.installedPackFolders.size() != this.packFolderNames.length || this.packs.size() != 0) {
                // Example: with all 16 folders found but birthday pack 2 incomplete, packs is not
                // empty, so DOWNLOAD still appears, at position 17. With all 16 complete, packs is
                // empty, the pager ends at the last family tab, and downloadTabIndex keeps its
                // previous value.
                final DownloadFragment downloadFragment2 = new DownloadFragment(this.packs);
                this.pagerAdapter.addFragment(downloadFragment2, "DOWNLOAD");
                this.fragmentsByPosition.put(this.installedPackFolders.size() + 1, downloadFragment2);
                this.downloadTabIndex = this.installedPackFolders.size() + 1;
            }
        }
        // The adapter is attached only after all pages are added. tabLayout is linked to the pager
        // afterwards, in LoadStickersTask.onPostExecute.
        viewPager.setAdapter(this.pagerAdapter);
    }
    
    /**
     * Prepares and shows progressDialog before a batch download: transparent background, the
     * download layout as content, 90% of the screen width and centered. The layout is inflated
     * again on every call, replacing the previous content view. DownloadPackTask.onPreExecute
     * calls it.
     */
    private void showDownloadDialog() {
        final int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        if (this.progressDialog.getWindow() != null) {
            // The transparent window background leaves only the inflated layout visible.
            this.progressDialog.getWindow().setBackgroundDrawableResource(color.transparent_color);
            // On API 30 and above, the status bar is hidden through the activity window's insets
            // controller. Older versions set FLAG_FULLSCREEN on the dialog's window.
            if (Build.VERSION.SDK_INT >= 30) {
                final WindowInsetsController insetsController = this.getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars());
                }
            }
            else {
                this.progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // Inflated without a parent, so the layout's root size settings are not applied. The
        // window attributes set below give the size instead.
        final View inflate = LayoutInflater.from(this).inflate(layout.download_stickers_pack_dialog, null, false);
        this.progressDialog.setContentView(inflate);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // copyFrom starts from the dialog window's current attributes, so only the width and
        // gravity change.
        layoutParams.copyFrom(this.progressDialog.getWindow().getAttributes());
        // Example: a screen 1080 pixels wide gives (int)(0.9 * 1080) = 972 pixels.
        layoutParams.width = (int)(0.9f * widthPixels);
        // 17 is Gravity.CENTER, which centers the dialog both horizontally and vertically.
        layoutParams.gravity = 17;
        this.progressDialog.getWindow().setAttributes(layoutParams);
        // Showing is skipped when the dialog is already visible or the activity is finishing, so
        // no dialog window is attached to an activity that is going away.
        if (this.progressDialog != null && !this.progressDialog.isShowing() && !this.isFinishing()) {
            this.progressDialog.show();
        }
    }
    
    /**
     * For one family folder name, adds a StickerPack to packs for every pack of that family that
     * still lacks a file, using queueFirstMissingUrl as the check. Two-pack families check pack 1
     * before pack 2, and either, both or neither may be added. The path set on each pack is the
     * key that onStickerSelected and DownloadPackTask switch on. An unknown name adds nothing.
     * LoadStickersTask calls it once per entry of packFolderNames.
     */
    public void loadPacksFor(final String folderName) {
        switch (folderName) {
            case ".SpectaclesStickers1": {
                // Spectacles: pack 1 (1.png to 6.png) is offered as "spectacles1" titled "Stickers
                // Pack-23"; pack 2 (7.png to 12.png) as "spectacles2" titled "Stickers Pack-24".
                this.queueFirstMissingUrl(this.spectaclesDir, this.spectaclesUrls1);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack = new StickerPack();
                    // The thumbnail is decoded at full size from the bundled drawable.
                    stickerPack.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.spectacles_pack1));
                    stickerPack.setPath("spectacles1");
                    stickerPack.setTitle("Stickers Pack-23");
                    this.packs.add(stickerPack);
                }
                // The second check uses the same folder. pendingUrls was cleared by the call, so
                // the size test below reflects pack 2 only. Example: a folder holding 1.png to
                // 6.png passes pack 1 and adds only "spectacles2".
                this.queueFirstMissingUrl(this.spectaclesDir, this.spectaclesUrls2);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack2 = new StickerPack();
                    stickerPack2.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.spectacles_pack2));
                    stickerPack2.setPath("spectacles2");
                    stickerPack2.setTitle("Stickers Pack-24");
                    this.packs.add(stickerPack2);
                    break;
                }
                break;
            }
            case ".TattooStickers1": {
                // Tattoo: ten files per pack, offered as "tattoo1" ("Stickers Pack-10") and
                // "tattoo2" ("Stickers Pack-11"), both stored in tattooDir.
                this.queueFirstMissingUrl(this.tattooDir, this.tattooUrls1);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack3 = new StickerPack();
                    stickerPack3.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.tattoo_pack1));
                    stickerPack3.setPath("tattoo1");
                    stickerPack3.setTitle("Stickers Pack-10");
                    this.packs.add(stickerPack3);
                }
                this.queueFirstMissingUrl(this.tattooDir, this.tattooUrls2);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack4 = new StickerPack();
                    stickerPack4.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.tattoo_pack2));
                    stickerPack4.setPath("tattoo2");
                    stickerPack4.setTitle("Stickers Pack-11");
                    this.packs.add(stickerPack4);
                    break;
                }
                break;
            }
            case ".AnimalStickers1": {
                // Single-pack family: one check, offered as "animal". If the folder is empty, the
                // check deletes it.
                this.queueFirstMissingUrl(this.animalDir, this.animalUrls);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack5 = new StickerPack();
                    stickerPack5.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.animal_pack));
                    stickerPack5.setPath("animal");
                    stickerPack5.setTitle("Stickers Pack-12");
                    this.packs.add(stickerPack5);
                    break;
                }
                break;
            }
            case ".BirthdayStickers1": {
                // Birthday: "birthday1" covers 1.png to 6.png and "birthday2" covers 7.png to
                // 12.png, titled "Stickers Pack-1" and "Stickers Pack-2".
                this.queueFirstMissingUrl(this.birthdayDir, this.birthdayUrls1);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack6 = new StickerPack();
                    stickerPack6.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.birthday_pack1));
                    stickerPack6.setPath("birthday1");
                    stickerPack6.setTitle("Stickers Pack-1");
                    this.packs.add(stickerPack6);
                }
                this.queueFirstMissingUrl(this.birthdayDir, this.birthdayUrls2);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack7 = new StickerPack();
                    stickerPack7.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.birthday_pack2));
                    stickerPack7.setPath("birthday2");
                    stickerPack7.setTitle("Stickers Pack-2");
                    this.packs.add(stickerPack7);
                    break;
                }
                break;
            }
            case ".CapStickers1": {
                // Single-pack family: one check of capDir against its six files, offered as "cap".
                this.queueFirstMissingUrl(this.capDir, this.capUrls);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack8 = new StickerPack();
                    stickerPack8.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.cap_pack));
                    stickerPack8.setPath("cap");
                    stickerPack8.setTitle("Stickers Pack-13");
                    this.packs.add(stickerPack8);
                    break;
                }
                break;
            }
            case ".CharacterStickers1": {
                // Character: pack 1 has six files and pack 2 has eight, offered as "character1"
                // and "character2".
                this.queueFirstMissingUrl(this.characterDir, this.characterUrls1);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack9 = new StickerPack();
                    stickerPack9.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.character_pack1));
                    stickerPack9.setPath("character1");
                    stickerPack9.setTitle("Stickers Pack-3");
                    this.packs.add(stickerPack9);
                }
                this.queueFirstMissingUrl(this.characterDir, this.characterUrls2);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack10 = new StickerPack();
                    stickerPack10.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.character_pack2));
                    stickerPack10.setPath("character2");
                    stickerPack10.setTitle("Stickers Pack-4");
                    this.packs.add(stickerPack10);
                    break;
                }
                break;
            }
            case ".CrownStickers1": {
                // Crown: pack 1 has eight files and pack 2 six, offered as "crown1" and "crown2"
                // with titles 14 and 15.
                this.queueFirstMissingUrl(this.crownDir, this.crownUrls1);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack11 = new StickerPack();
                    stickerPack11.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.crown_pack1));
                    stickerPack11.setPath("crown1");
                    stickerPack11.setTitle("Stickers Pack-14");
                    this.packs.add(stickerPack11);
                }
                this.queueFirstMissingUrl(this.crownDir, this.crownUrls2);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack12 = new StickerPack();
                    stickerPack12.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.crown_pack2));
                    stickerPack12.setPath("crown2");
                    stickerPack12.setTitle("Stickers Pack-15");
                    this.packs.add(stickerPack12);
                    break;
                }
                break;
            }
            case ".ExpressionStickers1": {
                // Expression: two six-file packs in expressionDir, offered as "expression1" and
                // "expression2".
                this.queueFirstMissingUrl(this.expressionDir, this.expressionUrls1);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack13 = new StickerPack();
                    stickerPack13.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.expression_pack1));
                    stickerPack13.setPath("expression1");
                    stickerPack13.setTitle("Stickers Pack-5");
                    this.packs.add(stickerPack13);
                }
                this.queueFirstMissingUrl(this.expressionDir, this.expressionUrls2);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack14 = new StickerPack();
                    stickerPack14.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.expression_pack2));
                    stickerPack14.setPath("expression2");
                    stickerPack14.setTitle("Stickers Pack-6");
                    this.packs.add(stickerPack14);
                    break;
                }
                break;
            }
            case ".FeatherStickers1": {
                // Single-pack family, offered as "feather" with title 16.
                this.queueFirstMissingUrl(this.featherDir, this.featherUrls);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack15 = new StickerPack();
                    stickerPack15.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.feather_pack));
                    stickerPack15.setPath("feather");
                    stickerPack15.setTitle("Stickers Pack-16");
                    this.packs.add(stickerPack15);
                    break;
                }
                break;
            }
            case ".FireStickers1": {
                // Single-pack family, offered as "fire" with title 17.
                this.queueFirstMissingUrl(this.fireDir, this.fireUrls);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack16 = new StickerPack();
                    stickerPack16.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.fire_pack));
                    stickerPack16.setPath("fire");
                    stickerPack16.setTitle("Stickers Pack-17");
                    this.packs.add(stickerPack16);
                    break;
                }
                break;
            }
            case ".FlowerStickers1": {
                // The only flower pack still uses the path "flower1", which is the key
                // onStickerSelected and DownloadPackTask expect for it.
                this.queueFirstMissingUrl(this.flowerDir, this.flowerUrls);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack17 = new StickerPack();
                    stickerPack17.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.flower_pack));
                    stickerPack17.setPath("flower1");
                    stickerPack17.setTitle("Stickers Pack-7");
                    this.packs.add(stickerPack17);
                    break;
                }
                break;
            }
            case ".FruitsStickers1": {
                // Single-pack family whose path is "fruits" while its thumbnail drawable is
                // fruit_pack.
                this.queueFirstMissingUrl(this.fruitsDir, this.fruitsUrls);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack18 = new StickerPack();
                    stickerPack18.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.fruit_pack));
                    stickerPack18.setPath("fruits");
                    stickerPack18.setTitle("Stickers Pack-18");
                    this.packs.add(stickerPack18);
                    break;
                }
                break;
            }
            case ".GoodMorningStickers1": {
                // Good morning: two six-file packs in goodMorningDir, offered as "good_morning1"
                // and "good_morning2".
                this.queueFirstMissingUrl(this.goodMorningDir, this.goodMorningUrls1);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack19 = new StickerPack();
                    stickerPack19.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.good_morning_pack1));
                    stickerPack19.setPath("good_morning1");
                    stickerPack19.setTitle("Stickers Pack-19");
                    this.packs.add(stickerPack19);
                }
                this.queueFirstMissingUrl(this.goodMorningDir, this.goodMorningUrls2);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack20 = new StickerPack();
                    stickerPack20.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.good_morning_pack2));
                    stickerPack20.setPath("good_morning2");
                    stickerPack20.setTitle("Stickers Pack-20");
                    this.packs.add(stickerPack20);
                    break;
                }
                break;
            }
            case ".LoveStickers1": {
                // Love: seven files per pack, 1.png to 7.png and 8.png to 14.png, offered as
                // "love1" and "love2".
                this.queueFirstMissingUrl(this.loveDir, this.loveUrls1);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack21 = new StickerPack();
                    stickerPack21.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.love_pack1));
                    stickerPack21.setPath("love1");
                    stickerPack21.setTitle("Stickers Pack-8");
                    this.packs.add(stickerPack21);
                }
                this.queueFirstMissingUrl(this.loveDir, this.loveUrls2);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack22 = new StickerPack();
                    stickerPack22.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.love_pack2));
                    stickerPack22.setPath("love2");
                    stickerPack22.setTitle("Stickers Pack-9");
                    this.packs.add(stickerPack22);
                    break;
                }
                break;
            }
            case ".MustacheStickers1": {
                // Single-pack family, offered as "mustache" with title 21.
                this.queueFirstMissingUrl(this.mustacheDir, this.mustacheUrls);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack23 = new StickerPack();
                    stickerPack23.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.mustache_pack));
                    stickerPack23.setPath("mustache");
                    stickerPack23.setTitle("Stickers Pack-21");
                    this.packs.add(stickerPack23);
                    break;
                }
                break;
            }
            case ".SmileyStickers1": {
                // Single-pack family of eight files, offered as "smiley" with title 22.
                this.queueFirstMissingUrl(this.smileyDir, this.smileyUrls);
                if (this.pendingUrls.size() > 0) {
                    final StickerPack stickerPack24 = new StickerPack();
                    stickerPack24.setThumbnail(BitmapFactory.decodeResource(this.getResources(), drawable.smiley_pack));
                    stickerPack24.setPath("smiley");
                    stickerPack24.setTitle("Stickers Pack-22");
                    this.packs.add(stickerPack24);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Rebuilds installedPackFolders from the entries of stickersRootDir and creates the root
     * folder if it is absent. Entries are sorted with FileNameComparator first, so the list order,
     * and with it the tab order in setupPages, follows that comparator. stickersRootDir must
     * already be set by onCreate.
     */
    public void scanInstalledPacks() {
        this.installedPackFolders.clear();
        final File file = new File(this.stickersRootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A null listing of an unreadable root leaves the list empty, the same as a new root.
        final File[] listFiles = file.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            Arrays.sort(listFiles, FileNameComparator.INSTANCE);
            for (final File file2 : listFiles) {
                final String name = file2.getName();
                // Keeps names longer than nine characters that end in "Stickers1" in any letter
                // case. Directories and plain files are treated alike. Example: ".CapStickers1"
                // (13 characters) passes, while a bare "Stickers1" (9 characters) does not.
                if (name.length() > 9 && name.substring(name.length() - 9).equalsIgnoreCase("Stickers1")) {
                    this.installedPackFolders.add(file2.getName());
                }
            }
        }
    }
    
    /**
     * Looks up the fragment recorded for an adapter position. SparseArray.get returns null for a
     * position never put or since removed, and callers cast the result directly.
     */
    public Fragment getFragmentAt(final int position) {
        return this.fragmentsByPosition.get(position);
    }
    
    /**
     * Returns the chosen sticker to the caller with RESULT_OK: the tab name under
     * "fromWhichTab", the position under "clickPosition" and the file path under "path". The
     * activity then closes. Exceptions are only printed.
     */
    @Override
    public void onStickerClick(final String dir, final int position, final String path) {
        try {
            final Intent intent = new Intent();
            intent.putExtra("fromWhichTab", dir);
            intent.putExtra("clickPosition", position);
            intent.putExtra("path", path);
            this.setResult(RESULT_OK, intent);
            // finish comes after setResult, so the caller receives the extras set above.
            this.finish();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Starts the download of one pack chosen in DownloadFragment. It records the pack and its key,
     * clears downloadFailed, points currentDir at the family folder and creates it, queues that
     * pack's missing files and runs DownloadPackTask. A key that matches neither switch leaves
     * currentDir and pendingUrls as earlier calls left them when the task starts.
     */
    @Override
    public void onStickerSelected(final int n, final StickerPack pendingPack, final String currentPackKey) {
        this.pendingPack = pendingPack;
        this.currentPackKey = currentPackKey;
        this.downloadFailed = false;
        // Both keys of a two-pack family map to the same folder; for example "love1" and "love2"
        // both write into loveDir.
        switch (currentPackKey) {
            case "spectacles2": {
                this.currentDir = new File(this.spectaclesDir);
                // mkdirs makes sure the folder exists even if queueFirstMissingUrl deleted it as
                // empty during loading.
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "spectacles1": {
                this.currentDir = new File(this.spectaclesDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "mustache": {
                this.currentDir = new File(this.mustacheDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "good_morning1": {
                this.currentDir = new File(this.goodMorningDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "good_morning2": {
                this.currentDir = new File(this.goodMorningDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "character1": {
                this.currentDir = new File(this.characterDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "character2": {
                this.currentDir = new File(this.characterDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "tattoo1": {
                this.currentDir = new File(this.tattooDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "tattoo2": {
                this.currentDir = new File(this.tattooDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "fire": {
                this.currentDir = new File(this.fireDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "expression1": {
                this.currentDir = new File(this.expressionDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "expression2": {
                this.currentDir = new File(this.expressionDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "flower1": {
                this.currentDir = new File(this.flowerDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "feather": {
                this.currentDir = new File(this.featherDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "crown1": {
                this.currentDir = new File(this.crownDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "crown2": {
                this.currentDir = new File(this.crownDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "cap": {
                this.currentDir = new File(this.capDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "animal": {
                this.currentDir = new File(this.animalDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "birthday2": {
                this.currentDir = new File(this.birthdayDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "birthday1": {
                this.currentDir = new File(this.birthdayDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "fruits": {
                this.currentDir = new File(this.fruitsDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "smiley": {
                this.currentDir = new File(this.smileyDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "love1": {
                this.currentDir = new File(this.loveDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
            case "love2": {
                this.currentDir = new File(this.loveDir);
                if (!this.currentDir.exists()) {
                    this.currentDir.mkdirs();
                    break;
                }
                break;
            }
        }
        // The second switch picks the URL array of the exact pack, so only that pack's missing
        // files are queued. Example: "love2" with loveDir holding 1.png to 8.png queues the URLs
        // for 9.png to 14.png.
        switch (currentPackKey) {
            case "spectacles2": {
                this.queueMissingUrls(this.spectaclesDir, this.spectaclesUrls2);
                break;
            }
            case "spectacles1": {
                this.queueMissingUrls(this.spectaclesDir, this.spectaclesUrls1);
                break;
            }
            case "mustache": {
                this.queueMissingUrls(this.mustacheDir, this.mustacheUrls);
                break;
            }
            case "good_morning1": {
                this.queueMissingUrls(this.goodMorningDir, this.goodMorningUrls1);
                break;
            }
            case "good_morning2": {
                this.queueMissingUrls(this.goodMorningDir, this.goodMorningUrls2);
                break;
            }
            case "character1": {
                this.queueMissingUrls(this.characterDir, this.characterUrls1);
                break;
            }
            case "character2": {
                this.queueMissingUrls(this.characterDir, this.characterUrls2);
                break;
            }
            case "tattoo1": {
                this.queueMissingUrls(this.tattooDir, this.tattooUrls1);
                break;
            }
            case "tattoo2": {
                this.queueMissingUrls(this.tattooDir, this.tattooUrls2);
                break;
            }
            case "fire": {
                this.queueMissingUrls(this.fireDir, this.fireUrls);
                break;
            }
            case "expression1": {
                this.queueMissingUrls(this.expressionDir, this.expressionUrls1);
                break;
            }
            case "expression2": {
                this.queueMissingUrls(this.expressionDir, this.expressionUrls2);
                break;
            }
            case "flower1": {
                this.queueMissingUrls(this.flowerDir, this.flowerUrls);
                break;
            }
            case "feather": {
                this.queueMissingUrls(this.featherDir, this.featherUrls);
                break;
            }
            case "crown1": {
                this.queueMissingUrls(this.crownDir, this.crownUrls1);
                break;
            }
            case "crown2": {
                this.queueMissingUrls(this.crownDir, this.crownUrls2);
                break;
            }
            case "cap": {
                this.queueMissingUrls(this.capDir, this.capUrls);
                break;
            }
            case "animal": {
                this.queueMissingUrls(this.animalDir, this.animalUrls);
                break;
            }
            case "birthday2": {
                this.queueMissingUrls(this.birthdayDir, this.birthdayUrls2);
                break;
            }
            case "birthday1": {
                this.queueMissingUrls(this.birthdayDir, this.birthdayUrls1);
                break;
            }
            case "fruits": {
                this.queueMissingUrls(this.fruitsDir, this.fruitsUrls);
                break;
            }
            case "smiley": {
                this.queueMissingUrls(this.smileyDir, this.smileyUrls);
                break;
            }
            case "love1": {
                this.queueMissingUrls(this.loveDir, this.loveUrls1);
                break;
            }
            case "love2": {
                this.queueMissingUrls(this.loveDir, this.loveUrls2);
                break;
            }
        }
        // Each selection runs a new task object, which reads pendingUrls and currentDir as set
        // above.
        new DownloadPackTask().execute();
    }
    
    /**
     * Sets up the full-screen window, builds every folder path under getExternalFilesDir(null),
     * creates the progress dialog and starts LoadStickersTask. The order matters: the paths, pager
     * and tab layout must exist before the task scans and builds pages.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, so this comes first.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar for this activity.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(com.ralrodor.newyear.fireworks.R.layout.stickers_layout);
        // getExternalFilesDir can return null when shared storage is unavailable. The resulting
        // exception is caught and printed, and no pages are loaded.
        try {
            this.tabLayout = (TabLayout)this.findViewById(com.ralrodor.newyear.fireworks.R.id.tabs);
            // The root is the "Edit Photos And Videos" folder inside the app's external files
            // directory, and scanInstalledPacks lists it.
            this.stickersRootDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos";
            // Each family path ends with "/" and its last folder name equals an entry of
            // packFolderNames, which ties a scanned folder name back to its path.
            this.birthdayDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.BirthdayStickers1/";
            this.characterDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.CharacterStickers1/";
            this.expressionDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.ExpressionStickers1/";
            this.flowerDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.FlowerStickers1/";
            this.loveDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.LoveStickers1/";
            this.tattooDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.TattooStickers1/";
            this.animalDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.AnimalStickers1/";
            this.capDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.CapStickers1/";
            this.crownDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.CrownStickers1/";
            this.featherDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.FeatherStickers1/";
            this.fireDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.FireStickers1/";
            this.fruitsDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.FruitsStickers1/";
            this.goodMorningDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.GoodMorningStickers1/";
            this.mustacheDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.MustacheStickers1/";
            this.smileyDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.SmileyStickers1/";
            this.spectaclesDir = this.getExternalFilesDir((String)null).getAbsolutePath() + "/Edit Photos And Videos/.SpectaclesStickers1/";
            this.pager = (ViewPager)this.findViewById(com.ralrodor.newyear.fireworks.R.id.viewpager);
            (this.progressDialog = new Dialog(this, style.MaterialDialogSheet)).requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            // Started last, after every field it reads has been set.
            new LoadStickersTask().execute();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared after destroy so a second call does nothing.
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
    }
    
    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK. The activity finishes without setting a result, so the
        // caller gets RESULT_CANCELED, and the key is still passed on to super.
        if (n == 4) {
            this.finish();
        }
        return super.onKeyDown(n, keyEvent);
    }
    
    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // pager is null only when onCreate threw before finding it.
        if (this.pager != null) {
            // Restores the position saved under positionKey. Bundle.getInt gives 0 when the key is
            // absent.
            this.pager.setCurrentItem(bundle.getInt(StickersActivity.positionKey));
        }
    }
    
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // getSelectedTabPosition gives -1 when no tab is selected, and that value is stored as is.
        bundle.putInt(StickersActivity.positionKey, this.tabLayout.getSelectedTabPosition());
    }
    
    static {
        StickersActivity.positionKey = "POSITION";
    }
    
    /**
     * Prepares the pack list and then the pages. doInBackground fills installedPackFolders and
     * packs, and onPostExecute builds the pager from them. Its Bitmap result is always null.
     */
    private class LoadStickersTask extends BackgroundTask<String, Void, Bitmap>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected Bitmap doInBackground(final String s) throws Exception {
            // The scan comes first because the branch below depends on whether any family folder
            // exists.
            StickersActivity.this.scanInstalledPacks();
            if (StickersActivity.this.installedPackFolders.size() > 0) {
                final String[] folderNames = StickersActivity.this.packFolderNames;
                int i = 0;
                // Walks every family in packFolderNames order, installed or not. Whether or not
                // the inner search finds the name, loadPacksFor receives the same string, so every
                // family gets exactly one call. Example: with only ".CapStickers1" present, the
                // cap pack is offered only if a file is missing, while the other fifteen families
                // are offered in full.
                while (i < folderNames.length) {
                    final String folderName = folderNames[i];
                    int found = 0;
                    for (int j = 0; j < StickersActivity.this.installedPackFolders.size(); ++j) {
                        if (folderName.equals(StickersActivity.this.installedPackFolders.get(j))) {
                            final String installedFolder = StickersActivity.this.installedPackFolders.get(j);
                            StickersActivity.this.loadPacksFor(installedFolder);
                            found = 1;
                            break;
                        }
                    }
                    // Families without a folder are checked too. queueFirstMissingUrl finds an
                    // empty folder and queues everything, so all of their packs are offered.
                    if (found == 0) {
                        StickersActivity.this.loadPacksFor(folderName);
                    }
                    ++i;
                }
            }
            else {
                // No family folder at all: every one of the 24 packs is offered, taken by index
                // from packDrawables, packIds and packTitles.
                for (int k = 0; k < StickersActivity.this.packIds.length; ++k) {
                    final StickerPack stickerPack = new StickerPack();
                    try {
                        stickerPack.setThumbnail(BitmapFactory.decodeResource(StickersActivity.this.getResources(), StickersActivity.this.packDrawables[k]));
                    }
                    catch (OutOfMemoryError outOfMemoryError) {
                        // After an OutOfMemoryError on the full-size decode, the thumbnail is
                        // decoded at half width and height through decodeSampledResource, which
                        // keeps shrinking further until a decode fits.
                        stickerPack.setThumbnail(StickersActivity.this.decodeSampledResource(2, StickersActivity.this.packDrawables[k]));
                        outOfMemoryError.printStackTrace();
                    }
                    stickerPack.setPath(StickersActivity.this.packIds[k]);
                    stickerPack.setTitle(StickersActivity.this.packTitles[k]);
                    StickersActivity.this.packs.add(stickerPack);
                }
            }
            // The return value carries nothing, and onPostExecute ignores its argument.
            return null;
        }
        
        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            // Cleared because setupPages fills positions again from 0.
            StickersActivity.this.fragmentsByPosition.clear();
            StickersActivity.this.setupPages(StickersActivity.this.pager);
            // setupWithViewPager builds the tabs from the adapter's page titles, so it must follow
            // setupPages.
            StickersActivity.this.tabLayout.setupWithViewPager(StickersActivity.this.pager);
            // The tab bar becomes visible only once its tabs exist.
            StickersActivity.this.tabLayout.setVisibility(View.VISIBLE);
            // Every load starts on the GENERAL page at position 0.
            StickersActivity.this.pager.setCurrentItem(0);
        }
        
        /**
         * Errors from the background step are not shown to the user.
         */
        @Override
        protected void onError(final Exception ex) {
        }
    }
    
    /**
     * Downloads every URL in pendingUrls into currentDir while progressDialog is showing, then
     * updates the tabs. resultPath ends as the path of the last file saved, or null if none was
     * saved. Together with downloadFailed it gives onPostExecute three outcomes: full success,
     * partial success, or nothing saved.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadPackTask extends BackgroundTask<String, String, String>
    {
        /**
         * These fields persist across loop iterations and are set to null only in the constructor.
         */
        String resultPath;
        FileOutputStream output;
        HttpURLConnection connection;
        InputStream input;
        
        DownloadPackTask() {
            this.resultPath = null;
            this.output = null;
            this.connection = null;
            this.input = null;
        }
        
        @Override
        protected void onPreExecute() {
            // The dialog is shown before the first request is made.
            StickersActivity.this.showDownloadDialog();
        }
        
        @Override
        protected String doInBackground(final String s) throws Exception {
            // Files are fetched one at a time in queue order. A failed file does not stop the
            // remaining ones.
            for (int i = 0; i < StickersActivity.this.pendingUrls.size(); ++i) {
                File file = null;
                try {
                    // The connection comes from DownloadHosts.open applied to
                    // DownloadHosts.address of the URL string. getInputStream is where connection
                    // and response errors surface as exceptions, which the catch below handles.
                    this.connection = (HttpURLConnection)DownloadHosts.open(DownloadHosts.address(StickersActivity.this.pendingUrls.get(i)));
                    this.input = this.connection.getInputStream();
                    // getContentLength gives -1 when the server does not report a length.
                    final int contentLength = this.connection.getContentLength();
                    // The substring keeps the slash, for example "/7.png". java.io.File turns an
                    // absolute child name into a relative one, so the file is created inside
                    // currentDir as 7.png.
                    file = new File(StickersActivity.this.currentDir, StickersActivity.this.pendingUrls.get(i).substring(StickersActivity.this.pendingUrls.get(i).lastIndexOf('/')));
                    file.getParentFile().mkdirs();
                    // An existing file of that name is deleted so the new copy starts empty.
                    if (file.exists()) {
                        file.delete();
                    }
                    this.output = new FileOutputStream(file);
                    // Data is copied in 2 KB reads until read returns -1 at the end of the stream.
                    final byte[] buffer = new byte[2048];
                    long total = 0L;
                    while (true) {
                        final int read = this.input.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        total += read;
                        // Percentage of bytes read so far. With a length of 5000, the first
                        // 2048-byte read publishes 2048 * 100 / 5000 = 40, truncated from 40.96.
                        // The long arithmetic keeps total * 100 from overflowing on large files.
                        this.publishProgress("" + (int)(total * 100L / contentLength));
                        this.output.write(buffer, 0, read);
                    }
                    this.output.flush();
                    // Recorded only after the whole stream has been written, so only a complete
                    // file sets the result.
                    this.resultPath = file.getAbsolutePath();
                }
                catch (Exception ex) {
                    // On failure the file is removed, also one that had already received some
                    // bytes.
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    // A single failed file marks the whole batch as failed, and onPostExecute then
                    // keeps the pack in packs.
                    StickersActivity.this.downloadFailed = true;
                    ex.printStackTrace();
                }
                finally {
                    // The output is closed, the connection disconnected and the input closed. Each
                    // close error is only printed, so the loop carries on with the next URL.
                    if (this.output != null) {
                        try {
                            this.output.close();
                        }
                        catch (IOException ex5) {
                            ex5.printStackTrace();
                        }
                    }
                    if (this.connection != null) {
                        try {
                            this.connection.disconnect();
                        }
                        catch (Exception ex6) {
                            ex6.printStackTrace();
                        }
                    }
                    if (this.input != null) {
                        try {
                            this.input.close();
                        }
                        catch (IOException ex7) {
                            ex7.printStackTrace();
                        }
                    }
                }
            }
            // Example: three files where the second fails give the third file's path with
            // downloadFailed true, so the pack stays offered and a retry toast appears. When every
            // file fails, or nothing was queued, the result is null.
            return this.resultPath;
        }
        
        @Override
        protected void onPostExecute(final String savedPath) {
            // The dialog is dismissed first in every outcome.
            if (StickersActivity.this.progressDialog != null && StickersActivity.this.progressDialog.isShowing()) {
                StickersActivity.this.progressDialog.dismiss();
            }
            // A non-null path means at least one file was saved.
            if (savedPath != null) {
                if (!StickersActivity.this.downloadFailed) {
                    // Only a full success removes the pack. DOWNLOAD tabs created afterwards
                    // receive the shorter list.
                    StickersActivity.this.packs.remove(StickersActivity.this.pendingPack);
                }
                else {
                    // On a partial download the pack stays offered, and the family tab is still
                    // created or reloaded below.
                    Toast.makeText(StickersActivity.this.getApplicationContext(), "Network Interrupted,Try again", Toast.LENGTH_SHORT).show();
                }
                // a newly downloaded pack replaces the download tab with its own tab and re-adds the download tab after it
                switch (StickersActivity.this.currentPackKey) {
                    // spectacles1 and spectacles2 share spectaclesLoaded: whichever finishes first
                    // creates the SPECTACLES tab, and a later one selects and reloads that tab
                    // through reloadStickers.
                    case "spectacles2": {
                        if (!StickersActivity.this.spectaclesLoaded) {
                            // The replacement steps are the same in every case. The
                            // DownloadFragment at downloadTabIndex leaves both the map and the
                            // adapter, the family tab is added and recorded at that same position,
                            // and a fresh DOWNLOAD tab is recorded at the next one. Example:
                            // GENERAL 0 and DOWNLOAD 1 become GENERAL 0, SPECTACLES 1 and DOWNLOAD
                            // 2, and downloadTabIndex becomes 2.
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.spectaclesLoaded = true;
                            final SpectaclesStickersFragment spectacles = new SpectaclesStickersFragment();
                            StickersActivity.this.pagerAdapter.addFragment(spectacles, "SPECTACLES");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, spectacles);
                            StickersActivity.this.spectaclesTabIndex = StickersActivity.this.downloadTabIndex;
                            // Selecting the new tab is posted to the main looper with a 100 ms
                            // delay instead of happening directly. It reads spectaclesTabIndex
                            // when it runs, not when it is posted.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.spectaclesTabIndex);
                                }
                            }, 100L);
                            // The new DownloadFragment receives the current packs, which no longer
                            // hold pendingPack after a full success.
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            // Moving the index makes the next download and the removal check after
                            // the switch address the new DOWNLOAD tab.
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        // The family already has a tab: it is selected, its fragment rereads the
                        // folder, and the DOWNLOAD list is refreshed while packs remain.
                        if (StickersActivity.this.spectaclesTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.spectaclesTabIndex);
                            ((SpectaclesStickersFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.spectaclesTabIndex)).reloadStickers();
                            // The refresh is skipped when packs is empty, because the DOWNLOAD tab
                            // is removed after the switch in that case.
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Same steps as "spectacles2", sharing spectaclesLoaded and spectaclesTabIndex
                    // with it.
                    case "spectacles1": {
                        if (!StickersActivity.this.spectaclesLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.spectaclesLoaded = true;
                            final SpectaclesStickersFragment spectacles2 = new SpectaclesStickersFragment();
                            StickersActivity.this.pagerAdapter.addFragment(spectacles2, "SPECTACLES");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, spectacles2);
                            StickersActivity.this.spectaclesTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.spectaclesTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.spectaclesTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.spectaclesTabIndex);
                            ((SpectaclesStickersFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.spectaclesTabIndex)).reloadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Mustache has one pack. Its tab is a StickerFragment, and an existing tab is
                    // refreshed through loadStickers.
                    case "mustache": {
                        if (!StickersActivity.this.mustacheLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.mustacheLoaded = true;
                            final StickerFragment mustache = new StickerFragment();
                            StickersActivity.this.pagerAdapter.addFragment(mustache, "MUSTACHE");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, mustache);
                            StickersActivity.this.mustacheTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.mustacheTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.mustacheTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.mustacheTabIndex);
                            ((StickerFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.mustacheTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // good_morning1 and good_morning2 share goodMorningLoaded, so only the first
                    // finished download adds the GOOD MORNING tab.
                    case "good_morning1": {
                        if (!StickersActivity.this.goodMorningLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.goodMorningLoaded = true;
                            final GoodMorningFragment goodMorningFragment = new GoodMorningFragment();
                            StickersActivity.this.pagerAdapter.addFragment(goodMorningFragment, "GOOD MORNING");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, goodMorningFragment);
                            StickersActivity.this.goodMorningTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.goodMorningTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.goodMorningTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.goodMorningTabIndex);
                            ((GoodMorningFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.goodMorningTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Same steps as "good_morning1", reloading the existing tab through
                    // loadStickers.
                    case "good_morning2": {
                        if (!StickersActivity.this.goodMorningLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.goodMorningLoaded = true;
                            final GoodMorningFragment goodMorningFragment2 = new GoodMorningFragment();
                            StickersActivity.this.pagerAdapter.addFragment(goodMorningFragment2, "GOOD MORNING");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, goodMorningFragment2);
                            StickersActivity.this.goodMorningTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.goodMorningTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.goodMorningTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.goodMorningTabIndex);
                            ((GoodMorningFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.goodMorningTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // character1 and character2 share characterLoaded and characterTabIndex, so
                    // both packs end up in one CHARACTER tab.
                    case "character1": {
                        if (!StickersActivity.this.characterLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.characterLoaded = true;
                            final CharacterStickerFragment characterFragment = new CharacterStickerFragment();
                            StickersActivity.this.pagerAdapter.addFragment(characterFragment, "CHARACTER");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, characterFragment);
                            StickersActivity.this.characterTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.characterTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.characterTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.characterTabIndex);
                            ((CharacterStickerFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.characterTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Same steps as "character1". An existing tab rereads the shared folder
                    // through loadStickers.
                    case "character2": {
                        if (!StickersActivity.this.characterLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.characterLoaded = true;
                            final CharacterStickerFragment characterFragment2 = new CharacterStickerFragment();
                            StickersActivity.this.pagerAdapter.addFragment(characterFragment2, "CHARACTER");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, characterFragment2);
                            StickersActivity.this.characterTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.characterTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.characterTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.characterTabIndex);
                            ((CharacterStickerFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.characterTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // tattoo1 and tattoo2 share tattooLoaded, so the TATTOO tab is created once
                    // and later downloads reload it.
                    case "tattoo1": {
                        if (!StickersActivity.this.tattooLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.tattooLoaded = true;
                            final TattooFragment tattooFragment = new TattooFragment();
                            StickersActivity.this.pagerAdapter.addFragment(tattooFragment, "TATTOO");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, tattooFragment);
                            StickersActivity.this.tattooTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.tattooTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.tattooTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.tattooTabIndex);
                            ((TattooFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.tattooTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Same steps as "tattoo1", using tattooTabIndex to find the existing tab.
                    case "tattoo2": {
                        if (!StickersActivity.this.tattooLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.tattooLoaded = true;
                            final TattooFragment tattooFragment2 = new TattooFragment();
                            StickersActivity.this.pagerAdapter.addFragment(tattooFragment2, "TATTOO");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, tattooFragment2);
                            StickersActivity.this.tattooTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.tattooTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.tattooTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.tattooTabIndex);
                            ((TattooFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.tattooTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Fire has one pack. An existing FIRE tab is refreshed through reloadStickers.
                    case "fire": {
                        if (!StickersActivity.this.fireLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fireLoaded = true;
                            final FireStickersFragment fireFragment = new FireStickersFragment();
                            StickersActivity.this.pagerAdapter.addFragment(fireFragment, "FIRE");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, fireFragment);
                            StickersActivity.this.fireTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.fireTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.fireTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.fireTabIndex);
                            ((FireStickersFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.fireTabIndex)).reloadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // expression1 and expression2 share expressionLoaded. An existing tab is
                    // refreshed through reloadStickers.
                    case "expression1": {
                        if (!StickersActivity.this.expressionLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.expressionLoaded = true;
                            final ExpressionFragment expressionFragment = new ExpressionFragment();
                            StickersActivity.this.pagerAdapter.addFragment(expressionFragment, "EXPRESSION");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, expressionFragment);
                            StickersActivity.this.expressionTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.expressionTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.expressionTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.expressionTabIndex);
                            ((ExpressionFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.expressionTabIndex)).reloadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Same steps as "expression1", using expressionTabIndex.
                    case "expression2": {
                        if (!StickersActivity.this.expressionLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.expressionLoaded = true;
                            final ExpressionFragment expressionFragment2 = new ExpressionFragment();
                            StickersActivity.this.pagerAdapter.addFragment(expressionFragment2, "EXPRESSION");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, expressionFragment2);
                            StickersActivity.this.expressionTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.expressionTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.expressionTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.expressionTabIndex);
                            ((ExpressionFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.expressionTabIndex)).reloadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // The single flower pack arrives under the key "flower1". An existing FLOWER
                    // tab is refreshed through loadStickers.
                    case "flower1": {
                        if (!StickersActivity.this.flowerLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.flowerLoaded = true;
                            final FlowerFragment flowerFragment = new FlowerFragment();
                            StickersActivity.this.pagerAdapter.addFragment(flowerFragment, "FLOWER");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, flowerFragment);
                            StickersActivity.this.flowerTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.flowerTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.flowerTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.flowerTabIndex);
                            ((FlowerFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.flowerTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Feather has one pack. An existing FEATHER tab is refreshed through
                    // reloadStickers.
                    case "feather": {
                        if (!StickersActivity.this.featherLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.featherLoaded = true;
                            final FeatherStickersFragment featherFragment = new FeatherStickersFragment();
                            StickersActivity.this.pagerAdapter.addFragment(featherFragment, "FEATHER");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, featherFragment);
                            StickersActivity.this.featherTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.featherTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.featherTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.featherTabIndex);
                            ((FeatherStickersFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.featherTabIndex)).reloadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // crown1 and crown2 share crownLoaded. An existing CROWN tab is refreshed
                    // through reloadStickers.
                    case "crown1": {
                        if (!StickersActivity.this.crownLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.crownLoaded = true;
                            final CrownFragment crownFragment = new CrownFragment();
                            StickersActivity.this.pagerAdapter.addFragment(crownFragment, "CROWN");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, crownFragment);
                            StickersActivity.this.crownTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.crownTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.crownTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.crownTabIndex);
                            ((CrownFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.crownTabIndex)).reloadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Same steps as "crown1", using crownTabIndex.
                    case "crown2": {
                        if (!StickersActivity.this.crownLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.crownLoaded = true;
                            final CrownFragment crownFragment2 = new CrownFragment();
                            StickersActivity.this.pagerAdapter.addFragment(crownFragment2, "CROWN");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, crownFragment2);
                            StickersActivity.this.crownTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.crownTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.crownTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.crownTabIndex);
                            ((CrownFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.crownTabIndex)).reloadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Cap has one pack. An existing CAP tab is refreshed through loadStickers.
                    case "cap": {
                        if (!StickersActivity.this.capLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.capLoaded = true;
                            final CapStickerFragment capFragment = new CapStickerFragment();
                            StickersActivity.this.pagerAdapter.addFragment(capFragment, "CAP");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, capFragment);
                            StickersActivity.this.capTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.capTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.capTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.capTabIndex);
                            ((CapStickerFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.capTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Animal has one pack. An existing ANIMAL tab is refreshed through
                    // loadStickers.
                    case "animal": {
                        if (!StickersActivity.this.animalLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.animalLoaded = true;
                            final AnimalFragment animalFragment = new AnimalFragment();
                            StickersActivity.this.pagerAdapter.addFragment(animalFragment, "ANIMAL");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, animalFragment);
                            StickersActivity.this.animalTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.animalTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.animalTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.animalTabIndex);
                            ((AnimalFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.animalTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // birthday1 and birthday2 share birthdayLoaded, so both packs land in one
                    // BIRTHDAY tab.
                    case "birthday1": {
                        if (!StickersActivity.this.birthdayLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.birthdayLoaded = true;
                            final BirthdayStickerFragment birthdayFragment = new BirthdayStickerFragment();
                            StickersActivity.this.pagerAdapter.addFragment(birthdayFragment, "BIRTHDAY");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, birthdayFragment);
                            StickersActivity.this.birthdayTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.birthdayTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.birthdayTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.birthdayTabIndex);
                            ((BirthdayStickerFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.birthdayTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Same steps as "birthday1", using birthdayTabIndex.
                    case "birthday2": {
                        if (!StickersActivity.this.birthdayLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.birthdayLoaded = true;
                            final BirthdayStickerFragment birthdayFragment2 = new BirthdayStickerFragment();
                            StickersActivity.this.pagerAdapter.addFragment(birthdayFragment2, "BIRTHDAY");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, birthdayFragment2);
                            StickersActivity.this.birthdayTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.birthdayTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.birthdayTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.birthdayTabIndex);
                            ((BirthdayStickerFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.birthdayTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Fruits has one pack. An existing FRUITS tab is refreshed through
                    // loadStickers.
                    case "fruits": {
                        if (!StickersActivity.this.fruitsLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fruitsLoaded = true;
                            final FruitsFragment fruitsFragment = new FruitsFragment();
                            StickersActivity.this.pagerAdapter.addFragment(fruitsFragment, "FRUITS");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, fruitsFragment);
                            StickersActivity.this.fruitsTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.fruitsTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.fruitsTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.fruitsTabIndex);
                            ((FruitsFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.fruitsTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Smiley has one pack. An existing SMILEY tab is refreshed through
                    // reloadStickers.
                    case "smiley": {
                        if (!StickersActivity.this.smileyLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.smileyLoaded = true;
                            final SmileyFragment smileyFragment = new SmileyFragment();
                            StickersActivity.this.pagerAdapter.addFragment(smileyFragment, "SMILEY");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, smileyFragment);
                            StickersActivity.this.smileyTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.smileyTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.smileyTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.smileyTabIndex);
                            ((SmileyFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.smileyTabIndex)).reloadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // love1 and love2 share loveLoaded. An existing LOVE tab is refreshed through
                    // loadStickers.
                    case "love1": {
                        if (!StickersActivity.this.loveLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.loveLoaded = true;
                            final LoveStickerFragment loveFragment = new LoveStickerFragment();
                            StickersActivity.this.pagerAdapter.addFragment(loveFragment, "LOVE");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, loveFragment);
                            StickersActivity.this.loveTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.loveTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.loveTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.loveTabIndex);
                            ((LoveStickerFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.loveTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                    // Same steps as "love1", using loveTabIndex.
                    case "love2": {
                        if (!StickersActivity.this.loveLoaded) {
                            final DownloadFragment oldDownloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.pagerAdapter.removeFragment(oldDownloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                            StickersActivity.this.loveLoaded = true;
                            final LoveStickerFragment loveFragment2 = new LoveStickerFragment();
                            StickersActivity.this.pagerAdapter.addFragment(loveFragment2, "LOVE");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex, loveFragment2);
                            StickersActivity.this.loveTabIndex = StickersActivity.this.downloadTabIndex;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickersActivity.this.pager.setCurrentItem(StickersActivity.this.loveTabIndex);
                                }
                            }, 100L);
                            final DownloadFragment newDownloadFragment = new DownloadFragment(StickersActivity.this.packs);
                            StickersActivity.this.pagerAdapter.addFragment(newDownloadFragment, "DOWNLOAD");
                            StickersActivity.this.fragmentsByPosition.put(StickersActivity.this.downloadTabIndex + 1, newDownloadFragment);
                            ++StickersActivity.this.downloadTabIndex;
                            break;
                        }
                        if (StickersActivity.this.loveTabIndex != -1) {
                            StickersActivity.this.pager.setCurrentItem(StickersActivity.this.loveTabIndex);
                            ((LoveStickerFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.loveTabIndex)).loadStickers();
                            if (StickersActivity.this.packs.size() != 0) {
                                ((DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex)).refreshAdapter();
                            }
                        }
                        break;
                    }
                }
                // With no packs left to offer, the download tab is dropped from both the position
                // map and the adapter. This comes after the switch, which re-adds a download tab
                // after a pack's new tab.
                if (StickersActivity.this.packs.size() == 0) {
                    // Example: downloading the last offered pack empties packs, so the DOWNLOAD
                    // tab at downloadTabIndex is removed, whether the switch just added it or it
                    // already existed, and the family tab becomes the last page.
                    final DownloadFragment downloadFragment = (DownloadFragment)StickersActivity.this.getFragmentAt(StickersActivity.this.downloadTabIndex);
                    StickersActivity.this.fragmentsByPosition.remove(StickersActivity.this.downloadTabIndex);
                    StickersActivity.this.pagerAdapter.removeFragment(downloadFragment, "DOWNLOAD", StickersActivity.this.downloadTabIndex);
                }
            }
            else {
                // No file was saved, which includes an empty queue. Tabs and packs stay as they
                // were.
                Toast.makeText(StickersActivity.this.getApplicationContext(), "Please check network connection", Toast.LENGTH_SHORT).show();
            }
        }
        
        /**
         * Errors from the background step are not shown, and the dialog is not dismissed here.
         */
        @Override
        protected void onError(final Exception ex) {
        }
    }
}
