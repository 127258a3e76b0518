/*
 * Builds an untitled, non-cancelable dialog whose content is a vertical box with a rounded,
 * translucent background, holding an optional spinner above a label. The constructor does all the
 * layout once. The chained setters then change only the shared box, label, background, spin view
 * or dialog window. The spinner is added only by setStyle, so a HUD created without that call
 * shows just the label.
 */
package com.ralrodor.newyear.fireworks.KprogressHUD;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A progress HUD: a rounded box with a spinner and an optional label, in a dialog over a dimmed
 * screen. Each setter returns this for chaining.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_DETERMINATE
    }

    private final Dialog dialog;
    private final LinearLayout box;
    private final GradientDrawable background = new GradientDrawable();
    private final TextView label;
    private final SpinView spinView;

    private KProgressHUD(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by density. On a density-2 screen the 16 dp padding
        // becomes 32 px and the 10 dp corner radius becomes 20 px.
        int padding = (int) (16 * density);
        background.setCornerRadius(10 * density);
        // An alpha of 0xB0 makes the box about 69% opaque black.
        background.setColor(0xB0000000);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setBackground(background);
        spinView = new SpinView(context);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        // The label stays hidden until setLabel gives it text, so a HUD with no label has no blank
        // line.
        label.setVisibility(View.GONE);
        box.addView(label);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // The transparent window background leaves only the rounded box visible. FLAG_DIM_BEHIND
        // darkens the screen beneath it, by the amount setDimAmount sets.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.CENTER);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * Puts the style's indicator above the label.
     */
    public KProgressHUD setStyle(Style style) {
        // The parent check stops repeated calls from adding the spinner twice, which would throw
        // because a view can have only one parent. The style argument is not read. Index 0 puts
        // the 40 dp square spinner above the label.
        if (spinView.getParent() == null) {
            int size = (int) (40 * box.getResources().getDisplayMetrics().density);
            box.addView(spinView, 0, new LinearLayout.LayoutParams(size, size));
        }
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        // Null hides the label, while an empty string keeps it visible.
        label.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    /**
     * 1 is the normal speed (one turn a second); 2 turns twice as fast.
     */
    public KProgressHUD setAnimationSpeed(int speed) {
        // onDraw reads speed on every frame, so a change shows on the next frame.
        spinView.speed = speed;
        return this;
    }

    /**
     * 0 leaves the screen behind clear, 1 makes it black.
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    private static class SpinView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final long start = System.currentTimeMillis();
        int speed = 1;

        SpinView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The stroke is a tenth of the width and also serves as the inset, so the thick arc
            // stays inside the view's bounds.
            float stroke = getWidth() / 10f;
            paint.setStrokeWidth(stroke);
            // The rate is 0.36 degrees per millisecond, which is one turn a second. With speed 2,
            // 1250 ms gives 1250 × 0.36 × 2 = 900, and 900 mod 360 = 180 degrees. The arc spans
            // 270 degrees and leaves a 90-degree gap.
            float angle = (System.currentTimeMillis() - start) * 0.36f * speed % 360;
            canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, angle, 270, false, paint);
            // Each draw requests the next frame, so the spinner keeps turning for as long as it is
            // drawn.
            postInvalidateOnAnimation();
        }
    }
}
