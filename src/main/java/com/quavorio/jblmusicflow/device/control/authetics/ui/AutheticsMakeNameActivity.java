/*
 * Screen that lets the user type a new device name and send it over Wi-Fi or Bluetooth, chosen by
 * AppConfig.IS_CONNECTED_WAY_BY_WIFI. onCreate wires up the matching transport. The Wi-Fi manager
 * gets mHandler for connection errors and command replies, while the Bluetooth helper gets
 * mUIHandler. On confirm, a non-empty trimmed name goes out through the same transport and the
 * screen closes a second later. Cancel clears the field and closes at once.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class AutheticsMakeNameActivity extends Activity implements
		View.OnClickListener {
	private Button set_name_cancel_bt;
	private Button set_name_ok_bt;
	/** 修改名称的文本输入框 **/
	private EditText make_name_et;
	private DeviceWifiManager mDeviceWifiManager;
	private BluetoothUtilHelper mBluetoothUtilHelper;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 51 and the two connection-loss codes all open the heart-stop dialog, but with
			// different title and message texts.
			switch (msg.what) {
			case 51:
				ErrorUtil.showHeartStopDialog(AutheticsMakeNameActivity.this,
						R.string.cannot_connect_device_title,
						R.string.cannot_connect_device_message);
				break;
			// bds3 heart is stop
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				// DEVICE_DISCONNECTED falls through to here, so both codes show the same texts.
				ErrorUtil.showHeartStopDialog(AutheticsMakeNameActivity.this,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				break;
			case DeviceHelper.RECEIVE_COMMAND_STATUS:
				CommandStatus commandStatus = (CommandStatus) msg.obj;
				handleCommandState(commandStatus);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authetics_make_name_activity);
		// initView must run before initParam, because initParam sets listeners on the buttons
		// found in initView; reversing the order throws NullPointerException.
		initView();
		initParam();
		// Only one transport field is set here, so onClick must test the same flag before it uses
		// either.
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager = DeviceWifiManager
					.getInstance(AutheticsMakeNameActivity.this);
			mDeviceWifiManager.setUIHandler(mHandler);
		} else {
			mBluetoothUtilHelper = BluetoothUtilHelper
			.getInstance(mUIHandler);
			
			mBluetoothUtilHelper.init();
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try{
						Thread.sleep(150);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
			}, 150);
			
		}
	}

	private void initParam() {
		set_name_cancel_bt.setOnClickListener(this);
		set_name_ok_bt.setOnClickListener(this);
	}

	private void initView() {
		set_name_cancel_bt = (Button) findViewById(R.id.set_name_cancel_bt);
		set_name_ok_bt = (Button) findViewById(R.id.set_name_ok_bt);
		make_name_et = (EditText) findViewById(R.id.make_name_et);
	}
	
	private void handleCommandState(CommandStatus commandStatus) {
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_name_ok_bt:
			// Trimming makes whitespace-only input count as empty, and then nothing is sent and
			// the screen stays open.
			String modifyName = make_name_et.getText().toString().trim();
			Log.e("ryan01", "-------------modifyName------------->" + modifyName);
			if (!TextUtils.isEmpty(modifyName)) {
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					mDeviceWifiManager.sendCommand(
							"SET_DEVICE_NAME", modifyName);
				} else {
					mBluetoothUtilHelper.setDeviceName(modifyName);
				}
				
				// finish() runs only after a one-second delay.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}
			break;
		case R.id.set_name_cancel_bt:
			// Cancel sends no command; it only clears the field and closes the screen.
			make_name_et.setText("");
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * This field initializer runs when the activity is constructed, so mUIHandler is already
	 * non-null when onCreate passes it to the Bluetooth helper, even though it is declared below
	 * onCreate.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

}
