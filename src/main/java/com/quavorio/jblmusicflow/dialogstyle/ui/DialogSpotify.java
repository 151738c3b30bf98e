/*
 * Two-button dialog with a message line and an optional larger title, all in a light typeface
 * loaded through TypefaceUtil. onCreate inflates the layout, binds the views and wires both
 * buttons; the setters write into those views, so they must be called after onCreate. Cancel and
 * OK each pass the message text to the DialogStyleBClickListener, and dismissing is left to that
 * listener.
 */
package com.quavorio.jblmusicflow.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleBClickListener;

public class DialogSpotify extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Receiver of cancel and OK clicks; while null, clicks are ignored.
	 */
	private DialogStyleBClickListener mListener;
	
	private TextView mBigTitleTextView;
	
	private TextView mTitleTextView;
	
	private Button mCancelButton;
	
	private Button mOKButton;
	
	private Context mContext;
	
	public DialogSpotify(Context context) {
		this(context, R.style.DialogStyle);
	}

	public DialogSpotify(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_b_spotify);
		initView();
		initListener();
	}
	
	public void setValue(String title) {
		initParam(title);
	}
	
	/**
	 * Also makes the big title visible; the one-argument form leaves its visibility as the layout
	 * sets it.
	 */
	public void setValue(String bigTitle, String title) {
		initParam(bigTitle, title);
	}
	
	public void setDialogStyleBClickListener(DialogStyleBClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Relabels the OK button; needs the views bound in onCreate.
	 */
	public void setOkBtnContent(String s) {
		mOKButton.setText(s);
	}
	
	private void initView() {
		// One typeface instance shared by all four views.
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
		mBigTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_b_title);
		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_b_content);
		mCancelButton = (Button) findViewById(R.id.btn_bds_dialog_b_cancel);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_b_ok);
		mBigTitleTextView.setTypeface(helveticaneueltstd_lt);
		mTitleTextView.setTypeface(helveticaneueltstd_lt);
		mCancelButton.setTypeface(helveticaneueltstd_lt);
		mOKButton.setTypeface(helveticaneueltstd_lt);
	}
	
	private void initParam(String title) {
		mTitleTextView.setText(title);
	}
	
	private void initParam(String bigTitle, String title) {
		mBigTitleTextView.setVisibility(View.VISIBLE);
		mBigTitleTextView.setText(bigTitle);
		mTitleTextView.setText(title);
	}
	
	private void initListener() {
		mCancelButton.setOnClickListener(this);
		mOKButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (null != mListener) {
			switch (v.getId()) {
			case R.id.btn_bds_dialog_b_cancel:
				// Concatenating with an empty string turns the CharSequence into a String; the
				// message text is passed, never the big title.
				mListener.onCancelClick("" + mTitleTextView.getText());
				break;
			case R.id.btn_bds_dialog_b_ok:
				mListener.onOKClick("" + mTitleTextView.getText());
				break;
			default:
				break;
			}
		}
	}
	
	

}
