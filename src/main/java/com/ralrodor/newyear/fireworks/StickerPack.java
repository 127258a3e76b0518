/*
 * Holds a sticker pack's title, thumbnail bitmap and path as plain get/set properties with no
 * checks. Each field stays null until its setter is called.
 */
package com.ralrodor.newyear.fireworks;

import android.graphics.Bitmap;

public class StickerPack {
    private String title;
    private Bitmap thumbnail;
    private String path;

    public String getPath() {
        return path;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
