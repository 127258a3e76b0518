package com.ralrodor.newyear.fireworks.collage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.R;

/**
 * Holds the host's adContainer and adView to reach them when the ad loads. Adds the banner only
 * after an ad has loaded, then slides it in.
 */
class BannerAdListener extends AdListener {

    final FrameLayout adContainer;
    final AdView adView;

    BannerAdListener(FrameLayout adContainer, AdView adView) {
        this.adContainer = adContainer;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // onAdLoaded can fire again on refresh. Clearing first stops adding a view that already
        // has a parent.
        adContainer.removeAllViews();
        Animation animSlideUp = AnimationUtils.loadAnimation(adContainer.getContext().getApplicationContext(), R.anim.banner_slide_down);
        // Hidden while it is attached, then shown as the animation starts.
        adView.setVisibility(View.INVISIBLE);
        adContainer.addView(adView);
        adView.setVisibility(View.VISIBLE);
        adView.startAnimation(animSlideUp);
    }
}
