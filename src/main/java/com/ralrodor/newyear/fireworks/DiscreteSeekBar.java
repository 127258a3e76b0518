/*
 * Wraps the platform seek-bar listener so each callback receives this class. While the bar is
 * pressed, onDraw paints a circle in the theme colour with the current progress centred over the
 * thumb.
 */
package com.ralrodor.newyear.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

/**
 * A seek bar of whole steps from 0 to max that shows the value in a bubble on the thumb while it
 * is dragged.
 */
public class DiscreteSeekBar extends AppCompatSeekBar {
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 16dp in pixels. When drawn it is capped at half the view height, so the circle stays inside
     * the view vertically.
     */
    private final float bubbleRadius;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        bubbleRadius = 16 * density;
        bubblePaint.setColor(ContextCompat.getColor(context, R.color.theme_color));
        textPaint.setColor(Color.WHITE);
        // 12dp white text; Align.CENTER centres each number on the bubble's x.
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        // Only one listener is kept: this replaces any set earlier through
        // setOnSeekBarChangeListener, and the reverse also holds.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bubble is drawn only while the bar is pressed, and only when a thumb drawable exists
        // to place it on.
        if (isPressed() && getThumb() != null) {
            // The thumb's bounds are relative to the padded track, so the left padding is added
            // and the thumb offset taken back to reach view coordinates.
            float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().exactCenterX();
            float y = getHeight() / 2f;
            float radius = Math.min(bubbleRadius, y);
            canvas.drawCircle(x, y, radius, bubblePaint);
            // Subtracting half of ascent plus descent centres the digits on y. For example, ascent
            // -11 and descent 3 put the baseline at y + 4.
            canvas.drawText(String.valueOf(getProgress()), x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
