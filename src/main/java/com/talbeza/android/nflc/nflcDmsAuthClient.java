/*
 * Gives a Java view of one native client record, named by an int handle, where each accessor
 * passes that handle to a static native method, so reads and writes always go to native state.
 */
package com.talbeza.android.nflc;

public class nflcDmsAuthClient {
	/**
	 * Nothing in this class assigns it, and being protected, code in the same package can set it.
	 */
	protected int nflcDmsAuthClientID;

	public String getMacAddress() {
		return nflcDmsAuthClientGetMacAddress(nflcDmsAuthClientID);
	}

	/**
	 * Writes through to the native record, and isAllow reads the value back from there.
	 */
	public void setAllow(boolean allow) {
		nflcDmsAuthClientSetAllow(nflcDmsAuthClientID, allow);
	}

	public boolean isAllow() {
		return nflcDmsAuthClientIsAllow(nflcDmsAuthClientID);
	}

	private static native String nflcDmsAuthClientGetMacAddress(int nflcDmsAuthClientID);
	private static native void nflcDmsAuthClientSetAllow(int nflcDmsAuthClientID, boolean allow);
	private static native boolean nflcDmsAuthClientIsAllow(int nflcDmsAuthClientID);

}
