/*
 * Home screen for a BDS device: it lays out fixed buttons and a grid of source items, sends
 * command strings through the DeviceWifiManager singleton, and opens source, remote, gesture and
 * EQ screens. onCreate runs initView, initParam and initListener in that order, then connect
 * starts a heartbeat unless the remote IP is null or "demo". The grid is built from parallel
 * arrays in HomeGridViewItemHelper, and onItemClick picks the target activity by the clicked
 * item's string resource id. Connection problems reach mHandler as messages, which it turns into
 * error dialogs.
 */
package com.quavorio.jblmusicflow.device.control.bds.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.device.control.bds.adapter.HomeGridViwAdapter;
import com.quavorio.jblmusicflow.device.control.bds.model.HomeGridViewDeviceItem;
import com.quavorio.jblmusicflow.device.control.bds.model.HomeGridViewItemHelper;
import com.quavorio.jblmusicflow.device.control.bds.tutorial.GesActivity;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.dialogstyle.ui.BDSDialog;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageButton mIconImageButton, mRemoteImageButton,
			mGestureImageButton;
	private TextView mTitleTextView;
	private Button mTVButton, mPowerButton, mEjectButton;
	private GridView mCenterGridView;
	private BottomBar mHomeBottomBar;
	private List<HomeGridViewDeviceItem> list;
	private HomeGridViwAdapter mGridViwAdapter;
	private BDSDialog mBDSDialog;
	/**
	 * Obtained in onCreate; sendCommand and the heartbeat both go through it.
	 */
	private DeviceWifiManager mDeviceManager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bds_home_main);

		mDeviceManager = DeviceWifiManager.getInstance(HomeActivity.this);
		
		// initParam and initListener use the views looked up here, so this call must come first.
		initView();
		initParam();
		initListener();
		
		connect();
	
	}

	private void connect()
	{	
		// A null IP or "demo" in any letter case skips the handler and heartbeat, so no connection
		// error dialogs appear; the buttons still pass their commands to mDeviceManager.
		if(DeviceWifiManager.mRemoteIp == null || DeviceWifiManager.mRemoteIp.equalsIgnoreCase("demo") )
		{
			//demo;
		}
		else
		{
			// The handler is set before keepHeartBeat so mHandler is in place when the heartbeat
			// starts.
			mDeviceManager.setUIHandler(mHandler);
			mDeviceManager.keepHeartBeat();
		}
	}
	

	private void sendCommand(String commandName) {
		mDeviceManager.sendCommand(commandName);
	}
	
	private void initView() {

		mIconImageButton = (ImageButton) findViewById(R.id.ib_bds_home_icon);
		mTitleTextView = (TextView) findViewById(R.id.text_bds_home_title);
		mRemoteImageButton = (ImageButton) findViewById(R.id.ib_bds_home_remote);
		mGestureImageButton = (ImageButton) findViewById(R.id.ib_bds_home_gesture);
		mTVButton = (Button) findViewById(R.id.btn_bds_home_tv);
		mPowerButton = (Button) findViewById(R.id.btn_bds_home_power);
		mEjectButton = (Button) findViewById(R.id.btn_bds_home_eject);
		mCenterGridView = (GridView) findViewById(R.id.gv_bds_home_center);
		mHomeBottomBar = (BottomBar) findViewById(R.id.bar_bds_home_bottom);
	}

	private void initParam() {

		mTitleTextView.setText("BDS");
		mTVButton.setText("TV");
		mPowerButton.setText("POWER");
		mEjectButton.setText("EJECT");

		mHomeBottomBar.setTitleDisplay();
		mHomeBottomBar.setTitleText("BDS Home");
		mHomeBottomBar.setBackDisplay();

		list = new ArrayList<HomeGridViewDeviceItem>();
		// The item count follows resBGType; resImg and resStr may be shorter, and missing entries
		// become 0. Example: 12 background types and 9 names give items 9 to 11 a resName of 0.
		for (int i = 0; i < HomeGridViewItemHelper.resBGType.length; i++) {
			HomeGridViewDeviceItem item = new HomeGridViewDeviceItem();
			if (i >= HomeGridViewItemHelper.resImg.length) {
				item.resImg = 0;
			} else {
				item.resImg = HomeGridViewItemHelper.resImg[i];
			}
			if (i >= HomeGridViewItemHelper.resStr.length) {
				item.resName = 0;
			} else {
				item.resName = HomeGridViewItemHelper.resStr[i];
			}
			item.resBGType = HomeGridViewItemHelper.resBGType[i];
			list.add(item);
		}

		// The adapter gets the same list that onItemClick indexes by position.
		mGridViwAdapter = new HomeGridViwAdapter(this, list);
		mCenterGridView.setAdapter(mGridViwAdapter);

	}

	private void initListener() {
		mHomeBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mHomeBottomBar.setEqOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowEQ(v);

			}
		});

		mIconImageButton.setOnClickListener(this);
		mTitleTextView.setOnClickListener(this);
		mRemoteImageButton.setOnClickListener(this);
		mGestureImageButton.setOnClickListener(this);
		mTVButton.setOnClickListener(this);
		mPowerButton.setOnClickListener(this);
		mEjectButton.setOnClickListener(this);
		mCenterGridView.setOnItemClickListener(this);
		// Return true if the callback consumed the long click, false otherwise
		mPowerButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				showBDSDialog("Standby");
				
				return true;
			}
		});
	}

	private void ShowEQ(View v) {
		PopupWindow pw = new PopupWindow(this);

		// 改成全屏尺寸
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();

		// 只减蓝条高度 。判断有没有状态栏
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top equals the status bar height when the bar is visible and 0 when it is hidden.
		int statusBarHeight = frame.top;

		int yoff_height = AppConfig.dip2px(this, 7.0F);
		// Example: display height 1920, bottom bar 150, status bar 75 and yoff_height 21 give 1920
		// - 150 - 75 + 21 = 1716 px.
		height = height - mHomeBottomBar.getHeight() - statusBarHeight
				+ yoff_height;
		pw.setWidth(width);
		pw.setHeight(height);
		View view = new BDSEQActivity(this).getView();
		pw.setContentView(view);
		// PopupWindow needs a non-null background for outside touches and the back key to dismiss
		// it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		// The negative offset moves the popup up by yoff_height, so it overlaps the anchor by the
		// same amount that was added to its height.
		pw.showAsDropDown(v, 0, -yoff_height);

	}

	@Override
	public void onClick(View v) {
		// The icon and title also use this listener but have no case, so clicking them does
		// nothing.
		switch (v.getId()) {
		case R.id.ib_bds_home_remote:
			homeRemote();
			break;
		case R.id.ib_bds_home_gesture:
			gesture();
			break;
		case R.id.btn_bds_home_tv:
			sendCommandTV();
			break;
		case R.id.btn_bds_home_power:
			sendCommandPower();
			break;
		case R.id.btn_bds_home_eject:
			sendCommandEject();
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HomeGridViewDeviceItem item = list.get(position);
		// Items past the end of resStr have resName 0 and are dropped before the switch.
		if (position >= HomeGridViewItemHelper.resStr.length) {
			return;
		}

		// Matches by string resource id; any other id in resStr opens DeviceControlRemoteActivity
		// with that id passed as the "deviceName" extra.
		switch (item.resName) {
		case R.string.bds_home_source_disc:

			startActivity(new Intent(HomeActivity.this,
					BDSDiscActivity.class));

			break;
		case R.string.bds_home_source_music:

			startActivity(new Intent(HomeActivity.this,
					BDSMusicPlayerRemoteActivity.class));
			break;
		case R.string.bds_home_source_aux:

			startActivity(new Intent(HomeActivity.this,
					BDSAUXActivity.class));
			break;
		case R.string.bds_home_source_ipod:

			startActivity(new Intent(HomeActivity.this,
					BDSiPodActivity.class));
			break;
		case R.string.bds_home_source_bluetooth:

			startActivity(new Intent(HomeActivity.this,
					BDSBluetoothActivity.class));
			break;
		case R.string.bds_home_source_airplay:

			startActivity(new Intent(HomeActivity.this,
					BDSAirPlayActivity.class));

			break;
		case R.string.bds_home_source_dlna:

			startActivity(new Intent(HomeActivity.this,
					BDSDLNAActivity.class));
			break;
		case R.string.bds_home_source_radio:

			startActivity(new Intent(HomeActivity.this,
					RadioActivity.class));
			break;

		default:

			Intent intent = new Intent(HomeActivity.this,
					DeviceControlRemoteActivity.class);
			Bundle resValue = new Bundle();
			resValue.putInt("deviceName", item.resName);
			intent.putExtras(resValue)	;
			startActivity(intent);
			break;
		}
	}

	private void gesture() {
		
		// Opens the tutorial when loadGestureTutorial returns true and the gesture pad otherwise.
		if( TutorialUtil.getInstance(HomeActivity.this).loadGestureTutorial() ){
			Intent tutorial = new Intent(HomeActivity.this,
					GesActivity.class);
			startActivity(tutorial);
		}else{
			Intent gesture_intent = new Intent(HomeActivity.this,
					GesturesActivity.class);
			startActivity(gesture_intent);
		}
	}

	private void homeRemote() {
		Intent bdsGeneralIntent = new Intent(HomeActivity.this,
				BDSGeneralRemoteActivity.class);
		startActivity(bdsGeneralIntent);
	}

	private void sendCommandEject() {
		sendCommand("eject");
	}

	private void sendCommandPower() {
		sendCommand("power_sleep");
		Log.e("dana", "\u4e0d\u786e\u5b9a\u7684\u547d\u4ee4sendCommandPower");
	}

	private void sendCommandTV() {
		sendCommand("tv");
	}

	private void showBDSDialog(String showtring) {
		Log.i("smile", "showBDSDialog showtring======"+showtring);
		
		final BDSDialog dialog = new BDSDialog(this, R.style.MyDialog, showtring);
		mBDSDialog = dialog;

		mBDSDialog.show();
		
		// The dialog closes itself after 2000 ms. The runnable dismisses the dialog created by
		// this call.
		Handler handler = new Handler();
		
		handler.postDelayed(new Runnable() 
		{
		    public void run() 
		    {
		    	dialog.dismiss();
		    }
		}, 2000);
	}
	
	// Shows an error dialog when the heartbeat connection fails or stops
	private Handler mHandler  = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			// Both disconnect codes fall through to the heartbeat-stopped dialog, code 51 shows
			// the cannot-connect dialog, and other codes are ignored.
			switch(msg.what)
			{
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				ErrorUtil.showHeartStopDialog(HomeActivity.this, R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
				break;
			case 51:
				ErrorUtil.showHeartStopDialog(HomeActivity.this, R.string.cannot_connect_device_title, R.string.cannot_connect_device_message);
				break;
			}
		}
		
		
	};

}
