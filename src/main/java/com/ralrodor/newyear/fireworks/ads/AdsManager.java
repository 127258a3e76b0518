package com.ralrodor.newyear.fireworks.ads;

import android.app.Application;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.newyear.fireworks.R;

import ads.AdProvider;

/**
 * The app's ads: the banner size that screens share, a native ad loaded ahead of time, and the
 * interstitial shown between screens.
 */
public class AdsManager {

    /** Told when the interstitial step is over, whether or not an ad was shown. */
    public interface AdLoadCallback {
        void onComplete();
    }

    private final Application application;
    private AdSize bannerAdSize;
    private NativeAd preloadedNativeAd;
    private boolean exitRequested;

    public AdsManager(Application application) {
        this.application = application;
    }

    public void setBannerAdSize(AdSize adSize) {
        bannerAdSize = adSize;
    }

    public AdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public void setExitRequested(boolean exitRequested) {
        this.exitRequested = exitRequested;
    }

    public void initializeAds() {
        MobileAds.initialize(application);
        preloadAds();
    }

    /** Requests a native ad to keep for the next screen that shows one. */
    public void preloadAds() {
        if (preloadedNativeAd != null || exitRequested) {
            return;
        }
        new AdLoader.Builder(application, application.getString(R.string.native_id))
                .forNativeAd(nativeAd -> preloadedNativeAd = nativeAd)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build())
                .withAdListener(new AdListener() {
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /** The preloaded native ad, or null when none has loaded. */
    public AdProvider getNativeAdProvider() {
        return preloadedNativeAd == null ? null : new AdProvider(preloadedNativeAd);
    }

    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, boolean showMedia) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
        headline.setText(nativeAd.getHeadline());
        callToAction.setText(nativeAd.getCallToAction());
        adView.setHeadlineView(headline);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
    }

    /**
     * The step between screens: no interstitial is loaded ahead of time, so the callback is called
     * at once and the flow that waits on it goes on.
     */
    public void showInterstitialAd(AdLoadCallback callback, int placement) {
        callback.onComplete();
    }

    public void release() {
        if (preloadedNativeAd != null) {
            preloadedNativeAd.destroy();
            preloadedNativeAd = null;
        }
    }
}
