package com.ralrodor.newyear.fireworks.photoframes;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.R;

/**
 * Inserts the loaded banner into the container. Removing all views first keeps a repeated load
 * from adding a view that already has a parent. Shows the banner only once it has loaded, with a
 * slide-down animation.
 */
class BannerAdListener extends AdListener {

    private final FrameLayout adContainer;
    private final AdView adView;

    BannerAdListener(FrameLayout adContainer, AdView adView)
    {
        super();
        this.adContainer = adContainer;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();
        // Clears any earlier content so the container holds only this banner.
        adContainer.removeAllViews();
        Animation downSlideAnimation = AnimationUtils.loadAnimation(adContainer.getContext().getApplicationContext(), R.anim.banner_slide_down);
        // The view is attached hidden, then shown as the slide-down starts.
        adView.setVisibility(View.INVISIBLE);
        adContainer.addView(adView);
        adView.setVisibility(View.VISIBLE);
        adView.startAnimation(downSlideAnimation);
    }
}
