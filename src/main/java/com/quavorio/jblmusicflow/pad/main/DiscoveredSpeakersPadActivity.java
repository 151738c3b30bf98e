/*
 * Shows a pad-layout screen of discovered speakers with two tappable rows and a bottom bar.
 * onCreate inflates the layout, sends both rows' clicks to the shared onClick, then sets up the
 * bottom bar. onClick sends the avr row to a demo activity chosen by
 * WelcomeActivity.sIsScreenLarge and the authetics row to SelectConnectionActivity. The bottom
 * bar's back button finishes the activity. Its EQ button opens a VolumeView in a popup anchored to
 * the EQ view, kept in the popupWindow field so only one is open at a time.
 */
package com.quavorio.jblmusicflow.pad.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.control.pulse.JblDemoActivity;
import com.quavorio.jblmusicflow.main.SelectConnectionActivity;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.VolumeView;
import com.quavorio.jblmusicflow.pad.device.pulse.JblPadDemoActivity;

@SuppressLint("InflateParams")
public class DiscoveredSpeakersPadActivity extends Activity implements OnClickListener {

	private BottomBar mBottomBar;
	private RelativeLayout mSetupWifiLayout;
	/**
	 * Holds the last popup opened by popupWindow(); it stays null until the EQ button is first
	 * tapped.
	 */
	private PopupWindow popupWindow;

	private RelativeLayout discovered_speaker_setup_wifi_avr;
	private RelativeLayout discovered_speaker_setup_wifi_authetics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or Android throws; FEATURE_NO_TITLE
		// removes the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pad_bds_discovered_speaker);
		mBottomBar = (BottomBar) findViewById(R.id.music_dicovered_speaker_bottom_bar);// 底部视图
		initView();
		findViewById(R.id.discovered_speaker_setup_wifi_authetics)
				.setOnClickListener(this);
		// setBottomBar uses mBottomBar, so it has to come after the findViewById that assigns it.
		setBottomBar();

	}

	/**
	 * Caches the two rows and routes their clicks to this activity's onClick.
	 */
	private void initView() {
		discovered_speaker_setup_wifi_avr = (RelativeLayout) findViewById(R.id.discovered_speaker_setup_wifi_avr);
		discovered_speaker_setup_wifi_authetics = (RelativeLayout) findViewById(R.id.discovered_speaker_setup_wifi_authetics);
		discovered_speaker_setup_wifi_avr.setOnClickListener(this);
		discovered_speaker_setup_wifi_authetics.setOnClickListener(this);

	}

	private void setBottomBar() {
		mBottomBar.setBackDisplay();
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.jbl_speaker);
		mBottomBar.setBackOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mBottomBar.setEqOnClickListener(new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						VolumeView menuView = new VolumeView(
								DiscoveredSpeakersPadActivity.this);
						// The numbers are dip values converted inside popupWindow. They give a 280
						// by 116 box shifted 250 left and 1 down from the EQ view's lower-left
						// corner.
						popupWindow(mBottomBar.getEQView(), menuView, -250, 1,
								280, 116);
					}
				});
	}

	/**
	 * Opens contentView in a new popup below parent unless one is already showing, so a second tap
	 * while it is open is ignored. width, height, xoff and yoff each go through AppConfig.dip2px
	 * first.
	 */
	public void popupWindow(View parent, View contentView, int xoff, int yoff,
			int width, int height) {
		if (popupWindow == null || popupWindow.isShowing() == false) {
			popupWindow = new PopupWindow(
					DiscoveredSpeakersPadActivity.this);
			popupWindow.setContentView(contentView);
			popupWindow.setHeight(AppConfig.dip2px(this, height));
			popupWindow.setWidth(AppConfig.dip2px(this, width));
			// Focus, a background drawable and outside touch let a tap outside or the back key
			// close the popup; once closed, the next call builds a fresh one.
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(parent, AppConfig.dip2px(this, xoff),
					AppConfig.dip2px(this, yoff));
		}
	}

	@Override
	public void onClick(View v) {
		Bundle args = new Bundle();
		switch (v.getId()) {
		case R.id.discovered_speaker_setup_wifi_avr:
			// Large screens get the pad demo activity, all others the phone demo activity.
			if (WelcomeActivity.sIsScreenLarge) {
				Intent intent = new Intent();
				intent.setClass(this, JblPadDemoActivity.class);
				startActivity(new Intent(DiscoveredSpeakersPadActivity.this,
						JblPadDemoActivity.class));
			} else {
				Intent intent = new Intent();
				intent.setClass(this, JblDemoActivity.class);
				startActivity(new Intent(DiscoveredSpeakersPadActivity.this,
						JblDemoActivity.class));
			}

			break;
		case R.id.discovered_speaker_setup_wifi_authetics:
			Intent accessPointIntent = new Intent(
					DiscoveredSpeakersPadActivity.this,
					SelectConnectionActivity.class);
			startActivity(accessPointIntent);
			break;

		}
	}

}
