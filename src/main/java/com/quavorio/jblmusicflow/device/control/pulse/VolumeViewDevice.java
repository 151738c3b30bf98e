/*
 * Volume popup that keeps a 0..100 seekbar, the Pulse speaker's 0..16 Bluetooth volume and,
 * optionally, a renderer device from NflcUtil in step. It is used only when AppConfig.IS_DMR is
 * set and the service's music data has isDms == 1. The device-scale value lives in the static
 * mVolumeValue, so it is shared across instances and survives when the popup closes. Device
 * replies arrive on mUIHandler and update the seekbar. The mIsFromDevice flag keeps the next
 * resulting progress callback from being sent back to the speaker, while genuine user moves are
 * forwarded. The renderer callbacks only log.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmcRendererVolumeEventReceiver;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.control.view.VolumeSeekbar;
import com.quavorio.jblmusicflow.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.main.WelcomeActivity;

public class VolumeViewDevice extends LinearLayout implements
		VolumeSeekbarChangListener, nflcDmcRendererVolumeEventReceiver {

	/**
	 * Device-scale value (0..16), written by device replies and by mute toggles and read by every
	 * instance.
	 */
	public static int mVolumeValue = 48;
	private VolumeSeekbar mVolumeSeekbar;
	private boolean isMute = false;
	private double rate = 0;
	private double localMax = 100;

	private Context mContext;
	private BluetoothUtilHelper mBluetoothUtilHelper;
	private DeviceWifiManager mDeviceWifiManager;
	private nflcDevice mDevice;
	private JBLPulseMusicData mMusicData = null;
	/**
	 * When true, the next onProgressChang is not forwarded to the device. That call always clears
	 * it, so only one callback is skipped.
	 */
	private boolean mIsFromDevice = false;
	private static boolean isFirstLoad = true;
	private AudioManager mAudioManager;

	public VolumeViewDevice(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public VolumeViewDevice(Context context) {
		this(context, null);
	}



	/**
	 * The Bluetooth helper is bound to this view's handler before the music data is fetched. A
	 * null service or a RemoteException leaves mMusicData null, which disables every renderer
	 * branch in this class.
	 */
	private void init() {
			mBluetoothUtilHelper = BluetoothUtilHelper
					.getInstance(mUIHandler);
			mBluetoothUtilHelper.init();

		IJBLPulseMusicService sService = ServiceUtil.getInstance(mContext)
				.getService();
		if (sService != null) {
			try {
				mMusicData = sService.getMusicData();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		
		initView();
		int maxVolume = 100;
		// Set before the seekbar is first filled, so the next progress callback is not forwarded
		// to the device.
		mIsFromDevice = true;
		mVolumeSeekbar.setVolumeMax(maxVolume);
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		localMax = mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
		// For example, a music stream maximum of 15 gives a rate of 15 / 100 = 0.15.
		rate = localMax/(double)maxVolume;

		// Converts the phone's music stream volume to a percent. For example, 7 of 15 gives 46.67,
		// which rounds to 47.
		int value = (int) Math
				.round((double) mAudioManager
						.getStreamVolume( AudioManager.STREAM_MUSIC)
						* 100 / localMax);

		mVolumeSeekbar.setVolumeVal(value);

		if (mBluetoothUtilHelper != null) {
			mBluetoothUtilHelper.queryDeviceVolumeAndMute();
		}

		// Mute is inferred from the shared static value, which may come from an earlier instance
		// or an earlier device reply.
		if (mVolumeValue == 0) {
			isMute = true;
		}
		
		mDevice = NflcUtil.getSelectedDmrDevice();
		if (mDevice != null && AppConfig.IS_DMR && mMusicData != null
				&& mMusicData.isDms == 1){
			mDevice.volumeEventReceiver = this;
			// mVolumeValue holds the device volume (0..16); the renderer and seekbar use 0..100.
			int percent = Math.min(100, (int) (mVolumeValue * 100.0 / 16.0));
			// With the initial static value 48, the result is 48 * 100 / 16 = 300, which is capped
			// to 100. A value of 8 gives 50.
			mDevice.setVolume(percent);
			mDevice.setMuteState(mVolumeValue <= 0 ?true :false);
			mVolumeSeekbar.setVolumeVal(percent);
		}
	
		mVolumeSeekbar.showMute(false);
	}

	private void initView() {

		View view;
		// Large screens inflate the pad layout. Both layouts must contain volume_seekbar,
		// iv_bds_volume_item and text_bds_volume_item.
		if (WelcomeActivity.sIsScreenLarge) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.pad_bds_volume, null);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.bds_volume,
					null);
		}
		mVolumeSeekbar = (VolumeSeekbar) view.findViewById(R.id.volume_seekbar);
		mVolumeSeekbar.setListener(this);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.iv_bds_volume_item);
		TextView textView = (TextView) view
				.findViewById(R.id.text_bds_volume_item);
		textView.setVisibility(INVISIBLE);

		mVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off,
				R.drawable.button44_mute_on);
		addView(view);
	}

	/**
	 * Maps a percent to the device's 0..16 scale. For example, 50 gives 8, and 47 gives 7.52,
	 * which rounds to 8.
	 */
	public void onProgressChang(int id, int progress) {
		// Only forward user changes; updates reported by the device are skipped once
		if (!mIsFromDevice) {
			mBluetoothUtilHelper.setDeviceVolume((int) Math.round(progress * 16.0 / 100));
		}
		mIsFromDevice = false;
	}

	/**
	 * Shared static value that starts at 0, so unmuting before any mute in this process restores
	 * 0.
	 */
	public static int volumeBeforeMute = 0;
	
	/**
	 * Muting saves the current value in the static volumeBeforeMute and applies 0, and unmuting
	 * restores volumeBeforeMute.
	 * Two toggles bring back the earlier volume.
	 */
	public void onVolumeClick(int id) {
		// Flips the flag. Because init sets isMute when mVolumeValue is 0, the first click after
		// opening at 0 unmutes.
		isMute = isMute ? false : true;
		if (isMute) {
			 // The volume is saved before it is zeroed. Muting twice in a row is impossible
			 // because each click flips the state.
			 volumeBeforeMute = mVolumeValue;
			 mVolumeValue = 0;

			sendVolumeBroadcast(mVolumeValue);
			mVolumeSeekbar.setVolumeVal(mVolumeValue);
			if (mDevice != null && AppConfig.IS_DMR && mMusicData != null
					&& mMusicData.isDms == 1){
				mDevice.setVolume(0);
				mDevice.setMuteState(isMute);
			}
		} else {
			// The restore converts without the 100 cap used in init. For example, 12 gives 12 *
			// 100 / 16 = 75.
			mVolumeValue = volumeBeforeMute;
			sendVolumeBroadcast(mVolumeValue);
			int percent = (int) (mVolumeValue * 100.0 / 16.0);
			mVolumeSeekbar.setVolumeVal(percent);
			if (mDevice != null && AppConfig.IS_DMR && mMusicData != null
					&& mMusicData.isDms == 1){
				mDevice.setVolume(percent);
				mDevice.setMuteState(isMute);
			}
		}

	}

	private void sendVolumeBroadcast(int volume) {
	}

	/**
	 * Lets other code post device-volume messages to this view.
	 */
	public Handler getUIHandler() {
		return mUIHandler;
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// arg1 carries the device volume. For example, 12 puts the seekbar at 75, and the flag
			// stops that update from being sent back to the device.
			case 2:
				// Device volume ranges 0..16, the seekbar 0..100
				mIsFromDevice = true;
				mVolumeValue = msg.arg1;
				mVolumeSeekbar
						.setVolumeVal((int) (mVolumeValue * 100.0 / 16.0));
				
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Each renderer callback from here on only logs under the tag volume_debug and changes no
	 * state.
	 */
	public void rendererGetDBVolumeError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererGetDBVolumeError    " + arg0 + "  " + arg1);
	}

	public void rendererGetDBVolumeEvent(int arg0) {
		Log.d("volume_debug", "rendererGetDBVolumeEvent    " + arg0 + "  ");

	}

	public void rendererGetDBVolumeRangeError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererGetDBVolumeRangeError    " + arg0 + "  "
				+ arg1);
	}

	public void rendererGetDBVolumeRangeEvent(int arg0, int arg1) {
		Log.d("volume_debug", "rendererGetDBVolumeRangeEvent    " + arg0 + "  "
				+ arg1);

	}

	public void rendererGetMuteStateError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererGetMuteStateError    " + arg0 + "  " + arg1);

	}

	public void rendererGetMuteStateEvent(boolean arg0) {
		Log.d("volume_debug", "rendererGetMuteStateEvent    " + arg0 + "  ");

	}

	public void rendererGetVolumeError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererGetVolumeError    " + arg0 + "  " + arg1);

	}

	public void rendererGetVolumeEvent(int arg0) {
		Log.d("volume_debug", "rendererGetVolumeEvent    " + arg0 + "  ");

	}

	public void rendererSetDBVolumeError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererSetDBVolumeError    " + arg0 + "  " + arg1);

	}

	public void rendererSetDBVolumeEvent() {
		Log.d("volume_debug", "rendererSetDBVolumeEvent    ");

	}

	public void rendererSetMuteStateError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererSetMuteStateError    " + arg0 + "  " + arg1);

	}

	public void rendererSetMuteStateEvent() {
		Log.d("volume_debug", "rendererSetMuteStateEvent    ");

	}

	public void rendererSetVolumeError(int arg0, String arg1) {
		Log.d("volume_debug", "rendererSetVolumeError    " + arg0 + "  " + arg1);

	}

	public void rendererSetVolumeEvent() {
		Log.d("volume_debug", "rendererSetVolumeEvent    ");

	}
	
    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
		if (mDevice != null && AppConfig.IS_DMR && mMusicData != null
				&& mMusicData.isDms == 1){
			// Re-registers this view as the renderer listener, so a view that is attached again
			// after a detach receives events again.
			mDevice.volumeEventReceiver = this;
		}
	}

    
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The listener is cleared only if it still points at this view, so another instance's
		// registration is left in place.
		if (mDevice != null && mDevice.volumeEventReceiver == this) {
			mDevice.volumeEventReceiver = null;
		}
	}
    
    /**
     * Changes only the seekbar's maximum. The 0..100 and 0..16 conversions in this class stay
     * fixed.
     */
    public void setVolumeMax(int max){
		mVolumeSeekbar.setVolumeMax(max);
    }
	
	
}
