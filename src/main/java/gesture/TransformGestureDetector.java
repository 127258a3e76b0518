package gesture;

import android.view.MotionEvent;
import android.view.View;

import com.ralrodor.newyear.fireworks.collage.Vector2D;

/**
 * Follows two fingers on a view. From the moment the second finger lands it reports each move
 * to its listener, which reads the pinch factor, the span vector and the focus point between the
 * fingers.
 */
public class TransformGestureDetector {
    public abstract static class SimpleListener {
        /**
         * Returning false ignores this two-finger gesture.
         */
        public boolean onDragStart(View view, TransformGestureDetector detector) {
            return true;
        }

        public boolean onDrag(View view, TransformGestureDetector detector) {
            return false;
        }
    }

    private final SimpleListener listener;
    private final Vector2D previousSpan = new Vector2D();
    private final Vector2D currentSpan = new Vector2D();
    private float previousFocusX, previousFocusY, focusX, focusY;
    private boolean inProgress;

    public TransformGestureDetector(SimpleListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    read(event);
                    previousSpan.set(currentSpan);
                    previousFocusX = focusX;
                    previousFocusY = focusY;
                    inProgress = listener.onDragStart(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    previousSpan.set(currentSpan);
                    previousFocusX = focusX;
                    previousFocusY = focusY;
                    read(event);
                    listener.onDrag(view, this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
        }
        return inProgress;
    }

    private void read(MotionEvent event) {
        currentSpan.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
        focusX = (event.getX(0) + event.getX(1)) / 2;
        focusY = (event.getY(0) + event.getY(1)) / 2;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * The span's growth since the last move: above 1 when the fingers spread.
     */
    public float getScaleFactor() {
        return currentSpan.length() / previousSpan.length();
    }

    /**
     * A copy, which the caller may change.
     */
    public Vector2D getCurrentSpanVector() {
        Vector2D span = new Vector2D();
        span.set(currentSpan);
        return span;
    }

    /**
     * The span's turn since the last move, in degrees.
     */
    public float getRotation() {
        Vector2D previous = new Vector2D();
        previous.set(previousSpan);
        return Vector2D.angleBetween(previous, getCurrentSpanVector());
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getFocusDeltaX() {
        return focusX - previousFocusX;
    }

    public float getFocusDeltaY() {
        return focusY - previousFocusY;
    }
}
