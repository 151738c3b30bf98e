/*
 * Wraps a native media object that is identified by an int instance ID. Each query and command
 * goes to a static native method keyed by that ID. Property getters and type tests return their
 * result directly. Browse, child count, playback, download, folder create/delete and upload return
 * only a status, and their later events arrive through the private callback methods, each of which
 * posts to the Handler of the matching receiver field. An ID of zero marks an object that was
 * never bound or has been closed, and only close, isAlive, browseCancel, the browse overloads and
 * childCount check for it.
 */
package com.talbeza.android.nflc;

import android.os.Handler;
import android.util.Log;

/**
 * Holds one native handle plus five public receiver fields. The nested classes are plain tables of
 * int codes and hold no state.
 */
public class nflcObject {
    /**
     * Native handle for this object, where 0 means unbound or closed. The no-arg constructor
     * leaves it at 0, so an object does nothing useful until an ID is assigned, as getCloned does
     * for its copy. Other objects in the package read it directly, as isPlayable and playOpen do
     * with a device.
     */
    protected int nflcInstanceID;
    /**
     * Passed as the protocolIndex argument of every resource-property native (size, URI, MIME
     * type, duration, duration as int, resolution). No public method lets a caller pick a
     * different index.
     */
    private static final int default_res_index = -1;

    /**
     * Receives browseEnd, childCountEnd and browseError. The field is read only when a callback
     * fires, so it can be set after browse or childCount is called, as long as it is in place
     * before the callback runs.
     */
    public nflcDmcBrowseEventReceiver browseEventReceiver = null;
    /**
     * Target of all twelve play callbacks. The Handler returned by its getUIHandler decides which
     * thread runs them.
     */
    public nflcDmcPlayEventReceiver playEventReceiver = null;
    /**
     * Target of the seven download callbacks (start, canceled, pause, resume, done, error,
     * progress).
     */
    public nflcDNDownloadEventReceiver downloadEventReceiver = null;
    /**
     * Target of the four folder callbacks: create, create error, delete and delete error.
     */
    public nflcUPCreateDeleteEventReceiver createDeleteEventReciever = null;
    /**
     * Target of the five upload callbacks. It has no explicit initializer, but as an object field
     * it still starts null like the other receivers.
     */
    public nflcUPUploadEventReceiver uploadEventReceiver;

    /**
     * Leaves the handle at 0, so isAlive is false and the checked operations return their failure
     * values until an ID is assigned.
     */
    public nflcObject() { }

    /**
     * Codes come in adjacent pairs, the even value for success and the next odd value for failure,
     * from OPEN (100/101) to POSITION_INFO (120/121). Four single codes from 122 to 125 follow.
     * These are compile-time constants, so they can be read without an instance of the inner
     * class, as playEvent.OPEN_OK.
     */
    public class playEvent {
		public final static int OPEN_OK 						= 100;
        public final static int OPEN_FAILED 					= 101;
        public final static int PLAY_OK 						= 102;
        public final static int PLAY_FAILED 					= 103;
        public final static int STOP_OK 						= 104;
        public final static int STOP_FAILED 					= 105;
        public final static int PAUSE_OK 						= 106;
        public final static int PAUSE_FAILED 					= 107;
        public final static int JUMP_OK 						= 108;
        public final static int JUMP_FAILED 					= 109;
        public final static int FF_OK 							= 114;
        public final static int FF_FAILED 						= 115;
        public final static int RW_OK 							= 116;    
        public final static int RW_FAILED 						= 117;
        public final static int POSITION_INFO_OK 				= 120;
        public final static int POSITION_INFO_FAILED 			= 121;
        /**
         * Single-value codes with no OK/FAILED split. ERROR (125) is the same number that close
         * returns when there is no handle.
         */
        public final static int UPDATED 						= 122;
        public final static int STATE_CHANGED 					= 123;
        public final static int CLOSED 							= 124;
        public final static int ERROR 							= 125;
    }
    
    /**
     * Six states numbered 0 to 5. closeObjects compares playGetState's result with STATE_PLAYING
     * (3) from this table.
     */
    public class playState {
        public final static int STATE_UNKNOWN 					= 0;
        public final static int STATE_NO_MEDIA 					= 1;
        public final static int STATE_STOPPED 					= 2;
        public final static int STATE_PLAYING 					= 3;
        public final static int STATE_PAUSED 					= 4;
        public final static int STATE_TRANSITIONING 			= 5;
    }
    
    /**
     * Values for the sc argument of browse(offset, num, sc). The shorter browse overloads pass -1,
     * which equals NONE.
     */
    public class sortCriteria {
        public static final int NONE                            = -1;
        public static final int TITLE                           = 0;
        public static final int ARTIST                          = 1;
        public static final int DATE                            = 2;
        public static final int TITLE_ARTIST                    = 3;
    }
    
    /**
     * Browse status codes. The literal 1 that the browse overloads and childCount return on an
     * unbound object has the same value as NFLC_BROWSE_OBJECT_UNAVAILABLE.
     */
    public class browseError {
        public static final int NFLC_BROWSE_OK                  = 0;
        public static final int NFLC_BROWSE_OBJECT_UNAVAILABLE  = 1;
        public static final int NFLC_BROWSE_ERROR_GENERIC       = 2;
        public static final int NFLC_BROWSE_ERROR_DEVICE_NOT_DMS = 3;
        public static final int NFLC_BROWSE_ERROR_BUSSY         = 4;
    }
    
    /**
     * General status with 0 for success and negative values for failures. browseCancel returns
     * NFLC_OK after issuing the native cancel.
     */
    public class NflcDlna {
        public static final int NFLC_OK						= 0;
        public static final int NFLC_GENERIC				= -1;
        public static final int NFLC_NVAL					= -2;
        public static final int NFLC_NOMEM					= -3;
    }
    
