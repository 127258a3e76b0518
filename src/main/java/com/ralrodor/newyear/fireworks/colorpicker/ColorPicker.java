/*
 * Keeps the colour as one HSV array and an alpha that the wheel, the brightness slider, the
 * opacity slider and the preview all share. Each input writes its part into that state, then
 * repaints the preview from getColor. The constructor builds the layout and the dialog once.
 * showPicker and hidePicker only show and dismiss that same dialog. The listener hears the colour
 * only when OK is pressed; cancel drops the edits.
 */
package com.ralrodor.newyear.fireworks.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A colour dialog: a wheel picks hue (angle) and saturation (distance from the centre), a slider
 * the brightness and, when alpha is supported, another the opacity. OK hands the colour to the
 * listener.
 */
public class ColorPicker {
    private final AlertDialog dialog;
    private final float[] hsv = new float[3];
    private int alpha;
    private final View preview;
    private final WheelView wheel;

    public ColorPicker(Activity activity, Context context, int initialColor, boolean supportsAlpha, final ColorListener listener) {
        // hsv is filled with hue in degrees, then saturation and value from 0 to 1, which the
        // wheel and the sliders read from here on.
        Color.colorToHSV(initialColor, hsv);
        // Without alpha support the opacity is fixed at 255, so every picked colour is opaque
        // whatever alpha the initial colour had.
        alpha = supportsAlpha ? Color.alpha(initialColor) : 255;
        // 16dp in pixels, which is also the unit for the wheel's height (14 × 16 = 224dp) and the
        // preview's height (2 × 16 = 32dp).
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        wheel = new WheelView(activity);
        layout.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 14));
        // The brightness slider starts at the value scaled to 0..100, so a value of 0.5 starts it
        // at 50.
        layout.addView(slider(activity, 100, (int) (hsv[2] * 100), 0));
        if (supportsAlpha) {
            layout.addView(slider(activity, 255, alpha, 1));
        }
        preview = new View(activity);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 2));
        // Set before the dialog shows, so the preview starts with the initial colour.
        preview.setBackgroundColor(getColor());

        dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onColorPicked(this, getColor()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * kind 0 is the brightness slider (0 to 100), kind 1 the opacity slider (0 to 255).
     */
    private SeekBar slider(Context context, int max, int progress, final int kind) {
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (kind == 0) {
                    // Maps the slider's 0..100 back to HSV value 0..1; for example, 75 gives 0.75.
                    hsv[2] = value / 100f;
                } else {
                    alpha = value;
                }
                preview.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return seekBar;
    }

    private int getColor() {
        // Combines the current alpha with hsv, so both the preview and the OK result use the same
        // formula.
        return Color.HSVToColor(alpha, hsv);
    }

    public void showPicker() {
        dialog.show();
    }

    public void hidePicker() {
        dialog.dismiss();
    }

    public interface ColorListener {
        void onColorPicked(ColorPicker picker, int color);
    }

    private class WheelView extends View {
        private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WheelView(Context context) {
            super(context);
            markPaint.setStyle(Paint.Style.STROKE);
            markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            markPaint.setColor(Color.BLACK);
        }

        private float radius() {
            // Half the shorter side, so the circle fits a wheel that is wider than it is tall.
            return Math.min(getWidth(), getHeight()) / 2f;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Seven stops at 0, 60, … 360 degrees. The last repeats red, so the sweep closes
            // without a seam where it starts.
            int[] hues = new int[7];
            for (int i = 0; i < hues.length; i++) {
                hues[i] = Color.HSVToColor(new float[]{360f * i / 6, 1, 1});
            }
            huePaint.setShader(new SweepGradient(w / 2f, h / 2f, hues, null));
            // White fades to transparent from the centre outwards, so saturation reads as 0 at the
            // centre and 1 at the rim. RadialGradient rejects a radius of 0, hence the floor of 1
            // for an empty view.
            whitePaint.setShader(new RadialGradient(w / 2f, h / 2f, Math.max(1, radius()), Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            canvas.drawCircle(cx, cy, radius(), huePaint);
            canvas.drawCircle(cx, cy, radius(), whitePaint);
            double angle = Math.toRadians(hsv[0]);
            // The marker sits at polar coordinates of hue angle and saturation times radius. With
            // hue 90, saturation 0.5 and radius 100, it lands 50 px below the centre, since y
            // grows downwards.
            float x = cx + (float) Math.cos(angle) * hsv[1] * radius();
            float y = cy + (float) Math.sin(angle) * hsv[1] * radius();
            canvas.drawCircle(x, y, radius() / 12, markPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            // atan2 gives -180..180 degrees; adding 360 and taking the remainder maps that to
            // 0..360. For example, -90 becomes 270, matching the angle onDraw uses.
            hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
            // Touches outside the circle are capped at full saturation, so dragging past the rim
            // still tracks the edge.
            hsv[1] = Math.min(1, (float) Math.hypot(dx, dy) / radius());
            preview.setBackgroundColor(getColor());
            invalidate();
            // Returning true claims the gesture, so move events keep arriving while the finger
            // drags.
            return true;
        }
    }
}
