package com.talbeza.android.nflc;

/**
 * Assigned to nflcDmc.dmprListUpdatedEventReceiver. dmprListUpdated runs through the receiver's UI
 * handler when the media player list changes.
 */
public interface nflcDmcDmprListUpdatedEventReceiver extends nflcAbsEventReceiver {
    void dmprListUpdated();
}
