/*
 * Base for the Authentics tab fragments: keeps the Wi-Fi and Bluetooth helpers and the owning
 * activity, and on each resume keeps sending the subclass's query until every receive flag is
 * true. Subclasses supply the flags, the queries and the data handlers.
 */
package com.quavorio.jblmusicflow.pad.device.authetics.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

/**
 * @Description: 发送协议设置的父类
 */
public abstract class SendCommandUtilFragment extends Fragment {

	/**
	 * Sets no activity, so onResume skips resetUIHandler; the static helpers keep whatever was
	 * last assigned.
	 */
	public SendCommandUtilFragment() {
	}

	// 获取蓝牙数据的Handler
	protected Handler mBtRevDataHandler;
	protected Handler mWifiRevDataHandler;

	/**
	 * Static, so each constructor call replaces the helpers for every instance.
	 */
	protected static DeviceWifiManager mDeviceWifiManager;
	protected static BluetoothUtilHelper mBluetoothUtilHelper;

	// 用于判断是否得到了数据
	protected boolean[] mIsReceiverData;

	protected JBLPadAutheticsActivity mJblPadAutheticsActivity;

	public SendCommandUtilFragment(JBLPadAutheticsActivity activity,
			BluetoothUtilHelper bluetoothUtilHelper,
			DeviceWifiManager deviceWifiManager) {
		mBluetoothUtilHelper = bluetoothUtilHelper;
		mDeviceWifiManager = deviceWifiManager;
		mJblPadAutheticsActivity = activity;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Flags are rebuilt on every resume, so queries run again after the fragment returns to
		// view.
		initIsReceiverData();

		if (mJblPadAutheticsActivity != null) {
			mJblPadAutheticsActivity.resetUIHandler();
		}

		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			// First query after 10 ms, then every 200 ms while any flag is false; checking the
			// field against this stops a handler that a later resume replaced or onPause cleared.
			mWifiRevDataHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (!isReceiverData()) {
						sendCommandByWifi();
						if (mWifiRevDataHandler == this) {
							mWifiRevDataHandler.sendEmptyMessageDelayed(0, 200);
						}
					}
				}
			};
			mWifiRevDataHandler.sendEmptyMessageDelayed(0, 10);
		} else {
			mBtRevDataHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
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
	public void onPause() {
		super.onPause();
		// A message already queued still runs once but no longer reschedules itself.
		mWifiRevDataHandler = null;
		mBtRevDataHandler = null;
	}

	/**
	 * Returns false at the first unset flag; an empty array gives true, so no query is sent.
	 */
	protected boolean isReceiverData() {
		boolean isReceiverData = true;
		for (int i = 0; i < mIsReceiverData.length; i++) {
			if (!mIsReceiverData[i]) {
				isReceiverData = false;
				return isReceiverData;
			}
		}
		return isReceiverData;
	}

	protected abstract void handleWifiData(CommandStatus commandStatus);

	protected abstract void handleBtData(Message msg);

	protected abstract void sendCommandByBt();

	protected abstract void sendCommandByWifi();

	protected abstract void initIsReceiverData();
}
