/*
 * Carries a media item between components as a Parcelable. writeToParcel writes the four fields,
 * and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.ralrodor.newyear.fireworks.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the media store: its row id, content Uri, file path and display name.
 */
public class Media implements Parcelable {
    private Long id;
    private String uri;
    private String path;
    private String displayName;

    public Media() {
    }

    protected Media(Parcel in) {
        // readValue pairs with writeValue, so a null id survives the round trip, which readLong
        // could not carry.
        id = (Long) in.readValue(Long.class.getClassLoader());
        // The strings are read in the order writeToParcel writes them; changing one order without
        // the other would swap fields.
        uri = in.readString();
        path = in.readString();
        displayName = in.readString();
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public Long getId() {
        return id;
    }

    /**
     * Takes a primitive, which is boxed. The id stays null until this is called.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(uri);
        dest.writeString(path);
        dest.writeString(displayName);
    }
}
