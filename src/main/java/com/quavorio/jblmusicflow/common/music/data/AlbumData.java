/*
 * Carries one album's id, title, cover and artist between Android components as a Parcelable.
 * writeToParcel writes the long id and then the three strings. The Parcel constructor, which
 * CREATOR uses, reads them back through readFromParcel in that same order.
 */
package com.quavorio.jblmusicflow.common.music.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumData implements Parcelable {
    public long album_id;
    public String album;
    public String album_cover;
    public String album_artist;

    public AlbumData() {
    }

    public AlbumData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must follow writeToParcel's order exactly. If one side is reordered or gains a field,
     * every later field is read into the wrong member.
     */
    public void readFromParcel(Parcel in) {
        album_id = in.readLong();
        album = in.readString();
        album_cover = in.readString();
        album_artist = in.readString();
    }

    public static final Creator<AlbumData> CREATOR = new Creator<AlbumData>() {
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }

        public AlbumData createFromParcel(Parcel in) {
            return new AlbumData(in);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(album_id);
        dest.writeString(album);
        dest.writeString(album_cover);
        dest.writeString(album_artist);
    }
}
