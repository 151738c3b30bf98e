/*
 * Shows the tone controls (bass, mid and high, each 0 to 10 with 5 as neutral) and a 0 to 100
 * volume bar, and sends every user change to the speaker. Changes go out as text commands through
 * the Wi-Fi manager or as calls on the Bluetooth helper, depending on
 * AppConfig.IS_CONNECTED_WAY_BY_WIFI. Device reports come in through handleWifiData and
 * handleBtData, which move the bars to match. Before moving them they set
 * AppConfig.EVENT_FROM_DEVICE, so the shared listener does not send those values back. Tone sends
 * are delayed 100 ms on one Handler so that fast drags on a band collapse into one command.
 */
package com.quavorio.jblmusicflow.pad.device.authetics.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VerticalClickSeekBar;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmcRendererVolumeEventReceiver;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

/**
 * Lint's ValidFragment check is suppressed because the class also has a constructor with arguments
 * besides the empty one.
 */
@SuppressLint("ValidFragment")
public class AutheticsSoundControlFragment extends SendCommandUtilFragment implements View.OnClickListener {

	private View mRootView;
	private VerticalClickSeekBar mBassSeekBar;
	private VerticalClickSeekBar mMidSeekBar;
	private VerticalClickSeekBar mHighSeekBar;
	private VerticalClickSeekBar mVolumeSeekBar;
	private ImageView mMuteView;

	/**
	 * Volume on the bar's 0 to 100 scale. It is static, so every instance shares it and onResume
	 * can restore it. The mute button uses mLastVolumeValue to restore the level that was set
	 * before muting.
	 */
	public static int mVolumeValue = 0;
	public static int mLastVolumeValue = 0;
	/**
	 * Static, so only the first instance created in the process reads the phone's music stream
	 * volume; later instances reuse mVolumeValue.
	 */
	private static boolean isFirstLoad = true;//是否第一次加载
	private boolean isToneSwitchOn = false;//tone 开关
	private AudioManager mAudioManager;
	private Button mButtonRestore = null;
	private boolean isMute = false;//音量是否静音
	/**
	 * Phone music-stream steps per bar step, set in initVolume.
	 */
	private double rate = 0;
	private JBLPulseMusicData mMusicData = null;
	private nflcDevice mDevice;

	public static int volumeBeforeMute = 0;

	/**
	 * The empty constructor leaves the inherited Bluetooth and Wi-Fi helpers unset, so the send
	 * paths null-check the Bluetooth helper.
	 */
	public AutheticsSoundControlFragment() {

	}

