/*
 * Adds one attach listener to the list, so every item view, including a reused one scrolled back
 * in, starts transparent at 60% and grows and fades in over 300 ms.
 */
package filters;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Animates each item in as the list attaches it: it grows from 60% and fades in.
 */
public class RecyclerViewAnimator {

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // OvershootInterpolator lets the scale pass 1 briefly before it settles.
                view.setAlpha(0f);
                view.setScaleX(0.6f);
                view.setScaleY(0.6f);
                view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300)
                        .setInterpolator(new OvershootInterpolator()).start();
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A view detached mid-animation is stopped and reset to full size and opacity, so
                // it is not reused half-faded.
                view.animate().cancel();
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });
    }
}
