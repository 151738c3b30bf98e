/*
 * Shows one speaker's controls (name, battery, source, stereo widening, and volume with mute) and
 * talks to it over Wi-Fi or Bluetooth, chosen by AppConfig.IS_CONNECTED_WAY_BY_WIFI. onCreateView
 * builds the views, creates the manager for that transport, gives it a handler and sends status
 * queries. Replies arrive at mHandler (Wi-Fi, as a CommandStatus) or mUIHandler (Bluetooth, as
 * Message fields). Both write the shared state fields and call updateUI, which redraws everything
 * from them. Clicks and seekbar callbacks send commands on the same transport, often followed by a
 * query whose reply resets the state. Only the chosen manager is created, so the flag must not
 * change while the fragment lives.
 */
package com.quavorio.jblmusicflow.pad.device.hk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.control.hk.ui.HKOneActivity;
import com.quavorio.jblmusicflow.device.control.hk.ui.RenameDialogListener;
import com.quavorio.jblmusicflow.device.control.view.VolumeSeekbar;
import com.quavorio.jblmusicflow.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleD;

/**
 * use to show the HK One product
 */
@SuppressLint("NewApi")
public class HKOneFragment extends Fragment implements
		RenameDialogListener, VolumeSeekbarChangListener {
	/*
	 * The UI item
	 */
	private View mView;
	private ImageView mRingImageView;
	/**
	 * The rename dialog is seeded with this view's text; mHKOneMainTitleTextView is the one that
	 * shows mDeviceName after each updateUI.
	 */
	private TextView mMyHKOneTitleTextView;
	private TextView mHKOneMainTitleTextView;
	private TextView mSourceTitleTextView;
	private TextView mBatteryTitleTextView;
	private TextView mBatteryTextView;
	private TextView mWideningTextView;
	private TextView mWideningTitleTextView;
	private TextView mVolumeTitleTextView;
	private Button mDLNAButton;
	private Button mAirPlayButton;
	private Button mAUXButton;
	private ImageButton mPowerImageButton;
	/**
	 * mUpdateImageButton and mBatteryImageButton get the shared click listener but match no case,
	 * so a click on either only reruns updateUI.
	 */
	private ImageButton mUpdateImageButton;
	private ImageButton mBatteryImageButton;
	private ImageButton mWideningImageButton;
	/**
	 * Reports drags through onProgressChang and taps on its mute icon through onVolumeClick;
	 * initParam sets its maximum to 30.
	 */
	private VolumeSeekbar mVolumeSeekbar2;

	/*
	 * The want to show parameters
	 */
	private int mVolumeValue = 0;
	/**
	 * initParam shows this text in mWideningTextView, but updateWidenUI overwrites that view on
	 * the first updateUI.
	 */
	private String mCurrentSource = "Stereo Widening";
	/**
	 * Shown by initParam before any reply arrives, for example as 80%.
	 */
	private int mBatteryLevel = 80;
	private String mDeviceName = "HK ONE";
	/**
	 * -1 matches no source case, so no source button is highlighted until a source reply arrives.
	 */
	private int mCurrentSourceNumber = -1;
	/**
	 * Holds the volume from just before a mute, so onMuteClick can restore it on unmute; it starts
	 * at 0.
	 */
	private int mLastVolumeValue;
	/**
	 * Both flags start true, so mute and widening show as on until a reply or click changes them.
	 */
	private boolean isMuteOn = true;
	private boolean isWiden = true;
	/*
	 * Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 80) {
				CommandStatus commandStatus = (CommandStatus) msg.obj;
				handleCommandState(commandStatus);
			}
		}

	};
	
	/**
	 * Receives Bluetooth replies, since BluetoothUtilHelper.getInstance is given this handler.
	 * Every message, including an unknown what, ends in updateUI.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// In what 2, arg1 is the volume and arg2 the mute flag: 0 means unmuted and any other
			// value means muted.
			case 2:
				mVolumeValue = msg.arg1;
				if (msg.arg2 == 0) {
					isMuteOn = false;
				} else {
					isMuteOn = true;
				}
				break;

			case 4:
				mDeviceName = msg.obj.toString();
				break;

			// In what 14, arg1 is the number that updateUI switches on to light a source button,
			// and obj is the source's name.
			case 14:
				mCurrentSourceNumber = msg.arg1;
				mCurrentSource = msg.obj.toString();
				break;
			case 15:
				mBatteryLevel = msg.arg1;
				break;
			
			case 13:
				// Widening counts as on only for the pair (2, 0), the pair the widening button
				// sends through setEQSetting to turn it on; it sends (2, 1) to turn it off. Any
				// other reply turns it off.
				if (msg.arg1 == 2 && msg.arg2 == 0) {
					isWiden = true;
				} else {
					isWiden = false;
				}
				break;

			default:
				break;
			}
			updateUI();
		}
	};
	/*
	 * Click
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click, whether or not it matches a case, ends in updateUI, so the view shows
			// the local state right after a command is sent, before any reply.
			switch (v.getId()) {
			// The ring, main title and title all open the rename dialog. It is seeded with
			// mMyHKOneTitleTextView's text, not mDeviceName.
			case R.id.img_hk_one_ring:
				showRenameDialog(mMyHKOneTitleTextView.getText().toString());
				break;
			case R.id.text_hk_one_main_title:
				showRenameDialog(mMyHKOneTitleTextView.getText().toString());
				break;
			case R.id.text_hk_one_title:
				showRenameDialog(mMyHKOneTitleTextView.getText().toString());
				break;
			
			case R.id.ib_hk_one_power:
				onPowerClick();
				break;
			
			// Each source button sends a set command and then a source query. Over Bluetooth it
			// sends 6, 1 or 3, the same numbers updateUI uses to light mDLNAButton, mAirPlayButton
			// and mAUXButton.
			case R.id.btn_hk_one_dlna:
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					mDeviceWifiManager.sendCommand("source_source_c");
					// Over Wi-Fi, handleCommandState maps the source name in the reply back to a
					// number with HKOneActivity.sourceNumber.
					mDeviceWifiManager.sendCommand("QUERY_STATUS_SOURCE");
				} else {
					mBluetoothUtilHelper
							.setSource(6);
					mBluetoothUtilHelper.querySource();
				}
				break;
			
			case R.id.btn_hk_one_airplay:
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					mDeviceWifiManager.sendCommand("SOURCE_AIRPLAY");
					mDeviceWifiManager.sendCommand("QUERY_STATUS_SOURCE");
				} else {
					mBluetoothUtilHelper
							.setSource(1);
					mBluetoothUtilHelper.querySource();
				}
				break;
			
			case R.id.btn_hk_one_aux:
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					mDeviceWifiManager.sendCommand("source_aux");
					mDeviceWifiManager.sendCommand("QUERY_STATUS_SOURCE");
				} else {
					mBluetoothUtilHelper
							.setSource(3);
					mBluetoothUtilHelper.querySource();
				}
				break;
			
			case R.id.ib_hk_one_widening:
				// The command is chosen from the state before the toggle. With isWiden true it
				// sends the basic mode or the EQ pair (2, 1); with it false it sends the stereo
				// mode or (2, 0).
				if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
					mDeviceWifiManager.sendCommand(isWiden ? "SET_EQ_MODE_BASIC" : "SET_EQ_MODE_STEREO");
				} else {
					mBluetoothUtilHelper.setEQSetting(2, isWiden ? 1 : 0);
					mBluetoothUtilHelper.queryDeviceEQSetting((byte) 0x02);
				}
				// The flag flips locally at once, so the icon changes before any reply. Over
				// Bluetooth, the what 13 reply to the EQ query then overwrites it.
				if (isWiden) {
					isWiden = false;
				} else {
					isWiden = true;
				}
				updateWidenUI();
				break;

			default:
				break;
			}
			updateUI();
		}
	};
	private DialogStyleD mRenameDialog;

	/**
	 * onCreateView sets only one of mDeviceWifiManager and mBluetoothUtilHelper, according to the
	 * transport flag.
	 */
	private DeviceWifiManager mDeviceWifiManager;
	private Context mContext;
	private DialogStyleA mDialogA;
	private BluetoothUtilHelper mBluetoothUtilHelper;

	@Override
	public void onAttach(Activity activity) {
		// Kept from onAttach as the Activity itself. The typeface lookup, the dialogs and the
		// Wi-Fi singleton use it.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so the root's layout_ attributes are not applied against
		// container.
		mView = inflater.inflate(R.layout.pad_bds_hk_one, null);
		// initView must run before initParam and initListener, since both use the view fields it
		// fills.
		initView();
		initParam();
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager = DeviceWifiManager.getInstance(mContext);
			// The handler is registered before queryStatus, so replies to those queries reach
			// mHandler.
			mDeviceWifiManager.setUIHandler(mHandler);
			mDeviceWifiManager.keepHeartBeat();
			queryStatus();
		} else {
			mBluetoothUtilHelper = BluetoothUtilHelper
					.getInstance(mUIHandler);
			mBluetoothUtilHelper.init();
			mBluetoothUtilHelper.queryBattery();
			// The battery query goes at once. The other three are posted 50 ms later and spaced by
			// 50 ms sleeps. The new Handler belongs to the thread running onCreateView, so the
			// Runnable and its sleeps run on that thread.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mBluetoothUtilHelper.queryDeviceVolumeAndMute();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mBluetoothUtilHelper.queryDeviceName();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mBluetoothUtilHelper.querySource();
				}
			}, 50);
		}
		// Listeners are attached last, after the transport manager exists, because click handlers
		// call it.
		initListener();
		return mView;
	}

	private void initView() {
		mRingImageView = (ImageView) mView.findViewById(R.id.img_hk_one_ring);
		mHKOneMainTitleTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_main_title);
		mMyHKOneTitleTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_title);
		mSourceTitleTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_source_title);
		mWideningTitleTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_widening_title);
		mBatteryTitleTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_battery_title);
		mVolumeTitleTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_volume_title);
		mWideningTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_widening);
		mBatteryTextView = (TextView) mView
				.findViewById(R.id.text_hk_one_battery);
		mDLNAButton = (Button) mView.findViewById(R.id.btn_hk_one_dlna);
		mAirPlayButton = (Button) mView.findViewById(R.id.btn_hk_one_airplay);
		mAUXButton = (Button) mView.findViewById(R.id.btn_hk_one_aux);
		mPowerImageButton = (ImageButton) mView
				.findViewById(R.id.ib_hk_one_power);
		mUpdateImageButton = (ImageButton) mView
				.findViewById(R.id.ib_hk_one_update);
		mBatteryImageButton = (ImageButton) mView
				.findViewById(R.id.ib_hk_one_battery);
		mWideningImageButton = (ImageButton) mView
				.findViewById(R.id.ib_hk_one_widening);
		mVolumeSeekbar2 = (VolumeSeekbar) mView
				.findViewById(R.id.volume_seekbar_bds_hk_one_mute);

	}

	/**
	 * Applies the font and fixed labels, shows the first state values, and sets the seekbar's
	 * maximum and its two mute icons.
	 */
	private void initParam() {
		Typeface typeFaceRegular = TypefaceUtil.getTypeface(mContext,
				"OpenSans-Regular.ttf");
		mHKOneMainTitleTextView.setTypeface(typeFaceRegular);
		mMyHKOneTitleTextView.setTypeface(typeFaceRegular);
		mSourceTitleTextView.setTypeface(typeFaceRegular);
		mBatteryTitleTextView.setTypeface(typeFaceRegular);
		mBatteryTextView.setTypeface(typeFaceRegular);
		mWideningTextView.setTypeface(typeFaceRegular);
		mWideningTitleTextView.setTypeface(typeFaceRegular);
		mVolumeTitleTextView.setTypeface(typeFaceRegular);
		mDLNAButton.setTypeface(typeFaceRegular);
		mAirPlayButton.setTypeface(typeFaceRegular);
		mAUXButton.setTypeface(typeFaceRegular);
		mHKOneMainTitleTextView.setText(R.string.hk_one_main_title);
		mMyHKOneTitleTextView.setText(R.string.hk_one_title);
		mSourceTitleTextView.setText(R.string.hk_one_source_title);
		mBatteryTitleTextView.setText(R.string.hk_one_battery_title);
		setBatteryText(mBatteryLevel);
		mWideningTitleTextView.setText(R.string.hk_one_widening_title);
		mWideningTextView.setText(mCurrentSource);
		mVolumeTitleTextView.setText(R.string.hk_one_volume_title);
		mDLNAButton.setText(R.string.hk_one_btn_dlna);
		mAirPlayButton.setText(R.string.hk_one_btn_airplay);
		mAUXButton.setText(R.string.hk_one_btn_aux);
		mVolumeSeekbar2.setVolumeVal(mVolumeValue);
		mVolumeSeekbar2.setISMute(isMuteOn);
		mVolumeSeekbar2.setVolumeMax(30);
		mVolumeSeekbar2.setVolumeImg(R.drawable.button44_mute_off,
				R.drawable.button44_mute_on);

	}

	/**
	 * Shows any int as it is with a percent sign; for example, 80 becomes 80%.
	 */
	private void setBatteryText(int batteryLevel) {
		mBatteryTextView.setText(new StringBuilder(String.valueOf(batteryLevel))
				.append("%").toString());
	}

	private void initListener() {
		mRingImageView.setOnClickListener(mOnClickListener);
		mHKOneMainTitleTextView.setOnClickListener(mOnClickListener);
		mMyHKOneTitleTextView.setOnClickListener(mOnClickListener);
		mPowerImageButton.setOnClickListener(mOnClickListener);
		mUpdateImageButton.setOnClickListener(mOnClickListener);
		mDLNAButton.setOnClickListener(mOnClickListener);
		mAirPlayButton.setOnClickListener(mOnClickListener);
		mAUXButton.setOnClickListener(mOnClickListener);
		mWideningImageButton.setOnClickListener(mOnClickListener);
		mBatteryImageButton.setOnClickListener(mOnClickListener);
		mVolumeSeekbar2.setListener(this);

	}

	/**
	 * Each answer arrives separately at mHandler and causes its own redraw.
	 */
	private void queryStatus() {
		mDeviceWifiManager.sendCommand("QUERY_STATUS_DEVICE_NAME");
		mDeviceWifiManager.sendCommand("QUERY_STATUS_BATTERY_LEVEL");
		mDeviceWifiManager.sendCommand("QUERY_STATUS_SOURCE");
		mDeviceWifiManager.sendCommand("QUERY_STATUS_VOLUME");
		mDeviceWifiManager.sendCommand("QUERY_STATUS_MUTE");

	}

	/**
	 * Copies one Wi-Fi reply into state. Integer.parseInt throws NumberFormatException if a volume
	 * or battery_level para is not numeric. A null status is dropped without a redraw.
	 */
	private void handleCommandState(CommandStatus commandStatus) {
		if (commandStatus != null) {
			// Names are matched case-sensitively, e.g. "battery_level". A power reply stores
			// nothing but still refreshes the UI.
			if (commandStatus.name.equals("power")) {
				// power status changes no stored value
			} else if (commandStatus.name.equals("volume")) {
				mVolumeValue = Integer.parseInt(commandStatus.para);
			} else if (commandStatus.name.equals("mute")) {
				// Any para other than "on" counts as unmuted.
				if (commandStatus.para.equals("on")) {
					isMuteOn = true;
				} else {
					isMuteOn = false;
				}
			} else if (commandStatus.name.equals("source")) {
				mCurrentSource = commandStatus.para;
				mCurrentSourceNumber = HKOneActivity.sourceNumber(mCurrentSource);
			} else if (commandStatus.name.equals("battery_level")) {
				mBatteryLevel = Integer.parseInt(commandStatus.para);
			} else if (commandStatus.name.equals("device_name")) {
				mDeviceName = commandStatus.para;
			}
			updateUI();
		}

	}

	/**
	 * Redraws every view from the state fields and changes no state, so it is safe to call after
	 * any change. For example, mCurrentSourceNumber 3 shows aux on with airplay and dlna off,
	 * while -1 or any unlisted number shows all three off.
	 */
	private void updateUI() {
		mVolumeSeekbar2.setISMute(isMuteOn);
		mVolumeSeekbar2.setVolumeVal(mVolumeValue);
		setBatteryText(mBatteryLevel);
		mHKOneMainTitleTextView.setText(mDeviceName);
		updateWidenUI();
		switch (mCurrentSourceNumber) {
		case 1:
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_on);
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_off);
			mAUXButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_aux_off);
			break;
		case 3:
			mAUXButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_aux_on);
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_off);
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_off);
			break;

		case 6:
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_on);
			mAUXButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_aux_off);
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_off);
			break;

		default:
			mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_dlna_off);
			mAUXButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_aux_off);
			mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.button44_airplay_off);
			break;
		}
	}

	private void updateWidenUI() {
		if (isWiden) {
			mWideningImageButton
					.setBackgroundResource(R.drawable.button44_widening_on_s1);
			mWideningTextView.setText(R.string.hk_one_widening);
		} else {
			mWideningImageButton
					.setBackgroundResource(R.drawable.button44_widening_off_s1);
			mWideningTextView.setText(R.string.hk_one_widening_press);
		}
	}

	/** The mute button is press */
	private void onMuteClick() {
		isMuteOn = !isMuteOn;
		if (isMuteOn) {
			mLastVolumeValue = mVolumeValue;
			mVolumeValue = 0;
		} else {
			mVolumeValue = mLastVolumeValue;
		}
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			if (isMuteOn) {
				mDeviceWifiManager.sendCommand("mute_on");
			} else {
				mDeviceWifiManager.sendCommand("mute_off");
			}
		} else {
			if (isMuteOn) {
				mBluetoothUtilHelper.setMuteOn();
				mBluetoothUtilHelper.queryDeviceVolumeAndMute();
			} else {
				mBluetoothUtilHelper.setMuteOff();
				mBluetoothUtilHelper.queryDeviceVolumeAndMute();
			}
		}
	
	}

	/**
	 * Sends the power-on command on the active transport.
	 */
	protected void onPowerClick() {
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager.sendCommand("power_on");
		} else {
			mBluetoothUtilHelper.setPowerOn();
		}
		
	}

	/**
	 * Shows a one-button notice after a rename is sent; its OK only dismisses it.
	 */
	private void showDialogA() {
		mDialogA = new DialogStyleA(mContext);
		mDialogA.show();
		mDialogA.setValue(getResources().getString(
				R.string.help_ok_dialog_title));
		mDialogA.setListener(new DialogStyleAClickListener() {

			@Override
			public void onOKClick(String str) {
				Log.i("smile", "mDialogA ok ");
				mDialogA.dismiss();

			}
		});
	}

	/**
	 * Creates a new dialog on each call and keeps it in mRenameDialog. OK sends the new name on
	 * the active transport, closes the dialog and shows the notice; Cancel only closes it. The
	 * shown name changes only when a device_name or what 4 reply arrives.
	 */
	private void showRenameDialog(String deviceName) {
		mRenameDialog = new DialogStyleD(mContext, deviceName, false);
		mRenameDialog.setCanceledOnTouchOutside(false);
		mRenameDialog.show();
		mRenameDialog.setValue(
				getResources().getString(R.string.hk_one_rename_pop_title), "");
		mRenameDialog.setDeviceNameHit(getResources().getString(
				R.string.soundtube_rename_dialog_hint));
		mRenameDialog
				.setDialogStyleDClickListener(new DialogStyleDClickListener() {
					@Override
					public void onOKClick(String oldDeviceName,
							String newDeviceName) {
						if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
							DeviceWifiManager
									.getInstance(mContext)
									.sendCommand("SET_DEVICE_NAME", newDeviceName);
						} else {
							mBluetoothUtilHelper.setDeviceName(newDeviceName);
						}
						mRenameDialog.dismiss();
						showDialogA();
					}

					@Override
					public void onCancelClick(String oldDeviceName,
							String newDeviceName) {
						Log.i("smile", "RenameDialog Cancel ");
						mRenameDialog.dismiss();
					}
				});
	}

	@Override
	public void onRenameFinished(String newDeviceName) {
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			DeviceWifiManager.getInstance(mContext)
					.sendCommand("SET_DEVICE_NAME", newDeviceName);
		} else {
			mBluetoothUtilHelper.setDeviceName(newDeviceName);
		}
		mRenameDialog.dismiss();
		mRenameDialog = null;
	}

	@Override
	public void onProgressChang(int volumeType, int progress) {
		mVolumeValue = progress;
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME",
					String.valueOf(progress));
		} else {
			mBluetoothUtilHelper.setDeviceVolume(progress);
			if (progress == 0) {
				mBluetoothUtilHelper.setMuteOn();
				mBluetoothUtilHelper.queryDeviceVolumeAndMute();
			}
		}

	}

	@Override
	public void onVolumeClick(int id) {
		// Only the fragment's own seekbar id toggles mute; any other id does nothing.
		switch (id) {
		case R.id.volume_seekbar_bds_hk_one_mute:
			onMuteClick();
			break;

		default:
			break;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			BluetoothUtils.close();
			mBluetoothUtilHelper.close();
		} catch (Exception e) {
		}
	}
}
