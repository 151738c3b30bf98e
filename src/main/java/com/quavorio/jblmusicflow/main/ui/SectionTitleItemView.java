/*
 * Wraps one inflated settings section header: the constructor inflates the row, sets the given
 * title in the light typeface and clears its click listener. Callers then place getView() in their
 * own layout.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;

public class SectionTitleItemView{

	private View mView;
	
	private Context mContext;
	
	private TextView mTitleNameTextView;
	

	
	public SectionTitleItemView(Context context,String titleName) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.bds4_settings_section_title_item, null);
		initView();
		initParam(titleName);
		initListener();
	}
	
	private void initView() {
		mTitleNameTextView = (TextView)mView.findViewById(R.id.text_title_name);

	}
	
	private void initParam(String titleName) {
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext,"OpenSans-Light.ttf");
		mTitleNameTextView.setTypeface(helveticaneueltstd_lt);
		mTitleNameTextView.setText(titleName);


	}
	
	private void initListener() {
		// setOnClickListener marks the row clickable even with a null listener, so taps on the
		// header are consumed without action.
		mView.setOnClickListener(null);
	}
	
	public View getView() {
		return mView;
	}
	
	
}
