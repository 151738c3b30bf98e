/*
 * Callbacks that report a volume value and a bass value as ints, plus two argument-free events: an
 * EQ click and onMoreAngle.
 */
package com.quavorio.jblmusicflow.pad.device.soundtube.listener;

public interface SoundtubePadCenterRingListener {
	public void getVolumeValue(int volumeValue);
	public void getBassValue(int bassValue);
	public void onSoundtubeEQClick();
	public void onMoreAngle();
}
