/*
 * Runs a share screen for saved media in one of two modes chosen by the "isFrom" extra. When it is
 * false, a single image, GIF or video given by shareUri is previewed; when it is true, a looping
 * pager shows the whole media list and items can be deleted. Each share button stores a code in
 * pendingAction and plays the shared scaleAnimation, and the animation's end handler builds the
 * ACTION_SEND intent for that code. Deleted items collect in deletedMedia and go back to the
 * caller as "deleted_list" when the list empties or the user presses back. Pager item indexes are
 * always list index plus one, because the looping pager puts an extra page first.
 */
package com.ralrodor.newyear.fireworks.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.newyear.fireworks.MediaListHolder;
import com.ralrodor.newyear.fireworks.FileScanner;
import com.ralrodor.newyear.fireworks.MediaSaver;
import com.ralrodor.newyear.fireworks.NetworkUtils;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.TaskRunner;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.custom_pager.LoopingViewPager;
import com.ralrodor.newyear.fireworks.custom_pager.PageIndicatorView;
import com.ralrodor.newyear.fireworks.media.Media;
import app.creations.ImagePagerDialog;
import adapters.MediaPagerAdapter;
import ads.AdProvider;
import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Receives callbacks from the video pager adapter (registered through setListener) and from
 * ImagePagerDialog, which reports the list index it was closed on.
 */
public class ShareActivity extends AppCompatActivity implements MediaPagerAdapter.MediaPagerListener, ImagePagerDialog.DismissListener {
    /**
     * Weak reference to this activity, used as the context for the pager adapters and the delete
     * dialog; onDestroy clears it.
     */
    private WeakReference<Context> contextRef;
    /**
     * All three come from intent extras or saved state. isFrom selects pager mode (true) or single
     * preview (false), while isGif and isVideo choose the preview path, the adapter flags and the
     * share MIME type.
     */
    private boolean isGif, isVideo, isFrom;
    /**
     * List index to open first, read from "imagePosition"; VideoFullScreenActivity's result
     * updates it, and onSaveInstanceState saves it across recreation.
     */
    private int position;
    /**
     * One animation shared by all five share buttons, so a single listener decides what to do from
     * pendingAction when it ends.
     */
    private Animation scaleAnimation;
    private FrameLayout expandLayout;
    /**
     * Stream sent by every share; in pager mode each share first replaces it with the URI of the
     * page on screen.
     */
    private Uri shareUri;
    private String mimeType = "image/*";
    private VideoView videoView;
    private ImageView playButton, previewImage;
    /**
     * Non-null once the cleanup has been started, which makes startCleanupTask run at most once
     * per activity instance.
     */
    private TaskRunner.TaskCallback<Boolean> cleanupTask;
    private LinearLayout facebookButton, whatsappButton, twitterButton, instagramButton, moreButton;
    private AdProvider adHolder;
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private LoopingViewPager viewPager;
    private PageIndicatorView pageIndicator;
    private MediaPagerAdapter mediaAdapter;
    /**
     * Replaced by the intent extra, which may be null, or filled from MediaListHolder on restore;
     * every successful delete removes one entry from it.
     */
    private ArrayList<Media> mediaList = new ArrayList<>();
    /**
     * Every item removed during this session, in delete order; returnDeletedResult sends this list
     * to the caller.
     */
    private final ArrayList<Media> deletedMedia = new ArrayList<>();
    /**
     * Class name of ImagePagerDialog, used as its back-stack entry name so onBackPressed can pop
     * to it; saved across recreation.
     */
    private String backStackName;
    /**
     * The first code marks the system's delete-confirmation request and the second marks the
     * full-screen video viewer, so onActivityResult can tell the two apart.
     */
    private static final int SINGLE_DELETE_REQUEST_CODE = 40045, SINGLE_VIEW_REQUEST_CODE = 100;
    /**
     * Item the user chose to delete. It stays set between onYesClick and onActivityResult while
     * system confirmation is pending, and becomes null once the item is removed from the list.
     */
    private Media currentMedia;
    /**
     * Passed to ImagePagerDialog as its dismissListener so onDismiss can sync the pager.
     */
    private WeakReference<ImagePagerDialog.DismissListener> listenerRef;
    /**
     * Registered as the video adapter's listener, so that adapter can call triggerExpandClick.
     */
    private WeakReference<ShareActivity> activityRef;
    // Share target picked by the last tapped button, handled once its animation ends
    private int pendingAction;
    /**
     * Built once by setupDeleteDialog and shown by the delete icon, which is visible only in pager
     * mode.
     */
    private Dialog deleteDialog;

