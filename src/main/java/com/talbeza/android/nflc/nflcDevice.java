/*
 * Gives Java access to one native device, identified by the int handle kept in the inherited
 * nflcInstanceID. Each public query, volume, mute, capability and search method passes that int to
 * a static native function and returns the native result as is. The player and search calls also
 * pass this object. The private event and error methods forward their arguments to
 * volumeEventReceiver by posting a Runnable on the Handler that the receiver supplies, so the
 * receiver method runs on that Handler's thread. release() zeroes the handle, so every method
 * called after it passes 0 to native code. The nested classes only hold int constants for types,
 * sort orders, search capabilities and search results.
 */
package com.talbeza.android.nflc;

import android.os.Handler;
import android.util.Log;

public class nflcDevice extends nflcObject {
    /**
     * Set by the caller. Each event reads this field twice: once before posting and again when the
     * posted Runnable runs. While it is null, events are logged and lost.
     */
    public nflcDmcRendererVolumeEventReceiver volumeEventReceiver;

    /**
     * Frees nothing. It only logs and returns 125 without any native call; release() is the method
     * that gives up the native handle.
     */
    @Override
    public int close() {
        Log.d("[nflcDevice]", "close should not be called");
        return 125;
    }

    /**
     * Copies the ID and zeroes the field before the native release, so this object no longer holds
     * the freed handle. A second release passes 0.
     */
    public void release() {
        int nflcDeviceID = nflcInstanceID;
        nflcInstanceID = 0;
        nflcDmcDeviceRelease(nflcDeviceID);
    }

    public String deviceName() {
        return nflcDmcDeviceName(nflcInstanceID);
    }

    public int deviceType() {
        return nflcDmcDeviceType(nflcInstanceID);
    }

    public String deviceUUID() {
        return nflcDmcDeviceUUID(nflcInstanceID);
    }

    public String deviceIconURL() {
        return nflcDmcDeviceIconURL(nflcInstanceID);
    }

    /**
     * The natives are static and receive no object of their own, so the volume, mute and search
     * calls pass this device explicitly along with the handle.
     */
    public int getVolume() {
        return nflcDmcPlayerGetVolume(nflcInstanceID, this);
    }

    public int setVolume(int volume) {
        return nflcDmcPlayerSetVolume(nflcInstanceID, this, volume);
    }

    public int getMuteState() {
        return nflcDmcPlayerGetMuteState(nflcInstanceID, this);
    }

    public int setMuteState(boolean flag) {
        return nflcDmcPlayerSetMuteState(nflcInstanceID, this, flag);
    }

    public int getDBVolume() {
        return nflcDmcPlayerGetDBVolume(nflcInstanceID, this);
    }

    public int setDBVolume(int volume) {
        return nflcDmcPlayerSetDBVolume(nflcInstanceID, this, volume);
    }

    /**
     * Returns the native int result unchanged; no range values are kept on the Java side.
     */
    public int getDBRange() {
        return nflcDmcPlayerGetDBRange(nflcInstanceID, this);
    }

    /**
     * Replaces nflcObject's check with the native liveness query on the current handle, which is 0
     * after release().
     */
    @Override
    public boolean isAlive() {
        return nflcDmcDeviceIsAlive(nflcInstanceID);
    }

    public boolean isCapableOfUPAudio() {
        return nflcDmcDeviceIsCapableOfUPAudio(nflcInstanceID);
    }

    public boolean isCapableOfUPImage() {
        return nflcDmcDeviceIsCapableOfUPImage(nflcInstanceID);
    }

    public boolean isCapableOfUPVideo() {
        return nflcDmcDeviceIsCapableOfUPVideo(nflcInstanceID);
    }

    public boolean isCapableOfUPChildContainerUpload() {
        return nflcDmcDeviceIsCapableOfUPChildContainerUpload(nflcInstanceID);
    }

    /**
     * Takes the sort type as a plain int; the nested sortCriteria class holds named values, such
     * as TITLE = 0.
     */
    public boolean isSupportSortCriteria(int nflcSortCriteriaType) {
        return nflcDmcDeviceIsSupportSortCriteria(nflcInstanceID, nflcSortCriteriaType);
    }

    public boolean isSupportSearchCapability(int nflcSearchCapabilityType) {
        return nflcDmcDeviceIsSupportSearchCapability(nflcInstanceID, nflcSearchCapabilityType);
    }

