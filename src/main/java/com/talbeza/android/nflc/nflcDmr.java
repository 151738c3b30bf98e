/*
 * Wraps one native media renderer instance, named by the integer handle that nflcDmrNew returns,
 * and forwards that handle to a static native method from every instance-level public call. The
 * constructor hands this object to native code, and the private callback methods, which nothing in
 * Java here calls, pass player requests on to the receiver stored in dmrPlayerEventReceiver.
 * Transport requests are posted to the receiver's Handler and answered at once with
 * SLIM_E_WOULDBLOCK. Duration, position, volume and mute queries call the receiver directly on the
 * calling thread and return its value. Set the receiver, with a non-null Handler, before requests
 * arrive, or they get a failure code.
 */
package com.talbeza.android.nflc;

import android.os.Handler;
import android.util.Log;

public class nflcDmr {
	
	/**
	 * Set once in the constructor from nflcDmrNew's return value and never changed; every
	 * instance-level native call takes it as its first argument.
	 */
	private int nflcDmrID;
	
	/**
	 * Callbacks read this public field when they are invoked. Posted tasks read it again when they
	 * run on the Handler's thread, so the receiver set at run time is the one that gets the call.
	 */
	public nflcDmrPlayerEventReceiver dmrPlayerEventReceiver;
	
	/**
	 * Creates the native instance straight away. Port, directory and description go to native code
	 * unchanged, and passing this gives the native side a reference to the object whose callbacks
	 * it can reach.
	 */
	public nflcDmr(int port, String dmrDirectory, String description)
	{
		nflcDmrID = nflcDmrNew(this, port, dmrDirectory, description);
	}
	/**
	 * Named error codes for native int results; nothing in this class compares against them.
	 */
	public class dmrError{
		public static final int NFLC_DMR_SUCCESS = 0;
		public static final int NFLC_DMR_OUT_OF_MEMORY = -65535;
		public static final int NFLC_DMR_SOCKET_ERROR = -65531;
		public static final int NFLC_DMR_INIT_FAILED = -65509;
		public static final int NFLC_DMR_INVALID_DESC = -65521;
		public static final int NFLC_DMR_INVALID_PARAM = -65522;
		public static final int NFLC_DMR_INVALID_INTERFACE = -65515;
	}
	/**
	 * Each value is a separate bit (1, 2, 4), so they can be combined as flags. The open callback
	 * passes its type argument through without decoding it.
	 */
	public class streamType{
		public static final int IMAGE = 1;
		public static final int AUDIO = 2;
		public static final int VIDEO = 4;
	}
	/**
	 * The player callbacks here return only two of these codes: PLAYER_E_GENERIC when there is no
	 * receiver or no Handler, and SLIM_E_WOULDBLOCK when the work was posted. PLAYER_E_OK is never
	 * returned by them.
	 */
	public class playerReturn{
		public static final int PLAYER_E_OK = 0;
		public static final int SLIM_E_WOULDBLOCK = -2;
		public static final int PLAYER_E_GENERIC = -1;
	}
	/**
	 * Event codes meant for notifyNflcCore. The numbering has gaps (5 to 11 and 13), and those
	 * values have no name here.
	 */
	public class rendererEvent{
		public static final int OPEN = 0;
		public static final int CLOSE = 1;
		public static final int PLAY = 2;
		public static final int PAUSE = 3;
		public static final int STOP = 4;
		public static final int ERROR = 12;
		public static final int MEDIA_END = 14;
		public static final int SEEKTIME = 15;
	}
	
	/**
	 * Event codes meant for notifyNflcCoreVolume.
	 */
	public class volumeEvent{
		public static final int VOLUME_CHANGED = 0;
	}
	
	

	/**
	 * Returns the native open result as is. The handle must come from a completed constructor.
	 */
	public int open()
	{
		return nflcDmrOpen(nflcDmrID);
	}
	public void close()
	{		
		nflcDmrClose(nflcDmrID);
	}
	public void delete()
	{
		nflcDmrDel(nflcDmrID);
	}
	
