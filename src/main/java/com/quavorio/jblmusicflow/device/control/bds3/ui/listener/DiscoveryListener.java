/*
 * Two discovery callbacks: a manual refresh without Wi-Fi, and continuing the search.
 */
package com.quavorio.jblmusicflow.device.control.bds3.ui.listener;

public interface DiscoveryListener {
	/** 补救措施重连，点击刷新按钮 **/
	public void noWIFIRefreshDevice();

	public void continueSearch();
}
