/*
 * Drives a tablet screen that remote-controls a soundbar over Bluetooth. Each button click becomes
 * a call on the shared BluetoothUtilHelper, and the helper's replies arrive as messages on
 * mUIHandler, which stores the device name, version, source, volume and power state and repaints
 * the source icons. On resume the activity queries the device again after 500 ms, and after 800 ms
 * it checks a remote XML index on a background thread to decide whether to show the update icon.
 * Battery and Bluetooth-disconnect broadcasts are registered in onResume and unregistered in
 * onPause. Two popup windows, for room mode and volume mode, open and close on their buttons and
 * close on touches on the activity.
 */
package com.quavorio.jblmusicflow.pad.device.soundbar.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.NetworkConfig;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.bt.util.entry.DeviceVersion;
import com.quavorio.jblmusicflow.device.control.soundbar.parserxml.XMLModel;
import com.quavorio.jblmusicflow.device.control.soundbar.parserxml.XMLParser;
import com.quavorio.jblmusicflow.device.control.soundbar.ui.SoundBarUpdateActivity;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.device.net.http.DownloadUtil;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.main.MainActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.main.MainPadActivity;

/**
 * 平板上的soundbar控制界面
 */
public class PadSoundbarActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener,RadioGroup.OnCheckedChangeListener {
	private ImageView mLogoImageView;

	private TextView mTitleTextView;

	private ImageView mUpdateImageView;

	private ImageView mPowerImageView;

	private ImageView mSourceHDTVImageView;
	private ImageView mSourceOPTImageView;
	private ImageView mSourceAUXImageView;
	private ImageView mSourceBTImageView;
	private ImageView mSourceBT35ImageView;

	private ImageView mSourceHDMI1ImageView;
	private ImageView mSourceHDMI2ImageView;
	private ImageView mSourceHDMI3ImageView;

	private ImageView mVolumeMinusImageView;
	private ImageView mVolumePlusImageView;

	private ImageView mBassMinusImageView;
	private ImageView mBassPlusImageView;

	private ImageView mMuteImageView;
	private ImageButton mSoundStereoImageView;
	private ImageButton mSoundWaveImageView;
	private ImageButton mVirtualImageButton;
	private ImageView mHarmanVoluemImageView;

	private BottomBar mBottomBar;

	private DeviceWifiManager mDeviceWifiManager;

	private View mTopView;

	private View mSourceView;

	private View mSoundView;
	/**
	 * Message what codes that this class posts to mUIHandler itself, from onResume, the
	 * update-check thread and the disconnect receiver.
	 */
	public static final int UPDATE_UI_DELAYED = 10001;
	public static final int HAVE_THE_NEW_VERSION = 10002;
	public static final int LATEST_VERSION = 10003;
	public static final int DOWNLOAD_ERROR = 10004;
	public static final int INIT_UPGRADE_DELAYED = 10005;

	/**
	 * Posted by btDisconnectedReceiver only when the disconnected device is the current one, so
	 * that the dialog is built on the main thread.
	 */
	public static final int BT_DEVICE_DISCONNECTED = 10000;
	/**
	 * Volume-mode popup, built by initPopuptWindow. It is set back to null whenever it is
	 * dismissed, so the next click builds a fresh one.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Room-mode popup. Like mPopupWindow, it is null whenever it is not showing after a dismissal
	 * in this class.
	 */
	private PopupWindow mRoomSelectPopupWindow;


	/**
	 * Written on the background thread in requestModel. It holds the parsed update index, whose
	 * versionStr and urlStr are checked for null before use.
	 */
	private XMLModel mXmlModel;
	// 默认为0
	private int mVolume = 0;

	private int mBass = 0;

	/**
	 * Increment applied to the local volume and bass estimates on each plus or minus click. The
	 * device itself is only told to step up or down.
	 */
	private final int mStep = 5;

	// 保存当前的source
	private int mCurrentSource = -1;

	// 保存mute当前的状态
	private boolean isMuteOn = true;
	// 保存开关机的状态
	private boolean isPowerOff = false;

	private BluetoothUtilHelper mBluetoothUtilHelper;

	/**
	 * Stays null until the device answers queryDeviceVersion with message 6. initUpgrade and
	 * onUpgrade both do nothing useful until then.
	 */
	private DeviceVersion mDeviceVersion;

	/**
	 * True only while the last battery broadcast reported the charging status. Charging lets an
	 * upgrade start even at low battery.
	 */
	private boolean batteryChange;
	/**
	 * Battery percentage computed from the last ACTION_BATTERY_CHANGED broadcast. It stays 0 until
	 * the first broadcast arrives after registration in onResume.
	 */
	private int currBattery;

