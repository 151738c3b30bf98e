/*
 * Drives one native controller whose handle, nflcDmcID, comes from nflcDmcNew in the constructor,
 * which receives this object. Instance methods forward that handle to static natives to open,
 * close, delete, search for devices, fetch device arrays and per-UI strings, and turn handles into
 * direct-object wrappers. Each private ...CallBack method posts one list-changed notification to
 * its matching public receiver, on the Handler that receiver returns; if the receiver or Handler
 * is missing, it only logs. Device arrays obtained here can be freed entry by entry through
 * releaseDeviceList.
 */
package com.talbeza.android.nflc;

import android.os.Handler;
import android.util.Log;

public class nflcDmc {
    /**
     * Native handle, 0 until nflcDmcNew returns. Every native call in this class passes it, and no
     * method here resets it.
     */
    private int nflcDmcID;
    /**
     * Each receiver is assigned by the caller and stays null until set. While it is null, the
     * matching callback only logs.
     */
    public nflcDmcDeviceListUpdatedEventReceiver deviceListUpdatedEventReceiver;
    public nflcDmcDmprListUpdatedEventReceiver dmprListUpdatedEventReceiver;
    public nflcDmcDmrListUpdatedEventReceiver dmrListUpdatedEventReceiver;
    public nflcDmcDmsListUpdatedEventReceiver dmsListUpdatedEventReceiver;
    public nflcDmcRuiListUpdatedEventReceiver ruiListUpdatedEventReceiver;

    /**
     * The explicit nulls and 0 equal the field defaults.
     */
    public nflcDmc() {
        this.dmsListUpdatedEventReceiver = null;
        this.dmrListUpdatedEventReceiver = null;
        this.dmprListUpdatedEventReceiver = null;
        this.deviceListUpdatedEventReceiver = null;
        this.ruiListUpdatedEventReceiver = null;
        this.nflcDmcID = 0;
        // Called last, so the native side receives this object with all receiver fields already
        // set.
        this.nflcDmcID = nflcDmcNew(this);
    }

    /**
     * Calls the native open and returns a constant string; the native int result is not passed
     * back.
     */
    public String open() {
        nflcDmcOpen(this.nflcDmcID);
        return "NFLC_V2.0.2-2013-6-27 0:0:00 +0600-1";
    }

    public void removeAllDevices() {
        nflcDmcRemoveAllDevices(this.nflcDmcID);
    }

    public void close() {
        nflcDmcClose(this.nflcDmcID);
    }

    /**
     * Forwards to the native delete; nflcDmcID keeps its value afterward.
     */
    public void delete() {
        nflcDmcDel(this.nflcDmcID);
    }

    public int deviceCount() {
        return nflcDmcDeviceCount(this.nflcDmcID);
    }

    /**
     * The list calls return the array built by native code. Its nflcDevice entries can be freed
     * with releaseDeviceList.
     */
    public nflcDevice[] devicelist() {
        return nflcDmcDeviceList(this.nflcDmcID);
    }

    public nflcDevice[] dmsList() {
        return nflcDmcDmsList(this.nflcDmcID);
    }

    public int dmsDeleteList() {
        return nflcDmcDeleteDmsList(this.nflcDmcID);
    }

    public nflcDevice[] dmrList() {
        return nflcDmcDmrList(this.nflcDmcID);
    }

    public nflcDevice[] ruiList() {
        return nflcDmcRuiList(this.nflcDmcID);
    }

    public nflcDevice[] dmprList() {
        return nflcDmcDmprList(this.nflcDmcID);
    }

    /**
     * Releases each non-null entry and nulls its slot, so a second call on the same array skips
     * them. For [a, null, b]: a.release(), slot 0 set null, slot 1 skipped, b.release(), slot 2
     * set null. A null array throws NullPointerException at length.
     */
    public void releaseDeviceList(nflcDevice[] nflcDeviceList) {
        for (int i = 0; i < nflcDeviceList.length; i++) {
            if (nflcDeviceList[i] != null) {
                nflcDeviceList[i].release();
                nflcDeviceList[i] = null;
            }
        }
    }

    /**
     * Starts the native device search; the native int result is dropped.
     */
    public void serchDevice() {
        nflcDmcDeviceSearch(this.nflcDmcID);
    }

    /**
     * The native returns a handle for the given UDN, with all three options null. A result of 0
     * gives null; any other value v gives new nflcDirectObject(v).
     */
    public nflcDirectObject getDirectObject(String nflcDeviceUDN) {
        nflcDirectObject nflcStillImageDirectObject = null;
        int directUse = nflcDmcGetDirectObject(this.nflcDmcID, nflcDeviceUDN, null, null, null);
        if (directUse != 0) {
            nflcStillImageDirectObject = new nflcDirectObject(directUse);
        }
        return nflcStillImageDirectObject;
    }

    /**
     * Same 0-means-null rule, for a file path with its option null.
     */
    public nflcDirectFileObject getDirectFileObject(String nflcFilePath) {
        nflcDirectFileObject nflcFile = null;
        int directFileUse = nflcDmcGetDirectFileObject(this.nflcDmcID, nflcFilePath, null);
        if (directFileUse != 0) {
            nflcFile = new nflcDirectFileObject(directFileUse);
        }
        return nflcFile;
    }

    /**
     * Public overload of the protected static native with the same name; the parameter lists
     * differ. It passes the Dmc handle and the device's instance ID, and a null device throws
     * before the native call.
     */
    public int[] nflcDmcGetRuiUIList(nflcDevice renderingUIServer) {
        return nflcDmcGetRuiUIList(this.nflcDmcID, renderingUIServer.getInstanceID());
    }

