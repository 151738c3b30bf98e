package com.quavorio.jblmusicflow.main.ui.wheel;

/**
 * Told which item of the wheel was clicked, by its index.
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
