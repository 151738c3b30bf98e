/*
 * Wraps android.bluetooth.BluetoothA2dp through Reflect: init creates one instance reflectively,
 * and each public method calls a method on it by name. Each name table pairs an older and a newer
 * method name and is indexed by DeviceConfig.PHONE_API_VISION, so that value must be 0 or 1.
 * Failures are printed and become false or null.
 */
package com.quavorio.jblmusicflow.device.bt.reflect;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.quavorio.jblmusicflow.device.bt.util.DeviceConfig;

/**
 * 类名：BluetoothA2dp
 * 功能：实现BluetoothA2dp的反射方法
 */
public class BluetoothA2dp {
	
	private static String[] DISCONNECT = {"disconnectSink","disconnect"};
	private static String[] GET_DEVICES = {"getConnectedSinks","getConnectedDevices"};
	private static String[] CONNECT = {"connectSink","connect"};
	private static String[] IS_CONNECTED = {"isSinkConnected","getConnectionState"};
	
	private Reflect mReflect = null;
	
	public BluetoothA2dp(Context context){
		init(context);
	}
	
	private void init(Context mContext){
		// Runs before PHONE_API_VISION is read. Mode 1 picks the (Context, ServiceListener)
		// constructor with a null listener, and any other mode picks the (Context) one.
		DeviceConfig.getPhoneApiVision();
		Class<?>[] clt = null;
		Object[] objects = null;
		if(DeviceConfig.PHONE_API_VISION == 1){
			Class<?> innerClass_one = null;
			try {
				innerClass_one = Reflect.getInnerClass("android.bluetooth.BluetoothProfile$ServiceListener");
			} catch (Exception e) {
				e.printStackTrace();
			}
			clt = new Class[]{Context.class,innerClass_one};
			objects = new Object[]{mContext,null};
		}else{
			clt = new Class[]{Context.class};
			objects = new Object[]{mContext};
		}
		
		mReflect = new Reflect("android.bluetooth.BluetoothA2dp", clt ,objects);
	}
	
	/**
	 * 方法的主要功能（简要说明）：a2dp disconnectSink(BluetoothDevice)
	 */
	public boolean disconnectSink(BluetoothDevice device) {
		boolean rt = false;
		try {
			// invokeStubMethod returns null on any failure. Unboxing that null throws
			// NullPointerException, which the catch turns into false.
			rt = mReflect.invokeStubMethod(DISCONNECT[DeviceConfig.PHONE_API_VISION],device);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}
	
	/**
	 * 方法的主要功能（简要说明）：a2dp connectSink
	 */
	public boolean connectSink(BluetoothDevice device) {
		boolean rt = false;
		try {
			rt = mReflect.invokeStubMethod(CONNECT[DeviceConfig.PHONE_API_VISION],device);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}
	
	/**
	 * 方法的主要功能（简要说明）：a2dp getConnectedSinks
	 */
	@SuppressWarnings("unchecked")
	public <T> T getConnectedSinks() {
		Object rt = null;
		try {
			rt = mReflect.invokeStubMethod(GET_DEVICES[DeviceConfig.PHONE_API_VISION]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cast is unchecked, so a wrong T fails only where the caller uses the value.
		return (T) rt;
	}
	
	/**
	 * 方法的主要功能（简要说明）：a2dp isSinkConnected
	 */
	public boolean isSinkConnected(BluetoothDevice bt_device) {
		Object obj = null;
		boolean rt = false;
		try {
			obj = mReflect.invokeStubMethod(IS_CONNECTED[DeviceConfig.PHONE_API_VISION],bt_device);
			// The older method answers with a Boolean and the newer with an int state. Only state
			// 2 counts as connected, and a null result fails the Integer unboxing and ends as
			// false.
			if(obj instanceof Boolean){
				rt = obj.equals(true);
				
			}else{
				int state = (Integer) obj;
				if ( state == 2) {
					rt = true;
				} else {
					rt = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}

}
