/*
 * Shows a control screen with two vertical bars: a stereo widening bar (0 to 30) whose changes go
 * to the speaker over Bluetooth as four-byte room EQ packets, and a volume bar (0 to 100) scaled
 * onto the system music stream. The shared flag AppConfig.EVENT_FROM_DEVICE_SOUNDFLY decides
 * whether bar changes are sent: onCreate clears it, a device EQ report sets it, and onDestroy sets
 * it again. onResume hands mBtUIHandler to the Bluetooth helper and asks for the room EQ. That
 * handler sends the volume setup message to setAudioVolume and every other message to
 * handleBtData.
 */
package com.quavorio.jblmusicflow.device.control.soundfly;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VerticalClickSeekBar;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BTManager;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

import java.io.IOException;

public class SoundFlyControlActivity extends Activity
{
	/**
	 * Static, so only the first opening in the process reads the system volume, and later openings
	 * reuse the static mVolumeValue.
	 */
	private static boolean isFirstLoad = true;
	/**
	 * Stream steps per bar step, set in setAudioVolume; e.g. a stream maximum of 15 gives 15 / 100
	 * = 0.15.
	 */
	private double rate=0;
	public static int mVolumeValue = 0; // 静态值保持状态
	private VerticalClickSeekBar stereo_widening, mVolumeSeekBar;
	private BottomBar mBottomBar;
	public int mWideningValue = 0;
	private AudioManager mAudioManager; // 音量
	/**
	 * The what value that makes mBtUIHandler call setAudioVolume instead of handleBtData.
	 */
	private static int STATE_FOR_VOLUME_BAR = 1006;
	protected BluetoothUtilHelper mBluetoothUtilHelper; // 数据交互，接口方式
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Cleared so that bar moves made by the user are sent to the device or the stream.
		AppConfig.EVENT_FROM_DEVICE_SOUNDFLY = false;
		setContentView(R.layout.sound_fly_control_activity);
		initView();
		initParam();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in initParam, which runs from onCreate.
		unregisterReceiver(mBtReceiver);
		AppConfig.EVENT_FROM_DEVICE_SOUNDFLY = true;
	}

	private void initParam()
	{
		stereo_widening.setmMaxProgress(30);
		stereo_widening.setOnSeekBarChangeListener(seekBarChangeListener);
		mVolumeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		mBottomBar.setLogoDisplay();
		mBottomBar.setHelpDisplay();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(mBtReceiver, filter);
		mBottomBar.setOkBtnContent(getResources().getString(R.string.help_dialog_ok));// OK
		mBottomBar.setBackOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Volume setup runs one second later on the UI thread, and until then mAudioManager is
		// null.
		mBtUIHandler.sendEmptyMessageDelayed(STATE_FOR_VOLUME_BAR, 1000);
	}
	
	private void setAudioVolume()
	{
		int max = 100;
		mVolumeSeekBar.setMax(max);
		mAudioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
		double localMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		rate = localMax / max;
		if(isFirstLoad)
		{
			// Converts the stream volume to bar steps; e.g. volume 9 with rate 0.15 gives
			// round(60.0) = 60.
			mVolumeValue = (int)Math.round(  mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/rate  );
			isFirstLoad=false;
		}
		mVolumeSeekBar.setProgress(mVolumeValue);
	}

	private void initView()
	{
		stereo_widening = (VerticalClickSeekBar) findViewById(R.id.stereo_widening_seekbar);
		mVolumeSeekBar = (VerticalClickSeekBar) findViewById(R.id.soundfly_volume_seekbar);
		mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);
		TextView device_name_tv = (TextView)findViewById(R.id.device_name_tv);
		Typeface mTracktypeface_bd = TypefaceUtil.getTypeface(this, "OpenSans-Bold.ttf");
		device_name_tv.setTypeface(mTracktypeface_bd);
	}
	
	@Override
	protected void onResume() {	    
	   super.onResume();
	   // The helper is given the UI handler, so its messages reach handleBtData on the UI thread.
	   mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mBtUIHandler); // 显示UI的UI线程
	   mBluetoothUtilHelper.init();
	   
       try {
        // Blocks the UI thread for 50 ms between init and the room EQ query.
        Thread.sleep(50);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
	   
       mBluetoothUtilHelper.queryRoomEQ();//查询room eq
	}
	
	private void handleBtData(Message msg)
	{
		switch (msg.what)
		{
			case 7:
				// The device reports widening on the reverse scale, and updataUI flips it back for
				// the bar.
				mWideningValue = msg.arg2;//位置为30~0
				updataUI();
				break;
			case 13:
				int eq_type = msg.arg1;
				int eq_index = msg.arg2;
				// Set before setProgress so the listener does not send this value back, and
				// nothing in this class clears it before the next onCreate.
				AppConfig.EVENT_FROM_DEVICE_SOUNDFLY = true;//仅供seekbar ,防止死循环
				switch (eq_type)
				{
				case 0:
					stereo_widening.setProgress(eq_index);//0~30
					break;
				}
				break;
		}
	}
	
	private void updataUI()
	{
		// Flips the device scale; e.g. a reported 10 puts the bar at 20.
		stereo_widening.setProgress(30-mWideningValue);
	}
	
	/**
	 * Builds a four-byte packet: type 0x07, then 3, then a flag that is 1 unless postion is 0,
	 * then the first entry of BluetoothUtils.getByte(postion). A failed send is dropped without
	 * any report.
	 */
	private void sendRoomEq(int postion)
	{
		 int[] intByte = BluetoothUtils.getByte(postion);
		 byte[] va = new byte[4];
		 va[0] = (byte) 0x07;// EQ_ROOM,TYPE编号
		 va[1] = (byte) 3;
		 va[2] = (byte) 1;		 
		 if(postion == 0){
		   va[2] = (byte) 0; // 为0时,第三字节赋值为0
		 } 		   
		 va[3] = (byte) intByte[0];
		  try {
			BluetoothUtils.sendEQData(va);
		} catch (IOException e) {
		}	
	}
	
	private Handler mSendEQSettingHandler = new Handler();
	/**
	 * Holds a type byte and a data byte until run() passes them to setEQSetting, e.g. when posted
	 * to mSendEQSettingHandler.
	 */
	private class SendEQSettingRunnable implements Runnable
	{
		private byte mType = 0;
		private byte mData = 0;

		public SendEQSettingRunnable(byte type, byte data)
		{
			mType = type;
			mData = data;
		}

		@Override
		public void run()
		{
			mBluetoothUtilHelper.setEQSetting(mType, mData);
		}
	}

	private Handler mBtUIHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == STATE_FOR_VOLUME_BAR)
				  setAudioVolume();
			else
			  handleBtData(msg);
		}
	};
	
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			
			int progress = seekBar.getProgress();
			Log.e("ryan", "------onStopTrackingTouch----progress="+progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Skips every change while the flag is set, so values set from a device report are not
			// sent back.
			if (!AppConfig.EVENT_FROM_DEVICE_SOUNDFLY)
			{
				if (seekBar == stereo_widening.getSeekBar()) 
				{
					Log.e("ryan", "----------mBassSeekBar--->progress="+progress); 
					mWideningValue = progress;
					// The bar is the inverse of the device position; e.g. bar 30 sends position 0
					// with flag byte 0.
					sendRoomEq(30-progress);
					stereo_widening.setProgress(progress);
				} 
				
				else if (seekBar == mVolumeSeekBar.getSeekBar()) 
				{
					Log.e("ryan", "----------mVolumeSeekBar--->progress="+progress);
					mVolumeValue=progress;
					// The audio manager comes with the bar's set-up, one second after opening.
					if (mAudioManager != null)
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)Math.round( progress* rate  ), 0);//通道，音量
					mVolumeSeekBar.setProgress(progress);
				}
			}
		}
	};

	
	/**
	 * 蓝牙连接断开时弹出提示
	 */
	private BroadcastReceiver mBtReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) // wifi连接
				return;
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (!BTManager.getInstance(context).isA2DPConnected(device)
			    && !BTManager.getInstance(context).isHeadsetConnected(device))
			{
				ErrorUtil.showHeartStopDialog(SoundFlyControlActivity.this,
				    R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
			}
		}
	};
}
