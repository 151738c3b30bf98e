/*
 * Holds one list row's root view and looks up each child view by id the first time its getter is
 * called, keeping the result in a field so later binds of a recycled row skip findViewById. One
 * class serves category, song, add-all, playlist and library rows. A getter whose id is missing
 * from the inflated layout returns null, and because its field stays null, it repeats the lookup
 * on every call. Adapters store an instance as the row's tag and can attach the bound item and a
 * category id to it.
 */
package com.quavorio.jblmusicflow.common.music.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;

public class ViewCache {
	
	 /**
	  * Root row view searched by every getter; it is set once, in the constructor.
	  */
	 private View view;
	 
	 /**
     * The ViewCache of the category is here
     * */
	 private LinearLayout music_catergory_layout;
	 private ImageView album_cover;
	 private TextView category;
   
	 /**
	  * Song row parts; MusicSongAdapter slides music_song_layout when a single song is added.
	  */
	 private LinearLayout music_song_layout;
	 private ImageView song_cover;
	 private TextView song_title;
	 private TextView song_first_letter;
	 private TextView artist_and_album;
	 
	 /**
	  * Add-all bar parts, which MusicSongAdapter shows only on the first song row.
	  */
	 private RelativeLayout music_add_all_layout;
	 private TextView music_txt_add_all;
	 private ImageView music_add_all;
	 private TextView music_total;
	 
	 private ImageButton add_song_to_playlist;
	 
	 /**
     * The ViewCache of the playlist is here
     * */
	 private LinearLayout music_playlist_layout;
	 private ImageButton checkBox;
	 private ImageView playlist_remove;
	 private ImageView music_playlist_dms;
	 private ImageView playlist_menu;
	 private ImageView music_playing_status;
	 
	 private ImageView music_blank_area;
	 
	 private ImageView music_library_arrow ;
	
	 /**
     * The ViewCache of the library_item is here
     * */
	 private ImageView go_to_detail;
	 private TextView library_name;
	 private ImageView library_icon;
	 
	 
	 /**
	  * An opaque id that callers set and read; this class itself never uses it.
	  */
	 private long category_item_id;
	 
	 /**
	  * The item bound to the row, typed Object so that any adapter can keep its own data type
	  * here; callers must cast it when reading.
	  */
	 private  Object music;

	 public Object getMusic() {
		return music;
	 }

	 public void setMusic(Object music) {
		this.music = music;
	 }
	 
	 public long getCategoryItemId() {
		return category_item_id;
	 }

	 public void setCategoryItemId(long category_item_id) {
		this.category_item_id = category_item_id;
	 }

	/**
	 * Nothing is looked up here; each child view is resolved by its getter when first needed.
	 */
	public ViewCache( View _view) {
		 this.view = _view;
	 }

	 public ImageView getLibraryIcon() {
		 // Every getter follows this pattern: look up once, keep the view in the field, return it.
		 if( library_icon == null ){
			 library_icon = (ImageView) view.findViewById(R.id.music_library_icon);
		 }
		 return library_icon;
	 }

	 public ImageView getMusicPlayingStatus() {
		 if( music_playing_status == null ){
			 music_playing_status = (ImageView)view.findViewById(R.id.music_playing_status);
		 }
		 return music_playing_status;
	 }
	 
	 public ImageView getMusicBlankArea() {
		 if( music_blank_area == null ){
			 music_blank_area = (ImageView) view.findViewById(R.id.music_blank_area);
		 }
		 return music_blank_area;
	 }
	 
	 public ImageView getMusicLibraryArrow() {
		 if( music_library_arrow == null ){
			 music_library_arrow = (ImageView) view.findViewById(R.id.music_library_arrow);
		 }
		 return music_library_arrow;
	 }
	 
	 public TextView getLibraryName() {
		 if(library_name == null ){
			 library_name = (TextView) view.findViewById(R.id.music_library_name);
		 }
		 return library_name;
	 }
	 
	 public TextView getCategory() {
		 if(category == null ){
			 // Category rows keep their title under the music_category_title id.
			 category = (TextView) view.findViewById(R.id.music_category_title);
		 }
		 return category;
	 }
	 
