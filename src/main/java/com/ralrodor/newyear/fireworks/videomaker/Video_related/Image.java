/*
 * Holds one picture's id, file path, title and a selection flag, and turns it into and back from
 * an Android Parcel: writeToParcel writes the fields, and CREATOR rebuilds an Image through the
 * private Parcel constructor, which must read them in the same order.
 */
package com.ralrodor.newyear.fireworks.videomaker.Video_related;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable
{

    public long id;
    public String path,title;
    public boolean selected;

    public void setTitle(String title) {
        this.title=title;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.id);
        dest.writeString(this.path);
        dest.writeString(this.title);
    }

    public static final Creator<Image> CREATOR = new ImageCreator();

    static class ImageCreator implements Creator<Image>
    {

        @Override
        public Image createFromParcel(Parcel source)
        {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size)
        {
            return new Image[size];
        }
    }

    public Image()
    {
    }

    public Image(long id, String path,String title,boolean selected)
    {
        this.id = id;
        this.path = path;
        this.title = title;
        this.selected = selected;
    }

    /**
     * Reads id, path and title in the exact order writeToParcel wrote them; reordering either side
     * would load each value into the wrong field.
     */
    private Image(Parcel in)
    {
        this.id = in.readLong();
        this.path = in.readString();
        this.title = in.readString();
    }
}
