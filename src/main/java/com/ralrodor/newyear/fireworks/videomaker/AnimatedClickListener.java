/*
 * Plays the activity's shared animation on the clicked view and attaches an AnimationEndListener
 * to it. That listener saves the arrangement preference and starts the preview once the animation
 * finishes. It does so through this object's activity and editor fields.
 */
package com.ralrodor.newyear.fireworks.videomaker;

import android.content.SharedPreferences;
import android.view.View;

class AnimatedClickListener implements View.OnClickListener {

    final VideoMakerPhotoSelectionActivity activity;

    final SharedPreferences.Editor editor;

    AnimatedClickListener(VideoMakerPhotoSelectionActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    public void onClick(View view) {
        view.startAnimation(activity.anim);
        activity.anim.setAnimationListener(new AnimationEndListener(this));
    }
}
