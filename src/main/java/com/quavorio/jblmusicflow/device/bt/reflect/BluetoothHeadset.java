/*
 * Wraps android.bluetooth.BluetoothHeadset through Reflect: init builds one instance, and the
 * connect, disconnect, state and device queries pick an older or newer method name from
 * two-element tables indexed by DeviceConfig.PHONE_API_VISION, which must be 0 or 1. close invokes
 * the instance's own close method. Errors are printed and become false or null.
 */
package com.quavorio.jblmusicflow.device.bt.reflect;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.quavorio.jblmusicflow.device.bt.util.DeviceConfig;

/**
 * 类名：BluetoothHeadset
 * 功能：实现BluetoothHeadset的反射方法
 */
public class BluetoothHeadset {

	private static String[] DISCONNECT = {"disconnectHeadset","disconnect"};
	private static String[] CONNECT = {"connectHeadset","connect"};
	private static String[] IS_CONNECTED = {"isConnected","getConnectionState"};
	private static String[] GET_DEVICE = {"getCurrentHeadset","getConnectedDevices"};
	
	private Reflect mReflect = null;
	
	public BluetoothHeadset(Context context){
		init(context);
	}
	
	/**
	 * 方法的主要功能（简要说明）：初始化反射对象
	 */
	private void init(Context mContext){
		// The constructor is always (Context, listener type) with a null listener. Mode 1 takes
		// the listener type from BluetoothProfile, and any other mode takes it from
		// BluetoothHeadset.
		DeviceConfig.getPhoneApiVision();
		Class<?> innerClass_one = null;
		if(DeviceConfig.PHONE_API_VISION == 1){
			try {
				innerClass_one = Reflect.getInnerClass("android.bluetooth.BluetoothProfile$ServiceListener");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				innerClass_one = Reflect.getInnerClass("android.bluetooth.BluetoothHeadset$ServiceListener");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Class<?>[] clt = new Class[]{Context.class,innerClass_one};
		Object[] objects = new Object[]{mContext,null};
		
		mReflect = new Reflect("android.bluetooth.BluetoothHeadset", clt ,objects);
	}
	
	/**
	 * 方法的主要功能（简要说明）：headset close
	 */
	public void close() {
		try {
			mReflect.invokeStubMethod("close");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法的主要功能（简要说明）：headset disconnect
	 */
	public boolean disconnectHeadset(BluetoothDevice device) {
		boolean rt = false;
		try {
			// A null result from invokeStubMethod fails the unboxing after the Boolean cast, and
			// the catch turns that into false.
			rt = (Boolean) mReflect.invokeStubMethod(DISCONNECT[DeviceConfig.PHONE_API_VISION],device);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}
	
	/**
	 * 方法的主要功能（简要说明）：headset connect
	 */
	public boolean connectHeadset(BluetoothDevice device) {
		boolean rt = false;
		try {
			rt = (Boolean) mReflect.invokeStubMethod(CONNECT[DeviceConfig.PHONE_API_VISION],device);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}
	
	/**
	 * 方法的主要功能（简要说明）：headset isConnected
	 */
	public boolean isConnected(BluetoothDevice bt_device) {
		Object obj = null;
		boolean rt = false;
		try {
			obj = mReflect.invokeStubMethod(IS_CONNECTED[DeviceConfig.PHONE_API_VISION],bt_device);
			// A Boolean comes from the older isConnected and an int state from getConnectionState.
			// Only state 2 counts as connected, and a null result ends as false through the caught
			// unboxing error.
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
	
	/**
	 * 方法的主要功能（简要说明）：getCurrentHeadset
	 */
	@SuppressWarnings("unchecked")
	public <T> T getCurrentHeadset() {
		Object obj = null;
		try {
			// The result type differs by mode, so T must match the method chosen. Because the cast
			// is unchecked, a mismatch fails only where the caller uses the value.
			obj = mReflect.invokeStubMethod(GET_DEVICE[DeviceConfig.PHONE_API_VISION]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) obj;
	}
	
}
