/*
 * Holds one track's metadata in public fields and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor write and read the same seventeen fields in
 * the same order, and only that shared order keeps them in step. The copy constructor builds an
 * independent instance whose String fields point at the same String objects as the source.
 */
package com.quavorio.jblmusicflow.common.music.service;

import android.os.Parcel;
import android.os.Parcelable;

public class JBLPulseMusicData implements Parcelable{

	/** unique music id */
	public long song_id;

	public String display_name;

	public String title;

	public long duration;
	
	public long album_id;
	
	public String album;
		
	public String album_art;

	public long artist_id;

	public String artist;

	/**
	 * Starts at -1, while every other numeric field starts at 0, so an instance from the default
	 * constructor has genre_id -1 until it is set.
	 */
	public long genre_id = -1;

	public String genre;

	public long size;

	public String path;

	public long playlist;



	/** music type */
	public int isDms = 0;

	/** music detail */
	public String detail;

	/** mime type */
	public String mime_type;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// mime_type is written before isDms and detail, not in declaration order. A new field must
		// go in at the same position in the Parcel constructor, or every value read after it
		// shifts.
		dest.writeLong(song_id);
		dest.writeString(display_name);
		dest.writeString(title);
		dest.writeLong(duration);
		dest.writeLong(album_id);
		dest.writeString(album);
		dest.writeString(album_art);
		dest.writeLong(artist_id);
		dest.writeString(artist);
		dest.writeLong(genre_id);
		dest.writeString(genre);
		dest.writeLong(size);		
		dest.writeString(path);
		dest.writeLong(playlist);
		dest.writeString(mime_type);
		dest.writeInt(isDms);
		dest.writeString(detail);
	}

	/**
	 * Android finds this static field by the name CREATOR when it rebuilds an instance from a
	 * Parcel. newArray gives arrays of the right element type.
	 */
	public static final Parcelable.Creator<JBLPulseMusicData> CREATOR = new Parcelable.Creator<JBLPulseMusicData>() {

		@Override
		public JBLPulseMusicData[] newArray(int size) {
			return new JBLPulseMusicData[size];
		}

		@Override
		public JBLPulseMusicData createFromParcel(Parcel source) {
			return new JBLPulseMusicData(source);
		}
	};
	
	/**
	 * The reads must follow the exact order and types used in writeToParcel. One mismatch corrupts
	 * every field that comes after it.
	 */
	public JBLPulseMusicData(Parcel in) {
		song_id = in.readLong();
		display_name = in.readString();
		title = in.readString();
		duration = in.readLong();
		album_id = in.readLong();
		album = in.readString();
		album_art = in.readString();
		artist_id = in.readLong();
		artist = in.readString();
		genre_id = in.readLong();
		genre = in.readString();
		size = in.readLong();
		path = in.readString();
		playlist = in.readLong();
		mime_type = in.readString();
		isDms = in.readInt();
		detail = in.readString();
	}

	/** default constructor */
	public JBLPulseMusicData() {
	}
	
	/** construct by copy */
	public JBLPulseMusicData (JBLPulseMusicData _src) {
		// Copies field by field, so a new field has to be added here as well as in both parcel
		// methods. A null _src throws NullPointerException on this first access.
		song_id = _src.song_id;
		display_name = _src.display_name;
		title = _src.title;
		duration = _src.duration;		
		album_id = _src.album_id;
		album = _src.album;
		album_art = _src.album_art;
		artist_id = _src.artist_id;
		artist = _src.artist;
		genre_id = _src.genre_id;
		genre = _src.genre;
		size = _src.size;
		path = _src.path;
		playlist = _src.playlist;
		mime_type = _src.mime_type;
		isDms = _src.isDms;
		detail = _src.detail;
	}
}
