/*
 * Callbacks a ring control reports to its host: a new bass value, a new volume value, an EQ tap
 * and an angle request.
 */
package com.quavorio.jblmusicflow.device.control.soundtube.listener;

public interface SoundtubeCenterRingListener {
    void getBassValue(int bassValue);
    void getVolumeValue(int volumeValue);
    void onSoundtubeEQClick();
    void onMoreAngle();
}
