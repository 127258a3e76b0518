/*
 * Shows the photos passed in the "values" extra in a three-column grid whose order is read back
 * from the adapter, and lets entries be deleted or replaced. Edits made on other screens come back
 * through SelectionState static fields, addressed by clickedIndex and removeIndex. onResume turns
 * the images list into path arrays and a fresh ImageGridAdapter, and it is also called directly as
 * the rebuild step after edits. The done button runs startPreview, which sends images, a copied
 * audio asset path and arrangeMode to VideoMakerPreviewActivity.
 */
package com.ralrodor.newyear.fireworks.videomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.ads.AdsManager;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.MetaballDialog;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.videomaker.Video_related.Image;
import com.ralrodor.newyear.fireworks.videomaker.dynamicgrid.DynamicGridAdapter;
import com.ralrodor.newyear.fireworks.videomaker.dynamicgrid.DynamicGridView;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import app.themes.DisplayUtils;
import app.themes.SelectionState;

public class VideoMakerPhotoSelectionActivity extends AppCompatActivity {
    private MetaballDialog metaballDialog;
    /**
     * Shared with AnimatedClickListener, which plays it on the done button and hangs the
     * end-of-animation listener on it.
     */
    Animation anim;
    private DynamicGridView grid;
    /**
     * Mode 0 or 1 as handled here; read from and saved to the "arrange" preference and sent to the
     * preview as "image_pos". Newly inflated cells use FIT_CENTER in mode 1.
     */
    public int arrangeMode = 0;
    boolean arrangeFlag;
    ImageButton toolbarDone;
    private File audioFile;


    Button ori, sca;
    LinearLayout squareLayout, originalLayout;
    /**
     * Backing list of the current adapter; replaced in onResume and refilled in place after a
     * delete result.
     */
    private ArrayList<String> folder_paths;
    /**
     * Paths in grid order; its length, fixed in onResume, sets how many adapter items the sync
     * loops read.
     */
    private String[] imagepathdynamic;
    /**
     * Second copy of the paths, sized in onResume or after a delete; the crop branch of
     * onActivityResult syncs through it.
     */
    private String[] imagepathbackup;

    private ImageView view_anim;
    private ImageView view_anim1;
    /**
     * Fixed cache file that the crop result branch decodes from.
     */
    private File tempFile;

    private ImageGridAdapter imageAdapter;

    /**
     * Working list of entries; onResume builds the grid from each entry's title, and startPreview
     * sends the list itself.
     */
    private ArrayList<Image> images;
    private ArrayList<String> selectedImages = new ArrayList<>();

    /**
     * The container height is set to the adaptive banner height before any ad loads, so the space
     * is reserved. With no size, the container is hidden and no request is made.
     */
    private void loadBanner() {

        final AdSize adaptiveSize = EditPhotosVideosApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adaptiveSize != null) {
            ViewGroup.LayoutParams params = adContainer.getLayoutParams();
            params.height = adaptiveSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(params);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adView.setAdSize(adaptiveSize);
            // BannerAdListener inserts the AdView into the container only when an ad arrives.
            adView.setAdListener(new BannerAdListener(adContainer, adView));

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Swap callbacks are ignored; the order is read back from the adapter in startPreview and
     * onActivityResult instead.
     */
    private class ItemMoveListener implements DynamicGridView.ItemSwapListener {
        ItemMoveListener() {
        }

        @Override
        public void onPositionsChanged(int originalPosition, int newPosition) {
        }

        @Override
        public void onDragStarted(int originalPosition) {
        }
    }


    /**
     * Writes bitmap as a quality-100 JPEG named image<i>.jpg under the crop folder in the cache
     * directory and returns its absolute path. The bitmap must not be null and is recycled here,
     * so the caller must not use it afterwards. Example: i = 57 gives
     * .../.crop_images/image57.jpg.
     */
    private String saveCropBitmap(Bitmap bitmap, final int i) throws IOException {
        File file = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + "/.crop_images");
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(file, "image" + i + ".jpg");
        // An old file with the same index is deleted first, so a repeated index overwrites it.
        if (file2.exists()) {
            file2.delete();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file2);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        fileOutputStream.flush();
        fileOutputStream.close();
        return file2.getAbsolutePath();
    }


    /**
     * A long press starts the grid's edit mode on the pressed item; returning true consumes the
     * press so no item click follows.
     */
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            grid.startEditMode(position);
            return true;
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        ItemClickListener() {
        }


