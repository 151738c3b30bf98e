/*
 * Single-button notice dialog: setValue writes a message and the OK button hands the displayed
 * text back to a DialogStyleAClickListener. onCreate inflates the layout, binds both views with a
 * light typeface and wires the button, so setValue only works after onCreate.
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
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;

public class DialogStyleA extends Dialog implements 
		android.view.View.OnClickListener {
	private DialogStyleAClickListener mListener;
	
	private TextView mContentTextView;
	
	private Button mOKButton;
	
	private Context mContext;

	public DialogStyleA(Context context) {
		this(context, R.style.DialogStyle);
	}

	public DialogStyleA(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_a);
		initView();
		initListener();
	}
	
	/**
	 * Must be set before OK is tapped, since onClick calls it directly.
	 */
	public void setListener(DialogStyleAClickListener listener){
		mListener = listener;
	}
	
	/**
	 * Writes the message; call after onCreate, which binds the text view.
	 */
	public void setValue(String content) {
		initParam(content);
		
	}

	private void initView() {
		mContentTextView = (TextView) findViewById(R.id.text_bds_dialog_a_content);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_style_a_ok);
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
		mContentTextView.setTypeface(helveticaneueltstd_lt);
		mOKButton.setTypeface(helveticaneueltstd_lt);
	}
	
	private void initParam(String content) {
		mContentTextView.setText(content);
	}
	
	private void initListener(){
		mOKButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bds_dialog_style_a_ok:
			// Reads the text back from the view, so the listener receives exactly what is
			// displayed; the dialog stays open unless the listener closes it.
			mListener.onOKClick(mContentTextView.getText().toString());
			break;

		default:
			break;
		}
	}
}
