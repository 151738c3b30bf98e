/*
 * Cancel, OK and done callbacks, each handed title and content; DialogSelectBT reports its three
 * buttons through it.
 */
package com.quavorio.jblmusicflow.dialogstyle.listener;

public interface DialogStyleHClickListener {
	public void onCancelClick(String title,String content);
	public void onOKClick(String title,String content);
	public void onDoneClick(String title,String content);
}