    /**
     * Eight consecutive indexes from 0 to 7. No method of this class takes or returns them.
     */
    public class searchCapability {
        public final static int UPNP_CLASS 				   = 0;
        public final static int UPNP_ALBUM 				   = 1;
        public final static int DC_TITLE 				   = 2;
        public final static int DC_CREATOR 				   = 3;
        public final static int DEFAULT_ID 				   = 4;
        public final static int DEFAULT_REFID 			   = 5;
        public final static int RES_RES 				   = 6;
        public final static int RES_PINFO 				   = 7;
    }
    
    /**
     * Upload status codes: 0 for success, and twelve consecutive negative values from -65535 to
     * -65524 for the individual failures.
     */
    public class uploadError {
        public final static int NFLC_UP_OK                 = 0;
        public final static int NFLC_UP_HTTP_TIMEOUT       = -65535;
        public final static int NFLC_UP_HTTP_ERROR         = -65534;
        public final static int NFLC_UP_NO_SUCH_OBJ        = -65533;
        public final static int NFLC_UP_RESTRICTED_OBJ     = -65532;
        public final static int NFLC_UP_RESTRICTED_PARENT_OBJ  = -65531;
        public final static int NFLC_UP_NO_SUCH_RESOURCE       = -65530;
        public final static int NFLC_UP_RESOURCE_ACCESS_DENIED = -65529;
        public final static int NFLC_UP_NO_SUCH_CONTAINER      = -65528;
        public final static int NFLC_UP_BAD_METADATA           = -65527;
        public final static int NFLC_UP_INVAL                  = -65526;
        public final static int NFLC_UP_GENERIC                = -65525;
        public final static int NFLC_UP_HTTP_SESSION_ERROR     = -65524;
    }
    
    /**
     * Releases the native object at most once per handle. After the native close, the handle is
     * reset to 0, so a second call skips native code and returns 125. The first call returns the
     * native result unchanged. Example: for an object with ID 7, the first call returns
     * nflcDmcObjectClose(7), isAlive then turns false, and a repeat call returns 125.
     */
    public int close() {
        int res;
        if (nflcInstanceID != 0) {
            res = nflcDmcObjectClose(nflcInstanceID);
            nflcInstanceID = 0;
        } else {
            res = 125;
        }
        return res;
    }
    
    /**
     * Reports only whether a nonzero handle is held. It does not ask the native layer whether the
     * object still exists.
     */
    public boolean isAlive() {
        return (nflcInstanceID != 0);
    }
    
    /**
     * With a handle, issues the native cancel, discards its boolean result and returns NFLC_OK
     * (0). With no handle, returns 1 without calling native code.
     */
    public int browseCancel() {
        int res;
        if(nflcInstanceID != 0) {
            nflcDmcObjectBrowseCancel(nflcInstanceID);
            res = NflcDlna.NFLC_OK;
        } else {
            res = 1;
        }
        return res;
    }
    
    /**
     * Asks native code for a new ID based on this handle and wraps it in a fresh object. The copy
     * starts with all five receivers null, so its callbacks are logged and dropped until receivers
     * are assigned. The handle is passed without the zero check that close performs.
     */
    public nflcObject getCloned() {
        int instanceID = nflcDmcObjectGetCloned(nflcInstanceID);
        nflcObject res = new nflcObject();
        res.nflcInstanceID = instanceID;
        return res;
    }
    
    /**
     * Closes every object in the array except those whose state reads STATE_PLAYING (3), which
     * stay open. An already closed object runs close's zero branch and returns 125, and that
     * result is ignored. A null array or a null element throws NullPointerException.
     */
    static public void closeObjects(nflcObject[] objs) {
        for(nflcObject i : objs) {        	
        	if ( i.playGetState() != playState.STATE_PLAYING ) {
        		i.close();
        	}
        }
    }
    
    /**
     * Raw handle, the same value that propInstanceId returns. uploadFile reads it from another
     * object to use that object as the upload target.
     */
    public int getInstanceID() {
        return nflcInstanceID;
    }
    
    /**
     * Sends this object's handle together with the device's handle in a single native call. A null
     * device throws NullPointerException when its handle is read.
     */
    public boolean isPlayable(nflcDevice device) {
        return nflcDmcObjectIsPlayable(nflcInstanceID, device.nflcInstanceID);
    }

    /**
     * Each type test asks native code with the handle alone and caches nothing, so every call
     * crosses into native code again.
     */
    public boolean isDevice() {
        return nflcDmcObjectTypeIsDevice(nflcInstanceID);
    }
    
    public boolean isContainer() {
        return nflcDmcObjectTypeIsContainer(nflcInstanceID);
    }

    public boolean isStrageFolder() {
        return nflcDmcObjectTypeIsStrageFolder(nflcInstanceID);
    }
    
    public boolean isAlbum() {
        return nflcDmcObjectTypeIsAlbum(nflcInstanceID);
    }

    public boolean isMusicAlbum() {
        return nflcDmcObjectTypeIsMusicAlbum(nflcInstanceID);
    }

    public boolean isPhotoAlbum() {
        return nflcDmcObjectTypeIsPhotoAlbum(nflcInstanceID);
    }

    public boolean isPlaylistContainer() {
        return nflcDmcObjectTypeIsPlaylistContainer(nflcInstanceID);
    }
    
    public boolean isItem() {
        return nflcDmcObjectTypeIsItem(nflcInstanceID);
    }
    
    public boolean isImageItem() {
        return nflcDmcObjectTypeIsImageItem(nflcInstanceID);
    }

    public boolean isPhoto() {
        return nflcDmcObjectTypeIsPhoto(nflcInstanceID);
    }

