/*
 * Callback that receives a sticker's folder label, its list position and its file path when it is
 * tapped.
 */
package com.ralrodor.newyear.fireworks;

public interface StickerClickListener {
    void onStickerClick(String dir, int position, String path);
}
