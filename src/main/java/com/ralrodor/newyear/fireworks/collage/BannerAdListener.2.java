package com.ralrodor.newyear.fireworks.collage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.ralrodor.newyear.fireworks.R;

/**
 * Adds the banner only after an ad has loaded, then slides it in.
 */
class BannerAdListener extends AdListener {

	private final MainActivity activity;

	BannerAdListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		// Emptying the container first prevents the view from being added twice on a repeat load.
		activity.adContainer.removeAllViews();
		Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext() , R.anim.banner_slide_down);
		activity.adView.setVisibility(View.INVISIBLE);
		activity.adContainer.addView(activity.adView);
		activity.adView.setVisibility(View.VISIBLE);
		activity.adView.startAnimation(animation);
	}
}
