/*
 * The app's home screen: it creates the app's cache folders, wires six tiles that each store a
 * numbered choice in pendingAction and play one shared animation, and acts on that choice when the
 * animation ends. Most choices run inside PermissionHelper.runWithPermission, and a permission
 * grant reported to onRequestPermissionsResult replays the stored choice through runPendingAction.
 * The inner GifDialog adds choices 7 and 8 through the same animation and listener. An adaptive
 * banner is sized at startup and loaded only when consent already allows ads; otherwise a blocker
 * overlay covers the screen while consent is gathered. Back opens the exit page with request code
 * 40, and onDestroy releases the ad objects and deletes a cached audio folder.
 */
package com.ralrodor.newyear.fireworks.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.TaskRunner;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.collage.CollageSelectionActivity;
import com.ralrodor.newyear.fireworks.custom_galry_multiple.GalleryActivity;
import com.ralrodor.newyear.fireworks.exitpage.ExitActivity;
import com.ralrodor.newyear.fireworks.gifmaker.CameraActivity;
import com.ralrodor.newyear.fireworks.photoframes.SelectionActivity;

import consent.ConsentError;
import androidx.core.graphics.drawable.DrawableCompat;
import consent.ConsentManager;
import android.preference.PreferenceManager;
import permission.PermissionHelper;
import version.AndroidVersion;

import java.io.File;
import java.util.Objects;

public class LauncherActivity extends AppCompatActivity {

    /**
     * Choice code set by the click handlers: 1 photo frames, 2 video maker, 3 GIF dialog, 4
     * collage, 5 creations, 6 rate, 7 and 8 from the GIF dialog. 0 means nothing was chosen. It is
     * not reset after dispatch, so a later permission result replays the last choice.
     */
    private int pendingAction = 0;

    /**
     * Assigned by the GifDialog constructor, which also starts the shared animation on these
     * buttons.
     */
    private Button imageToGifButton, cameraToGifButton;

    /**
     * One animation instance is shared by every tile and both dialog buttons. Its single listener
     * decides what to do from pendingAction, not from which view was animated.
     */
    private Animation buttonAnimation;
    /**
     * Filled in onCreate from FEATURE_CAMERA and checked in choice 8 before the camera screen
     * opens.
     */
    private boolean hasCamera;

    /**
     * Non-null while a media count is running. openCreations uses it as a guard so repeated taps
     * don't start a second query; onPostExecute clears it.
     */
    private TaskRunner.TaskCallback<Boolean> creationsCheckTask;

    /**
     * The controller owns no dialog field of its own. Its constructor stores the Dialog in
     * gifDialog below, so onDestroy can dismiss it directly.
     */
    private GifDialog gifDialogController;

    private Dialog gifDialog;
    /**
     * Overlay shown with a spinner while consent is gathered, and hidden once the consent callback
     * returns.
     */
    private FrameLayout blockerLayout;

