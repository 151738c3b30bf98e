/*
 * Callbacks a download uses to report errors, completion and byte progress.
 */
package com.quavorio.jblmusicflow.device.net.http;

public interface DownloadListener {
	
	public void onDownloadError(int progresss,String message);
	
	public void onDownloadCompleted();
	
	public void onDownloadProgress( int filesize,int totalsize);
}
