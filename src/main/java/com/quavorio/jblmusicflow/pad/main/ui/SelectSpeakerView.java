/*
 * A speaker picker that inflates a layout holding a radio group and fills it with one button per
 * stream device. When a device with A2DP connected is bonded and the media router has more than
 * one route, it also adds a Bluetooth route button. Checking a button switches output to a DMR, a
 * media router route, or the default route. Switching updates the static flags in AppConfig and
 * the selected DMR in NflcUtil, and restarts a playing track through the music service. A receiver
 * registered in the constructor rebuilds the list on the ON and OFF actions, and registered
 * listeners are notified after each switch.
 */
package com.quavorio.jblmusicflow.pad.main.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talbeza.android.nflc.nflcDevice;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BTManager;
import com.quavorio.jblmusicflow.main.entry.DashboardDevice;
import com.quavorio.jblmusicflow.main.entry.DashboardDeviceControl;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.OnDmrChangedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectSpeakerView extends LinearLayout {

	private final static String TAG = "SelectSpeakerView";

	/**
	 * Static, so it is shared by every instance; it remembers the previously chosen device so that
	 * device's isStreamConnected flag can be cleared on the next switch.
	 */
	private static DashboardDevice mLastDashboardDevice;
	private RadioGroup mSpeakerRadioGroup;
	private List<DashboardDevice> mStreamDevices;
	private MediaRouter mMediaRouter;
	private Context mContext;
	private int mResId;
	private Handler mHandler = new Handler();
	private IJBLPulseMusicService sService;
	private PopupWindow mPopupWindow;
	private List<OnDmrChangedListener> listeners;
	private Typeface helveticaneueltstd_lt;
	/**
	 * Static, so it lasts for the process: the Bluetooth button is checked the first time it is
	 * shown even if its route is not selected, and never again unless its route is selected.
	 */
	private static boolean first_bt = true;
	/**
	 * isPlaying and jBLPulseMusicData are captured before a switch so replay can restart the same
	 * track afterwards.
	 */
	private boolean isPlaying = false;
	private long seek;
	private int speakerCheckID;
	private JBLPulseMusicData jBLPulseMusicData;

	public SelectSpeakerView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * mResId and mContext must be set before init, because initView inflates mResId through
	 * mContext.
	 */
	public SelectSpeakerView(Context mContext, int resId) {
		this(mContext, null);
		sService = ServiceUtil.getInstance(mContext).getService();
		mResId = resId;
		this.mContext = mContext;
		init();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quavorio.jblmusicflow.common.music.receiver.ON");
		intentFilter.addAction("com.quavorio.jblmusicflow.common.music.receiver.OFF");
		mContext.registerReceiver(mReceiver, intentFilter);
		mMediaRouter = MediaRouter.getInstance(mContext);
	}

	/**
	 * Undoes the registration made in the constructor; Android throws IllegalArgumentException if
	 * the receiver is no longer registered, so call it once.
	 */
	public void unRegisterReceiver() {
		mContext.unregisterReceiver(mReceiver);
	}

	/*
	 * dmr listener
	 */
	public void addDmrChangeListener(OnDmrChangedListener listener) {
		// The list is created lazily and allows duplicates, so a listener added twice is notified
		// twice.
		if (listeners == null) {
			listeners = new ArrayList<OnDmrChangedListener>();
		}
		listeners.add(listener);
	}

	public void removeDmrChangeListener(OnDmrChangedListener listener) {
		if (listeners != null && listener != null) {
			listeners.remove(listener);
		}
	}

	public void removeAllDmrChangeListener() {
		if (listeners != null) {
			listeners.clear();
			// Nulling the list makes the next addDmrChangeListener create a fresh one.
			listeners = null;
		}
	}

	public void notifyChanged() {
		if (listeners != null && !listeners.isEmpty()) {
			for (OnDmrChangedListener listener : listeners) {
				if (listener != null) {
					listener.OnDmrChange();
				}
			}
		}
	}

	public void setPopupWindow(PopupWindow mPopupWindow) {
		this.mPopupWindow = mPopupWindow;
	}

	private void init() {
		initView();
	}

	private void initView() {
		Typeface helveticaneueltstd_bd = TypefaceUtil.getTypeface(mContext,
				"OpenSans-Bold.ttf");
		helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext,
				"OpenSans-Light.ttf");

		View view = LayoutInflater.from(mContext).inflate(mResId, null);

		TextView title = ((TextView) view
				.findViewById(R.id.select_speaker_title));
		title.setTypeface(helveticaneueltstd_bd);
		mSpeakerRadioGroup = (RadioGroup) view
				.findViewById(R.id.select_device_group);

		RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				speakerCheckID = checkedId;
				DashboardDevice dashboardDevice = getDeviceByCheckId(checkedId);
				if (dashboardDevice != null) {
					System.out.println("selected device name is "
							+ dashboardDevice.getName());
					// On the first switch, the device at index 0 is taken as the previous
					// selection.
					if (mLastDashboardDevice == null) {
						mLastDashboardDevice = mStreamDevices.get(0);
					}

					try {
						// The playback state is read before the route changes; a RemoteException
						// only skips the capture, and the switch still proceeds.
						isPlaying = sService.isPlaying();
						if (isPlaying) {
							seek = sService.position();
							jBLPulseMusicData = sService.getMusicData();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}

					// indexOf gives -1 when the remembered device is no longer in the current
					// list, for example after an OFF broadcast trimmed it, so nothing is cleared.
					int postion = mStreamDevices.indexOf(mLastDashboardDevice);
					if (postion >= 0) {
						mStreamDevices.get(postion).isStreamConnected = false;
					}

					// Id 0 is the first stream device, which this view treats as the local device
					// and routes to the media router's default route.
					if (checkedId != 0) {
						// type 4 is a DMR (DLNA renderer)
						if (dashboardDevice.type == 4) {

							Log.i(TAG, "nflcDevice DEVICE_TYPE_DMR");
							// Leaving one DMR for another first stops the old DMR and replays,
							// then selects the new one and replays again with IS_DMR set.
							if (AppConfig.IS_DMR) {
								stopDmr();
								AppConfig.IS_DMR = false;
								replay(isPlaying);
							}
							// route playback to the selected DMR
							NflcUtil.setSelectedDmrDevice(dashboardDevice.mNflcDevice);

							AppConfig.IS_DMR = true;
							AppConfig.IS_BT_SPP = false;
							replay(isPlaying);
						} else {
							// Any other non-DMR stream device selects the media router route at
							// index 1.
							mMediaRouter.selectRoute(mMediaRouter.getRoutes()
									.get(1));
						}
					} else {
						if (AppConfig.IS_DMR) {
							stopDmr();
							AppConfig.IS_DMR = false;
							replay(isPlaying);
						}
						mMediaRouter.selectRoute(mMediaRouter
								.getDefaultRoute());
					}

					mLastDashboardDevice = dashboardDevice;
					// The checked id doubles as a list index, because setGroupData gives each
					// button its list position as its id.
					mStreamDevices.get(checkedId).isStreamConnected = true;

					SelectSpeakerView.this.notifyChanged();
				}
			}
		};
		mSpeakerRadioGroup.setOnCheckedChangeListener(checkedChangeListener);

		addView(view);
	}

	/**
	 * Finds the button whose child index equals checkId and matches its text against device names;
	 * the first name match wins, so duplicate names resolve to the earliest device. Any exception,
	 * such as a null list or a missing child, yields null and the change listener does nothing.
	 * Example: with three stream devices, the Bluetooth button has id 3 and returns null.
	 */
	private DashboardDevice getDeviceByCheckId(int checkId) {
		DashboardDevice d = null;
		try {
			int itemSize = mSpeakerRadioGroup.getChildCount();
			int size = mStreamDevices.size();
			// the button with id size is the Bluetooth route, not a stream device
			if (checkId != size) {
				RadioButton rb = (RadioButton) mSpeakerRadioGroup
						.getChildAt(checkId);
				String name = (String) rb.getText();
				for (int i = 0; i < size; i++) {
					DashboardDevice dashboardDevice = mStreamDevices.get(i);
					if (dashboardDevice.getName().equals(name)) {
						d = dashboardDevice;
						break;
					}
				}
			}
		} catch (Exception e) {
			d = null;
		}
		return d;
	}

	/**
	 * Does nothing when nothing was playing. Otherwise it stops the service, reloads the captured
	 * track path and posts play 1000 ms later on a Handler tied to the calling thread's looper.
	 * Any exception from stop or setResourceMusicPath is logged and the delayed play is not
	 * scheduled.
	 */
	private void replay(boolean isPlaying) {
		if (isPlaying) {
			try {
				sService.stop();
				sService.setResourceMusicPath(jBLPulseMusicData.path);
				new Handler().postDelayed(new Runnable() {

					@Override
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

	/**
	 * Rebuilds the group so that each button's id equals its device's index. A button starts
	 * checked when its device is marked stream-connected, or when DMR mode is on and the device's
	 * UUID equals the selected DMR's UUID.
	 */
	public void setGroupData(List<DashboardDevice> dashboardDevices) {
		mStreamDevices = dashboardDevices;
		int size = dashboardDevices.size();
		boolean checked = false;
		boolean streamChecked = false;
		mSpeakerRadioGroup.removeAllViews();

		for (int i = 0; i < size; i++) {
			DashboardDevice dd = dashboardDevices.get(i);
			RadioButton rb = createRadioButton(i, dd.getName());
			String packageName = "";
			String renderDevice = "";
			// packageName stays empty unless DMR mode is on and a DMR is selected, and the length
			// check below keeps an empty value from matching.
			if (dd.mNflcDevice != null && AppConfig.IS_DMR) {
				renderDevice = dd.mNflcDevice.deviceUUID();
				if (NflcUtil.getSelectedDmrDevice() != null) {
					packageName = NflcUtil.getSelectedDmrDevice().deviceUUID();
				}
			}
			if (dd.isStreamConnected) {
				if (mLastDashboardDevice == null) {
					mLastDashboardDevice = mStreamDevices.get(i);
				}
				rb.setChecked(true);
				streamChecked = true;
			} else if ((packageName.length() > 0)
					&& renderDevice.equals(packageName)) {
				if (mLastDashboardDevice == null) {
					mLastDashboardDevice = mStreamDevices.get(i);
				}
				rb.setChecked(true);
				streamChecked = true;
			} else {
				rb.setChecked(false);
			}
			// 4: DMR, 2: Bluetooth, 0: local phone
			int type = mStreamDevices.get(i).type;
			if (type == 4) {
				Drawable dlnaDrawable = mContext.getResources().getDrawable(
						R.drawable.android_speaker_dlna_44);
				rb.setCompoundDrawablesWithIntrinsicBounds(dlnaDrawable, null,
						null, null);
			} else if (type == 2) {
				Drawable btDrawable = mContext.getResources().getDrawable(
						R.drawable.android_speaker_bt_44);
				rb.setCompoundDrawablesWithIntrinsicBounds(btDrawable, null,
						null, null);
			} else if (type == 0) {
				Drawable localDrawable = mContext.getResources().getDrawable(
						R.drawable.android_speaker_myphone_44);
				rb.setCompoundDrawablesWithIntrinsicBounds(localDrawable, null,
						null, null);
			}

			mSpeakerRadioGroup.addView(rb);
		}

		mMediaRouter = MediaRouter.getInstance(mContext);
		List<MediaRouter.RouteInfo> routes = mMediaRouter.getRoutes();

		// The Bluetooth button takes id size, one past the last device, which getDeviceByCheckId
		// treats as no device, so checking it triggers no switch through the change listener.
		if (routes.size() > 1 && this.isA2dpConnected()) {
			final MediaRouter.RouteInfo info = routes.get(1);
			RadioButton selectBtButton = createRadioButton(size, info.getName());

			Drawable btdrawable = mContext.getResources().getDrawable(
					R.drawable.android_speaker_bt_44);
			selectBtButton.setCompoundDrawablesWithIntrinsicBounds(btdrawable,
					null, null, null);
			selectBtButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Leaving DMR mode captures playback, stops the DMR and replays before the
					// Bluetooth route is selected.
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
					if (!info.isSelected()) {
						mMediaRouter.selectRoute(info);
					}
				}

			});
			// checked reflects only the Bluetooth button; buttons checked from the stream list are
			// tracked by streamChecked.
			if (info.isSelected() || first_bt) {
				selectBtButton.setChecked(true);
				checked = true;
				first_bt = false;
			} else {
				checked = false;
			}
			mSpeakerRadioGroup.addView(selectBtButton);
		}

		// When nothing is checked, checking id 0 fires the change listener, which sends output to
		// the default route.
		if (!checked && !streamChecked) {
			mSpeakerRadioGroup.check(0);
		}
	}

	/**
	 * Returns true as soon as any bonded device reports an A2DP connection through BTManager;
	 * otherwise it returns false, including when no devices are bonded.
	 */
	public boolean isA2dpConnected() {
		Set<BluetoothDevice> btDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		Iterator<BluetoothDevice> ibtDevices = btDevices.iterator();
		while (ibtDevices.hasNext()) {
			BluetoothDevice btDevice = ibtDevices.next();
			if (BTManager.getInstance(mContext).isA2DPConnected(btDevice)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The id doubles as the list index that the change listener and getDeviceByCheckId rely on.
	 */
	private RadioButton createRadioButton(int id, String text) {
		RadioButton rb = (RadioButton) View.inflate(mContext,
				R.layout.bds_dialog_speaker_radiobutton, null);
		rb.setButtonDrawable(R.drawable.bds_eq_radio_selector);
		rb.setText(text);
		rb.setTextColor(mContext.getResources().getColor(R.color.black));
		rb.setTypeface(helveticaneueltstd_lt);
		rb.setTextSize(18);
		rb.setId(id);
		return rb;
	}

	/**
	 * Acts only when both a selected DMR and an NflcUtil object exist; it stops playback and then
	 * clears both, so a second call does nothing.
	 */
	private void stopDmr() {
		nflcDevice dmr = NflcUtil.getSelectedDmrDevice();
		if (dmr != null && NflcUtil.getObject() != null) {
			NflcUtil.getObject().playStop();
			NflcUtil.setObject(null);
			NflcUtil.setSelectedDmrDevice(null);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			// ON reloads the stream devices from DashboardDeviceControl and rebuilds the buttons.
			if (act.equals("com.quavorio.jblmusicflow.common.music.receiver.ON")) {
				mStreamDevices = DashboardDeviceControl.getInstance()
						.getStreamDevices();

				mSpeakerRadioGroup.removeAllViews();
				SelectSpeakerView.this.setGroupData(mStreamDevices);
			} else if (act.equals("com.quavorio.jblmusicflow.common.music.receiver.OFF")) {
				// keep only the local device
				DashboardDevice localDevice = mStreamDevices.get(0);
				mStreamDevices.clear();
				mStreamDevices.add(localDevice);

				mSpeakerRadioGroup.removeAllViews();
				SelectSpeakerView.this.setGroupData(mStreamDevices);
			}

		}
	};

	/**
	 * Returns the index of the first Bluetooth-type device whose address matches
	 * case-insensitively, or 0 when none matches, which is also the first device's index. Example:
	 * with devices at indexes 0 and 1 and a match at 1, it returns 1.
	 */
	private int refreshCheckID(BluetoothDevice btDevice) {
		int index = 0;
		int size = mStreamDevices.size();
		for (int i = 0; i < size; i++) {
			DashboardDevice device = mStreamDevices.get(i);
			if (device.type == 2
					&& device.getAddress().toLowerCase()
							.equals(btDevice.getAddress().toLowerCase())) {
				return i;
			}
		}
		return index;
	}

	/**
	 * Posts a play call 1000 ms later, and it runs only if isPlaying is still true when the delay
	 * ends.
	 */
	private void playMusic() {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (isPlaying)
						sService.play();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}, 1000);
	}

}
