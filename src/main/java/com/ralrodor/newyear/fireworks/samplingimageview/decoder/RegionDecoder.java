package com.ralrodor.newyear.fireworks.samplingimageview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoders, that take a rectangular region of an image
 * and return a bitmap.
 */
public interface RegionDecoder {

    /**
     * Initialise the decoder for the given image and return its dimensions.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     * @param sRect the region to be decoded.
     * @param sampleSize the sample size.
     * @return the decoded bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Release any resources backing the decoder.
     */
    void recycle();

    /**
     * Whether the decoder is ready to decode.
     */
    boolean isReady();

}
