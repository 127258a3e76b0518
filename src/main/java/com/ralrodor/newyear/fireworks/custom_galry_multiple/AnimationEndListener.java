/*
 * Runs when the counter's bounce animation ends and decides where the selected images go. With a
 * preset layout, the selected count must equal the layout's image count. On a match, the paths are
 * copied into CollageSettings in order and an interstitial ad is requested, whose AdResultCallback
 * opens the collage screen; otherwise the error text is shown as a toast. Without a preset layout,
 * a non-empty selection goes to the gifmaker MainActivity, back to the calling activity or to
 * VideoMakerPhotoSelectionActivity, depending on maxSelection and returnResult.
 */
package com.ralrodor.newyear.fireworks.custom_galry_multiple;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;
import android.widget.Toast;

import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.collage.CollageSettings;
import com.ralrodor.newyear.fireworks.gifmaker.MainActivity;
import com.ralrodor.newyear.fireworks.videomaker.VideoMakerPhotoSelectionActivity;

class AnimationEndListener implements Animation.AnimationListener {
    final AnimatedClickListener clickListener;

    AnimationEndListener(AnimatedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // hasPresetLayout selects the collage path; the else branch handles free selection.
        if (clickListener.gallery.hasPresetLayout) {
            boolean b2 = false;
            // Each case needs an exact count. For example, double passes only with 2 paths, while
            // 1 or 3 paths set "please select 2 images". A layoutType not listed leaves b2 false
            // and errorMessage unchanged.
            switch (clickListener.gallery.layoutType) {

                // When the count here is wrong, no error text is set, so errorMessage keeps
                // whatever it held before.
                case "single":
                    if (clickListener.gallery.selectedAdapter.getCount() == 1) {
                        b2 = true;
                        clickListener.gallery.errorMessage = "";
                    }
                    break;
                case "double":
                    if (clickListener.gallery.selectedAdapter.getCount() == 2) {
                        b2 = true;
                        clickListener.gallery.errorMessage = "";
                    } else {
                        clickListener.gallery.errorMessage = "please select 2 images";
                    }
                    break;
                case "triple":
                    if (clickListener.gallery.selectedAdapter.getCount() == 3) {
                        b2 = true;
                        clickListener.gallery.errorMessage = "";
                    } else {
                        clickListener.gallery.errorMessage = "please select 3 images";
                    }
                    break;
                case "four":
                    if (clickListener.gallery.selectedAdapter.getCount() == 4) {
                        b2 = true;
                        clickListener.gallery.errorMessage = "";
                    } else {
                        clickListener.gallery.errorMessage = "please select 4 images";
                    }
                    break;
                case "five":
                    if (clickListener.gallery.selectedAdapter.getCount() == 5) {
                        b2 = true;
                        clickListener.gallery.errorMessage = "";
                    } else {
                        clickListener.gallery.errorMessage = "please select 5 images";
                    }
                    break;
                case "six":
                    if (clickListener.gallery.selectedAdapter.getCount() == 6) {
                        b2 = true;
                        clickListener.gallery.errorMessage = "";
                    } else {
                        clickListener.gallery.errorMessage = "please select 6 images";
                    }
                    break;
            }

            // Null or empty text means there is nothing to report, so no toast is shown.
            if (clickListener.gallery.errorMessage != null && !clickListener.gallery.errorMessage.equals("")) {
                Toast.makeText(clickListener.gallery.activity, clickListener.gallery.errorMessage, Toast.LENGTH_SHORT).show();
            }
            // b2 is true only when the count equals the layout's number, so every get index below
            // is in range.
            if (b2) {
                switch (clickListener.gallery.layoutType) {
                    case "single":
                        CollageSettings.firstImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(0);
                        break;
                    case "double":
                        CollageSettings.firstImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(0);
                        CollageSettings.secondImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(1);
                        break;
                    case "triple":
                        CollageSettings.firstImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(0);
                        CollageSettings.secondImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(1);
                        CollageSettings.thirdImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(2);
                        break;
                    case "four":
                        CollageSettings.firstImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(0);
                        CollageSettings.secondImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(1);
                        CollageSettings.thirdImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(2);
                        CollageSettings.fourthImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(3);
                        break;
                    case "five":
                        CollageSettings.firstImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(0);
                        CollageSettings.secondImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(1);
                        CollageSettings.thirdImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(2);
                        CollageSettings.fourthImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(3);
                        CollageSettings.fifthImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(4);
                        break;
                    case "six":
                        CollageSettings.firstImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(0);
                        CollageSettings.secondImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(1);
                        CollageSettings.thirdImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(2);
                        CollageSettings.fourthImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(3);
                        CollageSettings.fifthImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(4);
                        CollageSettings.sixthImagePath = clickListener.gallery.selectedAdapter.selectedPaths.get(5);
                        break;
                }

                // The next screen opens from AdResultCallback.onComplete, not here, so nothing
                // moves on until the ads manager calls back.
                EditPhotosVideosApplication.getInstance().getAdsManager().showInterstitialAd(new AdResultCallback(this),
                        1);
            }


        } else {
            // Resets the stored arrange value to 0 on every tap in this branch, before the
            // selection is checked.
            clickListener.gallery.activity.preferencesEditor.putInt("arrange", 0).apply();
            if (clickListener.gallery.selectedAdapter.selectedPaths.size() > 0) {
                // With a limit of 20 and no result wanted, the paths go to the gifmaker
                // MainActivity, flagged as coming from the gallery.
                if (clickListener.maxSelection == 20 && !clickListener.gallery.returnResult) {
                    Intent intent = new Intent(clickListener.gallery.activity, MainActivity.class);

                    intent.putExtra("values", clickListener.gallery.selectedAdapter.selectedPaths);
                    intent.putExtra("from_gallery", true);

                    clickListener.gallery.rootLayout.getContext().startActivity(intent);
                } else {
                    // A caller expecting a result gets the paths back as values with RESULT_OK,
                    // and the gallery closes.
                    if (clickListener.gallery.returnResult) {
                        Intent intent = new Intent();
                        intent.putExtra("values", clickListener.gallery.selectedAdapter.selectedPaths);
                        clickListener.gallery.activity.setResult(Activity.RESULT_OK, intent);
                        clickListener.gallery.activity.finish();
                    } else {
                        // In every other case, VideoMakerPhotoSelectionActivity opens with the
                        // paths.
                        Intent intent = new Intent(clickListener.gallery.activity, VideoMakerPhotoSelectionActivity.class);
                        intent.putExtra("values", clickListener.gallery.selectedAdapter.selectedPaths);

                        clickListener.gallery.rootLayout.getContext().startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(clickListener.gallery.activity, "Please select atleast one image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
