package com.talbeza.android.nflc;

/**
 * Assigned to nflcObject.uploadEventReceiver. Upload progress and results run through the
 * receiver's UI handler.
 */
public interface nflcUPUploadEventReceiver extends nflcAbsEventReceiver {
    void uploadStartEvent();

    void uploadErrorEvent(int errorCode);

    void uploadDoneEvent();

    void uploadCanceledEvent();

    void uploadProgressEvent(int progress);
}
