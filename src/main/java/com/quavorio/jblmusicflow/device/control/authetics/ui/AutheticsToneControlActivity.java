/*
 * Lets the user view and change a speaker's bass, mid and high tone levels (each 0 to 10) and turn
 * manual tone control on or off, over Wi-Fi or Bluetooth as chosen by
 * AppConfig.IS_CONNECTED_WAY_BY_WIFI. On creation it reads the current levels from the device.
 * Over Wi-Fi this is one status query whose reply reaches mHandler and is parsed by parseBass;
 * over Bluetooth it is three per-band queries whose replies reach mUIHandler. Slider moves go
 * through seekBarChangeListener, which debounces them onto mSendEQSettingHandler as
 * SendEQSettingRunnable tasks, and the static fromDevice flag decides whether they are sent at
 * all.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VerticalClickSeekBar;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

public class AutheticsToneControlActivity extends Activity implements View.OnClickListener{

	private TextView mDeviceNameTv;
	private ImageView mSwitchImgView;
	private VerticalClickSeekBar mBassSeekBar;
	private VerticalClickSeekBar mMidSeekBar;
	private VerticalClickSeekBar mHighSeekBar;
	private BottomBar mBottomBar;
	private Button mButtonRestore = null;
	
	/**
	 * Mirrors the switch icon; only switchOn and switchOff write it, and onClick reads it to
	 * decide which way to toggle.
	 */
	private boolean isSwitchOn = false;
	/**
	 * Index 0 is shown when the switch is on, index 1 when it is off.
	 */
	private int[] mSwitchStatusBmpId = new int[] {R.drawable.switch_on, R.drawable.switch_off };
	/**
	 * Replaced in onCreate by the "device_name" intent extra whenever an intent is present, and
	 * later over Wi-Fi by a "device_name" status from the device.
	 */
	private String mDeviceName = "Authentics L16";
	
	private DeviceWifiManager mDeviceWifiManager;
	private BluetoothUtilHelper mBluetoothUtilHelper;
	/**
	 * Receives Wi-Fi events from DeviceWifiManager. RECEIVE_COMMAND_STATUS carries a CommandStatus
	 * in msg.obj; the other handled codes show a connection dialog with different texts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// status reported by the device
			case DeviceHelper.RECEIVE_COMMAND_STATUS:
				CommandStatus commandStatus = (CommandStatus) msg.obj;
				handleCommandState(commandStatus);
				break;
			case DeviceHelper.DEVICE_DISCONNECTED:
				// heart beat stop dialog
				ErrorUtil.showHeartStopDialog(AutheticsToneControlActivity.this,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				break;
			case 51:
				ErrorUtil.showHeartStopDialog(AutheticsToneControlActivity.this,
						R.string.cannot_connect_device_title,
						R.string.cannot_connect_device_message);
				break;
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				ErrorUtil.showHeartStopDialog(AutheticsToneControlActivity.this,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);

			default:
				break;
			}
		};
	};
	/**
	 * Last known level per band, updated from slider moves and from Bluetooth reports.
	 */
	private int mHigh = 0;
	private int mMid = 0;
	private int mBass = 0;
	
	@Override
	protected void onResume() {
		super.onResume();
		// The managers are singletons, so the handler is attached again on each resume to route
		// replies back here. The flag must have the same value as in onCreate, which created only
		// the manager for its branch.
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI)
			mDeviceWifiManager.setUIHandler(mHandler);
		else
			mBluetoothUtilHelper.setUIHandler(mUIHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.authetics_tone_control_activity);
		if (getIntent() != null) {
			mDeviceName = getIntent().getStringExtra("device_name");
		}
		initView();
		initParam();
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager = DeviceWifiManager.getInstance(this);
			mDeviceWifiManager.setUIHandler(mHandler);
			queryStatus();
		} else {
			mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
			mBluetoothUtilHelper.init();
			// Bluetooth reads one band per query: 0 is bass, 7 is mid and 8 is high, the types
			// that mUIHandler maps to each slider. The delayed post and the sleeps space the
			// queries about 150 ms apart.
			mBluetoothUtilHelper.queryDeviceEQType((byte) 0);
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				
				@Override
				public void run() {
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
				}
			}, 150);
		}
	}

	private void initView() {
		mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);
		mSwitchImgView = (ImageView) findViewById(R.id.switch_imgView);
		mBassSeekBar = (VerticalClickSeekBar) findViewById(R.id.bass_seekbar);
		mMidSeekBar = (VerticalClickSeekBar) findViewById(R.id.mid_seekbar);
		mHighSeekBar = (VerticalClickSeekBar) findViewById(R.id.high_seekbar);
		mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);
		mButtonRestore = (Button)findViewById(R.id.tone_restore);
	}

	private void initParam() {
		Typeface mTypeFace = TypefaceUtil.getTypeface(this,"OpenSans-Regular.ttf");
		mDeviceNameTv.setTypeface(mTypeFace);
		mDeviceNameTv.setText(mDeviceName);
		switchOn();
		mSwitchImgView.setOnClickListener(this);
		mButtonRestore.setOnClickListener(this);
		mBassSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		mMidSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		mHighSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		// Levels run from 0 to 10, with 5 as the middle value that toneOff and restore return to.
		mBassSeekBar.setMax(10);
		mMidSeekBar.setMax(10);
		mHighSeekBar.setMax(10);
		mBassSeekBar.setProgress(5);
		mMidSeekBar.setProgress(5);
		mHighSeekBar.setProgress(5);
		
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("JBL Authentics");
		mBottomBar.setSettingDisplay();
		mBottomBar.setBackDisplay();
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBottomBar.setEqOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isclick = true;
				if(isclick){
					startActivity(new Intent(AutheticsToneControlActivity.this,AutheticsVolumeControlActivity.class));
					return;
				}
				BDSEQPadView eqView = new BDSEQPadView(AutheticsToneControlActivity.this);
				mBottomBar.showEq(v, eqView, 0, -10, 324, 474);
			}
		});
	}

	private void queryStatus() {
		// The reply comes back through mHandler as a CommandStatus named "bass_level", which
		// handleCommandState passes to parseBass.
		mDeviceWifiManager.sendCommand("QUERY_STATUS_BASS_LEVEL");
	}

	/**
	 * Static, so it is shared by every instance of this activity and outlives it. While it is
	 * true, onProgressChanged sends nothing; mUIHandler and onDestroy set it to true.
	 */
	public static boolean fromDevice = true;
	
	private void handleCommandState(CommandStatus commandStatus) {
		if (commandStatus == null)
			return;

		// Status names other than these two are ignored.
		if (commandStatus.name.equals("bass_level")) {
			parseBass(commandStatus.para);
		} else if (commandStatus.name.equals("device_name")) {
			mDeviceName = commandStatus.para;
			mDeviceNameTv.setText(mDeviceName);
		}
	}

	/**
	 * Expects the form "<on|off>||...@<bass><mid><high>", with one character per band. For
	 * example, "ON||x@573" gives on, bass 5, mid 7 and high 3. The string must contain "||"; the
	 * part before it is compared case-insensitively, and anything but "on" means off.
	 */
	private void parseBass(String bass) {
		int index1 = bass.indexOf("||");
		int index2 = bass.indexOf("@");
		String onOff = bass.substring(0, index1).toLowerCase();
		boolean isOn = onOff.equals("on") ? true : false;
		String bassMidHigh = bass.substring(index2 + 1);
		System.out.println(onOff);
		System.err.println(bassMidHigh);
		
		int bassVal = 0;
		try {
			// A non-digit bass character gives 10 if it is ':' and otherwise leaves 0, so "@:55"
			// sets bass to 10. Mid and high instead keep 10 when their character is not a digit or
			// is missing.
			bassVal = Integer.parseInt(String.valueOf(bassMidHigh.charAt(0)));
		} catch (Exception e) {
			if (bassMidHigh.startsWith(":")){
				bassVal = 10;
			}
		}
		
		int midVal = 10;
		try {
			midVal = Integer.parseInt(String.valueOf(bassMidHigh.charAt(1)));
		} catch (Exception e) {
			
		}
		
		int highVal = 10;
		try {
			highVal = Integer.parseInt(String.valueOf(bassMidHigh.charAt(2)));
		} catch (Exception e) {
			
		}
		// These calls trigger onProgressChanged, which sends the values back to the device only
		// when fromDevice is false.
		mBassSeekBar.setProgress(bassVal);
		mMidSeekBar.setProgress(midVal);
		mHighSeekBar.setProgress(highVal);

		if(isOn)
		{
		    switchOn();
		}
		else
		{
		    switchOff();
		}
	}
	
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromDevice)
				return;
			
			System.out.println("skykkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkk" + fromUser + ",progress=" + progress);
			// The listener receives the inner SeekBar, so it is compared with each wrapper's
			// getSeekBar() rather than with the wrapper itself.
			if (seekBar == mBassSeekBar.getSeekBar() ) {
				// If the same band was the last one moved, every pending task on
				// mSendEQSettingHandler is dropped, so only the newest value goes out 100 ms
				// later. Dragging bass 5 to 6 to 7 within 100 ms sends only 7. Moving bass and
				// then mid cancels nothing, so both values are sent.
				if (mPreviousEQSetting == 1)
					mSendEQSettingHandler.removeCallbacksAndMessages(null);
				mBass = progress;
				mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte) 0, (byte) progress), 100L);
				// 1, 2 and 3 mark bass, mid or high as the last band moved; 0 means none has been
				// moved yet.
				mPreviousEQSetting = 1;
			} else if (seekBar == mMidSeekBar.getSeekBar()) {
				if (mPreviousEQSetting == 2)
					mSendEQSettingHandler.removeCallbacksAndMessages(null);
				mMid = progress;
				mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte) 7, (byte) progress), 100L);
				mPreviousEQSetting = 2;
			} else if (seekBar == mHighSeekBar.getSeekBar()) {
				if (mPreviousEQSetting == 3)
					mSendEQSettingHandler.removeCallbacksAndMessages(null);
				mHigh = progress;
				mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte) 8, (byte) progress), 100L);
				mPreviousEQSetting = 3;
			}
			
		}
	};
	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// EQ value reported by the device over Bluetooth
			case 13:
				// arg1 is the band type (0 bass, 7 mid, 8 high, 10 switch) and arg2 is its value.
				int type = msg.arg1;
				int value = msg.arg2;
				if (type == 0) {
					// Setting fromDevice before setProgress keeps the listener from sending the
					// reported value back to the device.
					fromDevice = true;
					mBass = value;
					mBassSeekBar.setProgress(value);
				} else if (type == 7) {
					fromDevice = true;
					mMid = value;
					mMidSeekBar.setProgress(value);
				} else if (type == 8) {
					fromDevice = true;
					mHigh = value;
					mHighSeekBar.setProgress(value);
				} else if (type == 10) {
					// Only the values 0 and 1 change the switch; any other value leaves it as it
					// is.
					if(value == 0x00) {
						switchOff();
					} else if(value == 0x01) {
						switchOn();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * Bluetooth off path: resets every band to the middle value 5, disables the sliders and sends
	 * type 10 with value 0 after 100 ms.
	 */
	private void toneOff() {
		mBassSeekBar.setProgress(5);
		mMidSeekBar.setProgress(5);
		mHighSeekBar.setProgress(5);
		mBassSeekBar.setEnabled(false);
		mMidSeekBar.setEnabled(false);
		mHighSeekBar.setEnabled(false);
		switchOff();
		mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte) 10, (byte) 0), 100L);
	}
	
	private void toneOn() {
		mBassSeekBar.setEnabled(true);
		mMidSeekBar.setEnabled(true);
		mHighSeekBar.setEnabled(true);
		switchOn();
		// The on command (type 10, value 1) goes out about 250 ms later: 150 ms on this handler
		// plus 100 ms on mSendEQSettingHandler.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte) 10, (byte) 1), 100L);
			}
		}, 150);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves the shared static flag true for the next instance of this activity.
		fromDevice = true;
	}

	private void switchOn() {
		isSwitchOn = true;
		mSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[0]);

	}

	private void switchOff() {
		isSwitchOn = false;
		mSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[1]);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.switch_imgView:
			// Wi-Fi sends the on/off command at once; Bluetooth delegates to toneOff or toneOn,
			// which post the command with a delay.
			if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
				if (isSwitchOn) {
					switchOff();
					mBassSeekBar.setProgress(5);
					mMidSeekBar.setProgress(5);
					mHighSeekBar.setProgress(5);
					mBassSeekBar.setEnabled(false);
					mMidSeekBar.setEnabled(false);
					mHighSeekBar.setEnabled(false);
					mDeviceWifiManager.sendCommand("SET_MANUALS_EQ", "off");
				} else {
					switchOn();
					mBassSeekBar.setEnabled(true);
					mMidSeekBar.setEnabled(true);
					mHighSeekBar.setEnabled(true);
					mDeviceWifiManager.sendCommand("SET_MANUALS_EQ", "on");
				}
			} else {
				if(isSwitchOn) {
				    toneOff();
				}else {
				    toneOn();
				}
			}
			break;
		case R.id.tone_restore:
			// Restore puts every band back at 5 and sends manual EQ off. The switch icon and the
			// sliders' enabled state are left unchanged.
			if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
				mBassSeekBar.setProgress(5);
				mMidSeekBar.setProgress(5);
				mHighSeekBar.setProgress(5);
				mDeviceWifiManager.sendCommand("SET_MANUALS_EQ", "off");
			} else {
				mBassSeekBar.setProgress(5);
				mMidSeekBar.setProgress(5);
				mHighSeekBar.setProgress(5);
				mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable((byte) 10, (byte) 0), 100L);
			}
			break;
		default:
			break;
		}

	}
	
	private int mPreviousEQSetting = 0;
	/**
	 * A single queue holds all outgoing tone commands, so removeCallbacksAndMessages(null) in the
	 * listener also cancels any pending switch command.
	 */
	private Handler mSendEQSettingHandler = new Handler();
	
	/**
	 * Runs on the main thread after its delay. Over Wi-Fi only types 0, 7 and 8 map to a command,
	 * so type 10 sends nothing; over Bluetooth the type and data go to setEQSetting unchanged.
	 */
	private class SendEQSettingRunnable implements Runnable {
		
		private byte mType = 0;
		private byte mData = 0;
		
		public SendEQSettingRunnable(byte type , byte data) {
			mType = type;
			mData = data;
		}

		@Override
		public void run() {
			if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
				if (mType == 0) {
					mDeviceWifiManager.sendCommand("SET_BASS_LEVEL", String.valueOf(mData));
				} else if (mType == 7) {
					mDeviceWifiManager.sendCommand("SET_MID_LEVEL", String.valueOf(mData));
				} else if (mType == 8){
					mDeviceWifiManager.sendCommand("SET_High_LEVEL", String.valueOf(mData));
				}
			} else {
				mBluetoothUtilHelper.setEQSetting(mType, mData);
			}
		}
		
	}
}
