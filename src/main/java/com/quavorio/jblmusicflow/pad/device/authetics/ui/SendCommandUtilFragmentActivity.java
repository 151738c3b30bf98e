/*
 * Provides a base activity for screens that send commands to the device while their UI is visible,
 * over either Wi-Fi or Bluetooth, chosen by AppConfig.IS_CONNECTED_WAY_BY_WIFI. onCreate picks the
 * device manager for the active mode, and onResume attaches a UI handler to it. On each resume the
 * subclass's flags are reset, and a handler then resends the subclass's commands every 200 ms
 * until isReceiverData sees all flags set. Replies reach the subclass through handleWifiData or
 * handleBtData. onPause ends the resend loop by clearing the handler fields.
 */
package com.quavorio.jblmusicflow.pad.device.authetics.ui;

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
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

/**
 * Base activity for screens that need to send commands to the device while
 * rendering their UI. Subclasses implement the send and receive callbacks.
 */
public abstract class SendCommandUtilFragmentActivity extends FragmentActivity {
	protected DeviceWifiManager mDeviceWifiManager;
	protected BluetoothUtilHelper mBluetoothUtilHelper;
	/**
	 * One flag per expected reply; subclasses create and reset it in initIsReceiverData, and the
	 * resend loops stop once every entry is true.
	 */
	protected boolean[] mIsReceiverData = null;

	/** Returns true once every expected response has been received. */
	protected boolean isReceiverData() {
		// initIsReceiverData must have allocated the array before this runs; an empty array counts
		// as complete and returns true at once.
		for (int i = 0; i < mIsReceiverData.length; i++) {
			if (!mIsReceiverData[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Called at the start of each onResume, before the resend loop is posted, so every visible
	 * period starts from fresh flags.
	 */
	protected abstract void initIsReceiverData();
	/** if you send the command to device, please implements this function **/
	protected abstract void sendCommandByWifi();
	protected abstract void sendCommandByBt();
	protected Handler mWifiRevDataHandler = null;
	protected Handler mBtRevDataHandler = null;
	
	/**
	 * if you want receiver data, please implements this function
	 * @param data
	 **/
	protected abstract void handleWifiData(CommandStatus data);
	protected abstract void handleBtData(Message msg);
	
	/**
	 * Receives DeviceWifiManager messages once onResume registers it. Disconnect and connection
	 * failure share the heart-stop dialog, message 51 shows the cannot-connect dialog, and command
	 * status objects go to handleWifiData.
	 */
	protected Handler mWifiUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
			{  
				ErrorUtil.showHeartStopDialog(SendCommandUtilFragmentActivity.this, R.string.bds3_heart_stop_tip, 
						R.string.bds3_heart_stop_tip_content);
			}
				break;
			case 51 :{ 
				ErrorUtil.showHeartStopDialog(SendCommandUtilFragmentActivity.this, R.string.cannot_connect_device_title, 
						R.string.cannot_connect_device_message);
			}
				break;
			case DeviceHelper.RECEIVE_COMMAND_STATUS : {
				CommandStatus data = (CommandStatus) msg.obj;
				handleWifiData(data);
			}
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate, which happens in both connection modes.
		unregisterReceiver(mBtReceiver);
	}
	
	/**
	 * Every Bluetooth message is passed to handleBtData whatever its code.
	 */
	protected Handler mBtUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleBtData(msg);
		}
	};
	
	private BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The ACL disconnect broadcast arrives in both modes but only shows a dialog when
			// connected over Bluetooth.
			if(!AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
				ErrorUtil.showHeartStopDialog(context, R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
			} 
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager = DeviceWifiManager.getInstance(this);
			// The heartbeat starts only on a fresh creation, not when the activity is rebuilt from
			// saved state.
			if (savedInstanceState == null) {
				mDeviceWifiManager.keepHeartBeat();
			}
		} else {
			mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mBtUIHandler);
			mBluetoothUtilHelper.init();
		}
		
		IntentFilter disconnectFilter = new IntentFilter();
		disconnectFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);	
		registerReceiver(mBtReceiver, disconnectFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initIsReceiverData();
		if(AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager.setUIHandler(mWifiUIHandler);
			// A status query goes out once on every resume, ahead of the subclass's own commands.
			mDeviceWifiManager.sendCommand("QUERY_STATUS_MAC_SIGNAL_DOCTOR");
			// Resend until all expected responses have arrived
			mWifiRevDataHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The first tick comes 10 ms after resume, then one every 200 ms while any
					// flag is false. For example, a last reply at 450 ms leaves sends at 10, 210
					// and 410 ms, and the 610 ms tick stops the loop.
					if(!isReceiverData()) {
						sendCommandByWifi();
						// onPause nulls the field and a later onResume replaces it, so a handler
						// no longer stored there stops rescheduling. A message it already queued
						// still runs once.
						if(mWifiRevDataHandler == this) {
    						mWifiRevDataHandler.sendEmptyMessageDelayed(0, 200);	
						}
					}
				}
			};
			mWifiRevDataHandler.sendEmptyMessageDelayed(0, 10);
		} else {
			mBluetoothUtilHelper.setUIHandler(mBtUIHandler);
			mBtRevDataHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if(!isReceiverData()) {
						sendCommandByBt();
						if(mBtRevDataHandler == this) {
    						mBtRevDataHandler.sendEmptyMessageDelayed(0, 200);	
						}
					}
				}
			};
			mBtRevDataHandler.sendEmptyMessageDelayed(0, 10);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clearing these fields is what ends the resend loops; pending delayed messages are not
		// removed.
		mWifiRevDataHandler = null;
		mBtRevDataHandler = null;
	}
	
}
