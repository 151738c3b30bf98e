/*
 * Abstract activity that picks one transport in onCreate, Wi-Fi through DeviceWifiManager or
 * Bluetooth through BluetoothUtilHelper, according to AppConfig.IS_CONNECTED_WAY_BY_WIFI. Incoming
 * messages are routed to the subclass hooks handleWifiData and handleBtData. On each resume it
 * resets the reply flags through initIsReceiverData and then polls: it calls sendCommandByWifi
 * every 200 ms or sendCommandByBt every 2000 ms until every flag in mIsReceiverData is true, and
 * onPause ends the loop. An ACL-disconnect receiver is registered for the whole span from onCreate
 * to onDestroy.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseConfig;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public abstract class SendCommandUtilFragmentActivity extends FragmentActivity {

	/**
	 * One flag per expected reply. Subclasses allocate it in initIsReceiverData and set entries to
	 * true as replies arrive, which is what stops the resend loop.
	 */
	protected boolean[] mIsReceiverData;

	protected BluetoothUtilHelper mBluetoothUtilHelper;

	protected DeviceWifiManager mDeviceWifiManager;

	protected Handler mWifiRevDataHandler;

	/**
	 * Returns true only when every element is true, so an empty array stops polling at once. The
	 * array must already be allocated by initIsReceiverData, because it is read without a null
	 * check.
	 */
	protected boolean isReceiverData() {
		boolean isResult = true;
		for (int i = 0; i < mIsReceiverData.length; i++) {
			if (mIsReceiverData[i] == false) {
				isResult = false;
				break;
			}
		}
		return isResult;
	}

	/**
	 * RECEIVE_COMMAND_STATUS passes its CommandStatus payload to the subclass. Message code 51
	 * shows the cannot-connect dialog, and a disconnect or connection failure shows the heart-stop
	 * dialog. Other codes are ignored.
	 */
	protected Handler mWifiUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DeviceHelper.RECEIVE_COMMAND_STATUS:
				CommandStatus commandStatus = (CommandStatus) msg.obj;
				handleWifiData(commandStatus);
				break;

			case 51:
				ErrorUtil.showHeartStopDialog(SendCommandUtilFragmentActivity.this, R.string.cannot_connect_device_title
						, R.string.cannot_connect_device_message);
				break;
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				ErrorUtil.showHeartStopDialog(SendCommandUtilFragmentActivity.this,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				break;
			}
		}

	};

	/**
	 * Every Bluetooth message goes unfiltered to handleBtData.
	 */
	protected Handler mBtUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleBtData(msg);
		}
	};
	/**
	 * Set only by onResume in Bluetooth mode and nulled in onPause, and that null check ends the
	 * resend loop.
	 */
	private Handler mBtRevDataHandler;

	public SendCommandUtilFragmentActivity() {
		super();
	}

	protected abstract void handleBtData(Message msg);

	protected abstract void handleWifiData(CommandStatus commandStatus);

	protected abstract void sendCommandByWifi();

	protected abstract void sendCommandByBt();

	/**
	 * Called at the start of every onResume, before polling begins, so each resume starts with
	 * fresh flags.
	 */
	protected abstract void initIsReceiverData();

	/**
	 * An ACL disconnect of the linked device, or of any device while no link is open, closes the
	 * Bluetooth link, even in Wi-Fi mode. Only the dialog depends on the mode, inside
	 * onBtDiscontectReceiver.
	 */
	private BroadcastReceiver mBtReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			if (BluetoothUtils.isCurDevice(intent)) {
				onBtDiscontectReceiver(context, intent);
				BluetoothUtils.close();
			}
		}

	};

	/**
	 * Subclasses can override this. The default shows the dialog only in Bluetooth mode outside
	 * demo mode, and the link is closed by the caller either way.
	 */
	protected void onBtDiscontectReceiver(Context context, Intent intent) {
		if (!AppConfig.IS_CONNECTED_WAY_BY_WIFI && !PulseConfig.isDemo()) {
			ErrorUtil.showHeartStopDialog(context,
					R.string.bds3_heart_stop_tip,
					R.string.bds3_heart_stop_tip_content);
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Only one transport object is created, and the other field stays null. restoreUIHandler
		// and onResume test the same flag, so it must not change while the activity is alive.
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager = DeviceWifiManager.getInstance(this);
		} else {
			mBluetoothUtilHelper = BluetoothUtilHelper
					.getInstance(mBtUIHandler);
			mBluetoothUtilHelper.init();
		}

		// The registration here is paired with unregisterReceiver in onDestroy, so the receiver
		// lives across pause and resume.
		IntentFilter f = new IntentFilter();
		f.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(mBtReceiver, f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBtReceiver);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must run before the first poll, because isReceiverData reads the array it allocates.
		initIsReceiverData();
		// Keep re-sending the queries until all expected data has arrived
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			// In demo mode Wi-Fi polling is skipped and the UI handler is not attached.
			if (!PulseConfig.isDemo()) {
				mDeviceWifiManager.setUIHandler(mWifiUIHandler);
				if (mWifiRevDataHandler == null) {
					// The handler reposts itself only while it is still the one stored in the
					// field. After onPause nulls the field, a pending message still runs
					// sendCommandByWifi once and then stops. If onResume creates a new handler
					// first, the old one's pending message also fails the check and dies, so only
					// one loop survives.
					mWifiRevDataHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (!isReceiverData()) {
								sendCommandByWifi();
								if (mWifiRevDataHandler == this) {

									mWifiRevDataHandler.sendEmptyMessageDelayed(
											0, 200);
								}
							}
						}
					};
				}
				// The first poll runs 10 ms after resume, and later ones follow the 200 ms repost.
				mWifiRevDataHandler.sendEmptyMessageDelayed(0, 10);
			}

		} else {
			mBluetoothUtilHelper.setUIHandler(mBtUIHandler);
			if (mBtRevDataHandler == null) {
				mBtRevDataHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (!isReceiverData()) {
							sendCommandByBt();
							if (mBtRevDataHandler == this) {
								// Bluetooth resends far less often than Wi-Fi: 2000 ms against 200
								// ms.
								mBtRevDataHandler.sendEmptyMessageDelayed(0,
										2000);
							}
						}
					}
				};
			}
			mBtRevDataHandler.sendEmptyMessageDelayed(0, 10);
		}
	}
	
	/**
	 * Points the active transport back at this activity's UI handler, using the same mode flag as
	 * onCreate.
	 */
	public void restoreUIHandler(){
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager.setUIHandler(mWifiUIHandler);
		} else {
			mBluetoothUtilHelper.setUIHandler(mBtUIHandler);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nulling both fields is what stops the self-reposting handlers; see onResume.
		mWifiRevDataHandler = null;
		mBtRevDataHandler = null;
	}

}
