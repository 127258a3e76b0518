package animation;

import android.animation.Animator;

import controller.AnimationController;

/**
 * An animation whose progress is set from outside (setFraction) and whose values go to the
 * listener. Subclasses build the animator when they get their start and end values.
 */
public abstract class BaseAnimator<T extends Animator> {
    public static final long DEFAULT_DURATION = 350;

    protected long duration = DEFAULT_DURATION;
    protected AnimationController.UpdateListener listener;
    protected T animator;

    public BaseAnimator(AnimationController.UpdateListener listener) {
        this.listener = listener;
    }

    public abstract T createAnimatorSet();

    public abstract BaseAnimator<T> setFraction(float fraction);

    public BaseAnimator<T> setDuration(long duration) {
        this.duration = duration;
        return this;
    }
}
