/*
 * DLNA source screen on BDSControlBaseActivity; its init hands mHandler to DeviceWifiManager, and
 * initParam shows one page with the default album art, sets up the bottom bar and pager, then
 * sends "source_dlna". The transport overrides send fixed strings, and shuffle has nothing to send
 * and only logs.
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
 * BDS DLNA Page
 * 
 *
 */
public class BDSDLNAActivity extends BDSControlBaseActivity {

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

		DevicePlayView dlnaView = new DevicePlayView(this, R.drawable.albumart_icon_default, "最美的太阳", "张杰-最美的太阳",
				0);
		dlnaView.setIsVisible(false, false, false, true);
		// getView yields the page view stored in the base list that the pager adapter later reads.
		mPageContentViews.add(dlnaView.getView());

		isPageShowLayoutVisible(false);
		isControlLayoutVisible(2);

		// page数目小于楞次则采用隐藏处理
		if (mPageContentViews.size() <= 1) {
			// Only the page above is added here, so size is 1 and both indicators are hidden; a
			// second page would instead show the first indicator.
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.INVISIBLE);
		} else {
			mPageOneImageView.setVisibility(View.VISIBLE);
		}


		mBottomLayoutBar.setBackgroundResource(R.drawable.bottombar_97);
		mSourceBottomBar.setTitleDisplay();
		mSourceBottomBar.setTitleText("BDS DLNA");
		mSourceBottomBar.setBackDisplay();

		// The adapter is set after the list is complete, so the pager's page count includes the
		// DLNA page.
		mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));
		sendCommand("source_dlna");

	}


	private void sendCommand(String commandName) {
		mDeviceManager.sendCommand(commandName);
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