    /**
     * Shortest overload. It uses filter "*", start 0, and -1 for both count and sort. For example,
     * search("q") calls nflcDmcObjectSearch(id, this, "q", "*", 0, -1, -1). The sort value -1
     * equals sortCriteria.NONE.
     */
    public int search(String query) {
        return nflcDmcObjectSearch(nflcInstanceID, this, query, "*", 0, -1, -1);
    }

    /**
     * Same defaults as above, but with the caller's filter in place of "*".
     */
    public int search(String query, String filter) {
        return nflcDmcObjectSearch(nflcInstanceID, this, query, filter, 0, -1, -1);
    }

    /**
     * Each longer overload replaces one more trailing default, in order: start index, then count,
     * then sort.
     */
    public int search(String query, String filter, int startingIndex) {
        return nflcDmcObjectSearch(nflcInstanceID, this, query, filter, startingIndex, -1, -1);
    }

    public int search(String query, String filter, int startingIndex, int count) {
        return nflcDmcObjectSearch(nflcInstanceID, this, query, filter, startingIndex, count, -1);
    }

    /**
     * Full form: all seven values reach the native call unchanged, with no checks on ranges or
     * null strings.
     */
    public int search(String query, String filter, int startingIndex, int count, int nflcSortCriteriaType) {
        return nflcDmcObjectSearch(nflcInstanceID, this, query, filter, startingIndex, count, nflcSortCriteriaType);
    }