	/**
	 * Placeholder name shown in the disconnect dialog until the device reports its name in message
	 * 4.
	 */
	private String mDeviceName = "device";

	/**
	 * Created on the main thread, so every message, including those sent from the update-check
	 * thread, is handled there and may touch views. This is also the handler given to
	 * BluetoothUtilHelper.getInstance, so the numbered cases below are the helper's replies.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BT_DEVICE_DISCONNECTED:

				// The dialog cannot be dismissed by an outside touch. Its only way out is OK,
				// which leaves this screen.
				final DialogStyleA dialogDeviceDisconnected = new DialogStyleA(
						PadSoundbarActivity.this);
				dialogDeviceDisconnected.setCanceledOnTouchOutside(false);
				dialogDeviceDisconnected.show();

				String text = String.format(
						PadSoundbarActivity.this.getResources().getString(
								R.string.device_disconnected), mDeviceName);

				dialogDeviceDisconnected.setValue(text);
				dialogDeviceDisconnected
						.setListener(new DialogStyleAClickListener() {

							@Override
							public void onOKClick(String content) {
								dialogDeviceDisconnected.dismiss();
								Intent intent;
								// Picks the tablet or phone main screen. FLAG_ACTIVITY_CLEAR_TOP
								// finishes any activities above that screen if it is already in
								// the task, which includes this one.
								if (AppConfig.IS_PAD)
										intent = new Intent(
												PadSoundbarActivity.this,
												MainPadActivity.class);
								else
										intent = new Intent(
												PadSoundbarActivity.this,
												MainActivity.class);

								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});

				break;
			case UPDATE_UI_DELAYED:
				initBt();
				break;
			case INIT_UPGRADE_DELAYED:
				initUpgrade();
				break;
			case HAVE_THE_NEW_VERSION:
				mUpdateImageView.setVisibility(View.VISIBLE);
				break;
			case LATEST_VERSION:
			case DOWNLOAD_ERROR:
				mUpdateImageView.setVisibility(View.INVISIBLE);
				break;
			// Device version reply. Its presence is what initUpgrade and onUpgrade wait for.
			case 6:
				mDeviceVersion = (DeviceVersion) msg.obj;
				break;
			case 4:
				mDeviceName = (String) msg.obj;
				break;
			// Source reply. arg1 holds the same codes that the onSouce...Click methods send, for
			// example 16 for HDMI 1, and the screen is repainted at once.
			case 14:
				mCurrentSource = msg.arg1;
				updateUI();
				break;
			// Volume reply: arg1 is the level and arg2 the mute flag.
			case 2:
				mVolume = msg.arg1;
				if (msg.arg2 == 0) {
					isMuteOn = false;
				} else {
					isMuteOn = true;
				}
				break;
			case 13:
				int bass = msg.arg1;
				int bassMode = msg.arg2;
				break;
			case 11:
				// Power-state reply. When the bar reports power off, local playback is paused
				// through the service, and any RemoteException is only printed.
				isPowerOff = (Boolean) msg.obj;
				if (isPowerOff) {
					try {
						ServiceUtil.getInstance(PadSoundbarActivity.this)
								.getService().pause();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			// Firmware-upgrade progress: arg1 selects the stage from 0 to 4, and arg2 is the
			// progress value passed to the download dialog for stages 1 and 2. Other stage values
			// are ignored.
			case 5:
				int firmWare = msg.arg1;
				int pros = msg.arg2;

				if (firmWare == 0) {
					createUpgradeConfirmDialog();
				} else if (firmWare == 1) {
					createDownBinDialog(pros);
				} else if (firmWare == 2) {
					createDownBinDialog(pros);
				} else if (firmWare == 3) {
					createUpgradeFinishDialog();
				} else if (firmWare == 4) {
					createUpgradeEorroDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView looks up its views. initBt comes first so that
		// the device queries are already under way.
		setContentView(R.layout.pad_bds_soundbar_main);

		initBt();
		init();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// These delays let the helper's first replies arrive before the re-query at 500 ms and the
		// update check at 800 ms. The update check needs mDeviceVersion, which comes from the
		// query sent 50 ms into initBt.
		mUIHandler.sendEmptyMessageDelayed(
						UPDATE_UI_DELAYED, 500);

		mUIHandler.sendEmptyMessageDelayed(
				INIT_UPGRADE_DELAYED, 800);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
		// right after registering. Both receivers must stay paired with the unregister calls in
		// onPause.
		registerReceiver(batteryChangedReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		registerReceiver(btDisconnectedReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
	}

	private void init() {

		// The three layouts are inflated with no parent, so they are not attached to the
		// activity's window here.
		mTopView = LayoutInflater.from(this).inflate(
				R.layout.pad_bds_soundbar_titlebar_layout, null);
		mSourceView = LayoutInflater.from(this).inflate(
				R.layout.pad_bds_soundbar_source_layout, null);
		mSoundView = LayoutInflater.from(this).inflate(
				R.layout.pad_bds_soundbar_sound_layout, null);
	}

	/**
	 * Connects the helper to mUIHandler and starts the queries. The source is asked for at once,
	 * and the version and name 50 ms later on the main thread, with a 100 ms sleep that blocks
	 * that thread between the two so the requests are spaced apart.
	 */
	private void initBt() {

		mBluetoothUtilHelper = BluetoothUtilHelper
				.getInstance(mUIHandler);
		mBluetoothUtilHelper.init();
		mBluetoothUtilHelper.querySource();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mBluetoothUtilHelper.queryDeviceVersion();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mBluetoothUtilHelper.queryDeviceName();

			}
		}, 50);
	}

	/**
	 * Looks up every control in the current content view and wires it to this activity. It must
	 * run after setContentView, and it runs again in onConfigurationChanged for the same reason.
	 */
	private void initView() {
		Log.e("devA", "........ initview");
		mPowerImageView = (ImageView) findViewById(R.id.soundbar_power);
		mLogoImageView = (ImageView) findViewById(R.id.soundbar_logo);
		mUpdateImageView = (ImageView) findViewById(R.id.soundbar_update);
		mTitleTextView = (TextView) findViewById(R.id.soundbar_title);

		mSourceHDMI1ImageView = (ImageView) findViewById(R.id.soundbar_source_hdmi1);
		mSourceHDMI2ImageView = (ImageView) findViewById(R.id.soundbar_source_hdmi2);
		mSourceHDMI3ImageView = (ImageView) findViewById(R.id.soundbar_source_hdmi3);
		mSourceOPTImageView = (ImageView) findViewById(R.id.soundbar_source_opt);

		mSourceAUXImageView = (ImageView) findViewById(R.id.soundbar_source_aux);
		mSourceHDTVImageView = (ImageView) findViewById(R.id.soundbar_source_hdtv);
		mSourceBTImageView = (ImageView) findViewById(R.id.soundbar_source_bt);
		mSourceBT35ImageView = (ImageView) findViewById(R.id.soundbar_source_bt_sb35);

		mBassMinusImageView = (ImageView) findViewById(R.id.soundbar_bass_minus);
		mBassPlusImageView = (ImageView) findViewById(R.id.soundbar_bass_plus);

		mVolumeMinusImageView = (ImageView) findViewById(R.id.soundbar_volume_minus);
		mVolumePlusImageView = (ImageView) findViewById(R.id.soundbar_volume_plus);

		mMuteImageView = (ImageView) findViewById(R.id.soundbar_mute);
		mSoundStereoImageView = (ImageButton) findViewById(R.id.soundbar_sound_stereo);
		mSoundWaveImageView = (ImageButton) findViewById(R.id.soundbar_sound_wave);
		mVirtualImageButton = (ImageButton) findViewById(R.id.soundbar_sound_virtual);
		mHarmanVoluemImageView = (ImageView) findViewById(R.id.soundbar_harmanvolume);

		mBottomBar = (BottomBar) findViewById(R.id.soundbar_bottom_bar);

		// Only the back action of the bottom bar is given a listener here, and it behaves like the
		// system back key.
		mBottomBar.setBackDisplay();
		mBottomBar.setLogoDisplay();
		mBottomBar.setHelpDisplay();
		mBottomBar.setOkBtnContent(getResources().getString(
				R.string.help_dialog_ok));
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PadSoundbarActivity.this.onBackPressed();
			}
		});

		Log.e("devA", "........ initview  listener");
		mPowerImageView.setOnClickListener(this);
		// Only the power button has a long-click handler, and onLongClick handles no other id.
		mPowerImageView.setOnLongClickListener(this);
		mLogoImageView.setOnClickListener(this);
		mTitleTextView.setOnClickListener(this);
		mUpdateImageView.setOnClickListener(this);

		mSourceHDMI1ImageView.setOnClickListener(this);
		mSourceHDMI2ImageView.setOnClickListener(this);
		mSourceHDMI3ImageView.setOnClickListener(this);
		mSourceOPTImageView.setOnClickListener(this);
		mSourceAUXImageView.setOnClickListener(this);
		mSourceHDTVImageView.setOnClickListener(this);
		mSourceBTImageView.setOnClickListener(this);

		mSoundStereoImageView.setOnClickListener(this);
		mSoundWaveImageView.setOnClickListener(this);

		mBassMinusImageView.setOnClickListener(this);
		mBassPlusImageView.setOnClickListener(this);

		mVolumeMinusImageView.setOnClickListener(this);
		mVolumePlusImageView.setOnClickListener(this);
		mMuteImageView.setOnClickListener(this);
		mHarmanVoluemImageView.setOnClickListener(this);
		mVirtualImageButton.setOnClickListener(this);
		mSourceBT35ImageView.setOnClickListener(this);

		// The IsSB26 configuration shows a fixed title, hides the room-mode button, and swaps the
		// separate BT and HDMI 3 buttons for the single BT button. The other configuration does
		// the opposite.
		if (!AppConfig.IsSB26) {
			mSourceBTImageView.setVisibility(View.VISIBLE);
			mSourceHDMI3ImageView.setVisibility(View.VISIBLE);
			mSourceBT35ImageView.setVisibility(View.GONE);
		} else {
			mTitleTextView
					.setText(R.string.soundbar_26);
			mSoundWaveImageView.setVisibility(View.GONE);

			mSourceBTImageView.setVisibility(View.GONE);
			mSourceHDMI3ImageView.setVisibility(View.GONE);
			mSourceBT35ImageView.setVisibility(View.VISIBLE);
		}

		// The update icon stays hidden until the update check posts HAVE_THE_NEW_VERSION.
		mUpdateImageView.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {

		// Dispatches on view id. Source clicks send a source code to the device, the sound buttons
		// send EQ pairs, and the room-mode and volume-mode buttons toggle their popups.
		switch (v.getId()) {

		case R.id.soundbar_logo: // 暂时无
			onLogoClick();
			break;
		case R.id.soundbar_update: // update
			onUpgrade();
			break;

		case R.id.soundbar_title: // 暂时无
			onTitleClick();
			break;

		case R.id.soundbar_power: // 开关机键
			onPowerClick();
			break;

		case R.id.soundbar_source_hdmi1: // source hdmi1
			onSouceHdmi1Click();
			break;
		case R.id.soundbar_source_hdmi2: // source hdmi2
			onSouceHdmi2Click();
			break;
		case R.id.soundbar_source_hdmi3: // source hdmi3
			onSouceHdmi3Click();
			break;
		// Both BT buttons, of which only one is visible per configuration, send the same source
		// code 2.
		case R.id.soundbar_source_bt_sb35: // source bt
		case R.id.soundbar_source_bt: // source bt
			onSouceBTClick();
			break;
		case R.id.soundbar_source_opt: // source optical
			onSouceOptClick();
			break;
		case R.id.soundbar_source_aux: // source aux
			onSourceAuxClick();
			break;
		case R.id.soundbar_source_hdtv: // source hdmitv
			onSourceTVClick();
			break;

		case R.id.soundbar_sound_stereo: // sound stereo
			// The EQ pair (2,0) is sent for stereo and (2,1) for virtual. The room popup sends
			// (2,2) before its own setting.
			mBluetoothUtilHelper.setEQSetting(2,0);
			break;
		case R.id.soundbar_sound_virtual: // sound virtual

			mBluetoothUtilHelper.setEQSetting(2,1);
			break;
		case R.id.soundbar_sound_wave: // sound
			// 房间模式选择弹窗
		  if(showRoomSelectDialog()) {
			  int[] locationRoom = new int[2];
			  v.getLocationOnScreen(locationRoom);
			  mRoomSelectPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY , locationRoom[0]-mRoomSelectPopupWindow.getWidth(), locationRoom[1]-mRoomSelectPopupWindow.getWidth()/3);
		  }
			break;

		case R.id.soundbar_volume_minus: // volume  -
			onVolumeMinusClick();
			break;
		case R.id.soundbar_volume_plus: // volume  +
			onVolumePlusClick();
			break;
		case R.id.soundbar_mute:
			onMuteClick();
			break;

		case R.id.soundbar_bass_minus: // bass  -
			onBassMinus();
			break;
		case R.id.soundbar_bass_plus: // bass  +
			onBassPlusClick();
			break;
		case R.id.soundbar_harmanvolume: // sound
			// Same toggle as the room popup, but centred horizontally on the button (x minus 182
			// px) and placed one popup height (355 px) above it.
			if (onHarmanVolumeClick()) {				// harman 音量

				int[] location = new int[2];
				v.getLocationOnScreen(location);

				mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY  , location[0]
						- mPopupWindow.getWidth() / 2, location[1]
						- mPopupWindow.getHeight());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The update check runs only with a network connection and a known device version. Otherwise
	 * the update icon is hidden.
	 */
	private void initUpgrade() {
		boolean isNetworkConnect = NetworkConfig.isNetWorkConnect(this);
		if (isNetworkConnect && mDeviceVersion != null) {
		 requestModel();
		} else {
			mUpdateImageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only the IsSB26 configuration has an index to check. For the other configuration this method
	 * does nothing and the icon keeps its current visibility.
	 */
	private void requestModel() {
		if (AppConfig.IsSB26) {
			// Network fetch and parsing run off the main thread. The result reaches the UI only
			// through mUIHandler messages.
			new Thread(new Runnable() {
				@Override
				public void run() {
					  // The update server is a setting: the system property jbl.update.base (such as
					  // http://127.0.0.1:8080) stands for the host for runs and tests.
					  mXmlModel = XMLParser
							.parserXMLGetModel(System.getProperty("jbl.update.base", "http://storage.vendor.example") + "/Testing/SB26/SB26_upgrade_Test_index.xml");
					// A missing model, version or URL is treated as a download error, which hides
					// the update icon.
					if (mXmlModel == null
							|| mXmlModel.versionStr == null
							|| mXmlModel.urlStr == null) {
						mUIHandler.sendEmptyMessage(DOWNLOAD_ERROR);
					} else {
						// For example, device version 1.2.3 against index version 1.3.0 returns
						// true, so the binary URL is stored in the static DownloadUtil.URL_BIN and
						// the icon is shown.
						boolean isUpgrade = versionContrast(mDeviceVersion.getApplication_version(), mXmlModel.versionStr);
						if (isUpgrade) {
							DownloadUtil.URL_BIN = mXmlModel.urlStr;
							mUIHandler.sendEmptyMessage(HAVE_THE_NEW_VERSION);
						} else {
							mUIHandler.sendEmptyMessage(LATEST_VERSION);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Starts the update screen unless the battery is at 30 percent or less and not charging, in
	 * which case a dialog explains why. Without a device version it only logs and stays put.
	 */
	private void onUpgrade() {
		if(currBattery <= 30 && !batteryChange){
			final DialogStyleA dialogA = new DialogStyleA(this);
			dialogA.setCanceledOnTouchOutside(false);
			dialogA.show();
			dialogA.setValue(String.format(this.getResources().getString(R.string.battery_low_tip),"Pad"));
			dialogA.setListener(new DialogStyleAClickListener() {
				@Override
				public void onOKClick(String content) {
					dialogA.dismiss();
				}
			});
			return;
		}
		if (mDeviceVersion != null) {
			Intent intent = new Intent(this, SoundBarUpdateActivity.class);
			// The update screen receives the current firmware version under the extra key
			// "version" and the device name under "device_name".
			intent.putExtra("version",
					mDeviceVersion.getApplication_version());
			intent.putExtra("device_name", mDeviceName);
			startActivity(intent);

		} else {
			Log.e("devA", "---> 待接收版本信息");
		}

	}

	private void onLogoClick() { // 暂无
		Log.e("devA", "暂无操作: onLogoClick");
	}

	private void onTitleClick() { // 暂无
		Log.e("devA", "暂无操作: onTitleClick");
	}



	/**
	 * Returns true when a new volume-mode popup was built and should be shown, and false when an
	 * open one was just closed.
	 */
	private boolean onHarmanVolumeClick() { // 创建窗口
		return getPopupWindowInstance();
	}

	private void onWidenClick() {
		Log.e("devA", "不确定操作操作: onWidenClick");
	}

	/**
	 * Toggles the room-mode popup. An open popup is dismissed and dropped, and the method returns
	 * false. Otherwise a new popup is built with its listener, and the method returns true so the
	 * caller can show it.
	 */
	private boolean showRoomSelectDialog() {
		boolean result = true;
		if(mRoomSelectPopupWindow != null && mRoomSelectPopupWindow.isShowing()){
			mRoomSelectPopupWindow.dismiss();
			mRoomSelectPopupWindow = null;
			result = false;
		}else {
			View popupView = LayoutInflater.from(this).inflate(R.layout.pad_bds_music_seleclt_room_dialog, null);
			RadioGroup radioGroup = (RadioGroup) popupView.findViewById(R.id.select_room_group);
			RadioButton radioButtonL = (RadioButton)radioGroup.findViewById(R.id.rb_bds_dialog_select_room_l);
			RadioButton radioButtonM = (RadioButton)radioGroup.findViewById(R.id.rb_bds_dialog_select_room_m);
			RadioButton radioButtonS = (RadioButton)radioGroup.findViewById(R.id.rb_bds_dialog_select_room_s);
			RadioButton radioButtonO = (RadioButton)radioGroup.findViewById(R.id.rb_bds_dialog_select_room_o);

			// The medium room option is hidden for the IsSB26 configuration, leaving large, small
			// and off.
			if(AppConfig.IsSB26){
				radioButtonM.setVisibility(View.GONE);
			}
			//设置RadioGroup监听
			//根据RadioButton的选择来决定对soundbar的操作事项
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				// Each room choice sends (2,2) first and then, 200 ms later on the main thread,
				// (3,n), where n is 0, 1, 2 or 3 for large, medium, small or off.
				private Handler sendRoomCommandHandler = new Handler();
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					switch (checkedId) {
						case R.id.rb_bds_dialog_select_room_l:
							Log.i("devB", "RadioGroupCheckedListener Large");
							mBluetoothUtilHelper.setEQSetting(2,2);
							sendRoomCommandHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mBluetoothUtilHelper.setEQSetting(3,0);
								}
							}, 200);

							break;

						case R.id.rb_bds_dialog_select_room_m:
							Log.i("devB", "RadioGroupCheckedListener Medium");
							mBluetoothUtilHelper.setEQSetting(2,2);
							sendRoomCommandHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mBluetoothUtilHelper.setEQSetting(3,1);
								}
							}, 200);
							break;
						case R.id.rb_bds_dialog_select_room_s:
							Log.i("devB", "RadioGroupCheckedListener Small");
							mBluetoothUtilHelper.setEQSetting(2,2);
							sendRoomCommandHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mBluetoothUtilHelper.setEQSetting(3,2);
								}
							}, 200);
							break;

						case R.id.rb_bds_dialog_select_room_o:
							Log.i("devB", "RadioGroupCheckedListener off");
							mBluetoothUtilHelper.setEQSetting(2,2);
							sendRoomCommandHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mBluetoothUtilHelper.setEQSetting(3,3);
								}
							}, 200);
							break;
						default:
							break;
					}

			}
		});
		// Fixed size of 364 by 355 px. The click handler uses these values to place the popup.
		mRoomSelectPopupWindow = new PopupWindow(popupView, 364, 355);

		// 设置点击窗口外边窗口消失
		mRoomSelectPopupWindow.setOutsideTouchable(true);

			}
		return result;
	}

	@Override
	public boolean onLongClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.soundbar_power: // 开关机键
			mBluetoothUtilHelper.setPowerLongDown();
			mUIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothUtilHelper.setPowerLongUp();
				}
			}, 200);
			break;
		default:
			break;
		}
		return true;
	}

	private void onPowerClick() {
		mBluetoothUtilHelper.setPowerOn();
	}

	/**
	 * Source codes sent by the click methods: 16, 17 and 18 for HDMI 1 to 3, 4 optical, 3 aux, 2
	 * Bluetooth and 7 TV. updateUI matches the same numbers.
	 */
	private void onSouceHdmi1Click() {
		mBluetoothUtilHelper
				.setSource(16);
	}

	private void onSouceHdmi2Click() {
		mBluetoothUtilHelper
				.setSource(17);
	}

	private void onSouceHdmi3Click() {
		mBluetoothUtilHelper
				.setSource(18);
	}

	private void onSouceOptClick() {
		mBluetoothUtilHelper
				.setSource(4);
	}

	private void onSourceAuxClick() {
		mBluetoothUtilHelper
				.setSource(3);
	}

	private void onSouceBTClick() {

		mBluetoothUtilHelper
				.setSource(2);
	}

	private void onSourceTVClick() {

		mBluetoothUtilHelper
				.setSource(7);
	}

	/**
	 * The local estimate never drops below 0. For example, 3 minus 5 gives 0, while the device
	 * receives only a step-down command.
	 */
	private void onBassMinus() {
		mBass -= mStep;
		if (mBass < 0) {
			mBass = 0;
		}
		mBluetoothUtilHelper.minusBass();
	}

	/**
	 * The estimate is capped at 128. For example, 125 plus 5 gives 130, which is stored as 128.
	 */
	private void onBassPlusClick() {
		mBass += mStep;
		if (mBass > 128) {
			mBass = 128;
		}
		mBluetoothUtilHelper.addBass();
	}

	private void onVolumeMinusClick() {

		mVolume -= mStep;
		if (mVolume < 0) {
			mVolume = 0;
		}
		mBluetoothUtilHelper.minusVolume();
	}

	private void onVolumePlusClick() {
		mVolume += mStep;
		if (mVolume > 128) {
			mVolume = 128;
		}

		mBluetoothUtilHelper.addVolume();
	}

	/**
	 * The command sent to the device is chosen from the isMuteOn value last reported by message 2.
	 */
	private void onMuteClick() {
		if (isMuteOn) {
			mBluetoothUtilHelper.setDeviceMuteOff();

		} else {
			mBluetoothUtilHelper.setDeviceMuteOff();
		}
	}

	/**
	 * Repaints from the stored state. The power icon follows isPowerOff, and exactly one source
	 * icon gets its selected image when mCurrentSource is 2, 3, 4, 7, 16, 17 or 18. Any other
	 * value, including the initial -1, shows them all unselected.
	 */
	private void updateUI() {
		if (isPowerOff) {
			try {
				ServiceUtil.getInstance(this).getService().pause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mPowerImageView.setImageResource(R.drawable.button44_power_on);
		} else {
			mPowerImageView.setImageResource(R.drawable.button44_power_off);
		}

		switch (mCurrentSource) {
		// Code 2 lights both BT buttons, since only one of them is visible in a given
		// configuration.
		case 2:
			mSourceBT35ImageView
					.setImageResource(R.drawable.soundbar_source_bt_on);
			mSourceBTImageView
					.setImageResource(R.drawable.soundbar_source_bt_on);
			mSourceOPTImageView
					.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux);
			mSourceHDMI1ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDMI3ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi3);
			mSourceHDTVImageView
					.setImageResource(R.drawable.soundbar_source_hdtv);
			break;
		case 3:
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux_on);
			mSourceOPTImageView
					.setImageResource(R.drawable.soundbar_source_opt);
			mSourceBT35ImageView
					.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDMI3ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi3);
			mSourceHDTVImageView
					.setImageResource(R.drawable.soundbar_source_hdtv);
			break;
		case 4:
			mSourceOPTImageView
					.setImageResource(R.drawable.soundbar_source_opt_on);
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView
					.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDMI3ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi3);
			mSourceHDTVImageView
					.setImageResource(R.drawable.soundbar_source_hdtv);
			break;
		case 7:
			mSourceHDTVImageView
					.setImageResource(R.drawable.soundbar_source_hdtv_on);
			mSourceOPTImageView
					.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView
					.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDMI3ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi3);
			break;
		case 16:
			mSourceHDMI1ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi1_on);
			mSourceOPTImageView
					.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView
					.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView
					.setImageResource(R.drawable.soundbar_source_bt_off);
			mSourceHDMI2ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDMI3ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi3);
			mSourceHDTVImageView
					.setImageResource(R.drawable.soundbar_source_hdtv);
			break;
		case 17:
			mSourceHDMI2ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi2_on);
			mSourceOPTImageView
					.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView
					.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI3ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi3);
			mSourceHDTVImageView
					.setImageResource(R.drawable.soundbar_source_hdtv);
			break;
		case 18:
			mSourceHDMI3ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi3_on);
			mSourceOPTImageView
					.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView
					.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDTVImageView
					.setImageResource(R.drawable.soundbar_source_hdtv);
			break;
		default:
			mSourceOPTImageView
					.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView
					.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDMI3ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi3);
			mSourceHDTVImageView
					.setImageResource(R.drawable.soundbar_source_hdtv);
			break;

		}
	}

	private void onDeviceVersion() {

	}

	private void createUpgradeEorroDialog() {

	}

	private void createUpgradeFinishDialog() {

	}

	private void createUpgradeConfirmDialog() {
	}

	private void createDownBinDialog(final int pross) {
	}

	/**
	 * Converts the raw level to a percentage. For example, level 45 with scale 50 gives 4500 / 50
	 * = 90. A missing scale extra defaults to 100, so the level is used as is.
	 */
	private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 4);
				currBattery = (level * 100) / scale;
				batteryChange = (status == BatteryManager.BATTERY_STATUS_CHARGING) ? true:false;
				Log.e("devA","level:"+level+" scale:"+scale
						+" status:"+status+
						" currBattery:"+currBattery+" batteryChange:"+batteryChange);
			}
		}
	};

	/**
	 * Reacts only to ACL disconnects of the device BluetoothUtils considers current. It closes
	 * that connection and lets the handler show the dialog on the main thread.
	 */
	private BroadcastReceiver btDisconnectedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && BluetoothUtils.isCurDevice(intent)) {
				BluetoothUtils.close();
				mUIHandler.sendEmptyMessage(BT_DEVICE_DISCONNECTED);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

		// Paired with the registrations in onResume, so the receivers are only active while the
		// screen is in the foreground.
		unregisterReceiver(batteryChangedReceiver);
		unregisterReceiver(btDisconnectedReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from closing the helper is ignored, so destruction always completes.
		try{
			mBluetoothUtilHelper.close();
		}catch (Exception e){

		}
	}

	/**
	 * Listener for the volume-mode popup's radio group, set in initPopuptWindow. Each choice sends
	 * the EQ pair (1,n), where n is 0, 1, 2 or 3 for high, medium, low or off.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//根据RadioButton的选择来决定对soundbar的操作事项
		switch (checkedId) {
			case R.id.rb_bds_dialog_harman_volume_h:
				Log.i("devB", "RadioGroupCheckedListener high");
				mBluetoothUtilHelper.setEQSetting(1,0);
				break;

			case R.id.rb_bds_dialog_harman_volume_m:
				Log.i("devB", "RadioGroupCheckedListener Medium");
				mBluetoothUtilHelper.setEQSetting(1,1);
				break;
			case R.id.rb_bds_dialog_harman_volume_l:
				Log.i("devB", "RadioGroupCheckedListener low");
				mBluetoothUtilHelper.setEQSetting(1,2);
				break;
			case R.id.rb_bds_dialog_harman_volume_o:
				Log.i("devB", "RadioGroupCheckedListener off");
				mBluetoothUtilHelper.setEQSetting(1,3);
				break;
			default:
				break;
		}
	}

	/**
	 * Toggle used by onHarmanVolumeClick. It returns true only when initPopuptWindow has just
	 * built a new window for the caller to show.
	 */
	private boolean getPopupWindowInstance() {
		boolean result = true;
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			result = false;
		} else {
			initPopuptWindow();
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		if (mRoomSelectPopupWindow != null && mRoomSelectPopupWindow.isShowing()) {
			mRoomSelectPopupWindow.dismiss();
			mRoomSelectPopupWindow = null;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Builds, but does not show, the volume-mode popup with the same 364 by 355 size used for
	 * placement in onClick. As in the room popup, the medium option is hidden for the IsSB26
	 * configuration.
	 */
	private void initPopuptWindow() {

		View popupView = LayoutInflater.from(this).inflate(R.layout.pad_bds_music_seleclt_volume_dialog, null);
		RadioGroup radioGroup = (RadioGroup) popupView.findViewById(R.id.select_device_group);
		RadioButton radioButtonH = (RadioButton)radioGroup.findViewById(R.id.rb_bds_dialog_harman_volume_h);
		RadioButton radioButtonL = (RadioButton)radioGroup.findViewById(R.id.rb_bds_dialog_harman_volume_l);
		RadioButton radioButtonM = (RadioButton)radioGroup.findViewById(R.id.rb_bds_dialog_harman_volume_m);
		RadioButton radioButtonO = (RadioButton)radioGroup.findViewById(R.id.rb_bds_dialog_harman_volume_o);

		if(AppConfig.IsSB26){
				radioButtonM.setVisibility(View.GONE);
		}
		//设置RadioGroup监听
		//根据RadioButton的选择来决定对soundbar的操作事项
			radioGroup.setOnCheckedChangeListener(this);

		mPopupWindow = new PopupWindow(popupView, 364, 355);

		// 设置点击窗口外边窗口消失
		mPopupWindow.setOutsideTouchable(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initView();
		setContentView(R.layout.pad_bds_soundbar_main);
		init();
		initView();
	}


	/**
	 * Returns true when newVersion is higher than deviceVersion, comparing dot-separated numbers
	 * from the left. For example, 1.2.3 against 1.3.0 is true at the second part, and equal
	 * versions give false. A shorter new version gives false. A non-numeric part ends the loop
	 * through the caught exception and also gives false.
	 */
	private boolean versionContrast(String deviceVersion, String newVersion) {
		boolean result = true;
		String[] deviceParts = deviceVersion.split("\\.");
		String[] newParts = newVersion.split("\\.");

		if (newParts.length <= deviceParts.length) {
			// Example: device 1.2.3 against new 1.2 returns false without comparing any numbers.
			if(newParts.length < deviceParts.length){
				result = false;
			} else {
				try{
					// The first part where the numbers differ decides the result. A higher new
					// part returns true at once, and a lower one stops the loop so the method
					// returns false.
					for (int i = 0; i < newParts.length; i++) {
						int dNum = Integer.parseInt(deviceParts[i]);
						int nNum = Integer.parseInt(newParts[i]);
						if (nNum > dNum) {
							return result;
						}
						// 高位已比新版本大，不需要升级
						if (nNum < dNum) {
							break;
						}
					}
				} catch (Exception e) {}
				result = false;
			}
		} else {
			// When the new version has more parts, the device version is padded with ".0" one part
			// at a time until the lengths match. For example, 1.2 against 1.2.1 becomes 1.2.0
			// against 1.2.1, which is true.
			result = versionContrast(deviceVersion + ".0", newVersion);
		}
		return result;
	}
}
