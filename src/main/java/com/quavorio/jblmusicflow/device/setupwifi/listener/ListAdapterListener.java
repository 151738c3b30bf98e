/*
 * Receives a clicked row's model and its position from SetupwifiListAdapter.
 */
package com.quavorio.jblmusicflow.device.setupwifi.listener;

import com.quavorio.jblmusicflow.device.setupwifi.model.SetupwifiModel;

public interface ListAdapterListener {
	 public void onItemClicked(SetupwifiModel model,int position);
}
