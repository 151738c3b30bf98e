/*
 * Lets the user choose Bluetooth or Wi-Fi speaker setup and opens the matching setup screen. Large
 * screens get the pad layout and the pad Wi-Fi screen, and phones are locked to portrait. The
 * bottom bar shows only a back button and a title.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

public class SelectConnectionActivity extends Activity implements
		View.OnClickListener {
	private BottomBar mBottomBar;
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.bds_pad_select_connection_speaker);
		} else {
			// Phones are locked to portrait before their layout is inflated.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.bds_select_connection_speaker);
		}
		mBottomBar = (BottomBar) findViewById(R.id.music_dicovered_speaker_bottom_bar);
		findViewById(R.id.select_connection_setup_buletooth)
				.setOnClickListener(this);
		findViewById(R.id.select_connection_setup_wifi).setOnClickListener(this);
		setBottomBar();
	}

	/**
	 * 初始化底部按钮
	 */
	private void setBottomBar() {
		mBottomBar.setBackDisplay();
		mBottomBar.setTitleDisplay();
		mBottomBar.setRightAllGone();
		mBottomBar.setTitleText(R.string.setup_network);
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Builds a new popup only when none is showing, so repeated calls while one is open are
	 * ignored. Width, height and offsets are given in dp and converted to pixels with
	 * AppConfig.dip2px.
	 */
	public void popupWindowPhone(View clickView, View contentView, int xoff,
			int yoff, int width, int height) {
		if (popupWindow == null || !popupWindow.isShowing()) { // 判断是否存在
			popupWindow = new PopupWindow(this); // 实例化
			popupWindow.setContentView(contentView);// 设置View
			popupWindow.setHeight(AppConfig.dip2px(this, height)); // 设置高
			popupWindow.setWidth(AppConfig.dip2px(this, width)); // 设置宽
			popupWindow.setFocusable(true);// 设置可获得焦点
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bds_eq_background_big));
			popupWindow.setOutsideTouchable(true); // 点击其他地方消失
			popupWindow.showAsDropDown(clickView, AppConfig.dip2px(this, xoff),
					AppConfig.dip2px(this, yoff)); // 界面显示
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = new Bundle();
		switch (v.getId()) {

		case R.id.select_connection_setup_buletooth:
			intent = new Intent(this, SetupBluetoothConnectActivity.class);
			startActivity(intent);

			break;
		case R.id.select_connection_setup_wifi:
			// Large screens open the pad Wi-Fi setup screen. Others open the phone version.
			if (WelcomeActivity.sIsScreenLarge) {
				intent = new Intent(this, WiFiPadFirstConnectActivity.class);
			} else {
				intent = new Intent(this, WiFiFirstConnectActivity.class);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
