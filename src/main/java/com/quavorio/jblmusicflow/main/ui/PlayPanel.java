/*
 * Builds the playback panel by inflating a phone or large-screen layout that holds a track-info
 * bar, a scrolling song wheel, background images and an add-song prompt, then forwards data,
 * listeners and selection calls to the wheel and info bar. setViewAdapter picks between the wheel
 * with its info bar and the add-song prompt by the adapter's item count. The panel, the info bar
 * and the prompt each get a pre-draw listener that records its first draw. Once all three have
 * fired, initPlayPanel runs once and shows or hides the prompt's titles from the measured heights.
 * Tapping the info bar or the prompt opens the music screen.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.wheel.MusicWheelView;
import com.quavorio.jblmusicflow.main.ui.wheel.OnWheelChangedListener;
import com.quavorio.jblmusicflow.main.ui.wheel.OnWheelScrollListener;
import com.quavorio.jblmusicflow.main.ui.wheel.adapter.WheelViewAdapter;

import java.util.List;

public class PlayPanel extends FrameLayout {
	/*
	 * play music's basic info and control.
	 */
	private PlayMusicInfoPanel mPlayMusicInfoPanel;
	
	/*
	 *  play music flow's song.
	 */
	public MusicWheelView mMusicWheelView;
	
	/*
	 * 	the background of the music-flow.
	 */
	public ImageView mBackgroundImageView;

	public ImageView mBackgroundImageFiveView; 
	
	/*
	 * when adapter's count is 0, this layout will show.
	 */
	private RelativeLayout mAddSongPanel;
	
	private Context mContext;
	
	private static String TAG = "PlayPanel";

	public static boolean DOWN = false;
	
	private ViewTreeObserver mFullViewTreeObserver;
	
	private ViewTreeObserver mPlayBarViewTreeObserver;

	/**
	 * Shared by all instances; while false, setViewAdapter ignores every adapter and leaves
	 * visibility unchanged.
	 */
	public static boolean hasSongs = true;
	
	private TextView mAddSongTitleTextView;
	
	private TextView mAddLibraryTitleTextView;
	
	private ViewTreeObserver mAddSongViewTreeObserver;
	
	/**
	 * These three flags are set on the first pre-draw pass of the panel, the prompt and the info
	 * bar. None is ever reset, so the height check in initPlayPanel happens once per instance.
	 */
	private boolean isFullLayoutDraw = false;
	
	private boolean isAddSongLayoutDraw = false;
	
	private boolean isPlayBarLyaoutDraw = false;
	
	public PlayPanel(Context context) {
		super(context);
		mContext = context;
		// init must run before initViewTreeObserver, which reads the prompt and info bar found
		// during inflation.
		init();
		initViewTreeObserver();
	}

	public PlayPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
		initViewTreeObserver();
	}
	
	private void init() {
		
		View view;
		// Both layouts must contain every id looked up below, or the casts and setTypeface calls
		// fail.
		if(WelcomeActivity.sIsScreenLarge){
			view =  LayoutInflater.from(mContext).inflate(R.layout.pad_music_play_panel, null);
		}else{
			view =  LayoutInflater.from(mContext).inflate(R.layout.music_play_panel, null);
		}
		mPlayMusicInfoPanel = (PlayMusicInfoPanel) view.findViewById(R.id.play_panel_music_info);
		mMusicWheelView = (MusicWheelView) view.findViewById(R.id.play_panel_music_flow);
		mBackgroundImageView = (ImageView) view.findViewById(R.id.play_panel_bg);
		mBackgroundImageFiveView = (ImageView) view.findViewById(R.id.play_panel_five_bg);
		mAddSongPanel = (RelativeLayout) view.findViewById(R.id.play_panel_add_song);
		Typeface mTracktypeface_bd = TypefaceUtil.getTypeface(mContext, "OpenSans-Bold.ttf");
		Typeface mTracktypeface_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
		mAddSongTitleTextView = (TextView) view.findViewById(R.id.play_panel_add_song_title);
		mAddLibraryTitleTextView = (TextView) view.findViewById(R.id.play_panel_add_library_title);
		mAddLibraryTitleTextView.setTypeface(mTracktypeface_bd);
		mAddSongTitleTextView.setTypeface(mTracktypeface_lt);
		
		//set click listener
		mPlayMusicInfoPanel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Large screens open the tablet music activity, others the phone one;
				// displayAddSongs makes the same choice.
				if(WelcomeActivity.sIsScreenLarge){
					mContext.startActivity(new Intent(mContext, com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity.class));
				}else{
					mContext.startActivity(new Intent(mContext, com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity.class));
				}
			}
		});
		setBackgroundDrawable(new BitmapDrawable());
		// The layout was inflated without a parent, so its root's XML layout attributes are
		// dropped and FrameLayout's default parameters apply.
		addView(view);
	}
	
	public void initViewTreeObserver() {
		mAddSongViewTreeObserver  = mAddSongPanel.getViewTreeObserver();
		mFullViewTreeObserver = this.getViewTreeObserver();
		mPlayBarViewTreeObserver = mPlayMusicInfoPanel.getViewTreeObserver();
		// Each listener acts only on its own first pass: it sets its flag and calls initPlayPanel
		// only if the other two have already fired. Returning true lets every frame draw.
		mPlayBarViewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!isPlayBarLyaoutDraw){
					isPlayBarLyaoutDraw = true;
					if (isAddSongLayoutDraw && isFullLayoutDraw && isPlayBarLyaoutDraw) {
						initPlayPanel();
					}
				}
				return true;
			}
		});
		mAddSongViewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				 if(!isAddSongLayoutDraw){
					 isAddSongLayoutDraw = true;
					 if (isAddSongLayoutDraw && isFullLayoutDraw && isPlayBarLyaoutDraw) {
						 initPlayPanel();
					 }
				 }
				return true;
			}
		});
		
		mFullViewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!isFullLayoutDraw){
					isFullLayoutDraw = true;
					if (isAddSongLayoutDraw && isFullLayoutDraw && isPlayBarLyaoutDraw) {
						initPlayPanel();
					 }
				}
				return true;
			}
		});
	}
	
	public void setImageViewBackground(Drawable bg) {
		mBackgroundImageView.setBackgroundDrawable(bg);
	}
	
	public void setMusicInfo(String song, String album, String artist) {
		mPlayMusicInfoPanel.setSongName(song);
		mPlayMusicInfoPanel.setAlbumName(album);
		mPlayMusicInfoPanel.setArtist(artist);
	}

	public void setMusicData(List<JBLPulseMusicData> jBLPulseMusicData) {
		mMusicWheelView.setMusicData(jBLPulseMusicData);
	}

	public void setVisibleItems(int count) {
		mMusicWheelView.setVisibleItems(count);
	}

	/**
	 * GONE also removes the image from layout, unlike INVISIBLE.
	 */
	public void setBackgroundImageFiveView(boolean isShow) {
		if (isShow) {
			this.mBackgroundImageFiveView.setVisibility(View.VISIBLE);
		} else {
			this.mBackgroundImageFiveView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Needs a non-null adapter. With zero items the prompt is shown and the wheel keeps whatever
	 * adapter it had. Otherwise the wheel and info bar are shown before the adapter is attached.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		Log.i(TAG, "setViewAdapterdd");
		if(hasSongs){
			Log.i(TAG, "setViewAdapter");
			 if(viewAdapter.getItemsCount() == 0) {
				 displayAddSongs();
			 } else {
				dispalyMusicPanel();
				mMusicWheelView.setViewAdapter(viewAdapter);
			}
		}
	}
	
	public void dispalyMusicPanel() {
		Log.i(TAG, "dispalyMusicPanel");
		this.mMusicWheelView.setVisibility(View.VISIBLE);
		this.mPlayMusicInfoPanel.setVisibility(View.VISIBLE);
		this.mAddSongPanel.setVisibility(View.GONE);
	}
	
	private void displayAddSongs() {
		this.mMusicWheelView.setVisibility(View.GONE);
		this.mPlayMusicInfoPanel.setVisibility(View.GONE);
		this.mAddSongPanel.setVisibility(View.VISIBLE);
		getResources().getDrawable(R.drawable.albumart_bg_pop);
		// opens the music screen on its library tab
		OnClickListener goLibraryOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(WelcomeActivity.sIsScreenLarge){
					Intent intent = new Intent(mContext, com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity.class);
					intent.putExtra("TAB_PAGE_INDEX", 2);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext, com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity.class);
					intent.putExtra("TAB_PAGE_INDEX", 2);
					mContext.startActivity(intent);
				}
			}
		};
		// Set each time the prompt is shown, replacing any earlier listener.
		this.mAddSongPanel.setOnClickListener(goLibraryOnClickListener);
	}





	public void addChangingListener(
			OnWheelChangedListener onWheelChangedListener) {
		mMusicWheelView.addChangingListener(onWheelChangedListener);
	}

	public void addScrollingListener(
			OnWheelScrollListener wheelScrollListener) {
		mMusicWheelView.addScrollingListener(wheelScrollListener);
	}

	public void setCurrentItem(int i) {
		mMusicWheelView.setCurrentItem(i);
	}

	public void setTouchListener() {
		mMusicWheelView.setTouchListener();
	}

	public int getCurrentItem() {
		return mMusicWheelView.getCurrentItem();
	}
	
    /**
     * Runs once, after all three views have drawn, so the heights are measured values. The
     * prompt's titles are hidden when the prompt is at least as tall as the whole panel. For
     * example, a panel of 800 px with a prompt of 800 or 900 px hides them, while a 600 px prompt
     * shows them.
     */
    private void initPlayPanel() {
        try{
        	int musicPlayPanelHeight = this.getHeight();
            int addSongBGHeight = mAddSongPanel.getHeight();
            int practiceDisplayHeight = musicPlayPanelHeight;
            Log.i(TAG, "musicPlayPanelHeight:" + musicPlayPanelHeight + "addSongBGHeight: "+ addSongBGHeight + " practiceDisplayHeight:" + practiceDisplayHeight);
            // On this one device model the height test is skipped and orientation decides:
            // landscape hides the titles, portrait shows them.
            if("Nexus 7".equals(Build.MODEL)){
            	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            		mAddSongTitleTextView.setVisibility(View.GONE);
                    mAddLibraryTitleTextView.setVisibility(View.GONE);
            	} else {
            		mAddSongTitleTextView.setVisibility(View.VISIBLE);
                    mAddLibraryTitleTextView.setVisibility(View.VISIBLE);
            	}
            } else {
            	if (addSongBGHeight >= practiceDisplayHeight) {
                    mAddSongTitleTextView.setVisibility(View.GONE);
                    mAddLibraryTitleTextView.setVisibility(View.GONE);
                } else {
                	Log.i(TAG, "musicPlayPanelHeightm : VISIBLE");
                    mAddSongTitleTextView.setVisibility(View.VISIBLE);
                    mAddLibraryTitleTextView.setVisibility(View.VISIBLE);
            	}
            }
        } catch (Exception e){
        	// Any failure is only printed, leaving the titles' visibility as it was.
        	e.printStackTrace();
        }

    }
}
