/*
 * Shows a two-column grid of flower frames: bundled drawables first, then PNG/JPG files already
 * saved in a cache folder, then remote URLs whose files are not there yet, with one native-ad cell
 * at position 10. A background task scans the folder, refreshMissingList works out which URLs
 * still need downloading, and setupGrid rebuilds gridItems and a new FrameAdapter from those
 * lists. Tapping a cell plays a click animation; when it ends, a local frame is reported to the
 * hosting activity as a FrameSelectListener, while a remote frame is downloaded by
 * ImageDownloadTask, which saves it and rebuilds the grid. The ad slot is filled from a cached ad
 * or a fresh AdLoader request.
 */
package app.torvolin;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import com.ralrodor.newyear.fireworks.DownloadHosts;
import com.ralrodor.newyear.fireworks.NetworkUtils;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.TaskRunner;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import ads.AdProvider;
import adapter.FrameAdapter.FrameSelectListener;

public class FlowerFrameFragment extends Fragment {


    /**
     * Mixed grid model: Integer drawable ids, String file paths, String URLs, and at the ad slot
     * either null, -1 or a NativeAd; Glide loads each non-ad entry as given.
     */
    public ArrayList<Object> gridItems = new ArrayList<>();
    /**
     * Remote frames (8 entries); DownloadHosts.addresses turns them into imageUrls, which is what
     * downloads and missing-file checks use.
     */
    private final String[] frameUrls = {
            "https://storage.googleapis.com/example-frames/flower/13.png",
            "https://storage.googleapis.com/example-frames/flower/14.png",
            "https://storage.googleapis.com/example-frames/flower/15.png",
            "https://storage.googleapis.com/example-frames/flower/16.png",
            "https://storage.googleapis.com/example-frames/flower/17.png",
            "https://storage.googleapis.com/example-frames/flower/18.png",
            "https://storage.googleapis.com/example-frames/flower/19.png",
            "https://storage.googleapis.com/example-frames/flower/20.png",


    };
    /**
     * These always come first in the grid, so their indexes are the positions reported to
     * FrameSelectListener for bundled frames.
     */
    public Integer[] frameDrawables = {


            R.drawable.butterfly_flower_frame,
            R.drawable.light_pink_flower_frame,
            R.drawable.light_rose_flower_frame,
            R.drawable.multi_flower_frame,
            R.drawable.multi_rose_flower_frame,
            R.drawable.nation_flower_frame,
            R.drawable.pink_flower_frame,
            R.drawable.red_flower_frame,
            R.drawable.rose_flower_frame,
            R.drawable.sun_flower_frame,
            R.drawable.white_flower_frame,
            R.drawable.yellow_flower_frame,

    };

    String category = "flowers";
    private RecyclerView recyclerView;
    private FrameAdapter adapter;
    /**
     * Absolute paths of image files found in frameFolder, rebuilt on every scan.
     */
    private ArrayList<String> downloadedPaths;
    /**
     * Entries of imageUrls whose last path segment has no matching file name in frameFolder.
     */
    private ArrayList<String> missingUrls;

    private String[] imageUrls;

    private String frameFolder;
    private Context appContext;

    private ProgressDialog progressDialog;

    /**
     * Shared by every ImageDownloadTask; holds the bitmap from the latest download.
     */
    private Bitmap downloadedBitmap;
    /**
     * Cleared in onPreExecute and read in onPostExecute, so each download starts from false.
     */
    private boolean downloadFailed;

    /**
     * Non-null while a folder scan is pending; loadFramesInBackground uses it to skip overlapping
     * scans.
     */
    private TaskRunner.TaskCallback<Boolean> listingTask;
    private Integer[] drawableFrames;
    private AdProvider adProvider;

    private NativeAd nativeAd;
    /**
     * 1 when the grid holds an ad slot (cached ad or network available), else 0; it is added into
     * totalItemCount.
     */
    private int adItemCount;
    /**
     * Fixed at 10 in onCreateView; it always falls inside the 12 bundled drawables, so
     * gridItems.add(adPosition, …) never runs past the list end.
     */
    private int adPosition;
    /**
     * Count of grid positions that open a local frame (drawables + downloaded files + ad slot);
     * positions at or above it are remote URLs.
     */
    private int totalItemCount;


    /**
     * Full width and 300dp tall, applied to every ad container on bind.
     */
    RelativeLayout.LayoutParams adLayoutParams;

