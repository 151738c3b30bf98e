/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists stream devices as
 * radio rows and moves audio output to whichever row is checked. initGroup builds one row per
 * entry of mStreamDevices, plus one extra row when a non-default media route is selected, so
 * setGroupData must be called before the dialog is created. Checking a row records the service's
 * playback state, clears the previous device's connected flag, then selects a DMR device, a media
 * route or the default route, and replay restarts the track after one second. ON and OFF
 * broadcasts received between onStart and onStop rebuild the rows, and the static
 * mLastDashboardDevice and first_bt outlive each dialog instance.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talbeza.android.nflc.nflcDevice;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.MediaRouterCallBack;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BTManager;
import com.quavorio.jblmusicflow.main.entry.DashboardDevice;
import com.quavorio.jblmusicflow.main.entry.DashboardDeviceControl;

import java.util.List;
import java.util.Set;

public class SpeakerDialog extends Dialog {

	/**
	 * While shown, the dialog listens for the music ON/OFF broadcasts so the speaker list is
	 * rebuilt whenever either arrives.
	 */
	public SpeakerDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		// The service reference is fetched once here, and every later play, stop and query in this
		// dialog goes through it.
		sService = ServiceUtil.getInstance(mContext).getService();
		mediaRouter = MediaRouterCallBack.getMediaRouterCallBack(mContext).getMediaRouter();
	}

	public SpeakerDialog(Context context) {
		this(context, R.style.DialogStyle);
	}

	private Context mContext;
	/**
	 * Row ids equal positions in this list, and position 0 is treated as the phone itself, so row
	 * order must follow list order.
	 */
	private List<DashboardDevice> mStreamDevices;
	private MediaRouter mediaRouter;
	/**
	 * Refreshed on each initGroup call; device rows that are neither the phone nor DMR select this
	 * route when checked.
	 */
	private MediaRouter.RouteInfo routeInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_speaker);
		helveticaneueltstd_bd = TypefaceUtil.getTypeface(mContext, "OpenSans-Bold.ttf");
		helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		Window dialogWindow = getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.DialogAnimationStyle); // 添加动画
		// Only the width is replaced, set to the full display width; the other attributes keep
		// their current values before being written back.
		wl.width = d.getWidth();
		// 对话框设置为屏幕宽度
		onWindowAttributesChanged(wl);
		getWindow().setAttributes(wl);
		initView();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quavorio.jblmusicflow.common.music.receiver.ON");
		intentFilter.addAction("com.quavorio.jblmusicflow.common.music.receiver.OFF");
		// Registration here is paired with unregistration in onStop, so the receiver is active
		// only while the dialog is started.
		mContext.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mContext.unregisterReceiver(mReceiver);
	}

	private boolean isPlaying = false;
	private IJBLPulseMusicService sService;

	private JBLPulseMusicData jBLPulseMusicData;
	private long seek;

	/**
	 * ON reloads the list from DashboardDeviceControl; OFF trims the current list in place to its
	 * first entry, the phone row, so only that row remains.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.quavorio.jblmusicflow.common.music.receiver.ON")) {
				mStreamDevices = DashboardDeviceControl.getInstance().getStreamDevices();
				mSpeakerRadioGroup.removeAllViews();
				initGroup();
			} else if (action.equals("com.quavorio.jblmusicflow.common.music.receiver.OFF")) {
				DashboardDevice dd = mStreamDevices.get(0);
				mStreamDevices.clear();
				mStreamDevices.add(dd);
				mSpeakerRadioGroup.removeAllViews();
				initGroup();

			}

		}

	};

	private void initView() {

		this.mSpeakerRadioGroup = (RadioGroup) findViewById(R.id.bds_speaker_dialog_group);
		this.mDoneButton = (Button) findViewById(R.id.bds_speaker_dialog_done);

		TextView main_select_speaker = (TextView) findViewById(R.id.main_select_speaker);
		mDoneButton.setTypeface(helveticaneueltstd_lt);
		main_select_speaker.setTypeface(helveticaneueltstd_lt);
		// The listener is read when the view is built, so setDoneListener must be called before
		// the dialog is created; a later call does not reach the button.
		mDoneButton.setOnClickListener(mClickListener);

		initGroup();
	}

	private Button mDoneButton;
	private Typeface mRadioTypeface;

	/**
	 * The list is kept by reference and changed in place by this dialog, through isStreamConnected
	 * flags and the OFF broadcast.
	 */
	public void setGroupData(List<DashboardDevice> streamDevices) {
		this.mStreamDevices = streamDevices;
	}

	private View.OnClickListener mClickListener;

	public void setDoneListener(View.OnClickListener listener) {
		this.mClickListener = listener;
	}

	/**
	 * Maps a checked id back to a device by matching the row text against device names. Ids equal
	 * child positions because createRadioButton sets each id to its index. The id equal to the
	 * device count returns null, because initGroup appends the media route row last with that id
	 * and that row acts through its own click listener.
	 */
	private DashboardDevice getDeviceByCheckId(int checkId) {
		DashboardDevice device = null;
		final int itemSize = mSpeakerRadioGroup.getChildCount();
		int size = mStreamDevices.size();
		if (checkId == size)
		{
			return device;
		}

		// getChildAt gives null for an index outside the group, and then null is returned.
		RadioButton rb = (RadioButton) mSpeakerRadioGroup.getChildAt(checkId);
		if (rb != null) {
			String deviceName = (String) rb.getText();
			// The match is by name and stops at the first hit, so two devices with the same name
			// both resolve to the earlier one.
			for (int i = 0; i < size; i++) {
				DashboardDevice dd = mStreamDevices.get(i);
				if (dd.getName().equals(deviceName)) {
					device = dd;
					break;
				}
			}
		}
		return device;
	}

	private static final String TAG = "SpeakerDialog";
	/**
	 * Static, so the device routed last survives closing the dialog and its connected flag can be
	 * cleared on the next change.
	 */
	private static DashboardDevice mLastDashboardDevice;

	private void initListener() {
		mSpeakerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkId) {
				DashboardDevice device = getDeviceByCheckId(checkId);
				if (device != null) {
					System.out.println("selected device name is " + device.getName());
					// With no earlier choice, the phone row at position 0 is assumed to be the
					// previous device.
					if (mLastDashboardDevice == null) {
						mLastDashboardDevice = mStreamDevices.get(0);
					}

					try {
						// Playback state and track data are captured before any stop, so replay
						// knows whether to restart and which path to load.
						isPlaying = sService.isPlaying();
						if (isPlaying) {
							seek = sService.position();
							jBLPulseMusicData = sService.getMusicData();
						}
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
					// indexOf gives -1 when the previous device is no longer in the list, for
					// example after an OFF rebuild, and then no flag is cleared.
					int index = mStreamDevices.indexOf(mLastDashboardDevice);

					if (index >= 0) {
						mStreamDevices.get(index).isStreamConnected = false;
					}

					if (checkId != 0)// 不是手机自身
					{
                        if (device.type == 4) {
                            Log.i(TAG, "nflcDevice DEVICE_TYPE_DMR");
                            if (AppConfig.IS_DMR) {
								stopDmr();
								AppConfig.IS_DMR = false;
								replay(isPlaying);
                            }

                            // The new DMR device and the mode flags are set before replay runs.
                            NflcUtil.setSelectedDmrDevice(device.mNflcDevice);
                            AppConfig.IS_DMR = true;
                            AppConfig.IS_BT_SPP = false;
							replay(isPlaying);
                        } else {
							if(routeInfo != null) {
								mediaRouter.selectRoute(routeInfo);
							}
                        }
					} else {
						// Choosing row 0 ends DMR mode and restarts playback, if it was playing,
						// before routing to the default route.
						if (AppConfig.IS_DMR) {
							stopDmr();
							AppConfig.IS_DMR = false;
							replay(isPlaying);
						}
						mediaRouter.selectRoute(mediaRouter.getDefaultRoute());

					}
					mLastDashboardDevice = device;
					// Uses checkId as a list index, which holds because createRadioButton sets
					// each row's id to its position.
					mStreamDevices.get(checkId).isStreamConnected = true;
				}
			}
		});
	}

	/**
	 * Does nothing unless playback was running. It stops the service, loads the path from the
	 * captured track data and posts play 1000 ms later on a Handler tied to the calling thread. A
	 * failure before the post is printed, and no restart is scheduled.
	 */
	private void replay(boolean isPlaying) {
		if (isPlaying) {
			try {
                sService.stop();
                sService.setResourceMusicPath(jBLPulseMusicData.path);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            sService.play();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private RadioGroup mSpeakerRadioGroup;

	private void initGroup() {
		mSpeakerRadioGroup.removeAllViews();
		DashboardDevice device;
		RadioButton radioButton;
		boolean selected = false;
		boolean deviceChecked = false;
		int size = mStreamDevices.size();

		for (int i = 0; i < size; i++) {

			device = mStreamDevices.get(i);
			radioButton = createRadioButton(i, device.getName());
			// Both strings stay empty unless DMR mode is on and the row has a DMR device, and the
			// length check stops two empty strings from matching.
			String uuid = "";
			String deviceUUID = "";
			if(device.mNflcDevice != null && AppConfig.IS_DMR) {
				deviceUUID = device.mNflcDevice.deviceUUID();
				if(NflcUtil.getSelectedDmrDevice() != null) {
					uuid = NflcUtil.getSelectedDmrDevice().deviceUUID();
				}
			}
			// A row starts checked when its device is flagged connected or its UUID matches the
			// selected DMR device; the first such row found also seeds mLastDashboardDevice if
			// that is still null.
			if (device.isStreamConnected) {
				if (mLastDashboardDevice == null) {
					mLastDashboardDevice = mStreamDevices.get(i);
				}
				radioButton.setChecked(true);
				deviceChecked = true;
			} else if(uuid.length() > 0 && deviceUUID.equals(uuid)) {
				if (mLastDashboardDevice == null) {
					mLastDashboardDevice = mStreamDevices.get(i);
				}
				radioButton.setChecked(true);
				deviceChecked = true;
			} else {
				radioButton.setChecked(false);
			}
			// Types 4, 2 and 0 get the DLNA, Bluetooth and phone icons; any other type has no
			// icon.
			int type = mStreamDevices.get(i).type;
			if (type == 4) {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.android_speaker_dlna_44);
				radioButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else if (type == 2) {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.android_speaker_bt_44);
				radioButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else if (type == 0) {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.android_speaker_myphone_44);
				radioButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			radioButton.setTypeface(helveticaneueltstd_lt);
			mSpeakerRadioGroup.addView(radioButton);
		}

		final MediaRouter.RouteInfo routeInfo = MediaRouterCallBack.getMediaRouterCallBack(mContext).getSelectedRoute();
		this.routeInfo = routeInfo;
		// The extra row appears only when the selected route's name differs from the default
		// route's. Its id equals the device count, so getDeviceByCheckId returns null for it and
		// only its click listener acts.
		if (routeInfo != null && !routeInfo.getName().equals(mediaRouter.getDefaultRoute().getName())) {
			radioButton = createRadioButton(size, routeInfo.getName());
			Drawable btdrawable = mContext.getResources().getDrawable(R.drawable.android_speaker_bt_44);
			radioButton.setCompoundDrawablesWithIntrinsicBounds(btdrawable, null, null, null);
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Leaving DMR mode for this route restarts playback, if it was playing, before
					// the route is selected.
					if (AppConfig.IS_DMR) {
						try {
							isPlaying = sService.isPlaying();
							if (isPlaying) {
								jBLPulseMusicData = sService.getMusicData();
							}
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
						stopDmr();
						AppConfig.IS_DMR = false;
						replay(isPlaying);
					}
					
					if(!routeInfo.isSelected()) {
						mediaRouter.selectRoute(routeInfo);
						
					}
					
				}
			});
			// first_bt starts true, so the first route row built in the process is checked even if
			// its route is not selected; checking it sets the flag false for later builds.
			if (routeInfo.isSelected() || first_bt) {
				selected = true;
			}
			if (selected) {
				radioButton.setChecked(true);
				first_bt = false;
			}
			mSpeakerRadioGroup.addView(radioButton);
		}
		// With no row checked, this falls back to row 0. If row 0 was not already checked,
		// this fires onCheckedChanged.
		if (!selected && !deviceChecked) {
			mSpeakerRadioGroup.check(0);
		}
	}

	private static boolean first_bt = true;

	/**
	 * Returns true as soon as any bonded device reports an A2DP connection through BTManager, and
	 * false for an empty bonded set.
	 */
	public boolean isA2dpConnected() {
		boolean isConnected = false;
		Set<BluetoothDevice> btDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		for (BluetoothDevice btDevice : btDevices) {
			if (BTManager.getInstance(mContext).isA2DPConnected(btDevice)) {
				isConnected = true;
				break;
			}
		}
		return isConnected;
	}

	private RadioButton createRadioButton(int i, String name) {
		RadioButton radioButton = (RadioButton) View.inflate(mContext, R.layout.bds_dialog_speaker_radiobutton, null);
		radioButton.setButtonDrawable(R.drawable.bds_eq_radio_selector);
		// The id equals the row position, which getDeviceByCheckId and onCheckedChanged rely on to
		// index mStreamDevices.
		radioButton.setId(i);
		radioButton.setTypeface(mRadioTypeface);
		radioButton.setText(name);
		radioButton.setTextColor(mContext.getResources().getColor(R.color.black));
		return radioButton;
	}

	/**
	 * Stops playback only when a DMR device is selected and a player object exists, then clears
	 * that object so a repeat call does nothing; the selected device itself stays set.
	 */
	private void stopDmr() {
		nflcDevice nflcDevice = NflcUtil.getSelectedDmrDevice();
		if (nflcDevice != null) {
			if (NflcUtil.getObject() != null) {
				NflcUtil.getObject().playStop();
				NflcUtil.setObject(null);
			}
		}
	}

	private Typeface helveticaneueltstd_bd;
	private Typeface helveticaneueltstd_lt;
}
