/*
 * Builds a two-column grid of wedding frames for the host screen to pick from, and downloads
 * remote frames on demand. The list holds bundled drawable ids first, then image files already
 * saved in a local folder, then remote addresses not yet saved. When a cached native ad exists or
 * the network is up, an ad slot is inserted at a fixed index. A tap plays an animation, and when
 * it ends the host is told the frame index, or the remote image is saved as PNG and the grid is
 * rebuilt. The grid is built after a folder scan started from onCreateView, and again after each
 * successful download.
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

public class WeddingFrameFragment extends Fragment {
    /**
     * Mixed model list for the adapter: Integer drawable ids, String file paths, String remote
     * addresses, and in the ad slot a NativeAd, a null placeholder or a -1 placeholder. Glide
     * receives the Integer or String entries as they are.
     */
    private final ArrayList<Object> frameItems = new ArrayList<>();
    private Integer[] bundledFrameIds;
    private String[] downloadUrls;
    /**
     * Absolute paths of .jpg/.png files found in frameFolder. It is rebuilt by
     * loadDownloadedFiles, and its size sets how many cells after the bundled ones count as ready
     * to use.
     */
    private ArrayList<String> localFrameFiles;
    /**
     * Remote addresses whose file name is not yet in frameFolder. It must exist before
     * startFrameLoading runs, because filterMissingFrames clears it first.
     */
    private ArrayList<String> missingFrameUrls;
    private TaskRunner.TaskCallback<Boolean> frameLoadTask;
    private AdProvider adProvider;
    private NativeAd nativeAd;
    private WeddingFrameAdapter frameAdapter;
    private RecyclerView frameRecyclerView;
    private Context appContext;
    private RelativeLayout.LayoutParams adLayoutParams;
    private RelativeLayout.LayoutParams itemLayoutParams;
    private String frameFolder;
    private ProgressDialog progressDialog;
    /**
     * Written by FrameDownloadTask and returned from doInBackground, so after a failed decode it
     * can still hold the bitmap from an earlier download.
     */
    private Bitmap downloadedBitmap;
    /**
     * List index of the ad slot, set to 10 in onCreateView. It lies inside the 12 bundled entries,
     * so the insert index is always within range.
     */
    private int adPosition;
    private int adCount;
    /**
     * Number of leading cells that are usable frames (bundled + local + ad slot). It is recomputed
     * on every photo bind, and any index from here on is a remote frame that still needs
     * downloading.
     */
    private int totalItemCount;
    /**
     * Set when a download throws. onPostExecute then skips rebuilding the grid. onPreExecute
     * clears it for each new download.
     */
    private boolean partialFileDeleted;

    private final String[] remoteFrameUrls = {
            "https://frames.example/wedding/13.png",
            "https://frames.example/wedding/14.png",
            "https://frames.example/wedding/15.png",
            "https://frames.example/wedding/16.png",
            "https://frames.example/wedding/17.png",
            "https://frames.example/wedding/18.png",
            "https://frames.example/wedding/19.png",
            "https://frames.example/wedding/20.png"
    };
    private final Integer[] frameResourceIds = {
            R.drawable.blur_wedding_frame,
            R.drawable.gold_wedding_frame,
            R.drawable.multi_wedding_frame,
            R.drawable.pink_wedding_frame,
            R.drawable.ring_wedding_frame,
            R.drawable.rose_wedding_frame,
            R.drawable.shampine_wedding_frame,
            R.drawable.silver_ring_wedding_frame,
            R.drawable.stone_ring_wedding_frame,
            R.drawable.table_wedding_frame,
            R.drawable.white_rose_wedding_frame,
            R.drawable.wine_wedding_frame
    };


    /**
     * Fills localFrameFiles with the full path of each .jpg/.png file in frameFolder, creating the
     * folder if needed. The order is whatever File.list returns, and File.list does not guarantee
     * any ordering. Any exception only prints a stack trace, which can leave the list empty or
     * partly filled.
     */
    private void loadDownloadedFiles() {
        localFrameFiles = new ArrayList<>();
        String[] fileNames;
        localFrameFiles.clear();
        try {
            File storageDir = new File(this.frameFolder);
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }


            // A folder with no entries skips the listing, so localFrameFiles stays empty.
            if (storageDir.listFiles().length != 0) {

                fileNames = storageDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        // The test is on the suffix with no dot, so "a.jpg" and "xpng" both pass.
                        return name.endsWith("jpg") || name.endsWith("png");
                    }
                });


                for (String name : fileNames) {
                    // Stores the full path rather than the bare name, so Glide can load the entry
                    // as a file.
                    String absolutePath = WeddingFrameFragment.this.frameFolder + "/" + name;
                    localFrameFiles.add(absolutePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*Converting dp to pixels*/
    private int dpToPx(float f, Context context) {
        // Scales by densityDpi/160. For example, 300 dp on a 480 dpi screen gives 300 * 3.0 = 900
        // px, truncated to an int.
        return (int) (f * (context.getResources().getDisplayMetrics().densityDpi / 160.0f));
    }


    /**
     * Starts one folder scan followed by a grid build. A non-null frameLoadTask means a scan is
     * already pending, so repeated calls do not queue a second one.
     */
    private void startFrameLoading() {
        if (this.frameLoadTask == null) {
            this.frameLoadTask = new TaskRunner.TaskCallback<Boolean>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public Boolean doInBackground() {
                    // Only the folder listing runs in this step. The comparison against remote
                    // names and the grid setup happen in onPostExecute.
                    WeddingFrameFragment.this.loadDownloadedFiles();
                    return true;
                }

                @Override
                public void onPostExecute(Boolean bool) {
                    try {
                        // filterMissingFrames must come before setupGrid, because setupGrid
                        // appends missingFrameUrls right after the local files.
                        WeddingFrameFragment.this.filterMissingFrames();
                        WeddingFrameFragment.this.setupGrid("downladed_previously");
                        // Cleared only after the grid is set up, which allows a later scan. If
                        // setupGrid throws, this line is skipped and the field stays set.
                        WeddingFrameFragment.this.frameLoadTask = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            TaskRunner.execute(this.frameLoadTask);
        }
    }


    /**
     * Called by AdLoader with a freshly loaded ad. It puts the ad in slot i and refreshes that one
     * cell. If the activity is finishing, being destroyed or changing configuration, the ad is
     * destroyed instead and the list is left alone.
     */
    private void insertNativeAd(int i, NativeAd nativeAd) {
        try {
            // requireActivity throws when the fragment is detached. The catch below absorbs that,
            // so the ad is then neither stored nor destroyed.
            if (requireActivity().isDestroyed() || requireActivity().isFinishing() || requireActivity().isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            frameItems.set(i, nativeAd);
            frameAdapter.notifyItemChanged(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests one native ad for the slot at index i, with video starting muted. Success goes
     * through insertNativeAd. A failure is ignored, so the slot keeps its null or earlier
     * placeholder.
     */
    private void loadNativeAd(final int i, Context context) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_id));
            builder.forNativeAd(nativeAd1 -> insertNativeAd(i, nativeAd1));
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build());
            // Empty failure callback: nothing retries, and the placeholder cell stays as it is.
            builder.withAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }
            }).build().loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the provider's cached ad at once, so the slot is filled while the fresh request from
     * loadNativeAd is still pending. That request later replaces it.
     */
    private void insertCachedAd(int i) {
        NativeAd nativeAd2 = this.nativeAd;
        if (nativeAd2 != null) {
            this.frameItems.set(i, nativeAd2);
            this.frameAdapter.notifyItemChanged(i);
        }
    }


    /**
     * Rebuilds missingFrameUrls with each download address whose last path segment has no
     * same-named file in frameFolder. For example, ".../wedding/13.png" is kept only if no file
     * called "13.png" exists. An empty or unreadable folder makes every address missing.
     */
    private void filterMissingFrames() {
        try {
            missingFrameUrls.clear();
            File storageDir = new File(this.frameFolder);
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            File[] files = storageDir.listFiles();
            // listFiles returns null when the path cannot be listed, so null and empty are both
            // handled here by treating all frames as missing.
            if (files == null || files.length == 0) {
                Collections.addAll(missingFrameUrls, this.downloadUrls);
                return;
            }
            boolean isExisting = false;
            for (String imageResourceId : downloadUrls) {
                // The file name is taken after the last '/'. FrameDownloadTask saves under the
                // same name, so a saved frame is found here on the next scan.
                String substring = imageResourceId.substring(imageResourceId.lastIndexOf("/") + 1);
                for (File file : files) {
                    if (substring.equals(file.getName())) {
                        isExisting = true;
                        break;
                    }

                }

                if (!isExisting) {
                    missingFrameUrls.add(imageResourceId);
                } else {
                    // Resets the flag for the next address. Without this, one match would mark
                    // every later address as present.
                    isExisting = false;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds frameItems (bundled, then local, then missing remote), adds the ad slot, and
     * installs a fresh adapter and grid manager. frameType is passed to the adapter and decides
     * whether the last ready cell gets the corner label. Relies on onCreateView having set the
     * frame arrays, folder, list and recycler view.
     */
    private void setupGrid(String frameType) {
        frameItems.clear();

        Collections.addAll(frameItems, bundledFrameIds); // Adding bundled ones . . .
        frameItems.addAll(localFrameFiles); // Adding downloaded ones . . .
        frameItems.addAll(missingFrameUrls); // Adding not downloaded remote ones . . .
        // A new adapter is made on each rebuild, and the new frameType takes effect through it.
        frameAdapter = new WeddingFrameAdapter(getActivity(), frameType);

        if (adProvider != null) {
            // Takes the provider's cached ad. If none is cached, nativeAd stays null, and
            // getItemViewType then uses the network branch.
            nativeAd = adProvider.getNativeAd();
        }

        if (nativeAd != null) {
            // The -1 only makes room: insertCachedAd overwrites it right away, and the new request
            // later replaces the cached ad.
            this.frameItems.add(this.adPosition, -1);
            insertCachedAd(adPosition);  // Adding Ad ....
            loadNativeAd(this.adPosition, getContext());
        } else if (NetworkUtils.isNetworkAvailable(getContext())) {
            frameItems.add(adPosition, null); // Adding Ad ....
            loadNativeAd(adPosition, getContext());
        }

        // adCount repeats the branch above, so it is 1 exactly when a slot was inserted. It is
        // used in totalItemCount and in the offline view-type check.
        if (nativeAd != null) {
            adCount = 1;
        } else if (NetworkUtils.isNetworkAvailable(getContext())) {
            adCount = 1;
        } else {
            adCount = 0;
        }


        frameRecyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        // Ad cells (type 1) take both columns, and frame cells (type 0) take one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewtype = frameAdapter.getItemViewType(position);
                switch (viewtype) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        frameRecyclerView.setLayoutManager(layoutManager);
        frameRecyclerView.setAdapter(this.frameAdapter);
    }

    @Override
    public void onDestroyView() {

        // Dismissing here keeps the dialog window from outliving the fragment's view. A download
        // finishing later sees null and skips the dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroyView();

    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Kept for Glide, the tap animation and dpToPx, which run before or outside the view
        // lookups.
        this.appContext = context;
        super.onAttach(context);
    }

    /*onCreate View*/
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.bg_tab, viewGroup, false);
        this.frameRecyclerView = view.findViewById(R.id.allView);
        DisplayMetrics displayMetrics = this.getActivity().getResources().getDisplayMetrics();
        // downloadUrls is the list that filterMissingFrames and setupGrid actually use.
        // remoteFrameUrls is only its input.
        this.downloadUrls = DownloadHosts.addresses(this.remoteFrameUrls);
        // Frames are saved under a hidden subfolder of the app's cached directory. Both the scan
        // and the download use this same path.
        this.frameFolder = StorageUtils.getCachedDirectory(getContext()) + "/Edit Photos And Videos" + "/.Wedding Frames";
        this.bundledFrameIds = this.frameResourceIds;
        this.adPosition = 10;
        // Ad cells are full width and 300 dp high. This one params object is reused for every ad
        // container.
        this.adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.dpToPx(300.0F, this.appContext));
        // Square frame cells, half the screen width on each side. For example, a 1080 px wide
        // screen gives 540 x 540 px. This one params object is shared by all photo holders.
        this.itemLayoutParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 2, displayMetrics.widthPixels / 2);
        // Not cancellable, so the user waits until onPostExecute dismisses it. It is created here
        // but shown only when a download starts.
        this.progressDialog = new ProgressDialog(this.getContext(), R.style.AppCompatAlertDialogStyle2);
        this.progressDialog.setMessage("Downloading .....");
        this.progressDialog.setCancelable(false);
        File folder = new File(this.frameFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        this.adProvider = EditPhotosVideosApplication.getInstance().getAdsManager().getNativeAdProvider();
        this.missingFrameUrls = new ArrayList<>();
        // Must run last: the scan and grid build need the folder path, adProvider and
        // missingFrameUrls set above.
        this.startFrameLoading();

        return view;
    }

    /**
     * Binds frameItems into frame cells (type 0) and one ad cell (type 1). It shares the
     * fragment's list, ad position and counters rather than holding its own copy, and it decides
     * from the tapped index whether to select a frame or download it.
     */
    public class WeddingFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Animation animation;
        private int selectedIndex;
        private String frameType;

        WeddingFrameAdapter(Context context, String frameType) {
            this.frameType = frameType;
            this.initAnimation(context);
        }

        private void setFrameDescription(ImageView frameImage, int position) {
            frameImage.setContentDescription("wedding frame " + position);
        }

        private void initAnimation(Context context) {
            this.animation = AnimationUtils.loadAnimation(WeddingFrameFragment.this.appContext, R.anim.button_anim);
        }

        @Override
        public int getItemCount() {
            return WeddingFrameFragment.this.frameItems.size();
        }

        @Override
        public int getItemViewType(int i) {
            // With a cached ad present, only adPosition is an ad cell. This matches setupGrid,
            // which always inserts a slot in that case.
            if (WeddingFrameFragment.this.nativeAd != null) {
                return i != WeddingFrameFragment.this.adPosition ? 0 : 1;
            } else if (NetworkUtils.isNetworkAvailable(WeddingFrameFragment.this.getContext())) {

                // A list of exactly 20 is taken to mean no ad slot yet (12 bundled plus 8 remote
                // entries). The slot is then inserted at adPosition after the layout pass and an ad
                // request started, for when the network came back after setupGrid ran offline.
                if (this.getItemCount() == 20) {
                    WeddingFrameFragment.this.frameRecyclerView.post(() -> {
                        if (WeddingFrameFragment.this.frameItems.size() == 20 && WeddingFrameFragment.this.adCount == 0) {
                            WeddingFrameFragment.this.frameItems.add(WeddingFrameFragment.this.adPosition, null);
                            WeddingFrameFragment.this.adCount = 1;
                            WeddingFrameFragment.this.frameAdapter.notifyItemInserted(WeddingFrameFragment.this.adPosition);
                            WeddingFrameFragment.this.loadNativeAd(WeddingFrameFragment.this.adPosition, WeddingFrameFragment.this.getContext());
                        }
                    });
                    return 0;
                } else {
                    return i != WeddingFrameFragment.this.adPosition ? 0 : 1;
                }

            } else {
                // Offline, a slot inserted earlier stays an ad cell.
                return WeddingFrameFragment.this.adCount == 1 && i == WeddingFrameFragment.this.adPosition ? 1 : 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int index) {
            // The view type is computed again here, so it matches the one used to create the
            // holder only if the ad and network state have not changed in between.
            switch (this.getItemViewType(index)) {
                case 0:

                    PhotoViewHolder a = (PhotoViewHolder) viewHolder;
                    // For example, 12 bundled + 2 local + 1 ad slot = 15, so indices 0 to 14 are
                    // ready and 15 onward hold remote addresses shown with a download button.
                    WeddingFrameFragment.this.totalItemCount = WeddingFrameFragment.this.bundledFrameIds.length + WeddingFrameFragment.this.localFrameFiles.size() +
                            WeddingFrameFragment.this.adCount;

                    try {
                        // Glide loads whatever model is stored here: a drawable id, a file path or
                        // a remote address. The loading spinner is hidden only when a resource
                        // arrives.
                        Glide.with(WeddingFrameFragment.this.appContext).load(WeddingFrameFragment.this.frameItems.get(index))
                                .listener(new RequestListener<Object, GlideDrawable>() {
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        a.progressView.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide handle the failure its usual
                                        // way. The spinner stays visible in that case.
                                        return false;
                                    }
                                }).into(a.frameImage);

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    /*Content Description*/
                    try {
                        this.setFrameDescription(a.frameImage, index + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Ready cells hide the download button. Only after a download does the frame
                    // at totalItemCount - 1, the last one before the remote entries, get the
                    // corner label.
                    if (index < WeddingFrameFragment.this.totalItemCount) {
                        a.cornerLabel.setVisibility(View.GONE);
                        a.downloadButton.setVisibility(View.GONE);

                        if (this.frameType.equals("downladed_latest")) {
                            if (index != WeddingFrameFragment.this.totalItemCount - 1) {
                                a.cornerLabel.setVisibility(View.GONE);
                            } else {
                                a.cornerLabel.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        a.cornerLabel.setVisibility(View.GONE);
                        a.downloadButton.setVisibility(View.VISIBLE);
                    }

                    // Only the tapped index is stored. The result is handled after the animation
                    // ends, in the listener below.
                    a.frameImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeddingFrameAdapter.this.selectedIndex = index;
                            a.frameImage.startAnimation(WeddingFrameAdapter.this.animation);
                        }
                    });


                    // One Animation object is shared by all cells, so each bind replaces its
                    // listener. The listener reads selectedIndex rather than the bound index,
                    // which makes whichever listener is current act on the last tapped cell.
                    this.animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Host contexts must implement FrameSelectListener for this cast.
                            if (WeddingFrameAdapter.this.selectedIndex < WeddingFrameFragment.this.totalItemCount) {

                                int framePosition;

                                // A size of 20 means no ad slot was inserted, so list index and
                                // frame index are the same.
                                if (WeddingFrameAdapter.this.getItemCount() == 20) {
                                    framePosition = WeddingFrameAdapter.this.selectedIndex;
                                } else {
                                    // Skip the ad slot when mapping back to the frame index
                                    framePosition = WeddingFrameAdapter.this.selectedIndex >= WeddingFrameFragment.this.adPosition ? WeddingFrameAdapter.this.selectedIndex - 1 : WeddingFrameAdapter.this.selectedIndex;
                                }

                                ((FrameSelectListener) WeddingFrameFragment.this.getContext()).onFrameSelected(framePosition, "wedding");
                            } else if (NetworkUtils.isNetworkAvailable(WeddingFrameFragment.this.getContext())) {
                                // Indices from totalItemCount onward hold remote address strings,
                                // and toString gives the address to download.
                                try {
                                    (new FrameDownloadTask(frameItems.get(selectedIndex).toString())).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(WeddingFrameFragment.this.getContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    break;
                case 1:
                    /*Ads here*/
                    try {
                        AdViewHolder holder = (AdViewHolder) viewHolder;
                        // A new ad_unified view is inflated on every bind and replaces the
                        // container's previous children.
                        View adView = WeddingFrameFragment.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                        NativeAdView nativeAdView = adView.findViewById(R.id.ad);
                        // A null placeholder leaves the container without an ad view until
                        // insertNativeAd stores an ad and refreshes the cell.
                        if (WeddingFrameFragment.this.frameItems.get(index) != null) {
                            NativeAd frameLayout = (NativeAd) WeddingFrameFragment.this.frameItems.get(index);

                            if (frameLayout != null) {
                                // Assign the view to the NativeAdView.
                                EditPhotosVideosApplication.getInstance().getAdsManager().populateNativeAdView(frameLayout, nativeAdView, false);
                                holder.adContainer.removeAllViews();
                                // Add the ad view to the placeholder
                                holder.adContainer.addView(adView);
                                holder.adContainer.setLayoutParams(WeddingFrameFragment.this.adLayoutParams);
                                holder.adContainer.invalidate();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int ViewType) {
            RecyclerView.ViewHolder viewHolder;
            // Ad cells use grid_ad_view1, inflated without a parent. Every other type gets a
            // normal grid row.
            if (ViewType == 1) {
                /*Ad View*/
                View view = LayoutInflater.from(WeddingFrameFragment.this.getContext()).inflate(R.layout.grid_ad_view1, null);
                viewHolder = new AdViewHolder(view);
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.allview_row, parent, false);

                viewHolder = new PhotoViewHolder(view);
            }
            return viewHolder;
        }

        class AdViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout adContainer;

            AdViewHolder(View view) {
                super(view);
                this.adContainer = view.findViewById(R.id.popup_adplaceholder);

            }
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            private final ImageView frameImage;
            private ImageButton downloadButton;
            LinearLayout cornerLabel;
            private LottieAnimationView progressView;
            private CardView cardView;

            PhotoViewHolder(View view) {
                super(view);
                this.frameImage = view.findViewById(R.id.iv);
                this.downloadButton = view.findViewById(R.id.downloadImage);
                this.cornerLabel = view.findViewById(R.id.cornerNew);
                this.progressView = view.findViewById(R.id.progress);
                this.cardView = view.findViewById(R.id.card_view);
                // Every card gets the same half-width square params created in onCreateView.
                this.cardView.setLayoutParams(WeddingFrameFragment.this.itemLayoutParams);
            }
        }
    }


    /**
     * Downloads one remote frame, saves it as a PNG in frameFolder under its URL's file name, then
     * rebuilds the grid so the frame moves into the ready part. Failures are reported to
     * onPostExecute through partialFileDeleted.
     */
    private class FrameDownloadTask extends AsyncTask<String, String, Bitmap> {
        private String imageUrl;

        FrameDownloadTask(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            File file = null;
            FileOutputStream stream = null;

            try {
                // DownloadHosts.open supplies the connection, and its stream is decoded straight
                // into a bitmap. A null result makes compress throw below, which leads to the
                // cleanup path.
                InputStream inputStream = DownloadHosts.open(imageUrl).getInputStream();
                WeddingFrameFragment.this.downloadedBitmap = BitmapFactory.decodeStream(inputStream);
                File frameFolder = new File(WeddingFrameFragment.this.frameFolder);
                frameFolder.mkdirs();
                // Named after the last path segment, the same key filterMissingFrames uses to see
                // that this frame is now local.
                file = new File(frameFolder, imageUrl.substring(this.imageUrl.lastIndexOf("/") + 1));
                // Any earlier file with this name is removed, so the new PNG replaces it.
                if (file.exists()) {
                    file.delete();
                }
                stream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                WeddingFrameFragment.this.downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (Exception error) {
                // Removes a half-written file so the next scan does not list it as a ready frame.
                if (file != null && file.exists()) {
                    file.delete();
                }
                WeddingFrameFragment.this.partialFileDeleted = true;
                error.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return WeddingFrameFragment.this.downloadedBitmap;
        }

        @Override
        protected void onProgressUpdate(String... strings) {
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The dialog is dismissed on success and on failure, if it is still showing and
            // onDestroyView has not already cleared it.
            if (WeddingFrameFragment.this.progressDialog != null && WeddingFrameFragment.this.progressDialog.isShowing()) {
                WeddingFrameFragment.this.progressDialog.dismiss();
            }
            // Skips the rebuild when the download failed or the fragment is no longer attached,
            // because rebuilding touches the context and the view.
            if (!WeddingFrameFragment.this.partialFileDeleted && WeddingFrameFragment.this.isAdded()) {
                WeddingFrameFragment.this.loadDownloadedFiles();
                WeddingFrameFragment.this.filterMissingFrames();
                WeddingFrameFragment.this.setupGrid("downladed_latest");
                // totalItemCount still holds the value from the last bind, since the new adapter
                // has not bound any cell at this point.
                WeddingFrameFragment.this.frameRecyclerView.scrollToPosition(WeddingFrameFragment.this.totalItemCount - 1);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (WeddingFrameFragment.this.progressDialog != null && !WeddingFrameFragment.this.progressDialog.isShowing()) {
                WeddingFrameFragment.this.progressDialog.show();
            }
            // Cleared before doInBackground runs, so a failure in an earlier download does not
            // block this rebuild.
            WeddingFrameFragment.this.partialFileDeleted = false;
        }
    }
}
