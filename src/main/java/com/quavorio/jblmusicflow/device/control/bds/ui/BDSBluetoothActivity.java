/*
 * Bluetooth source screen built on BDSControlBaseActivity: init gives mHandler to
 * DeviceWifiManager, and initParam adds one DevicePlayView page, titles the bottom bar, attaches
 * the pager adapter and sends "source_bluetooth". The transport overrides each forward a fixed
 * string through the private helper, while shuffle writes a log entry instead.
 */
package com.quavorio.jblmusicflow.device.control.bds.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.jblmusicflow.device.control.bds.view.DevicePlayView;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

/**
 * BDS Bluetooth Page
 * 
 *
 */
public class BDSBluetoothActivity extends BDSControlBaseActivity {

	private DeviceWifiManager mDeviceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		mDeviceManager = DeviceWifiManager.getInstance(this);
		mDeviceManager.setUIHandler(mHandler);
	}

	@Override
	protected void initParam() {

		DevicePlayView bluetoothView = new DevicePlayView(this, R.drawable.bds_source_big_bluetooth, "最美的太阳",
				"张杰-最美的太阳", 0);
		bluetoothView.setIsVisible(false, false, false, true);
		mPageContentViews.add(bluetoothView.getView());

		isPageShowLayoutVisible(false);
		// The argument is 4 here; the AirPlay, DLNA and Disc screens pass 3, 2 and 1 to the same
		// base method.
		isControlLayoutVisible(4);

		// page数目小于楞次则采用隐藏处理
		if (mPageContentViews.size() <= 1) {
			// A single page gives size 1, so this branch runs and both indicators stay hidden.
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.INVISIBLE);
		} else {
			mPageOneImageView.setVisibility(View.VISIBLE);
		}


		mBottomLayoutBar.setBackgroundResource(R.drawable.bottombar_97);
		mSourceBottomBar.setTitleDisplay();
		mSourceBottomBar.setTitleText("BDS Bluetooth");
		mSourceBottomBar.setBackDisplay();

		mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));
		// Sent last, once the screen is set up, and again on each onCreate.
		sendCommand("source_bluetooth");

	}


	/**
	 * Every command in this class passes through here to the manager obtained in init.
	 */
	private void sendCommand(String commandName) {
		mDeviceManager.sendCommand(commandName);
	}

	@Override
	protected void sendCommandRepeat() {
		sendCommand("repeat");
		Log.e("eric", "不确定命令sendCommandRepeat");

	}

	@Override
	protected void sendCommandForward() {
		sendCommand("forword");
		Log.e("eric", "不确定命令sendCommandForward");

	}

	@Override
	protected void sendCommandPrevious() {
		sendCommand("previous");
	}

	@Override
	protected void sendCommandPlay() {
		sendCommand("stop");

	}

	@Override
	protected void sendCommandNext() {
		sendCommand("next");

	}

	@Override
	protected void sendCommandBackward() {
		sendCommand("reverse");
		Log.e("eric", "不确定命令sendCommandBackward");

	}

	// 无命令
	@Override
	protected void sendCommandShuffle() {
		Log.e("eric", "无命令sendCommandShuffle");
	}
}
