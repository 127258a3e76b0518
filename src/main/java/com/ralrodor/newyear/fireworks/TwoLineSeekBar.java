/*
 * Maps values in min..max to x positions inset by the thumb radius. It draws a grey track, a
 * coloured segment from start to value, and the thumb, and turns a touch's x back into a value
 * snapped to step. setValue and touches clamp the value to the range, but setSeekRange and reset
 * do not. Touch down and move report through SeekChangeListener, while the setters and reset only
 * redraw.
 */
package com.ralrodor.newyear.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A slider over a range with a start value, e.g. -1000 to 1000 starting at 0. A grey line spans
 * the range and a coloured line runs from the start value to the thumb, so it grows either way.
 * Values move in whole steps; only dragging reports changes.
 */
public class TwoLineSeekBar extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    /**
     * The defaults give a range of 0..100 starting at 0 with a step of 1.
     */
    private int min;
    private int max = 100;
    private int start;
    private float step = 1;
    private float value;
    private SeekChangeListener listener;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 9 * density;
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
        activePaint.setColor(ContextCompat.getColor(context, R.color.theme_color));
        activePaint.setStrokeWidth(3 * density);
    }

    public void reset() {
        value = start;
        invalidate();
    }

    /**
     * If max equals min, toX and the touch mapping divide by zero and give NaN or infinite
     * positions.
     */
    public void setSeekRange(int min, int max, int start, float step) {
        this.min = min;
        this.max = max;
        this.start = start;
        this.step = step;
        value = start;
        invalidate();
    }

    public void setValue(float value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        this.listener = listener;
    }

    /**
     * For example, a width of 218 px, thumbRadius 9 and a range of -1000..1000 put value 0 at 9 +
     * 200 × 1000 / 2000 = 109, the centre.
     */
    private float toX(float v) {
        return thumbRadius + (getWidth() - 2 * thumbRadius) * (v - min) / (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the thumb's diameter plus padding, limited by the parent through resolveSize.
        // Width takes whatever the parent offers.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, linePaint);
        canvas.drawLine(toX(start), y, toX(value), y, activePaint);
        // The small dot marks the start value, so the origin stays visible even when value equals
        // start.
        canvas.drawCircle(toX(start), y, thumbRadius / 3, activePaint);
        canvas.drawCircle(toX(value), y, thumbRadius, activePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once it has begun here.
                getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                if (listener != null) {
                    listener.onSeekStarted(value, step);
                }
                // fall through: the touch point is the first value
            case MotionEvent.ACTION_MOVE:
                // This reverses toX. The fraction is clamped to 0..1, so touches past either end
                // give min or max.
                float fraction = (event.getX() - thumbRadius) / (getWidth() - 2 * thumbRadius);
                float raw = min + Math.max(0, Math.min(1, fraction)) * (max - min);
                // Snapping is measured from min. With step 50 on -1000..1000 and a raw value of
                // 437, 1437 / 50 = 28.74 rounds to 29, giving -1000 + 1450 = 450.
                float snapped = min + Math.round((raw - min) / step) * step;
                // Only real changes are reported, so a drag that stays within one step sends
                // nothing.
                if (snapped != value) {
                    value = snapped;
                    invalidate();
                    if (listener != null) {
                        listener.onSeekChanged(value, step);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // Up and cancel only clear the pressed state and send no final callback.
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface SeekChangeListener {
        void onSeekStarted(float value, float step);

        void onSeekChanged(float value, float step);
    }
}