	/**
	 * Builds a new nflcTimeSynchronizer on each call and returns its result. It never touches the
	 * native handle, so it works whatever state the renderer is in.
	 */
	public long synchronize(String ntpServer){
		nflcTimeSynchronizer ntpClient = new nflcTimeSynchronizer();
		return ntpClient.doSynchronization(ntpServer);
	}
	
	/**
	 * Each prop getter asks native code for one property of the current media object by handle and
	 * returns that String unchecked, so a caller should expect null or empty values when nothing
	 * is loaded.
	 */
	public String propTitle(){
		return nflcDmrObjectPropTitle(nflcDmrID);
	}
	public String propCreator(){
		return nflcDmrObjectPropCreator(nflcDmrID);
	}
	public String propWriteStatus(){
		return nflcDmrObjectPropWriteStatus(nflcDmrID);
	}
	public String propResSize(){
		return nflcDmrObjectPropResSize(nflcDmrID);
	}
	public String propResURI(){
		return nflcDmrObjectPropResURI(nflcDmrID);
	}
	public String propResDuration(){
		return nflcDmrObjectPropResDuration(nflcDmrID);
	}
	public String propResResolution(){
		return nflcDmrObjectPropResResolution(nflcDmrID);
	}
	public String propResBitrate(){
		return nflcDmrObjectPropResBitrate(nflcDmrID);
	}
	public String propResSampleFrequency(){
		return nflcDmrObjectPropResSampleFrequency(nflcDmrID);
	}
	public String propLongDescription(){
		return nflcDmrObjectPropLongDescription(nflcDmrID);
	}
	public String propDescription(){
		return nflcDmrObjectPropDescription(nflcDmrID);
	}
	public String propPublisher(){
		return nflcDmrObjectPropPublisher(nflcDmrID);
	}
	public String propContributor(){
		return nflcDmrObjectPropContributor(nflcDmrID);
	}
	public String propDate(){
		return nflcDmrObjectPropDate(nflcDmrID);
	}
	public String propCopyrights(){
		return nflcDmrObjectPropCopyrights(nflcDmrID);
	}
	public String propArtist(){
		return nflcDmrObjectPropArtist(nflcDmrID);
	}
	public String propGenre(){
		return nflcDmrObjectPropGenre(nflcDmrID);
	}
	public String propProducer(){
		return nflcDmrObjectPropProducer(nflcDmrID);
	}
	public String propAlbumArtURI(){
		return nflcDmrObjectPropAlbumArtURI(nflcDmrID);
	}
	public String propAlbum(){
		return nflcDmrObjectPropAlbum(nflcDmrID);
	}
	public String propLanguage(){
		return nflcDmrObjectPropLanguage(nflcDmrID);
	}
	public String propActor(){
		return nflcDmrObjectPropActor(nflcDmrID);
	}

	/**
	 * The native method takes no handle, so the event is not tied to this instance. Pass a
	 * rendererEvent value, for example PLAY = 2.
	 */
	public void notifyNflcCore(int event){
		nflcRendererCallback(event);
	}

	/**
	 * Like notifyNflcCore, but meant for volumeEvent codes, and also sent without a handle.
	 */
	public void notifyNflcCoreVolume(int event){
		nflcRendererVolumeCallback(event);
	}

	/**
	 * Returns the native status code, while getFriendlyName below reads the name back from native
	 * state instead of any Java copy.
	 */
	public int setFriendlyName(String friendlyName){
		return nflcDmrSetFriendlyName(nflcDmrID, friendlyName);
	}

	public String getFriendlyName(){
		return nflcDmrGetFriendlyName(nflcDmrID);
	}

	private static native int nflcDmrNew(nflcDmr nflcDmr, int port, String tempPath, String xml_description);
	private static native int nflcDmrOpen(int nflcDmrID);
	private static native void nflcDmrClose(int nflcDmrID);
	private static native void nflcDmrDel(int nflcDmrID);
	private static native void nflcRendererCallback(int event);
	private static native void nflcRendererVolumeCallback(int event);
	private static native int nflcDmrSetFriendlyName(int nflcDmrID, String friendly_name);
	private static native String nflcDmrGetFriendlyName(int nflcDmrID);

