package com.ralrodor.newyear.fireworks.samplingimageview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes.
 */
public interface BitmapDecoder {

    /**
     * Decode an image from a Uri and return the result.
     * @param context Context.
     * @param uri URI of the image.
     * @return Decoded bitmap.
     * @throws Exception If decoding fails.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
