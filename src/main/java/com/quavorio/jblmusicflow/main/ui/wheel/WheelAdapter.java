package com.quavorio.jblmusicflow.main.ui.wheel;

/**
 * Interface for adapter that provides data to a wheel.
 * <br/>Adapter can be attached to a {@link WheelView}.
 */
public interface WheelAdapter {

	/**
	 * Returns quantity of wheel items.
	 * @return quantity of wheel items.
	 */
	int getItemsCount();

	/**
	 * Returns the data associated with the specified position in the wheel
	 * @param index the item index to get the data for.
	 * @return the data. 
	 */
	String getItem(int index);

	
	/**
	 * Returns maximum length of wheel items.
	 * @return maximum length of wheel items.
	 */
	int getMaximumLength();

}