    public boolean isAudioItem() {
        return nflcDmcObjectTypeIsAudioItem(nflcInstanceID);
    }

    public boolean isMusicTrack() {
        return nflcDmcObjectTypeIsMusicTrack(nflcInstanceID);
    }

    public boolean isVideoItem() {
        return nflcDmcObjectTypeIsVideoItem(nflcInstanceID);
    }

    public boolean isMovie() {
        return nflcDmcObjectTypeIsMovie(nflcInstanceID);
    }

    /**
     * Returns false for any handle, including 0, without calling native code.
     */
    public boolean isMusicVideoClip() {
    	return false;
    }

    public boolean isPlayListItem() {
        return nflcDmcObjectTypeIsPlayListItem(nflcInstanceID);
    }
    
    /**
     * Each property getter makes one native call with the handle and returns the String unchanged.
     * Nothing is cached, so repeated calls repeat the lookup.
     */
    public String propId() {
        return nflcDmcObjectPropId(nflcInstanceID);
    }

    /**
     * Returns the same field as getInstanceID.
     */
    public int propInstanceId() {
        return nflcInstanceID;
    }
    
    public String propParentId() {
        return nflcDmcObjectPropParentId(nflcInstanceID);
    }
    
    public String propTitle() {
        return nflcDmcObjectPropTitle(nflcInstanceID);
    }
    
    public String propCreator() {
        return nflcDmcObjectPropCreator(nflcInstanceID);
    }
    
    public String propWriteStatus() {
        return nflcDmcObjectPropWriteStatus(nflcInstanceID);
    }
    
    /**
     * The resource getters send default_res_index (-1) with the handle, so they all select the
     * resource through the same fixed index.
     */
    public String propResSize() {
        return nflcDmcObjectPropResSize(nflcInstanceID, default_res_index);
    }
    
    public String propResURI() {
        return nflcDmcObjectPropResURI(nflcInstanceID, default_res_index);
    }
    
    public String propResDuration() {
        return nflcDmcObjectPropResDuration(nflcInstanceID, default_res_index);
    }
    
    public String propResMimeType() {
    	return nflcDmcObjectPropResMimeType(nflcInstanceID, default_res_index);
    }
    
    /**
     * The native int is autoboxed into an Integer, so this never returns null.
     */
    public Integer propResDurationAsInt() {
        return nflcDmcObjectPropResDurationAsInt(nflcInstanceID, default_res_index);
    }
    
    public String propResResolution() {
        return nflcDmcObjectPropResResolution(nflcInstanceID, default_res_index);
    }
    
    public String propLongDescription() {
        return nflcDmcObjectPropLongDescription(nflcInstanceID);
    }

    public String propDescription() {
        return nflcDmcObjectPropDescription(nflcInstanceID);
    }

    public String propPath() {
        return nflcDmcObjectPropPath(nflcInstanceID);
    }

    public String propPublisher() {
        return nflcDmcObjectPropPublisher(nflcInstanceID);
    }

    public String propContributor() {
        return nflcDmcObjectPropContributor(nflcInstanceID);
    }

    public String propDate() {
        return nflcDmcObjectPropDate(nflcInstanceID);
    }
    
    public String propCopyrights() {
        return nflcDmcObjectPropCopyrights(nflcInstanceID);
    }

    public String propArtist() {
        return nflcDmcObjectPropArtist(nflcInstanceID);
    }

    public String propGenre() {
        return nflcDmcObjectPropGenre(nflcInstanceID);
    }

    public String propProducer() {
        return nflcDmcObjectPropProducer(nflcInstanceID);
    }

    public String propAlbumArtURI() {
        return nflcDmcObjectPropAlbumArtURI(nflcInstanceID);
    }

    public String propAlbum() {
        return nflcDmcObjectPropAlbum(nflcInstanceID);
    }

    public String propLanguage() {
        return nflcDmcObjectPropLanguage(nflcInstanceID);
    }

    public String propActor() {
        return nflcDmcObjectPropActor(nflcInstanceID);
    }

    /* Device Property */
    public String propThumbnail() {
        // Device getters follow the same one-call pattern and take the same handle, so devices and
        // media items are read through this one class.
        return nflcDmcObjectPropThumbnail(nflcInstanceID);
    }

    public String propManufacturerName() {
        return nflcDmcObjectPropManufacturerName(nflcInstanceID);
    }

    public String propManufacturerURL() {
        return nflcDmcObjectPropManufacturerURL(nflcInstanceID);
    }

    public String propModelName() {
        return nflcDmcObjectPropModelName(nflcInstanceID);
    }
    
    public String propModelURL() {
        return nflcDmcObjectPropModelURL(nflcInstanceID);
    }

    public String propModelNumber() {
        return nflcDmcObjectPropModelNumber(nflcInstanceID);
    }

    public String propSerialNumber() {
        return nflcDmcObjectPropSerialNumber(nflcInstanceID);
    }

    /**
     * The public name is spelled differently from the native method it forwards to,
     * nflcDmcObjectPropModelDescription.
     */
    public String propModelDecsription() {
        return nflcDmcObjectPropModelDescription(nflcInstanceID);
   }

    public String propTXTVersion() {
        return nflcDmcObjectPropTXTVersion(nflcInstanceID);
    }
    
    /**
     * Starts a browse with offset 0, count -1 and sort -1 (sortCriteria.NONE), passing this
     * instance as nativeObject, and returns the native status. Results come later through
     * browseCallBack or browseError. With no handle, returns 1 and logs a warning if no browse
     * receiver is set. With a handle, a missing receiver is not checked here.
     */
    public int browse() {
        int res;
        if (nflcInstanceID != 0) {
            res = nflcDmcObjectBrowse(nflcInstanceID, this, 0, -1, -1);
        } 
        else {
            if (browseEventReceiver == null) {
                Log.d("[NFLC JAVA]", "browseEventReceiver is NULL. Maybe no events are coming up");
            }
            res = 1;
        }

        return res;
    }

