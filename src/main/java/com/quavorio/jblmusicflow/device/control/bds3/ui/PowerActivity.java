/*
 * Shows a small power screen for the device: the TV, power and eject buttons each send a fixed
 * command string through the shared DeviceWifiManager, and a long press on power sends a different
 * one. onCreate inflates the layout, looks up the views, wires this activity as their listener,
 * then registers mHandler with the manager so that connection-loss messages open a dialog here.
 * onDestroy removes that registration only if no other screen has replaced it since.
 */
package com.quavorio.jblmusicflow.device.control.bds3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.control.ControlUtil;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class PowerActivity extends Activity implements View.OnClickListener, View.OnLongClickListener{
	private ImageButton mTVImageButton=null;
	private ImageButton mPowerImageButton=null;
	private ImageButton mEjectImageButton=null;
	private ImageButton mBackImageButton=null;
	private RelativeLayout mPowerLayout=null;
	private ImageView mHarmanImageView=null;
	
	/**
	 * Singleton obtained in onCreate; other screens use the same instance and may set their own UI
	 * handler on it.
	 */
	private DeviceWifiManager mDeviceManager=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView has to come first, because initView's findViewById calls return null
		// without a layout and initListen would then fail on those null fields.
		setContentView(R.layout.bds3_power);

		// init view
		initView();
		// init param
		initParam();
		// init listen
		initListen();
		mDeviceManager=DeviceWifiManager.getInstance(this);
		mDeviceManager.setUIHandler(mHandler);
	}

	@Override
	protected void onDestroy() {
		// The manager holds a single UI handler. If another screen has set its own since onCreate,
		// clearing it unconditionally would cut that screen off from its messages.
		if (mDeviceManager.getUIHandler() == mHandler) {
			mDeviceManager.setUIHandler(null);
		}
		// Drops any messages already queued, so a dialog is never opened for this activity after
		// it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void sendCommand(String commandName) {
		mDeviceManager.sendCommand(commandName);
	}

	private void initView() {
		mPowerLayout = (RelativeLayout) findViewById(R.id.power_layout_power);
		mTVImageButton = (ImageButton) findViewById(R.id.power_btn_tv);
		mPowerImageButton = (ImageButton) findViewById(R.id.power_btn_power);
		mEjectImageButton = (ImageButton) findViewById(R.id.power_btn_eject);
		mBackImageButton = (ImageButton) findViewById(R.id.power_btn_back);
		mHarmanImageView=(ImageView)findViewById(R.id.bds3_hk_logo);
	}

	private void initParam() {

	}

	private void initListen() {
		// power button
		mPowerImageButton.setOnClickListener(this);
		mPowerImageButton.setOnLongClickListener(this);

		// Setting a listener makes the layout clickable, but its id matches no case in onClick, so
		// taps on it send nothing.
		mPowerLayout.setOnClickListener(this);
		mEjectImageButton.setOnClickListener(this);
		mTVImageButton.setOnClickListener(this);
		mBackImageButton.setOnClickListener(this);
		mHarmanImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bds3_hk_logo:
			openHarmanView();
			break;
		case R.id.power_btn_back:
			// Uses Activity's default back handling, which finishes this screen.
			super.onBackPressed();
			break;
		case R.id.power_btn_tv:
			tvClick();
			break;
		case R.id.power_btn_power:
			powerClick();
			break;
		case R.id.power_btn_eject:
			ejectClick();
			break;
		}
	}

	private void ejectClick() {
		sendCommand("eject");
	}

	/**
	 * A short press puts the device to sleep; the long press handled in onLongClick sends
	 * "power_off" instead.
	 */
	private void powerClick() {
		sendCommand("power_sleep");
	}

	private void tvClick() {
		sendCommand("tv");
	}

	@Override
	public boolean onLongClick(View view) {
		if (view.getId() == R.id.power_btn_power) {
			this.sendCommand("power_off");
		}
		// Returning true consumes the long press, so the power button's click does not also fire
		// and send "power_sleep".
		return true;
	}
	
	private void openHarmanView(){
		ControlUtil.openHarmanView(this);
	}
	
	// messages from the device manager
	private Handler mHandler=new Handler(){
		// Runs on the thread that created the activity, because a Handler built with no arguments
		// binds to that thread's looper. Both disconnect codes share one dialog, while code 51
		// shows a different title and message.
		public void handleMessage(Message message){
			switch(message.what){
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				ErrorUtil.showHeartStopDialog(
						PowerActivity.this, 
						R.string.bds3_heart_stop_tip, 
						R.string.bds3_heart_stop_tip_content);
				break;
			case 51:
				ErrorUtil.showHeartStopDialog(
						PowerActivity.this, 
						R.string.cannot_connect_device_title, 
						R.string.cannot_connect_device_message);
				break;
			}
		}
	};
}
