/*
 * Callback for merge, replace and cancel actions, each handed title and content strings.
 */
package com.quavorio.jblmusicflow.dialogstyle.listener;

public interface DialogStyleEClickListener {
	public void onMergeClick(String title,String content);
	public void onReplaceClick(String title,String content);
	public void onCancelClick(String title,String content);
}
