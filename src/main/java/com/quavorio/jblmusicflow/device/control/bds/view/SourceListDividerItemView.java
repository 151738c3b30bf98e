/*
 * Inflates the divider row layout once, without a parent, and returns that same view from every
 * getView call.
 */
package com.quavorio.jblmusicflow.device.control.bds.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavorio.jblmusicflow.R;

public class SourceListDividerItemView {
	private View mView;
	
	public SourceListDividerItemView(Context context){
		mView = LayoutInflater.from(context).inflate(R.layout.bds_source_list_divider_item, null);
	}
	
	public View getView(){
		return mView;
	}
}
