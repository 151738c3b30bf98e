/*
 * One callback that reports which direction key is being held.
 */
package com.quavorio.jblmusicflow.device.control.bds3.ui.listener;

public interface LongHoldButtonListener {
	/**
	 * 长按遥控器上下左右按键事件
	 * 
	 * @param directionKey
	 *            哪个按键
	 */
	public void onLongHold(int directionKey);
}
