/*
 * Callback contract for the tablet play-control and remote-control buttons; HomePadMainActivity
 * implements it, turning some taps into device commands sent over Wi-Fi and others into log lines
 * only.
 */
package com.quavorio.jblmusicflow.pad.device.bds.listener;

public interface PlayControlClickListener {
    void onPlaybackShuffleEnableClick();

    void onPlaybackRepeatAllEnableClick();

    void onControlPlayShuffleClick();

    void onControlPlayRepeatClick();

    void onControlNameShareClick();

    void onControlBigShareClick();

    void onControlBigImgClick();

    void onControlBackClick();

    void onBdsRcPlaybackPreviousClick();

    void onBdsRcPlaybackPlayClick();

    void onBdsRcPlaybackNextClick();

    void onBdsRcPlaybackForwardClick();

    void onBdsRcPlaybackBackwardClick();

}
