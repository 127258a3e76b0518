/*
 * Multidex application that, at process start, publishes itself as a static singleton and builds
 * the consent manager and ads manager that activities reach through getInstance().
 */
package com.ralrodor.newyear.fireworks.application;

import com.ralrodor.newyear.fireworks.ads.AdsManager;

import androidx.multidex.MultiDexApplication;

public class EditPhotosVideosApplication extends MultiDexApplication {

    private static EditPhotosVideosApplication instance;
    private consent.ConsentManager settings;
    private AdsManager adsManager;

    public static EditPhotosVideosApplication getInstance() { return instance; }
    public AdsManager getAdsManager() { return adsManager; }
    public consent.ConsentManager getSettings() { return settings; }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is assigned first, so getInstance() stays non-null even if a later step throws;
        // such an exception is only printed, and the matching getter then returns null.
        try {
            instance = this;
            settings = consent.ConsentManager.getInstance(instance);
            adsManager = new AdsManager(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isGdprApplies() {
        // A missing IAB TCF gdprApplies key reads as 0, so this is true only when the stored value
        // is exactly 1.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("IABTCF_gdprApplies", 0) == 1;
    }
}
