package com.ralrodor.newyear.fireworks.photoframes;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.ralrodor.newyear.fireworks.R;

/**
 * Inserts the loaded banner into the container. Removing all views first keeps a repeated load
 * from adding a view that already has a parent.
 */
class BannerAdListener extends AdListener {
    BannerAdListener(FramesSelectedActivity framesSelectedActivity)
    {
        this.activity = framesSelectedActivity;
    }
    private final FramesSelectedActivity activity;
    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();
        activity.adContainer.removeAllViews();
        Animation downSlideAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.banner_slide_down);
        // Visibility 4 is INVISIBLE and 0 is VISIBLE. The view is attached hidden, then shown as
        // the slide-down starts.
        activity.adView.setVisibility(4);
        activity.adContainer.addView(activity.adView);
        activity.adView.setVisibility(0);
        activity.adView.startAnimation(downSlideAnimation);
    }
}
