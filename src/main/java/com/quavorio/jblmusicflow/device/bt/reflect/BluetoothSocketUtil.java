/*
 * Holds one app-wide SPP link in static fields. connectSocket opens an RFCOMM socket to a device
 * and keeps its streams, sendEQData and receiveEQData use those streams, and close releases them.
 * All methods share the same fields, so connectSocket must succeed before data moves. While the
 * streams are null, sending is skipped and receiving returns null.
 */
package com.quavorio.jblmusicflow.device.bt.reflect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * 类名：BluetoothSocketUtil
 * 功能：1. 建立蓝牙socket连接   2.数据传输通道，发送与接收
 * 与EQ音箱等蓝牙连接使用 SPP，因此这里和socket配合操作
 */
public class BluetoothSocketUtil {
	
	//SPP串口服务的UUID
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static BluetoothDevice mBluetoothDevice = null;
	public static BluetoothSocket mBluetoothSocket = null;
	public static OutputStream mOutputStream = null;
	public static InputStream mInputStream = null;
		
	/**
	 * 方法的主要功能（简要说明）：建立蓝牙socket连接
	 */
	public static boolean connectSocket(BluetoothDevice bl) {
		boolean rt = false;
		if(bl != null){
			mBluetoothDevice = bl;
			
			try {
				// If creation fails, both device and socket are cleared, so the connect step below
				// is skipped and false is returned.
				mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
			} catch (Exception e) {
				mBluetoothDevice = null;
				mBluetoothSocket = null;
				e.printStackTrace();
			}
			if(mBluetoothSocket != null){
				try {
					// Discovery is cancelled before connect(), which blocks until the link is up
					// or fails.
					BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
					mBluetoothSocket.connect();
					Log.e("", "---------------1");
					mInputStream = mBluetoothSocket.getInputStream();		//输入流，用来接收传来的数据
					mOutputStream = mBluetoothSocket.getOutputStream();		//输出流，用来发送数据
					rt = true;
				} catch (Exception e) {
					// On a failed connect the socket field stays set, so close() still closes it.
					rt = false;
					e.printStackTrace();
				}
			}
		}
		return rt;
	}
	
	/**
	 * 方法的主要功能（简要说明）：断开蓝牙连接
	 */
	public static void close() {
		// The streams close before the socket. If any close throws, the remaining ones are left
		// open and their fields keep their values.
		try {
			mBluetoothDevice = null;
			if(mInputStream != null){
				mInputStream.close();
				mInputStream = null;
			}
			if(mOutputStream != null){
				mOutputStream.close();
				mOutputStream = null;
			}
			if(mBluetoothSocket != null){
				mBluetoothSocket.close();
				mBluetoothSocket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 方法的主要功能（简要说明）：EQ发送数据
	 */
	public static void sendEQData(byte[] ba) {
		if(mOutputStream != null){
			try {
				mOutputStream.write(ba);
				// Flushing pushes the bytes out immediately. A write error is only printed, so the
				// caller gets no signal.
				mOutputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 方法的主要功能（简要说明）：EQ接收数据
	 */
	public static byte[] receiveEQData() {
		byte[] receiveMsg = null;
		if(mInputStream != null){
			try {
				Log.e("tester", "........ receiveEQData");
				// One read of up to 1024 bytes; the result holds exactly the bytes read. Returns
				// null when not connected, at the end of the stream or when the read fails.
				byte[] buffer = new byte[1024];
				// read blocks the calling thread until data arrives, the stream ends or the read
				// fails.
				int count = mInputStream.read(buffer);
				receiveMsg = count < 0 ? null : Arrays.copyOf(buffer, count);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return receiveMsg;
	}
}
