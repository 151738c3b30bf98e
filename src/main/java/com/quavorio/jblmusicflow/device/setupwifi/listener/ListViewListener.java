/*
 * Callback that takes a clicked row's model together with its position in the list.
 */
package com.quavorio.jblmusicflow.device.setupwifi.listener;

import com.quavorio.jblmusicflow.device.setupwifi.model.SetupwifiModel;

public interface ListViewListener {
	public void onItemClicked(SetupwifiModel model, int position);
}
