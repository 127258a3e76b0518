package com.ralrodor.newyear.fireworks.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.ralrodor.newyear.fireworks.R;

class BannerAdListener extends AdListener {

    final CreationsActivity creationsActivity;

    BannerAdListener(CreationsActivity creationsActivity) {
        this.creationsActivity = creationsActivity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // Clears the container first so a repeat load does not add adView to a parent twice.
        creationsActivity.adContainer.removeAllViews();
        Animation animSlideDown =
                AnimationUtils.loadAnimation(creationsActivity.getApplicationContext(),
                        R.anim.banner_slide_down);
        // Added invisible, then shown, so the slide-down animation starts from its first frame.
        creationsActivity.adView.setVisibility(View.INVISIBLE);
        creationsActivity.adContainer.addView(creationsActivity.adView);
        creationsActivity.adView.setVisibility(View.VISIBLE);
        creationsActivity.adView.startAnimation(animSlideDown);
    }
}
