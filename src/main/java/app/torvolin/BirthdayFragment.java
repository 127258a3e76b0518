/*
 * Shows a two-column grid of birthday frames: bundled drawables first, then frame files already
 * saved in a cache folder, then remote frames that can still be downloaded, with one native ad
 * cell at position 10 when an ad or network is available. onCreateView sets up paths and sizes,
 * then startLoading lists saved files in the background and calls scanMissingFrames and buildGrid.
 * buildGrid fills the shared items list and creates a new FrameAdapter. Tapping a local frame
 * reports its index to the host activity. Tapping a remote frame runs ImageDownloadTask, which
 * saves the file and rebuilds the grid the same way.
 */
package app.torvolin;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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

public class BirthdayFragment extends Fragment {

    private Context context;
    /**
     * One mixed list backs the grid: Integer drawable ids, String file paths, String URLs, and at
     * the ad slot a NativeAd, null while waiting for an ad, or -1 as a short-lived placeholder.
     */
    private ArrayList<Object> items = new ArrayList();
    private RecyclerView recyclerView;
    private String category = "birthday";
    private String frameDir;
    private Integer[] frameDrawables;
    /**
     * Index of the ad cell in items; set to 10 in onCreateView, so the ad sits after the first ten
     * frames.
     */
    private int adPosition;
    /**
     * 1 when items holds an ad slot, else 0; used to offset totalCount and to keep an offline slot
     * as an ad cell.
     */
    private int extraCount;
    private String[] frameUrls;
    /**
     * Set by ImageDownloadTask; onPostExecute rebuilds the grid only while it is false.
     */
    private boolean downloadFailed;
    private ArrayList<String> downloadedPaths;
    private ArrayList<String> missingUrls;
    private FrameAdapter adapter;
    private TaskRunner.TaskCallback<Boolean> loadCallback;
    private RelativeLayout.LayoutParams fullWidthParams;
    private RelativeLayout.LayoutParams cardParams;
    private NativeAd nativeAd;
    private AdProvider adProvider;
    private ProgressDialog progressDialog;
    private Bitmap downloadedBitmap;
    /**
     * Count of leading positions that can be opened directly: drawables, saved files and the ad
     * slot. For example, 12 drawables, 3 saved files and a slot give 16, so positions 16 and up
     * are remote frames with a download button.
     */
    private int totalCount;
    /**
     * Remote frame images, mapped through DownloadHosts.addresses in onCreateView. The last path
     * segment of each URL becomes the local file name, for example a URL ending in /13.png is
     * saved as 13.png.
     */
    private String remoteUrls[] = new String[]{"https://frames.example/birthday/13.png", "https://frames.example/birthday/14.png", "https://frames.example/birthday/15.png", "https://frames.example/birthday/16.png",
            "https://frames.example/birthday/17.png", "https://frames.example/birthday/18.png", "https://frames.example/birthday/19.png", "https://frames.example/birthday/20.png"};

    /**
     * Twelve bundled frames that always lead the grid. With the eight remote frames this gives 20
     * items when no ad slot is present, the number getItemViewType and the click handler test for.
     */
    private Integer[] drawableIds = new Integer[]{R.drawable.balloon_birthday_frame, R.drawable.ballooncake_birthday_frame, R.drawable.blue_line_birthday_frame, R.drawable.decorated_birthday_frame,
            R.drawable.gift_birthday_frame, R.drawable.giftballoon_birthday_frame, R.drawable.happy_birthday_frame, R.drawable.multicolorballoon_birthday_frame, R.drawable.pentagaon_shape_birthday_frame,
            R.drawable.sparkle_birthday_frame, R.drawable.spring_birthday_frame, R.drawable.wish_you_happy_birthday_frame};

    /**
     * Downloads one remote frame, saves it as PNG in frameDir under the URL's last path segment,
     * then refreshes the grid so the new file moves into the local section.
     */
    private class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {
        private String url;

