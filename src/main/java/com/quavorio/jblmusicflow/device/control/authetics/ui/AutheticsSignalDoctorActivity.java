/*
 * Android screen that shows a speaker's signal spectrum and lets the user switch its signal doctor
 * on or off and pick a level, over Wi-Fi or Bluetooth depending on
 * AppConfig.IS_CONNECTED_WAY_BY_WIFI. onResume starts a Timer that polls for spectrum data, and
 * the replies reach handleWifiData or handleBtData, which decode them into int arrays for
 * SignalDoctorView. The switch and seekbar send their state to the device, and device replies
 * update them in turn. A system version reply, stored in the static mCurrentVersion shared by all
 * instances, can hide the level seekbar.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VerticalClickSeekBar;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.entry.DeviceVersion;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Signal Doctor界面
 *
 */
public class AutheticsSignalDoctorActivity extends SendCommandUtilActivity {
	
	/**
	 * SystemVersion version
	 */
	private static int mCurrentVersion = 0;
	/**
	 * RelativeLayout layout_level_seekbar
	 */
	private RelativeLayout layout_level_seekbar;
	/*
	 * soundbox switch on or off status
	 */
	private boolean isSwitchOn = false;
	/**
	 * soundbox switch bitmap id
	 */
	private int[] mSwitchStatusBmpId = new int[] { R.drawable.switch_on,
			R.drawable.switch_off };
	/**
	 * device Name
	 */
	private String mDeviceName = "Authentics L16";
	/**
	 * device Name which textview display.
	 *
	 */
	private TextView mDeviceNameTv;
	/**
	 * soundbox on or off switch which use in that activity.
	 *
	 */
	private ImageView mSwitchImgView;
	/**
	 * SignalDoctorView which display signal doctor.
	 *
	 */
	private SignalDoctorView mSignalDoctorView;
	/**
	 * level seekbar
	 *
	 */
	private VerticalClickSeekBar mLevelSeekBar;
	/**
	 * timer request device status signaldoctor data
	 *
	 */
	private Timer mTimer;
	/**
	 * BottomBar
	 *
	 */
	private BottomBar mBottomBar;
	/**
	 * Request signaldoctor data TimerTask
	 *
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
				mDeviceWifiManager.sendCommand("QUERY_STATUS_SPECTRUM_DATA");
			} else {
				mBluetoothUtilHelper.queryDeviceEQType((byte) 6);
			}
		}
	};
	
	/**
	 * Hides the level seekbar for system versions 129 to 199.
	 */
	private void setLevelSeekBarVisible() {
		// Only versions 129 to 199 inclusive hide the bar: "1.3.0" becomes 130 and is hidden,
		// while 200 stays visible. Nothing here makes the bar visible again.
		if(mCurrentVersion < 200 && mCurrentVersion >= 129) {
			layout_level_seekbar.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authetics_signal_doctor_activity);
		// An optional "device_name" extra replaces the default name; it is read before initView
		// and initParam because both the label and loadL8OrL16Data use mDeviceName.
		if (getIntent() != null) {
			String deviceName = getIntent().getStringExtra("device_name");
			if (deviceName != null) {
				mDeviceName = deviceName;
			}
		}
		initView();
		initParam();
	}