    /**
     * One square instance, half the screen width, shared by every frame card.
     */
    private RelativeLayout.LayoutParams cardLayoutParams;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bg_tab, container, false);

        recyclerView = v.findViewById(R.id.allView);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // imageUrls must exist before refreshMissingList runs in the scan's onPostExecute.
        imageUrls = DownloadHosts.addresses(frameUrls);

        // The same folder is scanned here and written by ImageDownloadTask, so a downloaded file
        // shows up as a local frame on the next scan.
        frameFolder = StorageUtils.getCachedDirectory(getContext()) + "/Edit Photos And Videos/.Flower Frames";

        drawableFrames = frameDrawables;

        // Grid index reserved for the ad; with 12 drawables it sits between the 10th and 11th
        // bundled frames.
        adPosition = 10;

        // appContext is already set by onAttach, which runs before onCreateView. Example: 300dp at
        // densityDpi 480 is 300 × 3 = 900px.
        adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(300, appContext));


        // Example: a 1080px-wide screen gives 540 × 540 cards, two per row.
        cardLayoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels / 2, metrics.widthPixels / 2);

        progressDialog = new ProgressDialog(getContext(), R.style.AppCompatAlertDialogStyle2);
        progressDialog.setMessage("Downloading .....");
        // Not cancelable, so the user waits until ImageDownloadTask dismisses it.
        progressDialog.setCancelable(false);

        File f = new File(frameFolder);
        if (!f.exists()) {
            f.mkdirs();
        }

        adProvider = EditPhotosVideosApplication.getInstance().getAdsManager().getNativeAdProvider();

        missingUrls = new ArrayList<>();  // missing downloaded urls

        // The grid stays empty until this scan finishes and setupGrid runs.
        loadFramesInBackground();

        return v;
    }

    /**
     * Checks only the name's suffix, without a dot, so any name ending in "jpg" or "png" counts;
     * dir is not used.
     */
    private static boolean isImageFile(File dir, String name) {
        return name.endsWith("jpg")
                || name.endsWith("png");
    }


    /**
     * Scales dp by densityDpi / 160 and truncates. Example: 10dp at 420dpi is 10 × 2.625 = 26.25,
     * returned as 26.
     */
    private int dpToPx(float dp, Context context) {
        float density = context.getResources()
                .getDisplayMetrics()
                .densityDpi;
        float px = dp * (density / DisplayMetrics.DENSITY_DEFAULT);

        return (int) px;
    }

    /**
     * Fills downloadedPaths with full paths; on a missing, empty or unreadable folder, or an
     * exception, it is left empty and not null.
     */
    private void scanDownloadedFiles() {
        downloadedPaths = new ArrayList<>();
        try {
            File dir = new File(frameFolder);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File[] files = dir.listFiles();
            // listFiles returns null when the path is not a readable directory, so null and empty
            // both mean nothing is downloaded.
            if (files == null || files.length == 0) {
                return;
            }

            String[] names = dir.list((dir1, name) -> isImageFile(dir1, name));
            if (names != null) {
                for (String file : names) {
                    downloadedPaths.add(frameFolder + "/" + file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the folder in doInBackground, then in onPostExecute computes missing URLs and builds
     * the grid with the "downladed_previously" mode, so no "new" badge is shown.
     */
    private void loadFramesInBackground() {
        // A scan already in flight is not restarted.
        if (listingTask != null) {
            return;
        }

        listingTask = new TaskRunner.TaskCallback<Boolean>() {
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
                    refreshMissingList();
                    setupGrid("downladed_previously");
                    // Cleared only after the grid is built, so a new scan can start afterwards.
                    listingTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        TaskRunner.execute(listingTask);
    }

    @Override
    public void onDestroyView() {
        // Set to null so a later ImageDownloadTask.onPostExecute sees no dialog to dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Kept for dpToPx, Glide and the click animation, which run before or outside getContext
        // checks.
        appContext = context;
        super.onAttach(context);
    }

    /**
     * Requests a new native ad with muted video; on success showAdAt puts it at the given grid
     * index, and on failure nothing changes, so the slot keeps its placeholder or cached ad.
     */
    public void loadNativeAd(int position, Context context) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_id));
            // This lambda parameter hides the fragment's nativeAd field; the loaded ad goes only
            // into gridItems.
            builder.forNativeAd(nativeAd -> {
                        FlowerFrameFragment.this.showAdAt(position, nativeAd);
                    }
            );
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the activity is finishing, destroyed or being recreated, the ad is destroyed rather than
     * shown; otherwise it replaces the slot entry and only that cell is rebound.
     */
    private void showAdAt(int position, NativeAd nativeAd) {
        try {
            if (requireActivity().isDestroyed() || requireActivity().isFinishing() || requireActivity().isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            gridItems.set(position, nativeAd);
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the cached ad into the slot at once, so an ad shows while loadNativeAd fetches a fresh
     * one.
     */
    private void placeAdAt(int position) {
        if (nativeAd != null) {
            gridItems.set(position, nativeAd);
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Matches each URL's file name against the folder listing. Example: "…/flower/13.png" becomes
     * "13.png", and it is listed as missing unless a file with exactly that name exists.
     */
    private void refreshMissingList() {
        try {
            missingUrls.clear();

            File f = new File(frameFolder);
            if (!f.exists()) {
                f.mkdirs();
            }

            File[] files = f.listFiles();
            // With no files on disk, every URL is missing.
            if (files == null || files.length == 0) {
                Collections.addAll(missingUrls, imageUrls);
                return;
            }

            String fileName = "";
            boolean foundFile = false;
            for (String url : imageUrls) {
                // The name after the last slash is the same name ImageDownloadTask saves under,
                // which lets the two match.
                int pos = url.lastIndexOf("/");
                fileName = url.substring(pos + 1);
                for (File f1 : files) {
                    if (fileName.equals(f1.getName())) {
                        foundFile = true;
                        break;
                    }
                }
                if (!foundFile) {
                    missingUrls.add(url);
                } else {
                    // Resetting here stops one match from marking later URLs as found.
                    foundFile = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list in order: drawables, downloaded paths, missing URLs, then inserts the ad
     * slot at index 10. Example with 3 downloads and network: 12 + 3 + 5 = 20 items, plus the slot
     * makes 21. mode chooses whether the "new" badge shows.
     */
    private void setupGrid(String mode) {
        gridItems.clear();
        Collections.addAll(gridItems, drawableFrames);
        gridItems.addAll(downloadedPaths);
        gridItems.addAll(missingUrls);

        adapter = new FrameAdapter(getActivity(), mode);

        // Takes any ad the shared provider has cached; if it has none, nativeAd keeps the value
        // from the previous setupGrid call.
        if (adProvider != null) {
            nativeAd = adProvider.getNativeAd();
        }

        if (nativeAd != null) {
            // -1 only holds the index open; placeAdAt replaces it with the cached ad right away.
            gridItems.add(adPosition, -1);
            placeAdAt(adPosition);
            // Also requests a fresh ad, which replaces the cached one through showAdAt when it
            // arrives.
            loadNativeAd(adPosition, getContext());
        } else if (NetworkUtils.isNetworkAvailable(getContext())) {
            // A null slot binds as an empty ad cell until loadNativeAd fills it.
            gridItems.add(adPosition, null);
            loadNativeAd(adPosition, getContext());
        }

        // Uses the same conditions as the slot insertion above, so adItemCount is 1 exactly when a
        // slot was added here.
        if (nativeAd != null) {
            adItemCount = 1;
        } else if (NetworkUtils.isNetworkAvailable(getContext())) {
            adItemCount = 1;
        } else {
            adItemCount = 0;
        }

        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Ad cells span both columns and frame cells take one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;  // the ad takes the whole row
                }
                return -1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds frame and ad cells from gridItems; view type 1 marks the ad slot, and taps run through
     * one shared click animation whose end handler decides between selecting and downloading.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String loadMode;
        /**
         * Set by onFrameClick and read when the animation ends, because the listener has no
         * position of its own.
         */
        private int selectedPosition;
        /**
         * A single Animation shared by all cells; each bind replaces its listener, which works
         * only because the end handler reads fields and not the bound position.
         */
        private Animation animButtonClick;

        FrameAdapter(Context context, String mode) {
            loadMode = mode;
            initAnimation(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 inflates the ad layout with no parent; every other type gets a frame row.
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 1:
                    View adView =
                            LayoutInflater.from(getContext())
                                    .inflate(R.layout.grid_ad_view1, null);
                    holder = new AdViewHolder(adView);
                    break;
                default:
                    holder =
                            new FrameViewHolder(
                                    LayoutInflater.from(getContext())
                                            .inflate(R.layout.allview_row, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            int type = getItemViewType(position);
            if (type == 0) {
                FrameViewHolder fHolder = (FrameViewHolder) holder;
                // Recomputed on every frame bind from current list sizes. Example: 12 drawables +
                // 3 downloads + 1 ad slot = 16, so positions 0–15 are local and 16 and up are
                // remote.
                totalItemCount = drawableFrames.length + downloadedPaths.size() + adItemCount;

                try {
                    // The model can be a drawable id, a file path or a URL; the loading spinner is
                    // hidden only when a resource is ready, so it stays visible if loading fails.
                    Glide.with(appContext).
                            load(gridItems.get(position))
                            .listener(new RequestListener<Object, GlideDrawable>() {
                                @Override
                                public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    fHolder.progressView.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onException(Exception exception, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(fHolder.thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // One-based label. Example: position 0 reads "flower frame 1".
                    setFrameDescription(fHolder.thumbnail, position + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Local frames hide the download button; remote frames show it.
                if (position < totalItemCount) {
                    fHolder.newBadge.setVisibility(View.GONE);
                    fHolder.downloadButton.setVisibility(View.GONE);

                    // After a download the last local position gets the "new" badge. Example:
                    // totalItemCount 17 marks position 16.
                    if (loadMode.equals("downladed_latest")) {
                        if (position == totalItemCount - 1) {
                            fHolder.newBadge.setVisibility(View.VISIBLE);
                        } else {
                            fHolder.newBadge.setVisibility(View.GONE);
                        }
                    }
                } else {
                    fHolder.newBadge.setVisibility(View.GONE);
                    fHolder.downloadButton.setVisibility(View.VISIBLE);
                }

                // Only records the position and starts the animation; the result is handled in
                // onAnimationEnd.
                fHolder.thumbnail.setOnClickListener(view -> onFrameClick(position, fHolder, view));

                animButtonClick.setAnimationListener(
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation arg0)
                            {
                                // A local frame is selected; a remote one is downloaded instead.
                                if (selectedPosition < totalItemCount)
                                {
                                    int pos = selectedPosition;
                                    // The hosting activity must implement FrameSelectListener, or the
                                    // cast below throws.
                                    Context context = getContext();

                                    int itemCount = getItemCount();
                                    // 20 items (12 + 8) means no ad slot, so the grid index is
                                    // passed as is. Otherwise indices from 10 on are shifted down
                                    // by one to skip the slot. Example: tapping position 11
                                    // reports 10.
                                    if (itemCount == frameDrawables.length + frameUrls.length) {
                                        pos = selectedPosition;
                                    } else {
                                        if (pos < adPosition) {
                                            pos = selectedPosition;
                                        } else {
                                            pos = selectedPosition - 1;
                                        }
                                    }
                                    ((FrameSelectListener) context).onFrameSelected(pos, category);
                                } else {
                                    // Downloads need a connection; offline, the user only gets a
                                    // toast.
                                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                                        try {
                                            // For a remote cell the entry is its URL string, which
                                            // becomes the download source and, through its last
                                            // segment, the saved file name.
                                            String url = gridItems.get(selectedPosition).toString();
                                            new ImageDownloadTask(url).execute();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(FlowerFrameFragment.this.getContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {}
                            @Override
                            public void onAnimationStart(Animation arg0) {}
                        });
            } else if (type == 1) {
                try {
                    AdViewHolder adHolder = (AdViewHolder) holder;

                    // A fresh ad_unified view is inflated on each bind and replaces whatever the
                    // container held.
                    View view = getLayoutInflater().inflate(R.layout.ad_unified, null);
                    NativeAdView myView = view.findViewById(R.id.ad);

                    // A null slot (ad still loading) leaves the container as it is; this check
                    // also rules out the -1 placeholder being cast only when placeAdAt has not yet
                    // replaced it.
                    if (gridItems.get(position) != null) {
                        NativeAd nativeAd = (NativeAd) gridItems.get(position);
                        if (nativeAd != null) {
                            EditPhotosVideosApplication.getInstance()
                                    .getAdsManager()
                                    .populateNativeAdView(nativeAd, myView, false);

                            adHolder.adContainer.removeAllViews();
                            adHolder.adContainer.addView(view);
                            // Gives the ad container the shared full-width, 300dp-tall params.
                            adHolder.adContainer.setLayoutParams(adLayoutParams);
                            adHolder.adContainer.invalidate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return gridItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;
            // With an ad cached, position 10 is always the ad cell.
            if (nativeAd != null) {
                if (position == adPosition) {
                    viewType = 1;
                } else {
                    viewType = 0;
                }
            } else if (NetworkUtils.isNetworkAvailable(getContext())) {
                // inserts the ad slot once a connection is available
                int expectedItems = frameUrls.length + frameDrawables.length;
                // When the list holds every frame but no ad slot (8 + 12 = 20 items), a null slot
                // is inserted after the layout pass and an ad requested. With the slot present the
                // count is 21 and nothing is added.
                int count = getItemCount();
                if (count == expectedItems) {
                    recyclerView.post(() -> {
                        // Each getItemViewType call at 20 items posts its own runnable, so this
                        // re-check lets only the first one insert a slot.
                        if (gridItems.size() == expectedItems && adItemCount == 0) {
                            gridItems.add(adPosition, null);
                            adItemCount = 1;
                            adapter.notifyItemInserted(adPosition);
                            loadNativeAd(adPosition, getContext());
                        }
                    });
                    viewType = 0;
                } else if (position == adPosition) {
                    viewType = 1;
                } else {
                    viewType = 0;
                }
            } else if (adItemCount == 1 && position == adPosition) {
                // Offline, a slot inserted earlier stays an ad cell.
                viewType = 1;
            } else {
                viewType = 0;
            }
            return viewType;
        }

        private void setFrameDescription(ImageView view, int position) {
            view.setContentDescription("flower frame " + position);
        }

        private void initAnimation(Context context) {
            animButtonClick = AnimationUtils.loadAnimation(appContext, R.anim.button_anim);
        }

        /**
         * The click listener from the latest bind supplies position, so selectedPosition matches
         * the tapped cell.
         */
        private void onFrameClick(int position, @NonNull FrameViewHolder holder, View view) {
            selectedPosition = position;
            holder.thumbnail.startAnimation(animButtonClick);
        }

        /**
         * Holds one frame cell; the card is resized to the shared square params when it is
         * created.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbnail;
            private final ImageButton downloadButton;
            LinearLayout newBadge;
            private LottieAnimationView progressView;

            FrameViewHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv);
                downloadButton = itemView.findViewById(R.id.downloadImage);
                newBadge = itemView.findViewById(R.id.cornerNew);
                progressView = itemView.findViewById(R.id.progress);
                CardView cardView = itemView.findViewById(R.id.card_view);
                cardView.setLayoutParams(cardLayoutParams);
            }
        }

        class AdViewHolder extends RecyclerView.ViewHolder {
            private final FrameLayout adContainer;

            AdViewHolder(@NonNull View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.popup_adplaceholder);
            }
        }
    }

    /**
     * Downloads one frame URL, decodes it to a bitmap, saves it as PNG under its URL file name in
     * frameFolder, then rebuilds the grid so the frame becomes local.
     */
    private class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {
        private final String url;

        ImageDownloadTask(String link) {
            url = link;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            File file = null;
            try {
                URL newURL = new URL(url);
                // DownloadHosts.open supplies the connection; the stream is decoded straight into
                // a Bitmap.
                InputStream inputStream = DownloadHosts.open(newURL.toString()).getInputStream();
                downloadedBitmap = BitmapFactory.decodeStream(inputStream);

                File f = new File(frameFolder);
                f.mkdirs();

                String path = url;
                int pos = path.lastIndexOf("/");
                String fileName = path.substring(pos + 1);

                // Saved under the URL's last segment, the name refreshMissingList looks for, so
                // the URL no longer counts as missing.
                file = new File(f, fileName);
                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    if (file.exists()) {
                        // downloadFailed takes the result of delete, so it becomes true only if
                        // the partial file was removed.
                        downloadFailed = file.delete();
                    }
                    e.printStackTrace();
                } finally {
                    try {
                        if (null != out) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any earlier failure, such as a bad URL, stream or decode, ends here; with no
                // file written, downloadFailed is set to true.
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
        protected void onPostExecute(Bitmap result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // isAdded keeps the grid from being rebuilt after the fragment has left its activity.
            if (!downloadFailed && isAdded()) {
                scanDownloadedFiles();
                refreshMissingList();
                setupGrid("downladed_latest");
                // totalItemCount is a field set during binding, so the scroll target comes from
                // the most recent bind.
                recyclerView.scrollToPosition(totalItemCount - 1);
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((progressDialog != null) && !progressDialog.isShowing()) progressDialog.show();
            // Reset per download, since the flag is shared by all tasks.
            downloadFailed = false;
        }

        @Override
        protected void onProgressUpdate(String... args) {}
    }
}
