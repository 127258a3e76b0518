/*
 * Keeps its stickers in a list in drawing order, so the last is on top. dispatchDraw paints the
 * children first, then each sticker through its matrix, then the active sticker's handles. A
 * gesture reaches onTouchEvent only if it starts on a handle or a sticker, since
 * onInterceptTouchEvent claims just those downs. On a down the mode is chosen and the active
 * sticker's matrix is copied. Each move resets the matrix to that copy and applies the whole
 * change since the down, so small steps never add up errors.
 */
package com.ralrodor.newyear.fireworks.new_sticker_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import stickers.Sticker;

/**
 * Layout that draws stickers over its children. A touch on a sticker selects it; one finger moves
 * it, two fingers zoom and turn it, the handle at its bottom-right corner zooms and turns it
 * about its centre and the handle at its top-left corner deletes it. The stickers are drawn in
 * draw(), so drawing the view (or a parent) into a bitmap captures them; selection controls are
 * drawn only while shown.
 */
public class StickerView extends FrameLayout {
    /**
     * Gesture modes. NONE ignores moves, DRAG translates, ZOOM scales and turns with two fingers,
     * and HANDLE scales and turns about the centre from the corner handle.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, HANDLE = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copy of the active sticker's matrix at the start of a gesture, which every move starts from
     * again.
     */
    private final Matrix downMatrix = new Matrix();
    private final float handleRadius;
    private Sticker activeSticker;
    private boolean showControls = true;
    private boolean textMode;
    private boolean locked;
    private boolean constrained;
    private int mode = NONE;
    /**
     * Touch point at the down, the pivot of the current gesture, and the distance and angle at its
     * start that later moves compare against.
     */
    private float downX, downY, midX, midY, downDistance, downAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 14 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.GRAY);
        crossPaint.setStrokeWidth(2 * density);
        crossPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        handlePaint.setColor(Color.BLUE);
    }

    /**
     * Adds the sticker centred on the view, scaled so its longer side is half the view's shorter
     * side, and selects it.
     */
    public void addSticker(Sticker sticker) {
        // For a view of 800 × 600 and a sticker of 200 × 100: 600 / 2 / 200 = 1.5, so the longer
        // side becomes 300.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        Matrix matrix = sticker.getMatrix();
        // Centres the sticker at its natural size first. Scaling about the view's centre
        // afterwards keeps it centred.
        matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        // Appended, so it is drawn on top and found first by findSticker.
        stickers.add(sticker);
        activeSticker = sticker;
        invalidate();
    }

    /**
     * Shows or hides the selected sticker's handles (and outline). Touching a sticker shows them
     * again.
     */
    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
        invalidate();
    }

    public void clearActiveSticker() {
        activeSticker = null;
        invalidate();
    }

    /**
     * In text mode the selected sticker is outlined, so the extent of a text sticker shows.
     */
    public void setTextMode(boolean textMode) {
        this.textMode = textMode;
        invalidate();
    }

    /**
     * A locked view ignores touches, which then reach the views below.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * A constrained view keeps each sticker's centre inside its bounds.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the stickers cover them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            // The sticker draws in its own coordinates through its matrix. save and restore keep
            // one sticker's matrix from stacking onto the next.
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            canvas.restore();
        }
        if (showControls && activeSticker != null) {
            float[] c = activeSticker.getCorners();
            if (textMode) {
                // Joins each corner to the next; (i + 2) % 8 wraps so the last corner joins the
                // first.
                for (int i = 0; i < 8; i += 2) {
                    canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
                }
            }
            // The delete handle sits on corner 0 (c[0], c[1]), with a white cross drawn over it.
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawLine(c[0] - handleRadius / 2, c[1] - handleRadius / 2, c[0] + handleRadius / 2, c[1] + handleRadius / 2, crossPaint);
            canvas.drawLine(c[0] - handleRadius / 2, c[1] + handleRadius / 2, c[0] + handleRadius / 2, c[1] - handleRadius / 2, crossPaint);
            // The scale-and-rotate handle sits on corner 2 (c[4], c[5]), the bottom-right one.
            canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        }
    }

    private boolean onHandle(float x, float y, int corner) {
        if (!showControls || activeSticker == null) {
            return false;
        }
        float[] c = activeSticker.getCorners();
        // corner × 2 indexes the x of that corner's pair. The touch target is 1.5 times the drawn
        // radius, so 14dp handles answer within 21dp.
        return Math.hypot(x - c[corner * 2], y - c[corner * 2 + 1]) <= handleRadius * 1.5f;
    }

    private Sticker findSticker(float x, float y) {
        // Searches from the end so the topmost of overlapping stickers wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only downs are weighed. Returning true steals the gesture from the children, so the rest
        // of it goes to onTouchEvent; otherwise the children keep it.
        if (locked || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        return onHandle(x, y, 0) || onHandle(x, y, 2) || findSticker(x, y) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The delete handle is checked before the other handle and before the sticker
                // body, the same order as in onInterceptTouchEvent.
                if (onHandle(downX, downY, 0)) {
                    stickers.remove(activeSticker);
                    activeSticker = null;
                    mode = NONE;
                    invalidate();
                    return true;
                }
                if (onHandle(downX, downY, 2)) {
                    mode = HANDLE;
                    float[] center = activeSticker.getCenter();
                    midX = center[0];
                    midY = center[1];
                    // The centre-to-finger distance and angle at the down are the base for the
                    // handle's scale and rotation.
                    downDistance = distance(midX, midY, downX, downY);
                    downAngle = angle(midX, midY, downX, downY);
                } else {
                    Sticker touched = findSticker(downX, downY);
                    if (touched == null) {
                        // Returning false on a down over empty space lets it fall through to the
                        // views below, and this view gets no more events of that gesture.
                        return false;
                    }
                    activeSticker = touched;
                    // The touched sticker comes to the front.
                    stickers.remove(touched);
                    stickers.add(touched);
                    showControls = true;
                    mode = DRAG;
                }
                // Snapshot taken once the mode is known, for both drag and handle gestures.
                downMatrix.set(activeSticker.getMatrix());
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger switches to zoom; a third is ignored. The pivot is fixed
                // at the midpoint where the second finger landed.
                if (activeSticker != null && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    downDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downMatrix.set(activeSticker.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeSticker == null || mode == NONE) {
                    return true;
                }
                Matrix matrix = activeSticker.getMatrix();
                // Starting from the snapshot, a drag from a down at (100, 100) to (130, 90)
                // becomes one translation of (30, -10).
                matrix.set(downMatrix);
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // Fingers 100 px apart at the start and 150 now give a scale of 1.5. The
                    // rotation is the change in the line between them, in degrees.
                    float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / downDistance;
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - downAngle, midX, midY);
                } else if (mode == HANDLE) {
                    // A handle first 80 px from the centre and now 120 px gives a scale of 1.5,
                    // pivoting on the sticker's centre.
                    float scale = distance(midX, midY, event.getX(), event.getY()) / downDistance;
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(angle(midX, midY, event.getX(), event.getY()) - downAngle, midX, midY);
                }
                if (constrained) {
                    float[] center = activeSticker.getCenter();
                    // Clamps the centre into 0..width and 0..height and shifts by the difference.
                    // A centre at x = -20 moves right by 20.
                    matrix.postTranslate(Math.max(0, Math.min(getWidth(), center[0])) - center[0],
                            Math.max(0, Math.min(getHeight(), center[1])) - center[1]);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture, so further moves are ignored until the next
                // down, even while one finger stays on the screen.
                mode = NONE;
                return true;
        }
        return true;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // atan2 gives -180..180 degrees. Only differences of these angles are used, as postRotate
        // degrees.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
