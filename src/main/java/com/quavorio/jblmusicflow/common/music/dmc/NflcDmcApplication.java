/*
 * Keeps one shared nflcDmc: newDmc loads the native library and creates it only when none exists,
 * and records whether that call created it; deleteDmc releases it and sets a flag that nothing
 * here clears.
 */
package com.quavorio.jblmusicflow.common.music.dmc;

import com.talbeza.android.nflc.nflcDmc;

public class NflcDmcApplication {
	static private nflcDmc mDmc = null;
	static private boolean mIsNewInstance = false;
	static private boolean mIsDeleteDmc = false;

	static public nflcDmc newDmc() {
	    mIsNewInstance = mDmc == null;
	    if (mIsNewInstance) {
	        System.loadLibrary("nflc_r");
	        mDmc = new nflcDmc();
	    }
	    return mDmc;
	}
	static public boolean deleteDmc() {
		if (mDmc == null) {
		    return false;
		} else {
	        mDmc.delete();
	        mDmc = null;
	        mIsDeleteDmc = true;
	    }
        return true;
	}
	
	static public boolean isNewDmc() {
	    return mIsNewInstance;
	}
	static public boolean isDeleteDmc() {
		return mIsDeleteDmc;
	}
}
