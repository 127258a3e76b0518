package com.ralrodor.newyear.fireworks;

/**
 * The grid of the .TattooStickers1 pack.
 */
public class TattooFragment extends PackStickerFragment {
    public TattooFragment() {
        super("Tattoo");
    }

    public static TattooFragment newInstance() {
        return new TattooFragment();
    }
}