        /**
         * Records the tapped position; onResume uses it to decide which entry a returned
         * clickedPath replaces.
         */
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            SelectionState.clickedIndex = position;
        }
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_maker_photo_selection);
        try {
            anim = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
            metaballDialog = new MetaballDialog(this);

            grid = (DynamicGridView) findViewById(R.id.dynamic_grid);
            anim = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
            Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
            arrangeMode = 0;
            grid.setVisibility(View.VISIBLE);


            TextView txt = (TextView) findViewById(R.id.custom_text);

            toolbarDone = findViewById(R.id.toolbardone);
            ori = (Button) findViewById(R.id.original);
            sca = (Button) findViewById(R.id.scaled);
            squareLayout = (LinearLayout) findViewById(R.id.square_layout);
            originalLayout = (LinearLayout) findViewById(R.id.original_layout);
            view_anim = (ImageView) findViewById(R.id.view_anims);
            view_anim1 = (ImageView) findViewById(R.id.view_anims1);
            view_anim1.setVisibility(View.VISIBLE);

            Environment.getExternalStorageState();

            String filename = "temp_photo.jpg";
            tempFile = new File(StorageUtils.getCachedDirectory(getApplicationContext()), filename);

            /*Default_arrange*/

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

            SharedPreferences.Editor editor = sharedPref.edit();

            // Any value other than 0 or 1 matches neither branch and leaves the buttons in their
            // layout state.
            arrangeMode = sharedPref.getInt("arrange", 0);

            if (arrangeMode == 0) {


                originalLayout.setBackgroundResource(0);
                ori.setTextColor(getResources().getColor(R.color.my_color_3));
                sca.setTextColor(getResources().getColor(R.color.my_color_13));
                view_anim.setVisibility(View.INVISIBLE);
                view_anim1.setVisibility(View.VISIBLE);

            } else if (arrangeMode == 1) {

                squareLayout.setBackgroundResource(0);
                ori.setTextColor(getResources().getColor(R.color.my_color_13));
                view_anim.setVisibility(View.VISIBLE);
                view_anim1.setVisibility(View.INVISIBLE);
                grid.setVisibility(View.VISIBLE);
                sca.setTextColor(getResources().getColor(R.color.my_color_3));

            }
            // The done button saves arrangeMode and calls startPreview only once the shared
            // animation ends.
            toolbarDone.setOnClickListener(new AnimatedClickListener(this, editor));
            txt.setTypeface(Typeface.SERIF);

            // Cleared so onResume does not apply a stale replacement from an earlier screen.
            SelectionState.clickedTitle = "";
            SelectionState.clickedPath = "";

            // The launching intent must carry the path list under "values"; each path becomes an
            // Image whose title is that path.
            selectedImages = getIntent().getStringArrayListExtra("values");

            images = new ArrayList();
            for (String path : selectedImages) {
                Image item = new Image();
                item.setTitle(path);
                images.add(item);
            }
            this.grid.setOnDragListener(new ItemMoveListener());
            grid.setOnItemLongClickListener(new ItemLongClickListener());
            grid.setOnItemClickListener(new ItemClickListener());

            // Each drop ends edit mode, so the next drag needs another long press.
            grid.setOnDropListener(new DynamicGridView.OnDropListener() {
                @Override
                public void onDrop() {
                    grid.stopEditMode();

                }
            });
            // Re-setting the adapter after changing arrangeMode lets freshly inflated item views
            // pick up the mode in the GridItemHolder constructor.
            ori.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    arrangeMode = 0;
                    imageAdapter.notifyDataSetChanged();
                    grid.setAdapter(imageAdapter);
                    arrangeFlag = true;
                    grid.setVisibility(View.VISIBLE);
                    squareLayout.setBackgroundResource(0);
                    ori.setTextColor(getResources().getColor(R.color.my_color_3));

                    sca.setTextColor(getResources().getColor(R.color.my_color_13));
                    view_anim.setVisibility(View.INVISIBLE);
                    view_anim1.setVisibility(View.VISIBLE);

                    editor.putInt("arrange", 1).apply();

                }
            });
            sca.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    arrangeMode = 1;
                    imageAdapter.notifyDataSetChanged();
                    grid.setAdapter(imageAdapter);
                    arrangeFlag = false;
                    grid.setVisibility(View.VISIBLE);
                    view_anim.setVisibility(View.VISIBLE);
                    view_anim1.setVisibility(View.INVISIBLE);

                    originalLayout.setBackgroundResource(0);

                    sca.setTextColor(getResources().getColor(R.color.my_color_3));
                    ori.setTextColor(getResources().getColor(R.color.my_color_13));

                    editor.putInt("arrange", 0).apply();

                }
            });

            File file = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "audios");
            if (!file.exists()) {
                file.mkdirs();
            }

            // The millisecond timestamp gives each launch its own copy of the bundled ringtone;
            // its path goes to the preview as "audio_sample".
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
            audioFile = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "audios" + File.separator + "myaudio_" + timeStamp + ".mp3");
            AssetManager am = getAssets();
            InputStream is = null;
            try {
                is = am.open("ringtones/Fantasy.mp3");

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The asset is read fully into memory in 50-byte chunks and then written in one call.
            // If the asset cannot be opened, the read fails and is logged, and an empty file is
            // still written.
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[50];
            int count;
            try {
                while ((count = bis.read(buffer, 0, buffer.length)) != -1)
                    bos.write(buffer, 0, count);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                FileOutputStream fos = new FileOutputStream(audioFile);
                fos.write(bos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Ads are requested only when the app settings allow it; posting defers loadBanner to
            // a later pass of the UI thread.
            adContainer = findViewById(R.id.adContainerView);
            if (EditPhotosVideosApplication.getInstance().getSettings().canRequestAds()) {
                adContainer.post(this::loadBanner);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FrameLayout adContainer;
    AdView adView;


    /**
     * Grid adapter over the current path list; every cell is a square one third of the screen
     * wide, matching the three columns onResume passes.
     */
    public class ImageGridAdapter extends DynamicGridAdapter {
        private Activity activity;

        ImageGridAdapter(Context context, ArrayList<String> paths, int columnCount, Activity activity) {
            super(context, paths, columnCount);
            this.activity = activity;
            activity.getWindowManager().getDefaultDisplay().getHeight();
        }

        /**
         * A new view gets a GridItemHolder stored in its tag, and a recycled view reuses it. The
         * image and the delete target are rebound for every position.
         */
        public View getView(int position, View view, ViewGroup parent) {
            ImageGridAdapter.GridItemHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_grid, null);
                holder = new ImageGridAdapter.GridItemHolder(view);
                view.setTag(holder);
            } else {
                holder = ((ImageGridAdapter.GridItemHolder) view.getTag());
            }
            holder.bindImage(getItem(position).toString());
            holder.setDeleteListener(position);
            return view;
        }

        class GridItemHolder {

            ImageView itemImage;
            ImageView deleteImage;

            GridItemHolder(View view) {
                this.itemImage = (ImageView) view.findViewById(R.id.item_img);
                this.deleteImage = (ImageView) view.findViewById(R.id.grid_delete_img);

                // Runs only when a view is first inflated, so a mode change reaches cells through
                // new views rather than recycled ones.
                if (arrangeMode == 1) {
                    itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    arrangeFlag = false;
                    notifyDataSetChanged();

                }
            }

            void bindImage(String url) {
                // Example: a 1080-pixel-wide screen gives 360 by 360 cells.
                itemImage.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(activity) / 3, DisplayUtils.getScreenWidth(activity) / 3));
                Picasso.with(activity).load(new File(url)).into(itemImage);

            }

            /**
             * pos is the position the cell was last bound to, since getView resets the listener on
             * each bind.
             */
            public void setDeleteListener(int pos) {
                deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Syncs the adapter's current order into images before removing, so index
                        // pos refers to what is on screen. Example: with four photos, deleting the
                        // third removes index 2 and onResume rebuilds a three-item adapter.
                        for (int i = 0; i < imagepathdynamic.length; i++) {

                            imagepathdynamic[i] = String.valueOf(imageAdapter.getItem(i));
                        }
                        images.clear();
                        for (int i = 0; i < imagepathdynamic.length; i++) {

                            images.add(new Image(i, "", imagepathdynamic[i], false));
                        }
                        images.remove(pos);

                        // Here onResume acts as the rebuild step: new path arrays and a new
                        // adapter from images.
                        onResume();
                        notifyDataSetChanged();

                    }
                });
            }

        }

    }

    /**
     * Detaches and destroys the banner and dismisses the dialog if it is showing; errors are only
     * logged.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (metaballDialog != null && metaballDialog.isShowing()) {
                metaballDialog.dismiss();
                metaballDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the pending SelectionState edits, leaves edit mode, and copies the adapter's order
     * into images so the preview receives the arrangement on screen. The next screen opens only
     * after the interstitial flow calls onComplete. This activity then finishes, so back does not
     * return to it.
     */
    void startPreview() {
        SelectionState.clickedTitle = "";
        SelectionState.removeTitle = "";
        SelectionState.clickedPath = "";
        SelectionState.removePath = "";
        grid.stopEditMode();

        for (int i = 0; i < imagepathdynamic.length; i++) {
            imagepathdynamic[i] = String.valueOf(imageAdapter.getItem(i));
        }
        images.clear();
        for (int i = 0; i < imagepathdynamic.length; i++) {
            images.add(new Image(i, "", imagepathdynamic[i], false));
        }
        SelectionState.needsPreview = true;
        EditPhotosVideosApplication.getInstance().getAdsManager().showInterstitialAd(new AdsManager.AdLoadCallback() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(VideoMakerPhotoSelectionActivity.this, VideoMakerPreviewActivity.class);
                // images goes out under "values", the same key this screen reads its paths from,
                // but as Image entries rather than strings.
                intent.putExtra("values", images);
                intent.putExtra("audio_sample",audioFile.getAbsolutePath());
                intent.putExtra("image_pos", arrangeMode);
                startActivity(intent);
                finish();
            }
        }, 1);
    }


    /**
     * Request 242 with RESULT_OK syncs the order and rebuilds. Request 3 either deletes the
     * entry at removeIndex or swaps in a cropped image.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 242 && resultCode == RESULT_OK) {
            for (int i = 0; i < imagepathdynamic.length; i++) {
                imagepathdynamic[i] = String.valueOf(imageAdapter.getItem(i));
            }
            images.clear();
            for (int i = 0; i < imagepathdynamic.length; i++) {
                images.add(new Image(i, "", imagepathdynamic[i], false));
            }
            onResume();
        } else if (requestCode == 3 && data != null) {
            if (data.getBooleanExtra("delete", false)) {

                // removeIndex must point into images. This branch rebuilds the adapter directly,
                // and the onResume that follows a returned result resizes imagepathdynamic to
                // match.
                images.remove(SelectionState.removeIndex);
                imagepathbackup = new String[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    imagepathbackup[i] = images.get(i).title;

                }
                folder_paths.clear();
                Collections.addAll(folder_paths, imagepathbackup);
                imageAdapter = new ImageGridAdapter(this, folder_paths, 3, this);
                grid.setAdapter(imageAdapter);

            } else {

                // Syncs the on-screen order into images before the replacement is applied at
                // removeIndex.
                for (int i = 0; i < imagepathbackup.length; i++) {
                    imagepathbackup[i] = String.valueOf(imageAdapter.getItem(i));
                }

                images.clear();

                for (int i = 0; i < imagepathbackup.length; i++) {
                    images.add(new Image(i, "", imagepathbackup[i], false));
                }

                String img_backup = data.getStringExtra("image_backup-path");


                // The crop is decoded from tempFile; the extra only decides whether to read it.
                if (img_backup != null) {

                    Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getPath());

                    int min = 1;
                    int max = 1000;

                    Random r = new Random();
                    // nextInt(1000) gives 0 to 999, so result runs from 1 to 1000; for example, 0
                    // yields image1.jpg. A repeated number replaces the earlier file of that name.
                    int result = r.nextInt(max) + min;

                    try {
                        // Setting removePath queues the replacement, which onResume applies at
                        // removeIndex with removeTitle and then clears.
                        SelectionState.removePath = saveCropBitmap(bitmap, result);

                        onResume();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (grid.isEditMode()) {
            grid.stopEditMode();
        }
        SelectionState.clickedTitle = "";
        SelectionState.removeTitle = "";
        SelectionState.clickedPath = "";
        SelectionState.removePath = "";
        finish();

    }

    /**
     * Applies pending edits, then rebuilds all path copies and a fresh adapter from images. The
     * click replacement goes first, then the crop replacement; each clears its strings so it is
     * applied once. It is also called directly after deletes and results to refresh the grid.
     */
    protected void onResume() {
        super.onResume();

        if (!SelectionState.clickedPath.equals("")) {
            Image item2 = (Image) images.get(SelectionState.clickedIndex);


            // Keeps the entry's id and selected flag and swaps in the returned title and path.
            images.set(SelectionState.clickedIndex, new Image(item2.id, SelectionState.clickedTitle, SelectionState.clickedPath, item2.selected));
            SelectionState.clickedTitle = "";
            SelectionState.clickedPath = "";


        }
        if (!SelectionState.removePath.equals("")) {
            Image item2 = (Image) images.get(SelectionState.removeIndex);
            images.set(SelectionState.removeIndex, new Image(item2.id, SelectionState.removeTitle, SelectionState.removePath, item2.selected));
            SelectionState.removeTitle = "";
            SelectionState.removePath = "";



        }

        imagepathdynamic = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            imagepathdynamic[i] = images.get(i).title;

        }
        folder_paths = new ArrayList();
        folder_paths.clear();
        Collections.addAll(folder_paths, imagepathdynamic);
        // imageAdapter and the grid's adapter are set together, so they stay the same object.
        imageAdapter = new ImageGridAdapter(this, folder_paths, 3, this);
        grid.setAdapter(imageAdapter);

        imagepathbackup = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            imagepathbackup[i] = images.get(i).title;

        }
    }

    public void onStart() {
        super.onStart();

    }

    public void onStop() {
        super.onStop();

    }
}
