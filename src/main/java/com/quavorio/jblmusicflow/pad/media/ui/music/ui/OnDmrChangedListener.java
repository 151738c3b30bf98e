/*
 * Callback with no arguments, for code to be told that the Dmr choice changed.
 */
package com.quavorio.jblmusicflow.pad.media.ui.music.ui;

public interface OnDmrChangedListener {

	public void OnDmrChange();
}
