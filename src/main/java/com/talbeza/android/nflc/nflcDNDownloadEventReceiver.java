package com.talbeza.android.nflc;

/**
 * Assigned to nflcObject.downloadEventReceiver. Download progress and results run through the
 * receiver's UI handler.
 */
public interface nflcDNDownloadEventReceiver extends nflcAbsEventReceiver {
    void downloadStartEvent();

    void downloadCanceledEvent();

    void downLoadPauseEvent();

    void downLoadResumeEvent();

    void downloadDoneEvent();

    void downloadErrorEvent();

    void downloadProgressEvent(int progress);
}
