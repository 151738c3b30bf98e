package com.talbeza.android.nflc;

/**
 * Assigned to nflcObject.createDeleteEventReciever. Results of creating or deleting an object on
 * a server run through the receiver's UI handler.
 */
public interface nflcUPCreateDeleteEventReceiver extends nflcAbsEventReceiver {
    void createEvent(nflcObject object);

    void createErrorEvent(nflcObject object, int errorCode);

    void deleteEvent(nflcObject object);

    void deleteErrorEvent(nflcObject object, int errorCode);
}
