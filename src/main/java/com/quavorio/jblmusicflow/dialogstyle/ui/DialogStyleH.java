/*
 * Shows a dialog with a title, a radio group of five labelled choices, and Cancel, OK and Done
 * buttons. onCreate inflates the layout, finds the views, and registers this object for checked
 * changes and clicks. Each checked change copies the chosen button's label into currVal. Each of
 * the three buttons passes the title and currVal to its own method on the
 * DialogStyleHClickListener. setValue sets the title and labels from string resources and needs
 * onCreate to have run first.
 */
package com.quavorio.jblmusicflow.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleHClickListener;

/*****************************************************
 * This is a Dialog's style , it contains a RadioGroup.
 *****************************************************/
public class DialogStyleH extends Dialog implements OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Context mContext;

	private DialogStyleHClickListener mListener;

	private RadioGroup mSpeakerRadioGroup;
	private RadioButton mMyPhoneRadioButton;
	private RadioButton mHKOneRadioButton;
	private RadioButton mBDSRadioButton;
	private RadioButton mBluetoothRadioButton;
	private RadioButton mSoundtubeRadioButton;

	private TextView mTitleTextView;
	private Button mCancelButton;
	private Button mOKButton;
	private Button mDoneButton;

	/**
	 * Label of the last checked button, "" until a choice is made. Every button reports this
	 * value, e.g. OK before any choice sends an empty string.
	 */
	private String currVal = "";

	public DialogStyleH(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public DialogStyleH(Context context) {
		this(context, R.style.DialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_h);
		initView();
		initListener();
	}

	public void setDialogStyleHClickListener(DialogStyleHClickListener listener) {
		mListener = listener;
	}

	/**
	 * If this is never called, the title and radio labels keep their layout text.
	 */
	public void setValue(String title) {
		initParam(title);
	}

	private void initView() {
		mSpeakerRadioGroup = (RadioGroup) findViewById(R.id.rg_bds_dialog_style_h);
		mMyPhoneRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_style_h_myphone);
		mHKOneRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_style_h_hkone);
		mBDSRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_style_h_bds);
		mBluetoothRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_style_h_bluetooth_speaker);
		mSoundtubeRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_style_h_soundtube);

		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_style_h_title);
		mCancelButton = (Button) findViewById(R.id.btn_bds_dialog_style_h_cancel);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_style_h_ok);
		mDoneButton = (Button) findViewById(R.id.btn_bds_dialog_style_h_done);

	}

	/**
	 * The labels come from string resources, so currVal carries the displayed text, not an id.
	 */
	private void initParam(String title) {
		mTitleTextView.setText(title);
		mMyPhoneRadioButton.setText(R.string.dialog_style_h_my_phone);
		mHKOneRadioButton.setText(R.string.dialog_style_h_hk_one);
		mBDSRadioButton.setText(R.string.dialog_style_h_bds);
		mSoundtubeRadioButton.setText(R.string.dialog_style_h_soundtube);
		mBluetoothRadioButton.setText(R.string.dialog_style_h_bluetooth_speaker);
	}

	private void initListener() {
		mSpeakerRadioGroup.setOnCheckedChangeListener(this);
		mCancelButton.setOnClickListener(this);
		mOKButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
	}

	/**
	 * Without a listener every click is ignored. None of the cases dismisses the dialog, so the
	 * listener has to.
	 */
	@Override
	public void onClick(View v) {
		if (mListener != null) {
			switch (v.getId()) {
			case R.id.btn_bds_dialog_style_h_cancel:
				mListener.onCancelClick(mTitleTextView.getText().toString(),
						currVal);
				break;
			case R.id.btn_bds_dialog_style_h_ok:
				mListener.onOKClick(mTitleTextView.getText().toString(),
						currVal);
				break;
			case R.id.btn_bds_dialog_style_h_done:
				mListener.onDoneClick(mTitleTextView.getText().toString(),
						currVal);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Finds the checked button inside the group and copies its label. The + "" converts the
		// CharSequence to a String.
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		currVal = rb.getText() + "";
	}

}
