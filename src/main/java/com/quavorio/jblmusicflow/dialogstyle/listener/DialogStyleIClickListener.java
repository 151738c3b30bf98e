/*
 * Callback pair for merge and replace actions, carrying no arguments.
 */
package com.quavorio.jblmusicflow.dialogstyle.listener;

public interface DialogStyleIClickListener {
	public void onMergeClick();
	public void onReplaceClick();
}
