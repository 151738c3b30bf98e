/*
 * HK_ONYX is the deviceMold value SetupwifiListAdapter matches to pick its Hkone row item. It sits
 * next to the state label strings and the progress-bar codes 0 to 3.
 */
package com.quavorio.jblmusicflow.device.setupwifi.model;

public class ModelHelper {
    public static final String HK_ONYX = "hk onyx";
    public static final String STATE_NOT_CONNECTED = "Not Connected";
    public static final String STATE_CONNECTED = "Connected";
    public static final String STATE_NULL = "";
    public static final String STATE_NOT_PAIRED = "Not Paired";
    // state progress
    public static final int PROGRESSBAR_GONE = 0;
    public static final int PROGRESSBAR_NOT_CONNECTED = 1;
    public static final int PROGRESSBAR_CONNECTED = 2;
    public static final int PROGRESSBAR_NOT_PAIRED = 3;

}
