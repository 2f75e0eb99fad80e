/*
 * Mutable track record that can be passed between components as a Parcelable. writeToParcel writes
 * its seven strings in one fixed order, and the Parcel constructor and readFromParcel both read
 * them back in that same order. A field added or moved must therefore be changed in all three
 * places at once, or every later value shifts into the wrong field.
 */
package com.torriro.eq.booster.offline.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class Music implements Parcelable {
    public String id;
    public String author;
    public String title;
    public String lrc;
    public String pic;
    public String url;
    public String duration;

    @Override
    public String toString() {
        // duration is not part of this text.
        return "Music{" +
                "id='" + id + '\'' +
                ", author='" + author + '\'' +
                ", title='" + title + '\'' +
                ", lrc='" + lrc + '\'' +
                ", pic='" + pic + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public Music() {
    }


    protected Music(Parcel in) {
        id = in.readString();
        title = in.readString();
        author = in.readString();
        pic = in.readString();
        url = in.readString();
        lrc = in.readString();
        duration = in.readString();

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(pic);
        dest.writeString(url);
        dest.writeString(lrc);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable machinery finds CREATOR to rebuild instances; each one goes through the
     * Parcel constructor.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    /**
     * Overwrites this instance in place rather than making a new one, reading in the writeToParcel
     * order.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        title = in.readString();
        author = in.readString();
        pic = in.readString();
        url = in.readString();
        lrc = in.readString();
        duration = in.readString();
    }

    @Override
    public Music clone() {
        // Built with the no-arg constructor and filled field by field, so the copy shares the same
        // String references.
        Music copy = new Music();
        copy.id = id;
        copy.title = title;
        copy.author = author;
        copy.pic = pic;
        copy.url = url;
        copy.lrc = lrc;
        copy.duration = duration;

        return copy;

    }
}
