package com.quavorio.jblmusicflow.common.music.dmc;

import android.app.ProgressDialog;
import android.widget.TabHost;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcObject;

/**
 * Static holder shared across the whole process. Each setter replaces the value for every caller;
 * nothing here is per-screen.
 */
public class NflcUtil {
	static nflcObject[] mObjList = null;
	static nflcObject mObject = null;
	static ProgressDialog mProgressDialog;
	static nflcDevice mSelectedDmrDevice = null;
	static TabHost mTabHost;
	
	static int mCurrCommand = 0;
	private static final int NO_PLAY = 0;
	public static final int PLAY = 1;
	
	public static String NFLC_VERSION = null;
	
	//*** function for storing nflcObject array list information ***
	static public void setNflcObjectList(nflcObject[] objectList) {
		mObjList = objectList;
	}
	
	/**
	 * Returns the array last stored, or null if none was set.
	 */
	static public nflcObject[] getObjectList() {		
		return mObjList;
	}
	
	//*** function for storing currently download object information ***
	static public void setObject(nflcObject object) {
		mObject = null;	//reset mObject and set object
		mObject = object;
	}
	static public nflcObject getObject() {
		return mObject;
	}
	
	//*** function for storing progress dialog information ***
	static public void setLoadDialog(ProgressDialog progressDialog) {
		mProgressDialog = progressDialog;
	}
	/**
	 * Throws instead of skipping when setLoadDialog has not been called first. hideLoadDialog has
	 * the same rule.
	 */
	static public void showLoadDialog() {
		if(mProgressDialog == null){ 
			throw new NullPointerException("Progress Dialog is not set");
		}
		mProgressDialog.show();
	}
	static public void hideLoadDialog() {
		if(mProgressDialog == null){ 
			throw new NullPointerException("Progress Dialog is not set");
		}
		mProgressDialog.hide();
	}
	
	//*** function for storing selected DMR information ***
	static public void setSelectedDmrDevice(nflcDevice dmrDevice) {
		mSelectedDmrDevice = dmrDevice;
	}
	static public nflcDevice getSelectedDmrDevice() {
		return mSelectedDmrDevice;
	}

	//*** function for storing TabHost information ***
	static public void setTabHost(TabHost tabHost) {
		mTabHost = tabHost;
	}
	static public TabHost getTabHost() {
		return mTabHost;
	}

	//*** functions for tracking current play state ***
	static public void clearPlayCommand() {
		mCurrCommand = NO_PLAY;
	}
	static public int getPlayCommand() {
		return mCurrCommand;
	}
	/**
	 * Accepts any int. Only NO_PLAY (0, also the starting value) and PLAY (1) are named here.
	 */
	static public void setPlayCommand(int command) {
		mCurrCommand = command;
	}
}
