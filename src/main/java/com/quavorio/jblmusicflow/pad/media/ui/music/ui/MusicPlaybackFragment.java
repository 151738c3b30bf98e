/*
 * Shows the now-playing screen (track title, artist, album, cover art, elapsed and total time, and
 * a seek bar) and connects the transport buttons in the host activity's layout to a remote music
 * service. refreshNow reads the position from the service, or an override while seeking, and
 * returns the delay until the next update. queueNextRefresh posts REFRESH to mHandler, which calls
 * refreshNow again, so the loop keeps going until paused is set. Track changes arrive by
 * broadcast; updateTrackInfo skips a path it has already shown and otherwise sends an artwork
 * request to AlbumArtHandler on a worker thread, which posts the result back to mHandler.
 * setService must be called before any of this shows data; onAttach/onActivityCreated and onDetach
 * start and stop the worker and the receiver.
 */
package com.quavorio.jblmusicflow.pad.media.ui.music.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.adapter.ImageDownloader;
import com.quavorio.jblmusicflow.common.music.adapter.OnImageDownload;
import com.quavorio.jblmusicflow.common.music.button.RepeatingImageButton;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.common.music.util.MusicUtils;
import com.quavorio.jblmusicflow.common.music.util.MusicWorker;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ShareUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;

import java.util.TimerTask;

/**
 * @Description: album, track infomation, current state of playing 
 */
public class MusicPlaybackFragment extends Fragment {



	private View	mRootView;

	private TextView	mCurrentTime;
	private TextView	mTotalTime;	
	/**
	 * Stays null until setService is called; every use is guarded by a null check, and
	 * RemoteException is caught and ignored.
	 */
	private IJBLPulseMusicService	sService;
	/**
	 * The three transport buttons are looked up in the host activity's view hierarchy, not in this
	 * fragment's root view.
	 */
	private RepeatingImageButton	mPrevButton;
	private ImageButton				mPauseButton;
	private RepeatingImageButton	mNextButton;
	

	/**
	 * REFRESH, ALBUM_ART_DECODED, ALBUM_ART_DEFAULT and ALBUM_SET_WIDTH go to mHandler;
	 * GET_ALBUM_ART goes to the artwork worker's handler.
	 */
	private static final int		REFRESH				= 1;

	private static final int		GET_ALBUM_ART		= 3;
	private static final int		ALBUM_ART_DECODED	= 4;
	private static final int		ALBUM_ART_DEFAULT = 5;		
	private static final int		ALBUM_SET_WIDTH = 6;
	/**
	 * Bundle key for a two-element int array of resource ids: index 0 is the cover background and
	 * index 1 is the foreground image.
	 */
	private static final String		ALBUM_ART_DEFAULT_RESULT = "results";
	private MusicMainActivity		mParent;
	private SeekBar					mMusicPlayBar;
	/**
	 * Track position captured on the first repeat (repcnt 0) of a long press; each scan step is
	 * measured from it, not from the current position.
	 */
	private long	mStartSeekPos			= 0;
	/**
	 * Holds the scaled scan offset at which the last seek was sent, not a clock time; it spaces
	 * scan seeks at least 250 ms of track apart.
	 */
	private long	mLastSeekEventTime;
	/**
	 * A value of -1 means show the service position; any value of 0 or more is displayed instead
	 * while dragging the seek bar or scanning.
	 */
	private long	mPosOverride			= -1;
	private boolean	mFromTouch				= false;
	private TextView	mTrackName;
	/**
	 * While true, queueNextRefresh posts nothing, so the refresh loop stops after the current
	 * tick.
	 */
	private boolean	paused;		
	private TextView mMusicTxtArtist;	
	private TextView mMusicTxtAlbum;
	private ImageView	mAlbum;
	private ImageButton mMusicPlaybackRepeatAll;
	private ImageButton mMusicPlayBackShuffle;
	private ImageDownloader mDownloader;
	private Activity mContext;
	private Message albumArtMsg;
	/**
	 * Index 0 holds the measured height and index 1 the width of the playing layout; the width
	 * later becomes the cover's height, which makes it square.
	 */
	public int heightAndWidth[] = new int[2];
	private DisplayMetrics dm;
	private ImageView mShareImageView;
	private LinearLayout mMusicInfoSet;
	private RelativeLayout mMusicPlayingEmptyPanel;
	private LinearLayout mMusicVolumell;
	/**
	 * Duration of the current track in ms, set by updateTrackInfo; while it is 0 or less,
	 * refreshNow shows "--:--" and an empty bar.
	 */
	private long			mDuration;
	/**
	 * Static, so every instance shares it; it holds the path of the last track whose info was
	 * shown and lets updateTrackInfo skip repeats.
	 */
	private static String cacheMusicPath;
	
