/*
 * Holds one audio_playlists row (id, name, current flag) and lets it pass between Android
 * components as a Parcelable.
 */
package com.quavorio.jblmusicflow.common.music.playlist;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaylistData implements Parcelable{

	public long playlist_id;
	public String playlist;
	public int is_current_playlist;
	
	public static final Parcelable.Creator<PlaylistData> CREATOR = new Creator<PlaylistData>() {
		
		@Override
		public PlaylistData[] newArray(int size) {
	        return new PlaylistData[size];
		}
		
		@Override
		public PlaylistData createFromParcel(Parcel in) {
	        return new PlaylistData(in);
		}
	};
	
	public PlaylistData() {
	}
	
	public PlaylistData(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: long, string, int. Changing one order
	 * without the other misaligns every following value.
	 */
	public void readFromParcel(Parcel in){

		playlist_id = in.readLong();
		playlist = in.readString();
		is_current_playlist = in.readInt();
		
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(playlist_id);
		dest.writeString(playlist);
		dest.writeInt(is_current_playlist);
	}
}
