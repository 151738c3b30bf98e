package com.talbeza.android.nflc;

/**
 * Assigned to nflcObject.playEventReceiver. Each play callback runs through the receiver's UI
 * handler; event codes are in nflcObject.playEvent and states in nflcObject.playState.
 */
public interface nflcDmcPlayEventReceiver extends nflcAbsEventReceiver {
    void playOpenEvent(int event);

    void playPlayEvent(int event);

    void playStopEvent(int event);

    void playPauseEvent(int event);

    void playJumpEvent(int event);

    void playFastForwardEvent(int event);

    void playRewindEvent(int event);

    void playGetPositionEvent(int event, int position);

    void playUpdatedEvent(int event, int currentPos);

    void playStateChangedEvent(int event, int state);

    void playClosedEvent();

    void playErrorEvent(int event);
}
