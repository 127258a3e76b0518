/*
 * Blends two packed ARGB ints by moving each 8-bit channel linearly from fromColor toward toColor
 * by ratio, then repacking the channels.
 */
package com.ralrodor.newyear.fireworks;

public class ColorBlend {

    public static int blendColors(float ratio, int fromColor, int toColor) {
        int redA = fromColor >> 16 & 0xFF;
        int greenA = fromColor >> 8 & 0xFF;
        int blueA = fromColor & 0xFF;
        int alphaA = fromColor >> 24 & 0xFF;

        int redB = toColor >> 16 & 0xFF;
        int greenB = toColor >> 8 & 0xFF;
        int blueB = toColor & 0xFF;
        int alphaB = toColor >> 24 & 0xFF;

        // The cast truncates: ratio 0.5 from red 0 to 255 gives 127. A ratio of 0 returns
        // fromColor, a ratio of 1 returns toColor, and ratio is not clamped.
        int r = redA + (int) ((redB - redA) * ratio);
        int g = greenA + (int) ((greenB - greenA) * ratio);
        int b = blueA + (int) (ratio * (blueB - blueA));
        int a = alphaA + (int) ((alphaB - alphaA) * ratio);
        int RGB = (a << 24) | (r << 16) | (g << 8) | (b);
        return RGB;
    }

}
