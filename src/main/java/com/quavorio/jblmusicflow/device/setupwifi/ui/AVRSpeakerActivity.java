/*
 * Shows the AVR setup screen: one AVRSpeakFragment in a content container, under a BottomBar with
 * a title, a back button and an EQ button. onCreate picks the tablet or phone layout and then runs
 * the init steps in a fixed order, because initParam reads the bar found by initView and builds
 * the fragment with the manager set by initFragmentManager. Tapping EQ opens a VolumeView in a
 * PopupWindow. Both popup methods share the single popupWindow field, and onDestroy dismisses it.
 */
package com.quavorio.jblmusicflow.device.setupwifi.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.VolumeView;

public class AVRSpeakerActivity extends FragmentActivity {

	public static final String DEVICE_NAME = "device_name";
	private FragmentManager mFragmentManager;
	private BottomBar mBottomBar;
	private FragmentTransaction mTransaction;
	private AVRSpeakFragment mFragment;
	private static final String AVRSPEAKER_FRAGMENT = "avrspeaker_fragment";
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call stays ahead of the
		// layout choice.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		} else {
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		initFragmentManager();
		initView();
		initParam();
		initListener();
	}

	private void initFragmentManager() {
		mFragmentManager = getSupportFragmentManager();

	}

	private void initView() {
		mBottomBar = (BottomBar) findViewById(R.id.setup_wifi_bottom_bar);

	}

	private void initParam() {
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.setup_avr);

		mBottomBar.setBackDisplay();
		mBottomBar.setEqOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VolumeView volumeView = new VolumeView(AVRSpeakerActivity.this);

				if (WelcomeActivity.sIsScreenLarge) {
					// On large screens the popup hangs from the EQ view at fixed offsets (-250, 1)
					// with a fixed 280 by 116 size, all in the units that popupWindow converts
					// with dip2px.
					popupWindow(mBottomBar.getEQView(), volumeView, -250, 1,
							280, 116);
				} else {
					int width = getWindowManager().getDefaultDisplay()
							.getWidth();
					int height = getWindowManager().getDefaultDisplay()
							.getHeight();
					Rect rect = new Rect();
					View view = getWindow().getDecorView();
					view.getWindowVisibleDisplayFrame(rect);
					int statusBarHeight = rect.top;
					int distance = AppConfig.dip2px(AVRSpeakerActivity.this, 7);

					// fill the space above the bottom bar, below the status bar
					height = height - mBottomBar.getHeight() - statusBarHeight
							+ distance;
					// Pixel sizes go through px2dip here because popupWindowPhone converts them
					// back with dip2px. For example, a 1920 px display with a 144 px bar and a 72
					// px status bar leaves 1704 px plus distance.
					popupWindowPhone(v, volumeView, 0, 1,
							AppConfig.px2dip(AVRSpeakerActivity.this, width),
							AppConfig.px2dip(AVRSpeakerActivity.this, height));
				}

			}
		});

		initFragment();
	}

	public void popupWindow(View anchor, View v, int xoff, int yoff, int w,
			int h) {
		// A new popup is built only when none is showing, so repeat taps while it is open do
		// nothing. The field then points at the newest window, which onDestroy dismisses.
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(AVRSpeakerActivity.this);
			popupWindow.setContentView(v);
			popupWindow.setHeight(AppConfig.dip2px(this, h));
			popupWindow.setWidth(AppConfig.dip2px(this, w));

			popupWindow.setFocusable(true);
			// 设置允许在外点击消失
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置允许在外点击消失
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(anchor, AppConfig.dip2px(this, xoff),
					AppConfig.dip2px(this, yoff));
		}

	}

	/**
	 * Same as popupWindow except for the background, which here is the EQ background drawable
	 * instead of an empty BitmapDrawable.
	 */
	public void popupWindowPhone(View anchor, View v, int xoff, int yoff, int w,
			int h) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(AVRSpeakerActivity.this);
			popupWindow.setContentView(v);
			popupWindow.setHeight(AppConfig.dip2px(this, h));
			popupWindow.setWidth(AppConfig.dip2px(this, w));

			popupWindow.setFocusable(true);
			// 设置允许在外点击消失
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bds_eq_background_big));
			// 设置允许在外点击消失
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(anchor, AppConfig.dip2px(this, xoff),
					AppConfig.dip2px(this, yoff));
		}

	}

	private void initFragment() {
		mTransaction = mFragmentManager.beginTransaction();
		mFragment = (AVRSpeakFragment) mFragmentManager
				.findFragmentByTag(AVRSPEAKER_FRAGMENT);
		// The fragment is looked up by tag first, so a recreated activity reuses the restored
		// instance instead of adding a second one. Committing the empty transaction does nothing.
		if (null == mFragment) {
			mFragment = new AVRSpeakFragment();
			mTransaction.add(R.id.layout_wps_and_manual_setup_item, mFragment,
					AVRSPEAKER_FRAGMENT);
		}
		mTransaction.commit();
		// Runs the commit at once, so the fragment is attached before onCreate returns.
		mFragmentManager.executePendingTransactions();
	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the popup's window does not outlive the activity it
		// is shown over.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		super.onDestroy();
	}
}
