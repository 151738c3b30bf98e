/*
 * Downloads the file at the static URL_BIN to the external storage root on a background thread,
 * reporting to a DownloadListener, and copies local files to that same root. startDownload asks
 * for the content length over one connection, then streams the body over a second, reporting
 * progress per chunk and completion at the end. URL_BIN must be set first; FILE_BIN is static
 * state that both the download and copyFileToRootPath overwrite, so it names the file written
 * last.
 */
package com.quavorio.jblmusicflow.device.net.http;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {
	
	private DownloadListener mListener;
	
	public static String URL_BIN = "";

	public static final String SD_ROOT_PATH = Environment.getExternalStorageDirectory() + "/";
	
	public static String FILE_BIN = "JBL_Pulse.bin";

	public DownloadUtil( DownloadListener listener){
		mListener = listener;
	}
	
	public void startDownload(){
		// Listener callbacks run on this worker thread, not the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int filesize = getStreamLengthByURL();
				// Zero means an empty URL_BIN, a failed length request or an empty body.
				if(filesize == 0){
					onDownloadError();
					return;
				}
				try{
					InputStream in = getInputStreamByURL(URL_BIN);
					if (in != null) {
						try {
							File file = createBinFile();
							FileOutputStream outputStream = getOutput(file);
							try {
								int totalsize = 0;
								// Chunks are at most 5120 bytes, with one progress call each.
								byte[] buffer = new byte[1024 * 5];
								int j;
								Log.e("eric", "filesize j---------->" + filesize);
								while ((j = in.read(buffer)) != -1) {
									Log.e("eric", "totalsize j---------->" + j);
									outputStream.write(buffer, 0, j);
									outputStream.flush();
										totalsize += j;
										Log.e("eric", "totalsize---------->" + totalsize);
										// Expected length first, bytes written so far second:
										// 12000 then 5120 after a full first chunk.
										downloadProgress(filesize, totalsize);
								}
							} finally {
								outputStream.close();
							}
						} finally {
							in.close();
						}
					} else {
						onDownloadError();
						return;
					}
				}catch(Exception e){
					onDownloadError();
					return;
				}
				onDownloadCompleted();
			}
		}).start();
	}
	
	private void downloadProgress(int filesize, int totalsize) {
		mListener.onDownloadProgress(filesize, totalsize);
	}
	
	private void onDownloadCompleted() {
		mListener.onDownloadCompleted();
	}
	
	private void onDownloadError() {
		// Every failure reports progress 0 and an empty message.
		mListener.onDownloadError(0, "");
	}
	
	private static File createBinFile() throws IOException {
		// Sets FILE_BIN to the URL's last path segment, so "a/b/update.bin" gives "update.bin"; an
		// empty URL_BIN keeps the old name.
		getFileName();
		File file = new File(SD_ROOT_PATH, FILE_BIN);
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		Log.e("", "创建更新的固件文件");
		return file;
	}

	private static String getFileName() {
		if("".equals(URL_BIN)){
			return "";
		}
		FILE_BIN = URL_BIN.substring(URL_BIN.lastIndexOf("/") + 1);
		return FILE_BIN;
	}

	private static FileOutputStream getOutput(File file) throws IOException {
		Log.e("", "创建文件输出流");
		FileOutputStream outputStream = new FileOutputStream(file);
		return outputStream;
	}

	private static InputStream getInputStreamByURL(String strURL)
			throws MalformedURLException, IOException {
		URL url = new URL(strURL);
		URLConnection urlconn = url.openConnection();
		urlconn.setConnectTimeout(15000);
		urlconn.setReadTimeout(15000);
		return urlconn.getInputStream();
	}

	private static int getStreamLengthByURL() {

		if("".equals(URL_BIN)){
			return 0;
		}
		try {
			URL url = new URL(URL_BIN);
			URLConnection urlconn = url.openConnection();
			urlconn.setConnectTimeout(15000);
			// Only the header length is used here; the body comes from a second connection.
			return urlconn.getContentLength();
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		return 0;
	}
	
	public static boolean copyFileToRootPath(String fromFile) {
		boolean result = false;
		// File Or Directory
		File file = new File(fromFile);
		if (file.exists()) {
			// 文件名开始的结束的位置
			int filestart = fromFile.lastIndexOf("/");
			String filename = fromFile.substring(filestart + 1,	fromFile.length());
			// FILE_BIN changes even if the copy later fails.
			FILE_BIN = filename;
			// 输出文件
			File destFile = new File(SD_ROOT_PATH, FILE_BIN);
			try {
				// Copying a file onto itself would truncate it, so this returns success without
				// copying.
				if (file.getCanonicalFile().equals(destFile.getCanonicalFile())) {
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			InputStream in = null;
			OutputStream os = null;
			try {
				in = new FileInputStream(file); // 读入原文件
				os = new FileOutputStream(destFile);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = in.read(buffer)) != -1) {
					os.write(buffer, 0, length);
				}
				// Reached only after the full copy; any exception leaves the result false.
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				try {
					in.close();
					os.close();
				} catch (Exception e) {
					 e.printStackTrace();
				}
			}
		}
		return result;
	}
}
