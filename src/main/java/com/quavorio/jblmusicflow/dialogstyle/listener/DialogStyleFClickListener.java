/*
 * Callback pair for cancel and OK actions, each handed title and content strings.
 */
package com.quavorio.jblmusicflow.dialogstyle.listener;

public interface DialogStyleFClickListener {
	public void onCancelClick(String title,String content);
	public void onOKClick(String title,String content);
}
