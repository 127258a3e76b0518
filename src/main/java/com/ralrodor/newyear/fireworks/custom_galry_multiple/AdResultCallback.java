/*
 * Runs once the interstitial ad flow reports completion. It opens the collage MainActivity with
 * three extras: the frame position, the selected paths and the layout type. It reads all of them
 * back through the listener chain from the gallery.
 */
package com.ralrodor.newyear.fireworks.custom_galry_multiple;

import android.content.Intent;

import com.ralrodor.newyear.fireworks.ads.AdsManager;
import com.ralrodor.newyear.fireworks.collage.MainActivity;

class AdResultCallback implements AdsManager.AdLoadCallback {
    final AnimationEndListener listener;

    AdResultCallback(AnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        final Intent intent = new Intent(listener.clickListener.gallery.activity, MainActivity.class);
        intent.putExtra("position", listener.clickListener.gallery.framePosition);
        intent.putExtra("values", listener.clickListener.gallery.selectedAdapter.selectedPaths);
        intent.putExtra("whichFrame", listener.clickListener.gallery.layoutType);

        listener.clickListener.gallery.rootLayout.getContext().startActivity(intent);
    }
}