    /**
     * Returns only the native status. The count itself reaches the receiver's childCountEnd
     * through childCountCallBack. With no handle, behaves like browse and returns 1.
     */
    public int childCount()
    {
        int res;
    	if ( nflcInstanceID != 0 ) {
            // The native is static synchronized, so this call holds the nflcObject class lock and
            // cannot overlap nflcDmcObjectBrowseCancel on any instance.
            res = nflcDmcObjectChildCount(nflcInstanceID, this);
        } else {
            if ( browseEventReceiver == null ) {
                Log.d("[NFLC JAVA]", "browseEventReceiver is NULL. Maybe no events are coming up");
            }
            res = 1;
        }
    	return res;
    }
    
    /**
     * The argument goes into the native offset slot, with count -1 and sort -1. Example:
     * browse(20) reaches nflcDmcObjectBrowse(id, this, 20, -1, -1), exactly the arguments of
     * browse(20, -1).
     */
    public int browse(int num) {
        int res;
        if (nflcInstanceID != 0) {
            res = nflcDmcObjectBrowse(nflcInstanceID, this, num, -1, -1);
        } else {
            if (browseEventReceiver == null) {
                Log.d("[NFLC JAVA]", "browseEventReceiver is NULL. Maybe no events are coming up");
            }
            res = 1;
        }

        return res;
    }
    
    /**
     * Offset and count pass straight through, and sort stays at -1 (NONE). Example: browse(40, 20)
     * calls nflcDmcObjectBrowse(id, this, 40, 20, -1).
     */
    public int browse(int offset, int num) {
        int res;
        if (nflcInstanceID != 0) {
            res = nflcDmcObjectBrowse(nflcInstanceID, this, offset, num, -1);
        } 
        else {
            if (browseEventReceiver == null) {
                Log.d("[NFLC JAVA]", "browseEventReceiver is NULL. Maybe no events are coming up");
            }
            res = 1;
        }

        return res;
    }
    
    /**
     * sc is passed as the native sort_criteria unvalidated. Example: browse(0, 50,
     * sortCriteria.DATE) calls nflcDmcObjectBrowse(id, this, 0, 50, 2). An unbound object returns
     * 1, as in the other overloads.
     */
    public int browse(int offset, int num, int sc) {
        int res;
        if (nflcInstanceID != 0) {
            res = nflcDmcObjectBrowse(nflcInstanceID, this, offset, num, sc);
        } else {
            if (browseEventReceiver == null) {
                Log.d("[NFLC JAVA]", "browseEventReceiver is NULL. Maybe no events are coming up");
            }
            res = 1;
        }

        return res;
    }

    /**
     * Opens this object on the given device and returns the native status. There is no zero-handle
     * check here, and a null device throws NullPointerException. This is the only play method that
     * hands this instance and a device handle to native code; the others pass the handle alone.
     */
    public int playOpen(nflcDevice device) {
        int res;
        res = nflcDmcObjectPlayOpen(nflcInstanceID, device.nflcInstanceID, this);
        return res;
    }
    
    /**
     * Forwards the handle unchecked and returns the native int as is, with no mapping to NflcDlna
     * codes.
     */
    public int playPlay() {
        int res;
        res = nflcDmcObjectPlayPlay(nflcInstanceID);
        return res;
    }
    
    /**
     * The group ID string is passed straight through. Null or empty values are not checked on the
     * Java side.
     */
    public int playSyncPlay(String syncGroupID) {
        int res;
        res = nflcDmcObjectPlaySyncPlay(nflcInstanceID, syncGroupID);
        return res;
    }
    
    /**
     * Forwards the handle unchecked and returns the native status.
     */
    public int playPause() {
        int res;
        res = nflcDmcObjectPlayPause(nflcInstanceID);
        return res;
    }
    
    /**
     * Same forwarding as playSyncPlay, with syncGroupID passed as the native groupID.
     */
    public int playSyncPause(String syncGroupID) {
        int res;
        res = nflcDmcObjectPlaySyncPause(nflcInstanceID, syncGroupID);
        return res;
    }

    /**
     * Forwards the handle unchecked and returns the native status.
     */
    public int playStop() {
        int res;
        res = nflcDmcObjectPlayStop(nflcInstanceID);
        return res;
    }
    /**
     * Passes the group string unchecked, like the other sync commands.
     */
    public int playSyncStop(String syncGroupID) {
        int res;
        res = nflcDmcObjectPlaySyncStop(nflcInstanceID, syncGroupID);
        return res;
    }
    
    /**
     * The target is an int in milliseconds, so the largest reachable position is Integer.MAX_VALUE
     * ms, about 24.8 days.
     */
    public int playJump(int milisecond) {
        int res;
        res = nflcDmcObjectPlayJump(nflcInstanceID, milisecond);
        return res;
    }
    
    /**
     * speed is passed unvalidated, so zero or negative values reach native code as given.
     */
    public int playFastForward(int speed) {
        int res;
        res = nflcDmcObjectPlayFastForward(nflcInstanceID, speed);
        return res;
    }
    
    /**
     * Forwards to nflcDmcObjectPlayRewind with speed unvalidated.
     */
    public int playFastRewind(int speed) {
        int res;
        res = nflcDmcObjectPlayRewind(nflcInstanceID, speed);
        return res;
    }
    
    /**
     * Returns the native int directly. playPositionInfoCallBack is a separate asynchronous path
     * that carries a position too.
     */
    public int playGetPosition() {
        int res;
        res = nflcDmcObjectPlayGetPosition(nflcInstanceID);
        return res;
    }
    
