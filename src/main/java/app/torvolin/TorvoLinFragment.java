/*
 * Shows a two-column grid of beach photo frames. Bundled drawables come first, then frames already
 * downloaded into a cache directory, then remote frame addresses not yet cached, plus one
 * full-width native ad slot at index 10 when an ad is on hand or the network is up. onCreateView
 * sets up paths, sizes and the progress dialog, then startFrameLoad scans the cache in the
 * background and populateGrid rebuilds the shared items list and a new adapter. Tapping a bundled
 * or cached frame reports its index to the host, while tapping an uncached address runs
 * LoadBitmapTask, which saves a PNG into the cache and rebuilds the grid. The fields totalCount,
 * extraCount and adPosition are shared by binding, click handling and ad insertion, so they must
 * stay in step with items.
 */
package app.torvolin;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.DownloadHosts;
import com.ralrodor.newyear.fireworks.NetworkUtils;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.TaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import ads.AdProvider;
import adapter.FrameAdapter.FrameSelectListener;

public class TorvoLinFragment extends Fragment {
    private Context context;
    /**
     * Remote addresses whose file name matches nothing in the cache, filled by collectNewFiles and
     * appended last in items.
     */
    private ArrayList<String> newFiles;
    private RecyclerView recyclerView;
    /**
     * FRAME_URLS after passing through DownloadHosts.addresses; the part after the last slash of
     * each entry is its cache file name.
     */
    private String[] frameUrls;
    private Integer[] frameIds;

    /**
     * Kept as a field, so it is shared across downloads and onPostExecute ignores it, rebuilding
     * the grid from the cache directory instead.
     */
    private Bitmap downloadedBitmap;
    private String cacheDir;
    private ProgressDialog progressDialog;

    private BeachFrameAdapter adapter;

    private AdProvider adHelper;
    private NativeAd nativeAd;
    /**
     * adPosition is set to 10 in onCreateView; extraCount is 1 when items holds an ad slot and 0
     * otherwise; totalCount is recomputed on every frame bind as the count of bundled plus cached
     * frames plus extraCount.
     */
    private int adPosition, totalCount, extraCount;
    /**
     * Card params make each frame a square half the screen width wide; ad params span the full
     * width at 300dp tall.
     */
    private RelativeLayout.LayoutParams cardLayoutParams, adLayoutParams;
    /**
     * Reset in onPreExecute and set in doInBackground; onPostExecute refreshes the grid only while
     * it stays false.
     */
    private boolean downloadFailed;
    /**
     * Full paths of the .jpg and .png files found in cacheDir, rebuilt on each scan.
     */
    private ArrayList<String> downloadedFiles;

    /**
     * Mixed model list read by the adapter: Integer drawable ids, String file paths or addresses,
     * and at adPosition either a NativeAd or a null placeholder waiting for onAdLoaded.
     */
    private final ArrayList<Object> items = new ArrayList<>();

    /**
     * Eight remote frames with distinct file names, so each maps to its own cache file.
     */
    private final String[] FRAME_URLS = new String[]{
            "https://cdn.example/beach/13.png",
            "https://cdn.example/beach/14.png",
            "https://cdn.example/beach/15.png",
            "https://cdn.example/beach/16.png",
            "https://cdn.example/beach/17.png",
            "https://cdn.example/beach/18.png",
            "https://cdn.example/beach/19.png",
            "https://cdn.example/beach/20.png",
    };

    /**
     * Twelve bundled frames, always placed at the start of items.
     */
    private final Integer[] FRAME_DRAWABLES = new Integer[]{
            R.drawable.bucket_beach_frame,
            R.drawable.hat_beach_frame,
            R.drawable.juice_beach_frame,

            R.drawable.rock_beach_frame,
            R.drawable.sand_beach_frame,
            R.drawable.seashell_beach_frame,

            R.drawable.slippers_beach_frame,
            R.drawable.sperts_beach_frame,
            R.drawable.star_beach_frame,

            R.drawable.sunset_beach_frame,
            R.drawable.white_sand_beach_frame,
            R.drawable.white_seashell_beach_frame
    };