    /**
     * Asks PackageManager for the package's info; any exception, including the one thrown when the
     * package is absent, yields false. Share cases 1 to 4 check this before targeting a fixed
     * package.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            app_installed = true;
        } catch (Exception e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * The assignment inside the execute call both stores the callback and starts it, so a second
     * call finds it non-null and does nothing. onCreate calls this only for a single video
     * preview.
     */
    private void startCleanupTask() {
        if (cleanupTask == null)
            TaskRunner.execute(cleanupTask = new TaskRunner.TaskCallback<Boolean>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                public Boolean doInBackground() {
                    clearImageCache();
                    clearAudioCache();
                    clearVideoCache();
                    // The result is ignored because onPostExecute does nothing.
                    return false;
                }

                @Override
                public void onPostExecute(Boolean aBoolean) {
                }
            });
    }

    /**
     * Deletes every direct entry of the "audios" folder under the app's cache directory, built as
     * cache + "/Edit Photos And Videos/audios/". Nothing happens when the folder is missing, and
     * File.delete returns false without throwing for a directory that still has contents.
     */
    private void clearAudioCache() {
        try {
            String temp = StorageUtils.getCachedDirectory(getApplicationContext())
                    + File.separator + "Edit Photos And Videos" + File.separator + "audios" + File.separator;

            if (new File(temp).exists()) {
                File dir = new File(temp);

                if (!dir.exists()) dir.mkdirs();

                //noinspection ConstantConditions
                if (dir.isDirectory()) {
                    // File.list returns null on an I/O error, and the next check turns that into a
                    // no-op.
                    String[] children = dir.list();
                    //noinspection ConstantConditions
                    if (children != null) {
                        for (int i = 0; i < children.length; i++) {
                            // Logs the index of each child before it is deleted, at error level
                            // under the tag "Delete".
                            Log.e("Delete", "" + i);
                            File file = new File(dir, children[i]);
                            if (file.exists()) file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as clearAudioCache, for the "images" folder under cache + "/Edit Photos And
     * Videos/".
     */
    private void clearImageCache() {
        try {
            String temp = StorageUtils.getCachedDirectory(getApplicationContext())
                    + File.separator + "Edit Photos And Videos" + File.separator + "images" + File.separator;

            if (new File(temp).exists()) {
                File dir = new File(temp);

                if (!dir.exists()) dir.mkdirs();

                //noinspection ConstantConditions
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    //noinspection ConstantConditions
                    if (children != null) {
                        for (int i = 0; i < children.length; i++) {
                            Log.e("Delete", "" + i);
                            File file = new File(dir, children[i]);
                            if (file.exists()) file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps for the video folder; this path uses a literal "/" and no trailing separator,
     * which File accepts the same way.
     */
    private void clearVideoCache() {
        try {
            String temp = StorageUtils.getCachedDirectory(
                    getApplicationContext()) + File.separator + "Edit Photos And Videos/video";

            if (new File(temp).exists()) {
                File dir = new File(temp);

                if (!dir.exists()) dir.mkdirs();

                //noinspection ConstantConditions
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    //noinspection ConstantConditions
                    if (children != null) {
                        for (int i = 0; i < children.length; i++) {
                            Log.e("Delete", "" + i);
                            File file = new File(dir, children[i]);
                            if (file.exists()) file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the pager's current item to a list index and parses that item's URI. For example,
     * pager item 3 gives list index 2. Any exception, such as an empty list, is logged and null is
     * returned, so a share then carries a null stream.
     */
    private Uri getCurrentShareUri() {
        Uri shareUri = null;
        try {
            // The looping pager shows an extra page in front of the first item
            int position = viewPager.getCurrentItem() - 1;
            // Pager item 0 is the leading extra page; clamping it to 0 maps it to the first item.
            if (position < 0) position = 0;
            String path = mediaList.get(position).getUri();
            shareUri = Uri.parse(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareUri;
    }

    /**
     * Hides the still preview and the play button, then plays from the start. The seekTo(0) after
     * start rewinds from the 1 ms position that onCreate and onResume set.
     */
    private void onPlayButtonClick(View view) {
        try {
            previewImage.setVisibility(View.INVISIBLE);
            videoView.start();
            videoView.seekTo(0);
            playButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the play button again at the end of playback so the video can be replayed.
     */
    private void onVideoCompletion(MediaPlayer mediaPlayer) {
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Code 5 asks the animation listener for the generic chooser share; the share starts only when
     * the button's scale animation ends.
     */
    private void onMoreClick(View view) {
        try {
            pendingAction = 5;
            moreButton.startAnimation(scaleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted through root.post in pager mode, so it runs after the first layout pass.
     */
    private void showExpandLayout() {
        expandLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Opens the viewer after a 100 ms delay on the main looper; every click posts its own delayed
     * call.
     */
    private void onExpandClick(View view) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::openMediaViewer, 100);
    }

    /**
     * Shows the dialog only if it exists and is not already showing, which prevents a second show
     * on repeated taps.
     */
    private void onDeleteClick(View view) {
        try {
            if (deleteDialog != null && !deleteDialog.isShowing())
                deleteDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP returns to an existing LauncherActivity in the task and removes
     * the activities above it. This path finishes without setting a result, so deletions are not
     * reported here.
     */
    private void onHomeClick(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 selects case 1 of the animation listener, which targets a fixed package.
     */
    private void onFacebookClick(View view) {
        try {
            pendingAction = 1;
            facebookButton.startAnimation(scaleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 2 selects case 2, which also grants read permission on the stream URI.
     */
    private void onWhatsappClick(View view) {
        try {
            pendingAction = 2;
            whatsappButton.startAnimation(scaleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 3 selects case 3 of the animation listener.
     */
    private void onTwitterClick(View view) {
        try {
            pendingAction = 3;
            twitterButton.startAnimation(scaleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 4 selects case 4, which also grants read permission on the stream URI.
     */
    private void onInstagramClick(View view) {
        try {
            pendingAction = 4;
            instagramButton.startAnimation(scaleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AdLoader calls this when a native ad arrives. If the activity is finishing, destroyed or
     * being recreated, the ad is destroyed at once and not attached. Otherwise the ad is stored so
     * onDestroy can release it, the ad_unified layout is inflated, the app's ads manager fills it
     * in, and the result replaces the placeholder's content.
     */
    private void populateNativeAd(FrameLayout frameLayout, NativeAd nativeAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            this.nativeAd = nativeAd;

            LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
            View view = inflater.inflate(R.layout.ad_unified, null);
            nativeAdView = view.findViewById(R.id.ad);

            EditPhotosVideosApplication.getInstance().getAdsManager().populateNativeAdView(this.nativeAd, nativeAdView, false);

            // Clearing first keeps the placeholder at one ad view if another ad arrives later.
            frameLayout.removeAllViews();
            frameLayout.addView(view);
            frameLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for the dialog's close icon; it does nothing when the dialog is null or hidden.
     */
    private void dismissDeleteDialog(View view) {
        try {
            if (deleteDialog != null && deleteDialog.isShowing())
                deleteDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for the "no" button, with the same effect as the close icon.
     */
    private void onNoClick(View view) {
        try {
            if (deleteDialog != null && deleteDialog.isShowing())
                deleteDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the item on the current page. MediaSaver.deleteMedia either returns an IntentSender,
     * which means the system must confirm and the rest runs in onActivityResult, or returns null,
     * which is treated as done. In that case the item moves from mediaList to deletedMedia and the
     * pager is refreshed.
     */
    private void onYesClick(View view) {
        try {
            if (deleteDialog != null && deleteDialog.isShowing())
                deleteDialog.dismiss();

            // Starts from the stored position, but the next lookup replaces it with the page on
            // screen.
            int currentPosition = position;
            try {
                // The same conversion from pager item to list index as getCurrentShareUri, with
                // the leading page clamped to 0.
                currentPosition = viewPager.getCurrentItem() - 1;
                if (currentPosition < 0) currentPosition = 0;
                currentMedia = mediaList.get(currentPosition);
                IntentSender intentSender = MediaSaver.deleteMedia(getApplicationContext(), currentMedia);
                if (intentSender != null) {
                    // The system asks the user to confirm; the result arrives in onActivityResult
                    startIntentSenderForResult(intentSender, SINGLE_DELETE_REQUEST_CODE, null, 0, 0, 0, null);
                } else {
                    try {
                        // Finds the item by equals. An index of -1 makes get throw, and the inner
                        // catch then leaves the list unchanged.
                        int p = mediaList.indexOf(currentMedia);
                        String path = mediaList.get(p).getUri();
                        mediaList.remove(p);
                        // Only a deleted item goes into deletedMedia, which returnDeletedResult
                        // sends.
                        deletedMedia.add(currentMedia);

                        // Builds a FileScanner for the removed item's path before currentMedia is
                        // cleared.
                        FileScanner mediaScanner = new FileScanner(getApplicationContext(), path);
                        currentMedia = null;

                        // Wraps to the first item when the last one was deleted. For example, in a
                        // list of 3, deleting index 2 leaves size 2, so 2 >= 2 resets to 0 and
                        // shows pager item 1. Otherwise the same index now shows the item that
                        // followed.
                        if (currentPosition >= mediaList.size()) currentPosition = 0;
                        mediaAdapter.updateList(mediaList);
                        // Adds one for the leading extra page of the looping pager.
                        viewPager.setCurrentItem(currentPosition + 1);
                        // Reads the indicator count again after the adapter has the shorter list.
                        pageIndicator.setCount(viewPager.getIndicatorCount());

                        // An empty list ends the screen with the deleted items as result. The
                        // toast below still runs, because finish does not return from this method.
                        if (mediaList.size() == 0) returnDeletedResult();

                        Toast.makeText(getApplicationContext(), "Deleted successfully", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (IntentSender.SendIntentException exception) {
                exception.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an AdLoader for the given unit id, with video ads starting muted, and sends a loaded
     * ad to populateNativeAd. Load failures are ignored, so the placeholder stays as it is.
     * onCreate calls this only when no preloaded ad exists and the network is available.
     */
    private void loadNativeAd(FrameLayout frameLayout, String adId) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), adId);
            builder.forNativeAd(nativeAd -> populateNativeAd(frameLayout, nativeAd));

            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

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
     * Sends the deleted items under "deleted_list" with RESULT_OK, then finishes. It runs when the
     * list becomes empty after a delete, or on back press after any deletion.
     */
    private void returnDeletedResult() {
        try {
            Intent intent = new Intent();
            intent.putExtra("deleted_list", deletedMedia);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run after onCreate sets contextRef, because the dialog is built on contextRef.get().
     * The transparent window background lets the layout's own shape show, setCancelable lets back
     * or an outside tap close it, the close icon and "no" only dismiss, and "yes" runs onYesClick.
     */
    private void setupDeleteDialog() {
        try {
            deleteDialog = null;
            deleteDialog = new Dialog(contextRef.get());
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) ShareActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams")
            View dialogView = Objects.requireNonNull(inflater).inflate(R.layout.delete_conformation_dialog, null);
            deleteDialog.setContentView(dialogView);
            deleteDialog.setCancelable(true);
            if (deleteDialog.getWindow() != null) {
                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                deleteDialog.getWindow().setGravity(Gravity.CENTER);
            }

            TextView text = dialogView.findViewById(R.id.text);
            text.setText(getString(R.string.are_u_sure_u_want_to_delete));
            ImageView close = dialogView.findViewById(R.id.cancel_conformationDialog);
            close.setOnClickListener(view -> {
                dismissDeleteDialog(view);
            });
            Button no = dialogView.findViewById(R.id.no);
            Button yes = dialogView.findViewById(R.id.yes);
            no.setOnClickListener(view -> {
                onNoClick(view);
            });
            yes.setOnClickListener(view -> {
                onYesClick(view);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Video items open VideoFullScreenActivity for a result, with the whole list and the current
     * index. Images and GIFs open ImagePagerDialog as a fragment over android.R.id.content. Both
     * paths use the same pager-to-list index conversion and do nothing when the list is empty.
     */
    private void openMediaViewer() {
        try {
            if (isVideo) {
                int videoPosition = viewPager.getCurrentItem() - 1;
                if (videoPosition < 0) videoPosition = 0;
                if (mediaList.size() > 0) {
                    try {
                        Intent intent1 = new Intent(getApplicationContext(), VideoFullScreenActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("media_list", mediaList);
                        intent1.putExtras(bundle);
                        // The viewer sends back an index under the same key, and onActivityResult
                        // uses it to reposition the pager.
                        intent1.putExtra("videoPosition", videoPosition);
                        startActivityForResult(intent1, SINGLE_VIEW_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    int position = viewPager.getCurrentItem() - 1;
                    if (position < 0) position = 0;

                    if (mediaList.size() > 0) {
                        String path = null;
                        try {
                            // An out-of-range index leaves path null and shows a toast; the null
                            // check below then skips opening the dialog.
                            path = mediaList.get(position).getUri();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "path null", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (path != null) {
                            try {
                                FragmentManager fm = getSupportFragmentManager();
                                ImagePagerDialog dialog = ImagePagerDialog.newInstance(mediaList, position, isGif, isVideo);
                                // Recorded so onBackPressed can pop back to this entry.
                                backStackName = dialog.getClass().getName();
                                // Lets the dialog report the index it was closed on to onDismiss.
                                dialog.dismissListener = listenerRef.get();
                                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                // Uses add, not replace, so the share screen stays underneath and
                                // back pops the dialog off the stack.
                                fragmentTransaction.add(android.R.id.content, dialog).addToBackStack(backStackName).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "path null", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "items null", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the list index reported by the dialog into a pager item by adding one for the leading
     * page; for example, index 0 selects pager item 1.
     */
    @Override
    public void onDismiss(int selectedIndex) {
        try {
            if (viewPager != null) {
                viewPager.setCurrentItem(selectedIndex + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Simulates a tap on expandLayout, so the video adapter's request follows the same 100 ms
     * delayed path as onExpandClick.
     */
    @Override
    public void triggerExpandClick() {
        expandLayout.performClick();
    }

    /**
     * Handles two results. A successful system delete confirmation finishes the pending delete of
     * currentMedia, and a result from the full-screen video viewer moves the pager to the index it
     * returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int position = 0;
        boolean removed = false;
        try {
            // After the user approves, deleteMedia is called again for the same item, and the item
            // is removed from the list only if it now returns null; a second IntentSender leaves
            // everything unchanged.
            if (requestCode == SINGLE_DELETE_REQUEST_CODE && resultCode == RESULT_OK) {
                try {
                    IntentSender intentSender = MediaSaver.deleteMedia(getApplicationContext(), currentMedia);
                    if (intentSender == null) {
                        try {
                            int p = mediaList.indexOf(currentMedia);
                            String path = mediaList.get(p).getUri();
                            mediaList.remove(p);
                            deletedMedia.add(currentMedia);

                            FileScanner mediaScanner = new FileScanner(getApplicationContext(), path);
                            currentMedia = null;

                            // Unlike onYesClick, the pager moves only when the index falls off the
                            // end. For example, deleting index 1 of 3 keeps pager item 2, which
                            // now shows the old index 2, while deleting index 2 of 3 sets removed
                            // and jumps to pager item 1.
                            position = viewPager.getCurrentItem() - 1;
                            if (position < 0) position = 0;

                            if (position >= mediaList.size()) {
                                position = 0;
                                removed = true;
                            }
                            mediaAdapter.updateList(mediaList);
                            if (removed) {
                                viewPager.setCurrentItem(position + 1);
                            }
                            pageIndicator.setCount(viewPager.getIndicatorCount());
                            // An empty list finishes the screen with the deleted items as result.
                            if (mediaList.size() == 0) returnDeletedResult();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == SINGLE_VIEW_REQUEST_CODE && resultCode == RESULT_OK) {
                try {
                    // Stores the returned index in the field so it survives recreation, then shows
                    // that item with the one-page offset.
                    this.position = data.getIntExtra("videoPosition", 0);
                    viewPager.setCurrentItem(this.position + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If a fragment is on the back stack, popBackStack with flags 0 pops the entries above the
     * named one but keeps that entry, and super.onBackPressed then pops the entry itself. With no
     * fragments, any deletion ends the screen with a result; otherwise back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            if (count > 0) {
                fm.popBackStack(backStackName, 0);
                super.onBackPressed();
            } else {
                if (deletedMedia.size() > 0) returnDeletedResult();
                else super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the mode and list, fills the ad slot, sets up either the single preview or the pager,
     * and wires the delete, home and share buttons. Every click path depends on fields set here,
     * and the pager branch returns early, skipping all later wiring, when the list is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, because window features must be
        // requested before content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        AppCompatImageView delete = null, home;

        try {
            // Three weak references to this same activity serve as dialog context, adapter
            // listener and dismiss listener.
            contextRef = new WeakReference<>(this);
            activityRef = new WeakReference<>(this);
            listenerRef = new WeakReference<>(this);
            expandLayout = findViewById(R.id.expand_layout);
            delete = findViewById(R.id.delete);

            viewPager = findViewById(R.id.viewpager);
            pageIndicator = findViewById(R.id.indicator);

            videoView = findViewById(R.id.videoView);
            playButton = findViewById(R.id.play_button);
            previewImage = findViewById(R.id.preview_image);
            home = findViewById(R.id.home);

            // A fresh start reads intent extras. A restore reads the bundle, plus the list that
            // onSaveInstanceState left in MediaListHolder, since the list is not stored in the
            // bundle.
            if (savedInstanceState == null) {
                Intent intent = getIntent();
                position = intent.getIntExtra("imagePosition", 0);
                // Can be null; only the pager branch checks this before using it.
                mediaList = intent.getParcelableArrayListExtra("media_list");
                isFrom = intent.getBooleanExtra("isFrom", false);
                isGif = intent.getBooleanExtra("isGif", false);
                isVideo = intent.getBooleanExtra("isVideo", false);
                shareUri = Uri.parse(intent.getStringExtra("shareUri"));
            } else {
                try {
                    position = savedInstanceState.getInt("position");
                    // getGifs returns whatever list setGifs last stored, for any media type.
                    ArrayList<Media> list = MediaListHolder.getInstance().getGifs();
                    isFrom = savedInstanceState.getBoolean("isFrom", false);
                    isGif = savedInstanceState.getBoolean("isGif", false);
                    isVideo = savedInstanceState.getBoolean("isVideo", false);
                    shareUri = Uri.parse(savedInstanceState.getString("shareUri"));
                    backStackName = savedInstanceState.getString("backStackName");
                    // Appends to the empty list made at field initialisation; a null or empty
                    // holder list leaves it empty.
                    if (list != null && list.size() > 0)
                        mediaList.addAll(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            TextView loading = findViewById(R.id.loading);
            FrameLayout mediumAdPlaceHolder = findViewById(R.id.popup_adplaceholder);
            RelativeLayout mediumNativeContainer = findViewById(R.id.ad_relative);
            // A preloaded ad from the app's ads manager is shown at once. Without one, an ad is
            // loaded when the network is available; otherwise the whole ad container is hidden.
            adHolder = EditPhotosVideosApplication.getInstance().getAdsManager().getNativeAdProvider();
            if (adHolder != null) {
                try {
                    if (mediumNativeContainer.getVisibility() == View.GONE) {
                        mediumNativeContainer.setVisibility(View.VISIBLE);
                    }
                    LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
                    View advertisingView = inflater.inflate(R.layout.ad_unified, null);
                    nativeAdView = advertisingView.findViewById(R.id.ad);

                    EditPhotosVideosApplication.getInstance().getAdsManager().populateNativeAdView(adHolder.getNativeAd(), nativeAdView, false);

                    mediumAdPlaceHolder.removeAllViews();
                    mediumAdPlaceHolder.addView(advertisingView);
                    mediumAdPlaceHolder.invalidate();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
                        loadNativeAd(mediumAdPlaceHolder, getString(R.string.native_id));
                    else
                        mediumNativeContainer.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Cache cleanup runs only for the single video preview.
            if (isVideo && !isFrom) startCleanupTask();

            scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

            // Single mode hides the pager and indicator and previews shareUri directly.
            if (!isFrom) {
                viewPager.setVisibility(View.GONE);
                pageIndicator.setVisibility(View.GONE);
                if (isVideo) {
                    try {
                        videoView.setVideoURI(shareUri);
                        videoView.requestFocus();
                        // Seeking to 1 ms makes VideoView draw the first frame, so the preview is
                        // not blank before play is tapped.
                        videoView.seekTo(1);
                        videoView.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                        previewImage.setVisibility(View.INVISIBLE);

                        playButton.setOnClickListener(this::onPlayButtonClick);
                        videoView.setOnCompletionListener(this::onVideoCompletion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (isGif) {
                        try {
                            videoView.setVisibility(View.GONE);
                            previewImage.setVisibility(View.VISIBLE);
                            // thumbnail(0.5f) makes Glide show a half-size version while the full
                            // image loads.
                            Glide.with(getApplicationContext()).load(shareUri).thumbnail(0.5f).into(previewImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            videoView.setVisibility(View.GONE);
                            previewImage.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext()).load(shareUri).into(previewImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            } else {
                try {
                    viewPager.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.INVISIBLE);
                    videoView.setVisibility(View.GONE);
                    expandLayout.setVisibility(View.VISIBLE);

                    // Finishes and returns before any adapter is built, so the listeners below are
                    // never set.
                    if (mediaList == null) {
                        finish();
                        return;
                    }

                    if (isGif) {
                        try {
                            viewPager.setVisibility(View.VISIBLE);
                            // In the three branches the last two adapter flags are passed as
                            // (true, false) for GIF, (false, true) for video and (false, false)
                            // for images.
                            mediaAdapter = new MediaPagerAdapter(contextRef.get(), mediaList, true, true, false);
                            viewPager.setAdapter(mediaAdapter);
                            // The pager item adds one for the leading page, while the indicator
                            // takes the plain list index.
                            viewPager.setCurrentItem(position + 1);
                            pageIndicator.setCount(viewPager.getIndicatorCount());
                            pageIndicator.setSelection(position);
                            // Forwards scroll offsets and selections to the indicator, and shows
                            // expandLayout again whenever a page is selected.
                            viewPager.setIndicatorPageChangeListener(new LoopingViewPager.PageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset) {
                                    try {
                                        pageIndicator.setScrollOffset(position, positionOffset);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    try {
                                        pageIndicator.setSelection(position);
                                        expandLayout.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (isVideo) {
                            try {
                                pageIndicator.setVisibility(View.VISIBLE);
                                viewPager.setVisibility(View.VISIBLE);
                                mediaAdapter = new MediaPagerAdapter(contextRef.get(), mediaList, true, false, true);
                                viewPager.setAdapter(mediaAdapter);
                                viewPager.setCurrentItem(position + 1);
                                // Only the video adapter gets this activity as listener, which
                                // lets it call triggerExpandClick.
                                mediaAdapter.setListener(activityRef.get());
                                pageIndicator.setCount(viewPager.getIndicatorCount());
                                pageIndicator.setSelection(position);
                                viewPager.setIndicatorPageChangeListener(new LoopingViewPager.PageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset) {
                                        try {
                                            pageIndicator.setScrollOffset(position, positionOffset);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        try {
                                            pageIndicator.setSelection(position);
                                            expandLayout.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                viewPager.setVisibility(View.VISIBLE);
                                mediaAdapter = new MediaPagerAdapter(contextRef.get(), mediaList, true, false, false);
                                viewPager.setAdapter(mediaAdapter);
                                viewPager.setCurrentItem(position + 1);
                                pageIndicator.setCount(viewPager.getIndicatorCount());
                                pageIndicator.setSelection(position);
                                viewPager.setIndicatorPageChangeListener(new LoopingViewPager.PageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset) {
                                        try {
                                            pageIndicator.setScrollOffset(position, positionOffset);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        try {
                                            pageIndicator.setSelection(position);
                                            expandLayout.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // Posting to the root view delays showing expandLayout until after the first
                    // layout.
                    ConstraintLayout root = findViewById(R.id.root);
                    root.post(this::showExpandLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Set in both modes, so the expand area opens the viewer wherever it is visible.
            expandLayout.setOnClickListener(this::onExpandClick);

            // The dialog is built in both modes, but the next line shows the delete icon only in
            // pager mode.
            setupDeleteDialog();
            if (isFrom) delete.setVisibility(View.VISIBLE);
            else delete.setVisibility(View.GONE);
            delete.setOnClickListener(this::onDeleteClick);
            home.setOnClickListener(this::onHomeClick);

            facebookButton = findViewById(R.id.facebook);
            whatsappButton = findViewById(R.id.whatsapp);
            twitterButton = findViewById(R.id.twitter);
            instagramButton = findViewById(R.id.instagram);
            moreButton = findViewById(R.id.more);

            facebookButton.setOnClickListener(this::onFacebookClick);
            whatsappButton.setOnClickListener(this::onWhatsappClick);
            twitterButton.setOnClickListener(this::onTwitterClick);
            instagramButton.setOnClickListener(this::onInstagramClick);
            moreButton.setOnClickListener(this::onMoreClick);

            // The only listener on the shared animation; onAnimationEnd reads pendingAction to
            // learn which button started it.
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Cases 1 to 4 check that a fixed package is installed, refresh shareUri from
                    // the pager in pager mode, and send ACTION_SEND with EXTRA_STREAM only to that
                    // package, or show a toast when it is missing. Case 5 uses a chooser with no
                    // package check.
                    switch (pendingAction) {
                        case 1: {
                            try {
                                if (isPackageInstalled("com.facebook.katana")) {
                                    try {
                                        if (isFrom) shareUri = getCurrentShareUri();
                                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                        if (isVideo)
                                            mimeType = "video/*";
                                        else mimeType = "image/*";
                                        shareIntent.setType(mimeType);
                                        shareIntent.setPackage("com.facebook.katana");
                                        startActivity(shareIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Facebook is not installed in your phone", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        case 2: {
                            try {
                                if (isPackageInstalled("com.whatsapp")) {
                                    try {
                                        if (isFrom) shareUri = getCurrentShareUri();
                                        if (isVideo)
                                            mimeType = "video/*";
                                        else mimeType = "image/*";
                                        Intent intent2 = new Intent();
                                        intent2.setAction(Intent.ACTION_SEND);
                                        intent2.setPackage("com.whatsapp");
                                        intent2.putExtra(Intent.EXTRA_STREAM, shareUri);
                                        intent2.setType(mimeType);
                                        // Lets the receiving app read the stream URI.
                                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(intent2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "WhatsApp is not installed in your phone", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        case 3: {
                            try {
                                // This case has no inner try, so a failure in startActivity
                                // reaches the outer catch, which only logs it.
                                if (isPackageInstalled("com.twitter.android")) {
                                    if (isFrom) shareUri = getCurrentShareUri();
                                    if (isVideo)
                                        mimeType = "video/*";
                                    else mimeType = "image/*";
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                    shareIntent.setType(mimeType);
                                    shareIntent.setPackage("com.twitter.android");
                                    startActivity(shareIntent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Twitter is not installed in your phone", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        case 4: {
                            try {
                                if (isPackageInstalled("com.instagram.android")) {
                                    try {
                                        if (isFrom) shareUri = getCurrentShareUri();
                                        if (isVideo)
                                            mimeType = "video/*";
                                        else mimeType = "image/*";
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.setPackage("com.instagram.android");
                                        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                        intent.setType(mimeType);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Instagram is not installed in your phone", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        case 5: {
                            try {
                                // No package check here; the chooser, titled with the app name,
                                // lets the user pick any app that accepts the intent.
                                if (isFrom) shareUri = getCurrentShareUri();
                                if (isVideo)
                                    mimeType = "video/*";
                                else mimeType = "image/*";
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                intent.setType(mimeType);
                                // Lets the chosen app read the stream URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses a visible delete dialog, clears the weak references, and destroys the native ad
     * view and the ad loaded by populateNativeAd. For the preloaded provider only the reference is
     * dropped; its ad is not destroyed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
                deleteDialog = null;
            }
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            if (listenerRef != null) {
                listenerRef.clear();
                listenerRef = null;
            }

            if (adHolder != null) {
                adHolder = null;
            }

            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In single video mode, each return to the screen, for example after a share app closes,
     * rewinds to the 1 ms frame and shows the play button again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {

            try {
                if (!isFrom && isVideo) {
                    try {
                        videoView.seekTo(1);
                        playButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the mode flags, position, share URI and back-stack name in the bundle. The media list
     * goes into the MediaListHolder singleton instead, and onCreate reads it back through getGifs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean("isFrom", isFrom);
            outState.putBoolean("isGif", isGif);
            outState.putBoolean("isVideo", isVideo);
            outState.putInt("position", position);
            outState.putString("shareUri", shareUri.toString());
            outState.putString("backStackName", backStackName);
            MediaListHolder.getInstance().setGifs(mediaList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