    /**
     * Delivers a volume to volumeEventReceiver on the thread of the Handler from getUIHandler. The
     * parameter is final so the anonymous Runnable can capture it. If the receiver or its Handler
     * is null at call time, the event is only logged and dropped; nothing queues it for later.
     */
    private void getVolumeEvent(final int volume) {
        if (volumeEventReceiver != null) {
            // The Handler is fetched for each event, so a receiver can return a different one
            // between events.
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        // Reads the field again at run time instead of reusing the receiver
                        // checked before posting. If the field was cleared in between, the event
                        // is dropped; if it was replaced, the new receiver gets it.
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererGetVolumeEvent(volume);
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * Same posting pattern as getVolumeEvent, for an error. The number and message are passed
     * through untouched.
     */
    private void getVolumeError(final int errorNumber, final String errorMessage) {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererGetVolumeError(errorNumber, errorMessage);
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * Same pattern with no payload, so the Runnable captures nothing and only the receiver field
     * is read at run time.
     */
    private void setVolumeEvent() {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererSetVolumeEvent();
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * Error counterpart of setVolumeEvent; it calls rendererSetVolumeError with the captured
     * number and message.
     */
    private void setVolumeError(final int errorNumber, final String errorMessage) {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererSetVolumeError(errorNumber, errorMessage);
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * Same pattern; the captured boolean goes to rendererGetMuteStateEvent as is.
     */
    private void getMuteStateEvent(final boolean flag) {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererGetMuteStateEvent(flag);
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * Error counterpart of getMuteStateEvent, with the same null checks and logging.
     */
    private void getMuteStateError(final int errorNumber, final String errorMessage) {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererGetMuteStateError(errorNumber, errorMessage);
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * No payload, like setVolumeEvent; it calls rendererSetMuteStateEvent.
     */
    private void setMuteStateEvent() {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererSetMuteStateEvent();
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * Error counterpart of setMuteStateEvent.
     */
    private void setMuteStateError(final int errorNumber, final String errorMessage) {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererSetMuteStateError(errorNumber, errorMessage);
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * normalizedVolumeDB is forwarded as is; the Java side does no scaling or clamping.
     */
    private void getDBVolumeEvent(final int normalizedVolumeDB) {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererGetDBVolumeEvent(normalizedVolumeDB);
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * Error counterpart of getDBVolumeEvent.
     */
    private void getDBVolumeError(final int errorNumber, final String errorMessage) {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererGetDBVolumeError(errorNumber, errorMessage);
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * No payload; it calls rendererSetDBVolumeEvent.
     */
    private void setDBVolumeEvent() {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererSetDBVolumeEvent();
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * Error counterpart of setDBVolumeEvent.
     */
    private void setDBVolumeError(final int errorNumber, final String errorMessage) {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererSetDBVolumeError(errorNumber, errorMessage);
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * Both bounds are captured and passed in the same order, minimum first.
     */
    private void getDBVolumeRangeEvent(final int normalizedMinVolumeDB, final int normalizedMaxVolumeDB) {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererGetDBVolumeRangeEvent(normalizedMinVolumeDB, normalizedMaxVolumeDB);
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * Error counterpart of getDBVolumeRangeEvent; it calls rendererGetDBVolumeRangeError.
     */
    private void getDBVolumRangeError(final int errorNumber, final String errorMessage) {
        if (volumeEventReceiver != null) {
            Handler handler = volumeEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    public void run() {
                        nflcDmcRendererVolumeEventReceiver receiver = volumeEventReceiver;
                        if (receiver != null) receiver.rendererGetDBVolumeRangeError(errorNumber, errorMessage);
                    }
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "volumeEventReceiver is null");
        }
    }

    /**
     * Every native here is static and keyed by the int device handle. The Java object reaches
     * native code only where it is passed as a parameter.
     */
    private static native void nflcDmcDeviceRelease(int deviceID);

    private static native String nflcDmcDeviceName(int deviceID);

    private static native int nflcDmcDeviceType(int deviceID);

    private static native String nflcDmcDeviceUUID(int deviceID);

    private static native String nflcDmcDeviceIconURL(int deviceID);

    private static native int nflcDmcPlayerGetVolume(int deviceID, nflcDevice device);

    private static native int nflcDmcPlayerSetVolume(int deviceID, nflcDevice device, int volume);

    private static native int nflcDmcPlayerGetMuteState(int deviceID, nflcDevice device);

    private static native int nflcDmcPlayerSetMuteState(int deviceID, nflcDevice device, boolean mute);

    private static native int nflcDmcPlayerGetDBVolume(int deviceID, nflcDevice device);

    private static native int nflcDmcPlayerSetDBVolume(int deviceID, nflcDevice device, int volume);

    private static native int nflcDmcPlayerGetDBRange(int deviceID, nflcDevice device);

    private static native boolean nflcDmcDeviceIsAlive(int deviceID);

    private static native boolean nflcDmcDeviceIsCapableOfUPAudio(int deviceID);

    private static native boolean nflcDmcDeviceIsCapableOfUPImage(int deviceID);

    private static native boolean nflcDmcDeviceIsCapableOfUPVideo(int deviceID);

    private static native boolean nflcDmcDeviceIsCapableOfUPChildContainerUpload(int deviceID);

    private static native boolean nflcDmcDeviceIsSupportSortCriteria(int deviceID, int sortCriteria);

    private static native boolean nflcDmcDeviceIsSupportSearchCapability(int deviceID, int searchCapability);

    /**
     * Parameter order is query, filter, start index, count, sort type, matching the search
     * overloads.
     */
    private static native int nflcDmcObjectSearch(int deviceID, nflcDevice device, String criteria, String filter, int start, int number, int sortCriteria);

    /**
     * A non-static inner class used only to hold compile-time int constants, read as
     * nflcDevice.sortCriteria.TITLE and so on. Creating an instance would need an enclosing
     * nflcDevice.
     */
    public class sortCriteria {
        public static final int ARTIST = 1;
        public static final int DATE = 2;
        /**
         * NONE = -1 is the sort value sent by every search overload that has no sort argument.
         */
        public static final int NONE = -1;
        public static final int TITLE = 0;
        public static final int TITLE_ARTIST = 3;

        public sortCriteria() {
        }
    }

    /**
     * Same constant-holder pattern as sortCriteria.
     */
    public class deviceType {
        public static final int DMC = 8;
        public static final int DMP = 6;
        public static final int DMPr = 5;
        public static final int DMR = 4;
        public static final int DMS = 2;
        public static final int M_DMC = 9;
        public static final int M_DMP = 7;
        public static final int M_DMS = 3;
        public static final int RUIS_LEVEL1 = 12;
        public static final int RUIS_LEVEL2 = 13;

        public deviceType() {
        }
    }

    /**
     * Same pattern; the values run from 0 to 7 with no gaps.
     */
    public class searchCapability {
        public static final int DC_CREATOR = 3;
        public static final int DC_TITLE = 2;
        public static final int DEFAULT_ID = 4;
        public static final int DEFAULT_REFID = 5;
        public static final int RES_PINFO = 7;
        public static final int RES_RES = 6;
        public static final int UPNP_ALBUM = 1;
        public static final int UPNP_CLASS = 0;

        public searchCapability() {
        }
    }

    /**
     * NFLC_SEARCH_OK is 0 and the other codes run from 1 to 4.
     */
    public class searchError {
        public static final int NFLC_SEARCH_ERROR_BUSSY = 4;
        public static final int NFLC_SEARCH_ERROR_DEVICE_NOT_DMS = 3;
        public static final int NFLC_SEARCH_ERROR_GENERIC = 2;
        public static final int NFLC_SEARCH_OBJECT_UNAVAILABLE = 1;
        public static final int NFLC_SEARCH_OK = 0;

        public searchError() {
        }
    }
}
