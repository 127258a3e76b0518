package y5;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An off-screen surface of a fixed size: render() lets the EffectRenderer draw into a new bitmap
 * of that size, which getBitmap() returns.
 */
public class OffscreenRenderer {
    private final int width;
    private final int height;
    private EffectRenderer renderer;
    private Bitmap bitmap;

    public OffscreenRenderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(EffectRenderer renderer) {
        this.renderer = renderer;
    }

    public void render() {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(bitmap));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void destroy() {
        renderer = null;
        bitmap = null;
    }
}
