/*
 * Callbacks for volume bar drags and mute-image taps, each keyed by view id.
 */
package com.quavorio.jblmusicflow.device.control.view.listener;

public interface VolumeSeekbarChangListener {
	public void onProgressChang(int viewId, int val);

	public void onVolumeClick(int viewId);
}
