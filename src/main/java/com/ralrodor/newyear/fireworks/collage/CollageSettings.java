package com.ralrodor.newyear.fireworks.collage;

import android.graphics.Bitmap;

/**
 * The photos of the collage being edited, one path and one bitmap per slot (first is slot 1).
 * The gallery writes them, the editor activity decodes and recycles the bitmaps, and the editor
 * fragment shows them.
 */
public class CollageSettings {
    public static String firstImagePath, secondImagePath, thirdImagePath,
            fourthImagePath, fifthImagePath, sixthImagePath;
    public static Bitmap firstBitmap, secondBitmap, thirdBitmap,
            fourthBitmap, fifthBitmap, sixthBitmap;

    /**
     * What a CollageAdapter list holds, which decides how an item is drawn and what a tap does.
     */
    public enum EditMode {
        FRAMES, BACKGROUND, OVERLAYS, STICKER_COLOR, EFFECTS, CHANGE_FRAMES
    }
}
