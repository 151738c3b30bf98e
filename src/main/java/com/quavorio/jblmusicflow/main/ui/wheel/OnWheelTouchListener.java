package com.quavorio.jblmusicflow.main.ui.wheel;

/**
 * Wheel Touch listener
 */
public interface OnWheelTouchListener {

	/**
	 * Callback method to be invoked when MotionEvent.ACTION_UP
	 */
	void onActionUP();


	/**
	 * Callback method to be invoked when MotionEvent.ACTION_DOWN
	 */
	void onActionDown();
}
