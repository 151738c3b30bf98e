/*
 * Shows the Bluetooth pairing instructions. It picks a tablet or phone layout from
 * WelcomeActivity.sIsScreenLarge, a static set at launch, and locks phones to portrait.
 * setTypeface styles eight text views and a done button, then registers the activity itself as
 * their click handler. The orange fourth text opens the system Bluetooth settings. The done button
 * returns to SelectConnectionActivity and closes this screen. popupWindowPhone is a public helper
 * that shows a popup under a given view.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

public class SetupBluetoothConnectActivity extends Activity implements
		View.OnClickListener {
	private BottomBar mBottomBar;
	private PopupWindow popupWindow;
	/**
	 * The only text view kept as a field; the other seven and the button are local to setTypeface.
	 */
	private TextView bluetooth_connect_text_4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// sIsScreenLarge is a static that defaults to false, so if WelcomeActivity has not run in
		// this process the phone layout and portrait lock are used.
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.bds_pad_setup_bluetooth_connect);
		} else {
			
			// Requested before the layout is set, so the screen is laid out in portrait from the
			// start.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.bds_setup_bluetooth_connect);

		}

		// Both layouts must define this id; otherwise findViewById returns null and setBottomBar
		// throws.
		mBottomBar = (BottomBar) findViewById(R.id.music_dicovered_speaker_bottom_bar);
		setBottomBar();
		setTypeface();
	}

	private void setTypeface() {
		Typeface mTypeface = TypefaceUtil.getTypeface(this,
				"OpenSans-Light.ttf");
		
		// Every id looked up here must exist in whichever layout was chosen; a missing one returns
		// null and the setTypeface calls below throw.
		TextView bluetooth_connect_text_1 = (TextView) findViewById(R.id.bluetooth_connect_text_1);
		TextView bluetooth_connect_text_2 = (TextView) findViewById(R.id.bluetooth_connect_text_2);
		TextView bluetooth_connect_text_3 = (TextView) findViewById(R.id.bluetooth_connect_text_3);
		bluetooth_connect_text_4 = (TextView) findViewById(R.id.bluetooth_connect_text_4);
		
		TextView bluetooth_connect_text_5 = (TextView) findViewById(R.id.bluetooth_connect_text_5);
		TextView bluetooth_connect_text_6 = (TextView) findViewById(R.id.bluetooth_connect_text_6);
		TextView bluetooth_connect_text_7 = (TextView) findViewById(R.id.bluetooth_connect_text_7);
		TextView bluetooth_connect_text_8 = (TextView) findViewById(R.id.bluetooth_connect_text_8);
		Button wifi_setup_done = (Button) findViewById(R.id.wifi_setup_done);

		bluetooth_connect_text_1.setTypeface(mTypeface);
		bluetooth_connect_text_2.setTypeface(mTypeface);
		bluetooth_connect_text_3.setTypeface(mTypeface);
		bluetooth_connect_text_4.setTypeface(mTypeface);
		bluetooth_connect_text_5.setTypeface(mTypeface);
		bluetooth_connect_text_6.setTypeface(mTypeface);
		bluetooth_connect_text_7.setTypeface(mTypeface);
		bluetooth_connect_text_8.setTypeface(mTypeface);

		wifi_setup_done.setTypeface(mTypeface);

		bluetooth_connect_text_1.setTextColor(AppConfig.blackRgb);
		bluetooth_connect_text_2.setTextColor(AppConfig.blackRgb);
		bluetooth_connect_text_3.setTextColor(AppConfig.blackRgb);
		// The orange colour sets this line apart from the black ones, because it is the tappable
		// link to the Bluetooth settings.
		bluetooth_connect_text_4.setTextColor(AppConfig.orangeRgb);
		bluetooth_connect_text_5.setTextColor(AppConfig.blackRgb);
		bluetooth_connect_text_6.setTextColor(AppConfig.blackRgb);
		bluetooth_connect_text_7.setTextColor(AppConfig.blackRgb);
		bluetooth_connect_text_8.setTextColor(AppConfig.blackRgb);
		wifi_setup_done.setTextColor(AppConfig.whiteRgb);

		// The button and the fourth text share one handler; onClick tells them apart by view id.
		wifi_setup_done.setOnClickListener(this);
		bluetooth_connect_text_4.setOnClickListener(this);

	}

	private void setBottomBar() {
		mBottomBar.setBackDisplay();
		mBottomBar.setTitleDisplay();

		mBottomBar.setRightAllGone();

		mBottomBar.setTitleText(R.string.setup_bluetooth);

		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetupBluetoothConnectActivity.this.finish();
			}
		});

	}

	/**
	 * Builds and shows a popup only when none exists or the previous one has been dismissed.
	 * Repeated calls while one is showing therefore do nothing instead of stacking popups. Width,
	 * height and offsets are passed through AppConfig.dip2px before use.
	 */
	public void popupWindowPhone(View clickView, View contentView, int xoff,
			int yoff, int width, int height) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(contentView);
			popupWindow.setHeight(AppConfig.dip2px(this, height));
			popupWindow.setWidth(AppConfig.dip2px(this, width));
			// Focusable with outside touch enabled, and a background drawable set, so a touch
			// outside the popup dismisses it.
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bds_eq_background_big));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(clickView, AppConfig.dip2px(this, xoff),
					AppConfig.dip2px(this, yoff));

		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.wifi_setup_done:
			Intent enterIntent = new Intent(SetupBluetoothConnectActivity.this,
					SelectConnectionActivity.class);
			// If SelectConnectionActivity is already in the task, the activities above it are
			// cleared and the existing instance is reused rather than a second one created.
			enterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(enterIntent);
			// Also closes this screen, so back from the connection selector cannot return here.
			finish();
			break;
		case R.id.bluetooth_connect_text_4:
			// Opens the system Bluetooth settings on top; this screen stays, so back returns to
			// the instructions.
			Intent intent = new Intent(
					android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
