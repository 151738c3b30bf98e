package com.talbeza.android.nflc;

/**
 * Assigned to nflcDmc.dmrListUpdatedEventReceiver. dmrListUpdated runs through the receiver's UI
 * handler when the renderer list changes.
 */
public interface nflcDmcDmrListUpdatedEventReceiver extends nflcAbsEventReceiver {
    void dmrListUpdated();
}