	/**
	 * Stores the link helpers in fields inherited from SendCommandUtilFragment, which the send and
	 * query methods below use.
	 */
	public AutheticsSoundControlFragment(JBLPadAutheticsActivity jblPadAutheticsActivity, BluetoothUtilHelper mBTUtilHelper, DeviceWifiManager deviceWifiManager) {
		mBluetoothUtilHelper = mBTUtilHelper;
		mDeviceWifiManager = deviceWifiManager;
		this.mJblPadAutheticsActivity = jblPadAutheticsActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.pad_authentics_sound_activity, container, false);
		initView();
		initParam();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts the volume bar back to the shared static value, which device reports may have
		// changed while the fragment was paused.
		mVolumeSeekBar.setProgress(mVolumeValue);
	}

	/**
	 * all the seek bar setting
	 */
	private void initView() {
		mBassSeekBar = (VerticalClickSeekBar) mRootView.findViewById(R.id.bass_seekbar);
		mMidSeekBar = (VerticalClickSeekBar) mRootView.findViewById(R.id.mid_seekbar);
		mHighSeekBar = (VerticalClickSeekBar) mRootView.findViewById(R.id.high_seekbar);
		mVolumeSeekBar = (VerticalClickSeekBar) mRootView.findViewById(R.id.volume_seekbar);
		mMuteView = (ImageView) mRootView.findViewById(R.id.pad_authentics_sound_mute);
		// Tone bars use 0 to 10, the same range that Bluetooth EQ reports carry in arg2 and that
		// the Wi-Fi reply packs as single digits.
		mBassSeekBar.setMax(10);
		mMidSeekBar.setMax(10);
		mHighSeekBar.setMax(10);
		mButtonRestore = (Button) mRootView.findViewById(R.id.tone_restore);
		mButtonRestore.setOnClickListener(this);

	}

	/**
	 * init seek bar params
	 */
	private void initParam() {

		// Neutral tone is 5 on each band, which is what updateResetBg checks against.
		mBassSeekBar.setProgress(5);
		mMidSeekBar.setProgress(5);
		mHighSeekBar.setProgress(5);
		mBassSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		mMidSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		mHighSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		mMuteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the flag lets the listener send the volume change that setProgress
				// triggers below.
				AppConfig.EVENT_FROM_DEVICE = false;
				if (isMute) {
					isMute = false;
					mVolumeSeekBar.setProgress(mLastVolumeValue);
				} else {
					isMute = true;
					// Saves the current level before muting, e.g. 60, so the next click restores
					// 60 instead of 0.
					mLastVolumeValue = mVolumeValue;
					mVolumeSeekBar.setProgress(0);
				}

			}
		});
		
		initVolume();
		updateResetBg();
	}


	/**
	 * Shows the orange reset button when any band is away from 5, and the plain one when all three
	 * are neutral.
	 */
	private void updateResetBg(){
		if(mBassSeekBar.getProgress()==5&&mMidSeekBar.getProgress()==5&&mHighSeekBar.getProgress()==5){
			mButtonRestore.setBackgroundResource(R.drawable.tone_restore);
		}else{
			mButtonRestore.setBackgroundResource(R.drawable.tone_restore_orange);
		}
	}
	
	/**
	 * Last band the user moved: 1 bass, 2 mid, 3 high. It decides whether pending sends are
	 * cancelled.
	 */
	private int mPreviousEQSetting =0;
	private Handler mSendEQSettingHandler = new Handler();

	/**
	 * Carries one EQ band code and value. Codes 0, 7 and 8 are bass, mid and high; code 10 is only
	 * used on the Bluetooth path for the tone on/off state.
	 */
	private class SendEQSettingRunnable implements Runnable {

		private byte mType = 0;
		private byte mData = 0;

		public SendEQSettingRunnable(byte type, byte data) {
			mType = type;
			mData = data;
		}

		@Override
		public void run() {
			// Over Wi-Fi only codes 0, 7 and 8 become commands, so a code 10 runnable sends
			// nothing on that path.
			if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
				if (mType == 0) {
					mDeviceWifiManager.sendCommand("SET_BASS_LEVEL", String.valueOf(mData));
				} else if (mType == 7) {
					mDeviceWifiManager.sendCommand("SET_MID_LEVEL", String.valueOf(mData));
				} else if (mType == 8) {
					mDeviceWifiManager.sendCommand("SET_High_LEVEL", String.valueOf(mData));
				}
			} else {
				if (mBluetoothUtilHelper != null) {
					mBluetoothUtilHelper.setEQSetting(mType, mData);
				}
			}
		}
	}

	/**
	 * Shared by all four bars. It tells them apart by comparing the SeekBar each
	 * VerticalClickSeekBar wraps.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * 
		 * @param seekBar
		 * @param progress
		 *            0--MAX
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // While the flag is set, bar moves made by device reports and user drags alike are
            // ignored, including updateResetBg.
            if(!AppConfig.EVENT_FROM_DEVICE){
            	System.out.println("dbgkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkk"+fromUser+",progress="+progress);
			if (seekBar == mBassSeekBar.getSeekBar()) {//低频
				
				// removeCallbacksAndMessages(null) clears every pending runnable on the handler,
				// not just this band's. Dragging bass 3 to 4 to 5 within 100 ms therefore sends
				// only 5. Moving mid after bass does not cancel the pending bass send.
				if(mPreviousEQSetting == 1)
					mSendEQSettingHandler.removeCallbacksAndMessages(null);
				
				mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte) 0, (byte) progress), 100);
                mBass = progress;
				mPreviousEQSetting = 1;
				
			} else if (seekBar == mMidSeekBar.getSeekBar()) {
				
				if(mPreviousEQSetting == 2)
					mSendEQSettingHandler.removeCallbacksAndMessages(null);
				
				mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte) 7, (byte) progress), 100);
				mMid = progress;
				mPreviousEQSetting = 2;
				
			} else if (seekBar == mHighSeekBar.getSeekBar()) {
				
				if(mPreviousEQSetting == 3)
					mSendEQSettingHandler.removeCallbacksAndMessages(null);
				
				mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte) 8, (byte) progress), 100);
				mHigh = progress;
				mPreviousEQSetting = 3;
				
			} else if (seekBar == mVolumeSeekBar.getSeekBar()) {
				// A volume of 0 counts as muted, so dragging to zero lights the mute icon just as
				// the mute button does.
				mVolumeValue = progress;
				if (mVolumeValue > 0) {
					isMute = false;
				} else {
					isMute = true;
				}
				updateMuteUI();
				if (mAudioManager != null) {
					mVolumeSeekBar.setProgress(mVolumeValue);
				}
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					if (mDeviceWifiManager != null) {
						// Maps the bar's 0 to 100 range onto the device's 0 to 39. For example, 50
						// gives 19.5, which rounds to 20, and 100 gives 39.
						mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME", String.valueOf((int) Math.round(progress * 39.0 / 100.0)));
					}
				} else {
					if (mBluetoothUtilHelper != null) {
						mBluetoothUtilHelper.setDeviceVolume((int) Math.round(progress * 39.0 / 100.0));
					}
				}

			}
			updateResetBg();
            }
		}
	};

	private int mBass = 0;
	private int mMid = 0;
	private int mHigh = 0;
	
	/**
	 * 设置初始化音量大小
	 */
	private void initVolume() {
		mVolumeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		// The music data is read only to decide the DLNA renderer branch below. If the service is
		// missing or the remote call fails, it stays null and that branch is skipped.
		IJBLPulseMusicService service = ServiceUtil.getInstance(getActivity()).getService();

		if (service != null) {
			try {
				mMusicData = service.getMusicData();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		
		int max = 100;
		mVolumeSeekBar.setMax(max);
		mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		double localMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// For example, a stream maximum of 15 gives a rate of 0.15, so a stream volume of 9
		// becomes a bar value of 9 / 0.15 = 60.
		rate = localMax / max;
		if (isFirstLoad) {
			//初次加载的时候
			mVolumeValue = (int) Math.round(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / rate);

			isFirstLoad = false;
		}
		mVolumeSeekBar.setProgress(mVolumeValue);
		if (mVolumeValue == 0) {
			isMute = true;
		} else {
			isMute = false;
		}
		updateMuteUI();
		
		
		
		mDevice = NflcUtil.getSelectedDmrDevice();
		// Only when a renderer is selected, DMR mode is on and the music data reports isDms of 1
		// does the renderer get this fragment's receiver. The renderer is then given the bar
		// volume and a mute state of true at zero.
		if (mDevice != null && AppConfig.IS_DMR && mMusicData != null&&mMusicData.isDms==1) {
			mDevice.volumeEventReceiver = mNflcDmcRendererVolumeEventReceiver;
			//更新该设备的音量。
			mDevice.setVolume(mVolumeValue);
			
			mDevice.setMuteState(mVolumeValue<=0);
			
			mVolumeSeekBar.setProgress(mVolumeValue);
		}
		
		

	}
	
	

	/**
	 * 更新静音UI
	 */
	private void updateMuteUI() {
		if (isMute) {
			mMuteView.setBackgroundResource(R.drawable.authentics_mute_on);
		} else {
			mMuteView.setBackgroundResource(R.drawable.authentics_mute_off);
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		// With Wi-Fi, turning the tone off resets the bands to 5, locks them and sends
		// SET_MANUALS_EQ off, while turning it on only unlocks the bars. Bluetooth defers to
		// toneOff and toneOn.
		case R.id.tone_switch_imgView:
			if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
				if (isToneSwitchOn) {
					mBassSeekBar.setProgress(5);
					mMidSeekBar.setProgress(5);
					mHighSeekBar.setProgress(5);
					mBassSeekBar.setEnabled(false);
					mMidSeekBar.setEnabled(false);
					mHighSeekBar.setEnabled(false);
					mDeviceWifiManager.sendCommand("SET_MANUALS_EQ", "off");
				} else {
					mBassSeekBar.setEnabled(true);
					mMidSeekBar.setEnabled(true);
					mHighSeekBar.setEnabled(true);
				}
			} else {
				if (isToneSwitchOn) {
					toneOff();
				} else {
					toneOn();
				}
			}
			break;
			
		// Both links reset the bars to 5. Wi-Fi then sends SET_MANUALS_EQ off at once, while
		// Bluetooth posts code 10 with value 0 after 100 ms.
		case R.id.tone_restore:
			if(AppConfig.IS_CONNECTED_WAY_BY_WIFI){
				mBassSeekBar.setProgress(5);
				mMidSeekBar.setProgress(5);
				mHighSeekBar.setProgress(5);
				updateResetBg();
				mDeviceWifiManager.sendCommand("SET_MANUALS_EQ", "off");
			}else{
				mBassSeekBar.setProgress(5);
				mMidSeekBar.setProgress(5);
				mHighSeekBar.setProgress(5);
				updateResetBg();
				mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte) 10, (byte) 0), 100);
			}
			updateResetBg();
			
			break;

		default:
			break;
		}

	}

	/**
	 * 如果关闭tone
	 */
	private void toneOff() {
		mBassSeekBar.setProgress(5);
		mMidSeekBar.setProgress(5);
		mHighSeekBar.setProgress(5);
		mBassSeekBar.setEnabled(false);
		mMidSeekBar.setEnabled(false);
		mHighSeekBar.setEnabled(false);
		mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte) 10, (byte) 0), 100);
	}

	/**
	 * 如果打开tone
	 */
	private void toneOn() {
		mBassSeekBar.setEnabled(true);
		mMidSeekBar.setEnabled(true);
		mHighSeekBar.setEnabled(true);
		mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte) 10, (byte) 1), 100);
	}

	/**
	 * Every renderer callback is empty and getUIHandler returns null, so renderer volume and mute
	 * events never reach the bars.
	 */
	private nflcDmcRendererVolumeEventReceiver mNflcDmcRendererVolumeEventReceiver = new nflcDmcRendererVolumeEventReceiver() {

		@Override
		public Handler getUIHandler(){
			return null;
		}

		@Override
		public void rendererSetVolumeEvent() {
		}

		@Override
		public void rendererSetVolumeError(int arg0, String arg1) {
		}

		@Override
		public void rendererGetVolumeEvent(int volume) {
		}

		@Override
		public void rendererGetVolumeError(int arg0, String arg1) {
		}

		@Override
		public void rendererSetMuteStateEvent() {
		}

		@Override
		public void rendererSetMuteStateError(int arg0, String arg1) {
		}

		@Override
		public void rendererGetMuteStateEvent(boolean mute) {
		}

		@Override
		public void rendererGetMuteStateError(int arg0, String arg1) {
		}

		@Override
		public void rendererSetDBVolumeEvent() {
		}

		@Override
		public void rendererSetDBVolumeError(int arg0, String arg1) {
		}

		@Override
		public void rendererGetDBVolumeRangeEvent(int arg0, int arg1) {
		}

		@Override
		public void rendererGetDBVolumeRangeError(int arg0, String arg1) {
		}

		@Override
		public void rendererGetDBVolumeEvent(int arg0) {
		}

		@Override
		public void rendererGetDBVolumeError(int arg0, String arg1) {
		}
		
	};

	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Detaches the receiver only if the renderer still holds this fragment's instance, leaving
		// any receiver set by another screen in place.
		if (mDevice != null && mDevice.volumeEventReceiver == mNflcDmcRendererVolumeEventReceiver) {
			mDevice.volumeEventReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Leaves the flag set, so the next instance's drags are not sent until a mute click clears
		// it.
		AppConfig.EVENT_FROM_DEVICE = true;
		
	}

	@Override
	protected void handleWifiData(CommandStatus commandStatus) {

		if (commandStatus != null) {

			String name = commandStatus.name;
			String para = commandStatus.para;
			Log.e("tester", "----handleWifiData------>" + name + ",para=" + para);

			// A report missing either its name or its value is dropped before the flag is set, so
			// it changes nothing.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(para)) {
				return;
			}
			
			AppConfig.EVENT_FROM_DEVICE = true;

			if (commandStatus.name.equals("volume")) {
				mIsReceiverData[0] = true;
				mVolumeValue = Integer.parseInt(commandStatus.para);
				
				// Converts device 0 to 39 to bar 0 to 100 and truncates. For example, 20 gives
				// 51.28, which becomes 51, and 39 gives 100.
				mVolumeValue =(int)  (mVolumeValue*100.d/39);
				
				mVolumeSeekBar.setProgress(mVolumeValue);

			} else if (name.equalsIgnoreCase("bass_level")) {
				// One bass_level reply covers all three bands, so it marks all three as received.
				mIsReceiverData[1] = true;
				mIsReceiverData[2] = true;
				mIsReceiverData[3] = true;
					if (para.contains("off")) {
						mBassSeekBar.setProgress(5);
						mMidSeekBar.setProgress(5);
						mHighSeekBar.setProgress(5);
						mBassSeekBar.setEnabled(false);
						mMidSeekBar.setEnabled(false);
						mHighSeekBar.setEnabled(false);
					} else {
						// Takes the text after the '@', or the whole string if there is none, and
						// reads one digit per band. For example, "x@374" gives bass 3, mid 7 and
						// high 4. A short or non-digit field falls back to 10 through the catch.
						int index = para.indexOf("@");
						String str = para.substring(index + 1);
						try {
							mBass = Integer.parseInt(String.valueOf(str.substring(0, 1)));

						} catch (Exception e) {
							mBass = 10;
						}

						try {
							mMid = Integer.parseInt(String.valueOf(str.substring(1, 2)));

						} catch (Exception e) {
							mMid = 10;
						}
						
						try {
							mHigh = Integer.parseInt(String.valueOf(str.substring(2, 3)));
						} catch (Exception e) {
							mHigh = 10;
						}

						mBassSeekBar.setProgress(mBass);
						mMidSeekBar.setProgress(mMid);
						mHighSeekBar.setProgress(mHigh);
						mBassSeekBar.setEnabled(true);
						mMidSeekBar.setEnabled(true);
						mHighSeekBar.setEnabled(true);
					}
				
			}
			updateResetBg();
		}

	}

	@Override
	protected void handleBtData(Message msg) {

		// Set before any bar moves, so the listener ignores the resulting progress changes.
		AppConfig.EVENT_FROM_DEVICE = true;
		switch (msg.what) {
		// Message 2 carries the device volume (0 to 39) in arg1 and is scaled exactly like the
		// Wi-Fi report.
		case 2:// volume

			mIsReceiverData[0] = true;
			mVolumeValue = msg.arg1;
			
			mVolumeValue =(int) (mVolumeValue*100.d/39);
			
			mVolumeSeekBar.setProgress(mVolumeValue);
			break;
		// Message 13 carries the band code in arg1 (0, 7 or 8, as in the sends) and its 0 to 10
		// value in arg2. Other codes are ignored.
		case 13:// EQ setting
			int type = msg.arg1;
			int data = msg.arg2;
			if (type == 0) {// 0x00即BASS 0-10
				mIsReceiverData[1] = true;
				mBass = data;
				mBassSeekBar.setProgress(data);
			} else if (type == 7) {// 0x07即MID
				mIsReceiverData[2] = true;
				mMid = data;
				mMidSeekBar.setProgress(data);
			} else if (type == 8) {// 0x08即HIGH
				mIsReceiverData[3] = true;
				mHigh = data;
				mHighSeekBar.setProgress(data);
			}
			break;
		default:
			break;
		}
		updateResetBg();

	}

	@Override
	protected void sendCommandByWifi() {
		// Queries bass state first and then volume, 100 ms apart. Thread.sleep blocks whichever
		// thread calls this.
		mDeviceWifiManager.sendCommand("QUERY_STATUS_BASS_LEVEL");
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		mDeviceWifiManager.sendCommand("QUERY_STATUS_VOLUME");
	}

	@Override
	protected void sendCommandByBt() {
		// Queries bass, mid and high, then volume and mute, waiting 150 ms after each. The whole
		// call blocks for about 600 ms.
		mBluetoothUtilHelper.queryDeviceEQType((byte) 0);
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mBluetoothUtilHelper.queryDeviceEQType((byte) 7);
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mBluetoothUtilHelper.queryDeviceEQType((byte) 8);
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		mBluetoothUtilHelper.queryDeviceVolumeAndMute();
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initIsReceiverData() {
		// One flag per reply kind: 0 volume, 1 bass, 2 mid, 3 high. The report handlers set these.
		mIsReceiverData = new boolean[4];
	}
}
