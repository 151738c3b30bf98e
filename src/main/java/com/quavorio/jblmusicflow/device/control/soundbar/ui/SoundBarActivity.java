/*
 * Drives a soundbar over Bluetooth from one screen. Taps become BluetoothUtilHelper commands for
 * source, volume, bass, EQ and power. Replies arrive as Messages on mUIHandler, which stores
 * version, name, volume and source and redraws the source icons. initBt runs from onCreate and
 * again 500 ms after each resume; at 800 ms initUpgrade compares the received version with an XML
 * index on a worker thread and reports back through the handler. Receivers registered in onResume
 * and removed in onPause gate upgrades on the phone battery and show a dialog when the current
 * device disconnects.
 */
package com.quavorio.jblmusicflow.device.control.soundbar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.NetworkConfig;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.bt.util.entry.DeviceVersion;
import com.quavorio.jblmusicflow.device.control.soundbar.dialog.DialogStyleOfHarmanVolume;
import com.quavorio.jblmusicflow.device.control.soundbar.dialog.SoundbarDialogStyleJ;
import com.quavorio.jblmusicflow.device.control.soundbar.parserxml.XMLModel;
import com.quavorio.jblmusicflow.device.control.soundbar.parserxml.XMLParser;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.device.net.http.DownloadUtil;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleOfHarmanVolumeClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.main.MainActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.main.MainPadActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both click interfaces itself, so onClick and onLongClick dispatch on the view id of
 * every control registered in initView.
 */