	public MusicPlaybackFragment() {
		if (Constant.DEBUG)
			Log.d("MusicPlaybackFragment", "MusicLibraryFragment()");
	}
	
	/**
	 * Must be called before the screen can reflect playback; until then every method that uses the
	 * service returns without doing anything.
	 */
	public void setService(IJBLPulseMusicService service) {
		sService = service;
	}
	
	/**
	 * startPlayback loads the track info and starts the refresh loop; the button images are synced
	 * only when the service has data and is playing or has a path.
	 */
	private void updateUI() {
		startPlayback();
		try {
			if (sService != null) {
				JBLPulseMusicData musicData = sService.getMusicData();
				if (musicData == null) {
					return;
				} else if (sService.isPlaying() || musicData.path != null) {

					setRepeatButtonImage();
					setShuffleButtonImage();					
					setPauseButtonImage();
				}
			}
		} catch (RemoteException ex) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (Constant.DEBUG)
			Log.d("MusicPlaybackFragment", "onCreateView()");
		mRootView = inflater.inflate(R.layout.pad_music_pager_playing, null);
		// Only when AppConfig.isScreenChange is true is the cover resized, once the container has
		// been measured.
		if(AppConfig.isScreenChange(mContext)){
			
			final RelativeLayout music_playing_fragment_layout =(RelativeLayout) mRootView.findViewById(R.id.music_playing_fragment_layout);
	        ViewTreeObserver vto2 = music_playing_fragment_layout.getViewTreeObserver();
	        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @SuppressWarnings("deprecation")
				@Override
	            public void onGlobalLayout() {
	            	// The listener removes itself first so it runs once; otherwise each layout
	            	// pass would resize the cover and cause yet another layout.
	            	music_playing_fragment_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                int height = music_playing_fragment_layout.getHeight();
	                int width = music_playing_fragment_layout.getWidth();
	                Log.e("ryan", "----onGlobalLayout------height----->" + height+",width="+width);
	                heightAndWidth[0] = height;								
	                heightAndWidth[1] = width;
					// The new size is applied through mHandler, not inside the layout callback.
					mHandler.sendEmptyMessage(ALBUM_SET_WIDTH);
	            }
	        });
		}
		mDownloader  = new ImageDownloader();
		mMusicInfoSet = (LinearLayout) mRootView.findViewById(R.id.music_info_set);
		mMusicPlayingEmptyPanel = (RelativeLayout) mRootView.findViewById(R.id.music_empty_panel);
		ImageButton mMusicEmptyIv = (ImageButton) mRootView.findViewById(R.id.music_nomusic_logo);
		mMusicEmptyIv.setImageResource(R.drawable.nowplaying_nomusic_logo);
		TextView mMusicEmptyTips = (TextView) mRootView.findViewById(R.id.music_empty_tips);
		TextView music_empty_tips_2 = (TextView) mRootView.findViewById(R.id.music_empty_tips_2);
		mMusicEmptyTips.setVisibility(View.GONE);
		music_empty_tips_2.setVisibility(View.GONE);
		// The empty panel starts hidden and is shown, with the track info hidden, only when the
		// play queue is empty.
		mMusicPlayingEmptyPanel.setVisibility(View.GONE);
		if(PlaylistManager.getInstance(mContext).getQueueList().size()==0){
			mMusicPlayingEmptyPanel.setVisibility(View.VISIBLE);		
			mMusicInfoSet.setVisibility(View.GONE);
		}
		
		mShareImageView = (ImageView) mRootView.findViewById(R.id.music_share); 
		// The share text is formatted with the display name and artist; with no service or no
		// data, the unformatted resource string is shared.
		mShareImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = getResources().getString(R.string.music_share_content);
				JBLPulseMusicData musicData = null;
				try {
					if (sService != null) {
						musicData = sService.getMusicData();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if(musicData != null) {
					content = String.format(content, musicData.display_name, musicData.artist);
				}
				ShareUtil.getInstance(mContext).showShareWindow(
	                    mContext.getResources().getString(R.string.music_share_title),
	                    mContext.getResources().getString(R.string.music_share_subject),
	                    content
				);
				
			}
		});
		
		// The host activity must already have these controls inflated, or findViewById returns
		// null and the next call throws.
		mPrevButton = (RepeatingImageButton)mParent.findViewById(R.id.music_playBackBackward);
		mPrevButton.setOnClickListener(mPrevListener);
		// A short tap goes to prev/next; holding calls the repeat listener every 260 ms to scan
		// through the track.
		mPrevButton.setRepeatListener(mRewListener, 260);

		mPauseButton = (ImageButton)mParent.findViewById(R.id.music_playbackPause);
		mPauseButton.requestFocus();
		mPauseButton.setOnClickListener(mPauseListener);

		mNextButton = (RepeatingImageButton)mParent.findViewById(R.id.music_playbackForward);
		mNextButton.setOnClickListener(mNextListener);
		mNextButton.setRepeatListener(mFfwdListener, 260);
		
		mCurrentTime = (TextView) mRootView.findViewById(R.id.music_currenttime);
		mTotalTime = (TextView) mRootView.findViewById(R.id.music_totaltime);
		mTrackName = (TextView)mRootView.findViewById(R.id.music_txt_song);
		
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext,"OpenSans-Light.ttf");
		mTotalTime.setTypeface(helveticaneueltstd_lt);
		mCurrentTime.setTypeface(helveticaneueltstd_lt);
		mTrackName.setTypeface(helveticaneueltstd_lt);
		
		mMusicTxtArtist = (TextView) mRootView.findViewById(R.id.music_txt_artist);
		mMusicTxtArtist.setTypeface(helveticaneueltstd_lt);
		mMusicTxtAlbum  = (TextView) mRootView.findViewById(R.id.music_txt_album);
		mMusicTxtAlbum.setTypeface(helveticaneueltstd_lt);
		
		mAlbum = (ImageView) mRootView.findViewById(R.id.music_cover);
		
		// Restores the last decoded cover that onSaveInstanceState stored under "temp", so the art
		// shows before the worker reloads it.
		if(savedInstanceState != null){
			temp = (Bitmap) savedInstanceState.getParcelable("temp");
			if(temp != null){
				mAlbum.setBackgroundDrawable(new BitmapDrawable(temp));
				temp = null;
			}
		}
		
		dm = new DisplayMetrics(); 
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mMusicVolumell = (LinearLayout)mParent.findViewById(R.id.music_volume_layout);
		mMusicPlaybackRepeatAll = (ImageButton)mParent.findViewById(R.id.music_playbackRepeatAll);
		mMusicPlaybackRepeatAll.setOnClickListener(mRepeatListener);
		
		mMusicPlayBackShuffle = (ImageButton)mParent.findViewById(R.id.music_playBackShuffle);
		mMusicPlayBackShuffle.setOnClickListener(mShuffleListener);
		mMusicPlayBar = (SeekBar) mRootView.findViewById(R.id.music_play_bar);
		
		// The bar runs 0 to 1000, so progress is in thousandths of the duration: for example 90 s
		// into a 240 s track gives 1000*90000/240000 = 375.
		mMusicPlayBar.setMax(1000);
		mMusicPlayBar.setProgress(0);
		
		mMusicPlayBar.setOnSeekBarChangeListener(mSeekListener);
		setShuffleButtonImage();
		
		return mRootView;
	}
	
	/**
	 * The host must be a MusicMainActivity. The artwork worker started here is released in
	 * onDetach.
	 */
	@Override
	public void onAttach(Activity activity) {
		if (Constant.DEBUG)
			Log.d("MusicPlaybackFragment", "onAttach()");
		paused = false;
		mContext = activity;
		mParent = (MusicMainActivity) mContext;
			// A new worker and handler are created on every attach; onDetach quits the worker.
			mAlbumArtWorker = new MusicWorker("harman album art worker");
			mAlbumArtHandler = new AlbumArtHandler(mAlbumArtWorker.getLooper());
		super.onAttach(activity);
	}

	/**
	 * The receiver is registered once the views exist (the sticky state may arrive at once) and
	 * released in onDetach.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter f = new IntentFilter();
		f.addAction("com.quavorio.jblmusicflow.android.music.ui.playstatechanged");
		f.addAction("com.quavorio.jblmusicflow.android.music.ui.metachanged");
		f.addAction("com.quavorio.jblmusicflow.common.music.receiver.ON");
		f.addAction("com.quavorio.jblmusicflow.common.music.receiver.OFF");
		// Registered after the views exist because the handler touches them; onDetach unregisters
		// it.
		mContext.registerReceiver(mStatusListener, new IntentFilter(f));
	}

	/**
	 * Switches between the empty panel and the track info by queue size; for a non-empty queue it
	 * reloads the info (skipped if the path is unchanged), then the position and the mode buttons.
	 */
	public void refreshCurSong(){
	
		if(PlaylistManager.getInstance(mContext).getQueueList().size()==0){
			mMusicPlayingEmptyPanel.setVisibility(View.VISIBLE);
			mMusicInfoSet.setVisibility(View.GONE);
			
		}else{
			mMusicInfoSet.setVisibility(View.VISIBLE);
			mMusicPlayingEmptyPanel.setVisibility(View.GONE);
			updateTrackInfo();
			
	
			refreshNow();
			setRepeatButtonImage();
			setShuffleButtonImage();
		}
		
	}
	@Override
	public void onDetach() {
		if (Constant.DEBUG)
			Log.d("MusicPlaybackFragment", "onDetach()");
		// Setting paused and removing REFRESH stops the loop; the unregister and quit undo what
		// onActivityCreated and onAttach set up.
		paused = true;
		mHandler.removeMessages(REFRESH);
		mContext.unregisterReceiver(mStatusListener);
		mAlbumArtWorker.quit();
		super.onDetach();
	}

	@Override
	public void onResume() {
		paused = false;
		super.onResume();
		if (Constant.DEBUG)
			Log.d("MusicPlaybackFragment", "onResume()");
		Log.i("ryan","手机分辨率为=宽为="+dm.widthPixels+"高为="+dm.heightPixels);
		// The volume controls stay visible only when AppConfig.isScreenChange is true.
		if(!AppConfig.isScreenChange(mContext)){		
			mMusicVolumell.setVisibility(View.GONE);
		}
		// Clearing the static path cache makes updateTrackInfo reload the text and artwork even if
		// the track has not changed since the fragment was last shown.
		cacheMusicPath = null;
		updateUI();
		setPauseButtonImage();
		refreshNow();
	}
	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}
	/**
	 * repcnt 0 only records the start position; later calls scale the hold time delta (ms): under
	 * 5 s it is multiplied by 10, beyond that 50000 + 40 per extra ms. For example, a 2000 ms hold
	 * scans 20000 ms back and a 7000 ms hold scans 50000 + 80000 = 130000 ms back.
	 */
	private void scanBackward(int repcnt, long delta) {
		if (sService != null) {
			try {
				if (repcnt == 0) {
					mStartSeekPos = sService.position();
					mLastSeekEventTime = 0;
				} else {
					if (delta < 5000) {
						delta = delta * 10;
					} else {
						delta = 50000 + ((delta - 5000) * 40);
					}
					long newpos = mStartSeekPos - delta;
					// If the scan would pass the start, it seeks to 0, ends the long press and
					// drops the override so the real position shows.
					if (newpos < 0) {
						sService.seek(0);
						mPrevButton.stopLongClick();
						mPosOverride = -1;
						refreshNow();
					} else {
						// A seek is sent only once the offset has grown by more than 250 since the
						// last one, or when repcnt is negative; in between, mPosOverride keeps the
						// display moving.
						if (delta - mLastSeekEventTime > 250 || repcnt < 0) {
							sService.seek(newpos);
							mLastSeekEventTime = delta;
						}
						if (repcnt >= 0) {
							mPosOverride = newpos;
						} else
							mPosOverride = -1;
						refreshNow();
					}
				}
			} catch (RemoteException ex) {
			}
		}
	}

	/**
	 * Uses the same hold-time scaling as scanBackward, but adds the offset; it also needs the
	 * music data for the duration and stops if there is none.
	 */
	private void scanForward(int repcnt, long delta) {
		if (sService != null) {
			try {
				if (repcnt == 0) {
					mStartSeekPos = sService.position();
					mLastSeekEventTime = 0;
				} else {
					if (delta < 5000) {
						delta = delta * 10;
					} else {
						delta = 50000 + ((delta - 5000) * 40);
					}
					long newpos = mStartSeekPos + delta;
					JBLPulseMusicData musicData = sService.getMusicData();
					if (musicData == null) {
						return;
					}
					long duration = musicData.duration;
					// Past the end it rewinds to 0 and, unless repeating the current track, skips
					// to the next. For example, start 200000, duration 210000 and a 2000 ms hold
					// give 220000, which wraps.
					if (newpos >= duration) {
						newpos = 0;
						sService.seek(newpos);
						if (sService.getRepeatMode() != Constant.REPEAT_CURRENT) {
							sService.next();
						}
						mNextButton.stopLongClick();
						mPosOverride = -1;
						refreshNow();
					} else {
						if (delta - mLastSeekEventTime > 250 || repcnt < 0) {
							sService.seek(newpos);
							mLastSeekEventTime = delta;
						}
						if (repcnt >= 0) {
							mPosOverride = newpos;
						} else {
							mPosOverride = -1;
						}
						refreshNow();
					}
				}
			} catch (RemoteException ex) {
			}
		}
	}
	/**
	 * Refreshes the position and the button right after toggling, instead of waiting for the
	 * play-state broadcast.
	 */
	private void doPauseResume() {
		Log.e("eric", " 生命周期.... doPauseResume");
		if (Constant.DEBUG)
			Log.d("MusicPlaybackFragment", "doPauseResume()");
		try {
			if (sService != null) {
				if (sService.isPlaying()) {
					sService.pause();
				} else {
					sService.play();
				}
				refreshNow();
				setPauseButtonImage();
			}
		} catch (RemoteException ex) {
		}
	}
	
	// Cycles the repeat mode: none (0) -> all (2) -> current (1) -> none
	private void cycleRepeat() {
		if (sService != null) {
			try {
				int mode = sService.getRepeatMode();
				if (mode == Constant.REPEAT_NONE) {
					sService.setRepeatMode(Constant.REPEAT_ALL);
				} else if (mode == Constant.REPEAT_ALL) {
					sService.setRepeatMode(Constant.REPEAT_CURRENT);
				} else {
					sService.setRepeatMode(Constant.REPEAT_NONE);
				}
				setRepeatButtonImage();
				// Also updates the playlist fragment's repeat button so both views agree;
				// mParent.mPlaylistFragment must be set.
				mParent.mPlaylistFragment.setRepeatButtonImage();
			} catch (RemoteException ex) {
			}
		}
	}
	
	/**
	 * The getPlaylist result is discarded; the track info is then loaded and the refresh loop
	 * started with the delay refreshNow returns.
	 */
	private void startPlayback() {
		
		if (sService != null) {
			try {
				sService.getPlaylist();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
 			updateTrackInfo();
			long next = refreshNow();
			queueNextRefresh(next);
		}

	}
	
	/**
	 * Any mode other than all or current shows the disabled image.
	 */
	public void setRepeatButtonImage() {
		if (sService != null) {
			try {
				switch(sService.getRepeatMode()) {
					case Constant.REPEAT_ALL:
						mMusicPlaybackRepeatAll.setImageResource(R.drawable.playback_repeat_all_enable_ipad);
						break;
					case Constant.REPEAT_CURRENT:
						mMusicPlaybackRepeatAll.setImageResource(R.drawable.playback_repeat_one_enable_ipad);
						break;
					default:
						mMusicPlaybackRepeatAll.setImageResource(R.drawable.playback_repeat_all_disable_ipad);
						break;
					
				}
			} catch (RemoteException ex) {
			}
		}

	}
	
	/**
	 * Shuffle modes other than 0 and 1 leave the current image unchanged.
	 */
	private void setShuffleButtonImage() {
		if (sService != null) {
			try {
				switch (sService.getShuffleMode()) {
					case 0:
						mMusicPlayBackShuffle.setImageResource(R.drawable.playback_shuffle_disable_ipad);
						break;
					case 1:
						mMusicPlayBackShuffle.setImageResource(R.drawable.playback_shuffle_enable_ipad);
						break;
				}
				
			} catch (RemoteException ex) {
			}
		}
	}
	
	/**
	 * Shows the play image whenever there is no service or it is not playing.
	 */
	private void setPauseButtonImage() {
		try {
			if (sService != null && sService.isPlaying()) {
				mPauseButton.setImageResource(R.drawable.playback_pause_ipad);
			} else {
				mPauseButton.setImageResource(R.drawable.playback_play_ipad);
			}
		} catch (RemoteException ex) {
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment; it drives the refresh loop and applies artwork to the views.
	 */
	private final Handler	mHandler	= new Handler() {
		@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
	                
					case REFRESH:
						long next = refreshNow();
						queueNextRefresh(next);
						break;						
					case ALBUM_ART_DECODED:
						Log.i("MusicPlaybackFragment", "ALBUM_ART_DECODED=不是默认");
						// The bitmap is kept in temp so onSaveInstanceState can save it; it
						// becomes the background, and an empty foreground drawable replaces any
						// default image.
						temp = (Bitmap) msg.obj;
						mAlbum.setBackgroundDrawable(new BitmapDrawable(temp));
						mAlbum.setImageDrawable(new BitmapDrawable());
						mAlbum.getDrawable().setDither(true);
						break;
					case ALBUM_ART_DEFAULT:						
						Log.i("MusicPlaybackFragment", "ALBUM_ART_DECODED=是默认");
						int bgid[] = msg.getData().getIntArray(ALBUM_ART_DEFAULT_RESULT);
						if(bgid != null){							
							mAlbum.setBackgroundResource(bgid[0]);
							mAlbum.setImageResource(bgid[1]);
							mAlbum.getDrawable().setDither(true);
						}
						break;
					// The measured width becomes the cover's height while its width matches the
					// parent, giving a square cover.
					case ALBUM_SET_WIDTH:
						if (mAlbum != null) {
	                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
	                                heightAndWidth[1]);
	                        mAlbum.setLayoutParams(layoutParams);
	                    }
						break;
					default:
						break;
				}
			}
		};
	
	/**
	 * Returns the delay in ms before the next tick: 500 with no service, on error, or when not
	 * playing; otherwise the time to the next whole second. For example, pos 12300 gives 1000 -
	 * 300 = 700, so the clock ticks on second boundaries.
	 */
	private long refreshNow() {
		if (sService == null)
			return 500;
		try {
			long pos = mPosOverride < 0 ? sService.position() : mPosOverride;
			long remaining = 1000 - (pos % 1000);
			if ((pos >= 0) && (mDuration > 0)) {
				mCurrentTime.setText(MusicUtils.makeTimeString(mContext, pos / 1000));

				if (sService.isPlaying()) {
					mCurrentTime.setVisibility(View.VISIBLE);
				}else{
					remaining = 500;
				}
				
				// Multiplying before dividing keeps the per-mille precision; the arithmetic is
				// done in long before the cast.
				mMusicPlayBar.setProgress((int) (1000 * pos / mDuration));
			} else {
				mCurrentTime.setText("--:--");
				mMusicPlayBar.setProgress(0);
			}
			mTotalTime.setText(MusicUtils.makeTimeString(mContext, mDuration / 1000));
			// Every tick also re-syncs the play button and the enabled state of the controls with
			// the queue.
			setPauseButtonImage();
			setControlDisplay();
			return remaining;
		} catch (RemoteException ex) {
		}
		return 500;
	}
	
	/**
	 * Dragging only moves mPosOverride so the display follows the finger; the single seek is sent
	 * when the touch ends.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			mLastSeekEventTime = 0;
			mFromTouch = true;
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {

			if (!fromuser || (sService == null)) {
				return;
			}

			// For example, progress 375 on a 240000 ms track gives 240000*375/1000 = 90000 ms.
			long newposition = mDuration * progress / 1000;
			mPosOverride = newposition;
		}

		public void onStopTrackingTouch(SeekBar bar) {
			try {
				if (sService != null && mPosOverride >= 0) {
					sService.seek(mPosOverride);
				}
			} catch (RemoteException ex) {
			}
			if (!mFromTouch) {
				refreshNow();
				mPosOverride = -1;
			}
			// Both are reset in every case, so the next refresh reads the service position again.
			mPosOverride = -1;
			mFromTouch = false;
		}
	};
	
	private View.OnClickListener mRepeatListener = new View.OnClickListener() {
		public void onClick(View v) {
			cycleRepeat();
		}
	};
	
	/**
	 * Shuffling is delegated to the playlist fragment and its edit view is shown; the screen is
	 * then refreshed because the current song may have changed.
	 */
	private View.OnClickListener mShuffleListener = new View.OnClickListener() {
		public void onClick(View v) {
			mParent.mPlaylistFragment.shuffle();
			mParent.mPlaylistFragment.mPlaylistView.showEditView();
			setShuffleButtonImage();
			refreshCurSong();
		}
	};
	
	private View.OnClickListener mPauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			doPauseResume();
		}
	};
	
	/**
	 * Within the first 3000 ms it goes to the previous track; later it restarts the current track,
	 * pausing when getCurrentPlayPos returns 0 and playing otherwise.
	 */
	private View.OnClickListener mPrevListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (sService == null){
				return;
			}
			try {
				if (sService.position() < 3000) {
					sService.prev();
				} else {
					if (sService.getCurrentPlayPos() == 0) {
						sService.seek(0);
						sService.pause();
					} else {
						sService.seek(0);
						sService.play();
					}
				}
			} catch (RemoteException ex) {
			}
		}
	};
	
	private View.OnClickListener mNextListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (sService == null)
				return;
			try {
				sService.next();
			} catch (RemoteException ex) {
			}
		}
	};
	
	/**
	 * Scanning runs unless AppConfig.IS_DMR is set and the current data has isDms equal to 1; any
	 * exception, including missing music data, is ignored.
	 */
	private RepeatingImageButton.RepeatListener mRewListener = new RepeatingImageButton.RepeatListener() {
		public void onRepeat(View v, long howlong, int repcnt) {

			try {
				if(!AppConfig.IS_DMR){
					scanBackward(repcnt, howlong);
				} else if (sService.getMusicData().isDms != 1) {
					scanBackward(repcnt, howlong);
				}
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Same condition as mRewListener, but scanning forward.
	 */
	private RepeatingImageButton.RepeatListener mFfwdListener = new RepeatingImageButton.RepeatListener() {
		public void onRepeat(View v, long howlong, int repcnt) {
			try {
				
				if(!AppConfig.IS_DMR){
					scanForward(repcnt, howlong);
				} else if (sService.getMusicData().isDms != 1) {
					scanForward(repcnt, howlong);
				}
				
			} catch (Exception e) {
			}
		}
	};
	/**
	 * The last decoded cover bitmap, written on the UI handler and saved across recreation by
	 * onSaveInstanceState.
	 */
	private Bitmap temp = null;
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(outState != null && temp != null){
			outState.putParcelable("temp", temp);
		}
		super.onSaveInstanceState(outState);
	}
	/**
	 * Removing pending REFRESH messages before posting keeps a single loop running, even when
	 * called from several places; nothing is posted while paused.
	 */
	private void queueNextRefresh(long delay) {
		if (!paused) {
			Message msg = mHandler.obtainMessage(REFRESH);
			mHandler.removeMessages(REFRESH);
			mHandler.sendMessageDelayed(msg, delay);
		}
	}
	
	private AlbumArtHandler mAlbumArtHandler;
	private MusicWorker		mAlbumArtWorker;
	/**
	 * Carries an artwork request (ids, genre and the full music data) from the UI thread to the
	 * worker.
	 */
	private static class AlbumSongIdWrapper {
		public long	albumid;
		public long	songid;
		public String genre;
		public JBLPulseMusicData albuMusicData;
		
		AlbumSongIdWrapper(long aid, long sid,String gre,JBLPulseMusicData albuData) {
			albumid = aid;
			songid = sid;
			genre = gre;
			albuMusicData = albuData;
		}
	}
	
	/**
	 * Runs on the worker's looper so artwork is loaded off the UI thread; every result goes back
	 * through mHandler.
	 */
	public class AlbumArtHandler extends Handler {
		private long	mAlbumId	= -1;
				
		public AlbumArtHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			long albumid = ((AlbumSongIdWrapper) msg.obj).albumid;
			long songid = ((AlbumSongIdWrapper) msg.obj).songid;		
			String genre = ((AlbumSongIdWrapper)msg.obj).genre;
			JBLPulseMusicData albumData = ((AlbumSongIdWrapper)msg.obj).albuMusicData;
			int new_art[] = null;
			// For local tracks it tries song plus album art, then song-only art with album id -1,
			// then a default cover chosen by genre.
			if (msg.what == GET_ALBUM_ART && (albumData.isDms != 1)) {
				Bitmap art = MusicUtils.getArtwork(mContext, songid, albumid);
				if(art == null) {
					art = MusicUtils.getArtwork(mContext, songid,-1);
					albumid = -1;
				}
				if(art == null){
					new_art = MusicUtils.getCoverFromGenre(genre, 0);
				}
				
				if (art != null) {
					albumArtMsg = mHandler.obtainMessage(ALBUM_ART_DECODED, art);
					// Dropping queued decoded messages means only the latest artwork is applied
					// when tracks change quickly.
					mHandler.removeMessages(ALBUM_ART_DECODED);
					mHandler.sendMessage(albumArtMsg);					
				}
				
			}else if (msg.what == GET_ALBUM_ART && albumData.isDms == 1){
				
				// The cover is tagged with the art URL before the download; the downloader can
				// return a bitmap at once or deliver one later through the callback, and both
				// routes post ALBUM_ART_DECODED.
				mAlbum.setTag(albumData.album_art);
				Bitmap art2 = mDownloader.imageDownload(albumData,mAlbum, "/HKRemote" ,mContext,new OnImageDownload() {
					
					public void onDownloadSucc(Bitmap bitmap, String c_url,ImageView mimageView) {
						
						if (bitmap != null) {
							albumArtMsg = mHandler.obtainMessage(ALBUM_ART_DECODED, bitmap);
							mHandler.removeMessages(ALBUM_ART_DECODED);
							mHandler.sendMessage(albumArtMsg);
						}
					}
				});
				
				if(art2 != null){
					albumArtMsg = mHandler.obtainMessage(ALBUM_ART_DECODED, art2);
					mHandler.removeMessages(ALBUM_ART_DECODED);
					mHandler.sendMessage(albumArtMsg);
				}else{
					// With nothing returned at once, a genre-less default is shown; a later
					// callback bitmap replaces it.
					new_art = MusicUtils.getCoverFromGenre(null, 0);
				}
				
				
								
			}
			// A default result also clears pending decoded messages, so an older bitmap cannot
			// overwrite it.
			if(new_art!=null){
				Bundle bundle = new Bundle();
				bundle.putIntArray(ALBUM_ART_DEFAULT_RESULT, new_art);
				albumArtMsg = mHandler.obtainMessage(ALBUM_ART_DEFAULT);
				albumArtMsg.setData(bundle);				
				mHandler.removeMessages(ALBUM_ART_DECODED);
				mHandler.removeMessages(ALBUM_ART_DEFAULT);
				mHandler.sendMessage(albumArtMsg);
			}
			
			
			mAlbumId = albumid;
		}
	}
	/**
	 * On metachanged it shows the info panel if the queue is non-empty, reloads the track and
	 * restarts the loop after 1 ms. On playstatechanged it syncs the button and info. On OFF it
	 * refreshes only when the data has isDms other than 0.
	 */
	private BroadcastReceiver	mStatusListener	= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("eric", "..........." + action);
			if (action.equals("com.quavorio.jblmusicflow.android.music.ui.metachanged")) {
				int playListQueue =PlaylistManager.getInstance(mContext).getQueueList().size();
				if(playListQueue>0){
					mMusicInfoSet.setVisibility(View.VISIBLE);
					mMusicPlayingEmptyPanel.setVisibility(View.GONE);
				}
				updateTrackInfo();
				setPauseButtonImage();
				queueNextRefresh(1);
			} else if (action.equals("com.quavorio.jblmusicflow.android.music.ui.playstatechanged")) {
				setPauseButtonImage();
				updateTrackInfo();
				
			}else if (action.equals("com.quavorio.jblmusicflow.common.music.receiver.OFF")) {
				try {
				
					if (sService!=null&&sService.getMusicData()!=null &&sService.getMusicData().isDms != 0) {
						refreshNow();
					}
				} catch (RemoteException e) {
					Log.i("smile", "...sService.stop()...RemoteException");
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Returns early when the path equals the cached one; "<unknown>" artist or album is replaced
	 * by localized text, and an unknown album forces album id -1 so the artwork lookup skips it.
	 * Any pending art request is dropped before the new one is sent.
	 */
	private void updateTrackInfo() {
		if(sService == null) {
			Log.e("eric", " 生命周期.... updateTrackInfo ......失败");
			return;
		}
		try {
			JBLPulseMusicData musicData = sService.getMusicData();
			// If the new path is null, the cache becomes null and never matches, so each later
			// call reloads the info again.
			if (musicData == null||(cacheMusicPath!= null&&cacheMusicPath.equals(musicData.path))) {
				return;
			} else {
				cacheMusicPath = musicData.path;
			}
			Log.e("eric", new StringBuilder(" musicdata  :").append(musicData == null).toString());
			long songId = musicData.song_id;
			String artistName = musicData.artist;
			if ("<unknown>".equals(artistName)) {
				artistName = getString(R.string.unknown_artist_name);
			}
			String albumName = musicData.album;
			long albumid = musicData.album_id;
			if ("<unknown>".equals(albumName)) {
				albumName = getString(R.string.unknown_album_name);
				albumid = -1;
			}
			mMusicTxtArtist.setText(artistName);
			mMusicTxtAlbum.setText(albumName);
			mTrackName.setText(musicData.title);
			mAlbumArtHandler.removeMessages(GET_ALBUM_ART);			
			mAlbumArtHandler.obtainMessage(GET_ALBUM_ART, new AlbumSongIdWrapper(albumid, songId,musicData.genre,musicData)).sendToTarget();
			mDuration = musicData.duration;
			mTotalTime.setText(MusicUtils.makeTimeString(mContext, mDuration / 1000));
		} catch (RemoteException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * With an empty queue, every control is greyed out and disabled; otherwise the images are
	 * restored and all controls are enabled, with the pause image taken from the play state.
	 */
	private void setControlDisplay(){
		int playListQueue = PlaylistManager.getInstance(mContext).getQueueList().size();
		if(playListQueue == 0){
			mPrevButton.setImageResource(R.drawable.playback_backward_grayout);
			mPrevButton.setEnabled(false);
			mNextButton.setImageResource(R.drawable.playback_forward_grayout);
			mNextButton.setEnabled(false);
			mPauseButton.setImageResource(R.drawable.playback_play_grayout);
			mPauseButton.setEnabled(false);
			mMusicPlaybackRepeatAll.setEnabled(false);
			mMusicPlayBackShuffle.setEnabled(false);
			mMusicPlaybackRepeatAll.setImageResource(R.drawable.button_repeat_all_greyout);
			mMusicPlayBackShuffle.setImageResource(R.drawable.button_shuffle_greyout);
		}else{
			mPrevButton.setImageResource(R.drawable.playback_backward_selecter);
			mNextButton.setImageResource(R.drawable.playback_forward_selecter);
			mMusicPlaybackRepeatAll.setEnabled(true);
			mMusicPlayBackShuffle.setEnabled(true);
			setPauseButtonImage();
			mNextButton.setEnabled(true);
			mPrevButton.setEnabled(true);
			mPauseButton.setEnabled(true);
		}
	}

	
	/**
	 * A TimerTask whose run posts refreshNow to the UI thread through runOnUiThread, since the
	 * views may only be touched there.
	 */
	class ProgressUpdateTask extends TimerTask {

		@Override
		public void run() {
			
			if (mMusicPlayBar != null) {
				
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Log.e("eric", ".............");
						refreshNow();
					}
				});
				
			}
			
		}
		
	}


}
