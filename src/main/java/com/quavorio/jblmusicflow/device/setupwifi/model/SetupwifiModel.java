/*
 * Serializable data for one setup row. The two filling constructors differ only in whether the
 * image comes as a drawable resource id or as a Bitmap, and each leaves the other image field at
 * its default.
 */
package com.quavorio.jblmusicflow.device.setupwifi.model;

import android.graphics.Bitmap;

import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;

import java.io.Serializable;

public class SetupwifiModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A non-zero id, or a non-null bitmap, makes SetupwifiListAdapter use its image row item.
	 */
	public int resDrawable;
	public Bitmap bitmap;
	public String name;
	/**
	 * The value true survives only with the no-argument constructor, because the other
	 * constructors always overwrite it.
	 */
	public boolean isArrowVisible = true;
	public BluetoothUtilHelper.WifiMode mWifiMode;
	public int state=0; 
	public String stateName="";
	/**
	 * Compared with ModelHelper.HK_ONYX to pick the Hkone row item. No constructor sets it.
	 */
	public String deviceMold="";

	public SetupwifiModel() {
	}

	public SetupwifiModel(int resDrawable, String name,
			boolean isArrowVisible, int state,String stateName,BluetoothUtilHelper.WifiMode mWifiMode) {

		this.resDrawable = resDrawable;
		this.name = name;
		this.isArrowVisible = isArrowVisible;
		this.state=state;
		this.stateName=stateName;
		this.mWifiMode=mWifiMode;
	}

	public SetupwifiModel(Bitmap bitmap, String name,
			boolean isArrowVisible, int state,String stateName,BluetoothUtilHelper.WifiMode mWifiMode) {

		this.bitmap = bitmap;
		this.name = name;
		this.isArrowVisible = isArrowVisible;
		this.state=state;
		this.stateName=stateName;
		this.mWifiMode=mWifiMode;
	}

	@Override
	public String toString() {
		return "SetupwifiModel [resDrawable=" + resDrawable + ", bitmap=" + bitmap + ", name=" + name + ", isArrowVisible=" + isArrowVisible
				+ ", mWifiMode=" + mWifiMode + ", state=" + state + ", stateName=" + stateName + ", deviceMold=" + deviceMold + "]";
	}
	
}
