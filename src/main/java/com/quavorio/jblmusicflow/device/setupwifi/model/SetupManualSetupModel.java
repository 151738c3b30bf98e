/*
 * Model for a manual-setup row with the arrow hidden and an empty state name. The drawable
 * constructor keeps the given wifi mode, while the Bitmap constructor stores null for it.
 */
package com.quavorio.jblmusicflow.device.setupwifi.model;

import android.graphics.Bitmap;

import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;

public class SetupManualSetupModel extends SetupwifiModel {
	private static final long serialVersionUID = 2L;
	
	public SetupManualSetupModel(int drawableResId,
			String name, int state, BluetoothUtilHelper.WifiMode mWifiMode) {
		super(drawableResId, name, false, state,"",mWifiMode);
	}
	public SetupManualSetupModel(Bitmap bitmap,
			String name, int state, BluetoothUtilHelper.WifiMode mWifiMode) {
		super(bitmap, name, false, state,"",null);
	}

}
