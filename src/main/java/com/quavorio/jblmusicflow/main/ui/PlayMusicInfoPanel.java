/*
 * Shows the current song, album and artist names in three text views, all in the light OpenSans
 * face. The inner layout is the tablet or phone version, chosen by WelcomeActivity.sIsScreenLarge
 * at construction time. It is added vertically centred inside this RelativeLayout. The setters
 * pass text straight to their views and work any time after construction.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.main.WelcomeActivity;

public class PlayMusicInfoPanel extends RelativeLayout {
	private Context mContext;
	private TextView mSongNameTextView;
	private TextView mAlbumNameTextView;
	private TextView mArtistTextView;
	
	public PlayMusicInfoPanel(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public PlayMusicInfoPanel(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		init();
	}

	private void init() {
		View view ;
		// The flag is read once per panel, and both layouts must define the three ids looked up
		// below.
		if(WelcomeActivity.sIsScreenLarge){
			view = LayoutInflater.from(mContext).inflate(R.layout.pad_music_play_info_panel, null);
		}else{
			view = LayoutInflater.from(mContext).inflate(R.layout.music_play_info_panel, null);
		}
		
		TypefaceUtil.getTypeface(mContext, "OpenSans-Bold.ttf");
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
		
		mSongNameTextView = (TextView) view.findViewById(R.id.play_music_info_song);
		mAlbumNameTextView = (TextView) view.findViewById(R.id.play_music_info_album);
		mArtistTextView = (TextView) view.findViewById(R.id.play_music_info_artist);
		
		mSongNameTextView.setTypeface(helveticaneueltstd_lt);
		mAlbumNameTextView.setTypeface(helveticaneueltstd_lt);
		mArtistTextView.setTypeface(helveticaneueltstd_lt);
		// The view was inflated without a parent, so its params are set here: wrap content both
		// ways and centred vertically. Horizontally it stays at the panel's start edge, since no
		// horizontal rule is added.
		LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.CENTER_VERTICAL);
		view.setLayoutParams(layout);
		addView(view);
	}
	public void setSongName(String songName){
		mSongNameTextView.setText(songName);
	}
	public void setAlbumName(String albumName){
		mAlbumNameTextView.setText(albumName);
	}
	public void setArtist(String artist){
		mArtistTextView.setText(artist);
	}
}
