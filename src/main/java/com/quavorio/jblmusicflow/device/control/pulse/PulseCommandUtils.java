/*
 * Static wrappers that forward Pulse speaker commands to a BluetoothUtilHelper, each one gated by
 * isSendCommand: nothing is sent when the helper is null or PulseConfig.IS_SEND_COMMAND is false.
 * Query commands first block the calling thread for 100 ms. Set commands and the firmware-upgrade
 * start call the no-argument sleep, which returns at once. The heartbeat is sent with no pause.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseConfig;

public class PulseCommandUtils {

	public static void sendBtHeartBeat(BluetoothUtilHelper bluetoothHelper) {
		if (isSendCommand(bluetoothHelper)) {
			bluetoothHelper.sendBtHeartBeat();
		}
	}

	public static void queryDeviceVersion(BluetoothUtilHelper bluetoothHelper) {
		if (isSendCommand(bluetoothHelper)) {
			// Thread.sleep runs on whatever thread calls this, so a call from the UI thread
			// freezes the UI for 100 ms per query.
			sleep(100);
			bluetoothHelper.queryDeviceVersion();
		}
	}

	public static void queryLEDOrder(BluetoothUtilHelper bluetoothHelper) {
		if (isSendCommand(bluetoothHelper)) {
			sleep(100);
			bluetoothHelper.queryLEDOrder();
		}
	}

	public static void queryLEDIndexType(BluetoothUtilHelper bluetoothHelper,
			int index, int type) {
		if (isSendCommand(bluetoothHelper)) {
			sleep(100);
			bluetoothHelper.queryLEDIndexType(index, type);
		}
	}

	public static void queryLEDCurrentIndex(BluetoothUtilHelper bluetoothHelper) {
		if (isSendCommand(bluetoothHelper)) {
			sleep(100);
			bluetoothHelper.queryLEDCurrentIndex();
		}
	}

	public static void setLEDCurrentIndex(BluetoothUtilHelper bluetoothHelper,
			int value) {
		if (isSendCommand(bluetoothHelper)) {
			// This sleep overload has an empty body, so the command goes out immediately.
			sleep();
			bluetoothHelper.setLEDCurrentIndex(value);
		}
	}

	public static void setLEDIndexOrder(BluetoothUtilHelper bluetoothHelper,
			int[] index) {
		if (isSendCommand(bluetoothHelper)) {
			sleep();
			bluetoothHelper.setLEDIndexOrder(index);
		}
	}

	public static void setLEDIndexTypeData(BluetoothUtilHelper bluetoothHelper,
			int index, int type, int datalen, byte[] data) {
		if (isSendCommand(bluetoothHelper)) {
			sleep();
			bluetoothHelper.setLEDIndexTypeData(index, type, datalen, data);
		}
	}

	public static void setLEDClose(BluetoothUtilHelper bluetoothHelper) {
		if (isSendCommand(bluetoothHelper)) {
			sleep();
			bluetoothHelper.setLEDClose();
		}
	}

	public static void startFirmwareUpgrade(BluetoothUtilHelper bluetoothHelper) {
		if (isSendCommand(bluetoothHelper)) {
			sleep();
			bluetoothHelper.startFirmwareUpgrade();
		}
	}

	/**
	 * A null helper or a disabled PulseConfig.IS_SEND_COMMAND turns every public method here into
	 * a silent no-op; callers get no signal that nothing was sent.
	 */
	private static boolean isSendCommand(BluetoothUtilHelper bluetoothHelper) {
		if (bluetoothHelper == null) {
			return false;
		}
		if (!PulseConfig.IS_SEND_COMMAND) {
			return false;
		}
		return true;
	}

	private static void sleep() {
	}

	/**
	 * An interrupt is caught and only printed, which clears the thread's interrupt flag, and the
	 * caller goes on to send its command anyway.
	 */
	private static void sleep(int timeout) {
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
