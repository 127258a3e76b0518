/*
 * Draws a fixed-size filled triangle that points downward and whose color other classes in this
 * package set through setColor. The constructor builds the path once, onMeasure always reports
 * exactly the triangle's size, and onDraw only fills that path with the shared paint.
 */
package com.ralrodor.newyear.fireworks.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ArrowView extends View {
    private final int arrowWidth;
    private final int arrowHeight;
    private final Path arrowPath;
    private final Paint arrowPaint;

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(arrowPath, arrowPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so parent constraints or match_parent cannot make the
        // view larger or smaller than the arrow.
        setMeasuredDimension(arrowWidth, arrowHeight);
    }

    void setColor(int color) {
        arrowPaint.setColor(color);
        invalidate();
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        arrowWidth = DimensionUtils.dpToPx(context, 12.0F);
        arrowHeight = DimensionUtils.dpToPx(context, 7.0F);

        // Downward-pointing triangle
        arrowPath = new Path();
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo(arrowWidth, 0);
        // The apex sits at half the width on the bottom edge: if dpToPx gives 24 and 14 pixels,
        // the corners are (0,0) and (24,0) and the apex is (12,14).
        arrowPath.lineTo(arrowWidth / 2f, arrowHeight);
        arrowPath.close();

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStrokeWidth(1);
    }
}
