/*
 * Hosts the tablet music screen: playlist, playback and library fragments, a bottom bar with popup
 * panels, and a volume bar with a mute button. The volume is held in three places that are kept in
 * step by hand: the Android music stream (0..max index), the static VolumeView.mVolumeValue
 * (0..100), and the selected DMR device, which is only updated when the service's music data has
 * isDms equal to 1. The seek bar, the mute button and two volume broadcasts each update the
 * others, converting between the two scales with rate. onCreate builds the views and fragments and
 * fetches the service that the listeners and onResume query. onResume registers the receivers that
 * onPause removes.
 */
package com.quavorio.jblmusicflow.pad.media.ui.music.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmcDmsListUpdatedEventReceiver;
import com.talbeza.android.nflc.nflcDmcRendererVolumeEventReceiver;
import com.talbeza.android.nflc.nflcObject;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.common.music.ui.MusicLibraryFragment;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.main.entry.DashboardDevice;
import com.quavorio.jblmusicflow.main.entry.DashboardDeviceControl;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.VolumeView;
import com.quavorio.jblmusicflow.media.ui.music.ui.OnMusicPagerSwitchLinstener;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;
import com.quavorio.jblmusicflow.pad.main.ui.SelectSpeakerView;

import java.util.List;

public class MusicMainActivity extends BaseActivity implements
		nflcDmcDmsListUpdatedEventReceiver, OnDmrChangedListener,nflcDmcRendererVolumeEventReceiver  {
	private final String TAG = MusicMainActivity.class.getSimpleName();

	public MusicPlaylistFragment mPlaylistFragment;
	public MusicPlaybackFragment mPlaybackFragment;
	private MusicLibraryFragment mLibraryFragment;
	private Button mGoPlayButton;
	private LinearLayout mMusicEmptyPanel;
	public LinearLayout mMusicMainLayout;
	private LinearLayout music_playing_fragment;
	private AudioManager mAudioManager = null;
	/**
	 * Last known stream level, also used as the default when a volume broadcast lacks its extra.
	 */
	private int mCurrentMediaVolume = 0;
	private ImageView mMusicVolume;
	private nflcDevice mDevice;
	private ImageButton mPlayBackSpeakersButton;
	private SeekBar mSeekVolume;
	private IJBLPulseMusicService sService;
	private BottomBar mBottomBar;
	private BDSEQPadView mBdseqPadView;
	private VolumeView mVolumeView;
	/**
	 * Chooses which popup show() opens: 1 the VolumeView, 3 the speaker picker, 4 the
	 * BDSEQPadView; 0 or any other value opens nothing.
	 */
	private int mPopWindowItem = 0;
	private SelectSpeakerView mContentView;
	private DashboardDeviceControl mDeviceControl;
	/**
	 * Stream steps per bar unit, set in initViews to max / 100.0. With a stream maximum of 15 it
	 * is 0.15, so bar level 60 maps to stream index round(9.0) = 9, and index 9 maps back to 60.
	 */
	private double rate = 0;
	private Handler mHandler = new Handler();
	/**
	 * Set from the level by the sync receiver, the seek bar and onResume, so the next mute press
	 * toggles from the latest level.
	 */
	private boolean isMute = false;
	private nflcDevice[] dmsList;

	/**
	 * Screen size from AppConfig, filled in initViews; index 1 sizes the playback container.
	 */
	public int[] heightAndWidth = new int[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Constant.DEBUG) {
			Log.d(TAG, "onCreate()");
		}

		// Makes the hardware volume keys change the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);// 这一句是必１须要写的。

		// The layout must be set before initViews, since every findViewById there reads it, and
		// before createFragments adds fragments into its containers.
		setContentView(R.layout.pad_music_main_activity);
		mDeviceControl = DashboardDeviceControl.getInstance();
		initViews();

		createFragments(savedInstanceState);
	}

	/**
	 * Opens the popup named by mPopWindowItem. Each case needs the view that its click handler
	 * created just before the call, so the handler must build the view before calling show().
	 */
	private void show() {
		switch (mPopWindowItem) {
		case 1: {
			mBottomBar.showEq(mBottomBar.getEQView(), mVolumeView, -250, 1,
					280, 116);
		}
			break;
		case 3: {
			// The speaker list is re-read from the device control each time, so the picker shows
			// the current stream devices; it is handed the popup window only after showEq has run.
			List<DashboardDevice> streamDevices = mDeviceControl
					.getStreamDevices();
			mContentView.setGroupData(streamDevices);
			mBottomBar.showEq(mPlayBackSpeakersButton, mContentView, -322, 1,
					350, 350);
			mContentView.setPopupWindow(mBottomBar.getPopWindow());
		}
			break;
		case 4:

			mBottomBar.showEq(mBottomBar.getEQView(), mBdseqPadView, 0, -20,
					324, 474);
			break;

		default:
			break;
		}
	}

	private void initViews() {
		mGoPlayButton = (Button) findViewById(R.id.music_google_play);
		mMusicMainLayout = (LinearLayout) findViewById(R.id.music_main_layout);
		mPlayBackSpeakersButton = (ImageButton) findViewById(R.id.music_playBackSpeakers);
		mMusicEmptyPanel = (LinearLayout) findViewById(R.id.music_library_empty);
		music_playing_fragment = (LinearLayout) findViewById(R.id.music_playing_fragment);

		heightAndWidth = AppConfig.getHeightAndWidth(this);
		// The playback container's size comes from heightAndWidth[1]: with 1280 it gets a height of 640
		// in the first branch and a width of 512 (1280 * 0.4) in the second.
		if (!AppConfig.isScreenChange(this)) {
			LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, heightAndWidth[1] / 2);
			music_playing_fragment.setLayoutParams(timeParams);
		} else {
			LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
					(int) (heightAndWidth[1] * 0.4f),
					LinearLayout.LayoutParams.FILL_PARENT);
			music_playing_fragment.setLayoutParams(timeParams);
		}

		mBottomBar = (BottomBar) findViewById(R.id.music_bottomBar);
		mBottomBar.setBackDisplay();
		mBottomBar.setDeviderGone(false);
		mBottomBar.setLogoDisplay();
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mGoPlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens a music web page in whichever app handles ACTION_VIEW for the URI.
				Uri uri = Uri.parse("https://play.google.com/music/");
				startActivity(new Intent(Intent.ACTION_VIEW,uri));
			}
		});
		mBottomBar.setEqOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the flag set to true, each press builds a fresh VolumeView and selects
				// popup 1.
				boolean isclick = true;
				if (isclick) {
					mVolumeView = new VolumeView(MusicMainActivity.this);
					mPopWindowItem = 1;
				} else {
					mBdseqPadView = new BDSEQPadView(MusicMainActivity.this);
					mPopWindowItem = 4;
				}
				show();
			}
		});

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMusicVolume = (ImageView) findViewById(R.id.music_volume);
		mMusicVolume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Muting stores the current 0..100 level in VolumeView.volumeBeforeMute, and unmuting
				// restores it, so the level survives a mute and unmute cycle.
				isMute = !isMute;
				// Music data is read first so the renderer branch below can test its isDms flag. A
				// RemoteException leaves it null, which skips the renderer but still updates the
				// local stream.
				JBLPulseMusicData md = null;
				try {
					md = sService.getMusicData();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Unmute example: with rate 0.15 and a saved level of 60, the bar goes to 60 and
				// the stream goes to index 9.
				if (!isMute) {
					VolumeView.mVolumeValue = VolumeView.volumeBeforeMute;

					mMusicVolume
							.setImageResource(R.drawable.button44_mute_whitebg_off_ipad);
					mSeekVolume.setProgress(VolumeView.mVolumeValue);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							(int) Math
									.round(VolumeView.mVolumeValue * rate), 0);

				} else {
					VolumeView.volumeBeforeMute = VolumeView.mVolumeValue;
					VolumeView.mVolumeValue = 0;
					mMusicVolume
							.setImageResource(R.drawable.button44_mute_whitebg_on_ipad);
					mSeekVolume.setProgress(0);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							0, 0);
				}
				// The renderer is re-read on every press because the picker can change the
				// selection. Muting sets its volume to 0 before setting the mute flag; unmuting
				// clears the flag before restoring the level.
				mDevice = NflcUtil.getSelectedDmrDevice();
				if (mDevice != null && AppConfig.IS_DMR
						&& md != null&& md.isDms == 1) {
					if (!isMute) {
						mDevice.setMuteState(false);
						mDevice.setVolume(VolumeView.mVolumeValue);
					} else {
						mDevice.setVolume(0);
						mDevice.setMuteState(true);
					}
				}
			}

		});
		// Must run before any listener fires, because the seek bar, the mute button and the
		// receivers all multiply or divide by rate.
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		rate = max / 100.0;
		mSeekVolume = (SeekBar) findViewById(R.id.music_seek_volume);
		mSeekVolume.setOnSeekBarChangeListener(mVolumeChangeListener);
		// The bar works in 0..100 units, the same scale as VolumeView.mVolumeValue and the value
		// passed to the renderer's setVolume.
		mSeekVolume.setMax(100);

		mPlayBackSpeakersButton
				.setOnClickListener(new MusicSelectSpeakerButtonClickListener());
	}

	private class MusicSelectSpeakerButtonClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View view) {
			// A fresh picker is built on each press and registers this activity as its DMR change
			// listener, so OnDmrChange below handles changes made in the picker.
			mContentView = new SelectSpeakerView(MusicMainActivity.this,
					R.layout.pad_bds_music_seleclt_speaker_dialog);
			mContentView.addDmrChangeListener(MusicMainActivity.this);
			mPopWindowItem = 3;
			show();
		}
	}

	/***
	 * 获取系统音量变化的变化广播
	 */
	private BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is read as a stream index, with mCurrentMediaVolume as the default when it
			// is absent.
			int index = intent.getIntExtra(
					"android.media.EXTRA_VOLUME_STREAM_VALUE",
					mCurrentMediaVolume);
			
			if (index > 0) {
				mMusicVolume
						.setImageResource(R.drawable.button44_mute_whitebg_off_ipad);
			} else {
				mMusicVolume
						.setImageResource(R.drawable.button44_mute_whitebg_on_ipad);
			}
			// Converted back to bar units: index 9 with rate 0.15 gives round(60.0) = 60. That
			// value is written to the bar and, when the isDms check passes, to the renderer.
			VolumeView.mVolumeValue = (int) Math.round(index / rate);
			mSeekVolume.setProgress(VolumeView.mVolumeValue);
			JBLPulseMusicData md = null;
			try {
				md = sService.getMusicData();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mDevice = NflcUtil.getSelectedDmrDevice();
			if (mDevice != null && AppConfig.IS_DMR
					&& md != null && md.isDms == 1) {
				mDevice.setVolume(VolumeView.mVolumeValue);
				mDevice.setMuteState(VolumeView.mVolumeValue > 0 ? false : true);
			}
		}
	};
	private BroadcastReceiver mVolumeReceiverSync = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			// Unlike in mVolumeReceiver, this value goes to the bar and to mCurrentMediaVolume
			// without dividing by rate, and nothing is sent to the stream or the renderer.
			int index = intent.getIntExtra(
					"android.media.EXTRA_VOLUME_STREAM_VALUE_SYNC",
					mCurrentMediaVolume);
			isMute = index > 0 ? false : true;
			if (index > 0) {
				mMusicVolume
						.setImageResource(R.drawable.button44_mute_whitebg_off_ipad);
			} else {
				mMusicVolume
						.setImageResource(R.drawable.button44_mute_whitebg_on_ipad);
			}

			mCurrentMediaVolume = index;
			mSeekVolume.setProgress(mCurrentMediaVolume);

		};
	};

	private SeekBar.OnSeekBarChangeListener mVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags write the stream and the renderer. setProgress calls from the
			// receivers and the mute button arrive with fromUser false, so they do not echo a
			// volume change back.
			if (fromUser) {
				isMute = progress > 0 ? false : true;
				mCurrentMediaVolume = progress;
				VolumeView.mVolumeValue = progress;

				mMusicVolume
						.setImageResource(progress > 0 ? R.drawable.button44_mute_whitebg_off_ipad
								: R.drawable.button44_mute_whitebg_on_ipad);
				JBLPulseMusicData md = null;
				try {
					md = sService.getMusicData();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Progress 60 with rate 0.15 becomes stream index 9; flag 0 means the system
				// volume UI is not shown.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						(int) Math.round(progress * rate), 0);
				mDevice = NflcUtil.getSelectedDmrDevice();
				if (mDevice != null && AppConfig.IS_DMR
						&& md != null && md.isDms == 1) {
					mDevice.setVolume(progress);
					mDevice.setMuteState(progress > 0 ? false : true);
				}

			}
		}

	};

	/*
	 * 前台
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// volume broadcast
		IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
		// Receivers are registered here and removed in onPause, so they only run while the screen
		// is in front. The two calls must stay paired, because unregistering a receiver that is
		// not registered throws.
		registerReceiver(mVolumeReceiver, filter);
		IntentFilter filterSync = new IntentFilter("android.media.VOLUME_CHANGED_ACTION_SYNC");
		registerReceiver(mVolumeReceiverSync, filterSync);
		if (Constant.DEBUG) {
			Log.d(TAG, "onResume()");
		}

		// With no local songs, the empty panel replaces the music layout.
		if (LocalMusicQueryUtil.getInstance(this).getCountSongs() == 0) {
			hideMusic();
		} else {
			showMusic();
		}


		JBLPulseMusicData md = null;
		try {
			// A null service leaves the music data null, which skips the renderer update below.
			if (sService != null)
				md = sService.getMusicData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// The bar and icon are reset from the real stream level in case it changed while paused;
		// stream index 9 with rate 0.15 shows as 60.
		mCurrentMediaVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		isMute = mCurrentMediaVolume > 0 ? false : true;
		mSeekVolume.setProgress((int) Math.round(mCurrentMediaVolume / rate));
		mMusicVolume
				.setImageResource(mCurrentMediaVolume > 0 ? R.drawable.button44_mute_whitebg_off_ipad
						: R.drawable.button44_mute_whitebg_on_ipad);

		mDevice = NflcUtil.getSelectedDmrDevice();
		if (mDevice != null && AppConfig.IS_DMR
				&& md != null && md.isDms == 1) {
			mDevice.setVolume(VolumeView.mVolumeValue);
			mDevice.setMuteState(VolumeView.mVolumeValue > 0 ? false : true);
		}
		// When dismiss() returns true, show() reopens the popup named by mPopWindowItem.
		if (mBottomBar.dismiss()) {
			mBottomBar = (BottomBar) findViewById(R.id.music_bottomBar);
			show();

		}

	}

	/**
	 * 后台
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mVolumeReceiver);
		unregisterReceiver(mVolumeReceiverSync);
		if (Constant.DEBUG) {
			Log.d(TAG, "onPause()");
		}
		// Closes any open popup before the screen leaves the front.
		mBottomBar.dismiss();
	}

	/**
	 * Destroy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (Constant.DEBUG) {
			Log.d(TAG, "onDestroy()");
		}
	}

	/**
	 * 初始化Fragement
	 * 
	 * @param savedInstanceState
	 */
	private void createFragments(Bundle savedInstanceState) {
		if (Constant.DEBUG) {
			Log.d(TAG, "createViewsAndFragments()");
		}

		// Fragement manager init
		FragmentManager fm = getSupportFragmentManager();
		// Fragments are looked up by tag first so that, when the activity is recreated, the copies
		// restored by the fragment manager are reused. Only the playback fragment is checked to
		// decide whether all three need creating.
		FragmentTransaction t = fm.beginTransaction();
		mPlaybackFragment = (MusicPlaybackFragment) fm
				.findFragmentByTag("tab-pager-playback");
		mPlaylistFragment = (MusicPlaylistFragment) fm
				.findFragmentByTag("tab-pager-playlist");
		mLibraryFragment = (MusicLibraryFragment) fm
				.findFragmentByTag("tab-pager-library");

		if (mPlaybackFragment == null) {
			// 创建新的fragement对象
			mPlaybackFragment = new MusicPlaybackFragment();
			mPlaylistFragment = new MusicPlaylistFragment();
			mLibraryFragment = new MusicLibraryFragment();

			// All four callbacks are empty, so library requests to change the bottom bar or the
			// display have no effect on this screen.
			mLibraryFragment
					.setOnMusicPagerSwitchLinstener(new OnMusicPagerSwitchLinstener() {
						@Override
						public void setBottomBarTitle(int reid) {

						}

						@Override
						public void setBottomBarTitle(String title) {

						}

						@Override
						public void setBottomBarIcon(int reid) {

						}

						@Override
						public void display(int show) {
						}
					});
			t.add(R.id.music_playlist_fragment, mPlaylistFragment,
					"tab-pager-playlist");
			t.add(R.id.music_playing_fragment, mPlaybackFragment,
					"tab-pager-playback");
			t.add(R.id.music_library_fragment, mLibraryFragment,
					"tab-pager-library");
		}
		// State loss is allowed so the commit does not throw after state has been saved. Pending
		// transactions run at once so the fragments are added before the service is handed to
		// them.
		t.commitAllowingStateLoss();
		fm.executePendingTransactions();

		// Bind with service
		sService = ServiceUtil.getInstance(this).getService();
		mPlaybackFragment.setService(sService);
		mPlaylistFragment.setService(sService);
		mLibraryFragment.setService(sService);
	}

	/**
	 * start时
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (Constant.DEBUG) {
			Log.d(TAG, "onStart()");
		}
	}

	/**
	 * Each refresh hook skips quietly if its fragment has not been created yet.
	 */
	public void refreshPlaylist() {
		if (Constant.DEBUG) {
			Log.d(TAG, "refreshPlaylist()");
		}

		if (mPlaylistFragment != null)
			mPlaylistFragment.refreshView();
	}

	public void refreshLibrary() {
		if (Constant.DEBUG) {
			Log.d(TAG, "refreshLibrary()");
		}

		if (mLibraryFragment != null)
			mLibraryFragment.refreshView();
	}

	public void refreshPlaying() {
		if (Constant.DEBUG) {
			Log.d(TAG, "refreshPlaying()");
		}

		if (mPlaybackFragment != null)
			mPlaybackFragment.refreshCurSong();
	}

	/**
	 * showMusic and hideMusic are exact opposites, toggling between the music layout and the empty
	 * panel.
	 */
	public void showMusic() {
		mMusicMainLayout.setVisibility(View.VISIBLE);
		mMusicEmptyPanel.setVisibility(View.GONE);
	}

	public void hideMusic() {
		mMusicEmptyPanel.setVisibility(View.VISIBLE);
		mMusicMainLayout.setVisibility(View.GONE);
	}

	@Override
	public void dmsListUpdated() {
	}

	/**
	 * Runs on a renderer change and pushes the current 0..100 level and mute state to the newly
	 * selected device. If the current object cannot play on that device, it broadcasts the
	 * error-stop action and then stops the service.
	 */
	@Override
	public void OnDmrChange() {
		JBLPulseMusicData md = null;
		try {
			md = sService.getMusicData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mDevice = NflcUtil.getSelectedDmrDevice();
		if (mDevice != null && AppConfig.IS_DMR
				&& md != null&& md.isDms == 1) {
			mDevice.setVolume(VolumeView.mVolumeValue);
			mDevice.setMuteState(VolumeView.mVolumeValue > 0 ? false : true);
			nflcObject nflcObject = NflcUtil.getObject();
			if (nflcObject != null && !nflcObject.isPlayable(mDevice)) {
				if (sService != null) {
					try {

						Intent music_error_stop_i = new Intent(	"com.quavorio.jblmusicflow.common.music.receiver.MUSIC_ERROR_STOP");
						sendBroadcast(music_error_stop_i);

						sService.stop();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	public void intercept(View v) {
	}

	/**
	 * The handler was created with the activity, so it posts to the main thread's looper.
	 */
	@Override
	public Handler getUIHandler() {
		return mHandler;
	}

	/**
	 * The renderer volume callbacks below only log under the volume_debug tag, and
	 * rendererGetVolumeEvent does nothing, so renderer-side volume events never reach the bar.
	 */
	@Override
	public void rendererGetDBVolumeError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererGetDBVolumeError    "+arg0+"  "+arg1);
	}

	@Override
	public void rendererGetDBVolumeEvent(int arg0) {
		Log.d("volume_debug", "rendererGetDBVolumeEvent    "+arg0+"  ");
	}

	@Override
	public void rendererGetDBVolumeRangeError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererGetDBVolumeRangeError    "+arg0+"  "+arg1);
	}

	@Override
	public void rendererGetDBVolumeRangeEvent(int arg0, int arg1) {
		Log.d("volume_debug", "rendererGetDBVolumeRangeEvent    "+arg0+"  "+arg1);
	}

	@Override
	public void rendererGetMuteStateError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererGetMuteStateError    "+arg0+"  "+arg1);
	}

	@Override
	public void rendererGetMuteStateEvent(boolean arg0) {
		Log.d("volume_debug", "rendererGetMuteStateEvent    "+arg0+"  ");
	}

	@Override
	public void rendererGetVolumeError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererGetVolumeError    "+arg0+"  "+arg1);
	}

	@Override
	public void rendererGetVolumeEvent(int arg0) {
	}

	@Override
	public void rendererSetDBVolumeError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererSetDBVolumeError    "+arg0+"  "+arg1);
	}

	@Override
	public void rendererSetDBVolumeEvent() {
		Log.d("volume_debug", "rendererSetDBVolumeEvent    ");
	}

	@Override
	public void rendererSetMuteStateError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererSetMuteStateError    "+arg0+"  "+arg1);
	}

	@Override
	public void rendererSetMuteStateEvent() {
		Log.d("volume_debug", "rendererSetMuteStateEvent    ");
	}

	@Override
	public void rendererSetVolumeError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererSetVolumeError    "+arg0+"  "+arg1);
	}

	@Override
	public void rendererSetVolumeEvent() {
		Log.d("volume_debug", "rendererSetVolumeEvent    ");
	}

}
