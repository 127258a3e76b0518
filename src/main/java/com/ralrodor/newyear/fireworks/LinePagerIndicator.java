/*
 * Draws a rounded bar under the tab titles, whose bounds arrive through onPositionDataProvide.
 * Each onPageScrolled moves the bar's left and right edges between the current and next title
 * rects by positionOffset and blends the colour. It stores the result in line and invalidates, and
 * onDraw only paints that rect. Until positions arrive, scrolls are ignored and line stays an
 * empty rect.
 */
package com.ralrodor.newyear.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * A rounded bar spanning the selected title, sliding and stretching to the next title as the
 * pager scrolls; with several colours the bar blends from one page's colour to the next.
 */
public class LinePagerIndicator extends View implements PagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<Rect> positions = Collections.emptyList();
    private float lineHeight;
    private float roundRadius;
    private float yOffset;
    private int[] colors = {Color.WHITE};

    public LinePagerIndicator(Context context) {
        super(context);
        // Height defaults to 3 dp, while roundRadius and yOffset start at 0.
        lineHeight = DensityUtil.dipToPx(context, 3);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public void onPositionDataProvide(List<Rect> positions) {
        this.positions = positions;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        if (positions.isEmpty()) {
            return;
        }
        int last = positions.size() - 1;
        // Clamping both indices to the last one keeps the final page from reading past the list.
        // On that page next equals current, so the bar stays still.
        Rect current = positions.get(Math.min(position, last));
        Rect next = positions.get(Math.min(position + 1, last));
        // Colours cycle by page index. With two colours, page 2 blends from colors[0] towards
        // colors[1]. With one colour the bar never changes colour.
        paint.setColor(ColorBlend.blendColors(positionOffset, colors[position % colors.length],
                colors[(position + 1) % colors.length]));
        // For example, a current title spanning 0..100 and a next spanning 120..260 at offset 0.5
        // give a bar from 60 to 180. The bar is lineHeight tall and sits yOffset above the view's
        // bottom edge.
        line.set(current.left + (next.left - current.left) * positionOffset, getHeight() - lineHeight - yOffset,
                current.right + (next.right - current.right) * positionOffset, getHeight() - yOffset);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