    /**
     * The getUi... methods each take an int UI value and return the native string for it under
     * this Dmc's handle.
     */
    public String getUiTitle(int uiInstance) {
        return nflcDmcGetRuiUiTitle(this.nflcDmcID, uiInstance);
    }

    public String getUiURL(int uiInstance) {
        return nflcDmcGetRuiUiURL(this.nflcDmcID, uiInstance);
    }

    public String getUiDescription(int uiInstance) {
        return nflcDmcGetRuiUiDescription(this.nflcDmcID, uiInstance);
    }

    private int getUiCount(int uiInstance) {
        return nflcDmcGetRuiUiCount(this.nflcDmcID, uiInstance);
    }

    /**
     * Logs, then posts dmsListUpdated to the receiver's Handler. Unlike the other callbacks here,
     * its Runnable catches any Exception from the receiver and logs it, so the exception does not
     * escape on the Handler's thread.
     */
    private void nflcDmcDmsListUpdatedCallBack() {
        Log.d("[NFLC JAVA]", "nflcDmcDmsListUpdatedCallBack");
        if (this.dmsListUpdatedEventReceiver != null) {
            Handler mHandler = this.dmsListUpdatedEventReceiver.getUIHandler();
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    public void run() {
                        try {
                            // Reads the field when the Runnable runs, not the value checked before
                            // posting.
                            dmsListUpdatedEventReceiver.dmsListUpdated();
                        } catch (Exception e) {
                            Log.e("[NFLC JAVA]", "exception in " + getClass().getSimpleName() + ":" + e);
                        }
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "dmsListUpdatedEventReceiver is null");
        }
    }

    /**
     * Same pattern without the try/catch, so an exception from dmrListUpdated propagates out of
     * run on the Handler's thread.
     */
    private void nflcDmcDmrListUpdatedCallBack() {
        Log.d("[NFLC JAVA]", "nflcDmcDmrListUpdatedCallBack");
        if (this.dmrListUpdatedEventReceiver != null) {
            Handler mHandler = this.dmrListUpdatedEventReceiver.getUIHandler();
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    public void run() {
                        dmrListUpdatedEventReceiver.dmrListUpdated();
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "dmrListUpdatedEventReceiver is null");
        }
    }

    /**
     * Same pattern for dmprListUpdatedEventReceiver, also without the try/catch.
     */
    private void nflcDmcDmprListUpdatedCallBack() {
        Log.d("[NFLC JAVA]", "nflcDmcDmprListUpdatedCallBack");
        if (this.dmprListUpdatedEventReceiver != null) {
            Handler mHandler = this.dmprListUpdatedEventReceiver.getUIHandler();
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    public void run() {
                        dmprListUpdatedEventReceiver.dmprListUpdated();
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "dmprListUpdatedEventReceiver is null");
        }
    }

    /**
     * Same pattern for ruiListUpdatedEventReceiver.
     */
    private void nflcDmcRuiListUpdatedCallBack() {
        Log.d("[NFLC JAVA]", "nflcDmcRuiListUpdatedCallBack");
        if (this.ruiListUpdatedEventReceiver != null) {
            Handler mHandler = this.ruiListUpdatedEventReceiver.getUIHandler();
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    public void run() {
                        ruiListUpdatedEventReceiver.ruiListUpdated();
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "ruiListUpdatedEventReceiver is null");
        }
    }

    /**
     * Same pattern for the general device list receiver.
     */
    private void nflcDmcDeviceListUpdatedCallBack() {
        Log.d("[NFLC JAVA]", "nflcDmcDeviceListUpdatedCallBack");
        if (this.deviceListUpdatedEventReceiver != null) {
            Handler mHandler = this.deviceListUpdatedEventReceiver.getUIHandler();
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    public void run() {
                        deviceListUpdatedEventReceiver.deviceListUpdated();
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "deviceListUpdatedEventReceiver is null");
        }
    }

    /**
     * All natives are static and keyed by the dmcID handle.
     */
    private static native void nflcDmcClose(int dmcID);

    private static native void nflcDmcDel(int dmcID);

    private static native int nflcDmcDeleteDmsList(int dmcID);

    /**
     * static synchronized locks nflcDmc.class, so this call and nflcDmcGetDirectFileObject never
     * run at the same time from Java threads.
     */
    private static synchronized native void nflcDmcRemoveAllDevices(int dmcID);

    private static native int nflcDmcDeviceCount(int dmcID);

    private static native nflcDevice[] nflcDmcDeviceList(int dmcID);

    private static native nflcDevice[] nflcDmcDmsList(int dmcID);

    private static native nflcDevice[] nflcDmcDmrList(int dmcID);

    private static native nflcDevice[] nflcDmcDmprList(int dmcID);

    private static native nflcDevice[] nflcDmcRuiList(int dmcID);

    private static native int nflcDmcDeviceSearch(int dmcID);

    private static native int nflcDmcGetDirectObject(int dmcID, String uri, String option1, String option2, String option3);

    private static synchronized native int nflcDmcGetDirectFileObject(int dmcID, String path, String option);

    /**
     * Receives the Java object itself and returns the handle that the constructor stores in
     * nflcDmcID.
     */
    private static native int nflcDmcNew(nflcDmc dmc);

    private static native int nflcDmcOpen(int dmcID);

    /**
     * protected, so reachable from subclasses and from this package;
     * nflcDmcGetRuiUIList(nflcDevice) wraps it.
     */
    protected static native int[] nflcDmcGetRuiUIList(int dmcID, int deviceID);

    protected static native String nflcDmcGetRuiUiTitle(int dmcID, int uiID);

    protected static native String nflcDmcGetRuiUiURL(int dmcID, int uiID);

    protected static native String nflcDmcGetRuiUiDescription(int dmcID, int uiID);

    protected static native int nflcDmcGetRuiUiCount(int dmcID, int uiID);
}
