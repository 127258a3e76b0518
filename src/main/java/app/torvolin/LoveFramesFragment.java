/*
 * Shows a two-column grid of love-themed photo frames. The grid mixes frames bundled as drawables,
 * frames already saved in a cache folder, and remote frames that are not yet saved, with one
 * native ad cell placed at a fixed position. On view creation a task lists the saved files, then
 * computeMissingUrls works out which remote frames are absent, and showFrames builds the shared
 * items list and a new FrameAdapter. Tapping an available frame passes its index, corrected for
 * the ad cell, to the hosting activity. Tapping a remote frame downloads it into the folder, after
 * which the same listing, missing-URL and rebuild steps run again. The items list, adCount,
 * adPosition and totalCount are state shared by the adapter and the fragment's ad and download
 * code.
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import adapter.FrameAdapter.FrameSelectListener;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * The adapter is an inner class so it can read this fragment's items list, ad state, sizes and
 * folder data directly.
 */
public class LoveFramesFragment extends Fragment {

    /**
     * Cache subfolder for downloaded frame images, used by the listing, missing-URL and download
     * steps; each of them creates it if it is absent.
     */
    private String folderPath;
    private Context appContext;
    /**
     * Holds the last decoded download; DownloadImageTask overwrites it on every run and returns
     * it.
     */
    private Bitmap downloadedBitmap;
    /**
     * Cached ad taken from the ad provider in showFrames; while it is set, getItemViewType treats
     * adPosition as the ad cell without checking the network.
     */
    private NativeAd nativeAd;
    /**
     * Either 0 or 1, telling whether the items list holds an ad slot; it is added into totalCount
     * and decides ad cells while offline.
     */
    private int adCount;
    private RelativeLayout.LayoutParams adLayoutParams;
    private AdProvider adManager;
    private RelativeLayout.LayoutParams cardLayoutParams;
    /**
     * Positions below this value are frames ready to pick, and positions at or beyond it hold
     * remote URLs; it is recomputed on every frame bind.
     */
    private int totalCount;
    private FrameAdapter adapter;
    private String category = "love";
    /**
     * Non-null while a load is pending, so startLoadTask never starts a second one; it is cleared
     * once the grid is shown.
     */
    private TaskRunner.TaskCallback<Boolean> loadCallback;

    @Override
    public void onDestroyView() {
        // Dismissed here because a dialog still showing after its view is gone would leak its
        // window; nulling it makes later checks skip it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Converts dp to pixels against the 160 dpi baseline: 300 dp at 480 dpi gives 300 × 3 = 900
     * px, with any fraction dropped by the int cast.
     */
    private int dpToPx(float dp, Context context) {
        float densityDpi = (float) context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp * (densityDpi / 160f));
    }

    @Override
    public void onAttach(Context context) {
        // Kept for dpToPx, Glide loads and the click animation, which need a Context outside the
        // view callbacks.
        this.appContext = context;
        super.onAttach(context);
    }

    /**
     * Only frameUrls, filled from this list through DownloadHosts.addresses in onCreateView, is
     * compared with saved files and shown in the grid.
     */
    private String[] frameUrls, remoteFrameUrls = {"https://assets.example/love/13.png",
            "https://assets.example/love/14.png",
            "https://assets.example/love/15.png",
            "https://assets.example/love/16.png",
            "https://assets.example/love/17.png",
            "https://assets.example/love/18.png",
            "https://assets.example/love/19.png",
            "https://assets.example/love/20.png"
    };

    /**
     * Twelve bundled frames, always placed first in the grid in this order.
     */
    private Integer[] localFrameIds = {
            R.drawable.birds_love_frame,
            R.drawable.blur_love_frame,
            R.drawable.flower_love_frame,
            R.drawable.forever_love_frame,
            R.drawable.glass_love_frame,
            R.drawable.green_love_frame,
            R.drawable.music_love_frame,
            R.drawable.pink_love_frame,
            R.drawable.rose_cup_love_frame,
            R.drawable.rose_love_frame,
            R.drawable.spring_love_frame,
            R.drawable.white_love_frame
    };

    private Integer[] frameDrawables;

