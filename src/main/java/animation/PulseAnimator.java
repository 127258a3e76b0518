/*
 * Animates the start and end of a shared PositionState in two back-to-back halves of the
 * configured duration, passing the target to the UpdateListener on every frame. animateTo builds a
 * new AnimatorSet only when centre, offset or direction differ from the stored values, so repeated
 * identical calls keep the current animator. setFraction scrubs that set by splitting elapsed time
 * across its children in order, so calling animateTo is what gives it something to scrub.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import controller.AnimationController;
import data.PositionState;

/**
 * AnimatorSet animator: moves a value from one bound to the other in two sequential steps
 * and reports every update to the listener.
 */
public class PulseAnimator extends BaseAnimator<AnimatorSet> {

    int centerX;
    int centerY;
    int offset;
    /**
     * Direction used when the set was built; applyValue reads this field, not its own parameter,
     * to decide which side the first child writes.
     */
    boolean reversed;
    int minBound;
    int maxBound;
    private PositionState target = new PositionState();

    public PulseAnimator(AnimationController.UpdateListener listener) {
        super(listener);
    }

    private void applyAnimatedValue(PositionState positionState, boolean isReversed, ValueAnimator animation) {
        applyValue(positionState, animation, isReversed);
    }

    /**
     * The field reversed and the per-child flag isReversed together choose the side: not reversed
     * sends the first child to start and the second to end, reversed swaps them.
     */
    private void applyValue(PositionState positionState, ValueAnimator animation, boolean isReversed) {
        int value = (int) animation.getAnimatedValue();
        if (reversed) {
            if (!isReversed) {
                positionState.setEnd(value);
            } else {
                positionState.setStart(value);
            }
        } else {
            if (!isReversed) {
                positionState.setStart(value);
            } else {
                positionState.setEnd(value);
            }
        }
        if (listener != null) {
            listener.onValueUpdated(positionState);
        }
    }

    @Override
    public AnimatorSet createAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return animatorSet;
    }

    /**
     * With centerX 50, centerY 80, offset 10 and not reversed, this gives left 40, top 70, right
     * 60, bottom 90; reversed gives 60, 90, 40, 70.
     */
    Bounds computeBounds(boolean reversed) {
        int timeParamLeft;
        int sizeParamLeft;
        int timeParamRight;
        int sizeParamRight;

        if (reversed) {
            timeParamLeft = centerX + offset;
            sizeParamLeft = centerY + offset;
            timeParamRight = centerX - offset;
            sizeParamRight = centerY - offset;
        } else {
            timeParamLeft = centerX - offset;
            sizeParamLeft = centerY - offset;
            timeParamRight = centerX + offset;
            sizeParamRight = centerY + offset;
        }
        return new Bounds(timeParamLeft, sizeParamLeft, timeParamRight, sizeParamRight);
    }

    ValueAnimator createAnimator(int start, int end, long duration, final boolean isReversed, final PositionState positionState) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> applyAnimatedValue(positionState, isReversed, animation));
        return valueAnimator;
    }

    public PulseAnimator withDuration(long duration) {
        super.setDuration(duration);
        return this;
    }

    /**
     * On a fresh instance every field is 0 or false, so animateTo(0, 0, 0, false) reports no
     * change and builds no set.
     */
    boolean isChanged(int centerX, int centerY, int offset, boolean reversed) {
        if (this.centerX != centerX) {
            return true;
        }
        if (this.centerY != centerY) {
            return true;
        }
        if (this.offset != offset) {
            return true;
        }
        return (this.reversed != reversed);
    }

    /**
     * Does nothing until animateTo has built a set.
     */
    @Override
    public PulseAnimator setFraction(float fraction) {
        if (animator == null) {
            return this;
        }

        // With duration 1000 and fraction 0.7, elapsed is 700: the first 500 ms child is set to
        // 500, leaving 200 for the second.
        long elapsed = (long) (fraction * (float) duration);

        for (Animator childAnim : ((AnimatorSet) animator).getChildAnimations()) {
            ValueAnimator childAnimator = (ValueAnimator) childAnim;
            long childDuration = childAnimator.getDuration();
            long currentPlayTime = elapsed <= childDuration ? elapsed : childDuration;
            childAnimator.setCurrentPlayTime(currentPlayTime);
            elapsed -= currentPlayTime;
        }
        return this;
    }

    public PulseAnimator animateTo(int centerX, int centerY, int offset, boolean reversed) {
        if (isChanged(centerX, centerY, offset, reversed)) {
            animator = createAnimatorSet();

            this.centerX = centerX;
            this.centerY = centerY;
            this.offset = offset;
            this.reversed = reversed;
            // The target is reset to centerX minus and plus offset before either child runs, so
            // listeners see both values defined from the first frame.
            this.minBound = centerX - offset;
            this.maxBound = centerX + offset;

            this.target.setStart(minBound);
            this.target.setEnd(maxBound);

            Bounds bounds = computeBounds(reversed);

            // Integer halving: a duration of 1001 gives two 500 ms children.
            long singleDuration = duration / 2;

            // The first child runs from left to top and the second from right to bottom, using the
            // values from computeBounds, e.g. 40 to 70, then 60 to 90.
            ValueAnimator animator1 = createAnimator(bounds.left, bounds.top, singleDuration, false, target);
            ValueAnimator animator2 = createAnimator(bounds.right, bounds.bottom, singleDuration, true, target);

            animator.playSequentially(animator1, animator2);
        }
        return this;
    }

    class Bounds {
        final int left;
        final int top;
        final int right;
        final int bottom;

        Bounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