	private static native String nflcDmrObjectPropTitle(int nflcDmrID);
	private static native String nflcDmrObjectPropCreator(int nflcDmrID);
	private static native String nflcDmrObjectPropWriteStatus(int nflcDmrID);
	private static native String nflcDmrObjectPropResSize(int nflcDmrID);
	private static native String nflcDmrObjectPropResURI(int nflcDmrID);
	private static native String nflcDmrObjectPropResDuration(int nflcDmrID);
	private static native String nflcDmrObjectPropResResolution(int nflcDmrID);
	private static native String nflcDmrObjectPropResBitrate(int nflcDmrID);
	private static native String nflcDmrObjectPropResSampleFrequency(int nflcDmrID);
	private static native String nflcDmrObjectPropLongDescription(int nflcDmrID);
	private static native String nflcDmrObjectPropDescription(int nflcDmrID);
	private static native String nflcDmrObjectPropPublisher(int nflcDmrID);
	private static native String nflcDmrObjectPropContributor(int nflcDmrID);
	private static native String nflcDmrObjectPropDate(int nflcDmrID);
	private static native String nflcDmrObjectPropCopyrights(int nflcDmrID);
	private static native String nflcDmrObjectPropArtist(int nflcDmrID);
	private static native String nflcDmrObjectPropGenre(int nflcDmrID);
	private static native String nflcDmrObjectPropProducer(int nflcDmrID);
	private static native String nflcDmrObjectPropAlbumArtURI(int nflcDmrID);
	private static native String nflcDmrObjectPropAlbum(int nflcDmrID);
	private static native String nflcDmrObjectPropLanguage(int nflcDmrID);
	private static native String nflcDmrObjectPropActor(int nflcDmrID);
	


