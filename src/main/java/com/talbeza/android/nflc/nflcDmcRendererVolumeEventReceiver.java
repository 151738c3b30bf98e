package com.talbeza.android.nflc;

/**
 * Assigned to nflcDevice.volumeEventReceiver. The results of a renderer's volume, mute and dB
 * volume requests run through the receiver's UI handler; errors carry the code and message as
 * reported.
 */
public interface nflcDmcRendererVolumeEventReceiver extends nflcAbsEventReceiver {
    void rendererGetVolumeEvent(int volume);

    void rendererGetVolumeError(int errorNumber, String errorMessage);

    void rendererSetVolumeEvent();

    void rendererSetVolumeError(int errorNumber, String errorMessage);

    void rendererGetMuteStateEvent(boolean mute);

    void rendererGetMuteStateError(int errorNumber, String errorMessage);

    void rendererSetMuteStateEvent();

    void rendererSetMuteStateError(int errorNumber, String errorMessage);

    void rendererGetDBVolumeEvent(int normalizedVolumeDB);

    void rendererGetDBVolumeError(int errorNumber, String errorMessage);

    void rendererSetDBVolumeEvent();

    void rendererSetDBVolumeError(int errorNumber, String errorMessage);

    void rendererGetDBVolumeRangeEvent(int normalizedMinVolumeDB, int normalizedMaxVolumeDB);

    void rendererGetDBVolumeRangeError(int errorNumber, String errorMessage);
}
