package com.ralrodor.newyear.fireworks.videomaker;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.R;

/**
 * The AdView is added only after an ad loads. removeAllViews comes first because adding a view
 * that already has a parent throws. The host screen passes its container and AdView.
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
        adContainer.removeAllViews();
        Animation animation = AnimationUtils.loadAnimation(adContainer
                .getContext().getApplicationContext(), R.anim.banner_slide_down);
        adView.setVisibility(View.INVISIBLE);
        adContainer.addView(adView);
        adView.setVisibility(View.VISIBLE);
        adView.startAnimation(animation);
    }
}
