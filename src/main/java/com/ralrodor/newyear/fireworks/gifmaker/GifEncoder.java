package com.ralrodor.newyear.fireworks.gifmaker;

import android.graphics.Bitmap;

import com.squareup.gifencoder.FloydSteinbergDitherer;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.NearestColorDitherer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes an endlessly looping animated GIF, one bitmap per frame, through Square's gifencoder.
 * The frames are reduced to 256 colours, dithered when asked.
 */
public class GifEncoder {
    private final boolean dither;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int width;
    private int height;

    public GifEncoder(boolean dither) {
        this.dither = dither;
    }

    /**
     * A width or height of -1 takes the first frame's.
     */
    public void start(OutputStream out, int width, int height) {
        this.width = width;
        this.height = height;
        encoder = null;
    }

    /**
     * The frame shows for delayMs milliseconds; the part beyond the GIF's size is left out.
     */
    public void addFrame(OutputStream out, Bitmap bitmap, int delayMs) throws IOException {
        if (encoder == null) {
            if (width < 0 || height < 0) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            // A loop count of 0 repeats the animation for ever.
            encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, 0);
        }
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        ImageOptions options = new ImageOptions()
                .setColorQuantizer(MedianCutQuantizer.INSTANCE)
                .setDitherer(dither ? FloydSteinbergDitherer.INSTANCE : NearestColorDitherer.INSTANCE)
                .setDelay(delayMs, TimeUnit.MILLISECONDS);
        encoder.addImage(pixels, w, options);
    }

    /**
     * Ends the GIF; the stream stays open for the caller to close.
     */
    public void finish(OutputStream out) throws IOException {
        encoder.finishEncoding();
        out.flush();
    }
}
