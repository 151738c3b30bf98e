/*
 * Callback for a single done action, handed title and content strings.
 */
package com.quavorio.jblmusicflow.dialogstyle.listener;

public interface DialogStyleOfHarmanVolumeClickListener {
	public void onDoneClick(String title,String content);
}
