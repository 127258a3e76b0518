package com.ralrodor.newyear.fireworks.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.ralrodor.newyear.fireworks.R;

/**
 * On load, this clears the container and attaches the banner while it is invisible. It then makes
 * the banner visible and starts a slide-down animation. It relies on launcher.bannerAdView being
 * the loaded view.
 */
class BannerAdListener extends AdListener {

    final LauncherActivity launcher;

    BannerAdListener(LauncherActivity launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        launcher.adContainer.removeAllViews();

        Animation animation = AnimationUtils.loadAnimation(launcher.getApplicationContext(), R.anim.banner_slide_down);

        launcher.bannerAdView.setVisibility(View.INVISIBLE);

        launcher.adContainer.addView(launcher.bannerAdView);

        launcher.bannerAdView.setVisibility(View.VISIBLE);

        launcher.bannerAdView.startAnimation(animation);

    }


}
