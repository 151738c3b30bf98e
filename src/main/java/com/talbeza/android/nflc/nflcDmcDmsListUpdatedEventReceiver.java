package com.talbeza.android.nflc;

/**
 * Assigned to nflcDmc.dmsListUpdatedEventReceiver. dmsListUpdated runs through the receiver's UI
 * handler when the media server list changes.
 */
public interface nflcDmcDmsListUpdatedEventReceiver extends nflcAbsEventReceiver {
    void dmsListUpdated();
}
