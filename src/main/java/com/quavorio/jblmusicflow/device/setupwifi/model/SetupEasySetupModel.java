/*
 * Model for an easy-setup row with the arrow hidden. Both constructors pass 0 or null instead of
 * the image argument, so SetupwifiListAdapter shows it with its plain SetupwifiViewItem unless
 * deviceMold is HK_ONYX.
 */
package com.quavorio.jblmusicflow.device.setupwifi.model;

import android.graphics.Bitmap;

import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;

public class SetupEasySetupModel extends SetupwifiModel {
	private static final long serialVersionUID = 4L;

	public SetupEasySetupModel(int drawableResId, String name,
			int state, String mStateName, BluetoothUtilHelper.WifiMode mWifiMode) {
		super(0, name, false, state,mStateName,mWifiMode);
	}
	public SetupEasySetupModel(Bitmap bitmap, String name,
			int state, String mStateName, BluetoothUtilHelper.WifiMode mWifiMode) {
		super(null, name, false, state,mStateName,mWifiMode);
	}

}