    /**
     * Returns the native int directly. closeObjects relies on this value matching
     * playState.STATE_PLAYING to decide what to keep open.
     */
    public int playGetState() {
        int res;
        res = nflcDmcObjectPlayGetState(nflcInstanceID);
        return res;
    }
    
    /**
     * Hands this instance to native code along with the handle and destination path, then returns
     * the native boolean at once.
     */
    public boolean download(String filePath) {
        return nflcDNObjectDownload(nflcInstanceID, this, filePath);
    }
    
    /**
     * Cancel, pause and resume send only the handle and return the native boolean.
     */
    public boolean downloadCancel() {
        return nflcDNObjectDownloadCancel(nflcInstanceID);
    }
   
    public boolean downloadPause() {
        return nflcDNObjectDownloadPause(nflcInstanceID);
    }
    
    public boolean downloadResume() {
        return nflcDNObjectDownloadResume(nflcInstanceID);
    }
    
    /**
     * filePath fills the native folderName parameter. The callbacks for this operation deliver an
     * nflcObject, not the name.
     */
    public boolean createFolder(String filePath) {
    	return nflcUPObjectCreate(nflcInstanceID, this, filePath);
    }
    
    /**
     * Sends the handle together with this instance and returns the native boolean.
     */
    public boolean deleteFolder() {
    	return nflcUPObjectDelete(nflcInstanceID, this);
    }
    
    /**
     * When SelectedObject is non-null, its ID becomes the upload target, but this instance is
     * still passed as the callback object. Upload events therefore go to this object's
     * uploadEventReceiver, not SelectedObject's. When it is null, the upload uses this object's
     * own ID.
     */
    public boolean uploadFile(String filePath,nflcObject SelectedObject) {
    	int instanceID;
    	if(SelectedObject != null) {
    		instanceID = SelectedObject.getInstanceID();
    	} else {
    		instanceID = nflcInstanceID;
    	}
    	return nflcUPObjectUpload(instanceID, this, filePath);
    }
    
    /**
     * Cancels using this object's own handle, even when uploadFile targeted a SelectedObject's ID.
     */
    public boolean uploadCancel() {
    	return nflcUPObjectUploadCancel(nflcInstanceID);
    }

    /**
     * Logs, fetches the browse receiver and its Handler, then posts a Runnable so browseEnd runs
     * on the Handler's thread instead of the calling thread. If the receiver or the Handler is
     * null, the event is logged and dropped with no queue or retry. The other callbacks below
     * repeat this pattern.
     */
    private void browseCallBack(final nflcObject[] objects, final int matches, final int returned) {
        Log.d("[NFLC JAVA]", "browseEnd");
        if (browseEventReceiver != null) {
            Handler handler = browseEventReceiver.getUIHandler();
            if (handler != null) {
                // objects, matches and returned are captured as finals. The receiver field itself
                // is read again inside run, so whichever receiver is set when the Runnable
                // executes gets the event.
                handler.post(new Runnable() {
                	public void run() {
                        nflcObject.this.browseEventReceiver.browseEnd(objects, matches, returned);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
        } else {
            Log.d("[NFLC JAVA]", "browseEventReceiver is null");
        }
    }
    
    /**
     * Passes only matches, unchanged, to childCountEnd using the same post-or-drop pattern.
     */
    private void childCountCallBack(final int matches)
    {
        Log.d("[NFLC JAVA]", "childCountCallBack");
        if ( browseEventReceiver != null ) {
            Handler handler = browseEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                        nflcObject.this.browseEventReceiver.childCountEnd(matches);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }

        } else {
            Log.d("[NFLC JAVA]", "browseEventReceiver is null");
        }
    }
    
    /**
     * Takes no parameters, so the receiver's browseError gets no detail. This method shares its
     * name with the nested browseError class, which Java allows because types and methods have
     * separate names.
     */
    private void browseError() {
        Log.d("[NFLC JAVA]", "browseError");
        if (browseEventReceiver != null) {
            Handler handler = browseEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.browseEventReceiver.browseError();
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "browseEventReceiver is null");
        }
    }
    
    /**
     * The event int is passed untouched to playOpenEvent. The receiver interprets the code itself.
     */
    private void playOpenCallBack(final int event) {
        Log.d("[NFLC JAVA]", "playOpenCallBack");
        if (playEventReceiver != null) {
            Handler handler = playEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.playEventReceiver.playOpenEvent(event);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "playEventReceiver is null");
        }
    }
    
    /**
     * Same pattern, passing the event to playPlayEvent.
     */
    private void playPlayCallBack(final int event) {
        Log.d("[NFLC JAVA]", "playPlayCallBack");
        if (playEventReceiver != null) {
            Handler handler = playEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.playEventReceiver.playPlayEvent(event);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "playEventReceiver is null");
        }
    }
    