    /**
     * Non-null while a cache scan is running, so startFrameLoad doesn't start a second one;
     * onPostExecute clears it.
     */
    private TaskRunner.TaskCallback<Boolean> loadTask;

    /**
     * Downloads one frame address; because the cache file name is the address's last path segment,
     * downloading the same address again overwrites the same file.
     */
    private class LoadBitmapTask extends AsyncTask<String, String, Bitmap> {
        private String url;

        LoadBitmapTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is null once onDestroyView has dismissed it, hence the check.
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
            // Reset here so a failure from an earlier download can't block this one's refresh.
            downloadFailed = false;
        }

        @Override
        protected Bitmap doInBackground(final String... args) {
            File file = null;
            try {
                // The whole stream is decoded into a bitmap before anything is written to disk.
                InputStream is = DownloadHosts.open(url).getInputStream();
                downloadedBitmap = BitmapFactory.decodeStream(is);
                File dir = new File(cacheDir);
                FileOutputStream fos = null;
                if (!dir.exists())
                    dir.mkdirs();

                // For example an address ending in /17.png is stored as 17.png inside cacheDir.
                file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
                // Deleted first so the new PNG replaces any earlier copy.
                if (file.exists())
                    file.delete();

                try {
                    fos = new FileOutputStream(file);
                    // Always written as PNG, which the scan filter in scanDownloadedFiles accepts
                    // whatever the address's extension is.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {
                    // A write failure removes the partial file, and downloadFailed takes the
                    // result of that delete.
                    if (file.exists()) {
                        downloadFailed = file.delete();
                    }
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // When opening or decoding fails before any file exists, downloadFailed is set to
                // true directly.
                if (file != null && file.exists()) {
                    downloadFailed = file.delete();
                } else {
                    downloadFailed = true;
                }
                e.printStackTrace();
            }
            return downloadedBitmap;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // isAdded stops the rebuild once the fragment has left its activity, since
            // populateGrid needs the fragment's context and views.
            if (!downloadFailed && isAdded()) {
                // Rescanning and recomputing the new list moves the downloaded frame from the
                // address list into the cached list; "downladed_latest" makes the adapter badge
                // the last cached frame.
                scanDownloadedFiles();
                collectNewFiles();
                populateGrid("downladed_latest");
                recyclerView.scrollToPosition(totalCount - 1);
            }
        }
    }

    /**
     * Builds the cached-path list from scratch; the filter checks only the name's ending, so any
     * name ending in jpg or png counts, and a failing listing is caught, leaving the list as built
     * so far.
     */
    private void scanDownloadedFiles() {
        downloadedFiles = new ArrayList<>();
        downloadedFiles.clear();
        try {
            File directory = new File(cacheDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            if (directory.listFiles().length != 0) {
                for (String files : directory.list(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return (name.endsWith("jpg") || name.endsWith("png"));
                    }
                })) {
                    // Paths are cacheDir plus a slash plus the file name, the same form Glide
                    // later loads.
                    downloadedFiles.add(cacheDir + "/" + files);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frame cells are view type 0 and the ad cell is type 1; the adapter reads the fragment's
     * items, adPosition, nativeAd, extraCount and totalCount directly instead of keeping its own
     * copies.
     */
    public class BeachFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Animation clickAnimation;
        /**
         * clickedPosition records the tapped cell for the shared animation's end callback;
         * sourceType picks the badge rule in onBindViewHolder.
         */
        private int clickedPosition;
        private String sourceType;

        BeachFrameAdapter(Context context, String source) {
            this.sourceType = source;
            setupAnimation(context);
        }

        private void setupAnimation(Context context) {
            // Loaded from the fragment's context field, not from the parameter passed in.
            clickAnimation = AnimationUtils.loadAnimation(TorvoLinFragment.this.context, R.anim.button_anim);
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbnail;
            private ImageButton downloadButton;
            LinearLayout newBadge;
            private LottieAnimationView progressAnimation;
            private CardView cardView;

            FrameViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.iv);
                downloadButton = view.findViewById(R.id.downloadImage);
                newBadge = view.findViewById(R.id.cornerNew);
                progressAnimation = view.findViewById(R.id.progress);
                cardView = view.findViewById(R.id.card_view);
                // Square cards of half the screen width, so two of them fill a row of the
                // two-column grid.
                cardView.setLayoutParams(cardLayoutParams);
            }
        }

        class AdViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout adContainer;

            AdViewHolder(View view) {
                super(view);
                // Each ad bind replaces whatever view this container holds.
                adContainer = view.findViewById(R.id.popup_adplaceholder);
            }
        }

