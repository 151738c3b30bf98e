/*
 * Drives the control screen for an Authentics L8 or L16 speaker. onCreate locks small screens to
 * portrait, reads the "name" extra to pick the product title, default edit name and background,
 * then shows one of four tab fragments through the radio group. Incoming Wi-Fi CommandStatus and
 * Bluetooth Message data are handled here for power and device name, and everything else is
 * forwarded to whichever tab fragments already exist. Power toggling and renaming use Wi-Fi or
 * Bluetooth according to AppConfig.IS_CONNECTED_WAY_BY_WIFI, and a name reply sets the single
 * receive flag.
 */
package com.quavorio.jblmusicflow.pad.device.authetics.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.control.authetics.config.Config;
import com.quavorio.jblmusicflow.device.control.bds.ui.BDSEQActivity;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleD;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.VolumeViewDevice;

/**
 * @Description: Authentics设备的Activity控制类
 */
public class JBLPadAutheticsActivity extends
		SendCommandUtilFragmentActivity implements View.OnClickListener {

	private ImageView mSwitchImgView;
	/**
	 * Holds the last power state shown, and the switch click sends the opposite state.
	 */
	private boolean isSwitchOn = false;
	/**
	 * Index 0 is the on image and index 1 the off image, as switchOn and switchOff use them.
	 */
	private int[] mSwitchStatusBmpId = new int[] { R.drawable.switch_on,
			R.drawable.switch_off };

	private RadioGroup mControlRadioGroup;
	/**
	 * Array order is the tab index that changeFragment passes to updateRadioState, from 0 for
	 * source to 3 for upgrade.
	 */
	private RadioButton[] mRadioButtons = new RadioButton[4];

	/**
	 * Each tab fragment is null until its tab is first selected, then kept and reused, so
	 * forwarded data for a tab never opened is dropped.
	 */
	private AutheticsSourceFragment mSourceFragment;
	private AutheticsSoundControlFragment mSoundControlFragment;
	private AutheticsSignalDoctorFragment mSignalDoctorFragment;
	private AutheticsUpgradeFragment mUpgradeFragment;

	private String mDeviceName = Config.L16_PRODUCT_NAME;
	/**
	 * Static, so when the intent has no "name" extra it keeps the value from an earlier instance;
	 * loadL8OrL16Data reads it.
	 */
	public static String mDeviceNameText = "";

	/**
	 * Stays empty when the extra names neither L16 nor L8, so a blank name reply then displays an
	 * empty label.
	 */
	private String mDefaultDeviceName = "";
	private TextView mDeviceNameTv;
	private TextView mDeviceNameTt;

	private DialogStyleD mRenameDialog;

	private BottomBar mBottomBar;
	VolumeViewDevice mVolumeView;
	private Handler mBtDelegateHandler = null;

	/**
	 * Normalizes a reported name for display. Blank or whitespace-only input gives the default
	 * edit name. The prefix is matched on the trimmed text, ignoring case, and the cut is made on
	 * the trimmed string: 7 is the length of "JBL L16" and 6 of "JBL L8", so "JBL L16 Den" becomes "
	 * Den", keeping its leading space.
	 */
	private String handleDeviceName(String s) {
		if (s.trim().length() == 0) {
			s = mDefaultDeviceName;
		} else if (s.trim().regionMatches(true, 0, "jbl l16", 0, 7)) {
			s = s.trim().substring(7);
		} else if (s.trim().regionMatches(true, 0, "jbl l8", 0, 6)) {
			s = s.trim().substring(6);
		}
		return s;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only screens under 7 inches diagonal are locked to portrait; larger ones keep the
		// default orientation.
		if (isScreenSize7()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.setContentView(R.layout.pad_authentics_activity);

		initView();

		initParam();

		// This runs after initParam has registered the checked-change listener, so it triggers
		// changeFragment and shows the source tab on start. Checking the button, not the group,
		// reports the change once; the group's check() reports it twice, and the second replace
		// of the same fragment loses it with this support library.
		mRadioButtons[0].setChecked(true);

	}

	/**
	 * Diagonal in inches is the pixel diagonal over 160 times density, 160 dpi being the density-1
	 * baseline; e.g. 1080x1920 at density 3 gives about 2202.9 / 480 ≈ 4.59, so it returns true.
	 */
	private boolean isScreenSize7() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		double screenInches = Math.sqrt(x + y) / (160 * density);
		Log.e("mao", String.valueOf(screenInches));
		return screenInches < 7.0;
	}

	/**
	 * Called from each tab fragment's onResume to point the helpers back at this activity's UI
	 * handlers; a null helper is skipped.
	 */
	public void resetUIHandler() {
		if (mBluetoothUtilHelper != null) {
			mBluetoothUtilHelper.setUIHandler(mBtUIHandler);
		}

		if (mDeviceWifiManager != null) {
			mDeviceWifiManager.setUIHandler(mWifiUIHandler);
		}
	}

	/**
	 * Must run before initParam, which sets fonts, text and listeners on these views.
	 */
	private void initView() {
		mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);

		mSwitchImgView = (ImageView) findViewById(R.id.switch_imgView);
		mSwitchImgView.setVisibility(View.INVISIBLE);

		mRadioButtons[0] = (RadioButton) findViewById(R.id.source_radio_btn);
		mRadioButtons[1] = (RadioButton) findViewById(R.id.sound_control_radio_btn);
		mRadioButtons[2] = (RadioButton) findViewById(R.id.signal_doctor_radio_btn);
		mRadioButtons[3] = (RadioButton) findViewById(R.id.upgrade_radio_btn);
		mControlRadioGroup = (RadioGroup) findViewById(R.id.control_radio_group);
		mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);

		mDeviceNameTt = (TextView) findViewById(R.id.pad_authentics_rename_device_tv);
		mDeviceNameTt.setOnClickListener(this);
	}

	private void showDialogA() {
		final DialogStyleA mDialogA = new DialogStyleA(this);
		mDialogA.show();

		mDialogA.setValue(getResources().getString(R.string.rename_content,
				"Authentics"));

		mDialogA.setListener(new DialogStyleAClickListener() {

			@Override
			public void onOKClick(String value) {
				mDialogA.dismiss();
			}
		});
	}

	private void initParam() {
		Typeface mTracktypeface_bd = TypefaceUtil.getTypeface(this,
				"OpenSans-Bold.ttf");
		mDeviceNameTv.setTypeface(mTracktypeface_bd);

		// Without extras mDeviceNameText keeps its current value.
		Bundle bundle = this.getIntent().getExtras();
		// 接收name值 ，判断是L8还是L16
		if (bundle != null) {
			mDeviceNameText = bundle.getString("name");
		}

		// The match is case-sensitive and L16 is tested first, so a name containing both gives
		// L16; any other name stays as passed and the default edit name stays empty.
		if (mDeviceNameText.contains("L16")) {
			mDeviceNameText = Config.L16_PRODUCT_NAME;
			mDefaultDeviceName = Config.EDIT_L16_PRODUCT_NAME;
		} else if (mDeviceNameText.contains("L8")) {
			mDeviceNameText = Config.L8_PRODUCT_NAME;
			mDefaultDeviceName = Config.EDIT_L8_PRODUCT_NAME;
		}

		// Runs after the title is normalized because it reads mDeviceNameText; anything not
		// containing "l16" in any case gets the L8 image.
		loadL8OrL16Data();
		mDeviceNameTv.setText(mDeviceNameText);
		// The rename label shows the default edit name until a device name reply replaces it.
		mDeviceName = mDefaultDeviceName;
		mDeviceNameTt.setText(mDeviceName);

		// The switch is shown as on before any power report arrives.
		switchOn();

		mSwitchImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wi-Fi sends a power command string chosen from the current state; Bluetooth
				// calls the matching helper method.
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					String powerField = "";
					if (!isSwitchOn) {
						powerField = "power_on";
					} else {
						powerField = "power_off";
					}
					mDeviceWifiManager.sendCommand(powerField);
				} else {
					if (isSwitchOn) {
						mBluetoothUtilHelper.setPowerOff();
					} else {
						mBluetoothUtilHelper.setPowerOn();
					}
				}
			}
		});

		// Registered before onCreate checks the first radio button, so that check opens the source
		// tab.
		mControlRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int checkId) {
						changeFragment(checkId);
					}
				});

		mBottomBar.setLogoDisplay();

		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exceptions are only printed, so the activity still finishes when closing
				// Bluetooth fails.
				try {
					BluetoothUtils.close();
					mBluetoothUtilHelper.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				JBLPadAutheticsActivity.this.finish();
			}
		});
		
		mBottomBar.getEQView().setVisibility(View.GONE);
	}

	/**
	 * 根据数值判断L8还是L16，设置对应的背景图
	 */
	private void loadL8OrL16Data() {
		View v = findViewById(R.id.pad_authentics_bg);		   //背景图设置
		if (mDeviceNameText.toLowerCase().contains("l16")) {
			v.setBackgroundResource(R.drawable.pad_authentics_l16_image);
		} else {
			v.setBackgroundResource(R.drawable.pad_authentics_l8_image);
		}
	}

	/**
	 * Shows the BDS EQ view in a 340x470 dp popup, shifted up by a 7 dp arrow height; the empty
	 * BitmapDrawable background lets outside touches dismiss the popup.
	 */
	private void ShowEQ(View v) {
		PopupWindow pw = new PopupWindow(this);
		int arrowHeight = AppConfig.dip2px(this, 7.0f);
		pw.setWidth(AppConfig.dip2px(this, 340.0f));
		pw.setHeight(AppConfig.dip2px(this, 470.0f));
		BDSEQActivity bdsActivity = new BDSEQActivity(this);
		pw.setContentView(bdsActivity.getView());
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.showAsDropDown(v, 0, -arrowHeight);
	}

	// 切换页面
	private void changeFragment(int checkId) {
		Fragment fragment = null;
		switch (checkId) {
		case R.id.source_radio_btn:
			if (mSourceFragment == null) {
				mSourceFragment = new AutheticsSourceFragment(JBLPadAutheticsActivity.this,
						mBluetoothUtilHelper, mDeviceWifiManager);
			}
			fragment = mSourceFragment;
			updateRadioState(0);
			break;
		case R.id.sound_control_radio_btn:
			if (mSoundControlFragment == null) {
				mSoundControlFragment = new AutheticsSoundControlFragment(JBLPadAutheticsActivity.this,
						mBluetoothUtilHelper, mDeviceWifiManager);
			}
			fragment = mSoundControlFragment;
			updateRadioState(1);
			break;
		case R.id.signal_doctor_radio_btn:
			if (mSignalDoctorFragment == null) {
				mSignalDoctorFragment = new AutheticsSignalDoctorFragment(JBLPadAutheticsActivity.this,
						mBluetoothUtilHelper, mDeviceWifiManager);
			}
			fragment = mSignalDoctorFragment;
			updateRadioState(2);
			break;
		case R.id.upgrade_radio_btn:
			if (mUpgradeFragment == null) {
				mUpgradeFragment = new AutheticsUpgradeFragment(JBLPadAutheticsActivity.this,
						mBluetoothUtilHelper, mDeviceWifiManager);
			}
			fragment = mUpgradeFragment;
			updateRadioState(3);
			break;
		}

		if (fragment != null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.fragment_layout, fragment);
			ft.commit();
		}
	}

	/**
	 * Colours the selected tab orange and the other three white.
	 */
	private void updateRadioState(int index) {
		for (int i = 0; i < mRadioButtons.length; i++) {
			if (i == index) {
				mRadioButtons[i].setTextColor(getResources().getColor(R.color.orange));
			} else {
				mRadioButtons[i].setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The activity is finished first, then Bluetooth is closed, as the bottom bar's back
		// button also does.
		super.onBackPressed();

		try {
			BluetoothUtils.close();
			mBluetoothUtilHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// true开机 ； false关机
	private void switchOn() {
		isSwitchOn = true;
		mSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[0]);
	}

	private void switchOff() {
		isSwitchOn = false;
		mSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[1]);
	}

	@Override
	protected void handleWifiData(CommandStatus commandStatus) {
		if (commandStatus != null) {
			if (commandStatus.name.equals("power")) {
				// Power values other than on or off, in any case, are ignored.
				if (commandStatus.para.equalsIgnoreCase("on")) {
					switchOn();
				} else if (commandStatus.para.equalsIgnoreCase("off")) {
					switchOff();
				}
			} else if (commandStatus.name.equals("device_name")) {
				if (commandStatus.name != null) {

					// Marks the device name as received, filling the only entry initIsReceiverData
					// creates.
					mIsReceiverData[0] = true;

					mDeviceName = commandStatus.para;
					mDeviceName = handleDeviceName(mDeviceName);
					mDeviceNameTt.setText(mDeviceName);
				}
			} else if (commandStatus.name.equals("source")) {
				if (mSourceFragment != null) {
					mSourceFragment.handleWifiData(commandStatus);
				}

			} else if (commandStatus.name.equals("spectrum_data") ||
					commandStatus.name.equals("signal_doctor")) {
				if (mSignalDoctorFragment != null) {
					mSignalDoctorFragment.handleWifiData(commandStatus);
				}
			} else if (commandStatus.name.equals("sys_version")) {
				if (mUpgradeFragment != null) {
					mUpgradeFragment.handleWifiData(commandStatus);
				}
				if (mSignalDoctorFragment != null) {
					mSignalDoctorFragment.handleWifiData(commandStatus);
				}
			} else {
				if (mSoundControlFragment != null) {
					mSoundControlFragment.handleWifiData(commandStatus);
				}
			}
		}
	}

	@Override
	protected void handleBtData(Message msg) {
		switch (msg.what) {
		case 11:
			boolean powerStatus = (Boolean) msg.obj;
			if (powerStatus) {
				switchOff();
			} else {
				switchOn();
			}
			break;
		case 13:
			if (mSignalDoctorFragment != null)
				mSignalDoctorFragment.handleBtData(msg);
			if (mSoundControlFragment != null) {
				mSoundControlFragment.handleBtData(msg);
			}
			break;
		case 14:
			if (mSourceFragment != null) {
				mSourceFragment.handleBtData(msg);
			}
			break;
		case 4:
			// A message 4 with no obj leaves the name and the receive flag unchanged.
			if (msg.obj != null) {

				mIsReceiverData[0] = true;

				mDeviceName = msg.obj.toString().trim();
				mDeviceName = handleDeviceName(mDeviceName);
				mDeviceNameTt.setText(mDeviceName);
			}
			break;
		case 6:
			if (mUpgradeFragment != null) {
				mUpgradeFragment.handleBtData(msg);
			}
			if (mSignalDoctorFragment != null) {
				mSignalDoctorFragment.handleBtData(msg);
			}
			break;
		default:
			if (mSoundControlFragment != null) {
				mSoundControlFragment.handleBtData(msg);
			}
			break;
		}
	}

	@Override
	protected void sendCommandByWifi() {
		mDeviceWifiManager.sendCommand("QUERY_STATUS_DEVICE_NAME");
	}

	@Override
	protected void sendCommandByBt() {
		mBluetoothUtilHelper.queryDeviceName();
	}

	@Override
	protected void initIsReceiverData() {
		// One flag, for the device name, which both name reply paths set.
		mIsReceiverData = new boolean[1];
	}

	@Override
	public void onClick(View v) {
		// Only the rename label registers this activity as its click listener.
		switch (v.getId()) {
		case R.id.pad_authentics_rename_device_tv:
			showRenameDialog("");
			break;
		}

	}

	/**
	 * On OK, Wi-Fi sends SET_DEVICE_NAME with the trimmed name, pauses 500 ms, then queries the
	 * name so the reply updates the label; Bluetooth sets the name and shows the confirmation
	 * dialog instead. Both buttons hide the keyboard before dismissing.
	 */
	private void showRenameDialog(String deviceId) {
		mRenameDialog = new DialogStyleD(this, deviceId, false);
		mRenameDialog.setCanceledOnTouchOutside(false);
		mRenameDialog.show();
		mRenameDialog.setValue(
				getResources().getString(R.string.hk_one_rename_pop_title), "");
		mRenameDialog.setDeviceNameHit(getResources().getString(
				R.string.soundtube_rename_dialog_hint));
		mRenameDialog.setDialogStyleDClickListener(new DialogStyleDClickListener() {

			@Override
			public void onOKClick(String speakerName, String deviceName) {
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					mDeviceWifiManager.sendCommand("SET_DEVICE_NAME",
							deviceName.trim());
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					sendCommandByWifi();
				} else {
					mBluetoothUtilHelper.setDeviceName(deviceName.trim());

					showDialogA();
				}

				mRenameDialog.hideSoftInput();
				mRenameDialog.dismiss();
			}

			@Override
			public void onCancelClick(String speakerName, String deviceName) {
				mRenameDialog.hideSoftInput();
				mRenameDialog.dismiss();
			}
		});
	}

}
