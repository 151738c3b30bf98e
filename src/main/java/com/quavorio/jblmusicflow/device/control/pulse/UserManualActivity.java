/*
 * Shows the bundled HTML user manual in a zoomable WebView under a bottom bar. The bar's back
 * button finishes the activity. Its EQ button opens a VolumeViewDevice popup sized to the screen
 * minus the bottom bar and the status bar. While the receiver is registered, an ACL disconnect of
 * the current Bluetooth device closes the link, finishes the JBLPulseActivity instance if one is
 * set, and shows a dialog whose OK button finishes this activity as well.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.ClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

public class UserManualActivity extends Activity{
	private BottomBar mBottomBar;
	private WebView mWebView;
	
	private DialogStyleA dialogDeviceDisconnected;
	
	/**
	 * Reacts only when the action is an ACL disconnect and BluetoothUtils.isCurDevice accepts the
	 * intent, so disconnects of other devices are ignored.
	 */
	private BroadcastReceiver btDisconnectedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && BluetoothUtils.isCurDevice(intent)) {
				Log.i("pulse_debug", "---1----------广播： 蓝牙已断开---------------------->");
				BluetoothUtils.close();
				// _instance is a static reference. It is checked for null because the control
				// screen may already be gone.
				if (JBLPulseActivity._instance!=null) {
					
					JBLPulseActivity._instance.finish();
				}
				// The dialog is shown after the link is closed and the other screen is finished.
				// This activity only closes once the user presses OK.
				ErrorUtil.showHeartStopDialog(UserManualActivity.this, "Tip", context.getResources().getString(R.string.bt_disconntected_tip), 
						new ClickListener() {
						@Override
						public void clickOK() {
							UserManualActivity.this.finish();
						}
				});

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_manual_activity_svg);
		mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);
		initBottom();
		mWebView = (WebView)findViewById(R.id.webView);
		//页面支持缩放
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		//初始化缩放比率
		mWebView.setInitialScale(25);
		if(mWebView!=null){
			mWebView.loadUrl("file:///android_asset/user_manual.html");
		}

		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(btDisconnectedReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The receiver is registered on resume, so disconnects are handled only once the activity
		// has come to the foreground.
		registerReceiver(btDisconnectedReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
	}

	private void initBottom() {
		mBottomBar.setBackDisplay();
		// Large screens show the logo in the bar, and other screens show the manual title text
		// instead.
		if (WelcomeActivity.sIsScreenLarge) {
			mBottomBar.setLogoDisplay(R.drawable.jbl_logo);
		} else {
			mBottomBar.setTitleText(R.string.jbl_user_manua);
			mBottomBar.setTitleDisplay();
		}
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBottomBar.setEqOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isclick = true;
				if (isclick) {// phone
					// The popup hosts the same volume view the device screens use, built with this
					// activity as its context.
					VolumeViewDevice bdsEQPadView = new VolumeViewDevice(UserManualActivity.this);
					int widthPiexl = getWindowManager().getDefaultDisplay().getWidth();
					int heightPiexl = getWindowManager().getDefaultDisplay().getHeight();
					Rect frame = new Rect();
					getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					// The top of the visible display frame is used as the status bar height.
					int statusBarHeight = frame.top;
					AppConfig.dip2px(UserManualActivity.this, 7);
					// The available height is the display height minus the bar and the status bar.
					// For example, 1920 - 150 - 75 gives 1695 px. Both sizes are passed through
					// AppConfig.px2dip before showEqPhone.
					heightPiexl = heightPiexl
							- mBottomBar
									.getHeight() - statusBarHeight;
					mBottomBar.showEqPhone(v, bdsEQPadView, 0, 1,
							AppConfig.px2dip(UserManualActivity.this,
									widthPiexl), AppConfig.px2dip(UserManualActivity.this,
											heightPiexl));
				} else {
					BDSEQPadView bdsEQPadView = new BDSEQPadView(UserManualActivity.this);
					mBottomBar.showEq(v, bdsEQPadView, 0, -10, 324, 474);
				}

			}
		});
	
	}
}