public class SoundBarActivity extends Activity implements OnClickListener,
		OnLongClickListener {

	/**
	 * action
	 */
	public static final int UPDATE_UI_DELAYED = 10001;
	/**
	 * These what-codes (10000 to 10005) stay apart from the small codes 2, 4, 5, 6, 11, 13 and 14
	 * that handleMessage also switches on, so both kinds share one Handler.
	 */
	public static final int HAVE_THE_NEW_VERSION = 10002;
	public static final int LATEST_VERSION = 10003;
	public static final int DOWNLOAD_ERROR = 10004;
	public static final int BT_DEVICE_DISCONNECTED = 10000;

	/**
	 * Posted 800 ms after resume, 300 ms after UPDATE_UI_DELAYED, and handled by running
	 * initUpgrade.
	 */
	public static final int INIT_UPGRADE_DELAYED = 10005;

	/**
	 * Intent put
	 */
	public static final String VERSION = "version";
	/**
	 * Extra keys onUpgrade puts on the intent for SoundBarUpdateActivity: the device application
	 * version under VERSION and mDeviceName under this one.
	 */
	public static final String DEVICE_NAME = "device_name";
	// ----------------------------------------------------
	// 硬件控制类
	private BluetoothUtilHelper mBluetoothUtilHelper;

	private DeviceWifiManager mDeviceWifiManager;

	// 是否静音---为true表示开启静音按键，为false表示取消静音按键
	private boolean isMuteOn = true;
	// 保存当前的音量、bass值--0~128
	private int mVolume = 0;
	/**
	 * Kept only locally: the plus and minus handlers clamp it to 0..128 in steps of mStep, while
	 * the device commands they send carry no level.
	 */
	private int mBass = 0;
	// 设置音量或bass的步进值
	private final int mStep = 5;
	// 保存当前连接设备的类型--0x02bt,0x03aux,0x04opt,0x07TV,0x10hdmi1,0x11hdmi2,0x12hdmi3
	private int mCurrentSource = -1;
	// 保存当前连接设备的版本信息
	private DeviceVersion mDeviceVersion;

	/**
	 * 保存当前连接设备的名字
	 */
	private String mDeviceName = "device";

	// ----------------------------------------------------

	// ----------------------------------------------------
	// view几项控制
	private ImageView mPowerImageView;
	private ImageView mSourceImageView;
	private ImageView mSoundImageView;
	private LinearLayout mSoundPanel;
	private LinearLayout mSourcePanel;

	private ImageView mSourceHDMI1ImageView;
	private ImageView mSourceHDMI2ImageView;
	private ImageView mSourceHDMI3ImageView;
	private ImageView mSourceOPTImageView;
	private ImageView mSourceAUXImageView;
	private ImageView mSourceHDTVImageView;
	private ImageView mSourceBTImageView;
	/**
	 * Shown instead of mSourceBTImageView on SB26 builds; onClick sends source 2 for both.
	 */
	private ImageView mSourceBT35ImageView;

	private ImageView mBassMinusImageView;
	private ImageView mBassPlusImageView;

	private ImageView mVolumeMinusImageView;
	private ImageView mVolumePlusImageView;
	private ImageView mMuteImageView;
	private ImageView mSoundbarHarmanvolume;
	private ImageView mSoundStereoImageView;
	private ImageView mSoundVirtualImageView;
	private ImageView mSoundWaveImageView;

	/**
	 * Hidden at start and shown only on HAVE_THE_NEW_VERSION; LATEST_VERSION, DOWNLOAD_ERROR and a
	 * failed initUpgrade precondition hide it.
	 */
	private ImageView mUpdateImageView;

	private BottomBar mBottomBar;

	private TextView mSoundbarTitle;

	private TextView mSoundbarSourceTv;

	private TextView mSoundbarsoundTv;

	/**
	 * Room设置dialog页面
	 */
	private SoundbarDialogStyleJ mRoomSelectDialog;
	/**
	 * HarmanVolume设置页面
	 */
	private DialogStyleOfHarmanVolume mHarmanVolumeDialog;
	/**
	 * 房间类型列表
	 */
	private List<String> mRoomList;

	// ----------------------------------------------------

	// ----------------------------------------------------
	// 升级需要
	private XMLModel mXmlModel;
	// ----------------------------------------------------

	/**
	 * 保存电池的状态 用于判断是否接入外部电源
	 */
	private boolean batteryChange;
	/**
	 * 保存电池状态 电量
	 */
	private int currBattery;

	// ----------------------------------------------------

	// ----------------------------------------------------
	// 处理蓝牙回传信息及界面消息
	private Handler mUIHandler = new Handler() {
		// The Handler is created while the activity is constructed on the main thread, so
		// Bluetooth replies and the activity's own delayed messages all run here on that thread
		// and can touch views directly.
		public void handleMessage(Message msg) {

			Log.e("SoundBar", "go go go -----------> ");
			switch (msg.what) {

			// Fetches the helper again with this handler and queries version and name again, which
			// happens after every resume.
			case UPDATE_UI_DELAYED:
				initBt();
				break;

			case HAVE_THE_NEW_VERSION:
				mUpdateImageView.setVisibility(View.VISIBLE);
				break;

			// Falls through to DOWNLOAD_ERROR, so both hide the update icon.
			case LATEST_VERSION:

			case DOWNLOAD_ERROR:
				mUpdateImageView.setVisibility(View.INVISIBLE);
				break;

			// Depends on mDeviceVersion from case 6. If the version reply comes later than this
			// message, the update check is skipped until the next resume.
			case INIT_UPGRADE_DELAYED:
				// 请求版本信息
				initUpgrade();
				break;

			// 设备版本信息
			case 6:
				// Read by initUpgrade, requestModel and onUpgrade; until this message arrives none
				// of them goes further.
				mDeviceVersion = (DeviceVersion) msg.obj;
				break;

			// 设备名称
			case 4:
				// Replaces the default "device"; used in the disconnect dialog text and as an
				// extra for the update screen.
				mDeviceName = (String) msg.obj;
				break;

			// EQ变化
			case 13:
				int code = msg.arg1;
				int step = msg.arg2;
				break;

			// 音量变化
			case 2:
				// arg1 carries the volume; an arg2 of 0 clears isMuteOn and any other value sets
				// it.
				mVolume = msg.arg1;
				if (msg.arg2 == 0) {
					isMuteOn = false;
				} else {
					isMuteOn = true;
				}
				break;

			// 音源变化
			case 14:
				// Only this message redraws the source icons; the source buttons send a command
				// and change no icon until the device reports the new source.
				mCurrentSource = msg.arg1;
				updateUI();
				break;

			// 设备关机
			case 11:
				// obj is unboxed as a Boolean; true pauses playback in the app's service, and a
				// RemoteException is only printed.
				if ((Boolean) msg.obj) {
					Log.e("SoundBar", "--------> power off  <--------");
					try {
						ServiceUtil.getInstance(SoundBarActivity.this)
								.getService().pause();
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
				}
				break;

			// Sent by btDisconnectedReceiver after it has closed BluetoothUtils.
			case BT_DEVICE_DISCONNECTED:
				final DialogStyleA dialogDeviceDisconnected = new DialogStyleA(
						SoundBarActivity.this);
				// An outside touch cannot dismiss it, so OK is the only way out, and OK leaves
				// this screen.
				dialogDeviceDisconnected.setCanceledOnTouchOutside(false);
				dialogDeviceDisconnected.show();
				dialogDeviceDisconnected.setValue(String.format(
						getResources().getString(R.string.device_disconnected),
						mDeviceName));
				dialogDeviceDisconnected.setListener(new DialogStyleAClickListener() {
					@Override
					public void onOKClick(String content) {
						dialogDeviceDisconnected.dismiss();
						Intent intent;
						// Chooses the tablet or phone main screen from AppConfig.IS_PAD.
						if (AppConfig.IS_PAD) {
							intent = new Intent(SoundBarActivity.this,
									MainPadActivity.class);
						} else {
							intent = new Intent(SoundBarActivity.this,
									MainActivity.class);
						}
						// If the chosen main screen already runs in this task, CLEAR_TOP finishes
						// the activities above it, this one included.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
				break;

			// 升级进度
			case 5:
				// arg1 picks the create*Dialog method: 0 confirm, 1 or 2 createDownBinDialog with
				// arg2, 3 finish, 4 error; other values do nothing.
				int where = msg.arg1;
				int show = msg.arg2;
				if (where == 0) {
					createUpgradeConfirmDialog();
				} else if (where == 1) {
					createDownBinDialog(show);
				} else if (where == 2) {
					createDownBinDialog(show);
				} else if (where == 3) {
					createUpgradeFinishDialog();
				} else if (where == 4) {
					createUpgradeEorroDialog();

				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initBt may run before initView. Any reply reaches mUIHandler on this same thread only
		// after onCreate returns, when the views looked up in initView exist.
		setContentView(R.layout.bds_soundbar_main);

		initBt();

		initView();
	}

	// ----------------------------------------------------

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("SoundBar", "onresume--------->");
		// Also fires on the first resume, so initBt runs twice at launch: once in onCreate and
		// once here.
		mUIHandler.sendEmptyMessageDelayed(UPDATE_UI_DELAYED, 500);

		// The longer delay gives the version query started by initBt time to reach case 6 before
		// initUpgrade reads mDeviceVersion.
		mUIHandler.sendEmptyMessageDelayed(INIT_UPGRADE_DELAYED, 800);

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
		// soon after registering, not only on the next change.
		registerReceiver(batteryChangedReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		// Paired with onPause, so disconnects are noticed only while this screen is in the
		// foreground.
		registerReceiver(btDisconnectedReceiver, new IntentFilter(
				BluetoothDevice.ACTION_ACL_DISCONNECTED));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("SoundBar", "onRestart--------->");
	}

	/**
	 * @Title: initBt
	 * @Description:初始化监听以及请求参数信息
	 * @return void
	 */
	private void initBt() {

		// The helper is obtained with mUIHandler, the handler whose numbered cases store version,
		// name, volume and source.
		mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
		mBluetoothUtilHelper.init();

		// This Handler is created on the main thread, so the runnable runs there after 100 ms. The
		// two queries are spaced 100 ms apart, and the main thread is held during that pause.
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
		}, 100);

	}

	// ----------------------------------------------------

	private void initView() {
		// Every lookup relies on the bds_soundbar_main layout set in onCreate. findViewById
		// returns null for an id that is not in it, and the listener calls below would then throw.
		mPowerImageView = (ImageView) findViewById(R.id.soundbar_power);
		mSourceImageView = (ImageView) findViewById(R.id.soundbar_source);
		mSoundImageView = (ImageView) findViewById(R.id.soundbar_sound);
		mSoundPanel = (LinearLayout) findViewById(R.id.soundbar_sound_panel);
		mSourcePanel = (LinearLayout) findViewById(R.id.soundbar_source_panel);

		mSoundbarTitle = (TextView) findViewById(R.id.soundbar_title);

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

		mSoundbarHarmanvolume = (ImageView) findViewById(R.id.soundbar_harmanvolume);

		mSoundStereoImageView = (ImageView) findViewById(R.id.soundbar_sound_stereo);
		mSoundVirtualImageView = (ImageView) findViewById(R.id.soundbar_sound_virtual);
		mSoundWaveImageView = (ImageView) findViewById(R.id.soundbar_sound_wave);

		mUpdateImageView = (ImageView) findViewById(R.id.soundbar_update);

		mSoundbarSourceTv = (TextView) findViewById(R.id.soundbar_source_tv);
		mSoundbarsoundTv = (TextView) findViewById(R.id.soundbar_sound_tv);

		mBottomBar = (BottomBar) findViewById(R.id.soundbar_bottom_bar);
		// 显示标题栏上左右两边
		mBottomBar.setBackDisplay();
		mBottomBar.setLogoDisplay();
		mBottomBar.setHelpDisplay();
		mBottomBar.setOkBtnContent(getResources().getString(
				R.string.help_dialog_ok));

		// Back only finishes the activity; the helper is closed later in onDestroy.
		mBottomBar.setBackOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The power view gets both listeners: a tap sends power on, and a long press sends a
		// down/up pair.
		mPowerImageView.setOnClickListener(this);
		mPowerImageView.setOnLongClickListener(this);

		mSoundImageView.setOnClickListener(this);
		mSourceImageView.setOnClickListener(this);

		mSourceHDMI1ImageView.setOnClickListener(this);
		mSourceHDMI2ImageView.setOnClickListener(this);
		mSourceHDMI3ImageView.setOnClickListener(this);
		mSourceOPTImageView.setOnClickListener(this);
		mSourceAUXImageView.setOnClickListener(this);
		mSourceHDTVImageView.setOnClickListener(this);
		mSourceBTImageView.setOnClickListener(this);

		mSoundStereoImageView.setOnClickListener(this);
		mSoundWaveImageView.setOnClickListener(this);
		mSoundVirtualImageView.setOnClickListener(this);

		mUpdateImageView.setOnClickListener(this);

		mBassMinusImageView.setOnClickListener(this);
		mBassPlusImageView.setOnClickListener(this);

		mVolumeMinusImageView.setOnClickListener(this);
		mVolumePlusImageView.setOnClickListener(this);

		mMuteImageView.setOnClickListener(this);

		// Shares an onClick case with mSourceBTImageView, so both buttons send source 2.
		mSourceBT35ImageView.setOnClickListener(this);

		mSoundbarHarmanvolume.setOnClickListener(this);

		// 区分sb26临时

		if (!AppConfig.IsSB26) {
			// Non-SB26 builds show the standard BT and HDMI3 buttons and hide the SB26 BT button.
			mSourceBTImageView.setVisibility(View.VISIBLE);
			mSourceHDMI3ImageView.setVisibility(View.VISIBLE);
			mSourceBT35ImageView.setVisibility(View.GONE);
		} else {
			// SB26 builds retitle the screen, hide the wave (room) button, BT and HDMI3, and show
			// the SB26 BT button instead.
			mSoundbarTitle.setText(R.string.soundbar_26);
			mSoundWaveImageView.setVisibility(View.GONE);
			mSourceBTImageView.setVisibility(View.GONE);
			mSourceHDMI3ImageView.setVisibility(View.GONE);
			mSourceBT35ImageView.setVisibility(View.VISIBLE);

		}

		// Stays hidden until requestModel finds a newer firmware.
		mUpdateImageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 监测蓝牙断开
	 */
	private BroadcastReceiver btDisconnectedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Disconnects of other devices are ignored through BluetoothUtils.isCurDevice. The
			// link is closed before the dialog message is queued.
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent
					.getAction()) && BluetoothUtils.isCurDevice(intent)) {
				BluetoothUtils.close();
				mUIHandler.sendEmptyMessage(BT_DEVICE_DISCONNECTED);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soundbar_power:
			onPowerClick();
			break;

		case R.id.soundbar_source:
			// Opening either panel first hides the other, so at most one panel and its label show
			// at a time; a second tap on the same button hides both labels.
			mSoundPanel.setVisibility(View.GONE);

			if (mSourcePanel.getVisibility() == View.GONE) {
				mSoundbarSourceTv.setVisibility(View.VISIBLE);
				mSoundbarsoundTv.setVisibility(View.GONE);
				mSourcePanel.setVisibility(View.VISIBLE);
			} else {
				mSoundbarSourceTv.setVisibility(View.GONE);
				mSoundbarsoundTv.setVisibility(View.GONE);
				mSourcePanel.setVisibility(View.GONE);
			}

			break;

		case R.id.soundbar_sound:
			mSourcePanel.setVisibility(View.GONE);

			if (mSoundPanel.getVisibility() == View.GONE) {
				mSoundbarSourceTv.setVisibility(View.GONE);
				mSoundbarsoundTv.setVisibility(View.VISIBLE);

				mSoundPanel.setVisibility(View.VISIBLE);
			} else {
				mSoundbarSourceTv.setVisibility(View.GONE);
				mSoundbarsoundTv.setVisibility(View.GONE);
				mSoundPanel.setVisibility(View.GONE);
			}

			break;

		case R.id.soundbar_source_hdmi1:
			onSouceHdmi1Click();
			break;

		case R.id.soundbar_source_hdmi2:
			onSouceHdmi2Click();
			break;

		case R.id.soundbar_source_hdmi3:
			onSouceHdmi3Click();
			break;

		case R.id.soundbar_source_bt_sb35:
		case R.id.soundbar_source_bt:
			onSouceBTClick();
			break;

		case R.id.soundbar_source_opt:
			onSouceOptClick();
			break;

		case R.id.soundbar_source_aux:
			onSourceAuxClick();
			break;

		case R.id.soundbar_source_hdtv:
			onSourceTVClick();
			break;

		case R.id.soundbar_sound_stereo:
			// EQ模式：立体声
			mBluetoothUtilHelper.setEQSetting(2, 0);
			break;

		case R.id.soundbar_sound_virtual:
			// EQ模式：虚拟环绕
			mBluetoothUtilHelper.setEQSetting(2, 1);
			break;

		// Opens the room dialog rather than sending an EQ command directly; on SB26 this button is
		// hidden.
		case R.id.soundbar_sound_wave:

			showRoomSelectDialog();

			break;

		case R.id.soundbar_volume_minus:
			onVolumeMinusClick();
			break;

		case R.id.soundbar_volume_plus:
			onVolumePlusClick();
			break;

		case R.id.soundbar_mute:
			onMuteClick();
			break;

		case R.id.soundbar_bass_minus:
			onBassMinus();
			break;

		case R.id.soundbar_bass_plus:
			onBassPlusClick();
			break;

		case R.id.soundbar_harmanvolume:

			showHarmanVolumedialog();
			break;

		case R.id.soundbar_update:
			onUpgrade();
			break;

		default:
			break;
		}
	}

	/**
	 * @Title: initUpgrade
	 * @Description: 先判断是否有网络
	 * @return void
	 */
	private void initUpgrade() {

		// Runs on the main thread from INIT_UPGRADE_DELAYED; only the cheap checks are done here,
		// and the fetch is left to requestModel's worker thread.
		boolean isNetwork = NetworkConfig.isNetWorkConnect(this);

		// 获取到蓝牙版本及网络请求成功的情况下请求固件地址
		if (isNetwork && mDeviceVersion != null) {
			// 请求网络获取固件url
			requestModel();
		} else {
			// Also covers the case where the version reply has not arrived yet.
			mUpdateImageView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * @Title: requestModel
	 * @Description: 当前为线程请求固件信息
	 * @return void
	 */
	private void requestModel() {
		// Only SB26 builds read an index; on other builds the icon keeps its hidden state.
		if (AppConfig.IsSB26) {
			// Runs off the main thread because XMLParser reads the index from a URL. Results go
			// back as handler messages, so views change only on the main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The update server is a setting: the system property jbl.update.base (such as
					// http://127.0.0.1:8080) stands for the host for runs and tests.
					mXmlModel = XMLParser
							.parserXMLGetModel(System.getProperty("jbl.update.base", "http://storage.vendor.example") + "/Testing/SB26/SB26_upgrade_Test_index.xml");
					// Needs both versionStr and urlStr; a null model or either field missing is
					// reported as DOWNLOAD_ERROR.
					if (mXmlModel != null && mXmlModel.versionStr != null
							&& mXmlModel.urlStr != null) {
						// mDeviceVersion was non-null when initUpgrade started this thread, and it
						// is read here without locking.
						boolean isUpgrade = versionContrast(
								mDeviceVersion.getApplication_version(),
								mXmlModel.versionStr);
						if (isUpgrade) {
							// 给下载程序准备数据
							DownloadUtil.URL_BIN = mXmlModel.urlStr;
							mUIHandler.sendEmptyMessage(HAVE_THE_NEW_VERSION);
						} else {
							// 当前已经是最新版本
							mUIHandler.sendEmptyMessage(LATEST_VERSION);
						}
					} else {
						// 下载异常
						mUIHandler.sendEmptyMessage(DOWNLOAD_ERROR);
					}

				}
			}).start();
		}

	}

	/**
	 * @Title: onUpgrade
	 * @Description: 请求升级---当前判断是否有电源，才能进入升级界面
	 * @return void
	 */
	private void onUpgrade() {

		// 非充电状态，判断是否有电
		if (currBattery <= 30 && !batteryChange) {
			// Blocks only when the phone is at or below 30 percent and not charging. Before the
			// first battery broadcast, currBattery is 0 and batteryChange is false, so this dialog
			// shows.
			final DialogStyleA dialogA = new DialogStyleA(this);
			dialogA.setCanceledOnTouchOutside(false);
			dialogA.show();
			dialogA.setValue(String.format(
					getResources().getString(R.string.battery_low_tip),
					"Phone"));
			dialogA.setListener(new DialogStyleAClickListener() {
				@Override
				public void onOKClick(String content) {
					dialogA.dismiss();
				}
			});
		} else {

			// If no version reply has come yet, the tap is only logged. Otherwise the update
			// screen gets the version string and mDeviceName as extras.
			if (mDeviceVersion != null) {
				Intent intent = new Intent(this, SoundBarUpdateActivity.class);
				intent.putExtra(VERSION, mDeviceVersion.getApplication_version());
				intent.putExtra(DEVICE_NAME, mDeviceName);
				startActivity(intent);
			} else {
				Log.e("SoundBar", "---> 待接收版本信息");
			}

		}

	}

	// ----------------------------------------------------

	private void onDeviceVersion() {

	}

	// ----------------------------------------------------

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.soundbar_power:
			// Sends the long-press down now and the release 200 ms later through mUIHandler, so
			// every long press yields a matched pair.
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
		// Returning true consumes the long press, so onClick's power-on does not also fire for it.
		return true;
	}

	// ----------------------------------------------------

	private void onPowerClick() {
		mBluetoothUtilHelper.setPowerOn();
	}

	private void onSouceHdmi1Click() {
		// Source codes match mCurrentSource and updateUI: 16 is 0x10 HDMI1, 17 HDMI2, 18 HDMI3, 4
		// optical, 3 aux, 2 BT, 7 TV. A report of 16 therefore lights this button.
		mBluetoothUtilHelper.setSource(16);

	}

	private void onSouceHdmi2Click() {
		mBluetoothUtilHelper.setSource(17);

	}

	private void onSouceHdmi3Click() {
		mBluetoothUtilHelper.setSource(18);
	}

	private void onSouceOptClick() {
		mBluetoothUtilHelper.setSource(4);
	}

	private void onSourceAuxClick() {
		mBluetoothUtilHelper.setSource(3);
	}

	private void onSouceBTClick() {
		mBluetoothUtilHelper.setSource(2);
	}

	private void onSourceTVClick() {
		mBluetoothUtilHelper.setSource(7);
	}

	private void onBassMinus() {
		// Clamps at 0: with mBass at 3, 3 - 5 = -2, so mBass becomes 0; minusBass itself sends no
		// level.
		int temp = mBass - mStep;
		if (temp >= 0) {
			mBass = temp;
		} else {
			mBass = 0;
		}
		mBluetoothUtilHelper.minusBass();
	}

	private void onBassPlusClick() {
		// Clamps at 128: with mBass at 126, 126 + 5 = 131, so mBass becomes 128.
		int temp = mBass + mStep;
		if (temp <= 128) {
			mBass = temp;
		} else {
			mBass = 128;
		}

		mBluetoothUtilHelper.addBass();
	}

	private void onVolumeMinusClick() {
		// Each case 2 reply overwrites this local estimate. For example, 4 - 5 = -1 gives 0.
		int temp = mVolume - mStep;
		if (temp >= 0) {
			mVolume = temp;
		} else {
			mVolume = 0;
		}

		mBluetoothUtilHelper.minusVolume();
	}

	private void onVolumePlusClick() {
		// With mVolume at 125, 130 exceeds 128, so mVolume is capped there; addVolume sends only
		// the step command.
		int temp = mVolume + mStep;
		if (temp <= 128) {
			mVolume = temp;
		} else {
			mVolume = 128;
		}

		mBluetoothUtilHelper.addVolume();
	}

	private void onMuteClick() {
		if (isMuteOn) {
			mBluetoothUtilHelper.setDeviceMuteOff();
		} else {
			mBluetoothUtilHelper.setDeviceMuteOff();
		}
	}

	private void updateUI() {
		// 0x02bt,0x03aux,0x04opt,0x07TV,0x10hdmi1,0x11hdmi2,0x12hdmi3
		switch (mCurrentSource) {
		// Each case lights one source and resets every other button to its plain image; the
		// initial -1 and any unknown code fall to default, which lights none.
		case 2:
			// Both BT images are set for source 2 because only one of the two buttons is visible
			// on a given build.
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt_on);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt_on);
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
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
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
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
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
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
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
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
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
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
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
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
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceBTImageView.setImageResource(R.drawable.soundbar_source_bt);
			mSourceHDMI1ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi1);
			mSourceHDMI2ImageView
					.setImageResource(R.drawable.soundbar_source_hdmi2);
			mSourceHDTVImageView
					.setImageResource(R.drawable.soundbar_source_hdtv);
			break;

		default:
			mSourceOPTImageView.setImageResource(R.drawable.soundbar_source_opt);
			mSourceAUXImageView
					.setImageResource(R.drawable.soundbar_source_aux);
			mSourceBT35ImageView.setImageResource(R.drawable.soundbar_source_bt);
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

	/**
	 * 蓝牙升级Dialog
	 */
	private void createUpgradeConfirmDialog() {
	}

	/**
	 * bin下发Dialog
	 */
	private void createDownBinDialog(int progress) {
	}

	/**
	 * 蓝牙升级完成Dialog
	 */
	private void createUpgradeFinishDialog() {
	}

	/**
	 * 蓝牙升级失败Dialog
	 */
	private void createUpgradeEorroDialog() {
	}

	// ----------------------------------------------------
	@Override
	protected void onPause() {
		// Mirrors the two registrations in onResume; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		super.onPause();
		unregisterReceiver(batteryChangedReceiver);
		unregisterReceiver(btDisconnectedReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.e("SoundBar", "onDestroy---------->");
		try {
			// A failing close is logged, so it cannot break teardown after super.onDestroy has
			// already run.
			mBluetoothUtilHelper.close();
		} catch (Exception e) {
			Log.e("SoundBar", "close error---------->" + e.getMessage());
		}
	}

	/**
	 * 
	 * @Title: versionContrast
	 * @Description: 版本号判断，如newVersion大于deviceVersion硬件版本，返回true 表示有升级信息
	 * @param deviceVersion
	 *            硬件版本
	 * @param newVersion
	 *            新版本
	 * @return boolean
	 */
	private boolean versionContrast(String deviceVersion, String newVersion) {

		// Compares dot-separated integer segments from the left, and the first differing segment
		// decides. Equal versions return false.
		boolean isUpgrade = true;
		// split takes a regex, so the dot is escaped to split on a literal period.
		String[] dv = deviceVersion.split("\\.");
		String[] nv = newVersion.split("\\.");

		// Equal segment counts are compared number by number. A newVersion with fewer segments
		// returns false without comparing, for example device "1.2.3" against "1.3".
		if (nv.length <= dv.length) {
			if (nv.length < dv.length) {
				// 最新版本一个.的段小于固件传回来的长度
				isUpgrade = false;
			} else {
				isUpgrade = false;
				try {
					// Trace of "1.2" against "1.3": segment 0 is 1 = 1, so the loop continues; at
					// segment 1, 3 > 2 gives true.
					for (int i = 0; i < nv.length; i++) {
						int dNum = Integer.parseInt(dv[i]);
						int nNum = Integer.parseInt(nv[i]);
						if (nNum > dNum) {
							isUpgrade = true;
							break;
						}
						// 前段数字一样的情况下往后依次对比
						if (nNum < dNum) {
							break;
						}
					}
				} catch (Exception e) {
					// A non-numeric segment such as "2a" throws NumberFormatException, which
					// counts as no upgrade.
					isUpgrade = false;
				}
			}
		} else {
			// Pads the device version with ".0" and recurses until the counts match. "1.2" against
			// "1.2.1" becomes "1.2.0" against "1.2.1", and 1 > 0 gives true.
			isUpgrade = versionContrast(deviceVersion + ".0", newVersion);
		}

		return isUpgrade;
	}

	private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int status = intent.getIntExtra("status",
						BatteryManager.BATTERY_STATUS_NOT_CHARGING);
				// Integer percent, multiplied before dividing to keep the fraction. Level 45 of
				// scale 100 gives 45; level 3 of scale 10 gives 30, which still blocks onUpgrade.
				currBattery = (level * 100) / scale;
				// 判断接入电源情况
				batteryChange = status == BatteryManager.BATTERY_STATUS_CHARGING ? true
						: false;

				Log.e("SoundBar", "level:" + level + " scale:" + scale + " status:"
						+ status + " currBattery:" + currBattery
						+ " batteryChange:" + batteryChange);
			}
		}
	};

	// ----------------------------------------------------

	private void showRoomSelectDialog() {

		// A new list and a new dialog are built on every tap. The listener treats checkedId as a
		// position, and the order added here runs from Large at 0 to Off at 3.
		mRoomList = new ArrayList<String>();
		mRoomList.add(getResources().getString(R.string.main_select_room_l));
		mRoomList.add(getResources().getString(R.string.main_harman_volume_m));
		mRoomList.add(getResources().getString(R.string.main_select_room_s));
		mRoomList.add(getResources().getString(R.string.main_harman_volume_o));

		mRoomSelectDialog = new SoundbarDialogStyleJ(
				this,
				getResources().getString(R.string.main_select_room_title),
				mRoomList);
		mRoomSelectDialog
				.setDoneClickListener(new DialogStyleOfHarmanVolumeClickListener() {

					@Override
					public void onDoneClick(String title, String valName) {
						// Done only dismisses the dialog; commands were already sent as each radio
						// selection changed.
						mRoomSelectDialog.dismiss();
					}
				});
		mRoomSelectDialog
				.setRadioGroupCheckedListener(new OnCheckedChangeListener() {

					// One Handler per listener, created on the main thread when the dialog is
					// built, schedules the delayed room commands.
					Handler sendRoomCommandHandler = new Handler();

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Records the selection in the dialog before any command goes out.
						mRoomSelectDialog.setCheckIndex(checkedId);
						// 先切换EQ模式，延时后再下发房间类型
						switch (checkedId) {
						case 0:
							Log.i("SoundBarDialog",
									"RadioGroupCheckedListener Large");
							sendRoomCommandHandler
									.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													mBluetoothUtilHelper
													.setEQSetting(3, 0);
												}
											}, 200);
							// Position n sends (2, 2) at once and then (3, n) 200 ms later;
							// positions outside 0 to 3 send nothing.
							mBluetoothUtilHelper.setEQSetting(2, 2);

							break;
						case 1:
							Log.i("SoundBarDialog",
									"RadioGroupCheckedListener Medium");
							sendRoomCommandHandler
							.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											mBluetoothUtilHelper
											.setEQSetting(3, 1);
										}
									}, 200);
							mBluetoothUtilHelper.setEQSetting(2, 2);
							break;
						case 2:
							Log.i("SoundBarDialog",
									"RadioGroupCheckedListener Small");
							sendRoomCommandHandler
							.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											mBluetoothUtilHelper
											.setEQSetting(3, 2);
										}
									}, 200);
							mBluetoothUtilHelper.setEQSetting(2, 2);
							break;
						case 3:
							Log.i("SoundBarDialog",
									"RadioGroupCheckedListener Off");
							sendRoomCommandHandler
							.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											mBluetoothUtilHelper
											.setEQSetting(3, 3);
										}
									}, 200);
							mBluetoothUtilHelper.setEQSetting(2, 2);

							break;

						default:
							break;
						}
					}
				});
		// DialogBottomSetting runs after show and places the shown window at the bottom at full
		// width.
		mRoomSelectDialog.show();
		DialogBottomSetting(mRoomSelectDialog);
	}

	/**
	 * 
	 * @Title: DialogBottomSetting
	 * @Description: dialog位置固定在底部
	 * @param d
	 * @return void
	 */
	private void DialogBottomSetting(Dialog d) {

		// Anchors the dialog to the bottom with DialogAnimationStyle and sets its width to the
		// default display width; height is left to the layout.
		Window window = d.getWindow();
		// 设置显示位置及动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogAnimationStyle);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The attributes are read, edited and written back with setAttributes so the new width is
		// applied to the window.
		WindowManager.LayoutParams lp = d.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		d.getWindow().setAttributes(lp);
	}

	// ----------------------------------------------------

	// ----------------------------------------------------
	/**
     * 
     * 显示HarmanV设置
     */
    private void showHarmanVolumedialog() {
        // Builds a new dialog on each tap. Unlike the room dialog, checkedId is compared with
        // radio button resource ids: high, medium, low and off send setEQSetting(1, 0) through (1,
        // 3).
        mHarmanVolumeDialog = new DialogStyleOfHarmanVolume(this);
        mHarmanVolumeDialog
                .setDialogStyleOfHarmanVolumeClickListener(new DialogStyleOfHarmanVolumeClickListener() {
                    @Override
                    public void onDoneClick(String title, String valName) {
                        Log.i("SoundBarDialog", "mHarmanVolumeDialog onDoneClick");
                        // Only dismisses the dialog; each selection has already been sent.
                        mHarmanVolumeDialog.dismiss();
                    }
                });
        mHarmanVolumeDialog
                .setRadioGroupCheckedListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        mHarmanVolumeDialog.setCheckIndex(checkedId);
                        switch (checkedId) {
                        case R.id.rb_bds_dialog_harman_volume_h:
                            Log.i("SoundBarDialog", "RadioGroupCheckedListener high");
                            mBluetoothUtilHelper.setEQSetting(1, 0);
                            break;
                        case R.id.rb_bds_dialog_harman_volume_m:
                            Log.i("SoundBarDialog", "RadioGroupCheckedListener medium");

                            mBluetoothUtilHelper.setEQSetting(1, 1);
                            break;
                        case R.id.rb_bds_dialog_harman_volume_l:
                            Log.i("SoundBarDialog", "RadioGroupCheckedListener low");
                            mBluetoothUtilHelper.setEQSetting(1, 2);
                            break;
                        case R.id.rb_bds_dialog_harman_volume_o:
                            Log.i("SoundBarDialog", "RadioGroupCheckedListener off");

                            mBluetoothUtilHelper.setEQSetting(1, 3);
                            break;
                        default:
                            break;
                        }
                    }
                });
        mHarmanVolumeDialog.show();
        // The SB26 adjustment is applied after show, and the window is then placed at the bottom.
        if (AppConfig.IsSB26) {
            mHarmanVolumeDialog.isSB26();
        }
        DialogBottomSetting(mHarmanVolumeDialog);
    }
}
