/*
 * Callback pair for cancel and OK actions, each handed a content string.
 */
package com.quavorio.jblmusicflow.dialogstyle.listener;

public interface DialogStyleBClickListener {
	public void onCancelClick(String content);
	public void onOKClick(String content);
}
