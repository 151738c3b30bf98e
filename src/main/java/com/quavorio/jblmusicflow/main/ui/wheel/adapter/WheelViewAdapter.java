package com.quavorio.jblmusicflow.main.ui.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the wheel one view per item index. A convertView may be passed in for reuse, and observers
 * hear of data changes.
 */
public interface WheelViewAdapter {
	
	public int getItemsCount();
	
	public View getItem(int index, View convertView, ViewGroup parent);
	
	public void registerDataSetObserver(DataSetObserver observer);
	
	public void unregisterDataSetObserver(DataSetObserver observer);
	
	/**
	 * Returns view for empty wheel items
	 * @param convertView the old view to reuse if possible. Note: You should check that 
	 *            this view is non-null and of an appropriate type before using. 
	 *            If it is not possible to convert this view to display the correct
	 *            data, null can be returned, but this is not advised.
	 * @param parent the parent view that this view will eventually be attached to
	 * 
	 * @return empty view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
}