    /**
     * Same pattern, passing the event to playStopEvent.
     */
    private void playStopCallBack(final int event) {
        Log.d("[NFLC JAVA]", "playStopCallBack");
        if (playEventReceiver != null) {
            Handler handler = playEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.playEventReceiver.playStopEvent(event);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "playEventReceiver is null");
        }
    }
    
    /**
     * Same pattern, passing the event to playPauseEvent.
     */
    private void playPauseCallBack(final int event) {
        Log.d("[NFLC JAVA]", "playPauseCallBack");
        if (playEventReceiver != null) {
            Handler handler = playEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.playEventReceiver.playPauseEvent(event);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "playEventReceiver is null");
        }
    }

    /**
     * Same pattern, passing the event to playJumpEvent.
     */
    private void playJumpCallBack(final int event) {
        Log.d("[NFLC JAVA]", "playJumpCallBack");
        if (playEventReceiver != null) {
            Handler handler = playEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.playEventReceiver.playJumpEvent(event);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "playEventReceiver is null");
        }
    }

    /**
     * Posts the event to the receiver's playFastForwardEvent.
     */
    private void playFFCallBack(final int event) {
        Log.d("[NFLC JAVA]", "playFFCallBack");
        if (playEventReceiver != null) {
            Handler handler = playEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.playEventReceiver.playFastForwardEvent(event);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "playEventReceiver is null");
        }

    }
    
    /**
     * Posts the event to the receiver's playRewindEvent.
     */
    private void playRWCallBack(final int event) {
        Log.d("[NFLC JAVA]", "playRWCallBack");
        if (playEventReceiver != null) {
            Handler handler = playEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.playEventReceiver.playRewindEvent(event);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "playEventReceiver is null");
        }
    }

    /**
     * Carries two ints, the event and a position, and forwards both in that order to
     * playGetPositionEvent.
     */
    private void playPositionInfoCallBack(final int event,final int position) {
        Log.d("[NFLC JAVA]", "playPositionInfoCallBack");
        if (playEventReceiver != null) {
            Handler handler = playEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.playEventReceiver.playGetPositionEvent(event,position);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "playEventReceiver is null");
        }
    }

    /**
     * Forwards the event and currentPos together to playUpdatedEvent.
     */
    private void playUpdatedCallBack(final int event,final int currentPos) {
        Log.d("[NFLC JAVA]", "playUpdatedCallBack");

        if (playEventReceiver != null) {
            Handler handler = playEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.playEventReceiver.playUpdatedEvent(event, currentPos);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "playEventReceiver is null");
        }

    }

    /**
     * Forwards the event and the new state. The state value is not checked against playState here.
     */
    private void playStateChangedCallBack(final int event, final int state) {
        Log.d("[NFLC JAVA]", "playStateChangedCallBack");
        if (playEventReceiver != null) {
            Handler handler = playEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.playEventReceiver.playStateChangedEvent(event, state);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "playEventReceiver is null");
        }
        
    }

    /**
     * Receives an event code, but playClosedEvent takes no arguments, so the code goes no further
     * than this method.
     */
    private void playClosedCallBack(final int event) {
        Log.d("[NFLC JAVA]", "playClosedCallBack");
        if (playEventReceiver != null) {
            Handler handler = playEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.playEventReceiver.playClosedEvent();
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "playEventReceiver is null");
        }
        
    }

    /**
     * Passes the event to playErrorEvent using the same pattern.
     */
    private void playErrorCallBack(final int event) {
        Log.d("[NFLC JAVA]", "playErrorCallBack");
        if (playEventReceiver != null) {
            Handler handler = playEventReceiver.getUIHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                	public void run() {
                		nflcObject.this.playEventReceiver.playErrorEvent(event);
                	}
                });
            } else {
                Log.d("[NFLC JAVA]", "getUIHandler is null");
            }
           
        } else {
            Log.d("[NFLC JAVA]", "playEventReceiver is null");
        }
        
    }
    
    /**
     * The download callbacks use downloadEventReceiver and its Handler. This one carries no data.
     */
    private void downloadStartCallBack() {
        Log.d("[NFLC JAVA]", "downloadStartCallBack");
        if(downloadEventReceiver !=null) {
	        Handler handler = downloadEventReceiver.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.downloadEventReceiver.downloadStartEvent();
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
        }
    }
    
    /**
     * No data is carried, and the receiver method is downloadCanceledEvent.
     */
    private void downloadCanceledCallBack() {
        Log.d("[NFLC JAVA]", "downloadCanceledCallBack");
        if(downloadEventReceiver !=null) {
	        Handler handler = downloadEventReceiver.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.downloadEventReceiver.downloadCanceledEvent();
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
        }
    }

    /**
     * The receiver method is spelled downLoadPauseEvent, with a capital L.
     */
    private void downloadPauseCallBack() {
        Log.d("[NFLC JAVA]", "downloadPauseCallBack");
        if(downloadEventReceiver !=null) {
	        Handler handler = downloadEventReceiver.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.downloadEventReceiver.downLoadPauseEvent();
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
        }
    }

    /**
     * The receiver method is spelled downLoadResumeEvent, matching the pause variant.
     */
    private void downloadResumeCallBack() {
        Log.d("[NFLC JAVA]", "downloadResumeCallBack");
        if(downloadEventReceiver !=null) {
	        Handler handler = downloadEventReceiver.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.downloadEventReceiver.downLoadResumeEvent();
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
        }
    }

    /**
     * No data is carried. The receiver's downloadDoneEvent runs on its Handler's thread.
     */
    private void downloadDoneCallBack() {
        Log.d("[NFLC JAVA]", "downloadDoneCallBack");
        if(downloadEventReceiver !=null) {
	        Handler handler = downloadEventReceiver.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.downloadEventReceiver.downloadDoneEvent();
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
        }
    }

    
    /**
     * No error code is passed, so the receiver learns only that an error happened.
     */
    private void downloadErrorCallBack() {
        Log.d("[NFLC JAVA]", "downloadErrorCallBack");
        if(downloadEventReceiver !=null) {
	        Handler handler = downloadEventReceiver.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.downloadEventReceiver.downloadErrorEvent();
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
        }
    }
    
    /**
     * Logs and posts on every progress report, passing the int unchanged to downloadProgressEvent.
     */
    private void downloadProgressCallBack(final int progress) {
        Log.d("[NFLC JAVA]", "downloadProgressCallBack");
        if(downloadEventReceiver !=null) {
	        Handler handler = downloadEventReceiver.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.downloadEventReceiver.downloadProgressEvent(progress);
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "downloadEventReceiver is null");
        }
    }
    
    /**
     * Passes the object given by the caller, not necessarily this instance, to createEvent.
     */
    private void createEventCallBack(final nflcObject object) {
        Log.d("[NFLC JAVA]", "createEventCallBack");
        if(createDeleteEventReciever !=null) {
	        Handler handler = createDeleteEventReciever.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.createDeleteEventReciever.createEvent(object);
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "createDeleteEventReciever is null");
        }
    }

    /**
     * Passes the object and errorCode together to createErrorEvent.
     */
    private void createErrorEventCallBack(final nflcObject object,final int errorCode) {
        Log.d("[NFLC JAVA]", "createErrorEventCallBack");
        if(createDeleteEventReciever !=null) {
	        Handler handler = createDeleteEventReciever.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.createDeleteEventReciever.createErrorEvent(object,errorCode);
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "createDeleteEventReciever is null");
        }
    }
    
    /**
     * Passes the given object to deleteEvent.
     */
    private void deleteEventCallBack(final nflcObject object) {
        Log.d("[NFLC JAVA]", "deleteEventCallBack");
        if(createDeleteEventReciever !=null) {
	        Handler handler = createDeleteEventReciever.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.createDeleteEventReciever.deleteEvent(object);
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
       }else {
    	   Log.d("[NFLC JAVA]", "createDeleteEventReciever is null");
       }
    }

    /**
     * Passes the object and errorCode to deleteErrorEvent.
     */
    private void deleteErrorEventCallBack(final nflcObject object,final int errorCode) {
        Log.d("[NFLC JAVA]", "deleteErrorEventCallBack");
        if(createDeleteEventReciever !=null) {
	        Handler handler = createDeleteEventReciever.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.createDeleteEventReciever.deleteErrorEvent(object,errorCode);
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
       }else {
    	   Log.d("[NFLC JAVA]", "createDeleteEventReciever is null");
       }
    }
    
    /**
     * The upload callbacks use uploadEventReceiver. This one carries no data.
     */
    private void uploadStartEventCallBack() {
        Log.d("[NFLC JAVA]", "uploadStartEventCallBack");
        if(uploadEventReceiver !=null) {
	        Handler handler = uploadEventReceiver.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.uploadEventReceiver.uploadStartEvent();
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "uploadEventReceiver is null");
        }
    }
    
    /**
     * errorCode is forwarded untouched, and the receiver can compare it with the uploadError
     * table.
     */
    private void uploadErrorEventCallBack(final int errorCode) {
        Log.d("[NFLC JAVA]", "uploadErrorEventCallBack");
        if(uploadEventReceiver !=null) {
	        Handler handler = uploadEventReceiver.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.uploadEventReceiver.uploadErrorEvent(errorCode);
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "uploadEventReceiver is null");
        }
    }
    
    /**
     * No data is carried. The receiver's uploadDoneEvent runs on its Handler's thread.
     */
    private void uploadDoneEventCallBack() {
        Log.d("[NFLC JAVA]", "uploadDoneEventCallBack");
        if(uploadEventReceiver !=null) {
	        Handler handler = uploadEventReceiver.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.uploadEventReceiver.uploadDoneEvent();
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "uploadEventReceiver is null");
        }
    }
    
    /**
     * No data is carried. Same pattern, ending in uploadCanceledEvent.
     */
    private void uploadCanceledEventCallBack() {
        Log.d("[NFLC JAVA]", "uploadCanceledEventCallBack");
        if(uploadEventReceiver !=null) {
	        Handler handler = uploadEventReceiver.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.uploadEventReceiver.uploadCanceledEvent();
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "uploadEventReceiver is null");
        }
    }
    
    /**
     * Passes each progress int unchanged to uploadProgressEvent, with a log line per report.
     */
    private void uploadProgressEventCallBack(final int progress){
        Log.d("[NFLC JAVA]", "uploadProgressEventCallBack");
        if(uploadEventReceiver !=null) {
	        Handler handler = uploadEventReceiver.getUIHandler();
	        if(handler !=null) {
	        	 handler.post(new Runnable() {  
	                 public void run(){
	                		nflcObject.this.uploadEventReceiver.uploadProgressEvent(progress);
	                	}
	               });
	        }else {
	        	Log.d("[NFLC JAVA]", "getUIHandler is null");
	        }
        }else {
        	Log.d("[NFLC JAVA]", "uploadEventReceiver is null");
        }
    }

    /**
     * All natives are static and identify their target by the int handle alone, so they read no
     * Java field of this object.
     */
    private static native String nflcDmcObjectPropId(int instanceID);
    private static native String nflcDmcObjectPropParentId(int instanceID);
    private static native String nflcDmcObjectPropTitle(int instanceID);
    private static native String nflcDmcObjectPropCreator(int instanceID);
    private static native String nflcDmcObjectPropWriteStatus(int instanceID);
    /**
     * protocolIndex receives default_res_index from every public caller.
     */
    private static native String nflcDmcObjectPropResSize(int instanceID, int protocolIndex);
    private static native String nflcDmcObjectPropResURI(int instanceID, int protocolIndex);
    private static native String nflcDmcObjectPropResMimeType(int instanceID, int protocolIndex);
    private static native String nflcDmcObjectPropResDuration(int instanceID, int protocolIndex);

    /**
     * Returns a primitive int, which propResDurationAsInt boxes.
     */
    private static native int nflcDmcObjectPropResDurationAsInt(int instanceID, int protocolIndex);
    private static native String nflcDmcObjectPropResResolution(int instanceID, int protocolIndex);

    private static native String nflcDmcObjectPropLongDescription(int instanceID);
    private static native String nflcDmcObjectPropDescription(int instanceID);
    private static native String nflcDmcObjectPropPath(int instanceID);
    private static native String nflcDmcObjectPropPublisher(int instanceID);
    private static native String nflcDmcObjectPropContributor(int instanceID);
    private static native String nflcDmcObjectPropDate(int instanceID);
    private static native String nflcDmcObjectPropCopyrights(int instanceID);
    private static native String nflcDmcObjectPropArtist(int instanceID);
    private static native String nflcDmcObjectPropGenre(int instanceID);
    private static native String nflcDmcObjectPropProducer(int instanceID);
    private static native String nflcDmcObjectPropAlbumArtURI(int instanceID);
    private static native String nflcDmcObjectPropAlbum(int instanceID);
    private static native String nflcDmcObjectPropLanguage(int instanceID);
    private static native String nflcDmcObjectPropActor(int instanceID);

    /* Device Property */
    private static native String nflcDmcObjectPropThumbnail(int instanceID);
    private static native String nflcDmcObjectPropManufacturerName(int instanceID);
    private static native String nflcDmcObjectPropManufacturerURL(int instanceID);  
    private static native String nflcDmcObjectPropModelName(int instanceID);
    private static native String nflcDmcObjectPropModelURL(int instanceID);
    private static native String nflcDmcObjectPropModelNumber(int instanceID);
    private static native String nflcDmcObjectPropSerialNumber(int instanceID);
    private static native String nflcDmcObjectPropModelDescription(int instanceID);

    /* TXT Version Property */
    private static native String nflcDmcObjectPropTXTVersion(int instanceID);

    /**
     * Its int result is what close returns on the first call.
     */
    private static native int nflcDmcObjectClose(int instanceID);

    /**
     * static synchronized, so calls take the nflcObject class lock and are serialized with
     * nflcDmcObjectChildCount.
     */
    private static synchronized native boolean nflcDmcObjectBrowseCancel(int instanceID);

    /**
     * The second handle comes from the device passed to isPlayable.
     */
    private static native boolean nflcDmcObjectIsPlayable(int instanceID, int rendererInstanceID);

    private static native boolean nflcDmcObjectTypeIsDevice(int instanceID);
    private static native boolean nflcDmcObjectTypeIsContainer(int instanceID);
    private static native boolean nflcDmcObjectTypeIsStrageFolder(int instanceID);
    private static native boolean nflcDmcObjectTypeIsAlbum(int instanceID);
    private static native boolean nflcDmcObjectTypeIsMusicAlbum(int instanceID);
    private static native boolean nflcDmcObjectTypeIsPhotoAlbum(int instanceID);
    private static native boolean nflcDmcObjectTypeIsPlaylistContainer(int instanceID);
    
    private static native boolean nflcDmcObjectTypeIsItem(int instanceID);
    private static native boolean nflcDmcObjectTypeIsImageItem(int instanceID);
    private static native boolean nflcDmcObjectTypeIsPhoto(int instanceID);
    private static native boolean nflcDmcObjectTypeIsAudioItem(int instanceID);
    private static native boolean nflcDmcObjectTypeIsMusicTrack(int instanceID);
    private static native boolean nflcDmcObjectTypeIsVideoItem(int instanceID);
    private static native boolean nflcDmcObjectTypeIsMovie(int instanceID);
    private static native boolean nflcDmcObjectTypeIsPlayListItem(int instanceID);

    /**
     * The argument order is offset, number, then sort_criteria. The browse overloads fill the
     * slots they do not take with -1, and browse() also uses 0 for offset.
     */
    private static native int nflcDmcObjectBrowse(int instanceID, nflcObject nativeObject, int offset, int number, int sort_criteria);
    /**
     * Shares the class lock with nflcDmcObjectBrowseCancel.
     */
    private static synchronized native int nflcDmcObjectChildCount(int instanceID, nflcObject nativeObject);

    /* Download Interface */
    private static native boolean nflcDNObjectDownload(int instanceID, nflcObject nativeObject, String filePath);
    /**
     * Cancel, pause and resume take the handle only, with no callback object.
     */
    private static native boolean nflcDNObjectDownloadCancel(int instanceID);
    private static native boolean nflcDNObjectDownloadPause(int instanceID);
    private static native boolean nflcDNObjectDownloadResume(int instanceID); 


    /* UP Interface */
    private static native boolean nflcUPObjectCreate(int instanceID,nflcObject object, String folderName);
    /**
     * The object parameter receives the same instance as the handle's owner when called from
     * deleteFolder.
     */
    private static native boolean nflcUPObjectDelete(int instanceID, nflcObject object);
    /**
     * instanceID may belong to another object, while object is always the caller of uploadFile.
     */
    private static native boolean nflcUPObjectUpload(int instanceID, nflcObject object, String filePath);
    private static native boolean nflcUPObjectUploadCancel(int instanceID);

    /* DMC Interface */
    private static native int nflcDmcObjectPlayOpen(int instanceID,  int rendererInstanceID, nflcObject nativeObject);
    private static native int nflcDmcObjectPlayPlay(int instanceID);
    private static native int nflcDmcObjectPlaySyncPlay(int instanceID, String syncGroupID);
    private static native int nflcDmcObjectPlayPause(int instanceID);
    private static native int nflcDmcObjectPlaySyncPause(int instanceID, String groupID);
    private static native int nflcDmcObjectPlayStop(int instanceID);
    private static native int nflcDmcObjectPlaySyncStop(int instanceID, String groupID);
    private static native int nflcDmcObjectPlayJump(int instanceID, int milisecond);
    private static native int nflcDmcObjectPlayFastForward(int instanceID, int speed);
    private static native int nflcDmcObjectPlayRewind(int instanceID, int speed);
    private static native int nflcDmcObjectPlayGetPosition(int instanceID);
    private static native int nflcDmcObjectPlayGetState(int instanceID);

    /**
     * Returns the new ID that getCloned stores in its fresh wrapper.
     */
    private static native int nflcDmcObjectGetCloned(int instanceID);
}
