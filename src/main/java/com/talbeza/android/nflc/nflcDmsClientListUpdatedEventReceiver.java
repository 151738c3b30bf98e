package com.talbeza.android.nflc;

/**
 * Assigned to nflcDms.clientListUpdatedEventReceiver. clientListUpdated runs through the
 * receiver's UI handler when the server's client list changes.
 */
public interface nflcDmsClientListUpdatedEventReceiver extends nflcAbsEventReceiver {
    void clientListUpdated();
}
