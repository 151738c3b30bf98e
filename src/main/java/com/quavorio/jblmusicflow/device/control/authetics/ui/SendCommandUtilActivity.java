/*
 * Base activity for device screens that talk to a speaker over Wi-Fi or Bluetooth, chosen by
 * AppConfig.IS_CONNECTED_WAY_BY_WIFI. On each resume it resets the receive flags, attaches the
 * transport's UI handler, and runs a poll that calls the subclass's send method every 200 ms until
 * all flags in mIsReceiverData are true. Subclasses set those flags from handleWifiData or
 * handleBtData. onPause stops the poll and, over Wi-Fi, disconnects and returns to MainActivity
 * unless notFromStartActivity was cleared first.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.bt.util.BTManager;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.main.MainActivity;

public abstract class SendCommandUtilActivity extends Activity {
    /**
     * One flag per reply the subclass waits for; initIsReceiverData sizes it on every resume.
     */
    protected boolean[] mIsReceiverData;
    /**
     * True means a pause counts as leaving the device screens. onResume sets it back to true, and
     * it is cleared before starting a child activity or going back.
     */
    protected boolean notFromStartActivity =true;
	protected boolean isNotFromStartActivity() {
		return notFromStartActivity;
	}

	protected void setNotFromStartActivity(boolean notFromStartActivity) {
		this.notFromStartActivity = notFromStartActivity;
	}

	/**
	 * Returns false at the first unset flag. An empty array returns true, so no query is repeated.
	 */
	protected boolean isReceiverData() {
		boolean isReceiver = true;

		for (int i = 0; i < mIsReceiverData.length; i++) {
			if (!mIsReceiverData[i]) {
				isReceiver = false;
				break;
			}
		}
		return isReceiver;
	}

	protected DeviceWifiManager mDeviceWifiManager;
	protected BluetoothUtilHelper mBluetoothUtilHelper;
	/**
	 * Registered in onCreate and unregistered in onDestroy. It acts only in Bluetooth mode,
	 * showing the error dialog when the disconnected device has neither an A2DP nor a headset
	 * connection.
	 */
	private BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			if (!AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
				BluetoothDevice device = i.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
				if (!BTManager.getInstance(c).isA2DPConnected(device)
						&& !BTManager.getInstance(c).isHeadsetConnected(device)) {
					ErrorUtil.showHeartStopDialog(SendCommandUtilActivity.this, R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
				}
			}
		}
	};

	/**
	 * Status replies go to the subclass. Code 51, a lost connection and a failed connection each
	 * show an error dialog instead.
	 */
	private Handler mWifiUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 51:
				ErrorUtil.showHeartStopDialog(SendCommandUtilActivity.this, R.string.cannot_connect_device_title, R.string.cannot_connect_device_message);
				break;
			case DeviceHelper.RECEIVE_COMMAND_STATUS:
				CommandStatus commandStatus = (CommandStatus) msg.obj;
				handleWifiData(commandStatus);
				break;
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				ErrorUtil.showHeartStopDialog(SendCommandUtilActivity.this, R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
				break;
			}
		}
	};

	private Handler mBtUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleBtData(msg);

		}
	};

	abstract protected void handleWifiData(CommandStatus commandStatus);

	abstract protected void handleBtData(Message msg);

	abstract protected void sendCommandByWifi();

	abstract protected void sendCommandByBt();

	abstract protected void initIsReceiverData();

	protected Handler mWifiRevDataHandler;

	protected Handler mBtRevDataHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		this.registerReceiver(mBtReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mBtReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setNotFromStartActivity(true);

		// Resetting the flags before the poll starts makes every resume query the device again.
		initIsReceiverData();

		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager = DeviceWifiManager.getInstance(this);
			mDeviceWifiManager.setUIHandler(mWifiUIHandler);
			// Sent on every Wi-Fi resume, whatever the subclass.
			mDeviceWifiManager
					.sendCommand("QUERY_STATUS_MAC_SIGNAL_DOCTOR");
			mWifiRevDataHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (!isReceiverData()) {
						sendCommandByWifi();
						// The identity check ends the loop. onPause nulls the field and a later
						// resume installs a new handler, so an old handler's pending message runs
						// at most once more without rescheduling. Ticks fall at about 10, 210 and
						// 410 ms after resume until all flags are set.
						if (mWifiRevDataHandler == this) {
							mWifiRevDataHandler.sendEmptyMessageDelayed(0, 200);
						}
					}
				}
			};
			mWifiRevDataHandler.sendEmptyMessageDelayed(0, 10);
		} else {
			mBluetoothUtilHelper = BluetoothUtilHelper
					.getInstance(mBtUIHandler);
			mBluetoothUtilHelper.init();
			mBtRevDataHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (!isReceiverData()) {
						sendCommandByBt();
						if (mBtRevDataHandler == this) {
							mBtRevDataHandler.sendEmptyMessageDelayed(0, 200);
						}
					}
				}
			};
			mBtRevDataHandler.sendEmptyMessageDelayed(0, 10);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Nulling both fields stops either poll at its next tick.
		mBtRevDataHandler = null;
		
		mWifiRevDataHandler = null;

		// Only the Wi-Fi link is torn down here; a Bluetooth link is left as is.
		if (isNotFromStartActivity() && AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			if (mDeviceWifiManager != null) {
				mDeviceWifiManager.disconnect();
			}
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back counts as in-app navigation, so the following onPause does not jump to
		// MainActivity.
		setNotFromStartActivity(false);
		super.onBackPressed();
	}
}