	private void initView() {
		mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);
		mSwitchImgView = (ImageView) findViewById(R.id.switch_imgView);
		mSignalDoctorView = (SignalDoctorView) findViewById(R.id.signal_doctor_view);
		mLevelSeekBar = (VerticalClickSeekBar) findViewById(R.id.level_seekbar);
		layout_level_seekbar = (RelativeLayout) findViewById(R.id.layout_level_seekbar);
		mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);
		mBottomBar.getEQView().setVisibility(View.GONE);
	}

	private void initParam() {

		Typeface regularTypeface = TypefaceUtil.getTypeface(this,
				"OpenSans-Regular.ttf");
		mDeviceNameTv.setTypeface(regularTypeface);
		mDeviceNameTv.setText(mDeviceName);

		loadL8OrL16Data();
		
		// The switch starts in the on state until the device reports otherwise.
		switchOn();

		setLevelSeekBarVisible();
		// The change listener sends nothing while this shared flag is true, so the initial
		// setProgress(5) below is not sent to the device.
		AppConfig.EVENT_FROM_DEVICE = true;
		// Levels run from 0 to 9, starting at 5.
		mLevelSeekBar.setMax(9);
		mLevelSeekBar.setProgress(5);

		mLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// Only changes made while the flag is false are sent to the device.
				if (!AppConfig.EVENT_FROM_DEVICE) {
					if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
						if (isSwitchOn) {
							// Wi-Fi payload is "on||" plus the level, so level 7 sends "on||7";
							// when the switch is off the level is not sent.
							String s = "on||"
									+ mLevelSeekBar.getSeekBar().getProgress();
							if (mDeviceWifiManager != null) {
								mDeviceWifiManager.sendCommand("SIGNAL_DOCTOR_CONTROL", s);
							}
						} else {
							if (mDeviceWifiManager != null) {
								mDeviceWifiManager.sendCommand("SIGNAL_DOCTOR_CONTROL", "off");
							}
						}
					} else {
						// Bluetooth payload is two bytes, [on flag, level]: on at level 7 sends
						// {1, 7} as EQ setting type 5, the same type that handleBtData reads back.
						byte[] data = new byte[2];
						data[0] = (byte) (isSwitchOn ? 1 : 0);
						data[1] = (byte) arg1;
						if (mBluetoothUtilHelper != null) {
							mBluetoothUtilHelper.setEQSetting(
									5,
									data);
						}
					}
				}
			}
		});

		mSwitchImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					// Over Wi-Fi the command for the new state is sent first, then the switch
					// image and seekbar are updated.
					if (!isSwitchOn) {
						String s = "on||"
								+ mLevelSeekBar.getSeekBar().getProgress();
						mDeviceWifiManager.sendCommand("SIGNAL_DOCTOR_CONTROL", s);
						switchOn();
					} else {
						mDeviceWifiManager.sendCommand("SIGNAL_DOCTOR_CONTROL", "off");
						switchOff();
					}
				} else {
					// Over Bluetooth the state flips first, so data[0] holds the new state and
					// data[1] the current level.
					byte[] data = new byte[2];
					if (isSwitchOn) {
						data[0] = 0;
						switchOff();
					} else {
						data[0] = 1;
						switchOn();
					}
					data[1] = (byte) mLevelSeekBar.getSeekBar().getProgress();
					mBluetoothUtilHelper
							.setEQSetting(
									5,
									data);
				}
			}
		});

		mBottomBar.setLogoDisplay();

		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNotFromStartActivity(false);
				finish();
			}
		});

		mBottomBar.setSettingOnClickListener(null);

		mBottomBar.setEqOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isclick = true;
				if (isclick) {
					startActivity(new Intent(AutheticsSignalDoctorActivity.this, AutheticsVolumeControlActivity.class));
				} else {
					BDSEQPadView view = new BDSEQPadView(AutheticsSignalDoctorActivity.this);
					mBottomBar.showEq(v, view, 0, -10, 324, 474);
				}
			}
		});

	}
	
	/**
	 * show l8 or l16 background image
	 */
	private void loadL8OrL16Data() {
		View v = findViewById(R.id.authentics_bg);
		// Case-insensitive match, so the default "Authentics L16" gets the L16 image and any name
		// without "l16" gets the L8 image.
		if(mDeviceName.toLowerCase().contains("l16")) {
			v.setBackgroundResource(R.drawable.authetics_l16_image);
		} else {
			v.setBackgroundResource(R.drawable.authetics_l8_image);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any earlier timer is cancelled so repeated resumes do not leave several pollers running;
		// a cancelled Timer cannot schedule again, so a new one is always created.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// The first spectrum query goes out 1000 ms after resume, then one every 300 ms, on the
		// Timer's background thread.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					mDeviceWifiManager.sendCommand("QUERY_STATUS_SPECTRUM_DATA");
				} else {
					mBluetoothUtilHelper.queryDeviceEQType((byte) 6);
				}
			}
		}, 1000L, 300);

	}

	/**
	 * parse spectrum data by WiFi.
	 */
	private int[] parseSpectrumDataWifi2(String para) {
		// Returns null for empty input or an odd byte count; otherwise each byte pair becomes one
		// value.
		int[] data = null;
		if (!TextUtils.isEmpty(para)) {
			byte[] revData = null;
			try {
				// The reply text is turned back into raw bytes using the GBK charset before
				// pairing.
				revData = para.getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (revData.length % 2 != 0) {
				Log.e("", "返回的数据数量不是偶数");
			} else {
				data = new int[revData.length / 2];
				System.out.println("==================================================parse bytes.length  "
						+ data.length);
				for (int i = 0; i < data.length; i++) {
					int a = 0;
					int b1, b2;
					// Adding 256 maps a signed byte to 0..255, so -1 becomes 255.
					if (revData[2 * i] < 0) {
						b1 = revData[2 * i] + 256;
					} else {
						b1 = revData[2 * i];
					}
					if (revData[2 * i + 1] < 0) {
						b2 = revData[2 * i + 1] + 256;
					} else {
						b2 = revData[2 * i + 1];
					}

					// The first byte of each pair is the high byte: bytes 0x01, 0x2C give 1*256 +
					// 44 = 300.
					a = (a | (b1 & 0x00FF) * 256);
					a = a | b2;
					data[i] = a;
				}
			}
		}
		return data;
	}

	/**
	 * parse signaldoctor data which from bt
	 */
	private int[] parseSpectrumData2(byte[] revData) {
		// Bluetooth layout is a count byte followed by that many big-endian pairs: {2, 0x00, 0x10,
		// 0x01, 0x00} gives {16, 256}. The caller checks that the length is 2*count+1 before
		// calling, which also rejects a negative count.
		int[] data = new int[revData[0]];
		for (int i = 0; i < data.length; i++) {
			int a = 0;
			int b1, b2;
			if (revData[2 * i + 1] < 0) {
				b1 = revData[2 * i + 1] + 256;
			} else {
				b1 = revData[2 * i + 1];
			}
			if (revData[2 * i + 2] < 0) {
				b2 = revData[2 * i + 2] + 256;
			} else {
				b2 = revData[2 * i + 2];
			}

			a = (a | (b1 & 0x00FF) * 256);
			a = a | b2;
			data[i] = a;
		}
		return data;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing stops polling; onResume builds a fresh timer.
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * soundbox switch is on
	 */
	private void switchOn() {
		// Turning on also shows the seekbar and level label, which switchOff leaves visible but
		// disabled.
		isSwitchOn = true;
		mSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[0]);
		mLevelSeekBar.setEnabled(true);
		mLevelSeekBar.setVisibility(View.VISIBLE);
		findViewById(R.id.level_tv).setVisibility(View.VISIBLE);
		mLevelSeekBar.setOnOrOffSlider(isSwitchOn);
	}

	/**
	 * soundbox switch off
	 */
	private void switchOff() {
		isSwitchOn = false;
		mSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[1]);
		mLevelSeekBar.setEnabled(false);
		mLevelSeekBar.setOnOrOffSlider(isSwitchOn);
	}

	@Override
	protected void handleWifiData(CommandStatus commandStatus) {
		if (commandStatus != null) {
			// The "signal_doctor" reply is "off" or "on||N"; the level is the text after "||", so
			// "on||4" gives 4, and text that fails to parse gives 0. It also marks the first
			// received-data slot.
			if (commandStatus.name.equals("signal_doctor")) {
				mIsReceiverData[0] = true;
				if (commandStatus.para.toLowerCase().contains("off")) {
					switchOff();
				} else {
					String s = commandStatus.para.substring(commandStatus.para.indexOf("||") + 2);
					int progress = 0;
					try {
						progress = Integer.parseInt(s);
					} catch (Exception e) {
					}
					mLevelSeekBar.setProgress(progress);
					switchOn();
				}
			} else if (commandStatus.name.equals("spectrum_data")) {
				int[] signalData = parseSpectrumDataWifi2(commandStatus.para);
				mSignalDoctorView.setSignalData(signalData, SignalDoctorView.DataType.ON);
			} else if (commandStatus.name.equals("sys_version")) {
				// The Wi-Fi version reply is parsed as a plain integer.
				mCurrentVersion = Integer.parseInt(commandStatus.para);
				setLevelSeekBarVisible();
			}
		}
	}

	@Override
	protected void handleBtData(Message msg) {
		switch (msg.what) {
		case 6: {
			DeviceVersion deviceVersion = (DeviceVersion) msg.obj;
			// Dots are stripped before parsing, so "1.3.5" becomes 135, which hides the level
			// seekbar.
			String str = deviceVersion.getApplication_version().replace(".", "");
			mCurrentVersion = Integer.parseInt(str);
			setLevelSeekBarVisible();
			break;
		}
		case 13:
			int type = msg.arg1;
			// Type 5 is the switch and level reply, matching the query in sendCommandByBt; type 6
			// is spectrum data, matching the timer's query.
			if (type == 5) {
				mIsReceiverData[0] = true;
				byte[] data = (byte[]) msg.obj;
				// Replies shorter than two bytes are ignored; the first byte set to 1 means on.
				if (data.length >= 2) {
					byte isOn = data[0];
					if (isOn == 1) {
						switchOn();
					} else {
						switchOff();
					}
					byte progress = data[1];
					mLevelSeekBar.setProgress(progress);
				}
			} else if (type == 6) {
				byte[] data = (byte[]) msg.obj;
				// Spectrum data is used only when its length matches its count byte.
				if (data != null && data.length > 0) {
					int count = data[0];
					if (data.length == 2 * count + 1) {
						int[] signalData = parseSpectrumData2(data);
						mSignalDoctorView.setSignalData(signalData, SignalDoctorView.DataType.ON);
					}
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void sendCommandByWifi() {
		// The version is requested only when a network is available.
		mDeviceWifiManager.sendCommand("QUERY_STATUS_MAC_SIGNAL_DOCTOR");
		if(isConnectInternet()) {
			mDeviceWifiManager.sendCommand("QUERY_STATUS_SYSTEM_VERSION");
		}
	}

	@Override
	protected void sendCommandByBt() {
		// Queries EQ type 5, the switch and level state answered in handleBtData.
		mBluetoothUtilHelper.queryDeviceEQType((byte) 5);
		if(isConnectInternet()) {
			mBluetoothUtilHelper.queryDeviceVersion();
		}
	}

	@Override
	protected void initIsReceiverData() {
		// One slot, set when the signal doctor state reply arrives over either link.
		mIsReceiverData = new boolean[1];
	}
	
	/**
	 * determine the network connection status
	 */
	private boolean isConnectInternet() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when there is an active network and it reports itself available.
		return mgr != null && mgr.getActiveNetworkInfo() != null && mgr.getActiveNetworkInfo().isAvailable();
	}
}
