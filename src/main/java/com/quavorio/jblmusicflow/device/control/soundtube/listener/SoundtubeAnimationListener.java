/*
 * Declares one callback that passes a double value to an implementer so it can refresh its
 * display.
 */
package com.quavorio.jblmusicflow.device.control.soundtube.listener;

public interface SoundtubeAnimationListener {
    void refreshUI(double value);
}
