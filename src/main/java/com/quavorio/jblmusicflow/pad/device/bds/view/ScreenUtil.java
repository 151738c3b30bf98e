package com.quavorio.jblmusicflow.pad.device.bds.view;

/**
 * Reads the display size in pixels, as the phone screens' ScreenUtil does.
 */
public class ScreenUtil extends com.quavorio.jblmusicflow.device.control.bds.ui.ScreenUtil {
}
