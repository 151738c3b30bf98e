/*
 * Wraps one native media server instance, named by an integer handle, and forwards that handle
 * from every public call to a static native method, returning native status ints. The publish
 * methods add, delete and update storage, folders and files. The authentication methods turn
 * client control on and off and read, replace or clear the list of nflcDmsAuthClient records. The
 * native side receives this object at construction, and its client-list callback passes updates on
 * to clientListUpdatedEventReceiver through that receiver's UI Handler.
 */
package com.talbeza.android.nflc;

import android.os.Handler;
import android.util.Log;

public class nflcDms {
	/**
	 * Handle from whichever native constructor ran; it is passed to every instance-level native
	 * call.
	 */
	private int nflcDmsID;

	/**
	 * The two constructors differ only in the contentDir argument, which selects
	 * nflcDmsNewWithContentDir. Both clear the receiver after the native instance exists, so
	 * callers must set it afterwards.
	 */
	public nflcDms(int port, String dmsDir, String dataDir, String xmlDir, String accessConfFile, String deviceFile){
		nflcDmsID = nflcDmsNew(this, port, dmsDir, dataDir, xmlDir, accessConfFile, deviceFile);
		clientListUpdatedEventReceiver = null;
	}
	
	public nflcDms(int port, String dmsDir, String contentDir, String dataDir, String xmlDir, String accessConfFile, String deviceFile){
		nflcDmsID = nflcDmsNewWithContentDir(this, port, dmsDir, contentDir, dataDir, xmlDir, accessConfFile, deviceFile);
		clientListUpdatedEventReceiver = null;
	}
	
	public class dmsError{
		public static final int  NFLC_DMS_SUCCESS = 0;
		public static final int  NFLC_DMS_OUT_OF_MEMORY = -65535;
		public static final int  NFLC_DMS_SOCKET_ERROR = -65531;
		public static final int  NFLC_DMS_INIT_FAILED = -65509;
		public static final int  NFLC_DMS_INVALID_DESC = -65521;
		public static final int  NFLC_DMS_INVALID_PARAM = -65522;
		public static final int  NFLC_DMS_INVALID_ACTION = -65518;
		public static final int  NFLC_DMS_GENERIC_ERROR = -3;
	 }
	
	/**
	 * Public and read on two threads: once when the callback fires, and again inside the posted
	 * task.
	 */
	public nflcDmsClientListUpdatedEventReceiver clientListUpdatedEventReceiver;
	
	/**
	 * Opens with no root object, through a separate native entry point from the overload below.
	 */
	public int open(){
		return nflcDmsOpenOnly(nflcDmsID);
	}
	
	/**
	 * Passes root_object to the native open; the overload above leaves it out.
	 */
	public int open(String root_object){
		return nflcDmsOpen(nflcDmsID, root_object);
	}

	public int close(){
		return nflcDmsClose(nflcDmsID);
	}
	
	/**
	 * Releases the native instance by handle. The handle field keeps its value afterwards.
	 */
	public void delete(){
		nflcDmsDel(nflcDmsID);		
	}
	
	public int changeFriendlyName(String name){
		return nflcDmsChangeFriendlyName(nflcDmsID, name);
	}
	
	/**
	 * Posts clientListUpdated to the receiver's UI handler. The method returns nothing, so when
	 * the receiver or handler is null the update is only logged and lost. The posted task reads
	 * the field again when it runs, and skips a receiver cleared in between.
	 */
	private void nflcDmsClientListUpdatedCallBack(){
		Log.d("[NFLC JAVA]", "nflcDmsClientListUpdatedCallBack");
		if(clientListUpdatedEventReceiver != null){
			Handler mHandler = clientListUpdatedEventReceiver.getUIHandler();
			if (mHandler != null) {		
				mHandler.post(new Runnable() {
					public void run() {
						nflcDmsClientListUpdatedEventReceiver receiver = clientListUpdatedEventReceiver;
						if (receiver != null) receiver.clientListUpdated();
					}
				});
			} else {
				Log.d("[NFLC JAVA]", "getUIHandler is null");
			}
		}else{
			Log.d("[NFLC JAVA]", "clientListUpdatedEventReceiver is null");
		}

	}	



