/*
 * Builds the source-selection panel: the constructor inflates a layout, looks up its buttons and
 * the logo, and registers this object as the one click listener for all of them. Each click goes
 * through a single switch on the view id. Most buttons send one fixed command string through the
 * DeviceWifiManager singleton. Back sends a disconnect command and closes the activity, power
 * opens PowerActivity, and the logo hands off to ControlUtil. The view lookups must run before the
 * listener setup, because listeners are attached to the fields that the lookups fill.
 */
package com.quavorio.jblmusicflow.device.control.bds3.ui.control;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.ControlUtil;
import com.quavorio.jblmusicflow.device.control.bds3.ui.MainActivity;
import com.quavorio.jblmusicflow.device.control.bds3.ui.PowerActivity;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

/**
 * “源选择”界面
 */
public class SourceLayout implements View.OnClickListener {
	/**
	 * The owning activity is used to inflate the layout, look up the Wi-Fi manager, start
	 * PowerActivity and finish the screen.
	 */
	private MainActivity mActivity;
	/**
	 * Inflated with a null parent, so the XML root's layout params are not applied here; whoever
	 * adds the view from getView sets them.
	 */
	private View mSourceView;

	/** “光碟”按钮 **/
	private Button mRemoteDiscButton;
	/** “YouTube”按钮 **/
	private Button mRemoteYoutubeButton;
	/** “USB”按钮 **/
	private Button mRemoteUsbButton;
	/** “Picasa”按钮 **/
	private Button mRemotePicasaButton;
	/** “蓝牙”按钮 **/
	private Button mRemoteBluetoothButton;
	/** “分量”按钮 **/
	private Button mRemoteCompButton;
	/** “辅助”按钮 **/
	private Button mRemoteAuxButton;
	/** “调频”按钮 **/
	private Button mRemoteRadioButton;
	/** “HDMI3”按钮 **/
	private Button mRemoteHdmi3Button;
	/** “HDMI2”按钮 **/
	private Button mRemoteHdmi2Button;
	/** “HDMI1”按钮 **/
	private Button mRemoteHdmi1Button;
	/** 源选择界面“返回”按钮 **/
	private ImageButton mBackImageButton;
	/** “电源”按钮 **/
	private ImageButton mPowerImageButton;
	/** HARMAN图标 **/
	private ImageView mHarmanImageView;


	public SourceLayout(MainActivity activity) {
		this.mActivity = activity;
		mSourceView = LayoutInflater.from(activity).inflate(
				R.layout.bds3_control_source, null);

		// The order matters: initListen dereferences the fields that initView fills, so swapping
		// these calls would throw a NullPointerException.
		initView();
		initParam();
		initListen();
	}

	/**
	 * Returns the same inflated instance on every call; nothing here attaches it to a window.
	 */
	public View getView() {
		return mSourceView;
	}


	/**
	 * 发送遥控命令
	 * 
	 * @param command
	 */
	private void sendCommand(String command) {
		// The singleton is fetched again on each send, so no connection state is cached in this
		// class.
		DeviceWifiManager.getInstance(mActivity).sendCommand(command);
	}

