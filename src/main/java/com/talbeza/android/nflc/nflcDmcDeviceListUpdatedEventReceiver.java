package com.talbeza.android.nflc;

/**
 * Assigned to nflcDmc.deviceListUpdatedEventReceiver. deviceListUpdated runs through the
 * receiver's UI handler when the device list changes.
 */
public interface nflcDmcDeviceListUpdatedEventReceiver extends nflcAbsEventReceiver {
    void deviceListUpdated();
}
