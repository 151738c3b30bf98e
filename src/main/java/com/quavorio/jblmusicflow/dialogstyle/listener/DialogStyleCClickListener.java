/*
 * Callback for one OK action, handed a title and a content string.
 */
package com.quavorio.jblmusicflow.dialogstyle.listener;

public interface DialogStyleCClickListener {
	public void onOKClick(String title,String content);
}
