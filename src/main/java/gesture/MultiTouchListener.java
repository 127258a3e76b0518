package gesture;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.grid.fragments.CollageEditorFragment;

/**
 * Touch handling for the photo in one collage slot: a tap selects the slot, a long press asks to
 * remove the photo, one finger moves it and two fingers zoom and turn it inside the slot.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private final int slot;
    private final CollageEditorFragment host;
    private final PhotoRemoveListener removeListener;
    private final TransformGestureDetector transformDetector;
    private final GestureDetector gestureDetector;
    private ImageView photo;
    private float lastX, lastY;

    public MultiTouchListener(int slot, CollageEditorFragment host, TransformGestureDetector.SimpleListener listener,
                              PhotoRemoveListener removeListener) {
        this.slot = slot;
        this.host = host;
        this.removeListener = removeListener;
        transformDetector = new TransformGestureDetector(new TransformGestureDetector.SimpleListener() {
            @Override
            public boolean onDragStart(View view, TransformGestureDetector detector) {
                return listener.onDragStart(view, detector);
            }

            @Override
            public boolean onDrag(View view, TransformGestureDetector detector) {
                listener.onDrag(view, detector);
                Matrix matrix = editableMatrix();
                matrix.postTranslate(detector.getFocusDeltaX(), detector.getFocusDeltaY());
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                matrix.postRotate(detector.getRotation(), detector.getFocusX(), detector.getFocusY());
                photo.setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(host.getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                host.dispatchSlot(MultiTouchListener.this.slot, photo.getImageMatrix());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                MultiTouchListener.this.removeListener.onRemoveRequested(MultiTouchListener.this.slot);
            }
        });
    }

    /**
     * A copy of the photo's current placement; the first change switches the view from its scale
     * type to a free matrix that starts where the scale type had put the photo.
     */
    private Matrix editableMatrix() {
        Matrix matrix = new Matrix(photo.getImageMatrix());
        if (photo.getScaleType() != ImageView.ScaleType.MATRIX) {
            photo.setScaleType(ImageView.ScaleType.MATRIX);
        }
        return matrix;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        photo = (ImageView) view;
        gestureDetector.onTouchEvent(event);
        transformDetector.onTouchEvent(view, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!transformDetector.isInProgress() && event.getPointerCount() == 1) {
                    Matrix matrix = editableMatrix();
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    photo.setImageMatrix(matrix);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the photo takes over the drag.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        return true;
    }
}
