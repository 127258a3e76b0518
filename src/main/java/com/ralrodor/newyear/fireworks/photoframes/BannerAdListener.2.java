package com.ralrodor.newyear.fireworks.photoframes;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.ralrodor.newyear.fireworks.R;

/**
 * Shows the banner only once it has loaded, with a slide-down animation.
 */
class BannerAdListener extends AdListener {



    final SelectionActivity activity;

    BannerAdListener(SelectionActivity selectionActivity) {
        super();
        this.activity = selectionActivity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // Clears any earlier content so the container holds only this banner.
        activity.adContainer.removeAllViews();
        Animation adSlideDownAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.banner_slide_down);
        activity.adView.setVisibility(View.INVISIBLE);
        activity.adContainer.addView(activity.adView);
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.startAnimation(adSlideDownAnimation);
    }


}
