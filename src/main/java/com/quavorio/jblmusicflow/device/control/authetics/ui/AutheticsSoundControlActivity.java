/*
 * Lets the user view and change the bass, mid and high tone levels and the volume of a speaker,
 * which is reached over Wi-Fi or Bluetooth through helpers inherited from SendCommandUtilActivity.
 * Seek bar moves go through one shared listener: tone changes are sent after a 100 ms delay on a
 * Handler, and volume is sent at once after scaling 0–100 down to 0–39. Device replies arrive in
 * handleWifiData and handleBtData and move the bars. Those handlers first set the static
 * AppConfig.EVENT_FROM_DEVICE flag to true, and the listener sends nothing while that flag is
 * true, so replies are not echoed back to the device. The mute button sets the flag to false
 * before it changes the volume bar.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VerticalClickSeekBar;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmcRendererVolumeEventReceiver;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

public class AutheticsSoundControlActivity extends SendCommandUtilActivity
		implements OnClickListener {

	/**
	 * Tracks whether the volume is at zero. The volume listener and the mute button keep it
	 * current, and updateMuteUI reads it to pick the mute icon.
	 */
	private boolean isMute = false;
	private TextView mDeviceNameTv;
	private VerticalClickSeekBar mBassSeekBar;
	private VerticalClickSeekBar mMidSeekBar;
	private VerticalClickSeekBar mHighSeekBar;
	private VerticalClickSeekBar mVolumeSeekBar;
	private ImageView mMuteView;
	private BottomBar mBottomBar;

	private Button mButtonRestore = null;

	/**
	 * This default is replaced by the "device_name" extra whenever an intent is present.
	 */
	private String mDeviceName = "Authentics L16";
	
	/**
	 * Volume on a 0–100 scale. Because it is static, it outlives this activity instance and is
	 * reused when the screen is opened again.
	 */
	public static int mVolumeValue = 48;
	
	/**
	 * Volume saved when mute is turned on, so that turning mute off can restore it.
	 */
	private static int mLastVolumeValue=0;
	
	/**
	 * Lets initVolume read the system music volume only once per process. Later openings reuse the
	 * stored mVolumeValue.
	 */
	private static boolean isFirstLoad =true;
	
	private AudioManager mAudioManager;
	
	private JBLPulseMusicData mMusicData=null;
	private  nflcDevice mDevice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.authetics_sound_control_activity);
		
		if(getIntent()!=null){
			mDeviceName=getIntent().getStringExtra("device_name");
		}		
		
		initView();
		initParam();

	}
	
	/**
	 * The restore button shows the plain image only when all three tone bars sit at the midpoint 5
	 * of their 0–10 range, and the orange image otherwise.
	 */
	private void updateResetBg() {
		if(mBassSeekBar.getProgress()==5&&mMidSeekBar.getProgress()==5&&mHighSeekBar.getProgress()==5){
			mButtonRestore.setBackgroundResource(R.drawable.tone_restore);
		}else{
			mButtonRestore.setBackgroundResource(R.drawable.tone_restore_orange);
		}
	}

	private void initView() {
		mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);

		mBassSeekBar = (VerticalClickSeekBar) findViewById(R.id.bass_seekbar);

		mMidSeekBar = (VerticalClickSeekBar) findViewById(R.id.mid_seekbar);

		mHighSeekBar = (VerticalClickSeekBar) findViewById(R.id.high_seekbar);

		mVolumeSeekBar = (VerticalClickSeekBar) findViewById(R.id.volume_seekbar);

		mMuteView = (ImageView) findViewById(R.id.authentics_sound_mute);

		mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);
		mBottomBar.getEQView().setVisibility(View.GONE);
		
		mButtonRestore = (Button) findViewById(R.id.tone_restore);

	}

	/**
	 * EVENT_FROM_DEVICE is set to true before the three tone bars are centred, so those
	 * setProgress calls only update the display and send no commands to the device.
	 */
	private void initParam() {

		Typeface regularTypeface = TypefaceUtil.getTypeface(this, "OpenSans-Regular.ttf");
		mDeviceNameTv.setTypeface(regularTypeface);
		mDeviceNameTv.setText(mDeviceName);

		loadL8OrL16Data();

		mButtonRestore.setOnClickListener(this);
		
		mBassSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		mMidSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		mHighSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		initVolume();

		AppConfig.EVENT_FROM_DEVICE = true;

		// The 0–10 range is set before the midpoint progress of 5, so the value falls inside the
		// range of each bar.
		mBassSeekBar.setMax(10);
		mMidSeekBar.setMax(10);
		mHighSeekBar.setMax(10);
		
		mBassSeekBar.setProgress(5);
		mMidSeekBar.setProgress(5);
		mHighSeekBar.setProgress(5);
		
		updateResetBg();
		
		mMuteView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Clearing the flag makes the setProgress below count as a user change, so the
				// listener sends the new volume to the device.
				AppConfig.EVENT_FROM_DEVICE = false;
				
				if (isMute) {
					isMute = false;
					mVolumeSeekBar.setProgress(mLastVolumeValue);
				} else {
					isMute = true;
					// The volume is saved before it is zeroed. Zeroing calls the listener, which
					// sets mVolumeValue to 0 and mute to true.
					mLastVolumeValue=mVolumeValue;
					mVolumeSeekBar.setProgress(0);
				}

			}
		});

		mBottomBar.setLogoDisplay();

		mBottomBar.setBackOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setNotFromStartActivity(false);
				AutheticsSoundControlActivity.this.finish();
			}
		});

		mBottomBar.setEqOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean isclick = true;
				if (isclick) {
					startActivity(new Intent(AutheticsSoundControlActivity.this,
							AutheticsVolumeControlActivity.class));
				} else {
					BDSEQPadView view = new BDSEQPadView(AutheticsSoundControlActivity.this);
					mBottomBar.showEq(v, view, 0, -10, 324, 474);
				}

			}
		});
	}

	/**
	 * Picks the background image from the device name. Any name containing "l16" in any case gets
	 * the L16 image, and every other name gets the L8 image.
	 */
	private void loadL8OrL16Data() {
		View v = findViewById(R.id.authentics_bg);
		if (mDeviceName.toLowerCase().contains("l16")) {
			v.setBackgroundResource(R.drawable.authetics_l16_image);
		} else {
			v.setBackgroundResource(R.drawable.authetics_l8_image);
		}

	}
	
	/**
	 * Sets up the 0–100 volume bar against the system music stream. It also reads the music data
	 * from the service; a RemoteException there is only printed, and mMusicData stays null.
	 */
	private void initVolume()
	{
		mVolumeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		IJBLPulseMusicService sService = ServiceUtil.getInstance(AutheticsSoundControlActivity.this).getService();		
		if (sService != null)
		{
			try
			{
				mMusicData=sService.getMusicData();
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}	
		mVolumeSeekBar.setMax(100);
		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);	
		
		double localMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// rate is the number of system volume steps per percent. For example, a stream maximum of
		// 15 gives 0.15, so a system volume of 9 becomes round(9 / 0.15) = 60.
		rate =  localMax / 100;
		
		if(isFirstLoad)
		{
			mVolumeValue = (int)Math.round(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/rate);	
			isFirstLoad = false;
		}
		
		mVolumeSeekBar.setProgress(mVolumeValue);
		if(mVolumeValue == 0){
			isMute = true;
		}
		updateMuteUI();
		
		 mDevice = NflcUtil.getSelectedDmrDevice();
		 // The renderer path runs only when there is a selected device, IS_DMR is true, and the
		 // service music data has isDms equal to 1. It then registers this screen's volume
		 // receiver and pushes the current volume, with mute on when the volume is 0 or less.
		 if ((null != mDevice) && AppConfig.IS_DMR == true && mMusicData!=null && mMusicData.isDms == 1 )
	      {   
	          mDevice.volumeEventReceiver = mNflcDmcRendererVolumeEventReceiver;   
	          mDevice.setVolume(mVolumeValue);
	          mDevice.setMuteState(mVolumeValue <= 0?true:false);
	          mVolumeSeekBar.setProgress(mVolumeValue);
	          
	      }
	}
	
	private void updateMuteUI() {
		if (isMute) {
			mMuteView.setBackgroundResource(R.drawable.authentics_mute_on);
		} else {
			mMuteView.setBackgroundResource(R.drawable.authentics_mute_off);
		}
	}
	
	/**
	 * Expects the text to contain "||" with the on/off word before it, and "@" followed by one
	 * character each for bass, mid and high. For example, "on||x@573" gives bass 5, mid 7 and high
	 * 3. A first character of ':' gives bass 10, and any other non-digit gives 0. A mid or high
	 * character that is missing or not a digit leaves 10. Without "||", substring(0, -1) throws.
	 */
	private void parseBass(String bass) {

		
		int index1=bass.indexOf("||");
		int index2=bass.indexOf("@");
		String onOff=bass.substring(0, index1).toLowerCase();
		String bassMidHigh=bass.substring(index2+1);
		System.out.println(onOff);
		System.err.println(bassMidHigh);
		
		int bassVal=0;
		try {
			bassVal=Integer.parseInt(bassMidHigh.charAt(0)+"");
		} catch (Exception e) {
			if(bassMidHigh.startsWith(":")){
				bassVal=10;
			}
			
		}
		int midVal=10;
		try {
			midVal=Integer.parseInt(bassMidHigh.charAt(1)+"");
		} catch (Exception e) {
		}
		int highVal=10;
		try {
			highVal=Integer.parseInt(bassMidHigh.charAt(2)+"");
		} catch (Exception e) {
		}
		Log.e("dev", "---------mBassSeekBar------>"+bassVal+",midVal="+midVal+",highVal="+highVal);
		mBassSeekBar.setProgress(bassVal);
		mMidSeekBar.setProgress(midVal);
		mHighSeekBar.setProgress(highVal);
	}

	/**
	 * Removes the volume receiver only if it is still this screen's receiver. Resetting the flag
	 * leaves later screens in device-event mode.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDevice != null && mDevice.volumeEventReceiver == mNflcDmcRendererVolumeEventReceiver) {
			mDevice.volumeEventReceiver = null;
		}
		AppConfig.EVENT_FROM_DEVICE = true;
	}

	/**
	 * Restore puts all three bands back to 5. Over Wi-Fi it sends SET_MANUALS_EQ off. Otherwise it
	 * posts an EQ setting of type 10 with value 0 after 100 ms. When EVENT_FROM_DEVICE is false,
	 * the setProgress calls also pass through the listener and queue sends for each band.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.switch_imgView:		
			boolean isSmartSurround = AppConfig.IS_CONNECTED_WAY_BY_WIFI;
			break;
		case R.id.tone_restore:	
			if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
				mBassSeekBar.setProgress(5);
				mMidSeekBar.setProgress(5);
				mHighSeekBar.setProgress(5);
				updateResetBg();
				mDeviceWifiManager.sendCommand("SET_MANUALS_EQ", "off");
			} else {
				mBassSeekBar.setProgress(5);
				mMidSeekBar.setProgress(5);
				mHighSeekBar.setProgress(5);
				updateResetBg();
				mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte)10,(byte)0),100);
			}
			updateResetBg();
			break;
		default:
			break;
		}
	}

	/**
	 * Ratio of the system music maximum to 100, set in initVolume.
	 */
	double rate;

	/**
	 * One listener serves all four bars. It finds the bar by comparing the incoming SeekBar with
	 * the inner bar that each VerticalClickSeekBar returns from getSeekBar().
	 */
	private OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			// While the flag is true (device replies and setup), moves are display-only. Nothing
			// is sent, and the restore button image is not refreshed here.
			if(!AppConfig.EVENT_FROM_DEVICE){
	
				System.out.println("skykkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkk"+fromUser+",progress="+progress);			
				
				if (seekBar == mBassSeekBar.getSeekBar()) {

					// If the last queued change was to the same band, every pending callback on
					// the handler is cleared, so a fast drag from 3 to 4 to 5 sends only 5, 100 ms
					// after the last move. Types 0, 7 and 8 stand for bass, mid and high here, in
					// handleBtData and in SendEQSettingRunnable.
					if (mPreviousEQSetting == 1) {
						mSendEQSettingHandler.removeCallbacksAndMessages(null);
					}
					mBass = progress;
					mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable(
							(byte) 0, (byte) progress),
							100);
					mPreviousEQSetting = 1;
				} else if (seekBar == mMidSeekBar.getSeekBar()) {
					if (mPreviousEQSetting == 2) {
						mSendEQSettingHandler.removeCallbacksAndMessages(null);
					}
					mMid = progress;
					mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable(
							(byte) 7, (byte) progress),
							100);
					mPreviousEQSetting = 2;
				} else if (seekBar == mHighSeekBar.getSeekBar()) {
					if (mPreviousEQSetting == 3) {
						mSendEQSettingHandler.removeCallbacksAndMessages(null);
					}
					mHigh = progress;
					mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable(
							(byte) 8, (byte) progress),
							100);
					mPreviousEQSetting = 3;
				}
				else if (seekBar == mVolumeSeekBar.getSeekBar()) {	
					mVolumeValue = progress;
					if (mVolumeValue > 0) {
						isMute = false;
					} else {
						isMute = true;
					}
					updateMuteUI();
					
					if(mAudioManager!=null){
							mVolumeSeekBar.setProgress(mVolumeValue);
						}

					// The device volume runs from 0 to 39. For example, progress 50 gives 50 × 39
					// / 100 = 19.5, which Math.round makes 20.
					if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
						if (mDeviceWifiManager != null) {
							mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME",
									(int)Math.round(progress * 39.0 / 100.0) + "");						
						}
					} else {
						if (mBluetoothUtilHelper != null) {
								mBluetoothUtilHelper
									.setDeviceVolume((int)Math.round(progress* 39.0 / 100.0));
						}
					}
				}

				updateResetBg();
			}			
		}
	};

	/**
	 * The flag is set before any bar is moved, so the moves do not send commands back. A volume
	 * reply is scaled to 0–100 by truncation: 20 becomes (int)(2000 / 39) = 51, and sending 51
	 * rounds back to 20. A volume para that is not a number makes parseInt throw.
	 */
	@Override
	protected void handleWifiData(CommandStatus commandStatus) {

		if (commandStatus != null) {
			AppConfig.EVENT_FROM_DEVICE = true;
			if (commandStatus.name.equals("bass_level")) {
				mIsReceiverData[1] = true;
				mIsReceiverData[2] = true;
				mIsReceiverData[3] = true;
				
				parseBass(commandStatus.para);
			} else if (commandStatus.name.equals("volume")) {
				mIsReceiverData[0] = true;
				int value = Integer.parseInt(commandStatus.para);
				mVolumeValue = (int) (value * 100d / 39d);
				mVolumeSeekBar.setProgress(mVolumeValue);
			}

		}
		updateResetBg();
	}

	/**
	 * what 2 carries a 0–39 volume in arg1. what 13 carries an EQ report, with the band type in
	 * arg1 (0, 7 or 8) and the level in arg2.
	 */
	@Override
	protected void handleBtData(Message msg) {
		switch (msg.what) {
		case 2:
			AppConfig.EVENT_FROM_DEVICE = true;
			mIsReceiverData[0] = true;
			mVolumeValue = msg.arg1;
			 int value = msg.arg1;
			 mVolumeValue = (int)(value * 100d / 39d);
			mVolumeSeekBar.setProgress(mVolumeValue);
			break;
		case 13:

			int type = msg.arg1;
			int lValue = msg.arg2;

			AppConfig.EVENT_FROM_DEVICE = true;

			if (type == 0) {
				mIsReceiverData[1] = true;
				mBass = lValue;
				mBassSeekBar.setProgress(lValue);
			} else if (type == 7) {
				mIsReceiverData[2] = true;
				mMid = lValue;
				mMidSeekBar.setProgress(lValue);
			} else if (type == 8) {
				mIsReceiverData[3] = true;
				mHigh = lValue;
				mHighSeekBar.setProgress(lValue);
			}
			break;
		default:
			break;
		}
		updateResetBg();
	}

	/**
	 * Asks for the tone levels and then the volume, with a 150 ms pause between them that blocks
	 * the calling thread.
	 */
	@Override
	protected void sendCommandByWifi() {
		mDeviceWifiManager.sendCommand("QUERY_STATUS_BASS_LEVEL");
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mDeviceWifiManager.sendCommand("QUERY_STATUS_VOLUME");
	}

	/**
	 * Queries bass, mid and high and then volume and mute, sleeping 150 ms after each query, so
	 * the calling thread blocks for about 600 ms.
	 */
	@Override
	protected void sendCommandByBt() {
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
		mBluetoothUtilHelper
				.queryDeviceEQType((byte) 8);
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

	/**
	 * Four flags, one per value the device reports: index 0 is volume and indexes 1 to 3 are bass,
	 * mid and high, as the reply handlers set them.
	 */
	@Override
	protected void initIsReceiverData() {
		mIsReceiverData = new boolean[4];
	}

	/**
	 * Over Wi-Fi, types 0, 7 and 8 map to the bass, mid and high commands, and any other type
	 * sends nothing. Over Bluetooth, the type and value are passed on unchanged.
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
			if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
				if (mType == 0) {
					mDeviceWifiManager.sendCommand("SET_BASS_LEVEL", mData+"");
				} else if (mType == 7) {
					mDeviceWifiManager.sendCommand("SET_MID_LEVEL", mData+"");
				} else if (mType == 8) {
					mDeviceWifiManager.sendCommand("SET_High_LEVEL", mData+"");
				}
			} else {
				mBluetoothUtilHelper.setEQSetting(mType, mData);
			}
		}
	}
	
	/**
	 * 定时延迟发送均衡器数据
	 */
	private int mPreviousEQSetting = 0;
	/**
	 * Last tone levels sent by the listener or reported over Bluetooth, each on the 0–10 scale.
	 */
	private int mBass;
	private int mMid;
	private int mHigh;
	/**
	 * Created while the activity is built, so the queued EQ runnables run on that thread's looper.
	 */
	private Handler mSendEQSettingHandler = new Handler();
	
	//接收音量变更通知
	private nflcDmcRendererVolumeEventReceiver mNflcDmcRendererVolumeEventReceiver = new nflcDmcRendererVolumeEventReceiver(){
		

		// Every callback in this receiver is empty, so renderer volume and mute reports do not
		// change this screen.
		@Override
		public void rendererSetVolumeEvent() {
		}

		@Override
		public void rendererSetVolumeError(int retcode, String reason) {
			
		}

		@Override
		public void rendererSetMuteStateEvent() {
			
		}

		@Override
		public void rendererSetMuteStateError(int retcode, String reason) {
			
		}

		@Override
		public void rendererSetDBVolumeEvent() {
			
		}

		@Override
		public void rendererSetDBVolumeError(int retcode, String reason) {
			
		}

		@Override
		public void rendererGetVolumeEvent(final int volume) {
			
		}

		@Override
		public void rendererGetVolumeError(int retcode, String reason) {
			
		}
		
		@Override
		public void rendererGetMuteStateEvent(final boolean mute) {
		}

		@Override
		public void rendererGetMuteStateError(int retcode, String reason) {
			
		}

		@Override
		public void rendererGetDBVolumeRangeEvent(final int min, final int max) {
		}

		@Override
		public void rendererGetDBVolumeRangeError(int retcode, String reason) {
			
		}

		@Override
		public void rendererGetDBVolumeEvent(final int volume) {
		}

		@Override
		public void rendererGetDBVolumeError(int retcode, String reason) {
			
		}

		@Override
		public Handler getUIHandler() {
			return null;
		}
	};
}
