/*
 * Measures itself to the text plus padding and draws the text twice: first in full, then under a
 * clip rectangle that the enter and leave callbacks size and anchor to one side.
 */
package com.ralrodor.newyear.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A tab title drawn in textColor, with the part covered by the moving indicator redrawn in
 * clipColor, so the text changes colour exactly where the indicator passes.
 */
public class ClipTitleView extends View implements PagerTitleView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor;
    private int clipColor;
    private boolean leftToRight;
    private float clipPercent;

    public ClipTitleView(Context context) {
        super(context);
        // The text is 16dp and the side padding 10dp, and onMeasure counts the padding into the
        // width.
        paint.setTextSize(DensityUtil.dipToPx(context, 16));
        int padding = DensityUtil.dipToPx(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
        int height = (int) (metrics.bottom - metrics.top) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = (getWidth() - paint.measureText(text)) / 2;
        // Centres the glyph box vertically. With height 60, top -20 and bottom 6 the baseline is
        // 37, so the box runs from 17 to 43 and its middle is 30.
        float y = (getHeight() - metrics.bottom - metrics.top) / 2;
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        // save and restore keep the clip from reaching any later drawing on this canvas.
        canvas.save();
        if (leftToRight) {
            // Keeps the left clipPercent of the width, so 0.25 on a 200 px view redraws x 0 to 50
            // in clipColor.
            canvas.clipRect(0, 0, getWidth() * clipPercent, getHeight());
        } else {
            canvas.clipRect(getWidth() * (1 - clipPercent), 0, getWidth(), getHeight());
        }
        paint.setColor(clipColor);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    /**
     * Moving right, the indicator covers the entering title from its left and the leaving title
     * from its right.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        this.leftToRight = leftToRight;
        clipPercent = enterPercent;
        invalidate();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // The leaving title is covered from the other side, and its share shrinks as it leaves: a
        // leavePercent of 0.3 leaves 70% recoloured.
        this.leftToRight = !leftToRight;
        clipPercent = 1 - leavePercent;
        invalidate();
    }
}
