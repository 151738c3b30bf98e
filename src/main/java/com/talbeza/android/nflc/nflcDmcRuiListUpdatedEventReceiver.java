/*
 * Callback that nflcDmc posts to the receiver's Handler when the rui list changes.
 */
package com.talbeza.android.nflc;

public interface nflcDmcRuiListUpdatedEventReceiver extends nflcAbsEventReceiver {
    void ruiListUpdated();
}
