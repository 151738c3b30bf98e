/*
 * Callback a rename dialog uses to return the entered name.
 */
package com.quavorio.jblmusicflow.device.control.hk.ui;

public interface RenameDialogListener {

	public void onRenameFinished(String name);
}
