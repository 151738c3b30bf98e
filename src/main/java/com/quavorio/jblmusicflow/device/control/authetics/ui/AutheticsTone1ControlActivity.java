/*
 * Test panel that sends device-control commands through BluetoothUtilHelper and shows each reply
 * in one EditText. onCreate binds 25 buttons, then gets the helper with mUIHandler and calls init.
 * Each click goes through onClick to one helper call, and replies come back as Messages to
 * mUIHandler. The handler writes the reply text and caches power, source, volume, mute, EQ mode
 * and room EQ. The toggle and step buttons act on that cache, so the matching query should run
 * first. The same EditText also serves as numeric input for the EQ query and setting buttons.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.entry.DeviceVersion;

public class AutheticsTone1ControlActivity extends Activity implements
		View.OnClickListener {

	private Button mControlBtn1;
	private Button mControlBtn2;
	private Button mControlBtn3;
	private Button mControlBtn4;
	private Button mControlBtn5;
	private Button mControlBtn6;
	private Button mControlBtn7;
	private Button mControlBtn8;
	private Button mControlBtn9;
	private Button mControlBtn10;
	private Button mControlBtn11;
	private Button mControlBtn12;
	private Button mControlBtn13;
	private Button mControlBtn14;
	private Button mControlBtn15;
	private Button mControlBtn16;
	private Button mControlBtn17;
	private Button mControlBtn18;
	private Button mControlBtn19;
	private Button mControlBtn20;
	private Button mControlBtn21;
	private Button mControlBtn22;
	private Button mControlBtn23;
	private Button mControlBtn24;
	private Button mControlBtn25;

	/**
	 * Set in onCreate with mUIHandler as its reply target, so replies to its calls arrive as
	 * Messages on that handler.
	 */
	private BluetoothUtilHelper mBluetoothUtilHelper;

	/**
	 * Used both for output (every handler branch writes here) and for input (onClick parses its
	 * text as a number).
	 */
	private EditText mResponseEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authetics_tone1_control_activity);
		initView();
		// mUIHandler is a field initializer, so it already exists when onCreate runs and can be
		// passed here.
		mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
		mBluetoothUtilHelper.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		// The labels set below describe each button, and the ids bind each one to a case in
		// onClick; the label and the case must stay paired.
		mResponseEdit = (EditText) findViewById(R.id.response_tv);
		mControlBtn1 = (Button) findViewById(R.id.control_btn01);
		mControlBtn1.setText("Query Device Name");
		mControlBtn2 = (Button) findViewById(R.id.control_btn02);
		mControlBtn2.setText("Query Power Status");
		mControlBtn3 = (Button) findViewById(R.id.control_btn03);
		mControlBtn3.setText("Change Power Status");
		mControlBtn4 = (Button) findViewById(R.id.control_btn04);
		mControlBtn4.setText("Query Current Source");
		mControlBtn5 = (Button) findViewById(R.id.control_btn05);
		mControlBtn5.setText("Change Current Source");
		mControlBtn6 = (Button) findViewById(R.id.control_btn06);
		mControlBtn6.setText("Query Battery Status");
		mControlBtn7 = (Button) findViewById(R.id.control_btn07);
		mControlBtn7.setText("Query Series ID");
		mControlBtn8 = (Button) findViewById(R.id.control_btn08);
		mControlBtn8.setText("Query Device Version");
		mControlBtn9 = (Button) findViewById(R.id.control_btn09);
		mControlBtn9.setText("Query Current Volume");
		mControlBtn10 = (Button) findViewById(R.id.control_btn10);
		mControlBtn10.setText("Switch Mute Status");
		mControlBtn11 = (Button) findViewById(R.id.control_btn11);
		mControlBtn11.setText("Add Device Volume");
		mControlBtn12 = (Button) findViewById(R.id.control_btn12);
		mControlBtn12.setText("Reduce Device Volume");
		mControlBtn13 = (Button) findViewById(R.id.control_btn13);
		mControlBtn13.setText("Query Device Capability");
		mControlBtn14 = (Button) findViewById(R.id.control_btn14);
		mControlBtn14.setText("Query EQ Mode");
		mControlBtn15 = (Button) findViewById(R.id.control_btn15);
		mControlBtn15.setText("Change EQ Mode");

		mControlBtn16 = (Button) findViewById(R.id.control_btn16);
		mControlBtn16.setText("Query Room EQ");

		mControlBtn17 = (Button) findViewById(R.id.control_btn17);
		mControlBtn17.setText("Query All EQ Setting");
		mControlBtn18 = (Button) findViewById(R.id.control_btn18);
		mControlBtn18.setText("Query One EQ Setting");
		mControlBtn19 = (Button) findViewById(R.id.control_btn19);
		mControlBtn19.setText("EQ Bass boost");
		mControlBtn20 = (Button) findViewById(R.id.control_btn20);
		mControlBtn20.setText("EQ Harman Volume");
		mControlBtn21 = (Button) findViewById(R.id.control_btn21);
		mControlBtn21.setText("EQ Surround Mode");
		mControlBtn22 = (Button) findViewById(R.id.control_btn22);
		mControlBtn22.setText("EQ Room Size");
		mControlBtn23 = (Button) findViewById(R.id.control_btn23);
		mControlBtn23.setText("EQ Manual EQ");
		mControlBtn24 = (Button) findViewById(R.id.control_btn24);
		mControlBtn24.setText("EQ Clari-Fi");
		mControlBtn25 = (Button) findViewById(R.id.control_btn25);
		mControlBtn25.setText("EQ Spectrum Data");

		mControlBtn1.setOnClickListener(this);
		mControlBtn2.setOnClickListener(this);
		mControlBtn3.setOnClickListener(this);
		mControlBtn4.setOnClickListener(this);
		mControlBtn5.setOnClickListener(this);
		mControlBtn6.setOnClickListener(this);
		mControlBtn7.setOnClickListener(this);
		mControlBtn8.setOnClickListener(this);
		mControlBtn9.setOnClickListener(this);
		mControlBtn10.setOnClickListener(this);
		mControlBtn11.setOnClickListener(this);
		mControlBtn12.setOnClickListener(this);
		mControlBtn13.setOnClickListener(this);
		mControlBtn14.setOnClickListener(this);
		mControlBtn15.setOnClickListener(this);
		mControlBtn16.setOnClickListener(this);
		mControlBtn17.setOnClickListener(this);
		mControlBtn18.setOnClickListener(this);
		mControlBtn19.setOnClickListener(this);
		mControlBtn20.setOnClickListener(this);
		mControlBtn21.setOnClickListener(this);
		mControlBtn22.setOnClickListener(this);
		mControlBtn23.setOnClickListener(this);
		mControlBtn24.setOnClickListener(this);
		mControlBtn25.setOnClickListener(this);
	}

	/**
	 * Caches filled only by handler replies; -1 means no reply has arrived yet, and false means
	 * power is treated as off until queried.
	 */
	private boolean mCurrentPowerStatus = false;
	private int mCurrentSourceType = -1;
	private int mCurrentVolume = -1;
	private int mCurrentMute = -1;
	private int mCurrentEQMode = -1;
	private int mCurrentRoomEQOn = -1;
	private int mCurrentRoomEQValue = -1;
	/**
	 * The no-argument Handler is bound to the looper of the thread that builds the activity, the
	 * main thread, so the EditText can be updated here directly.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 15:
				int battery = msg.arg1;
				mResponseEdit.setText("Current Battery percentage is：" + battery + "%");
				break;
			case 4:
				String deviceName = (String) msg.obj;
				mResponseEdit.setText("Device Name：" + deviceName);
				break;
			// The cached power flag decides which command the power button sends next.
			case 11:
				boolean powerStatus = (Boolean) msg.obj;
				mCurrentPowerStatus = powerStatus;
				mResponseEdit.setText("Power Stauts：" + powerStatus);
				break;
			case 14:
				// arg1 holds the numeric source type that the source button steps from; obj holds
				// only its display text.
				mCurrentSourceType = msg.arg1;
				String currentSource = (String) msg.obj;
				mResponseEdit.setText("Current Source is：" + currentSource);
				break;
			case 2:
				mCurrentVolume = msg.arg1;
				mCurrentMute = msg.arg2;
				String muteS = "";
				// Mute codes map 0 to "off" and 1 to "on"; any other code, including the -1
				// default, prints "null".
				if (mCurrentMute == 0) {
					muteS = "off";
				} else if (mCurrentMute == 1) {
					muteS = "on";
				} else {
					muteS = "null";
				}
				mResponseEdit.setText("Current Volume is:" + mCurrentVolume
						+ "\n Current Mute is：" + muteS);
				break;
			case 6:
				DeviceVersion deviceVersion = (DeviceVersion) msg.obj;
				mResponseEdit.setText("Current Version info:" + 
						"\nApplication Version:" + deviceVersion.getApplication_version() + 
						"\nRegion Value:" + deviceVersion.getRegion_Value() + 
						"\nBootloader Version:" + deviceVersion.getBootloader_version() + 
						"\nDSP Version" + deviceVersion.getDSP_version());
				break;
			case 1:
				mCurrentEQMode = msg.arg1;
				mResponseEdit.setText("Current EQ Mode is:" + mCurrentEQMode);
				break;
			case 7:
				mCurrentRoomEQOn = msg.arg1;
				mCurrentRoomEQValue = msg.arg2;
				String roomSwitch = "";
				// Only 0 prints "off"; any nonzero arg1, including -1, prints "on".
				if (mCurrentRoomEQOn == 0) {
					roomSwitch = "off";
				} else {
					roomSwitch = "on";
				}
				mResponseEdit.setText("Current Room EQ is:" + roomSwitch + 
						"\nCurrent Room EQ Value is:" + mCurrentRoomEQValue);
				break;
			case 13:
				int eqType = msg.arg1;
				int eqVaule =  msg.arg2;
				// Appends rather than replaces, so several type/value replies in a row build up
				// one list in the EditText.
				mResponseEdit.setText(mResponseEdit.getText().toString() + 
						"\nCurrent EQ Type is:" + eqType + 
						"\nThe Value is:" + eqVaule);
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Read on every click, but only buttons 19 to 25 use value. Any non-integer text, such as
		// a previous reply like "Device Name：X", leaves it at -1.
		String valueS = mResponseEdit.getText().toString().trim();
		int value = -1;
		try {
			value = Integer.parseInt(valueS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (v.getId()) {
		case R.id.control_btn01:
			mBluetoothUtilHelper.queryDeviceName();
			break;
		case R.id.control_btn02:
			mBluetoothUtilHelper.queryPowerStatus();
			break;
		case R.id.control_btn03:
			// Before any power query the flag is false, so the first press sends setPowerOn.
			if (mCurrentPowerStatus) {
				mBluetoothUtilHelper.setPowerOff();
			} else {
				mBluetoothUtilHelper.setPowerOn();
			}
			break;
		case R.id.control_btn04:
			mBluetoothUtilHelper.querySource();
			break;
		case R.id.control_btn05:
			// Without a source reply the button shows a toast and sends nothing.
			if (mCurrentSourceType == -1) {
				Toast.makeText(this, "请先获取当期的Source",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Cycles 1..6: a cached 3 sends 4, while a cached 6 becomes 7 and wraps to 1.
			mCurrentSourceType++;
			if (mCurrentSourceType > 6) {
				mCurrentSourceType = 1;
			}
			mBluetoothUtilHelper.setSource(mCurrentSourceType);
			break;
		case R.id.control_btn06:
			mBluetoothUtilHelper.queryBattery();
			break;
		case R.id.control_btn07:
			mBluetoothUtilHelper.queryDeviceSeriesID();
					break;
		case R.id.control_btn08:
			mBluetoothUtilHelper.queryDeviceVersion();
			break;
		case R.id.control_btn09:
			mBluetoothUtilHelper.queryDeviceVolumeAndMute();
			break;
		case R.id.control_btn10:
			// Only a cached 0 sends setMuteOn; 1 or the unqueried -1 sends setMuteOff.
			if (mCurrentMute == 0) {
				mBluetoothUtilHelper.setMuteOn();
			} else {
				mBluetoothUtilHelper.setMuteOff();
			}
			break;
		case R.id.control_btn11:
			// The cache changes even when nothing is sent. From the unqueried -1 the first press
			// sends 0. At 100 a press leaves 101 unsent, and the next press of button 12 then
			// sends 100.
			mCurrentVolume++;
			if (mCurrentVolume <= 100) {
				mBluetoothUtilHelper.setDeviceVolume(mCurrentVolume);
			}
			break;
		case R.id.control_btn12:
			// Mirrors button 11: from 0 a press stores -1 and sends nothing.
			mCurrentVolume--;
			if (mCurrentVolume >= 0) {
				mBluetoothUtilHelper.setDeviceVolume(mCurrentVolume);
			}
			break;
		case R.id.control_btn13:
			mBluetoothUtilHelper.queryDeviceCapability();
			break;
		case R.id.control_btn14:
			mBluetoothUtilHelper.queryDeviceEQMode();
			break;
		case R.id.control_btn15:
			// Cycles 0..11 before the byte cast: the unqueried -1 sends 0, and 11 wraps to 0.
			mCurrentEQMode++;
			if (mCurrentEQMode > 11) {
				mCurrentEQMode = 0;
			}
			mBluetoothUtilHelper.setDeviceEQMode((byte) mCurrentEQMode);
			break;
		case R.id.control_btn16:
			mBluetoothUtilHelper.queryRoomEQ();
			break;
		case R.id.control_btn17:
			mBluetoothUtilHelper.queryDeviceEQSettingAll();
			break;
		case R.id.control_btn18:
			// Reparses the EditText as a byte (-128..127); text that is empty or out of range
			// sends nothing, and the parse error is only printed.
			String types = mResponseEdit.getText().toString().trim();
			if (types != null && !types.equals("")) {
				try {
					byte type = Byte.parseByte(types);
					mBluetoothUtilHelper.queryDeviceEQSetting(type);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.control_btn19:
			// Buttons 19 to 25 pass fixed first arguments 0 to 6 in button order, each with the
			// parsed EditText value or -1.
			mBluetoothUtilHelper.setEQSetting(0, value);
			break;
		case R.id.control_btn20:
			mBluetoothUtilHelper.setEQSetting(1, value);
			break;
		case R.id.control_btn21:
			mBluetoothUtilHelper.setEQSetting(2, value);
			break;
		case R.id.control_btn22:
			mBluetoothUtilHelper.setEQSetting(3, value);
			break;
		case R.id.control_btn23:
			mBluetoothUtilHelper.setEQSetting(4, value);
			break;
		case R.id.control_btn24:
			mBluetoothUtilHelper.setEQSetting(5, value);
			break;
		case R.id.control_btn25:
			mBluetoothUtilHelper.setEQSetting(6, value);
			break;
		default:
			break;
		}
	}
}
