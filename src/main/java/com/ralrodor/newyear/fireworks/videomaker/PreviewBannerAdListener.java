/*
 * Shows VideoMakerPreviewActivity's banner once an ad loads, working directly on that activity's
 * adContainer and adView fields. Those fields must therefore be set before the ad is loaded.
 */
package com.ralrodor.newyear.fireworks.videomaker;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.ralrodor.newyear.fireworks.R;

class PreviewBannerAdListener extends AdListener {
    final VideoMakerPreviewActivity activity;

    PreviewBannerAdListener(VideoMakerPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.adContainer.removeAllViews();
        Animation animation = AnimationUtils.loadAnimation(activity
                .getApplicationContext(), R.anim.banner_slide_down);
        // Kept invisible while being added and made visible just before the slide-down animation
        // starts.
        activity.adView.setVisibility(View.INVISIBLE);
        activity.adContainer.addView(activity.adView);
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.startAnimation(animation);
    }
}
