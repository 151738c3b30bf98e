/*
 * Dialog with a title, a content text and one OK button that reports both texts to a
 * DialogStyleCClickListener. onCreate inflates the layout, binds the three views and wires the
 * button; no custom typeface is applied here.
 */
package com.quavorio.jblmusicflow.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleCClickListener;

public class DialogStyleC extends Dialog implements 
		android.view.View.OnClickListener {
	private DialogStyleCClickListener mListener;
	
	private TextView mTitleTextView;
	
	private TextView mContentTextView;
	
	private Button mOKButton;

	private Context mContext;
	
	public DialogStyleC(Context context) {
		this(context, R.style.DialogStyle);
	}

	public DialogStyleC(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_c);
		initView();
		initListener();
	}
	
	/**
	 * Must be set before OK is tapped, because onClick calls it directly.
	 */
	public void setDialogStyleCClickListener(DialogStyleCClickListener listener){
		mListener = listener;
	}
	
	/**
	 * Writes both texts; call after onCreate, which binds the views.
	 */
	public void setValue(String title, String content) {
		initParam(title, content);
	}
	
	private void initView() {
		mContentTextView = (TextView) findViewById(R.id.text_bds_dialog_c_content);
		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_c_title);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_style_c_ok);
	}
	
	private void initParam(String title, String content) {
		mTitleTextView.setText(title);
		mContentTextView.setText(content);
	}
	
	private void initListener() {
		mOKButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bds_dialog_style_c_ok:
			// Both values are read back from the views, so they match what the user saw; the
			// dialog is not dismissed here.
			mListener.onOKClick(mTitleTextView.getText().toString(), mContentTextView.getText().toString());
			break;

		default:
			break;
		}
	}
}
