/*
 * Draws a circular progress ring with the progress number and a percent sign centred inside it, on
 * top of a base class that supplies the paint, colors and stroke widths. The radius starts at 30dp
 * and can be overridden by the first attribute of a styleable group. onMeasure then recomputes it
 * to fit the square the view is given. onDraw depends on onMeasure having set both radius and
 * strokeOffset.
 */
package com.ralrodor.newyear.fireworks.videomaker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ralrodor.newyear.fireworks.StyleableAttributeIds;

import progressbar.BaseNumberProgressBar;

public class CircleProgressBarWithNumber extends BaseNumberProgressBar {

    /**
     * Set in onMeasure to the wider of the two strokes; the ring is inset by half of it so that
     * its stroke is not clipped at the view's edge.
     */
    private int strokeOffset;
    private int radius = dpToPx(30);

    public CircleProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadStyledAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableAttributeIds.styleableGroup2);
        // Reads index 0 of the styleable group and keeps the 30dp default when the attribute is
        // absent.
        radius = (int) array.getDimension(0, radius);
        array.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        final String text = getProgress() + "%";

        // 圆心的x坐标
        final float centreX = radius;
        // 圆心的y坐标
        final float centreY = radius;
        // 获取进度文字的宽高
        final float textWidth = progressPaint.measureText(text);
        // Ascent is negative, so this average is negative; subtracting it at drawText moves the
        // baseline down by half the glyph height and centres the text vertically.
        final float textHeight = (progressPaint.descent() + progressPaint.ascent()) / 2f;

        canvas.save();
        canvas.translate(getPaddingLeft() + strokeOffset / 2, getPaddingTop() + strokeOffset / 2); // 将位置移动画笔宽度的一半

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(backgroundColor);
        progressPaint.setStrokeWidth(backgroundStrokeWidth);
        canvas.drawCircle(centreX, centreY, radius, progressPaint);

        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressStrokeWidth);

        // Turns the fraction of max into degrees, for example progress 25 of max 100 gives a 90
        // degree sweep, clockwise from the 3 o'clock position.
        float angle = getProgress() * 1.0f / getMax() * 360f;
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), 0, angle, false, progressPaint);

        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(textColor);
        // The style is switched to FILL so the glyphs are solid rather than outlined.
        canvas.drawText(text, centreX - textWidth / 2.0f, centreY - textHeight, progressPaint); // 画出进度百分比

        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Worked example: radius 90px and strokeOffset 10 with no padding asks for 190px; if the
        // parent allows only 150, forceWidth is 150 and radius becomes (150 - 10) / 2 = 70, which
        // later passes then use as the requested size.
        strokeOffset = Math.max(progressStrokeWidth, backgroundStrokeWidth);
        final int width = radius * 2 + strokeOffset + getPaddingLeft() + getPaddingRight();

        int contentWidth = ProgressBar.resolveSize(width, widthMeasureSpec);
        int contentHeight =  ProgressBar.resolveSize(width, heightMeasureSpec);
        // Taking the smaller resolved size keeps the view square.
        int forceWidth = Math.min(contentWidth, contentHeight);
        radius = (forceWidth - getPaddingLeft() - getPaddingRight() - strokeOffset) / 2;
        setMeasuredDimension(forceWidth, forceWidth);
    }


    public CircleProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadStyledAttributes(attrs);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);  // 抗锯齿
        progressPaint.setDither(true);
        // The ROUND cap gives the progress arc rounded ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }
}