        ImageDownloadTask(String url2) {
            this.url = url2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is only shown if it still exists; onDestroyView sets it to null.
            if (BirthdayFragment.this.progressDialog != null && !BirthdayFragment.this.progressDialog.isShowing()) {
                BirthdayFragment.this.progressDialog.show();
            }
            // Reset per download so a failure from an earlier task does not block this one.
            BirthdayFragment.this.downloadFailed = false;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            File output = null;
            try {
                // The connection is opened through DownloadHosts rather than directly from the URL
                // text.
                InputStream input = DownloadHosts.open(this.url).getInputStream();
                BirthdayFragment.this.downloadedBitmap = BitmapFactory.decodeStream(input);
                File path = new File(BirthdayFragment.this.frameDir);
                path.mkdirs();
                // Any older file with the same name is deleted first, so the new bitmap fully
                // replaces it.
                output = new File(path, this.url.substring(this.url.lastIndexOf("/") + 1));
                if (output.exists()) {
                    output.delete();
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(output);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    BirthdayFragment.this.downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    if (output != null && output.exists()) {
                        // downloadFailed becomes true only if a written file existed and was
                        // deleted. A failure before the output file is chosen sets it in the
                        // outer catch.
                        BirthdayFragment.this.downloadFailed = output.delete();
                    }
                    e2.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                } catch (Throwable th) {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                    }
                    // Rethrown after the stream is closed, so an Error still propagates; an
                    // Exception lands in the outer catch instead.
                    throw th;
                }
            } catch (Exception e5) {
                // A failure before or during opening the stream leaves output null, so the
                // download is marked failed.
                if (output != null && output.exists()) {
                    BirthdayFragment.this.downloadFailed = output.delete();
                } else {
                    BirthdayFragment.this.downloadFailed = true;
                }
                e5.printStackTrace();
            }
            // Returns the shared bitmap field; onPostExecute ignores it and reloads from disk
            // instead.
            return BirthdayFragment.this.downloadedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (BirthdayFragment.this.progressDialog != null && BirthdayFragment.this.progressDialog.isShowing()) {
                BirthdayFragment.this.progressDialog.dismiss();
            }
            // isAdded guards against rebuilding the grid after the fragment has left its activity.
            if (!BirthdayFragment.this.downloadFailed && BirthdayFragment.this.isAdded()) {
                // Same order as the first load: saved files, then missing URLs, then the grid,
                // because buildGrid reads both lists.
                BirthdayFragment.this.loadDownloadedFiles();
                BirthdayFragment.this.scanMissingFrames();
                BirthdayFragment.this.buildGrid("downladed_latest");
                // Scrolls to the last local position, where the new badge is shown in the
                // "downladed_latest" state.
                BirthdayFragment.this.recyclerView.scrollToPosition(BirthdayFragment.this.totalCount - 1);
            }
        }
    }

    /**
     * Rebuilds downloadedPaths as full paths of every .jpg or .png name in frameDir; the list
     * order is whatever the file system returns. Errors are only logged, which leaves the list
     * empty or partial.
     */
    private void loadDownloadedFiles() {
        this.downloadedPaths = new ArrayList<>();
        this.downloadedPaths.clear();
        try {
            File directory = new File(this.frameDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // A file only needs to end in "jpg" or "png", so "xpng" also matches; there is no dot
            // check.
            if (directory.listFiles().length != 0) {
                for (String name : directory.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith("jpg") || name.endsWith("png");
                    }
                })) {
                    this.downloadedPaths.add(this.frameDir + "/" + name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists saved files off the main thread, then builds the grid on the callback. A non-null
     * loadCallback means a load is still running, so another call returns without doing anything.
     */
    private void startLoading() {
        if (this.loadCallback == null) {
            this.loadCallback = new TaskRunner.TaskCallback<Boolean>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public Boolean doInBackground() {
                    BirthdayFragment.this.loadDownloadedFiles();
                    return true;
                }

                @Override
                public void onPostExecute(Boolean result) {
                    try {
                        BirthdayFragment.this.scanMissingFrames();
                        BirthdayFragment.this.buildGrid("downladed_previously");
                        // Clearing the callback only after a successful build lets a later
                        // startLoading call run again.
                        BirthdayFragment.this.loadCallback = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            TaskRunner.execute(this.loadCallback);
        }
    }

    /**
     * Puts a freshly loaded ad into its slot. If the activity is finishing, destroyed or being
     * recreated, the ad is destroyed instead of being shown.
     */
    private void onNativeAdLoaded(int index, NativeAd ad) {
        try {
            if (requireActivity().isDestroyed() || requireActivity().isFinishing() || requireActivity().isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            this.items.set(index, ad);
            this.adapter.notifyItemChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one native ad using the ad unit id from resources, with video starting muted; the
     * result is placed at index through onNativeAdLoaded. Load failures are ignored, so the slot
     * keeps its earlier content.
     */
    private void loadNativeAd(int index, Context context2) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(context2, context2.getString(R.string.native_id));
            builder.forNativeAd(unifiedNativeAd -> {
                onNativeAdLoaded(index, unifiedNativeAd);
            });
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build()).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                }
            }).build().loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the provider's cached ad in the slot right away, while loadNativeAd fetches a fresh
     * one to replace it.
     */
    private void showFallbackAd(int index) {
        NativeAd ad = this.nativeAd;
        if (ad != null) {
            this.items.set(index, ad);
            this.adapter.notifyItemChanged(index);
        }
    }

    /**
     * Fills missingUrls with each frame URL whose last path segment matches no file name in
     * frameDir; an empty or unreadable listing marks every URL missing. For example, if only
     * 13.png and 14.png exist, the other six URLs are added.
     */
    private void scanMissingFrames() {
        try {
            this.missingUrls.clear();
            File directory = new File(this.frameDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) {
                Collections.addAll(this.missingUrls, this.frameUrls);
                return;
            }
            String[] strArr = this.frameUrls;
            int length = strArr.length;
            int i = 0;
            boolean found = false;
            // The inner loop sets found on a name match; it is reset after each URL so every URL
            // is checked on its own.
            while (i < length) {
                String url = strArr[i];
                int length2 = files.length;
                int i2 = 0;
                while (true) {
                    if (i2 >= length2) {
                        break;
                    } else if (url.substring(url.lastIndexOf("/") + 1).equals(files[i2].getName())) {
                        found = true;
                        break;
                    } else {
                        i2++;
                    }
                }
                if (!found) {
                    this.missingUrls.add(url);
                }
                found = false;
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills items in the fixed order drawables, saved paths, missing URLs, inserts the ad slot,
     * and attaches a new adapter. The status argument tells the adapter whether to mark a
     * just-downloaded frame.
     */
    private void buildGrid(String justDownladed) {
        this.items.clear();
        // totalCount and the click mapping depend on this order; local items must come before the
        // remote URLs.
        Collections.addAll(this.items, this.frameDrawables);
        this.items.addAll(this.downloadedPaths);
        this.items.addAll(this.missingUrls);
        this.adapter = new FrameAdapter(getActivity(), justDownladed);
        AdProvider adProvider2 = this.adProvider;
        if (adProvider2 != null) {
            this.nativeAd = adProvider2.getNativeAd();
        }
        if (this.nativeAd != null) {
            // The -1 only keeps the position; showFallbackAd replaces it with the cached ad on the
            // next line.
            this.items.add(this.adPosition, -1);
            showFallbackAd(this.adPosition);
            loadNativeAd(this.adPosition, getContext());
        } else if (NetworkUtils.isNetworkAvailable(getContext())) {
            // Online with no cached ad, the slot starts empty (null) and is filled when
            // loadNativeAd succeeds.
            this.items.add(this.adPosition, null);
            loadNativeAd(this.adPosition, getContext());
        }
        // Mirrors the insertion above, so extraCount is 1 exactly when a slot was added.
        if (this.nativeAd != null) {
            this.extraCount = 1;
        } else if (NetworkUtils.isNetworkAvailable(getContext())) {
            this.extraCount = 1;
        } else {
            this.extraCount = 0;
        }
        this.recyclerView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A frame cell takes one of the two columns and an ad cell takes the full row.
                int e = BirthdayFragment.this.adapter.getItemViewType(position);
                if (e == 0) {
                    return 1;
                }
                if (e != 1) {
                    return -1;
                }
                return 2;
            }
        });
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a showing dialog from outliving the fragment's view; a download
        // that finishes later sees null and skips it.
        ProgressDialog dialog2 = this.progressDialog;
        if (dialog2 != null && dialog2.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context2) {
        // Kept for Glide, the click animation and dpToPx, which run after attachment.
        this.context = context2;
        super.onAttach(context2);
    }

    /**
     * Converts dp to pixels using densityDpi / 160. For example, 300 dp at 480 dpi gives 300 × 3 =
     * 900 px.
     */
    public int dpToPx(float dp, Context context2) {
        return (int) (dp * (((float) context2.getResources().getDisplayMetrics().densityDpi) / 160.0f));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bg_tab, container, false);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.allView);
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Must run before startLoading, since scanMissingFrames and buildGrid read frameUrls and
        // frameDir.
        this.frameUrls = DownloadHosts.addresses(this.remoteUrls);
        this.frameDir = StorageUtils.getCachedDirectory(getContext()) + "/Edit Photos And Videos/" + ".Birthday Frames";
        this.frameDrawables = this.drawableIds;
        this.adPosition = 10;
        // Ad cells fill the width at a fixed 300 dp height.
        this.fullWidthParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(300.0f, this.context));
        // Frame cards are square at half the screen width, matching two columns. For example, a
        // 1080 px screen gives 540 × 540 cards.
        this.cardParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 2, displayMetrics.widthPixels / 2);
        // Below API 21 the spinner drawable is tinted by hand with the theme color; newer versions
        // get the look from the second dialog style.
        if (Build.VERSION.SDK_INT < 21) {
            this.progressDialog = new ProgressDialog(getContext(), R.style.AppCompatAlertDialogStyle);
            this.progressDialog.setMessage("Downloading .....");
            this.progressDialog.setCancelable(false);
            Drawable drawable = new ProgressBar(getContext()).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
            this.progressDialog.setIndeterminateDrawable(drawable);
        } else {
            this.progressDialog = new ProgressDialog(getContext(), R.style.AppCompatAlertDialogStyle2);
            this.progressDialog.setMessage("Downloading .....");
            this.progressDialog.setCancelable(false);
        }
        File folder = new File(this.frameDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        this.adProvider = EditPhotosVideosApplication.getInstance().getAdsManager().getNativeAdProvider();
        // Created before startLoading because scanMissingFrames clears it without a null check.
        this.missingUrls = new ArrayList<>();
        startLoading();
        return rootView;
    }

    /**
     * Binds items to frame cells and ad cells. A tap plays a shared animation, and its end either
     * reports a local frame to the activity or starts a download for a remote one.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Animation animation;
        /**
         * Position of the last tapped frame; the shared animation's end listener reads it, because
         * the listener itself does not know which cell started it.
         */
        private int clickPosition;
        /**
         * "downladed_latest" after a download, "downladed_previously" after the first load; only
         * the first shows the new badge.
         */
        private String status;

        FrameAdapter(Context ctx, String status2) {
            this.status = status2;
            initAnimation(ctx);
        }

        private void initAnimation(Context context) {
            this.animation = AnimationUtils.loadAnimation(BirthdayFragment.this.context, R.anim.button_anim);
        }

        @Override
        public int getItemCount() {
            return BirthdayFragment.this.items.size();
        }

        /**
         * Returns 1 for the ad cell and 0 for frames, following the same rules buildGrid used to
         * decide whether a slot exists.
         */
        @Override
        public int getItemViewType(int position) {
            if (BirthdayFragment.this.nativeAd != null) {
                return position == BirthdayFragment.this.adPosition ? 1 : 0;
            }
            if (NetworkUtils.isNetworkAvailable(BirthdayFragment.this.getContext())) {
                // A count of 20 means no slot was inserted (12 drawables plus 8 frame URLs), so
                // positions are all frames for now.
                if (getItemCount() != 20) {
                    return position == BirthdayFragment.this.adPosition ? 1 : 0;
                }
                // No ad slot in the list yet: insert one after the layout pass and request an ad for it
                BirthdayFragment.this.recyclerView.post(() -> {
                    // Checked again inside the posted task so the slot is added at most once, even
                    // if many positions ask in the same layout pass.
                    if (BirthdayFragment.this.items.size() == 20 && BirthdayFragment.this.extraCount == 0) {
                        BirthdayFragment.this.items.add(BirthdayFragment.this.adPosition, null);
                        BirthdayFragment.this.extraCount = 1;
                        BirthdayFragment.this.adapter.notifyItemInserted(BirthdayFragment.this.adPosition);
                        BirthdayFragment.this.loadNativeAd(BirthdayFragment.this.adPosition, BirthdayFragment.this.getContext());
                    }
                });
                return 0;
            }
            // Offline, a slot inserted earlier stays an ad cell.
            return BirthdayFragment.this.extraCount == 1 && position == BirthdayFragment.this.adPosition ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            if (type == 1) {
                // Ad cells are inflated without a parent; their size comes from fullWidthParams
                // set during binding.
                return new AdViewHolder(LayoutInflater.from(BirthdayFragment.this.getContext()).inflate(R.layout.grid_ad_view1, null));
            }
            return new FrameViewHolder(LayoutInflater.from(BirthdayFragment.this.getContext()).inflate(R.layout.allview_row, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            // Frames are handled in the else branch; type 1 fills the ad cell.
            if (viewType != 0) {
                if (viewType == 1) {
                    try {
                        AdViewHolder holder1 = (AdViewHolder) holder;
                        View adLayout = BirthdayFragment.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                        NativeAdView adView = (NativeAdView) adLayout.findViewById(R.id.ad);
                        // A null slot still waiting for its ad stays empty until notifyItemChanged
                        // binds it again.
                        if (BirthdayFragment.this.items.get(position) != null) {
                            NativeAd ad = (NativeAd) BirthdayFragment.this.items.get(position);
                            if (ad != null) {
                                EditPhotosVideosApplication.getInstance().getAdsManager().populateNativeAdView(ad, adView, false);
                                holder1.adContainer.removeAllViews();
                                holder1.adContainer.addView(adLayout);
                                holder1.adContainer.setLayoutParams(BirthdayFragment.this.fullWidthParams);
                                holder1.adContainer.invalidate();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                FrameViewHolder holder2 = (FrameViewHolder) holder;
                // Worked out again on each bind, so it matches the current lists and ad slot after
                // any rebuild.
                BirthdayFragment.this.totalCount = BirthdayFragment.this.frameDrawables.length + BirthdayFragment.this.downloadedPaths.size() + BirthdayFragment.this.extraCount;
                try {
                    // Glide loads whichever type the item holds: a drawable id, a file path or a
                    // remote URL.
                    Glide.with(BirthdayFragment.this.context).load(BirthdayFragment.this.items.get(position)).listener(new RequestListener<Object, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Hides the loading animation once the image is ready; returning false
                            // lets Glide set the image into the view itself.
                            holder2.progressView.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder2.image);
                } catch (IllegalArgumentException e2) {
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                try {
                    // Labels frames by 1-based position, so frame cells after the ad slot are
                    // numbered with the slot counted.
                    setDescription(holder2.image, position + 1);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                // Positions past the local section are remote frames, so they show a download
                // button instead of a badge.
                if (position >= BirthdayFragment.this.totalCount) {
                    holder2.newBadge.setVisibility(View.GONE);
                    holder2.downloadButton.setVisibility(View.VISIBLE);
                } else {
                    holder2.newBadge.setVisibility(View.GONE);
                    holder2.downloadButton.setVisibility(View.GONE);
                    if (this.status.equals("downladed_latest")) {
                        // Only the last local position gets the badge, and only right after a
                        // download.
                        if (position != BirthdayFragment.this.totalCount - 1) {
                            holder2.newBadge.setVisibility(View.GONE);
                        } else {
                            holder2.newBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Saves the position before the animation runs, because the action happens in
                // onAnimationEnd.
                holder2.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FrameAdapter.this.clickPosition = position;
                        holder2.image.startAnimation(FrameAdapter.this.animation);
                    }
                });
                // The one shared animation gets a new listener on every bind; since its body only
                // reads fields, any bound cell's listener acts on the last tapped position.
                this.animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Tapping below totalCount selects a local frame; a remote frame downloads
                        // only when the network is up.
                        if (FrameAdapter.this.clickPosition < BirthdayFragment.this.totalCount) {
                            // Positions after the ad slot are shifted by one
                            int nPosition = FrameAdapter.this.getItemCount() == 20 ? FrameAdapter.this.clickPosition : FrameAdapter.this.clickPosition < BirthdayFragment.this.adPosition ? FrameAdapter.this.clickPosition : FrameAdapter.this.clickPosition - 1;
                            ((FrameSelectListener) BirthdayFragment.this.getContext()).onFrameSelected(nPosition, BirthdayFragment.this.category);
                        } else if (NetworkUtils.isNetworkAvailable(BirthdayFragment.this.getContext())) {
                            try {
                                // The item at a remote position is a URL string, which becomes the
                                // download target.
                                new ImageDownloadTask(BirthdayFragment.this.items.get(FrameAdapter.this.clickPosition).toString()).execute(new String[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(BirthdayFragment.this.getContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }

        private void setDescription(ImageView imgView, int id) {
            imgView.setContentDescription("birthday frame " + id);
        }

        /**
         * Holds one frame cell's image, download button, new badge and loading animation. Its card
         * is forced to the square half-width size.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {
            private CardView cardView;
            private ImageButton downloadButton;
            private final ImageView image;
            LinearLayout newBadge;
            private LottieAnimationView progressView;

            FrameViewHolder(View view) {
                super(view);
                this.image = (ImageView) view.findViewById(R.id.iv);
                this.downloadButton = (ImageButton) view.findViewById(R.id.downloadImage);
                this.newBadge = (LinearLayout) view.findViewById(R.id.cornerNew);
                this.progressView = (LottieAnimationView) view.findViewById(R.id.progress);
                this.cardView = (CardView) view.findViewById(R.id.card_view);
                this.cardView.setLayoutParams(BirthdayFragment.this.cardParams);
            }
        }

        /**
         * Holds the container that receives the inflated native ad layout during binding.
         */
        class AdViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout adContainer;

            AdViewHolder(View view) {
                super(view);
                this.adContainer = (FrameLayout) view.findViewById(R.id.popup_adplaceholder);
            }
        }
    }
}
