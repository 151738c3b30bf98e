/*
 * Callback contract for a directional pad: taps on up, down, left, right and OK, plus long holds
 * on the four arrows only.
 */
package com.quavorio.jblmusicflow.device.control.bds3.ui.listener;

public interface CircleLayoutListener {
	public void onUpClick(int type);

	public void onLeftClick(int type);

	public void onRightClick(int type);

	public void onOKClick(int type);

	public void onDownClick(int type);

	public void onLeftLongHold(int type);

	public void onRightLongHold(int type);

	public void onUpLongHold(int type);

	public void onDownLongHold(int type);
}