	 public ImageView getSongCover() {
		 if( song_cover == null ){
			 song_cover = (ImageView) view.findViewById(R.id.music_song_cover);
		 }
		 return song_cover;
	 }
	 
	 public ImageView getGotoDetail() {
		 if( go_to_detail == null ){
			 go_to_detail = (ImageView) view.findViewById(R.id.music_go_to_detail);
		 }
		 return go_to_detail;
	 }
	 
	 public TextView getSongFirstLetter() {
		 if( song_first_letter == null ){
			 song_first_letter = (TextView) view.findViewById(R.id.music_letter);
		 }
		 return song_first_letter;
	 }
	 
	 
	 public TextView getSongTitle() {
		 if( song_title == null ){
			 song_title = (TextView) view.findViewById(R.id.music_txt_title);
		 }
		 return song_title;
	 }
	 
	public TextView getMusicTxtAddAll() {
		if( music_txt_add_all == null ){
			music_txt_add_all = (TextView) view.findViewById(R.id.music_txt_add_all);
		}
		return music_txt_add_all;
	}
	 
	public RelativeLayout getMusicAddAllLayout() {
		if( music_add_all_layout == null ){
			music_add_all_layout = (RelativeLayout) view.findViewById(R.id.music_add_all_layout);
		}
		return music_add_all_layout;
	}
	 
	/**
	 * Reads the music_category_cover id, so this view belongs to category rows.
	 */
	public ImageView getAlbumCover() {
		if( album_cover == null ){
			album_cover = (ImageView) view.findViewById(R.id.music_category_cover);
		}
		return album_cover;
	}
	public TextView getArtistAndAlbum() {
		if( artist_and_album == null ){
			artist_and_album = (TextView) view.findViewById(R.id.music_txt_artist_and_album);
		}
		return artist_and_album;
	}
	
	public TextView getMusicTotal() {
		if( music_total == null ){
			music_total = (TextView) view.findViewById(R.id.music_total);
		}
		return music_total;
	}
	
	
	public ImageButton getAddSongToPlaylist() {
		if( add_song_to_playlist == null ){
			add_song_to_playlist = (ImageButton) view.findViewById(R.id.music_add_song_to_playlist);
		}
		return add_song_to_playlist;
	}
	
	public ImageView getPlaylistRemove() {
		if( playlist_remove == null ){
			playlist_remove = (ImageView) view.findViewById(R.id.playlist_remove);
		}
		return playlist_remove;
	}
	
	public  ImageView getMusicPlaylistDms()  {
		if( music_playlist_dms == null ){
			music_playlist_dms = (ImageView) view.findViewById(R.id.music_playlist_dms);
		}
		return music_playlist_dms;
	}
	
	public  ImageView getPlaylistMenu()  {
		if( playlist_menu == null ){
			playlist_menu = (ImageView) view.findViewById(R.id.music_playlist_menu);
		}
		return playlist_menu;
	}
	
	/**
	 * The view under music_checkbox is cast to ImageButton, so the cast fails if the layout places
	 * a view of another type there.
	 */
	public ImageButton getCheckBox() {
		if( checkBox == null ){
			checkBox = (ImageButton) view.findViewById(R.id.music_checkbox);
		}
		return checkBox;
	}
	
	
	public ImageView getMusicAddAll() {
		if( music_add_all == null ){
			music_add_all = (ImageView) view.findViewById(R.id.music_add_all);
		}
		return music_add_all;
	}
	public LinearLayout getMusicPlaylistLayout() {
		if( music_playlist_layout == null ){
			music_playlist_layout = (LinearLayout) view.findViewById(R.id.music_playlist_layout);
		}
		return music_playlist_layout;
	}
	public LinearLayout getMusicCategroyLayout() {
		if( music_catergory_layout == null ){
			music_catergory_layout = (LinearLayout) view.findViewById(R.id.music_catergory_layout);
		}
		return music_catergory_layout;
	}
	/**
	 * This is the view that MusicSongAdapter's per-song add button animates.
	 */
	public LinearLayout getMusicSongLayout() {
		if( music_song_layout == null ){
			music_song_layout = (LinearLayout) view.findViewById(R.id.music_song_layout);
		}
		return music_song_layout;
	}
}