    /**
     * Set by each download; onPostExecute refreshes the grid only while it is false.
     */
    private boolean downloadFailed;
    private ArrayList<String> missingUrls;
    private ArrayList<String> downloadedFiles;
    /**
     * Holds Integer drawable ids, then String file paths, then String remote URLs, while the slot
     * at adPosition holds null during an ad load, -1 briefly, or a NativeAd.
     */
    private ArrayList<Object> items = new ArrayList();
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private int adPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.bg_tab, container, false);
        this.recyclerView = view.findViewById(R.id.allView);
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();

        // Resolved before the load task starts, since computeMissingUrls iterates frameUrls.
        this.frameUrls = DownloadHosts.addresses(this.remoteFrameUrls);
        this.folderPath = StorageUtils.getCachedDirectory(getContext()) + "/Edit Photos And Videos/.Love Frames";
        this.frameDrawables = this.localFrameIds;
        // With two columns, index 10 puts the ad on its own row right after ten frames, the sixth
        // row.
        this.adPosition = 10;
        // The ad container is full width and a fixed 300 dp tall.
        this.adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(300, this.appContext));//for native ad exact layout
        // Square cells half the screen width: a 1080 px wide display gives 540 × 540 px cards.
        cardLayoutParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 2, displayMetrics.widthPixels / 2);
        this.progressDialog = new ProgressDialog(getContext(), R.style.AppCompatAlertDialogStyle2);
        progressDialog.setMessage("Downloading .....");
        // Not cancelable, so the user waits until the download's onPostExecute dismisses it.
        progressDialog.setCancelable(false);

        File frameDir = new File(this.folderPath);
          if (!frameDir.exists()) {
              frameDir.mkdirs();
           }

           // Read before startLoadTask so showFrames can take a cached ad from it.
           adManager = EditPhotosVideosApplication.getInstance().getAdsManager().getNativeAdProvider();

        // Must exist before the load completes, since computeMissingUrls clears and refills it.
        missingUrls = new ArrayList<>();
        startLoadTask();
        return view;
    }
    /**
     * Rebuilds downloadedFiles as full paths to each jpg or png in the folder, in the order the
     * directory listing returns. An empty folder returns with the list empty; an exception is
     * printed and keeps whatever was added so far.
     */
    private void loadDownloadedFiles() {
        downloadedFiles = new ArrayList<>();
        downloadedFiles.clear();
        try {

            final File rootdir = new File(this.folderPath);
            if (!rootdir.exists()) {
                rootdir.mkdirs();
            }
            File[] folderFiles = rootdir.listFiles();
            if (folderFiles.length == 0) {
                return;
            }
            // Matches on the name's ending only, so other files in the folder are not listed.
            String[] pathnames = rootdir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith("jpg") || name.endsWith("png");
                }
            });
            for (String pathname : pathnames) {
                // Full paths let Glide load the file and let the adapter treat the entry like any
                // other model.
                downloadedFiles.add(folderPath + "/" + pathname);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each items entry to a frame cell or the ad cell. Its category decides whether a badge
     * is shown: showFrames passes "downladed_latest" after a download and "downladed_previously"
     * after the startup load.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Position of the last tapped frame, read when the shared click animation ends.
         */
        private int clickedPosition;
        /**
         * One animation shared by all cells; its listener is replaced on every bind, but it reads
         * clickedPosition, so the tapped cell is handled whichever cell bound last.
         */
        private Animation clickAnimation;
        private String category;
        private static final int TYPE_AD = 1;
        private static final int TYPE_ITEM = 0;

        FrameAdapter(Context context, String category) {
            this.category = category;
            this.initAnimation(context);
        }

        /**
         * Receives a 1-based index, since onBindViewHolder passes i + 1.
         */
        private void setFrameDescription(ImageView view, int i) {
            view.setContentDescription("flower frame " + i);
        }

        private void initAnimation(Context context) {
            this.clickAnimation = AnimationUtils.loadAnimation(appContext, R.anim.button_anim);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int i) {
            // A cached ad makes adPosition an ad cell in every case.
            if (nativeAd != null) {
                return i == adPosition ? TYPE_AD : TYPE_ITEM;
            }
            if (NetworkUtils.isNetworkAvailable(LoveFramesFragment.this.getContext())) {
                // A size of 20 means no ad slot is in the list yet. While online, the first type
                // lookup inserts a null slot at adPosition after the layout pass and starts an ad
                // load, so the list grows to 21.
                if (getItemCount() != 20) {
                    return i == adPosition ? TYPE_AD : TYPE_ITEM;
                }
                // No ad slot in the list yet: add one and load an ad into it
                recyclerView.post(() -> {
                    if (items.size() == 20 && adCount == 0) {
                        items.add(adPosition, null);
                        adCount = 1;
                        adapter.notifyItemInserted(adPosition);
                        loadNativeAd(adPosition, LoveFramesFragment.this.getContext());
                    }
                });
                // The position reports as a frame until the posted insert runs and rebinds.
                return TYPE_ITEM;
            }
            // Offline, a slot inserted earlier stays an ad cell.
            return adCount == 1 && i == adPosition ? TYPE_AD : TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
            switch (getItemViewType(i)) {
                case TYPE_ITEM:
                    FrameViewHolder holder2 = (FrameViewHolder) holder;

                    // Example: 12 drawables, 3 saved files and an ad slot give 16, so positions 0
                    // to 15 can be picked and 16 onward show the download button.
                    totalCount = frameDrawables.length + downloadedFiles.size() + adCount;
                    try {
                        // Glide takes each model kind found in items: a drawable id, a file path
                        // or a URL. The listener hides the Lottie progress view once the image is
                        // ready and returns false, so Glide still puts the image into the view.
                        Glide.with(appContext).load(items.get(i)).listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                holder2.progressView.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide, and the
                                // progress view stays visible.
                                return false;
                            }
                        })
                                .into(holder2.imageView);
                    } catch (IllegalArgumentException ex){
                        ex.printStackTrace();
                    } catch (Exception er){
                        er.printStackTrace();
                    }
                    try {
                        setFrameDescription(holder2.imageView, i + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (i < totalCount) {
                        holder2.newCornerLayout.setVisibility(View.GONE);
                        holder2.downloadButton.setVisibility(View.GONE);
                        // After a fresh download, the badge marks only the last cell that can be
                        // picked.
                        if (category.equals("downladed_latest")) {
                            if (i != totalCount - 1) {
                                holder2.newCornerLayout.setVisibility(View.GONE);
                            } else {
                                holder2.newCornerLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A remote frame that is not yet saved shows the download button instead.
                        holder2.newCornerLayout.setVisibility(View.GONE);
                        holder2.downloadButton.setVisibility(View.VISIBLE);
                    }
                    holder2.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickedPosition = i;
                            holder2.imageView.startAnimation(clickAnimation);
                        }
                    });
                    clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Below totalCount the frame is ready, so it is selected rather than
                            // downloaded.
                            if (clickedPosition < totalCount) {
                                // Positions after the ad slot are shifted by one
                                int selectedPosition;
                                // With 20 items there is no ad slot and positions map one to one;
                                // otherwise a tap at 12 with the ad at 10 selects index 11.
                                if (getItemCount() == 20) {
                                    selectedPosition = clickedPosition;
                                } else if (clickedPosition < adPosition) {
                                    selectedPosition = clickedPosition;
                                } else {
                                    selectedPosition = clickedPosition - 1;
                                }
                                ((FrameSelectListener) LoveFramesFragment.this.getContext()).onFrameSelected(selectedPosition, LoveFramesFragment.this.category);
                            } else if (NetworkUtils.isNetworkAvailable(LoveFramesFragment.this.getContext())) {
                                try {
                                    // Entries at these positions are remote URL strings, so
                                    // toString gives the address to download.
                                    new LoveFramesFragment.DownloadImageTask(items.get(clickedPosition).toString()).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(LoveFramesFragment.this.getContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    return;
                // Inflates a fresh ad_unified view on each bind, lets the ads manager fill it, and
                // replaces the container's content. A null slot, with the ad still loading, leaves
                // the container as is until setAdAt rebinds the cell.
                case TYPE_AD: {
                    try {
                        final AdViewHolder adViewHolder = (AdViewHolder) holder;
                        View adView = LoveFramesFragment.this.getLayoutInflater().inflate(R.layout.ad_unified,null);
                        NativeAdView nativeAdView  = adView.findViewById(R.id.ad);
                        if(items.get(i)!=null){
                            final NativeAd nativeAd = (NativeAd)  items.get(i);
                            if(nativeAd!=null){
                                EditPhotosVideosApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd,nativeAdView,false);
                                adViewHolder.adContainer.removeAllViews();
                                adViewHolder.adContainer.addView(adView);
                                adViewHolder.adContainer.setLayoutParams(adLayoutParams);
                                adViewHolder.adContainer.invalidate();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            RecyclerView.ViewHolder frameViewHolder;
            // Ad cells use grid_ad_view1 inflated without a parent, while frame cells use
            // allview_row with the parent's layout params.
            if (i == TYPE_AD) {
                View v11 = LayoutInflater.from(LoveFramesFragment.this.getContext()).inflate(R.layout.grid_ad_view1, null);
                frameViewHolder = new AdViewHolder(v11);
            } else {
                View v11 = LayoutInflater.from(LoveFramesFragment.this.getContext()).inflate(R.layout.allview_row, parent, false);
                frameViewHolder = new FrameViewHolder(v11);
            }
            return frameViewHolder;
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private LottieAnimationView progressView;
            private ImageButton downloadButton;
            LinearLayout newCornerLayout;
            private CardView cardView;

            FrameViewHolder(View view) {
                super(view);
                this.imageView = view.findViewById(R.id.iv);
                this.downloadButton = view.findViewById(R.id.downloadImage);
                this.newCornerLayout = view.findViewById(R.id.cornerNew);
                this.progressView = (LottieAnimationView) view.findViewById(R.id.progress);
                this.cardView = view.findViewById(R.id.card_view);
                // Replaces the card's size with cardLayoutParams so every frame cell is square.
                this.cardView.setLayoutParams(cardLayoutParams);
            }
        }

        class AdViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout adContainer;

            AdViewHolder(View view) {
                super(view);
                // Ad content is added into this container at bind time.
                adContainer=(FrameLayout) view.findViewById(R.id.popup_adplaceholder);
            }
        }
    }
    /**
     * Called from the ad loader callback, which may arrive after the screen closed; the ad is
     * destroyed instead of stored when the activity is destroyed, finishing or being recreated.
     * Otherwise it replaces slot i and rebinds only that cell, and any exception, such as the
     * fragment being detached, is printed.
     */
    private void  setAdAt(int i, NativeAd nativeAd) {
         try {
            if (requireActivity().isDestroyed() || requireActivity().isFinishing() || requireActivity().isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            items.set(i, nativeAd);
            adapter.notifyItemChanged(i);

        }catch (Exception e){
             e.printStackTrace();
        }
    }
    /**
     * Requests one native ad using the unit id in native_id, with video starting muted; when it
     * loads, setAdAt places it at i. A failed load does nothing, so the slot keeps its previous
     * value.
     */
    private void loadNativeAd(int i, Context context) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_id));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    setAdAt(i, nativeAd);
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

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
     * Puts the provider's cached ad straight into the slot so the cell shows an ad before the
     * fresh request returns.
     */
    private void showCachedAd(int i) {
        if (nativeAd != null) {
            items.set(i, nativeAd);
            adapter.notifyItemChanged(i);
        }
    }



    /**
     * Downloads one remote frame, decodes it and saves it as PNG in the cache folder under the
     * last segment of its URL, so computeMissingUrls later matches it by name.
     */
    private class DownloadImageTask extends AsyncTask<String, String, Bitmap> {
        private String url;

        DownloadImageTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Reset so an earlier failed download does not block this refresh.
            downloadFailed = false;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            File filename1 = null;
            try {
                InputStream inputStream = DownloadHosts.open(url).getInputStream();
                downloadedBitmap = BitmapFactory.decodeStream(inputStream);
                File myDir = new File(folderPath);
                myDir.mkdirs();
                // The name is the text after the last slash, so ".../x.png" becomes "x.png"; an
                // existing file of that name is deleted first and then written again.
                filename1 = new File(myDir, this.url.substring(this.url.lastIndexOf("/") + 1));
                if (filename1.exists()) {
                    filename1.delete();
                }

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filename1);
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    if (filename1.exists()) {
                        downloadFailed = filename1.delete();
                    }
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (filename1 != null && filename1.exists()) {
                    downloadFailed = filename1.delete();
                } else {
                    // No file was created, so the download counts as failed.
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
        protected void onPostExecute(Bitmap result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // isAdded makes sure the fragment is still attached, since the refresh needs its
            // context and views.
            if (!downloadFailed && isAdded()) {
                loadDownloadedFiles();
                computeMissingUrls();
                // Rebuilt with "downladed_latest" so the badge appears on the last cell that can
                // be picked.
                showFrames("downladed_latest");
                // totalCount here still holds the value from the most recent bind.
                recyclerView.scrollToPosition(totalCount - 1);
            }

        }
    }

    /**
     * Rebuilds items in a fixed order: drawables, saved paths, missing URLs, then the ad slot at
     * adPosition. It then installs a new adapter and a two-column grid. A cached ad gets a -1
     * placeholder that showCachedAd replaces at once, and a fresh request is still made to replace
     * it later. Without a cached ad, a null slot is added only while online, and offline the
     * adapter may add one later.
     */
    public void showFrames(String fromTab) {
        items.clear();
        Collections.addAll(items, frameDrawables);
        items.addAll(downloadedFiles);
        items.addAll(missingUrls);
        adapter = new LoveFramesFragment.FrameAdapter(getActivity(), fromTab);
        if (adManager != null) {
            nativeAd = adManager.getNativeAd();
        }
        if (nativeAd != null) {
            // Placeholder until the cached ad is put in place
            items.add(adPosition, -1);
            showCachedAd(adPosition);
            loadNativeAd(adPosition, getContext());
        } else {
           if (NetworkUtils.isNetworkAvailable(getContext())) {
                items.add(adPosition, null);
                loadNativeAd(adPosition, getContext());
            }
        }
        // adCount is 1 in exactly the cases where a slot was inserted above, and 0 otherwise.
        if (nativeAd != null) {
            adCount = 1;
        } else if (NetworkUtils.isNetworkAvailable(getContext())) {
            adCount = 1;
        } else {
            adCount = 0;
        }
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Asks the adapter for each position's type, so a lookup here can also trigger the
        // adapter's posted slot insert.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A frame takes one column, the ad takes the whole row
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills missingUrls with each frameUrl whose last path segment matches no file name in the
     * folder. An empty or null listing marks all of frameUrls as missing, and an exception is
     * printed, leaving the list partly filled.
     */
    private void computeMissingUrls() {
        try {
            missingUrls.clear();
            File rootdir = new File(this.folderPath);
            if (!rootdir.exists()) {
                rootdir.mkdirs();
            }
            File[] downloadedFiles = rootdir.listFiles();
            if (downloadedFiles != null && downloadedFiles.length != 0) {
                boolean downloaded;
                for (String frameUrl : frameUrls) {
                    downloaded = false;
                    for (File downloadedFile : downloadedFiles) {
                        // Compares against every file in the folder, whatever its extension.
                        if (frameUrl.substring(frameUrl.lastIndexOf("/") + 1).equals(downloadedFile.getName())) {
                            downloaded = true;
                            break;
                        }
                    }
                    if (!downloaded) {
                        missingUrls.add(frameUrl);
                    }
                }
                return;
            }
            Collections.addAll(missingUrls, frameUrls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the load through TaskRunner: doInBackground lists the saved files, then onPostExecute
     * computes the missing URLs and shows the grid with "downladed_previously".
     */
    private void startLoadTask() {
        if (loadCallback == null) {
            loadCallback = new TaskRunner.TaskCallback<Boolean>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public Boolean doInBackground() {
                    loadDownloadedFiles();
                    return true;
                }

                @Override
                public void onPostExecute(Boolean result) {
                    try {
                        computeMissingUrls();
                        showFrames("downladed_previously");
                        // Cleared after the grid is built, so a later call can start another load.
                        loadCallback = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            TaskRunner.execute(loadCallback);
        }

    }
}
