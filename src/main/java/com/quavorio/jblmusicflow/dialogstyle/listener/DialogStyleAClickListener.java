/*
 * Callback for a dialog with one OK action, handed a content string.
 */
package com.quavorio.jblmusicflow.dialogstyle.listener;

public interface DialogStyleAClickListener {
	public void onOKClick(String content);
}