    /**
     * Builds the app folder under StorageUtils' cached directory, then image, video and audio
     * subfolders inside it. Existing folders are left alone. mkdirs also creates missing parents,
     * and its false result is ignored. It runs in onCreate and again before the video maker, so a
     * folder removed in between is recreated.
     */
    private void createAppFolders() {

        try {

            // create app folder
            File folder = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + getResources().getString(R.string.app_folder));

            if (!folder.exists()) {

                folder.mkdirs();

            }

            // create image folder
            File imageFolder = new File(folder + File.separator + getResources().getString(R.string.app_image_folder));

            // create video folder
            File videoFolder = new File(folder + File.separator + getResources().getString(R.string.app_video_folder));

            // create audio folder
            File audioFolder = new File(folder + File.separator + getResources().getString(R.string.app_audio_folder));


            if (!imageFolder.exists()) {

                imageFolder.mkdirs();
            }

            if (!videoFolder.exists()) {

                videoFolder.mkdirs();
            }

            if (!audioFolder.exists()) {

                audioFolder.mkdirs();
            }

        } catch (Exception e) {
            // A failure here is only logged; startup continues without the folders.
            e.printStackTrace();
        }

    }


    /**
     * Holds the banner. loadBannerAd sets its height, and onDestroy empties it.
     */
    FrameLayout adContainer;

    /**
     * Created in loadBannerAd and destroyed and nulled in onDestroy.
     */
    AdView bannerAdView;

    /**
     * Turns the screen width from pixels into density-independent pixels and stores the matching
     * anchored adaptive banner size in the ads manager, where loadBannerAd reads it. It must run
     * before loadBannerAd.
     */
    @SuppressLint("VisibleForTests")
    private void updateBannerAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates. For example, 1080 px at density 2.75 gives 392.7, which is stored as
        // 392 dp.
        int adWidth = (int) (widthPixels / density);
        EditPhotosVideosApplication.getInstance().getAdsManager().setBannerAdSize(
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth));

    }

    /**
     * Counts the images and videos that MediaStore lists in the two album names, off the main
     * thread, then opens CreationsActivity. The showBannerAd extra is true only when at least one
     * file was found.
     */
    private void openCreations() {

        if (creationsCheckTask == null) {
            // The callback is built only when no check is pending, so a tap during a running check
            // does nothing.
            creationsCheckTask = new TaskRunner.TaskCallback<Boolean>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public Boolean doInBackground() {

                    int filesCount = 0;
                    try {

                        // The selection matches either album name. The sort order does not affect
                        // the count, which is all that is used.
                        Cursor images = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media.DISPLAY_NAME},// Which columns to return
                                "bucket_display_name=? OR bucket_display_name=? ",// Rows from the app's albums
                                new String[]{"Edit Photos And Videos NL", "Edit Photos And Videos"},       // Album names
                                MediaStore.Images.Media.DATE_TAKEN + " DESC"          // Ordering
                        );

                        Cursor videos = getContentResolver().query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Video.Media.DISPLAY_NAME},// Which columns to return
                                "bucket_display_name=? OR bucket_display_name=? ",// Rows from the app's albums
                                new String[]{"Edit Photos And Videos NL", "Edit Photos And Videos"},       // Album names
                                MediaStore.Images.Media.DATE_TAKEN + " DESC");


                        // A null cursor adds nothing. For example, 3 images and a null video
                        // cursor give 3, so the result is true.
                        if (images != null) {
                            filesCount = images.getCount();
                            images.close();
                        }

                        if (videos != null) {
                            filesCount += videos.getCount();
                            videos.close();
                        }

                    } catch (Exception e) {
                        // Both queries run before anything is counted. If either query throws,
                        // filesCount is still 0 and the result is false.
                        e.printStackTrace();
                    }

                    // Zero files gives false, and CreationsActivity then opens without the banner
                    // flag.
                    return filesCount > 0;
                }

                @Override
                public void onPostExecute(Boolean result) {

                    try {
                        // Both branches start the same activity; only the showBannerAd extra
                        // differs.
                        if (result) {
                            try {
                                Intent intent = new Intent(getApplicationContext(), CreationsActivity.class);
                                intent.putExtra("showBannerAd", true);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(), CreationsActivity.class);
                            intent.putExtra("showBannerAd", false);
                            startActivity(intent);
                        }

                        // Clearing the guard lets the next request start a fresh count.
                        creationsCheckTask = null;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            TaskRunner.execute(creationsCheckTask);

        }

    }

    /**
     * Opens the camera screen with the fromMain extra. It is reached only from choice 8, after the
     * hasCamera check.
     */
    private void openCamera() {

        try {
            Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
            intent.putExtra("fromMain", true);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On Android 13 and above, a missing READ_MEDIA_VIDEO permission is requested with request
     * code 2; once it is granted, runPendingAction runs choice 5 and calls this method again,
     * which now opens the creations. Below Android 13, the work goes through
     * PermissionHelper.runWithPermission instead.
     */
    private void ensureMediaPermission() {


        if (AndroidVersion.isTiramisuOrAbove()) {

            if (!PermissionHelper.hasVideoPermission(this)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VIDEO}, 2);
            } else {
                openCreations();
            }

        } else {

            PermissionHelper.runWithPermission(this, () -> checkMediaThenOpenCreations());

        }


    }

    /**
     * Wraps openCreations so an exception is logged instead of reaching the permission helper's
     * callback.
     */
    private void checkMediaThenOpenCreations() {
        try {
            openCreations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tile handler only records its code and starts the animation. Navigation waits for
     * onAnimationEnd, so the animation finishes before the next screen opens.
     */
    private void onPhotoFramesClicked(FrameLayout frameLayout, View view) {
        pendingAction = 1;
        frameLayout.startAnimation(buttonAnimation);
    }

    private void onVideoMakerClicked(FrameLayout frameLayout, View view) {
        pendingAction = 2;
        frameLayout.startAnimation(buttonAnimation);
    }

    private void onGifMakerClicked(FrameLayout frameLayout, View view) {
        pendingAction = 3;
        frameLayout.startAnimation(buttonAnimation);
    }

    private void onCollageClicked(FrameLayout frameLayout, View view) {
        pendingAction = 4;
        frameLayout.startAnimation(buttonAnimation);
    }

    private void onCreationsClicked(FrameLayout frameLayout, View view) {
        pendingAction = 5;
        frameLayout.startAnimation(buttonAnimation);
    }

    private void onRateUsClicked(FrameLayout frameLayout, View view) {
        pendingAction = 6;
        frameLayout.startAnimation(buttonAnimation);
    }

    /**
     * Reads the size stored by updateBannerAdSize. A null size hides the container. Otherwise the
     * container height is set to the banner's pixel height before the request, so the space is
     * reserved before the ad arrives.
     */
    private void loadBannerAd() {

        AdSize adSize = EditPhotosVideosApplication.getInstance().getAdsManager().getBannerAdSize();

        if (adSize != null) {

            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();

            layoutParams.height = adSize.getHeightInPixels(getApplicationContext());

            adContainer.setLayoutParams(layoutParams);

            bannerAdView = new AdView(getApplicationContext());

            bannerAdView.setAdUnitId(getString(R.string.banner_id));

            bannerAdView.setAdSize(adSize);

            bannerAdView.setAdListener(new BannerAdListener(adContainer, bannerAdView));

            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);

        } else {
            adContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Replays the stored choice after a permission grant. Only codes 1 to 5 do anything here; 0
     * and codes 6 to 8 fall through the switch. Code 5 goes back through ensureMediaPermission, so
     * on Android 13 it may request the video permission once more.
     */
    private void runPendingAction() {

        switch (pendingAction) {

            case 1:

                try {
                    Intent intent = new Intent(getApplicationContext(), SelectionActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 2:
                openGalleryMax15();
                break;

            case 3:
                gifDialogController.show2();
                break;

            case 4:

                try {
                    Intent intent = new Intent(getApplicationContext(), CollageSelectionActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 5:
                ensureMediaPermission();
                break;

        }

    }

    /**
     * Opens the multi-select gallery in non-collage mode, with a limit of 15 items, for the video
     * maker.
     */
    private void openGalleryMax15() {

        try {
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            intent.putExtra("collage", false);
            intent.putExtra("max", 15);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Same gallery with a limit of 20 items, used by the GIF dialog's image option (choice 7).
     */
    private void openGalleryMax20() {

        try {
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            intent.putExtra("collage", false);
            intent.putExtra("max", 20);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If ads cannot be requested yet, this shows the blocker with a white-tinted spinner and
     * starts consent gathering. The callback hides the blocker whatever the outcome; the
     * ConsentError argument is not inspected. When ads are already allowed, the blocker is just
     * hidden.
     */
    private void checkConsentAndShowAds() {

        try {

            if (!EditPhotosVideosApplication.getInstance().getSettings().canRequestAds()) {

                blockerLayout.setVisibility(View.VISIBLE);

                ProgressBar progressBar = findViewById(R.id.block_progress_bar);

                // The tint is applied each time the blocker is shown, before consent gathering
                // starts.
                DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), getResources().getColor(R.color.White));

                EditPhotosVideosApplication.getInstance().getSettings().gatherConsent(this, new ConsentManager.ConsentListener() {
                    @Override
                    public void onConsentGathered(ConsentError error) {

                        blockerLayout.setVisibility(View.GONE);

                        if (EditPhotosVideosApplication.getInstance().getSettings().canRequestAds()) {

                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                            // The stored flag makes initializeAds run only the first time consent
                            // is recorded on this device. Later grants find the flag already true
                            // and skip it.
                            if (!preferences.getBoolean("can_request_ads", false)) {

                                SharedPreferences.Editor editor = preferences.edit();

                                editor.putBoolean("can_request_ads", true);

                                editor.apply();


                                EditPhotosVideosApplication.getInstance().getAdsManager().initializeAds();

                            }

                        }

                    }
                });

            } else {
                blockerLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes depth-first: children first, then the directory itself, because File.delete does not
     * remove a non-empty directory. listFiles returns null for a non-directory or on an I/O error,
     * and in that case only the entry itself is deleted.
     */
    void deleteRecursively(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null)
                for (File file : Objects.requireNonNull(fileOrDirectory.listFiles()))
                    deleteRecursively(file);

            fileOrDirectory.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 40 matches onBackPressed. The launcher finishes only when ExitActivity returns
     * RESULT_OK; any other result keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // exit confirmed on the exit page
        if (resultCode == RESULT_OK && requestCode == 40) {
            finish();
        }
    }

    /**
     * super is not called, so back never closes this screen directly. It opens the exit page and
     * marks the exit request in the ads manager.
     */
    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(getApplicationContext(), ExitActivity.class), 40);
        EditPhotosVideosApplication.getInstance().getAdsManager().setExitRequested(true);

    }

    /**
     * The order matters. The window feature and flags are set before setContentView. The animation
     * is loaded before the GifDialog and the listeners use it. The banner size is computed before
     * loadBannerAd is posted. All of this sits in one try block, so an exception skips the rest of
     * the setup.
     */
    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        PermissionHelper.init(this, getString(R.string.app_name));

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.launcher);

        try {


            blockerLayout = findViewById(R.id.blocker_layout);


            updateBannerAdSize();

            // Must be set before any click, since every handler starts this animation and
            // onAnimationEnd dispatches from it.
            buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);

            // Besides building the dialog, the constructor fills gifDialog, imageToGifButton and
            // cameraToGifButton on this activity.
            gifDialogController = new GifDialog(this);

            createAppFolders();

            PackageManager packageManager = getApplicationContext().getPackageManager();

            // Checked only by choice 8, to decide between the camera screen and a toast.
            hasCamera =
                    packageManager
                            .hasSystemFeature(PackageManager.FEATURE_CAMERA);


            FrameLayout photoFrames = findViewById(R.id.photo_frames);

            photoFrames.setOnClickListener(view -> onPhotoFramesClicked(photoFrames, view));

            FrameLayout videoMaker = findViewById(R.id.video_maker);

            videoMaker.setOnClickListener(view -> onVideoMakerClicked(videoMaker, view));


            FrameLayout gifMaker = findViewById(R.id.gif_maker);


            gifMaker.setOnClickListener(view -> onGifMakerClicked(gifMaker, view));

            FrameLayout collage = findViewById(R.id.collage);


            collage.setOnClickListener(view -> onCollageClicked(collage, view));


            FrameLayout creations = findViewById(R.id.creations);

            creations.setOnClickListener(view -> onCreationsClicked(creations, view));


            FrameLayout rateUs = findViewById(R.id.rate_us);

            rateUs.setOnClickListener(view -> onRateUsClicked(rateUs, view));


            // Single dispatcher for all eight choices; it runs once per animation end.
            buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                // These private helpers exist so that each runWithPermission call gets a simple
                // no-argument action.
                private void openSelection() {
                    try {
                        Intent intent = new Intent(getApplicationContext(), SelectionActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void openGallery15() {
                    openGalleryMax15();
                }

                private void showGifDialog() {
                    gifDialogController.show2();
                }

                private void openCollage() {
                    try {
                        Intent intent = new Intent(getApplicationContext(), CollageSelectionActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void checkMedia() {

                    try {

                        ensureMediaPermission();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Most cases hand their action to PermissionHelper.runWithPermission. When
                // permission is granted through the system dialog, onRequestPermissionsResult
                // replays the same code via runPendingAction.
                @Override
                public void onAnimationEnd(Animation animation) {

                    switch (pendingAction) {

                        case 1:

                            PermissionHelper.runWithPermission(LauncherActivity.this, () -> openSelection());

                            break;

                        case 2:

                            // Recreates the folders before the video maker, since the audio cache
                            // can be deleted in onDestroy.
                            createAppFolders();

                            PermissionHelper.runWithPermission(LauncherActivity.this, () -> openGallery15());

                            break;

                        case 3:

                            PermissionHelper.runWithPermission(LauncherActivity.this, () -> showGifDialog());

                            break;

                        case 4:

                            PermissionHelper.runWithPermission(LauncherActivity.this, () -> openCollage());

                            break;

                        case 5:

                            PermissionHelper.runWithPermission(LauncherActivity.this, () -> checkMedia());

                            break;

                        // Opens the store listing with ACTION_VIEW. Catching Throwable also covers
                        // a missing handler app, which shows a toast instead of crashing.
                        case 6:

                            try {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.ralrodor.newyear.fireworks&hl=en");
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                                rateIntent.setData(uri);
                                startActivity(rateIntent);

                            } catch (Throwable e) {
                                Toast.makeText(getApplicationContext(), "No application found to handle the link", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // Image-to-GIF: the dialog is closed first, so it does not stay behind the
                        // gallery, which allows up to 20 picks.
                        case 7:

                            if (gifDialogController != null)
                                gifDialogController.dismiss();


                            openGalleryMax20();

                            break;

                        // Camera-to-GIF: the dialog is closed, and the camera opens only if the
                        // device reported a camera feature.
                        case 8:

                            if (gifDialogController != null)
                                gifDialogController.dismiss();

                            if (hasCamera) {
                                openCamera();
                            } else {
                                Toast.makeText(getApplicationContext(), "sorry camera not available in your device", Toast.LENGTH_SHORT).show();
                            }

                            break;
                    }


                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });


            // The banner load is posted to the container, so it runs after the view is attached
            // and its layout params exist.
            adContainer = findViewById(R.id.adContainerView);

            // The banner is requested only if consent already allowed ads when the screen was
            // created.
            if (EditPhotosVideosApplication.getInstance().getSettings().canRequestAds()) {
                adContainer.post(this::loadBannerAd);
            }

            // Shows the blocker and gathers consent when ads are not yet allowed.
            checkConsentAndShowAds();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties the ad container, destroys and drops the AdView, releases the ads manager, dismisses
     * an open GIF dialog, then deletes the cached audios folder under the album-named directory.
     * Each step is null-guarded, and a failure is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }

            EditPhotosVideosApplication.getInstance().getAdsManager().release();

            if (gifDialog != null && gifDialog.isShowing()) {
                gifDialog.dismiss();
                gifDialog = null;
            }

            deleteRecursively(new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" +
                    File.separator + "audios"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Inner, non-static class: it writes the outer gifDialog and both button fields and reads
     * buttonAnimation and pendingAction, so it only works inside a live LauncherActivity.
     */
    public class GifDialog {

        /**
         * Builds a title-less, fullscreen-flagged dialog with a transparent background,
         * wrap-content size and horizontal centering. Back or a touch outside cancels it.
         */
        GifDialog(Context context) {

            gifDialog = new Dialog(context);
            gifDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(gifDialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.gif_dialog, null);
            gifDialog.setContentView(view);

            // The window attributes object is edited in place; width and height are not passed
            // back through setAttributes.
            gifDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
            gifDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            gifDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            gifDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            gifDialog.setCancelable(true);
            gifDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            gifDialog.setCanceledOnTouchOutside(true);

            imageToGifButton = view.findViewById(R.id.image2gif);
            cameraToGifButton = view.findViewById(R.id.cemera2gif);

            imageToGifButton.setOnClickListener(this::onImageToGifClicked);
            cameraToGifButton.setOnClickListener(this::onCameraToGifClicked);

        }

        /**
         * Both dialog buttons use the same path as the tiles: store a code (7 or 8) and animate.
         * onAnimationEnd then closes the dialog and acts.
         */
        private void onImageToGifClicked(View view) {
            pendingAction = 7;
            imageToGifButton.startAnimation(buttonAnimation);
        }

        private void onCameraToGifClicked(View view) {
            pendingAction = 8;
            cameraToGifButton.startAnimation(buttonAnimation);
        }

        /**
         * Checks for null and showing first, so calling dismiss on a closed dialog does nothing.
         */
        void dismiss() {

            if (gifDialog != null && gifDialog.isShowing()) {
                gifDialog.dismiss();
            }

        }

        boolean isShowing() {
            return (gifDialog != null && gifDialog.isShowing());
        }

        /**
         * Shows the dialog only if it is not already showing, so repeated triggers of choice 3
         * don't stack calls to show.
         */
        void show2() {

            if (!isShowing()) {
                gifDialog.show();
            }

        }

    }

    /**
     * PermissionHelper.handleResult interprets the grant results and calls back. On Android 13 and
     * above, a denial of kind READ_13 leads to a request for READ_MEDIA_VIDEO with code 2.
     * onAllGranted replays the stored choice. onGranted also needs the video permission on Android
     * 13 and above before it replays. Never-ask-again and rationale get no handling here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionCallback() {
            @Override
            public void onDenied(PermissionHelper.PermissionKind kind) {


                if (kind == PermissionHelper.PermissionKind.READ_13 && AndroidVersion.isTiramisuOrAbove()) {
                    ActivityCompat.requestPermissions(LauncherActivity.this, new String[]{Manifest.permission.READ_MEDIA_VIDEO}, 2);
                }

            }

            @Override
            public void onAllGranted() {
                runPendingAction();
            }

            @Override
            public void onGranted() {

                // Below Android 13, the single grant is enough and the choice is replayed at once.
                if (AndroidVersion.isTiramisuOrAbove()) {
                    if (!PermissionHelper.hasVideoPermission(LauncherActivity.this)) {
                        ActivityCompat.requestPermissions(LauncherActivity.this, new String[]{Manifest.permission.READ_MEDIA_VIDEO}, 2);
                    } else {
                        runPendingAction();
                    }
                } else {
                    runPendingAction();
                }

            }

            @Override
            public void onNeverAskAgain() {

            }

            @Override
            public void onRationale() {

            }

        });


    }
}
