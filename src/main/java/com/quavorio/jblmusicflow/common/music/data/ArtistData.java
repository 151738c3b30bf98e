/*
 * Carries an artist id and name between Android components as a Parcelable. writeToParcel writes
 * the long id and then the name, and CREATOR rebuilds instances through the Parcel constructor,
 * which reads them back in that order.
 */
package com.quavorio.jblmusicflow.common.music.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistData implements Parcelable {
    public long artist_id;
    public String artist;

    public ArtistData() {
    }

    public ArtistData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match writeToParcel, and any new field must be added at the same point on
     * both sides.
     */
    public void readFromParcel(Parcel in) {
        artist_id = in.readLong();
        artist = in.readString();
    }

    public static final Creator<ArtistData> CREATOR = new Creator<ArtistData>() {
        public ArtistData[] newArray(int size) {
            return new ArtistData[size];
        }

        public ArtistData createFromParcel(Parcel in) {
            return new ArtistData(in);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(artist_id);
        dest.writeString(artist);
    }
}