	/**
	 * Each lookup is cast to the expected widget type: a different widget type in the layout
	 * throws ClassCastException, and a missing id leaves the field null until initListen fails on
	 * it.
	 */
	private void initView() {
		mRemoteUsbButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_usb);
		mRemotePicasaButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_picasa);
		mBackImageButton = (ImageButton) mSourceView
				.findViewById(R.id.control_btn_back);
		mRemoteCompButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_comp);
		mRemoteBluetoothButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_bluetooth);
		mRemoteAuxButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_aux);
		mRemoteDiscButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_disc);
		mRemoteRadioButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_radio);
		mRemoteYoutubeButton = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_youtube);
		mRemoteHdmi3Button = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_hdmi3);
		mPowerImageButton = (ImageButton) mSourceView
				.findViewById(R.id.control_btn_power);
		mRemoteHdmi2Button = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_hdmi2);
		mRemoteHdmi1Button = (Button) mSourceView
				.findViewById(R.id.source_btn_remote_hdmi1);
		mHarmanImageView = (ImageView)mSourceView.findViewById(R.id.bds3_hk_logo);
	}

	private void initParam() {
		
	}

	/**
	 * Fourteen views share this one listener, so onClick has to tell them apart by id.
	 */
	private void initListen() {
		mRemoteYoutubeButton.setOnClickListener(this);
		mRemotePicasaButton.setOnClickListener(this);
		mRemoteRadioButton.setOnClickListener(this);
		mRemoteBluetoothButton.setOnClickListener(this);
		mRemoteDiscButton.setOnClickListener(this);
		mRemoteHdmi3Button.setOnClickListener(this);
		mRemoteCompButton.setOnClickListener(this);
		mRemoteHdmi2Button.setOnClickListener(this);
		mRemoteUsbButton.setOnClickListener(this);
		mRemoteAuxButton.setOnClickListener(this);
		mRemoteHdmi1Button.setOnClickListener(this);
		mBackImageButton.setOnClickListener(this);
		mPowerImageButton.setOnClickListener(this);
		mHarmanImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the ids below have a case; any other view that reaches here falls into default and
		// does nothing.
		switch (v.getId()) {
		case R.id.control_btn_back:
			backDiscovery();
			break;
		case R.id.bds3_hk_logo:
			openHarmanView();
			break;
		case R.id.control_btn_power:
			power();
			break;

		case R.id.source_btn_remote_disc:
			disc();
			break;
		case R.id.source_btn_remote_usb:
			usb();
			break;
	 	case R.id.source_btn_remote_bluetooth:
			bluetooth();
			break;
		case R.id.source_btn_remote_youtube:
			youtube();
			break;
		case R.id.source_btn_remote_picasa:
			picasa();
			break;
		case R.id.source_btn_remote_comp:
			comp();
			break;
		case R.id.source_btn_remote_aux:
			aux();
			break;
		case R.id.source_btn_remote_radio:
			radio();
			break;
		case R.id.source_btn_remote_hdmi3:
			hdmi3();
			break;
		case R.id.source_btn_remote_hdmi2:
			hdmi2();
			break;
		case R.id.source_btn_remote_hdmi1:
			hdmi1();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送断开命令并关闭当前界面
	 */
	private void backDiscovery() {
		// The disconnect command is issued before the activity is told to finish.
		sendCommand("bye_bye");
		mActivity.finish();
	}

	/**
	 * 启动「PowerActivity」
	 */
	private void power() {
		// An explicit intent, and MainActivity is not finished, so it stays beneath PowerActivity
		// on the back stack.
		Intent intent = new Intent();
		intent.setClass(mActivity, PowerActivity.class);
		mActivity.startActivity(intent);
	}

	/**
	 * 光盘源
	 */
	private void disc() {
		// Each source method maps one button to one fixed command string; no reply is read or
		// checked.
		sendCommand("source_disc");
	}

	/**
	 * USB源
	 */
	private void usb() {
		sendCommand("source_usb");
	}

	/**
	 * 蓝牙源
	 */
	private void bluetooth() {
		sendCommand("source_bluetooth");
	}

	/**
	 * YouTube源
	 */
	private void youtube() {
		sendCommand("source_youtube");
	}

	/**
	 * Picasa源
	 */
	private void picasa() {
		sendCommand("source_picasa");
	}

	/**
	 * 分量视频源
	 */
	private void comp() {
		sendCommand("source_component");
	}

	/**
	 * 辅助源
	 */
	private void aux() {
		sendCommand("source_aux");
	}

	/**
	 * 调频源
	 */
	private void radio() {
		sendCommand("dource_radio");
	}
	/** HDMI3源 */
	private void hdmi3() {
		sendCommand("source_hdim3");
	}
	/** HDMI2源 */
	private void hdmi2() {
		sendCommand("source_hdmi2");
	}
	/** HDMI1源 */
	private void hdmi1() {
		sendCommand("source_hdmi1");
	}
	/**
	 * 启动harman
	 */
	private void openHarmanView() {
		// The logo's behaviour lives entirely in ControlUtil; this class only passes along the
		// activity.
		ControlUtil.openHarmanView(mActivity);
	}
}
