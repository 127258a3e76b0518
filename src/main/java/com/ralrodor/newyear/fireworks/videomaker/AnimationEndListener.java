/*
 * When the click animation ends, stores the activity's current arrangeMode under the "arrange"
 * preference and then calls startPreview; the start and repeat callbacks do nothing.
 */
package com.ralrodor.newyear.fireworks.videomaker;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final AnimatedClickListener owner;
    AnimationEndListener(AnimatedClickListener owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {

        owner.editor.putInt("arrange", owner.activity.arrangeMode).apply();
        owner.activity.startPreview();
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
