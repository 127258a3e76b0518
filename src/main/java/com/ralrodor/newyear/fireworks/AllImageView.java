package com.ralrodor.newyear.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.mainthread.AndroidSchedulers;
import filters.CurvedFilters;
import imaging.ImageLoader;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import y5.EffectRenderer;
import y5.OffscreenRenderer;

/**
 * The GIF editor's frame view. It filters frame images off the main thread and hands each result
 * to its FrameListener, and previews brightness, contrast, saturation and hue as a colour filter.
 */
public class AllImageView extends AppCompatImageView {
    private final EffectRenderer renderer;
    private CurvedFilters.EffectType type = CurvedFilters.EffectType.Normal;
    private FrameListener frameListener;
    private float bright;
    private float contrast;
    private float saturation;
    private float hue;

    public interface FrameListener {
        void setFrameBitmap(Bitmap filtered, int frameIndex);
    }

    public AllImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new EffectRenderer(context, type);
    }

    public void setInterfaceContext(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void setType(CurvedFilters.EffectType type) {
        this.type = type;
    }

    /**
     * Decodes the image, turns it upright, applies the effect and hands the result to the
     * FrameListener as frame frameIndex; callback then receives the path. Unlike a collage slot,
     * the same effect is applied again to every frame.
     */
    public void loadFilteredImage(String path, int frameIndex, CurvedFilters.EffectType type, Observer<String> callback) {
        this.type = type;
        Observable.just(path)
                .map(imagePath -> loadFilteredBitmap(imagePath, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        frameListener.setFrameBitmap(bitmap, frameIndex);
                        callback.onNext(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
    }

    private synchronized Bitmap loadFilteredBitmap(String path, CurvedFilters.EffectType type) {
        Bitmap bitmap = ImageLoader.decodeBitmap(path);
        int rotation = ImageLoader.getRotation(path);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        OffscreenRenderer offscreenRenderer = new OffscreenRenderer(bitmap.getWidth(), bitmap.getHeight());
        offscreenRenderer.setRenderer(renderer);
        renderer.setEffectType(type);
        renderer.setBitmap(bitmap);
        offscreenRenderer.render();
        bitmap = offscreenRenderer.getBitmap();
        offscreenRenderer.destroy();
        renderer.release();
        return bitmap;
    }

    /**
     * Values run from -100 to 100 and 0 changes nothing: brightness is added to each channel,
     * contrast 180 doubles the spread about mid-grey, saturation -100 is grey and hue is in degrees.
     */
    public void setBright(float bright) {
        this.bright = bright;
        applyAdjustments();
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        applyAdjustments();
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        applyAdjustments();
    }

    public void setHue(float hue) {
        this.hue = hue;
        applyAdjustments();
    }

    private void applyAdjustments() {
        float scale = contrast / 180f + 1f;
        float offset = (-.5f * scale + .5f) * 255f + bright;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation / 100f + 1f);
        matrix.postConcat(saturationMatrix);
        ColorMatrix hueMatrix = new ColorMatrix();
        // Turning about the grey axis (1,1,1) shifts the hue and keeps greys grey.
        double angle = Math.toRadians(Math.max(-180, Math.min(180, hue)));
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        float a = (1 - cos) / 3, b = (float) (sin / Math.sqrt(3));
        hueMatrix.set(new float[]{
                cos + a, a - b, a + b, 0, 0,
                a + b, cos + a, a - b, 0, 0,
                a - b, a + b, cos + a, 0, 0,
                0, 0, 0, 1, 0});
        matrix.postConcat(hueMatrix);
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
