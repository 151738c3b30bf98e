/*
 * Abstract Pulse activity base that only adds a constant false connection flag and a device-name
 * string.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

public abstract class PulseBaseActivity extends SendCommandUtilFragmentActivity {

	public static final boolean isConnected = false;
	public static final String PULSE_DEVICE_NAME = "jbl pulse";
}
