/*
 * Keeps six Media lists (gifs, photos, videos, frames, favorites, recents) in one shared, lazily
 * created instance, so separate parts of the program can store and read the same lists. Each
 * getter returns the stored list reference itself, not a copy, so changes made through a returned
 * list are seen by every other caller.
 */
package com.ralrodor.newyear.fireworks;

import com.ralrodor.newyear.fireworks.media.Media;

import java.util.ArrayList;

public class MediaListHolder {
    /**
     * Public and static, so code can read or replace the shared instance directly without going
     * through getInstance.
     */
    public static MediaListHolder instance;
    /**
     * Each of the six lists stays null until its setter is called, because no constructor assigns
     * them.
     */
    private ArrayList<Media> gifs;
    private ArrayList<Media> photos;
    private ArrayList<Media> videos;
    private ArrayList<Media> frames;
    private ArrayList<Media> favorites;
    private ArrayList<Media> recents;


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MediaListHolder getInstance() {
        if (instance == null) {
            instance = new MediaListHolder();
        }
        return instance;
    }

    /**
     * Performs the same lazy creation as getInstance but returns nothing, for callers that only
     * need the instance to exist.
     */
    public static void ensureInstance() {
        if (instance == null) {
            instance = new MediaListHolder();
        }
    }

    public ArrayList<Media> getGifs() {
        return gifs;
    }

    public ArrayList<Media> getPhotos() {
        return photos;
    }

    public ArrayList<Media> getVideos() {
        return videos;
    }

    public ArrayList<Media> getFrames() {
        return frames;
    }

    public ArrayList<Media> getFavorites() {
        return favorites;
    }

    public ArrayList<Media> getRecents() {
        return recents;
    }

    public void setGifs(ArrayList<Media> gifs) {
        this.gifs = gifs;
    }

    public void setPhotos(ArrayList<Media> photos) {
        this.photos = photos;
    }

    public void setVideos(ArrayList<Media> videos) {
        this.videos = videos;
    }

    public void setFrames(ArrayList<Media> frames) {
        this.frames = frames;
    }

    public void setFavorites(ArrayList<Media> favorites) {
        this.favorites = favorites;
    }

    public void setRecents(ArrayList<Media> recents) {
        this.recents = recents;
    }
}
