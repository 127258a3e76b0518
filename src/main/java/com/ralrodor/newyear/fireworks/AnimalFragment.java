package com.ralrodor.newyear.fireworks;

/**
 * The grid of the .AnimalStickers1 pack.
 */
public class AnimalFragment extends PackStickerFragment {
    public AnimalFragment() {
        super("Animal");
    }

    public static AnimalFragment newInstance() {
        return new AnimalFragment();
    }
}
