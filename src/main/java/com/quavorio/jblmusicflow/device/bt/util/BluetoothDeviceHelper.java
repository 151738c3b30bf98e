/*
 * Keeps a process-wide cache of Bluetooth devices, deduplicated by address, in two parallel lists
 * whose indexes always match. BTManager and BTSearchService fill it and look devices up by
 * address; it also holds the PIN used for pairing.
 */
package com.quavorio.jblmusicflow.device.bt.util;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceHelper { 
	private static ArrayList<BluetoothDevice> bluetoothDevs = new ArrayList<BluetoothDevice>();
    private static ArrayList<String> listBluetoothAddress = new ArrayList<String>();	
    
	public static String BT_PIN = "1234";
    
    public static void addNewDevice(BluetoothDevice device) {
		// Null devices and addresses already present are ignored, so both lists grow together and
		// stay aligned.
		if (null != device && !listBluetoothAddress.contains(device.getAddress())) {
			listBluetoothAddress.add(device.getAddress());
			bluetoothDevs.add(device); 
		}
	}

	public static BluetoothDevice getDeviceByAddress(String address) {
		int index = listBluetoothAddress.indexOf(address); 
		if (index != -1) {
			return bluetoothDevs.get(index);
		}
		return null;
	}

	public static ArrayList<BluetoothDevice> getAllDevice() {
		// Returns the live list, not a copy, so callers see later additions.
		return bluetoothDevs;
	} 
	
	public static List<String> getListAddress() {
		return listBluetoothAddress;
	}
	
	/**
	 * Get the number of device
	 */
	public static int getNumOfDevices() {
		return bluetoothDevs.size();
	}
}
