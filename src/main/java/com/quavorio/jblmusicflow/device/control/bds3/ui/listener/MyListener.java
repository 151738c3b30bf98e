/*
 * One-method callback contract, so an implementer handles only the scroll switch.
 */
package com.quavorio.jblmusicflow.device.control.bds3.ui.listener;

public interface MyListener {
	/** 当上下切换时，回掉此监听 **/
	public void onUpEventScroll();
}
