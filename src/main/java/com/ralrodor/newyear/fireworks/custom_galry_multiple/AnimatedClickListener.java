/*
 * Click handler for the photo counter. It plays the bounce animation on the tapped view, and the
 * selection is checked and acted on only once that animation ends.
 */
package com.ralrodor.newyear.fireworks.custom_galry_multiple;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

class AnimatedClickListener implements View.OnClickListener {
    final MultiSelectGallery gallery;
    final Animation animation;
    final int maxSelection;

    AnimatedClickListener(MultiSelectGallery gallery, Animation animation, int maxSelection) {
        this.gallery = gallery;
        this.animation = animation;
        this.maxSelection = maxSelection;
    }

    @Override
    public void onClick(@NonNull View view) {
        view.startAnimation(animation);
        // Each click attaches a new listener, which replaces the previous one. Setting it after
        // startAnimation still catches the end, which fires later.
        animation.setAnimationListener(new AnimationEndListener(this));
    }
}
