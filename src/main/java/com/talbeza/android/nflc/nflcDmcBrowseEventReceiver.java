package com.talbeza.android.nflc;

/**
 * Assigned to nflcObject.browseEventReceiver. Browse results, the child count and browse errors
 * run through the receiver's UI handler.
 */
public interface nflcDmcBrowseEventReceiver extends nflcAbsEventReceiver {
    void browseEnd(nflcObject[] objects, int matched, int returned);

    void browseError();

    void childCountEnd(int childCount);
}
