/*
 * Asks the connected speaker for its firmware version over Bluetooth, then opens either the
 * upgrade step or the speaker control screen. The base class's retry loop calls sendCommandByBt.
 * The reply comes back through handleBtData, which sets the single receive flag so the loop stops.
 * The version and the V127 decision are stored in static PulseConfig fields that other screens
 * read. The Wi-Fi hooks are empty, so only the Bluetooth path does any work here.
 */
package com.quavorio.jblmusicflow.device.control.pulse.sync;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.DialogUtils;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.bt.util.entry.DeviceVersion;
import com.quavorio.jblmusicflow.device.control.pulse.JBLPulseActivity;
import com.quavorio.jblmusicflow.device.control.pulse.PulseCommandUtils;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseConfig;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseUtils;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.pad.device.pulse.JBLPadPulseActivity;

/**
 * 查询设备的版本号fragment
 */
public class QueryDeviceVersionFragment extends SendCommandUtilFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.pulse_query_device_version_fragment, container, false);
		return view;
	}

	@Override
	protected void handleWifiData(CommandStatus cmdStatus) {
	}

	@Override
	protected void handleBtData(Message msg) {
		// Setting the only flag makes isReceiverData return true, so the base handler stops
		// resending and mBtUIHandler ignores any later replies.
		mIsReceiverData[0] = true;
		// Reset before the check so that a true left over from an earlier query does not carry
		// over to a different version.
		PulseConfig.isForV127 = false;
		PulseConfig.deviceVersion = (DeviceVersion)msg.obj;
		if (PulseConfig.deviceVersion != null) {
			// A device reporting V127 skips the reordering and the server comparison and goes
			// straight to the control screen, with IS_SEND_COMMAND cleared.
			if (PulseConfig.deviceVersion.getApplication_version().equals(PulseConfig.V127)) {
				PulseConfig.isForV127 = true;
				PulseConfig.IS_SEND_COMMAND = false;
				toJBLPulseActivity();
			} else {
				// The version needs at least three dot-separated parts. The first two swap places,
				// so "1.2.3" becomes "2.1.3", and the result is written back into the shared
				// field, which later readers then see in this order.
				String[] verName = PulseConfig.deviceVersion.Application_version
						.split("\\.");
				PulseConfig.deviceVersion.Application_version = verName[1] + "."
						+ verName[0] + "." + verName[2];
				String localVersion = PulseConfig
						.loadPulseServerVersion(getActivity());
				// A true result from versionCompare against the locally stored server version
				// leads to the upgrade prompt; false goes to the control screen.
				if (PulseUtils.versionCompare(
						PulseConfig.deviceVersion.getApplication_version(),
						localVersion)) {
					// 进入升级fragment
					toUpgradeFragment();
				} else {
					// 进入pulse操作界面
					toJBLPulseActivity();
				}
			}
		}
	}

	/**
	 * 进入pulse操作界面
	 */
	private void toJBLPulseActivity() {
		// The reply can arrive after the fragment has detached, and then there is no activity to
		// start from.
		if (getActivity() != null) {
			if (AppConfig.IS_PAD) {
				getActivity().startActivity(
						new Intent(getActivity(), JBLPadPulseActivity.class));
			} else {
				getActivity().startActivity(
						new Intent(getActivity(), JBLPulseActivity.class));
			}
			// Finishing the upgrade host keeps the back button from returning to this query
			// screen.
			getActivity().finish();
		}
	}

	/**
	 * 跳转到升级的fragment
	 */
	private void toUpgradeFragment() {
		if (getActivity() != null) {
			// The cast assumes the host is UpgradeFragmentActivity, which is the only activity
			// that creates this fragment.
			UpgradeFragmentActivity activity = (UpgradeFragmentActivity) getActivity();
			if (activity != null) {
				activity.toUpgradeFragment();
			}
		}
	}

	@Override
	protected void sendCommandByWifi() {
	}

	@Override
	protected void sendCommandByBt() {
		// Runs on a worker thread so the 2-second pause does not block the UI thread. The base
		// handler posts a new tick every 2 s, so each query goes out about 2 s after its tick.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The query is still sent if the sleep is interrupted.
				PulseCommandUtils.queryDeviceVersion(mBluetoothUtilHelper);
			}
		}).start();
	}

	@Override
	protected void initIsReceiverData() {
		// One slot, for the one expected version reply.
		mIsReceiverData = new boolean[1];
	}

	@Override
	protected void handleTimeout() {
		// Reached after ten unanswered Bluetooth sends. Confirming closes the Bluetooth link and
		// finishes the host activity.
		DialogUtils.show(getActivity(), "Tip",
				"Connection failed.  Please restart the JBL Music app and try again.",
				new DialogUtils.DialogPosListener() {

					@Override
					public void onPositiveClick() {
						BluetoothUtils.close();
						getActivity().finish();
					}
				});
	}
}
