/*
 * Volume panel that also drives a speaker over Wi-Fi or Bluetooth, with the transport chosen in
 * init by AppConfig.IS_CONNECTED_WAY_BY_WIFI. A seekbar drag sets the phone's music stream and
 * sends the level, rescaled from 0..100 to 0..39, as SET_SYSTEM_VOLUME through DeviceWifiManager
 * or through BluetoothUtilHelper.setDeviceVolume. Levels reported by the speaker arrive on
 * mHandler (Wi-Fi command status) or on mUIHandler (Bluetooth) and are rescaled back onto the
 * seekbar. Mute clicks, outside stream changes and the optional renderer, gated on IS_DMR and
 * isDms == 1, use static level fields shared by every instance.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmcRendererVolumeEventReceiver;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.control.view.VolumeSeekbar;
import com.quavorio.jblmusicflow.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.main.WelcomeActivity;

public class VolumeViewDevice extends LinearLayout implements
		VolumeSeekbarChangListener, nflcDmcRendererVolumeEventReceiver {
	private Context mContext;
	/**
	 * Static and separate from VolumeView.mVolumeValue. handleCommandState, mUIHandler, init,
	 * onVolumeClick and mVolumeReceiver all write it on the seekbar's 0..100 scale.
	 */
	public static int mVolumeValue = 48;
	/**
	 * Cleared by the first init of any VolumeViewDevice; later instances keep the static
	 * mVolumeValue instead of re-reading the stream.
	 */
	private static boolean isFirstLoad = true;
	private nflcDevice mDevice;
	private VolumeSeekbar mVolumeSeekbar;
	/**
	 * Static, so an unmute restores the level saved by any earlier instance.
	 */
	public static int volumeBeforeMute = 0;
	private boolean isMute = false;
	private AudioManager mAudioManager;
	/**
	 * Stream max / 100: multiply to go from seekbar to stream, divide to go back.
	 */
	private double rate = 0;
	private JBLPulseMusicData mMusicData = null;;
	/**
	 * init sets only one of these two, depending on IS_CONNECTED_WAY_BY_WIFI. onProgressChang
	 * tests the flag again, so it must read the same later.
	 */
	private DeviceWifiManager mDeviceWifiManager;
	private BluetoothUtilHelper mBluetoothUtilHelper;
	

	public VolumeViewDevice(Context context) {
		this(context, null);
	}

	public VolumeViewDevice(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * mHandler and mUIHandler are field initializers, which run after super() and before the
	 * constructor calls init, so both are non-null here.
	 */
	private void init() {
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
			mDeviceWifiManager = DeviceWifiManager.getInstance(mContext);
			// Wi-Fi messages come back on mHandler, the same handler getUIHandler gives to the
			// renderer.
			mDeviceWifiManager.setUIHandler(mHandler);
		}else{
			mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
			mBluetoothUtilHelper.init();
		}
		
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
		// Example: stream max 15 gives rate 0.15, and stream level 7 becomes round(46.67) = 47 on
		// the seekbar.
		double localMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		rate = localMax / max;
		if (isFirstLoad) {
			mVolumeValue = (int) Math.round(mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC) / rate);
			isFirstLoad = false;
		}
		mVolumeSeekbar.setVolumeVal(mVolumeValue);
		if (mVolumeValue == 0) {
			isMute = true;
		}
		// device reg listener
		mDevice = NflcUtil.getSelectedDmrDevice();
		if (null != mDevice && AppConfig.IS_DMR && null != mMusicData && mMusicData.isDms == 1) {
			mDevice.volumeEventReceiver = this;
			mDevice.setVolume(mVolumeValue);
			mDevice.setMuteState(mVolumeValue > 0 ? false : true);
			mVolumeSeekbar.setVolumeVal(mVolumeValue);
		}
	}

	/**
	 * Uses the same layouts as VolumeView but leaves the title's typeface unchanged.
	 */
	private void initView() {
		View view = null;
		if (WelcomeActivity.sIsScreenLarge) {
			view = LayoutInflater.from(mContext).inflate(R.layout.pad_bds_volume, null);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.bds_volume, null);
		}
		mVolumeSeekbar = (VolumeSeekbar) view.findViewById(R.id.volume_seekbar);
		mVolumeSeekbar.setListener(this);
		mVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off,
				R.drawable.button44_mute_on);
		addView(view);
	}

	/**
	 * Only status entries named volume are handled, and para must hold an integer string or
	 * parseInt throws. Example: para 20 gives (int)(2000 / 39.0) = (int)51.28 = 51, truncated
	 * rather than rounded.
	 */
	private void handleCommandState(CommandStatus commandStatus) {
		if(null != commandStatus){
			if(commandStatus.name.equals("volume")){
				// device volume range is 0..39, seekbar range is 0..100
				mVolumeValue = (int)(Integer.parseInt(commandStatus.para)*100.0/39.0);
				mVolumeSeekbar.setVolumeVal(mVolumeValue);
				Log.e("alex01", "---------handleCommandState------------>"+mVolumeValue);
			}
		}
	}
	
	/**
	 * Progress is rescaled twice: by rate for the phone stream and by 39/100 for the speaker.
	 * Example with rate 0.15 and progress 50: the stream gets round(7.5) = 8, the speaker
	 * round(19.5) = 20, and handleCommandState maps a reported 20 back to 51.
	 */
	@Override
	public void onProgressChang(int id, int progress) {
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) Math.round(progress * rate), 0);
		mVolumeSeekbar.setVolumeVal(progress);
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
			// Over Wi-Fi the level travels as a decimal string parameter of SET_SYSTEM_VOLUME.
			mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME", new StringBuilder().append((int)Math.round(progress*39.0/100.0)).toString());
		}else{
			int volume = (int)Math.round(progress*39.0/100.0);
			mBluetoothUtilHelper.setDeviceVolume(volume);
		}
	}

	@Override
	public void onVolumeClick(int id) {
		// Muting saves the level and zeroes the stream, seekbar and renderer. Unmuting restores
		// volumeBeforeMute to them, multiplied by rate for the stream.
		isMute = !isMute;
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
	 * The _SYNC action is not the one mVolumeReceiver listens for, so this broadcast does not loop
	 * back.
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
	 * Given to DeviceWifiManager in init and returned by getUIHandler. RECEIVE_COMMAND_STATUS
	 * casts msg.obj to CommandStatus without a check, so senders must put one there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {

			switch (msg.what) {
			// device link lost or connection failed: show the heart stop dialog
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				ErrorUtil.showHeartStopDialog(mContext,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				
				break;
				//cmd-status
			case DeviceHelper.RECEIVE_COMMAND_STATUS:
				CommandStatus commandStatus = (CommandStatus)msg.obj;
				handleCommandState(commandStatus);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Given to BluetoothUtilHelper in init. Only what 2 is acted on: arg1 is on the speaker's
	 * 0..39 scale and arg2 is only logged. Example: arg1 10 gives (int)25.64 = 25, and arg1 39
	 * gives 100.
	 */
	private Handler mUIHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			
			// volume/mute notification from the bluetooth device
			case 2:
					mVolumeValue = (int)(msg.arg1*100.0/39.0);
					Log.e("alex01", "-----------TYPE_VOLUME_MUTE---------->"+mVolumeValue+",mute="+msg.arg2);
					mVolumeSeekbar.setVolumeVal(mVolumeValue);
				break;
			
			default:
				break;
			}
		}
	};

	/**
	 * Required by nflcDmcRendererVolumeEventReceiver; returns mHandler, the same handler given to
	 * DeviceWifiManager.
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
	 * The extra's value is only logged. The level is re-read from STREAM_MUSIC and mapped back to
	 * 0..100 by dividing by rate, and that value then sets isMute, the seekbar and the renderer.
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
		// Clears the renderer's receiver only while it still refers to this view, leaving a newer
		// owner's registration in place.
		if (null != mDevice && mDevice.volumeEventReceiver == this) {
			mDevice.volumeEventReceiver = null;
		}
	}
	
	/**
	 * rate and the 39/100 conversions were set up for a max of 100 and are not recomputed here.
	 */
	public void setVolumeMax(int val){
		mVolumeSeekbar.setVolumeMax(val);
	}

}
