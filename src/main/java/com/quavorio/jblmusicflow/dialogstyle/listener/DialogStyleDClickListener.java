/*
 * Callback pair for cancel and OK actions, each handed title and content.
 */
package com.quavorio.jblmusicflow.dialogstyle.listener;

public interface DialogStyleDClickListener {
	public void onCancelClick(String title,String content);
	public void onOKClick(String title,String content);
}
