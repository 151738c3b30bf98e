/*
 * Shows the AirPlay source screen on top of BDSControlBaseActivity, filling in its init and
 * initParam hooks and its transport command methods. init hands mHandler to DeviceWifiManager, and
 * initParam builds a single DevicePlayView page, sets up the bottom bar and pager, then sends
 * "SOURCE_AIRPLAY". Each transport method forwards one fixed command string to the manager, and
 * shuffle only logs.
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
 * BDS AirPlay Page
 * 
 *
 */
public class BDSAirPlayActivity extends BDSControlBaseActivity {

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

		DevicePlayView airplayView = new DevicePlayView(this, R.drawable.bds_source_big_airplay, "最美的太阳", "张杰-最美的太阳",
				0);
		airplayView.setIsVisible(false, false, false, true);
		mPageContentViews.add(airplayView.getView());

		isPageShowLayoutVisible(false);
		isControlLayoutVisible(3);

		// page数目小于楞次则采用隐藏处理
		if (mPageContentViews.size() <= 1) {
			// With just the one page added above and no earlier entries, the size is 1, so both
			// page indicators are hidden.
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.INVISIBLE);
		} else {
			mPageOneImageView.setVisibility(View.VISIBLE);
		}

		mBottomLayoutBar.setBackgroundResource(R.drawable.bottombar_97);
		mSourceBottomBar.setTitleDisplay();
		mSourceBottomBar.setTitleText("BDS AirPlay");
		mSourceBottomBar.setBackDisplay();

		// The adapter gets the list after it is filled, so the pager shows the page added above.
		mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));
		sendCommand("SOURCE_AIRPLAY");

	}

	/**
	 * Both overloads pass straight through to the manager; the two-argument one carries a value
	 * along with the command name.
	 */
	private void sendCommand(String commandName) {
		mDeviceManager.sendCommand(commandName);
	}

	private void sendCommand(String commandName, String val) {
		mDeviceManager.sendCommand(commandName, val);
	}


	@Override
	protected void sendCommandRepeat() {
		sendCommand("repeat");
		Log.e("eric", "不确定的命令sendCommandRepeat");

	}

	@Override
	protected void sendCommandForward() {
		sendCommand("forword");
		Log.e("eric", "不确定的命令sendCommandForward");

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
		Log.e("eric", "不确定的命令sendCommandBackward");

	}

	@Override
	protected void sendCommandShuffle() {
		// 无命令
		Log.e("eric", "无命令sendCommandShuffle");
	}
}
