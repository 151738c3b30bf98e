/*
 * Disc source screen on BDSControlBaseActivity, and the one of these source screens with two
 * pages: a RemoteControlItenView page first, then a DevicePlayView for the disc. init passes
 * mHandler to DeviceWifiManager; initParam turns on the page-show layout, sets a different bottom
 * bar background from the other screens, attaches the pager and sends "source_disc". Transport
 * methods forward fixed command strings, and shuffle only logs.
 */
package com.quavorio.jblmusicflow.device.control.bds.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.jblmusicflow.device.control.bds.view.DevicePlayView;
import com.quavorio.jblmusicflow.device.control.bds.view.RemoteControlItenView;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

/**
 * BDS Disc Page
 * 
 *
 */
public class BDSDiscActivity extends BDSControlBaseActivity {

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

		RemoteControlItenView musicPlayRemoteView = new RemoteControlItenView(this);
		// Added first, so the remote view is page 0 and the disc player page 1.
		mPageContentViews.add(musicPlayRemoteView.getView());

		DevicePlayView discView = new DevicePlayView(this, R.drawable.bds_source_big_dvd, "最美的太阳", "张杰-最美的太阳", 0);
		discView.setIsVisible(false, false, true, true);
		mPageContentViews.add(discView.getView());

		// true here, while the single-page screens pass false.
		isPageShowLayoutVisible(true);
		isControlLayoutVisible(1);

		// page数目小于楞次则采用隐藏处理
		if (mPageContentViews.size() <= 1) {
			// Not reached here: two pages give size 2, which takes the else branch and shows the
			// first indicator, while the second keeps whatever visibility the base gave it.
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.INVISIBLE);
		} else {
			mPageOneImageView.setVisibility(View.VISIBLE);
		}


		mBottomLayoutBar.setBackgroundResource(R.drawable.buttom_bar_swip_s1);
		mSourceBottomBar.setTitleDisplay();
		mSourceBottomBar.setTitleText("BDS Disc");
		mSourceBottomBar.setBackDisplay();

		mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));
		sendCommand("source_disc");

	}


	/**
	 * All commands of this screen go through here to the manager obtained in init.
	 */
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
