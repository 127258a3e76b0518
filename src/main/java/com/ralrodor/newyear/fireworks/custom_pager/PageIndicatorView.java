/*
 * Holds a dot count and a selected index, set directly by setCount and setSelection, which also
 * drop any worm so a plain dot is drawn. During a scroll, setScrollOffset passes the pixel centres
 * of the two dots and a fraction to PulseAnimator. The view is that animator's listener:
 * onValueUpdated stores the PositionState it is given and redraws it as a bar spanning its start
 * and end.
 */
package com.ralrodor.newyear.fireworks.custom_pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralrodor.newyear.fireworks.R;

import animation.PulseAnimator;
import controller.AnimationController;
import data.PositionState;

/**
 * A row of dots, one a page. The selected dot is filled; while the pager scrolls it stretches
 * towards the page being reached like a worm and then pulls its tail after it.
 */
public class PageIndicatorView extends View implements AnimationController.UpdateListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PulseAnimator animator = new PulseAnimator(this);
    private final int radius;
    private final int spacing;
    private final int selectedColor;
    private PositionState worm;
    private int count;
    private int selected;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = (int) (4 * density);
        spacing = (int) (8 * density);
        selectedColor = ContextCompat.getColor(context, R.color.theme_color);
    }

    public void setCount(int count) {
        this.count = count;
        // Clamps the old selection into the new range. With a count of 0 this gives max(0, -1) =
        // 0.
        selected = Math.max(0, Math.min(selected, count - 1));
        worm = null;
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        selected = Math.max(0, Math.min(position, count - 1));
        worm = null;
        invalidate();
    }

    /**
     * progress runs from 0 to 1 as the pager moves from the selected page to selectingPosition;
     * at 1 that page becomes the selected one.
     */
    public void setScrollOffset(int selectingPosition, float progress) {
        if (count <= 0) {
            return;
        }
        // Positions past either end are clamped to the first or last dot.
        int selecting = Math.max(0, Math.min(selectingPosition, count - 1));
        progress = Math.max(0, Math.min(progress, 1));
        // Taken before selected can change at progress 1, so the bar still starts at the dot it
        // left.
        int from = centreX(selected);
        // Tells the animator which way the bar grows: true when the target dot is to the right.
        boolean rightSide = selecting > selected;
        if (progress == 1) {
            selected = selecting;
        }
        animator.animateTo(from, centreX(selecting), radius, rightSide).setFraction(progress);
    }

    @Override
    public void onValueUpdated(PositionState value) {
        worm = value;
        invalidate();
    }

    private int centreX(int position) {
        // Dots are 2 × radius + spacing apart. With radius 4, spacing 8 and no padding, position 2
        // is centred at 4 + 2 × 16 = 36.
        return getPaddingLeft() + radius + position * (2 * radius + spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dots' widths plus one gap between each pair. Three dots of radius 4 with spacing 8
        // give 24 + 16 = 40, plus padding.
        int width = count * 2 * radius + Math.max(0, count - 1) * spacing + getPaddingLeft() + getPaddingRight();
        int height = 2 * radius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(centreX(i), y, radius, paint);
        }
        // The grey dots are drawn first. With no dots there is no selected dot to draw over them.
        if (count == 0) {
            return;
        }
        paint.setColor(selectedColor);
        if (worm != null) {
            // The bar is one dot high and has corner radii equal to the dot radius, so its ends
            // are round like the dots.
            canvas.drawRoundRect(worm.getStart(), y - radius, worm.getEnd(), y + radius, radius, radius, paint);
        } else {
            canvas.drawCircle(centreX(selected), y, radius, paint);
        }
    }
}
