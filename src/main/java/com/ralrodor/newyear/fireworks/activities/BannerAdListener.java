package com.ralrodor.newyear.fireworks.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.R;

/**
 * On load, this clears the container and attaches the banner while it is invisible. It then makes
 * the banner visible and starts a slide-down animation. The host screen passes its container and
 * the AdView that loads.
 */
class BannerAdListener extends AdListener {

    final FrameLayout adContainer;
    final AdView adView;

    BannerAdListener(FrameLayout adContainer, AdView adView) {
        super();
        this.adContainer = adContainer;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // Clears the container first so a repeat load does not add adView to a parent twice.
        adContainer.removeAllViews();
        Animation animSlideDown =
                AnimationUtils.loadAnimation(adContainer.getContext().getApplicationContext(),
                        R.anim.banner_slide_down);
        // Added invisible, then shown, so the slide-down animation starts from its first frame.
        adView.setVisibility(View.INVISIBLE);
        adContainer.addView(adView);
        adView.setVisibility(View.VISIBLE);
        adView.startAnimation(animSlideDown);
    }
}
