/*
 * Test screen that registers itself with the application's shared DMC to be told when the media
 * server and renderer lists change, then logs each device's name, type and UUID. onCreate attaches
 * both listeners and opens the DMC only when the application has just created it. onDestroy
 * detaches each listener only if this screen still holds it. Each device list that is fetched is
 * passed back to releaseDeviceList after logging, and every renderer update starts a new device
 * search.
 */
package com.talbeza.android.nflc.unittest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.quavorio.jblmusicflow.common.music.dmc.NflcDmcApplication;
import com.talbeza.android.nflc.R;
import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmc;
import com.talbeza.android.nflc.nflcDmcDmrListUpdatedEventReceiver;
import com.talbeza.android.nflc.nflcDmcDmsListUpdatedEventReceiver;

public class nflcDmcActivity extends Activity implements nflcDmcDmsListUpdatedEventReceiver, nflcDmcDmrListUpdatedEventReceiver {
	private Handler mHandler;
	private nflcDmc	dmc;
		
	static {
		// Runs once when the class loads, before any instance calls into the DMC.
		System.loadLibrary("nflc_r");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mHandler = new Handler();
		// The app's one shared DMC reports its server and renderer lists to this screen.
		dmc = NflcDmcApplication.newDmc();
		dmc.dmsListUpdatedEventReceiver = this;
		dmc.dmrListUpdatedEventReceiver = this;
		// A DMC that the application already had is not opened again.
		if (NflcDmcApplication.isNewDmc()) {
			dmc.open();
		}
	}

	@Override
	protected void onDestroy() {
		// Another screen that has since taken over a receiver slot keeps its registration.
		if (dmc.dmsListUpdatedEventReceiver == this) {
			dmc.dmsListUpdatedEventReceiver = null;
		}
		if (dmc.dmrListUpdatedEventReceiver == this) {
			dmc.dmrListUpdatedEventReceiver = null;
		}
		super.onDestroy();
	}
	
	// DMS Discover event Handler
	@Override
	public void dmsListUpdated() {
		// DMS List를 얻어와 로그로 출력한다.
		Log.d("[Activity]","dmsListUpdated");
		
		// Device count를 구하여 로그로 출력한다.
		int device_cnt = dmc.deviceCount();
		Log.d("[Activity","Device Count : " + device_cnt);

		// Device list를 구하여 로그로 출력한다.
		nflcDevice[] ret = dmc.dmprList();
		Log.d("[Activity","Device List Count : " + ret.length);
		for (nflcDevice device : ret) {
			Log.d("[Activity","Device Name : " + device.deviceName());
			
			int type = device.deviceType();
			// These type codes are the ones this screen labels; any other value is logged as its
			// number.
			if (type == 3) {
				Log.d("[Activity","Device Type : M_DMS");
			} else if (type == 2) {
				Log.d("[Activity","Device Type : DMS");
			} else if (type == 4) {
				Log.d("[Activity","Device Type : DMR");
			} else {
				Log.d("[Activity","Device Type : " + device.deviceType());
			}
			Log.d("[Activity","Device UUID : " + device.deviceUUID());
			Log.d("[Activity","Device Icon URL : " + device.deviceIconURL());
		}

		// The fetched array is handed back only after the loop has finished reading it.
		dmc.releaseDeviceList(ret);
	}

	// DMR Discover event Handler
	@Override
	public void dmrListUpdated() {
		// DMR List를 얻어와 로그로 출력한다.
		Log.d("[Activity]","dmrListUpdated");

		// Device count를 구하여 로그로 출력한다.
		int device_cnt = dmc.deviceCount();
		Log.d("[Activity","Device Count : " + device_cnt);

		// Device list를 구하여 로그로 출력한다.
		nflcDevice[] ret = dmc.dmrList();
		Log.d("[Activity","Device List Count : " + ret.length);
		for (nflcDevice device : ret) {
			Log.d("[Activity","Device Name : " + device.deviceName());
			
			int type = device.deviceType();
			if (type == 3) {
				Log.d("[Activity","Device Type : M_DMS");
			} else if (type == 2) {
				Log.d("[Activity","Device Type : DMS");
			} else if (type == 4) {
				Log.d("[Activity","Device Type : DMR");
			} else {
				Log.d("[Activity","Device Type : " + device.deviceType());
			}
			Log.d("[Activity","Device UUID : " + device.deviceUUID());
			
		}
		
		dmc.releaseDeviceList(ret);
		
		// Because this runs on every renderer-list update, each update starts another device
		// search.
		dmc.serchDevice();
	}
	
	/**
	 * Returns the Handler made in onCreate, which is null before onCreate runs.
	 */
	@Override
	public Handler getUIHandler() {
		return mHandler;
	}

}
