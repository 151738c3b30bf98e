/*
 * Builds a settings row that shows one speaker image and a share button. The drawable id becomes
 * the image view's background. The row click and the share button click both only write log lines,
 * and the row's line includes its tag.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quavorio.jblmusicflow.R;

public class ListLItemView {
	private View mView;
	private ImageButton mShareImageButton;
	private ImageView mSpeakImageView;
	public ListLItemView(Context context,int drawableID,int listenerTag) {
		mView = LayoutInflater.from(context).inflate(R.layout.bds4_settings_list_l_item, null);
		initView();
		initParam(drawableID);
		initListener(listenerTag);
	}

	private void initView() {
		mShareImageButton = (ImageButton)mView.findViewById(R.id.imageButton_share);
		mSpeakImageView = (ImageView)mView.findViewById(R.id.imageView_speaker);
	}
	
	private void initParam(int drawableID){
		// The drawable is set as the background, not the image source, so it is stretched to the
		// view's bounds.
		mSpeakImageView.setBackgroundResource(drawableID);
	}
	private void initListener(final int listenerTag){
		mView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.e("devlog", " view onclick ..........." + listenerTag);
			}
		});
		mShareImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.e("devlog", "share ...........");
			}
		});
	}
	
	public View getView(){
		return mView;
	}
}