	/**
	 * The flag goes to native code unchanged, and the result is the native status.
	 */
	public int enableAuthentication(boolean enableNewClient) {
		return nflcDmsEnableAuthentication(nflcDmsID, enableNewClient);
	}

	/**
	 * Returns the array that native code builds. Each element carries its own native handle.
	 */
	public nflcDmsAuthClient[] getAuthClientList() {
		return nflcDmsClientList(nflcDmsID);
	}

	/**
	 * Hands the whole array to native code in one call and returns its status.
	 */
	public int setAuthClientList(nflcDmsAuthClient[] authClientList) {
		return nflcDmsSetAuthenticationList(nflcDmsID, authClientList);
	}

	public int clearAuthClientList(){
		return nflcDmsClearAuthenticationList(nflcDmsID);
	}
	

	public int publishStorageAdd(String uri){
		return nflcDmsPublishStorageAdd(nflcDmsID, uri);
	}
	
	/**
	 * Same as the one-argument overload, but also passes a display name to a separate native call.
	 */
	public int publishStorageAdd(String uri, String name){
		return nflcDmsPublishStorageAddWithName(nflcDmsID, uri, name);
	}
	
	public int publishStorageDelete(String filePath){
		return nflcDmsPublishStorageDelete(nflcDmsID, filePath);
	}
	
	public int publishFolderAdd(String uri){
		return nflcDmsPublishFolderAdd(nflcDmsID, uri);
	}
	
	public int publishFolderDelete(String folderPath){
		return nflcDmsPublishFolderDelete(nflcDmsID, folderPath);
	}
	
	public int publishFileAdd(String uri){
		return nflcDmsPublishFileAdd(nflcDmsID, uri);
	}

	public int publishFileDelete(String filePath){
		return nflcDmsPublishFileDelete(nflcDmsID, filePath);
	}
	
	public int publishFileUpdate(String filePath){
		return nflcDmsPublishFileUpdate(nflcDmsID, filePath);
	}
	
	public int publishFolderUpdate(String folderPath){
		return nflcDmsPublishFolderUpdate(nflcDmsID, folderPath);
	}
	/**
	 * Both constructors' native calls return the handle stored in nflcDmsID.
	 */
	private static native int nflcDmsNew(nflcDms nflcDms, int port, String dmsDir, String dataDir, String xmlDir, String accessConfFile, String deviceFile);
	private static native int nflcDmsNewWithContentDir(nflcDms nflcDms, int port, String dmsDir, String contentDir, String dataDir, String xmlDir, String accessConfFile, String deviceFile);
	private static native int nflcDmsClose(int nflcDmsID);
	private static native void nflcDmsDel(int nflcDmsID);
	
	private static native int nflcDmsOpenOnly(int nflcDmsID);
	private static native int nflcDmsOpen(int nflcDmsID, String root_object);
	private static native int nflcDmsChangeFriendlyName(int nflcDmsID, String friendly_name);
	
	private static native int nflcDmsPublishStorageAdd(int nflcDmsID, String path);
	private static native int nflcDmsPublishStorageAddWithName(int nflcDmsID, String path, String name);
	private static native int nflcDmsPublishStorageDelete(int nflcDmsID, String filePath);
	private static native int nflcDmsPublishFolderAdd(int nflcDmsID, String path);
	private static native int nflcDmsPublishFolderDelete(int nflcDmsID, String folderPath);
	private static native int nflcDmsPublishFileAdd(int nflcDmsID, String path);
	private static native int nflcDmsPublishFileDelete(int nflcDmsID, String filePath);
	private static native int nflcDmsPublishFileUpdate(int nflcDmsID, String filePath);
	private static native int nflcDmsPublishFolderUpdate(int nflcDmsID, String folderPath);


	private static native int nflcDmsEnableAuthentication(int nflcDmsID, boolean enableNewClient);
	private static native nflcDmsAuthClient[] nflcDmsClientList(int nflcDmsID);
	private static native int nflcDmsSetAuthenticationList(int nflcDmsID, nflcDmsAuthClient[] iAuthClientList);
	private static native int nflcDmsClearAuthenticationList(int nflcDmsID);

}
