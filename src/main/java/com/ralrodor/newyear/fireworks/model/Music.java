package com.ralrodor.newyear.fireworks.model;

/**
 * One song of the device's media store. duration is in milliseconds, size is ready to show and
 * albumArt is the content URI of the album's cover.
 */
public class Music {
    public long id;
    public String title;
    public String size;
    public String songName;
    public String absolutePath;
    public long duration;
    public String albumArt;
}