	/**
	 * The arguments are copied into finals so the anonymous Runnable can capture them. Example:
	 * with a receiver and Handler set, this returns -2 at once and nflcPlayerOpen runs later on
	 * the Handler's thread, so the open's outcome never reaches this return value.
	 */
	private int nflcPlayerOpenEventCallBack(String uri, String protocolinfo, String cmm, String meta, int type){
		int ret = playerReturn.PLAYER_E_GENERIC;
		Log.d("[NFLC JAVA]", "nflcPlayerOpenEventCallBack");
		if(dmrPlayerEventReceiver != null){
			Handler mHandler = dmrPlayerEventReceiver.getHandler();
			if (mHandler != null) {	
				final String _uri = uri;
				final String _protocolinfo = protocolinfo;
				final String _cmm = cmm;
				final String _meta = meta;
				final int _type = type;
				mHandler.post(new Runnable() {
					public void run() {
						dmrPlayerEventReceiver.nflcPlayerOpen(_uri, _protocolinfo, _cmm, _meta, _type);
					}
				});
				ret = playerReturn.SLIM_E_WOULDBLOCK;	
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		}else{	
			Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
		}
		return ret;
	}
	
	
	
	/**
	 * Posts a plain pause. The receiver's method takes no arguments, so nothing is captured.
	 */
	private int nflcPlayerPauseEventCallBack(){
		int ret = playerReturn.PLAYER_E_GENERIC;
		Log.d("[NFLC JAVA]", "nflcPlayerPauseEventCallBack");
		if(dmrPlayerEventReceiver != null){
			Handler mHandler = dmrPlayerEventReceiver.getHandler();
			if (mHandler != null) {	
				mHandler.post(new Runnable() {
					public void run() {
						dmrPlayerEventReceiver.nflcPlayerPause();
					}
				});
				ret = playerReturn.SLIM_E_WOULDBLOCK;	
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		}else{	
			Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
		}
		return ret;
	}
	
	/**
	 * Unlike the plain pause, this carries a presentation time through a final copy. It logs the
	 * same text as the pause callback, so the two cannot be told apart in logs.
	 */
	private int nflcPlayerSyncPauseEventCallBack(int time){
		int ret = playerReturn.PLAYER_E_GENERIC;
		Log.d("[NFLC JAVA]", "nflcPlayerPauseEventCallBack");
		if(dmrPlayerEventReceiver != null){
			Handler mHandler = dmrPlayerEventReceiver.getHandler();
			if (mHandler != null) {	
				final int presentationTime = time;
				mHandler.post(new Runnable() {
					public void run() {
						dmrPlayerEventReceiver.nflcPlayerSyncPause(presentationTime);
					}
				});
				ret = playerReturn.SLIM_E_WOULDBLOCK;	
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		}else{	
			Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
		}
		return ret;
	}
	
	/**
	 * Same post-and-return-WOULDBLOCK pattern as pause, calling nflcPlayerStop.
	 */
	private int nflcPlayerStopEventCallBack(){
		int ret = playerReturn.PLAYER_E_GENERIC;
		Log.d("[NFLC JAVA]", "nflcPlayerStopEventCallBack");
		if(dmrPlayerEventReceiver != null){
			Handler mHandler = dmrPlayerEventReceiver.getHandler();
			if (mHandler != null) {	
				mHandler.post(new Runnable() {
					public void run() {
						dmrPlayerEventReceiver.nflcPlayerStop();
					}
				});
				ret = playerReturn.SLIM_E_WOULDBLOCK;	
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		}else{	
			Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
		}
		return ret;
	}
	
	/**
	 * Carries a presentation time to nflcPlayerSyncStop. It logs the same text as the plain stop
	 * callback.
	 */
	private int nflcPlayerSyncStopEventCallBack(int time){
		int ret = playerReturn.PLAYER_E_GENERIC;
		Log.d("[NFLC JAVA]", "nflcPlayerStopEventCallBack");
		if(dmrPlayerEventReceiver != null){
			Handler mHandler = dmrPlayerEventReceiver.getHandler();
			if (mHandler != null) {	
				final int presentationTime = time;
				mHandler.post(new Runnable() {
					public void run() {
						dmrPlayerEventReceiver.nflcPlayerSyncStop(presentationTime);
					}
				});
				ret = playerReturn.SLIM_E_WOULDBLOCK;	
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		}else{	
			Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
		}
		return ret;
	}
	
	/**
	 * The seek value goes through unchanged. The receiver's matching parameter is named seek_sec.
	 */
	private int nflcPlayerSeekEventCallBack(int seek){
		int ret = playerReturn.PLAYER_E_GENERIC;			
		Log.d("[NFLC JAVA]", "nflcPlayerSeekEventCallBack");
		if(dmrPlayerEventReceiver != null){
			Handler mHandler = dmrPlayerEventReceiver.getHandler();
			if (mHandler != null) {	
				final int sec = seek;
				mHandler.post(new Runnable() {
					public void run() {
						dmrPlayerEventReceiver.nflcPlayerSeek(sec);
					}
				});
				ret = playerReturn.SLIM_E_WOULDBLOCK;	
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		}else{	
			Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
		}		
		return ret;
		
	}
	
	/**
	 * Same pattern again, calling nflcPlayerPlay with no arguments.
	 */
	private int nflcPlayerPlayEventCallBack(){
		int ret = playerReturn.PLAYER_E_GENERIC;
		Log.d("[NFLC JAVA]", "nflcPlayerPlayEventCallBack");
		if(dmrPlayerEventReceiver != null){
			Handler mHandler = dmrPlayerEventReceiver.getHandler();
			if (mHandler != null) {	
				mHandler.post(new Runnable() {
					public void run() {
						dmrPlayerEventReceiver.nflcPlayerPlay();
					}
				});
				ret = playerReturn.SLIM_E_WOULDBLOCK;	
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		}else{	
			Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
		}
		return ret;
	}
	
	/**
	 * Carries a presentation time to nflcPlayerSyncPlay. It logs the plain play text.
	 */
	private int nflcPlayerSyncPlayEventCallBack(int time){
		int ret = playerReturn.PLAYER_E_GENERIC;
		Log.d("[NFLC JAVA]", "nflcPlayerPlayEventCallBack");
		if(dmrPlayerEventReceiver != null){
			Handler mHandler = dmrPlayerEventReceiver.getHandler();
			if (mHandler != null) {	
				final int presentationTime = time;
				mHandler.post(new Runnable() {
					public void run() {
						dmrPlayerEventReceiver.nflcPlayerSyncPlay(presentationTime);
					}
				});
				ret = playerReturn.SLIM_E_WOULDBLOCK;	
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		}else{	
			Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
		}
		return ret;
	}
	
	/**
	 * Runs synchronously on the calling thread instead of posting, because the caller needs the
	 * value. Without a receiver it returns -1.
	 */
	private int nflcGetDurationEventCallBack(){
		Log.d("[NFLC JAVA]", "nflcGetDurationEventCallBack");
		if(dmrPlayerEventReceiver != null){
			return dmrPlayerEventReceiver.nflcPlayerGetDuration();
		}else{	
			Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
			return -1;	
		}
	}

	/**
	 * Also synchronous, but without a receiver it returns 0 rather than -1, so a missing receiver
	 * reads as position zero.
	 */
	private int nflcGetCurrentPositionEventCallBack(){
		Log.d("[NFLC JAVA]", "nflcGetCurrentPositionEventCallBack");
		if(dmrPlayerEventReceiver != null){
			return dmrPlayerEventReceiver.nflcPlayerGetCurrentPos();
		}else{	
			Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
			return 0;	
		}
	}
	
	/**
	 * The speed goes through unchanged. The call is asynchronous, like the other transport
	 * commands.
	 */
	private int nflcFastForwardEventCallBack(int play_speed){
		int ret = playerReturn.PLAYER_E_GENERIC;
		Log.d("[NFLC JAVA]", "nflcFastForwardEventCallBack");
		if(dmrPlayerEventReceiver != null){
			Handler mHandler = dmrPlayerEventReceiver.getHandler();
			if (mHandler != null) {	
				final int speed = play_speed;
				mHandler.post(new Runnable() {
					public void run() {
						dmrPlayerEventReceiver.nflcPlayerFastForward(speed);
					}
				});
				ret = playerReturn.SLIM_E_WOULDBLOCK;	
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		}else{	
			Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
		}		
		return ret;
		
	}
	
	/**
	 * Width and height are captured as finals and posted together, so the receiver sees both in
	 * one call.
	 */
	private int nflcDisplayResizeEventCallBack(int width, int height){
		int ret = playerReturn.PLAYER_E_GENERIC;
		Log.d("[NFLC JAVA]", "nflcDisplayResizeEventCallBack");
		if(dmrPlayerEventReceiver != null){
			Handler mHandler = dmrPlayerEventReceiver.getHandler();
			if (mHandler != null) {	
				final int _width = width;
				final int _height = height;
				mHandler.post(new Runnable() {
					public void run() {
						dmrPlayerEventReceiver.nflcPlayerDisplayResize(_width, _height);
					}
				});
				ret = playerReturn.SLIM_E_WOULDBLOCK;	
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		}else{	
			Log.d("[NFLC JAVA]", "mNflcDmrPlayerListener is null");
		}		
		return ret;
	}
	
	/**
	 * Synchronous and not logged. -1 means no receiver; any other value comes from the receiver.
	 */
	private int nflcGetVolumeCallBack(int in_channel){
		if(dmrPlayerEventReceiver != null){
			return dmrPlayerEventReceiver.nflcPlayerGetVolume(in_channel);
		}
		return -1;
	}
	
	private int nflcSetVolumeCallBack(int in_channel, int volume) {
		if(dmrPlayerEventReceiver != null){
			return dmrPlayerEventReceiver.nflcPlayerSetVolume(in_channel, volume);
		}
		return -1;
	}

	/**
	 * The channel argument is dropped because the receiver's mute getter takes no channel.
	 */
	private int nflcGetMuteCallBack(int in_channel){
		if(dmrPlayerEventReceiver != null){
			return dmrPlayerEventReceiver.nflcPlayerGetMuteState();
		}
		return -1;
	}
		
	/**
	 * Unlike the getter, this passes the channel on to the receiver.
	 */
	private int nflcSetMuteCallBack(int in_channel, int muteState) {
		if(dmrPlayerEventReceiver != null){
			return dmrPlayerEventReceiver.nflcPlayerSetMuteState(in_channel, muteState);
		}
		return -1;
	}

}
