/*
 * Callback for cancel, OK and done actions, each handed title and content strings.
 */
package com.quavorio.jblmusicflow.dialogstyle.listener;

public interface DialogStyleGClickListener {
	public void onCancelClick(String title,String content);
	public void onOKClick(String title,String content);
	public void onDoneClick(String title,String content);
}
