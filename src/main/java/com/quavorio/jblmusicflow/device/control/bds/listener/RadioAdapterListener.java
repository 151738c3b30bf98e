/*
 * Callback reporting a delete tap on a radio entry and its position.
 */
package com.quavorio.jblmusicflow.device.control.bds.listener;

import com.quavorio.jblmusicflow.device.control.bds.model.RadioListModel;

public interface RadioAdapterListener {
	public void onDeleteClick(RadioListModel mitem,int position);
}
