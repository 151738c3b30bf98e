/*
 * Static helpers that wrap a BluetoothDevice in Reflect and call its bonding, PIN and UUID methods
 * by name.
 */
package com.quavorio.jblmusicflow.device.bt.reflect;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

/**
 * 类名：BluetoothDeviceUtil(蓝牙设备管理)
 * <br>功能：实现android.bluetooth.BluetoothDevice的反射方法
 */
public class BluetoothDeviceUtil {
	
	/**
	 * 方法的主要功能（简要说明）：蓝牙设备之间配对
	 */
	public static boolean createBond(BluetoothDevice btDevice) throws Exception {
		Reflect reflect = new Reflect(btDevice, true);
		// invokeStubMethod returns null on failure, so the Boolean unboxing throws
		// NullPointerException to the caller instead of returning false.
		return (Boolean) reflect.invokeStubMethod("createBond");
	}
	
	/**
	 * 方法的主要功能（简要说明）：蓝牙设备之间配对：配对前后设置密码
	 */
	public static boolean createBond(BluetoothDevice btDevice, String pin) throws Exception {
		setPin(btDevice, pin);
		Reflect reflect = new Reflect(btDevice, true);
		Boolean rt = (Boolean) reflect.invokeStubMethod("createBond");
		// The PIN is set both before and after the bond request. The second setPin result is
		// ignored, and the createBond result is returned.
		setPin(btDevice, pin);
		return rt;
	}
	
	/**
	 * 方法的主要功能（简要说明）：设置pin
	 */
	public static boolean setPin(BluetoothDevice btDevice, String pin) throws Exception {
		Reflect reflect = new Reflect(btDevice, true);
		// pin.getBytes() uses the platform default charset, and the byte[] argument type is what
		// selects setPin(byte[]).
		return (Boolean)reflect.invokeStubMethod("setPin", pin.getBytes());
	}

	/**
	 * 方法的主要功能（简要说明）：配对取消操作
	 */
	public static boolean removeBond(BluetoothDevice btDevice) throws Exception {
		Reflect reflect = new Reflect(btDevice, true);
		return (Boolean) reflect.invokeStubMethod("removeBond");
	}
	
	/**
	 * 方法的主要功能（简要说明）：get bt_device's uuid
	 */
	public static ParcelUuid[] getUuids(BluetoothDevice btDevice) throws Exception {
		Reflect reflect = new Reflect(btDevice, true);
		return (ParcelUuid[]) reflect.invokeStubMethod("getUuids");
	}
}
