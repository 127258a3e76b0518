package controller;

import data.PositionState;

public final class AnimationController {

    /**
     * Receives each new value of a running indicator animation.
     */
    public interface UpdateListener {
        void onValueUpdated(PositionState value);
    }
}