        private void describeFrame(ImageView imageView, int position) {
            // Callers pass position + 1, so the first cell reads "beach frame 1".
            imageView.setContentDescription("beach frame " + position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int i) {
            // With an ad from the provider the slot already sits in items, so only adPosition is
            // an ad cell.
            if (nativeAd != null) {
                return i == adPosition ? 1 : 0;
            } else if (NetworkUtils.isNetworkAvailable(getContext())) {
                // With 12 drawables and 8 URLs split between the cache and the download list, 20
                // items means no ad slot was inserted yet (assuming the cache holds only files
                // from these URLs). Inserting after the layout pass raises the count to 21, so
                // this branch runs only once per list.
                if (getItemCount() == 20) {
                    recyclerView.post(() -> {
                        if (items.size() == 20 && extraCount == 0) {
                            items.add(adPosition, null);
                            extraCount = 1;
                            adapter.notifyItemInserted(adPosition);
                            loadNativeAd(adPosition, getContext());
                        }
                    });
                    return 0;
                } else {
                    return i == adPosition ? 1 : 0;
                }
            }
            // Offline, a slot inserted earlier stays an ad cell.
            return extraCount == 1 && i == adPosition ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 1:
                    try {
                        final AdViewHolder ad = (AdViewHolder) holder;
                        // A fresh ad layout is inflated on every bind; a null placeholder leaves
                        // the container empty until onAdLoaded stores the ad and notifies that
                        // index.
                        View adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
                        NativeAdView newAdView = adLayout.findViewById(R.id.ad);
                        if (items.get(position) != null) {
                            NativeAd loadedAd = (NativeAd) items.get(position);
                            if (loadedAd != null) {
                                EditPhotosVideosApplication.getInstance().getAdsManager().populateNativeAdView(loadedAd, newAdView, false);
                                ad.adContainer.removeAllViews();
                                ad.adContainer.addView(adLayout);
                                ad.adContainer.setLayoutParams(adLayoutParams);
                                ad.adContainer.invalidate();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    final FrameViewHolder frameHolder = (FrameViewHolder) holder;
                    // Example: 12 drawables, 3 cached files and an ad slot give 16, so positions 0
                    // to 15 hold bundled or cached frames (the ad at 10 included) and 16 onward
                    // hold addresses still to download.
                    totalCount = frameIds.length + downloadedFiles.size() + extraCount;
                    try {
                        // The model may be a drawable id, a file path or an address; the progress
                        // animation is hidden only when a resource is ready, and returning false
                        // lets Glide carry on with its default handling.
                        Glide.with(context)
                                .load(items.get(position))
                                .listener(new RequestListener<Object, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        frameHolder.progressAnimation.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).into(frameHolder.thumbnail);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        describeFrame(frameHolder.thumbnail, position + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Bundled and cached frames get no download button; under "downladed_latest"
                    // only position totalCount − 1, the last cached file in scan order, shows the
                    // new badge.
                    if (position < totalCount) {
                        frameHolder.newBadge.setVisibility(View.GONE);
                        frameHolder.downloadButton.setVisibility(View.GONE);
                        if (sourceType.equals("downladed_latest")) {
                            if (position != (totalCount - 1)) {
                                frameHolder.newBadge.setVisibility(View.GONE);
                            } else {
                                frameHolder.newBadge.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Positions past the local frames are addresses, shown with a download
                        // button.
                        frameHolder.newBadge.setVisibility(View.GONE);
                        frameHolder.downloadButton.setVisibility(View.VISIBLE);
                    }

                    // A click plays the animation; the frame is opened or downloaded when it ends
                    frameHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored in a field because one animation object and its listener
                            // serve every cell.
                            clickedPosition = position;
                            frameHolder.thumbnail.startAnimation(clickAnimation);
                        }
                    });

                    // Replaced on every frame bind, so the most recently set listener handles
                    // every click, relying only on clickedPosition and totalCount rather than on
                    // its own holder.
                    clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            if (clickedPosition < totalCount) {
                                // Maps a grid position to a frame index without the ad: with 20
                                // items there is no ad slot and positions pass unchanged;
                                // otherwise positions after adPosition shift down by one, so
                                // tapping 12 with the ad at 10 reports 11.
                                int newPosition = getItemCount() == 20 ? clickedPosition : clickedPosition < adPosition ? clickedPosition : clickedPosition - 1;
                                // The object cast here must implement FrameSelectListener, or the cast
                                // throws ClassCastException.
                                FrameSelectListener mListener = (FrameSelectListener) getContext();
                                // The host gets the frame index together with the category
                                // "beach".
                                mListener.onFrameSelected(newPosition, "beach");
                            } else {
                                if (NetworkUtils.isNetworkAvailable(getContext())) {
                                    try {
                                        // At these positions the item is an address string from
                                        // newFiles, which is downloaded and cached.
                                        new LoadBitmapTask(items.get(clickedPosition).toString()).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Without a network an uncached frame can't be fetched, so
                                    // only a toast is shown.
                                    Toast.makeText(getContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View view;
            switch (viewType) {
                case 1:
                    // The ad cell layout is inflated without a parent; its container receives
                    // adLayoutParams when bound.
                    view = LayoutInflater.from(getContext()).inflate(R.layout.grid_ad_view1, null);
                    holder = new AdViewHolder(view);
                    break;
                default:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.allview_row, parent, false);
                    holder = new FrameViewHolder(view);
            }
            return holder;
        }
    }

    /**
     * Scans the cache off the main thread, then rebuilds the new-address list and the grid on
     * completion; until then the grid stays empty.
     */
    private void startFrameLoad() {
        if (loadTask == null) {
            loadTask = new TaskRunner.TaskCallback<Boolean>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public Boolean doInBackground() {
                    scanDownloadedFiles();
                    return true;
                }

                @Override
                public void onPostExecute(Boolean result) {
                    try {
                        collectNewFiles();
                        populateGrid("downladed_previously");
                        loadTask = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            TaskRunner.execute(loadTask);
        }
    }

    private int dpToPx(float dp, Context context) {
        // Scales dp by densityDpi over the 160 baseline and truncates, so 300dp at 480 dpi gives
        // 900 pixels.
        float pixels = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return (int) pixels;
    }

    /**
     * Drops the ad when the activity is going away; otherwise stores it at its slot and rebinds
     * only that cell, and a call after detaching throws inside requireActivity and is caught.
     */
    private void onAdLoaded(int index, NativeAd nativeAd) {
        try {
            if (requireActivity().isDestroyed() || requireActivity().isFinishing() || requireActivity().isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            items.set(index, nativeAd);
            adapter.notifyItemChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one native ad with video muted, using the ad unit id from string resources; the
     * failure callback does nothing, so a failed request leaves the slot's content unchanged.
     */
    private void loadNativeAd(final int i, final Context c) {
        try {
            // Instantiate a AdLoader.Builder object.
            AdLoader.Builder builder = new AdLoader.Builder(c, c.getString(R.string.native_id));
            // The slot index is captured here so the loaded ad replaces the entry it was requested
            // for.
            builder.forNativeAd(nativeAd -> onAdLoaded(i, nativeAd));

            // Add a VideoOptions object to your AdLoader.Builder object.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            // Sets the ad options for your AdLoader.Builder.
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            // Apply the ad options to your AdLoader.Builder.
            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An address is added only when its last path segment matches no file name in the cache; the
     * flag is set on a match and reset for each address.
     */
    private void collectNewFiles() {
        try {
            newFiles.clear();
            File directory = new File(cacheDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File[] listFile = directory.listFiles();
            if (listFile == null || listFile.length == 0) {
                // An empty or unlistable cache means every address is new.
                Collections.addAll(newFiles, frameUrls);
            } else {
                boolean isDifferent = false;
                for (String file : frameUrls) {
                    for (File listFi : listFile) {
                        String str = file.substring(file.lastIndexOf("/") + 1);
                        if (str.equals(listFi.getName())) {
                            isDifferent = true;
                            break;
                        }
                    }
                    if (!isDifferent)
                        newFiles.add(file);
                    isDifferent = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds items as bundled frames, cached paths, then new addresses, and inserts the ad slot at
     * index 10, shifting entry 10 onward by one; items always has at least 12 entries, so the
     * index is in range.
     */
    private void populateGrid(String source) {
        items.clear();
        Collections.addAll(items, frameIds);
        items.addAll(downloadedFiles);
        items.addAll(newFiles);

        // A new adapter is created on each rebuild so the source tag, and with it the badge rule,
        // matches this refresh.
        adapter = new BeachFrameAdapter(getActivity(), source);
        if (adHelper != null) {
            nativeAd = adHelper.getNativeAd();
        }
        if (nativeAd != null) {
            items.add(adPosition, nativeAd);
            // A fresh ad is requested even when the provider supplied one, and on arrival it
            // replaces the provider's ad at the same index.
            loadNativeAd(adPosition, getContext());
        } else {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                items.add(adPosition, null);
                loadNativeAd(adPosition, getContext());
            }
        }

        if (nativeAd != null) {
            // extraCount follows the same conditions that decided whether a slot was inserted
            // above, so totalCount counts the slot.
            extraCount = 1;
        } else {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                extraCount = 1;
            } else {
                extraCount = 0;
            }
        }
        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Ad cells span both columns and frame cells take one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                switch (adapter.getItemViewType(i)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                }
                return -1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed and cleared so later download callbacks skip the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onAttach(Context mContext) {
        // Stored before anything else runs, since the adapter's animation, Glide and dpToPx read
        // this field.
        context = mContext;
        super.onAttach(mContext);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bg_tab, container, false);
        recyclerView = rootView.findViewById(R.id.allView);

        final DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        frameUrls = DownloadHosts.addresses(FRAME_URLS);
        // Downloaded frames live in a hidden subfolder of the app cache directory, the same path
        // scanned and written by the methods above.
        cacheDir = StorageUtils.getCachedDirectory(getContext()) + "/" + "Edit Photos And Videos" + "/" + ".Beach Frames";

        frameIds = FRAME_DRAWABLES;

        // Index 10 places the ad after the first ten bundled frames.
        adPosition = 10;
        adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(300, context));
        cardLayoutParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 2, displayMetrics.widthPixels / 2);

        // Prepare progress dialog
        progressDialog = new ProgressDialog(getContext(), R.style.AppCompatAlertDialogStyle2);
        progressDialog.setMessage("Downloading .....");
        progressDialog.setCancelable(false);

        File dir = new File(cacheDir);
        if (!dir.exists())
            dir.mkdirs();

        // The provider may be null; populateGrid checks it before asking for an ad.
        adHelper = EditPhotosVideosApplication.getInstance().getAdsManager().getNativeAdProvider();
        newFiles = new ArrayList<>();
        // Only starts the background scan; the grid is filled when the scan completes.
        startFrameLoad();
        return rootView;
    }
}
