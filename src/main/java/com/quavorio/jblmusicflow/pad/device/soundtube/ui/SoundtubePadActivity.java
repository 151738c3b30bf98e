/*
 * A tablet screen for one Soundtube device, built from three fragments (top, center, surround)
 * that share the single DeviceWifiManager. On creation it adds or recovers the fragments, sets up
 * the bottom bar, and then, unless the remote address is null or "demo", registers its Handler
 * with the manager, starts the heartbeat and sends four status queries. Status replies come back
 * through the Handler, which caches the device name, source, volume and mute state in fields. It
 * then pushes the name and volume into the fragments through updateUI. Connection loss or failure
 * shows a dialog instead.
 */
package com.quavorio.jblmusicflow.pad.device.soundtube.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.soundtube.fragment.SoundtubePadCenterFragment;
import com.quavorio.jblmusicflow.pad.device.soundtube.fragment.SoundtubePadSurroundFragment;
import com.quavorio.jblmusicflow.pad.device.soundtube.fragment.SoundtubePadTopFragment;

public class SoundtubePadActivity extends FragmentActivity{

	/**
	 * These tags let initView find fragments the FragmentManager restored after recreation, so
	 * they are not added a second time.
	 */
	public final static String SOUNDTUBE_TOP_FRAGMENT="soundtube_top";

	public final static String SOUNDTUBE_CENTER_FRAGMENT="soundtube_center";

	public final static String SOUNDTUBE_SURROUND_FRAGMENT="soundtube_surround";

	private BottomBar mBottomBar;

	private DeviceWifiManager mDeviceManager;

	private SoundtubePadTopFragment mTopFragment;

	private SoundtubePadCenterFragment mCenterFragment;

	private SoundtubePadSurroundFragment mSurroundFragment;

	private String mCurrentSource;

	private String mDeviceName;

	/**
	 * Starts as true and stays so until a mute status arrives; any mute value other than "on" sets
	 * it false.
	 */
	private boolean isMuteOn = true;

	private int mVolumeValue;

	/**
	 * Created during construction on the main thread, so it runs there, and fragment updates from
	 * status replies happen on the UI thread.
	 */
	private Handler mHandler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// heartbeat to the device lost
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				// Both the lost-heartbeat case and the failed-connection case show the same
				// dialog.
				ErrorUtil.showHeartStopDialog(SoundtubePadActivity.this,R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
				break;
			// status reported by the device
			case DeviceHelper.RECEIVE_COMMAND_STATUS:
				CommandStatus status = (CommandStatus) msg.obj;
				handleCommandState(status);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Pushes the cached name and volume, and resets the surround choice to option 0 on every
	 * status update, whatever the device reported.
	 */
	void updateUI() {
		if(mTopFragment != null){
			mTopFragment.setDeviceName(mDeviceName);
		}

		if(mCenterFragment != null){
			mCenterFragment.setVolumeVal(mVolumeValue);
		}

		if(mSurroundFragment != null){
			mSurroundFragment.setCheckOption(0);
		}
	}
	
	/**
	 * A null status is ignored. "power" changes no cached field, yet still triggers updateUI.
	 * Volume goes through Integer.parseInt, so a non-numeric para throws NumberFormatException.
	 * For example, volume with para "25" sets mVolumeValue to 25 and then refreshes the fragments.
	 */
	private void handleCommandState(CommandStatus status){
		if (status != null){
    		if(!status.name.equals("power")){
				if (status.name.equals("volume")) {
					mVolumeValue = Integer.parseInt(status.para);
				} else if (status.name.equals("mute")) {
					if(status.para.equals("on")){
						isMuteOn = true;
					}else{
						isMuteOn = false;
					}
				} else if (status.name.equals("source")) {
					mCurrentSource = status.para;
				} else if (status.name.equals("device_name")) {
					mDeviceName = status.para;
				}
			}
    		
    		updateUI();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pad_bds_soundtube_main);
		mDeviceManager = DeviceWifiManager.getInstance(SoundtubePadActivity.this);
		initView();
		initParam();
		initListener();
		// connect runs last so the fragments exist and hold the manager before any reply can reach
		// updateUI.
		connect();
	}

	private void connect() {
		// With no remote IP or the "demo" address, no handler is registered and no heartbeat or
		// query is sent, so the fragments keep their defaults.
		if (DeviceWifiManager.mRemoteIp != null
				&& !DeviceWifiManager.mRemoteIp.equalsIgnoreCase("demo")) {
			mDeviceManager.setUIHandler(mHandler);
			mDeviceManager.keepHeartBeat();
			// Whatever status messages come back afterwards are cached by handleCommandState.
			mDeviceManager.sendCommand("QUERY_STATUS_DEVICE_NAME");
			mDeviceManager.sendCommand("QUERY_STATUS_SOURCE");
			mDeviceManager.sendCommand("QUERY_STATUS_VOLUME");
			mDeviceManager.sendCommand("QUERY_STATUS_MUTE");
		}
	}

	private void initView() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		mTopFragment = (SoundtubePadTopFragment) fm.findFragmentByTag(SOUNDTUBE_TOP_FRAGMENT);
		mCenterFragment = (SoundtubePadCenterFragment) fm.findFragmentByTag(SOUNDTUBE_CENTER_FRAGMENT);
		mSurroundFragment = (SoundtubePadSurroundFragment) fm.findFragmentByTag(SOUNDTUBE_SURROUND_FRAGMENT);
		// Only the top fragment is checked; if it was restored, the other two are assumed restored
		// as well and are taken from the tag lookups above.
		if(null == mTopFragment){
			mTopFragment = new SoundtubePadTopFragment();
			mCenterFragment = new SoundtubePadCenterFragment();
			mSurroundFragment = new SoundtubePadSurroundFragment();
			transaction.add(R.id.layout_pad_bds_soundtube_top, mTopFragment, SOUNDTUBE_TOP_FRAGMENT);
			transaction.add(R.id.layout_pad_bds_soundtube_center, mCenterFragment, SOUNDTUBE_CENTER_FRAGMENT);
			transaction.add(R.id.layout_pad_bds_soundtube_surround, mSurroundFragment, SOUNDTUBE_SURROUND_FRAGMENT);
		}
		// The commit happens even when nothing was added, and executePendingTransactions applies
		// the adds now instead of on a later main-loop pass.
		transaction.commit();
		fm.executePendingTransactions();
		
		mTopFragment.setDeviceManager(mDeviceManager);
		mCenterFragment.setDeviceManager(mDeviceManager);
		mSurroundFragment.setDeviceManager(mDeviceManager);
		
		// The bottom bar must be found here, because initParam and initListener call it right
		// after.
		mBottomBar = (BottomBar) findViewById(R.id.bottombar_pad_main);
	}

	private void initParam() {
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("Soundtube");
		mBottomBar.setBackDisplay();
	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	

}
