package y5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import filters.CurvedFilters;

/**
 * Applies one effect to a bitmap. Each effect is a colour matrix drawn on the CPU with
 * android.graphics: a saturation, then a per-channel scale and an offset added to every channel.
 */
public class EffectRenderer {
    /**
     * Filter1..Filter20 in order: saturation, red, green and blue scale, offset (0-255 units).
     */
    private static final float[][] EFFECTS = {
            {0f, 1f, 1f, 1f, 0f},          // grey
            {0f, 1.2f, 1f, 0.8f, 0f},      // sepia
            {1f, 1.2f, 1f, 0.8f, 0f},      // warm
            {1f, 0.8f, 1f, 1.2f, 0f},      // cool
            {1.8f, 1f, 1f, 1f, 0f},        // vivid
            {0.6f, 1f, 1f, 1f, 30f},       // faded
            {1f, 0.7f, 0.7f, 0.7f, 0f},    // dark
            {1f, 1f, 1f, 1f, 40f},         // bright
            {1f, 0.9f, 1.2f, 0.9f, 0f},    // green
            {1f, 1.2f, 0.85f, 1.2f, 0f},   // magenta
            {0f, 0.7f, 0.9f, 1.3f, 0f},    // blue tone
            {1.2f, 1.3f, 1.1f, 0.7f, 10f}, // golden
            {0.5f, 0.9f, 1f, 1.1f, 0f},    // muted
            {1f, 1.4f, 1.4f, 1.4f, -50f},  // strong contrast
            {1f, 0.7f, 0.7f, 0.7f, 40f},   // soft contrast
            {1f, 1.4f, 1f, 1f, 0f},        // red
            {1f, 0.7f, 1.1f, 1.1f, 10f},   // cyan
            {0f, 1.5f, 1.5f, 1.5f, -60f},  // noir
            {0.7f, 1f, 1f, 1f, 50f},       // pastel
            {1f, -1f, -1f, -1f, 255f},     // negative
    };

    private CurvedFilters.EffectType type;
    private Bitmap bitmap;

    public EffectRenderer(Context context, CurvedFilters.EffectType type) {
        this.type = type;
    }

    public void setEffectType(CurvedFilters.EffectType type) {
        this.type = type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Identity for Normal.
     */
    public static ColorMatrix getColorMatrix(CurvedFilters.EffectType type) {
        ColorMatrix matrix = new ColorMatrix();
        if (type != CurvedFilters.EffectType.Normal) {
            float[] e = EFFECTS[type.ordinal() - 1];
            matrix.setSaturation(e[0]);
            matrix.postConcat(new ColorMatrix(new float[]{
                    e[1], 0, 0, 0, e[4],
                    0, e[2], 0, 0, e[4],
                    0, 0, e[3], 0, e[4],
                    0, 0, 0, 1, 0}));
        }
        return matrix;
    }

    /**
     * Draws the bitmap with the effect, stretched over the canvas.
     */
    void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix(type)));
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
    }

    public void release() {
        bitmap = null;
    }
}
