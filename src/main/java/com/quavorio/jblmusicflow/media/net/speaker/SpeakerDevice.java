/*
 * Subclasses BluetoothClass.Device without adding fields, methods or overrides.
 */
package com.quavorio.jblmusicflow.media.net.speaker;

import android.bluetooth.BluetoothClass;

public class SpeakerDevice extends BluetoothClass.Device{
}
