package com.ralrodor.newyear.fireworks;

/**
 * The grid of the .FruitsStickers1 pack.
 */
public class FruitsFragment extends PackStickerFragment {
    public FruitsFragment() {
        super("Fruits");
    }

    public static FruitsFragment newInstance() {
        return new FruitsFragment();
    }
}
