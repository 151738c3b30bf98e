/*
 * Implements the AirPlay playback screen on top of BDSControlBasePadActivity. It fills the base
 * hooks: init attaches the shared DeviceWifiManager to the inherited handler, and initParam builds
 * one playback page with a fixed image and fixed text. Each transport control sends a fixed string
 * command through sendCommand, except shuffle, which only logs.
 */
package com.quavorio.jblmusicflow.pad.device.bds;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.bds.view.DevicePlayView;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class BDSAirPlayPadActivity extends BDSControlBasePadActivity{
	private DeviceWifiManager mDeviceManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void init() {
		mDeviceManager = DeviceWifiManager.getInstance(BDSAirPlayPadActivity.this);
		// Routes the manager's messages to the handler inherited from the base activity.
		mDeviceManager.setUIHandler(mHandler);
	}
	@Override
	protected void initParam() {
		DevicePlayView airPlayView = new DevicePlayView(BDSAirPlayPadActivity.this, R.drawable.bds_source_big_airplay, "最美的太阳", "张杰-最美的太阳", 0);
		// Same visibility flags as the Bluetooth screen; control layout 3 is what sets the two
		// apart.
		airPlayView.setIsVisible(false, false, false, true);
		mPageContentViews.add(airPlayView.getView());
		
		isPageShowLayoutVisible(false);
		isControlLayoutVisible(3);
		// Page indicators are hidden when there is at most one page; with only the view added
		// above the size is 1, so both are hidden.
		if(mPageContentViews.size() <= 1) {
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.INVISIBLE);
		}
		else {
			mPageOneImageView.setVisibility(View.VISIBLE);
		}
		mBottomLayoutBar.setBackgroundResource(R.drawable.bottombar_97);
		mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));
	}
	/**
	 * Commands go out as bare strings with no reply handling here.
	 */
	private void sendCommand(String command) {
		mDeviceManager.sendCommand(command);
	}
	@Override
	protected void sendCommandRepeat() {
		sendCommand("repeat");
		Log.e("dev", "不确定的命令sendCommandRepeat");
	}
	@Override
	protected void sendCommandForward() {
		sendCommand("forword");
		Log.e("dev", "不确定的命令sendCommandForward");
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
		Log.e("dev", "不确定的命令sendCommandBackward");
	}
	@Override
	protected void sendCommandShuffle() {
		// No command is sent for shuffle; the method only writes a log line.
		Log.e("dev", "无命令sendCommandShuffle");
	}
	
	
}
