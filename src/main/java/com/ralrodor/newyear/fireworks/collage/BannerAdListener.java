package com.ralrodor.newyear.fireworks.collage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.ralrodor.newyear.fireworks.R;

/**
 * Holds the activity to reach its adContainer and adView when the ad loads.
 */
class BannerAdListener extends AdListener {
    final CollageSelectionActivity activity;

    BannerAdListener(CollageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // onAdLoaded can fire again on refresh. Clearing first stops adding a view that already
        // has a parent.
        activity.adContainer.removeAllViews();
        Animation animSlideUp = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.banner_slide_down);
        // Hidden while it is attached, then shown as the animation starts.
        activity.adView.setVisibility(View.INVISIBLE);
        activity.adContainer.addView(activity.adView);
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.startAnimation(animSlideUp);
    }
}
