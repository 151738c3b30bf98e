/*
 * Binds a list of dashboard devices to the row views of a horizontal device strip. Position 0
 * shows an add control that opens the discovered-speakers screen. Each later position shows a
 * CellView whose device name is shortened in place before display. Clicking a cell records it and
 * its device in mIndexView and mIndexDevice, starts a connecting animation and connects the
 * device. Later bindings clear the animation from any cell that is not that recorded pair, and row
 * views are reused through a FindHolder kept in each view's tag.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.bt.util.BTDevice;
import com.quavorio.jblmusicflow.main.DiscoveredSpeakersActivity;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.entry.DashboardDevice;
import com.quavorio.jblmusicflow.main.entry.DashboardDeviceControl;
import com.quavorio.jblmusicflow.pad.main.DiscoveredSpeakersPadActivity;

import java.util.List;

public class FindDeviceAdapter extends BaseAdapter {

	/**
	 * The caller's list is held by reference, so adding to it and calling notifyDataSetChanged is
	 * enough to show the new entry.
	 */
	private List<DashboardDevice> devices;

	private Context mContext;
	/**
	 * The last clicked cell, with its device held in mIndexDevice below. getView compares every
	 * rebind against this pair to decide whether the connecting animation stays.
	 */
	public CellView mIndexView;
	private DashboardDevice mIndexDevice;

	/**
	 * Drops the last two characters, plus the character before them when it is not a letter or
	 * digit. For example, "L8WF" keeps its digit and becomes "L8", and a bare "bt" becomes empty
	 * because end is 0. Callers only pass names ending in a two-letter suffix, so end is never
	 * negative.
	 */
	private static String stripSuffix(String name) {
		int end = name.length() - 2;
		if (end > 0 && !Character.isLetterOrDigit(name.charAt(end - 1))) {
			end--;
		}
		return name.substring(0, end);
	}

	public FindDeviceAdapter(Context context, List<DashboardDevice> devices) {
		mContext = context;
		this.devices = devices;
	}

	/**
	 * Swaps the backing list without notifying the list view; the caller must call
	 * notifyDataSetChanged to redraw.
	 */
	public void setList(List<DashboardDevice> list) {
		devices = list;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int postion) {
		return devices.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// Ids follow the position, not the device, so an id changes when the list order changes.
		return postion;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		Log.i("", "FindDeviceAdapter getview" + getCount());
		FindHolder holder = null;
		// A new row picks its layout by screen size and caches its three child views in a
		// FindHolder tag. A recycled row reuses that tag and keeps the layout it was first
		// inflated with.
		if (convertView == null) {
			if (WelcomeActivity.sIsScreenLarge) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pad_music_find_device_view_item, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.music_find_device_view_item, null);
			}
			holder = new FindHolder();
			holder.cellView = (CellView) convertView
					.findViewById(R.id.music_find_device_item);
			holder.addLayout = (LinearLayout) convertView
					.findViewById(R.id.music_find_device_add);
			holder.addImageView = (ImageView) convertView
					.findViewById(R.id.music_find_device_add__gradiant);
			convertView.setTag(holder);
		} else {
			holder = (FindHolder) convertView.getTag();
		}
		// Only positions inside a non-null list are bound; any other position returns a null view
		// from the else branch below.
		if (devices != null && postion < devices.size()) {
			// Position 0 is reserved for the add control, so the device stored at index 0 is never
			// shown as a cell.
			if (postion == 0) {
				holder.cellView.setVisibility(View.GONE);
				holder.addLayout.setVisibility(View.VISIBLE);

				LinearInterpolator lin = new LinearInterpolator();

				// The listener is set again on every bind of position 0. The pad or phone activity
				// is chosen by the same screen-size flag used for inflation.
				holder.addLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (WelcomeActivity.sIsScreenLarge) {
							mContext.startActivity(new Intent(mContext,
									DiscoveredSpeakersPadActivity.class));
						} else {
							mContext.startActivity(new Intent(mContext,
									DiscoveredSpeakersActivity.class));
						}
					}
				});
			} else {
				holder.cellView.setVisibility(View.VISIBLE);
				holder.addLayout.setVisibility(View.GONE);
				// Names are rewritten on the device object itself, so the shortened name persists
				// on the device across later binds.
				final DashboardDevice device = devices.get(postion);

				if (device != null) {

					// A null name becomes an empty string so the lower-case checks below never
					// call a method on null.
					if (device.getName() == null) {
						device.setName("");
					}
					// strip the transport suffix from the displayed name
					if (2 == device.type
							&& (device.getName()).toLowerCase().endsWith("bt")) {
						// Cuts the trailing "bt" and a separator before it. For example,
						// "Flip_BT" becomes "Flip".
						device.setName(stripSuffix(device.getName()));
					} else if (1 == device.type) {

						// Wi-Fi names lose the trailing "wf" and a separator before it:
						// "L8_WF" becomes "L8". A
						// name ending in "wf" takes this branch before the prefix checks below.
						if (device.getName().toLowerCase().endsWith("wf")) {
							device.setName(stripSuffix(device.getName()));
						} else if (device.getName().toLowerCase()
								.startsWith("jbl_l8_wf")) {
							device.setName("L8");
						} else if (device.getName().toLowerCase()
								.startsWith("jbl_l16_wf")) {
							device.setName("L16");
						}
					}
					// These checks run after the type-specific ones and apply to any type. "JBL
					// L16 Kitchen" has 15 characters, more than the 8 in "jbl l16 ", so it becomes
					// "Kitchen"; "JBL L16" alone becomes "L16".
					if (device.getName().toLowerCase().contains("jbl l16")) {

						if (device.getName().length() > "jbl l16 ".length()) {
							device.setName(device.getName().substring(
									"jbl l16 ".length()));
						} else {
							device.setName("L16");
						}
					} else if (device.getName().toLowerCase().contains("jbl l8")) {

						// Same rule with the 7-character "jbl l8 ": "JBL L8 Den" becomes "Den".
						if (device.getName().length() > "jbl l8 ".length()) {
							device.setName(device.getName().substring(
									"jbl l8 ".length()));
						} else {
							device.setName("L8");
						}
					} else if (device.getName().toLowerCase()
							.contains("jbl pulse")) {
						// Any name containing "jbl pulse" is replaced whole by "PULSE".
						device.setName("PULSE");
					}

					String name = device.getName();
					holder.cellView.setName(name);
					// Icon slot 0 is the idle image used here and by removeAnimation; slot 1 feeds
					// the connecting animation on click.
					holder.cellView.setBackground(device.getIcon()[0]);

					if (device.device instanceof BTDevice) {
						holder.cellView
								.setSoundConnectedBackground(R.drawable.ring_add_gradiant_pressed);
					}

					holder.cellView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The cell and device are recorded before connecting, so rebinds that
							// compare against this pair leave this cell's connecting animation
							// running.
							mIndexView = (CellView) v;
							mIndexDevice = device;
							mIndexView.setConnectingAnimation(device.getIcon()[1]);

							// A Bluetooth connect that returns false shows the heart-stop dialog.
							// Other devices connect through DashboardDevice.connect, with no
							// result checked here.
							if (device.device instanceof BTDevice) {
								if (!device.device.connect(mContext)) {
									ErrorUtil
											.showHeartStopDialog(
													mContext,
													R.string.bds3_heart_stop_tip,
													R.string.bds3_heart_stop_tip_content);
								}
							} else {
								device.connect(mContext);
							}
						}
					});
					// A recycled view may still carry another device's connecting animation. It is
					// reset to idle icon 0 unless this cell is the recorded clicked view showing
					// the recorded device.
					if (holder.cellView != mIndexView || device != mIndexDevice) {
						holder.cellView.removeAnimation(device.getIcon()[0]);
					}
					if (postion == 0 && DashboardDeviceControl.isNew) {
						DashboardDeviceControl.isNew = false;
						holder.cellView.setAnimation(getMaxAnimation(1000));
					} else {
						holder.cellView.setAnimation(null);
					}
				}
			}
		} else {
			convertView = null;
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as that row's tag.
	 */
	public class FindHolder {

		public CellView cellView;
		public LinearLayout addLayout;
		public ImageView addImageView;
	}

	/**
	 * Builds a zoom-in fade: the view scales from half to full size about its centre while alpha
	 * goes from 0 to 1, both over duration ms with one shared interpolator. fillAfter holds the
	 * final opaque, full-size state.
	 */
	public static Animation getMaxAnimation(int duration) {
		AnimationSet animationset = new AnimationSet(true);
		Animation maxAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		animationset.addAnimation(maxAnimation);
		animationset.addAnimation(alphaAnimation);
		animationset.setDuration(duration);
		animationset.setFillAfter(true);
		return animationset;
	}
}
