package stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sticker showing text. Set the text and its look, then call resizeText, which lays the text
 * out and sizes the sticker to it, before the sticker is added to a StickerView.
 */
public class TextStickerBuilder extends Sticker {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private StaticLayout layout;
    private int padding;

    public TextStickerBuilder(Context context) {
        paint.setTextSize(40 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        // Room around the text so the shadow is not cut off.
        padding = (int) Math.ceil(radius + Math.max(Math.abs(dx), Math.abs(dy)));
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /**
     * Lays the text out one line per line of text, as wide as its widest line.
     */
    public void resizeText() {
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 1))
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build();
    }

    @Override
    public int getWidth() {
        return layout.getWidth() + 2 * padding;
    }

    @Override
    public int getHeight() {
        return layout.getHeight() + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }
}
