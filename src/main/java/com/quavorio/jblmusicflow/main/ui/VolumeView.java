/*
 * Volume control panel that keeps three things in step on one 0..100 scale: the seekbar, the
 * phone's music stream (converted through rate) and, when a renderer is selected and the service's
 * music data has isDms == 1, that renderer's volume and mute state. Seekbar drags and mute clicks
 * arrive through the VolumeSeekbarChangListener callbacks and are pushed to all three, plus a sync
 * broadcast. Outside stream changes come back through mVolumeReceiver, which is registered only
 * while the view is attached. The level lives in static fields, so every instance shares it and
 * only the first one built reads it from AudioManager.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmcRendererVolumeEventReceiver;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.control.view.VolumeSeekbar;
import com.quavorio.jblmusicflow.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.jblmusicflow.main.WelcomeActivity;

public class VolumeView extends LinearLayout implements
		VolumeSeekbarChangListener, nflcDmcRendererVolumeEventReceiver {
	private Context mContext;
	/**
	 * Static, so it survives view re-creation and is shared by every VolumeView; the first init
	 * replaces the initial 48 with the stream's level.
	 */
	public static int mVolumeValue = 48;
	/**
	 * Cleared by the first init, after which new instances reuse mVolumeValue instead of
	 * re-reading AudioManager.
	 */
	private static boolean isFirstLoad = true;
	private nflcDevice mDevice;
	private VolumeSeekbar mVolumeSeekbar;
	/**
	 * Static, so a view built after a mute still restores the level saved by an earlier instance.
	 */
	public static int volumeBeforeMute = 0;
	private boolean isMute = false;
	private AudioManager mAudioManager;
	/**
	 * Stream steps per seekbar unit (stream max / 100): multiply to go from seekbar to stream,
	 * divide to go back.
	 */
	private double rate = 0;
	/**
	 * Every renderer call is gated on this being non-null.
	 */
	private JBLPulseMusicData mMusicData = null;;

	/**
	 * Changes only the seekbar's image; isMute and the stream are untouched.
	 */
	public void showMute(boolean isShow) {
		mVolumeSeekbar.showMute(isShow);
	}

	public VolumeView(Context context) {
		this(context, null);
	}

	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * initView must run first so mVolumeSeekbar exists, and rate must be set before it converts
	 * the stream level.
	 */
	private void init() {
		IJBLPulseMusicService sService = ServiceUtil.getInstance(mContext)
				.getService();
		if (null != sService) {
			try {
				mMusicData = sService.getMusicData();
			} catch (RemoteException e2) {
				e2.printStackTrace();
			}
		}
		initView();
		int max = 100;
		mVolumeSeekbar.setVolumeMax(max);
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// Example: a stream max of 15 gives rate 0.15, so stream level 7 reads back as round(7 /
		// 0.15) = round(46.67) = 47 on the seekbar.
		double localMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		rate = localMax / max;
		if (isFirstLoad) {
			mVolumeValue = (int) Math.round(mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC) / rate);
			isFirstLoad = false;
		}
		mVolumeSeekbar.setVolumeVal(mVolumeValue);
		// A starting level of 0 counts as muted, so the first mute click unmutes to
		// volumeBeforeMute.
		if (mVolumeValue == 0) {
			isMute = true;
		}
		// device reg listener
		mDevice = NflcUtil.getSelectedDmrDevice();
		// The renderer is driven only when one is selected, IS_DMR is set and the service reported
		// isDms == 1. If the service was unbound or getMusicData threw, mMusicData stays null and
		// the renderer is never touched. The registration is dropped on detach and made again on
		// attach.
		if (null != mDevice && AppConfig.IS_DMR && null != mMusicData && mMusicData.isDms == 1) {
			mDevice.volumeEventReceiver = this;
			mDevice.setVolume(mVolumeValue);
			mDevice.setMuteState(mVolumeValue > 0 ? false : true);
			mVolumeSeekbar.setVolumeVal(mVolumeValue);
		}
	}

	/**
	 * Both layouts must contain volume_seekbar and volume_phone_title, or the cast or the
	 * setTypeface call fails.
	 */
	private void initView() {
		View view = null;
		if (WelcomeActivity.sIsScreenLarge) {
			view = LayoutInflater.from(mContext).inflate(R.layout.pad_bds_volume, null);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.bds_volume, null);
		}
		mVolumeSeekbar = (VolumeSeekbar) view.findViewById(R.id.volume_seekbar);
		TextView volume_phone_title = (TextView) view.findViewById(R.id.volume_phone_title);
		Typeface helveticaneueltstd_lt = TypefaceUtil
				.getTypeface(mContext, "OpenSans-Light.ttf");
		volume_phone_title.setTypeface(helveticaneueltstd_lt);
		// Routes the seekbar's callbacks to onProgressChang and onVolumeClick below.
		mVolumeSeekbar.setListener(this);
		mVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off,
				R.drawable.button44_mute_on);
		addView(view);
	}

	/**
	 * A progress of 0 counts as muted and any other value unmutes. Example with rate 0.15:
	 * progress 50 sets the stream to round(7.5) = 8.
	 */
	@Override
	public void onProgressChang(int id, int progress) {
		 mVolumeValue = progress;
		 sendVolumeBroadcast(progress);
		if (mVolumeValue > 0) {
			isMute = false;
		} else {
			isMute = true;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) Math.round(progress * rate), 0);
		mVolumeSeekbar.setVolumeVal(mVolumeValue);
		if (null != mDevice && AppConfig.IS_DMR && null != mMusicData && mMusicData.isDms == 1) {
			mDevice.setVolume(mVolumeValue);
			mDevice.setMuteState(isMute);
		}
	}

	@Override
	public void onVolumeClick(int id) {
		// Muting saves the level in volumeBeforeMute and sets everything to 0. Unmuting restores
		// volumeBeforeMute to the stream, seekbar and renderer.
		isMute = !isMute;
		// isMute is flipped first, so the branch taken and the value passed to setMuteState are
		// the new state.
		if (isMute) {
			volumeBeforeMute = mVolumeValue;
			mVolumeValue = 0;
			sendVolumeBroadcast(0);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			mVolumeSeekbar.setVolumeVal(0);
			if (null != mDevice && AppConfig.IS_DMR  && null != mMusicData && mMusicData.isDms == 1) {
				mDevice.setVolume(0);
				mDevice.setMuteState(isMute);
			}
		} else {
			mVolumeValue = volumeBeforeMute;
			sendVolumeBroadcast(mVolumeValue);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					(int) Math.round(mVolumeValue * rate), 0);
			mVolumeSeekbar.setVolumeVal(mVolumeValue);
			if (null != mDevice && AppConfig.IS_DMR  && null != mMusicData && mMusicData.isDms == 1) {
				mDevice.setVolume(mVolumeValue);
				mDevice.setMuteState(isMute);
			}
		}
	}
	
	/**
	 * The _SYNC action differs from the VOLUME_CHANGED_ACTION that mVolumeReceiver listens for, so
	 * this broadcast does not come back to this view.
	 */
	private void sendVolumeBroadcast(int value){
		//send broadcast;
		Intent intent = new Intent("android.media.VOLUME_CHANGED_ACTION_SYNC");
		intent.putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE_SYNC", value);
		Log.i("alex", "android.media.EXTRA_VOLUME_STREAM_VALUE_SYNC="
				+ value);
		mContext.sendBroadcast(intent);
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that constructs the
	 * view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {

			switch (msg.what) {
			// renderer error codes that show the heart stop dialog
			case 52:
			case 53:
				ErrorUtil.showHeartStopDialog(mContext,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Required by nflcDmcRendererVolumeEventReceiver; the returned handler acts only on codes 52
	 * and 53.
	 */
	@Override
	public Handler getUIHandler() {
		return mHandler;
	}

	/**
	 * The renderer result callbacks from here on only log their arguments and change no state.
	 */
	@Override
	public void rendererGetDBVolumeError(int arg0, String arg1) {
		Log.d("sam_lee", "rendererGetDBVolumeError    " + arg0 + "  " + arg1);

	}

	@Override
	public void rendererGetDBVolumeEvent(int arg0) {
		Log.d("sam_lee", "rendererGetDBVolumeEvent    " + arg0 + "  ");

	}

	@Override
	public void rendererGetDBVolumeRangeError(int arg0, String arg1) {
		Log.d("sam_lee", "rendererGetDBVolumeRangeError    " + arg0 + "  "
				+ arg1);

	}

	@Override
	public void rendererGetDBVolumeRangeEvent(int arg0, int arg1) {
		Log.d("sam_lee", "rendererGetDBVolumeRangeEvent    " + arg0 + "  "
				+ arg1);

	}

	@Override
	public void rendererGetMuteStateError(int arg0, String arg1) {
		Log.d("sam_lee", "rendererGetMuteStateError    " + arg0 + "  " + arg1);

	}

	@Override
	public void rendererGetMuteStateEvent(boolean arg0) {
		Log.d("sam_lee", "rendererGetMuteStateEvent    " + arg0 + "  ");

	}

	@Override
	public void rendererGetVolumeError(int arg0, String arg1) {
		Log.d("sam_lee", "rendererGetVolumeError    " + arg0 + "  " + arg1);
	}

	@Override
	public void rendererGetVolumeEvent(int arg0) {
		Log.d("sam_lee", "rendererGetVolumeEvent    " + arg0 + "  ");

	}

	@Override
	public void rendererSetDBVolumeError(int arg0, String arg1) {
		Log.d("sam_lee", "rendererSetDBVolumeError    " + arg0 + "  " + arg1);
	}

	@Override
	public void rendererSetDBVolumeEvent() {
		Log.d("sam_lee", "rendererSetDBVolumeEvent    ");

	}

	@Override
	public void rendererSetMuteStateError(int arg0, String arg1) {
		Log.d("sam_lee", "rendererSetMuteStateError    " + arg0 + "  " + arg1);

	}

	@Override
	public void rendererSetMuteStateEvent() {
		Log.d("sam_lee", "rendererSetMuteStateEvent    ");

	}

	@Override
	public void rendererSetVolumeError(int arg0, String arg1) {
		Log.d("sam_lee", "rendererSetVolumeError    " + arg0 + "  " + arg1);

	}

	@Override
	public void rendererSetVolumeEvent() {
		Log.d("sam_lee", "rendererSetVolumeEvent    ");

	}

	/**
	 * The extra's value is only logged. The level is re-read from STREAM_MUSIC and divided by
	 * rate, and that one value then drives isMute, the seekbar and, if allowed, the renderer.
	 */
	private BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int iVolume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", mVolumeValue);
			Log.i("alex", "android.media.EXTRA_VOLUME_STREAM_VALUE=" + iVolume);
			mVolumeValue = (int) Math.round(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / rate);
			isMute = mVolumeValue == 0;
			mVolumeSeekbar.setVolumeVal(mVolumeValue);
			// Re-fetched on each broadcast, so a renderer selected after init also gets the new
			// level.
			mDevice = NflcUtil.getSelectedDmrDevice();
			if (null != mDevice && AppConfig.IS_DMR && null != mMusicData && mMusicData.isDms == 1) {
				mDevice.setVolume(mVolumeValue);
				mDevice.setMuteState(mVolumeValue > 0 ? false : true);
			}

		}
	};
	/**
	 * Pairs with unregisterReceiver in onDetachedFromWindow, which throws for a receiver that is
	 * not registered.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter soundFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
		mContext.registerReceiver(mVolumeReceiver, soundFilter);
		if (null != mDevice && AppConfig.IS_DMR && null != mMusicData && mMusicData.isDms == 1) {
			mDevice.volumeEventReceiver = this;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(mVolumeReceiver);
		// Clears the renderer's receiver only while it still points at this view, so a newer view
		// that took over the device keeps its registration.
		if (null != mDevice && mDevice.volumeEventReceiver == this) {
			mDevice.volumeEventReceiver = null;
		}
	}
}
