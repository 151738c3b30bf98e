/*
 * Turns the SDK level into the shared flag PHONE_API_VISION (1 for API 14 and up, 0 below), which
 * EvtBluetoothHelper reads to pick Set or List results.
 */
package com.quavorio.jblmusicflow.device.bt.util;

import android.os.Build;

public class DeviceConfig {
    public static int PHONE_API_VISION = 0;

    public static int getPhoneApiVision() {
        int apiVision = Build.VERSION.SDK_INT;
        try {
            if (apiVision >= 14) {
                PHONE_API_VISION = 1;
            } else {
                PHONE_API_VISION = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PHONE_API_VISION;
    }

}
