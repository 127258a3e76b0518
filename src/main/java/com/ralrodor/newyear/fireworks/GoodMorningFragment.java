/*
 * Binds the pack name "GoodMorning" to the shared sticker grid, which reads the
 * .GoodMorningStickers1 folder.
 */
package com.ralrodor.newyear.fireworks;

/**
 * The grid of the .GoodMorningStickers1 pack.
 */
public class GoodMorningFragment extends PackStickerFragment {
    public GoodMorningFragment() {
        super("GoodMorning");
    }

    public static GoodMorningFragment newInstance() {
        return new GoodMorningFragment();
    }
}
