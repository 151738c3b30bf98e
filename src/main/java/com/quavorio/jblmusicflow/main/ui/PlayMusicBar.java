/*
 * A bar of playback controls built from a phone or tablet layout, chosen by
 * WelcomeActivity.sIsScreenLarge when the bar is constructed. Callers attach click handlers
 * through the setter methods and switch the bar between three states: play button shown, pause
 * button shown, or library panel shown. Each state method shows one of these three and hides the
 * other two. The speaker button is never hidden by them.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.main.WelcomeActivity;

public class PlayMusicBar extends LinearLayout{
	private Context mContext;
	private ImageView mPlayImageView;
	private ImageView mLibImageView;
	private ImageView mSpeakerImageView;
	private ImageView mPauseImageView;
	private LinearLayout mLibraryLayout;
	private static String TAG = "PlayMusicBar";
	/**
	 * The only constructor takes an AttributeSet, which is the form used when the bar is inflated
	 * from XML.
	 */
	public PlayMusicBar(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		init();
	}

	private void init() {
		View view;
		// The static flag is read once here, so changing it later does not swap an existing bar's
		// layout. Both layouts need every id looked up below, or the matching field stays null and
		// later calls on it throw.
		if(WelcomeActivity.sIsScreenLarge){
			view = LayoutInflater.from(mContext).inflate(R.layout.pad_music_play_bar, null);
		}else{
			view = LayoutInflater.from(mContext).inflate(R.layout.music_play_bar, null);
		}
		
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
		
		mPlayImageView = (ImageView) view.findViewById(R.id.play_music_bar_play_btn);
		mLibraryLayout = (LinearLayout) view.findViewById(R.id.play_music_bar_lib_panel);
		mLibImageView = (ImageView) view.findViewById(R.id.play_music_bar_lib_btn);
		mPauseImageView = (ImageView) view.findViewById(R.id.play_music_bar_pause_btn);
		mSpeakerImageView = (ImageView) view.findViewById(R.id.play_music_bar_speaker_btn);
		
		TextView see_your_library = (TextView)view.findViewById(R.id.see_your_library);
		see_your_library.setTypeface(helveticaneueltstd_lt);
		// The inflated view was created without a parent, so it is added here as a child with
		// default LinearLayout params.
		addView(view);
	}
	
	/**
	 * A disabled ImageView does not run its click listener, so this blocks play taps without
	 * hiding the button.
	 */
	public void setPlayEnabled(boolean enabled) {
		mPlayImageView.setEnabled(enabled);
	}
	
	public void setPlayOnClickListener(View.OnClickListener lister) {
		mPlayImageView.setOnClickListener(lister);
	}
	
	public void setLibraryOnClickListener(View.OnClickListener listener){
		mLibImageView.setOnClickListener(listener);
	}
	public View getSpeaker(){
		return mSpeakerImageView;
	}
	public void setSpeakerOnClickListener(View.OnClickListener listener){
		mSpeakerImageView.setOnClickListener(listener);
	}
	public void setPauseOnClickListener(View.OnClickListener listener){
		mPauseImageView.setOnClickListener(listener);
	}
	
	/**
	 * mLibImageView sits inside mLibraryLayout, so hiding the panel here also hides the library
	 * button.
	 */
	public void setPlayDisplay() {
		Log.i(TAG, "setPlayDisplay");
		mPlayImageView.setVisibility(View.VISIBLE);
		mLibraryLayout.setVisibility(View.GONE);
		mPauseImageView.setVisibility(View.GONE);
	}
	
	public void setPauseDisplay() {
		Log.i(TAG, "setPauseDisplay()");
		mPlayImageView.setVisibility(View.GONE);
		mLibraryLayout.setVisibility(View.GONE);
		mPauseImageView.setVisibility(View.VISIBLE);
	}
	
	public void setLibraryDisPlay() {
		Log.i(TAG, "setLibraryDisPlay");
		mPlayImageView.setVisibility(View.GONE);
		mLibraryLayout.setVisibility(View.VISIBLE);
		mPauseImageView.setVisibility(View.GONE);
	}
}
