/*
 * Shows hoarding frames in a two-column RecyclerView grid and lets the user pick one or download
 * more. The items list holds, in order, the bundled drawable ids, the paths of images already
 * saved in saveDir and the remote URLs not yet saved. One native ad cell is inserted at adPosition
 * when an ad is cached or the network is up. onCreateView sets paths and sizes, then
 * startFrameLoad reads the directory, refreshPendingUrls computes the missing URLs and setupGrid
 * builds the list and adapter; DownloadTask repeats that sequence after each saved file. Tapping a
 * ready cell reports its frame index to the host activity, while tapping a pending URL starts a
 * download, and items, nativeAd, adSlots and totalCount are shared by the fragment, its adapter
 * and the download task.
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
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import ads.AdProvider;
import adapter.FrameAdapter.FrameSelectListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

public class HoardingFramesFragment extends Fragment {

    /**
     * Non-cancelable dialog shown while a DownloadTask runs; onDestroyView dismisses and nulls it,
     * and the task checks it for null before each use.
     */
    private  ProgressDialog progressDialog;

    /**
     * Ad taken from adProvider in setupGrid; while it is non-null, getItemViewType treats
     * adPosition as the ad cell without checking the network.
     */
    private  NativeAd nativeAd;

    /**
     * Download addresses built from defaultUrls in onCreateView; refreshPendingUrls matches each
     * one to a saved file by its last path segment.
     */
    private  String[] remoteUrls;
    private  String saveDir;
    /**
     * Paths of the jpg and png files found in saveDir, rebuilt from scratch by each loadLocalFiles
     * call, in the order the directory listing returns them.
     */
    private  ArrayList<String> downloadedFiles;
    private  Integer[] frameIds;
    private  RecyclerView recyclerView;
    private HoardingAdapter adapter;
    /**
     * URLs whose file is not yet in saveDir; created in onCreateView and refilled in place by
     * refreshPendingUrls.
     */
    private  ArrayList<String> pendingUrls;
    /**
     * Cleared in DownloadTask.onPreExecute and set in doInBackground on failure; onPostExecute
     * rebuilds the grid only while it is false.
     */
    private boolean downloadFailed;

    /**
     * Full-width, 300 dp high params applied to every ad container.
     */
    private RelativeLayout.LayoutParams adLayoutParams;

    /**
     * Square params of half the screen width, shared by all frame cards; a 1080 px wide screen
     * gives 540 x 540 px cells.
     */
    private RelativeLayout.LayoutParams cardLayoutParams;
    /**
     * Number of leading positions holding ready frames or the ad: bundled ids plus saved files
     * plus adSlots, recomputed on each frame bind. With 12 bundled, 3 saved and an ad slot it is
     * 16, so positions 0 to 15 open a frame and 16 onward show the download button.
     */
    private  int totalCount;
    /**
     * 1 when an ad cell sits in items at adPosition, else 0; it adds to totalCount and stops
     * getItemViewType from inserting a second slot.
     */
    private  int adSlots;
    /**
     * Index of the ad cell; items after it shift by one, which onAnimationEnd undoes when mapping
     * a tap to a frame index.
     */
    private  int adPosition;
    private  Context appContext;
    /**
     * Grid contents in mixed types: Integer drawable ids, String file paths, String URLs and, at
     * adPosition, null, -1 or a NativeAd; getItemCount and the binds read it directly.
     */
    private  final ArrayList<Object> items = new ArrayList<>();
    /**
     * Non-null while a directory load is pending, so startFrameLoad ignores calls until
     * onPostExecute clears it.
     */
    private  TaskRunner.TaskCallback<Boolean> loadTask;
    /**
     * Eight remote frames, passed through DownloadHosts.addresses before use.
     */
    private  final String[] defaultUrls = new String[]{
            "https://cdn.example/hoarding/13.png",
            "https://cdn.example/hoarding/14.png",
            "https://cdn.example/hoarding/15.png",
            "https://cdn.example/hoarding/16.png",
            "https://cdn.example/hoarding/17.png",
            "https://cdn.example/hoarding/18.png",
            "https://cdn.example/hoarding/19.png",
            "https://cdn.example/hoarding/20.png"
    };
    /**
     * Bundled frames always listed first in the grid; with 12 of them, adPosition 10 falls among
     * these.
     */
    private  final Integer[] defaultFrameIds = new Integer[]{
            com.ralrodor.newyear.fireworks.R.drawable.bridge_hoarding_frame,
            com.ralrodor.newyear.fireworks.R.drawable.building_hoarding_frame,
            com.ralrodor.newyear.fireworks.R.drawable.bus_hoarding_frame,
            com.ralrodor.newyear.fireworks.R.drawable.car_hoarding_frame,
            com.ralrodor.newyear.fireworks.R.drawable.couple_hoarding_frame,
            com.ralrodor.newyear.fireworks.R.drawable.mall_hoarding_frame,
            com.ralrodor.newyear.fireworks.R.drawable.road_hoarding_frame,
            com.ralrodor.newyear.fireworks.R.drawable.station_hoarding_frame,
            com.ralrodor.newyear.fireworks.R.drawable.television_hoarding_frame,
            com.ralrodor.newyear.fireworks.R.drawable.tree_hoarding_frame,
            com.ralrodor.newyear.fireworks.R.drawable.truck_hoarding_frame,
            com.ralrodor.newyear.fireworks.R.drawable.wall_hoarding_frame
    };
    /**
     * Last decoded download, written to disk as PNG by DownloadTask and returned from its
     * doInBackground.
     */
    private  Bitmap bitmap;
    /**
     * Source of a preloaded native ad, fetched in onCreateView and queried on each setupGrid.
     */
    private AdProvider adProvider;

    /**
     * Creates saveDir when missing, then collects the matching entry names, each joined to saveDir
     * with a slash.
     */
    private void loadLocalFiles() {
        downloadedFiles = new ArrayList<>();
        downloadedFiles.clear();
        try {
            File dir = new File(this.saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir.listFiles().length != 0) {
                String[] downloads = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // The suffix test has no dot and is case-sensitive, so any name ending in
                        // those lower-case letters is kept.
                        return filename.endsWith("jpg") || filename.endsWith("png");
                    }
                });
                for (String s : downloads) {
                    String j = saveDir + "/" + s;
                    downloadedFiles.add(j);
                }
            }
        } catch (Exception e) {
            // A failure leaves downloadedFiles holding only the entries added before it.
            e.printStackTrace();
        }
    }

    /**
     * Scales dp by densityDpi over the 160 dpi baseline; 300 dp at 480 dpi gives 300 * 3 = 900 px,
     * truncated to int.
     */
    private int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp * (density / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    private void startFrameLoad() {
        // The guard keeps a second load from starting while one is pending; loadTask is cleared
        // only when both post-execute steps finish without an exception.
        if (this.loadTask == null) {
            this.loadTask = new TaskRunner.TaskCallback<Boolean>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public Boolean doInBackground() {
                    // Only the directory scan runs here; pending URLs and the grid are computed in
                    // onPostExecute.
                    HoardingFramesFragment.this.loadLocalFiles();
                    return true;
                }

                @Override
                public void onPostExecute(Boolean result) {
                    try {
                        HoardingFramesFragment.this.refreshPendingUrls();
                        // Any key other than 'downladed_latest' leaves every new badge hidden.
                        HoardingFramesFragment.this.setupGrid("downladed_previously");
                        HoardingFramesFragment.this.loadTask = null;
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            };
            TaskRunner.execute(this.loadTask);
        }
    }

    /**
     * If the host returned by requireActivity() is destroyed, finishing or changing configuration, the ad is
     * destroyed instead of being placed in the grid.
     */
    private void onAdLoaded(int currentPosition, NativeAd ad) {
        try {
            if (this.requireActivity().isDestroyed() || this.requireActivity().isFinishing() || this.requireActivity().isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            // Replaces whatever holds the slot (null, -1 or the cached ad) with the fresh ad, and
            // notifyItemChanged rebinds only that cell; the nativeAd field is left unchanged.
            this.items.set(currentPosition, ad);
            adapter.notifyItemChanged(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the provider's cached ad into the slot at once so the cell shows it before a fresh load
     * returns; with no cached ad nothing changes.
     */
    private void showCachedAd(int adPosition) {
        if (nativeAd != null) {
            this.items.set(adPosition, nativeAd);
            adapter.notifyItemChanged(adPosition);
        }
    }

    /**
     * Rebuilds pendingUrls as the remote URLs with no file of the same name in saveDir. For a URL
     * ending in /15.png the compared name is 15.png, and the URL is skipped if saveDir holds that
     * file. A null or empty listing adds every URL.
     */
    private void refreshPendingUrls() {
        try {
            pendingUrls.clear();
            File dir = new File(this.saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                Collections.addAll(pendingUrls, this.remoteUrls);
                return;
            }
            for (String remoteUrl : this.remoteUrls) {
                boolean flag = false;
                for (File localFile : files) {
                    String tempStr = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
                    if (tempStr.equals(localFile.getName())) {
                        flag = true;
                        break;
                    }
                }
                // add the url only if its file is not downloaded yet
                if (!flag) {
                    pendingUrls.add(remoteUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing here keeps the dialog from outliving the view, and nulling it makes a
     * still-running DownloadTask skip its show and dismiss calls.
     */
    @Override
    public void onDestroyView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Keeps the context before calling super; it is used later for Glide, the shared animation and
     * dp conversion.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        this.appContext = context;
        super.onAttach(context);
    }

    /**
     * Requests one native ad with the unit id from R.string.native_id, video muted at start.
     * Success calls onAdLoaded for the same position; a failure is ignored, so the slot keeps its
     * placeholder, and setup exceptions are only printed.
     */
    public void loadNativeAd(final int currentPosition, final Context context) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_id));
            builder.forNativeAd(ad -> onAdLoaded(currentPosition, ad));
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);

            com.google.android.gms.ads.AdLoader build = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }
            }).build();

            build.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds items from frameIds, downloadedFiles and pendingUrls, so both lists must be filled
     * first, then makes a new adapter tagged with adAdapter. With a cached ad, -1 is inserted at
     * adPosition and swapped at once for that ad while a fresh one loads; with only the network
     * up, null is inserted and filled on load; offline no slot is added.
     */
    public void setupGrid(String adAdapter) {
        items.clear();
        Collections.addAll(items, frameIds);
        items.addAll(downloadedFiles);
        items.addAll(pendingUrls);
        adapter = new HoardingAdapter(getActivity(), adAdapter);
        if (adProvider!= null) {
            nativeAd = adProvider.getNativeAd();
        }
        if (nativeAd != null) {
            items.add(adPosition, -1);
            showCachedAd(adPosition);
            loadNativeAd(adPosition, getContext());
        } else if (NetworkUtils.isNetworkAvailable(getContext())) {
            items.add(adPosition, null);
            loadNativeAd(adPosition, getContext());
        }

        // Mirrors the two checks above, recording whether a slot was added.
        if (nativeAd != null) {
            adSlots = 1;
        } else if (NetworkUtils.isNetworkAvailable(getContext())) {
            adSlots = 1;
        } else {
            adSlots = 0;
        }
        this.recyclerView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // Frame cells (type 0) take one of the two columns and the ad cell (type 1) spans both.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = HoardingFramesFragment.this.adapter.getItemViewType(position);
                if (itemViewType != 0) {
                    if (itemViewType != 1) {
                        return -1;
                    }
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bg_tab, container, false);
        this.recyclerView = v.findViewById(R.id.allView);
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // Remote addresses come from DownloadHosts.addresses applied to defaultUrls.
        this.remoteUrls = DownloadHosts.addresses(this.defaultUrls);
        this.saveDir = StorageUtils.getCachedDirectory(getContext()) + "/Edit Photos And Videos/" + ".Hoarding Frames";
        this.frameIds = this.defaultFrameIds;
        // With 12 bundled frames first, index 10 lies inside the list, so inserting the ad there
        // never exceeds its size.
        adPosition = 10;
        this.adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(300, appContext));
        int cardWidth = metrics.widthPixels;
        this.cardLayoutParams = new RelativeLayout.LayoutParams(cardWidth / 2, cardWidth / 2);
        // Not cancelable, so it stays up until DownloadTask.onPostExecute or onDestroyView
        // dismisses it.
        this.progressDialog = new ProgressDialog(this.getContext(), R.style.AppCompatAlertDialogStyle2);
        progressDialog.setMessage("Downloading .....");
        progressDialog.setCancelable(false);
        File file = new File(this.saveDir);
        if (!file.exists()) {
            file.mkdirs();
        }
             adProvider  = EditPhotosVideosApplication.getInstance().getAdsManager().getNativeAdProvider();

        // pendingUrls must exist before startFrameLoad, since its post-execute step clears and
        // refills it.
        this.pendingUrls = new ArrayList<>();
        startFrameLoad();
        return v;
    }

    /**
     * Adapter over the fragment's items list; getItemViewType decides where the ad cell is, and a
     * tapped frame cell either reports the chosen frame or starts a download.
     */
    public class HoardingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Animation button_anim;
        private int clickedPosition;
        /**
         * Equal to 'downladed_latest' only after a download, which turns on the new badge for one
         * ready frame.
         */
        private String filterKey;

        HoardingAdapter(Context context, String adAdapter) {
            this.filterKey = adAdapter;
            initAnimation(context);
        }

        /**
         * Labels the image for accessibility with a 1-based number; bind passes position + 1, so
         * position 0 reads 'hoarding frame 1'.
         */
        private void describeFrame(ImageView imageView, int currentPosition) {
            String stringBuilder = "hoarding frame " + currentPosition;
            imageView.setContentDescription(stringBuilder);
        }

        /**
         * One Animation instance, loaded from appContext, is shared by every cell.
         */
        private void initAnimation(Context context) {
            button_anim = AnimationUtils.loadAnimation(appContext, R.anim.button_anim);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A cached ad always marks adPosition as the ad cell. Online without one, a count of 20
         * (12 bundled plus 8 remote entries and no slot, when saveDir holds only these frames)
         * means the grid was built offline. The posted runnable inserts the slot after the current
         * pass, since RecyclerView rejects adapter changes during layout; it rechecks size and
         * adSlots so repeated calls insert once, and every cell is type 0 until then.
         */
        @Override
        public int getItemViewType(int position) {
            if (nativeAd != null) {
                return position == adPosition ? 1 : 0;
            }

            if (NetworkUtils.isNetworkAvailable(getContext())) {
                // no ad slot was added while offline, insert it after the layout pass
                if (getItemCount() == 20) {
                    recyclerView.post(() -> {
                        if (items.size() == 20 && adSlots == 0) {
                            items.add(adPosition, null);
                            adSlots = 1;
                            adapter.notifyItemInserted(adPosition);
                            loadNativeAd(adPosition, getContext());
                        }
                    });
                    return 0;
                }
                return position == adPosition ? 1 : 0;
            }
            // Offline, a slot inserted earlier stays an ad cell.
            return adSlots == 1 && position == adPosition ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            int viewType = getItemViewType(i);

            if (viewType != 0) {
                if (viewType == 1) {
                    try {
                        AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
                        // A fresh ad layout is inflated on each bind and replaces the container's
                        // contents; a null placeholder leaves the container as it is until
                        // onAdLoaded fills the slot.
                        View view = getLayoutInflater().inflate(R.layout.ad_unified, null);
                        NativeAdView nativeAdView = (com.google.android.gms.ads.nativead.NativeAdView) view.findViewById(R.id.ad);
                        if (items.get(i) != null) {
                            NativeAd nativeAd = (NativeAd) items.get(i);
                            if (nativeAd != null) {
                                EditPhotosVideosApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView, false);
                                adViewHolder.adContainer.removeAllViews();
                                adViewHolder.adContainer.addView(view);
                                adViewHolder.adContainer.setLayoutParams(adLayoutParams);
                                adViewHolder.adContainer.invalidate();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                // Recomputed on each bind from current list sizes; the field comment gives the
                // position split.
                totalCount = frameIds.length + downloadedFiles.size() + adSlots;

                try {
                    // Glide takes the item as it is, whether a drawable id, a file path or a URL;
                    // the listener only hides the spinner when the image is ready, and returning
                    // false lets Glide still set the image itself.
                    Glide.with(appContext).load(items.get(i)).listener(new RequestListener<Object, GlideDrawable>() {

                                @Override
                                public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean dataSource, boolean isFirstResource) {
                                    itemViewHolder.progressView.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(itemViewHolder.image);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    describeFrame(itemViewHolder.image, i + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Ready frames hide the download button; with totalCount 17, only position 16, the
                // last before the pending URLs, can get the badge.
                if (i < totalCount) {
                    itemViewHolder.newBadge.setVisibility(View.GONE);
                    itemViewHolder.downloadButton.setVisibility(View.GONE);

                    if (filterKey.equals("downladed_latest")) {
                        //Show new badge only in the latest downloaded item
                        if (i != totalCount - 1)
                            itemViewHolder.newBadge.setVisibility(View.GONE);
                        else
                            itemViewHolder.newBadge.setVisibility(View.VISIBLE);
                    }


                } else {
                    itemViewHolder.newBadge.setVisibility(View.GONE);
                    itemViewHolder.downloadButton.setVisibility(View.VISIBLE);
                }
                // The tap only records the position and plays the animation; the action waits for
                // the animation to end.
                itemViewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickedPosition = i;
                        itemViewHolder.image.startAnimation(button_anim); //image animation
                    }
                });

                // Because button_anim is shared, each bind replaces this listener, but the handler
                // reads the adapter's clickedPosition, so whichever listener is current acts on
                // the last tapped cell.
                button_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Positions past the ad slot drop by one, so tap 13 with the ad at 10 maps
                        // to 12, the first saved file; at 20 items there is no slot and the index
                        // is used as is. The host context must implement FrameSelectListener for
                        // the cast to succeed.
                        if (clickedPosition < totalCount) {
                            // skip the ad slot when mapping to the frame index
                            int currentPosition = (getItemCount() == 20 ? clickedPosition : (clickedPosition < adPosition ? clickedPosition : clickedPosition - 1));
                            ((FrameSelectListener) getContext()).onFrameSelected(currentPosition, "hoardings");
                        } else {
                            // Otherwise the item is a pending URL string, handed to a new
                            // DownloadTask when the network is up.
                            if (NetworkUtils.isNetworkAvailable(getContext())) {
                                try {
                                    (new DownloadTask(items.get(clickedPosition).toString())).execute();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }

        /**
         * Ad cells use grid_ad_view1 inflated without a parent; frame cells use allview_row
         * inflated against the grid but not attached.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 1) {
                View v = LayoutInflater.from(HoardingFramesFragment.this.getContext()).inflate(R.layout.grid_ad_view1, null);
                viewHolder = new AdViewHolder(v);

            } else {
                View v = LayoutInflater.from(HoardingFramesFragment.this.getContext()).inflate(R.layout.allview_row, viewGroup, false);
                viewHolder = new ItemViewHolder(v);
            }
            return viewHolder;
        }

        class AdViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout adContainer;

            AdViewHolder(View view) {
                super(view);
                adContainer = view.findViewById(R.id.popup_adplaceholder);


            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private final ImageView image;
            private LottieAnimationView progressView;
            private CardView cardView;
            private ImageButton downloadButton;

            LinearLayout newBadge;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv);
                downloadButton = itemView.findViewById(R.id.downloadImage);

                newBadge = itemView.findViewById(R.id.cornerNew);
                progressView = itemView.findViewById(R.id.progress);
                cardView = itemView.findViewById(R.id.card_view);
                // Every card gets the shared square cardLayoutParams, so frame cells are half the
                // screen width on each side.
                cardView.setLayoutParams(cardLayoutParams);
            }
        }
    }

    /**
     * Downloads one frame URL, decodes it to a Bitmap and saves it in saveDir under the URL's last
     * path segment; on success the grid is rebuilt so the file moves from the pending URLs to the
     * saved frames.
     */
    private class DownloadTask extends AsyncTask<String, String, Bitmap> {
        private String url;

        DownloadTask(String url) {
            this.url = url;
        }

        /**
         * The varargs are ignored; the URL comes from the constructor.
         */
        @Override
        protected Bitmap doInBackground(String... url1) {
            File file = null;
            try {
                URL url = new URL(this.url);
                // DownloadHosts.open supplies the connection whose stream is decoded.
                InputStream in = DownloadHosts.open(url.toString()).getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                FileOutputStream output = null;
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Naming the file after the URL's last segment lets refreshPendingUrls drop this
                // URL once it is saved.
                String url1Name = this.url.substring(this.url.lastIndexOf("/") + 1);
                file = new File(dir, url1Name);
                // An older file with the same name is removed before the new one is written.
                if (file.exists()) {
                    file.delete();
                }
                try {
                    output = new FileOutputStream(file);
                    // compressing as PNG not to lose any quality
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                } catch (Exception e) {
                    // A failed write, including a null decode that makes compress throw, removes
                    // the partial file, and downloadFailed takes the delete result.
                    if (file != null && file.exists()) {
                        boolean t = file.delete();
                        downloadFailed = t;
                    }

                    e.printStackTrace();
                } finally {

                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Failures before or around the write land here; downloadFailed becomes the delete
                // result when a file exists and true otherwise.
                if (file != null && file.exists()) {
                    boolean t = file.delete();
                    downloadFailed = t;
                } else {
                    downloadFailed = true;
                }
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Shows the dialog and resets downloadFailed so an earlier failure does not block this
         * task's reload.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            downloadFailed = false;
        }

        /**
         * Reloads only when the download did not fail and the fragment is still attached,
         * rescanning the directory, recomputing pending URLs and rebuilding the grid in that
         * order, with the key that turns on the new badge.
         */
        @Override
        protected void onPostExecute(Bitmap s) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!downloadFailed && isAdded()) {
                loadLocalFiles();
                refreshPendingUrls();
                setupGrid("downladed_latest");
                recyclerView.scrollToPosition(totalCount - 1); // scroll to the last downloaded frame
            }
        }
    }
}
