/*
 * Shows a speaker's control menu. It picks the product title and background image from the "name"
 * extra, and each menu entry opens a sub-screen that receives that title as "device_name". The
 * polling inherited from SendCommandUtilActivity calls sendCommandByWifi or sendCommandByBt until
 * handleWifiData or handleBtData sets the single receive flag. Each reply refreshes the editable
 * name label through handleDeviceName. Renaming goes through a DialogStyleD: over Wi-Fi the new
 * name is sent and then queried back, and over Bluetooth it is set and a notice dialog is shown.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.control.authetics.config.Config;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleD;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

public class JBLAutheticsActivity extends SendCommandUtilActivity implements
		OnClickListener {
	/**
	 * Static, so the value outlives a single instance of this activity. It holds the product title
	 * shown at the top and passed to every sub-screen.
	 */
	private static String mDeviceNameText;
	private BottomBar mBottomBar;
	private TextView mDeviceNameTv;
	private TextView mSourceTv;
	private TextView mSoundControlTv;
	private TextView mSignalDoctorTv;
	private TextView mUserManualTv;
	private TextView mSupportTv;
	private TextView mUpgradeTv;
	private TextView mRenameTt;
	/**
	 * Static fallback that handleDeviceName returns for a blank name. It changes only when the
	 * title matches L16 or L8, so otherwise it keeps whatever an earlier instance left.
	 */
	private static String mDefaultDeviceName = "";
	/**
	 * Latest name reported by the device, shown on the rename label after handleDeviceName strips
	 * the product prefix.
	 */
	private String mDeviceName = "";

	private PopupWindow popupWindow;
	private DialogStyleD mRenameDialog;

	/**
	 * Runs after every device reply, so the label always shows the cleaned name and never the raw
	 * one.
	 */
	private void updateUI() {
		mDeviceName = handleDeviceName(mDeviceName);
		mRenameTt.setText(mDeviceName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; calling this
		// later throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.authetics_activity);
		// initView must run first, because initParam dereferences the views it looks up.
		initView();
		initParam();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager.keepHeartBeat();
		}
	}

	private void initView() {
		mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);
		mSourceTv = (TextView) findViewById(R.id.authetics_source_tv);
		mSoundControlTv = (TextView) findViewById(R.id.authetics_sound_control_tv);
		mSignalDoctorTv = (TextView) findViewById(R.id.authetics_signal_doctor_tv);
 		mUserManualTv = (TextView) findViewById(R.id.authetics_user_manual_tv);
		mSupportTv = (TextView) findViewById(R.id.authetics_support_tv);
		mUpgradeTv = (TextView) findViewById(R.id.authetics_upgrade_tv);
		mRenameTt = (TextView) findViewById(R.id.authetics_rename_device_tv);
		mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);

		mBottomBar.getEQView().setVisibility(View.GONE);
	}

	/**
	 * One-button notice shown after a Bluetooth rename; its OK button only dismisses it.
	 */
	private void showDialogA() {
		final DialogStyleA mDialogA = new DialogStyleA(this);
		mDialogA.show();
		mDialogA.setValue(getResources().getString(R.string.rename_content,"Authentics"));
		mDialogA.setListener(new DialogStyleAClickListener() {
			@Override
			public void onOKClick(String content) {
				mDialogA.dismiss();
			}
		});
	}

	private void initParam() {
		Typeface typeface = TypefaceUtil.getTypeface(this,
				"OpenSans-Regular.ttf");

		mDeviceNameTv.setTypeface(typeface);
		mSourceTv.setTypeface(typeface);
		mSoundControlTv.setTypeface(typeface);
		mSignalDoctorTv.setTypeface(typeface);
		mUserManualTv.setTypeface(typeface);
		mSupportTv.setTypeface(typeface);
		mUpgradeTv.setTypeface(typeface);
		// get device name from Activity's param.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Without extras, the static title from a previous instance is used instead.
			mDeviceNameText = bundle.getString("name");
		}
		// This match is case-sensitive, unlike the one in loadL8OrL16Data. For example, "Speaker
		// L16 X" maps to Config.L16_PRODUCT_NAME. A title that matches neither stays raw.
		if (mDeviceNameText.contains("L16")) {
			mDeviceNameText = Config.L16_PRODUCT_NAME;
			mDefaultDeviceName = Config.EDIT_L16_PRODUCT_NAME;
		} else if (mDeviceNameText.contains("L8")) {
			mDeviceNameText = Config.L8_PRODUCT_NAME;
			mDefaultDeviceName = Config.EDIT_L8_PRODUCT_NAME;
		}
		mDeviceNameTv.setText(mDeviceNameText);

		// The label shows the default name until the device reports its own.
		mDeviceName = mDefaultDeviceName;
		mRenameTt.setText(mDeviceName);

		// Must come after the mapping above, because the background choice reads the mapped title.
		loadL8OrL16Data();

		mSourceTv.setOnClickListener(this);
		mSoundControlTv.setOnClickListener(this);
		mSignalDoctorTv.setOnClickListener(this);
		mUserManualTv.setOnClickListener(this);
		mSupportTv.setOnClickListener(this);
		mRenameTt.setOnClickListener(this);
		mUpgradeTv.setOnClickListener(this);

		mBottomBar.setLogoDisplay();
		mBottomBar.setBackDisplay();
		mBottomBar.setBackOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mBottomBar.setEqOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean isclick = true;
				if (isclick) {
					startActivity(new Intent(JBLAutheticsActivity.this,
							AutheticsVolumeControlActivity.class));
				} else {
					BDSEQPadView bdsEQPadView = new BDSEQPadView(
							JBLAutheticsActivity.this);
					mBottomBar.showEq(v, bdsEQPadView, 0, -10, 324, 474);
				}

			}
		});

	}

	private void loadL8OrL16Data() {
		View v = findViewById(R.id.authentics_bg);

		// Any title without "l16", ignoring case, gets the L8 image, including titles that matched
		// neither product.
		if (mDeviceNameText.toLowerCase().contains("l16")) {
			v.setBackgroundResource(R.drawable.authetics_l16_image);
		} else {
			v.setBackgroundResource(R.drawable.authetics_l8_image);
		}
	}

	/**
	 * The prefix test ignores case and outer spaces, and the cut uses fixed lengths on the
	 * trimmed name: 7 characters for "JBL L16" and 6 for "JBL L8". For example, "JBL L16
	 * Kitchen" becomes " Kitchen". Callers here never pass null.
	 */
	private String handleDeviceName(String name) {
		if (name.trim().length() == 0) {
			name = mDefaultDeviceName;
		} else if (name.trim().regionMatches(true, 0, "jbl l16", 0, 7)) {
			name = name.trim().substring(7);
		} else if (name.trim().regionMatches(true, 0, "jbl l8", 0, 6)) {
			name = name.trim().substring(6);
		}
		// A name without either prefix comes back as given, untrimmed; a blank name returns the
		// default untrimmed too.
		return name;
	}

	/**
	 * Does nothing while a popup is already showing. Otherwise it builds a new one, converting the
	 * dp sizes and offsets with AppConfig.dip2px, and anchors it below layout. The background
	 * drawable together with setOutsideTouchable lets a touch outside close it.
	 */
	public void popupWindow(View layout, View contentView, int x, int y,
			int width, int height) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(this);
			// 设置PopupWindow的View
			popupWindow.setContentView(contentView);
			popupWindow.setHeight(AppConfig.dip2px(this, height));
			popupWindow.setWidth(AppConfig.dip2px(this, width));
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(layout, AppConfig.dip2px(this, x),
					AppConfig.dip2px(this, y));
		}
	}

	/**
	 * Same as popupWindow, but the background is the large EQ drawable instead of an empty bitmap.
	 */
	public void popupWindowPhone(View layout, View contentView, int x, int y,
			int width, int height) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(this);
			// 设置PopupWindow的View
			popupWindow.setContentView(contentView);
			popupWindow.setHeight(AppConfig.dip2px(this, height));
			popupWindow.setWidth(AppConfig.dip2px(this, width));
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bds_eq_background_big));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(layout, AppConfig.dip2px(this, x),
					AppConfig.dip2px(this, y));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The extra is added for every click, but only entries that set a component start an
		// activity. The rename entry leaves the component null and opens a dialog instead.
		Intent intent = new Intent();
		intent.putExtra("device_name", mDeviceNameText);
		switch (v.getId()) {
		case R.id.authetics_source_tv:
			intent.setClass(this, AutheticsSourceActivity.class);
			break;
		case R.id.authetics_sound_control_tv:
			intent.setClass(this, AutheticsSoundControlActivity.class);
			break;
		case R.id.authetics_signal_doctor_tv:
			intent.setClass(this, AutheticsSignalDoctorActivity.class);
			break;
		case R.id.authetics_user_manual_tv:
			intent.setClass(this, AutheticsUserMunalActivity.class);
			break;
		case R.id.authetics_support_tv:
			intent.setClass(this, AutheticsSupportActivity.class);
			break;
		case R.id.authetics_upgrade_tv:
			intent.setClass(this, AutheticsUpgradeActivity.class);
			break;
		case R.id.authetics_rename_device_tv:
			showRenameDialog("");
			break;
		case R.id.authetics_rename_tv:
			intent.setClass(this, AutheticsMakeNameActivity.class);
			break;
		}

		if (intent.getComponent() != null) {
			// Cleared before leaving, so the base onPause treats the switch to a sub-screen as
			// in-app navigation and does not disconnect and jump to MainActivity.
			setNotFromStartActivity(false);
			startActivity(intent);
		}
	}

	@Override
	protected void handleWifiData(CommandStatus commandStatus) {
		// A null status is ignored. Any other status, not only device_name, triggers updateUI.
		if (commandStatus != null) {
			if (commandStatus.name.equals("power")) {
				if (commandStatus.para.equalsIgnoreCase("on") || !commandStatus.para.equalsIgnoreCase("off")) {}
			} else if (commandStatus.name.equals("device_name")) {
				// Setting the only flag ends the base class's 200 ms query loop.
				mIsReceiverData[0] = true;
				// A null para keeps the previous name.
				if (commandStatus.para != null) {
					mDeviceName = commandStatus.para;
				}
				Log.e("dana", "--------mDeviceName------>" + mDeviceName);
			}
			updateUI();
		}

	}

	@Override
	protected void handleBtData(Message msg) {
		// Only message code 4 carries the name here; other codes are ignored.
		switch (msg.what) {
		case 4:
			mIsReceiverData[0] = true;
			if (msg.obj != null) {
				mDeviceName = msg.obj.toString().trim();
				Log.e("dana", "--------mDeviceName---bt--->" + mDeviceName);
			}
			updateUI();
			break;
		}
	}

	@Override
	protected void sendCommandByWifi() {
		// The base class repeats this query every 200 ms until handleWifiData marks the name as
		// received.
		mDeviceWifiManager
				.sendCommand("QUERY_STATUS_DEVICE_NAME");
	}

	@Override
	protected void sendCommandByBt() {
		mBluetoothUtilHelper.queryDeviceName();
	}

	@Override
	protected void initIsReceiverData() {
		// One slot, because this screen waits only for the device name.
		mIsReceiverData = new boolean[1];
	}

	/**
	 * speaker_id is passed straight into DialogStyleD; onClick always passes an empty string.
	 */
	private void showRenameDialog(String speaker_id) {
		mRenameDialog = new DialogStyleD(JBLAutheticsActivity.this, speaker_id,
				false);
		mRenameDialog.setCanceledOnTouchOutside(false);
		mRenameDialog.show();
		mRenameDialog.setValue(
				getResources().getString(R.string.hk_one_rename_pop_title),
				"");
		mRenameDialog.setDeviceNameHit(getResources().getString(
				R.string.soundtube_rename_dialog_hint));
		mRenameDialog
				.setDialogStyleDClickListener(new DialogStyleDClickListener() {

					@Override
					public void onOKClick(String uuid, String newNameValue) {
						if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
							// The new name is trimmed, so "  Den " is sent as "Den".
							mDeviceWifiManager.sendCommand(
									"SET_DEVICE_NAME",
									newNameValue.trim());
							try {
								// Sleeps on the click's thread so the follow-up name query goes
								// out at least 500 ms after the set command.
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							sendCommandByWifi();
						} else {
							// On this path no name query follows; the notice dialog is shown
							// instead.
							mBluetoothUtilHelper.setDeviceName(newNameValue
									.trim());
							showDialogA();
						}

						// Hides the keyboard before dismissing, on both OK and cancel.
						mRenameDialog.hideSoftInput();
						mRenameDialog.dismiss();
					}

					@Override
					public void onCancelClick(String uuid, String newNameValue) {
						mRenameDialog.hideSoftInput();
						mRenameDialog.dismiss();
					}
				});
	}
}
