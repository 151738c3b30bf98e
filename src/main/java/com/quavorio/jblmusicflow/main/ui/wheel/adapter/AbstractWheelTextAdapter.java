package com.quavorio.jblmusicflow.main.ui.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Base wheel adapter whose item views are inflated from one layout. When a text view id is
 * given, that view shows getItemText for the item. Subclasses give the item count and text, and
 * may fill the view further by overriding getItem.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;

	private int itemResource;
	private int itemTextResource;
	private List<DataSetObserver> datasetObservers;

	/**
	 * @param itemResource layout of one item
	 * @param itemTextResource id of the TextView in that layout that shows the item text, or 0
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	/**
	 * Returns the text shown for the item at index.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		if (itemTextResource != 0) {
			TextView textView = (TextView) convertView.findViewById(itemTextResource);
			if (textView != null) {
				textView.setText(getItemText(index));
			}
		}
		return convertView;
	}

	/**
	 * No view for the empty slots before the first and after the last item; the wheel leaves
	 * them blank.
	 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new LinkedList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}

	/**
	 * Tells the registered observers that the items changed.
	 */
	protected void notifyDataChangedEvent() {
		if (datasetObservers != null) {
			for (DataSetObserver observer : datasetObservers) {
				observer.onChanged();
			}
		}
	}
}
