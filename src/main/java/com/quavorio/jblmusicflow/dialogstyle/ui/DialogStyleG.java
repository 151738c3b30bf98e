/*
 * Shows a dialog with a title, a radio group of five labelled choices, and Cancel, OK and Done
 * buttons. onCreate inflates the layout, finds the views, and registers this object for both
 * checked changes and clicks. Each checked change stores the chosen button's label text in
 * currVal. Done reports the title and currVal through the listener's onCancelClick. setValue sets
 * the title and the five labels from string resources and needs onCreate to have run first.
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
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleGClickListener;

/*****************************************************
 * This is a Dialog's style , it contains a RadioGroup.
 *****************************************************/
public class DialogStyleG extends Dialog implements OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Context mContext;

	private DialogStyleGClickListener mListener;

	private RadioGroup mSurroundRadioGroup;
	private RadioButton mWidingRadioButton;
	private RadioButton mJazzRadioButton;
	private RadioButton mRockRadioButton;
	private RadioButton mGameRadioButton;
	private RadioButton mBasicRadioButton;

	private TextView mTitleTextView;
	private Button mCancelButton;
	private Button mOKButton;
	private Button mDoneButton;

	/**
	 * Holds the label of the last checked button. It stays "" until a choice is made, so Done
	 * before any choice reports an empty string.
	 */
	private String currVal = "";

	public DialogStyleG(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public DialogStyleG(Context context) {
		this(context, R.style.DialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_g);
		initView();
		initListener();
	}

	public void setDialogStyleGClickListener(DialogStyleGClickListener listener) {
		mListener = listener;
	}

	/**
	 * If this is never called, the title and radio labels keep their layout text.
	 */
	public void setValue(String title) {
		initParam(title);
	}

	private void initView() {
		mSurroundRadioGroup = (RadioGroup) findViewById(R.id.rg_bds_dialog_style_g);
		mWidingRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_style_g_widening);
		mJazzRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_style_g_jazz);
		mRockRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_style_g_rock);
		mBasicRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_style_g_basic);
		mGameRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_style_g_game);
		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_style_g_title);
		mCancelButton = (Button) findViewById(R.id.btn_bds_dialog_style_g_cancel);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_style_g_ok);
		mDoneButton = (Button) findViewById(R.id.btn_bds_dialog_style_g_done);

	}

	/**
	 * The labels come from string resources, so currVal holds the displayed, possibly translated
	 * text rather than an id.
	 */
	private void initParam(String title) {
		mTitleTextView.setText(title);
		mWidingRadioButton.setText(R.string.dialog_style_g_widening);
		mJazzRadioButton.setText(R.string.dialog_style_g_jazz);
		mRockRadioButton.setText(R.string.dialog_style_g_rock);
		mGameRadioButton.setText(R.string.dialog_style_g_game);
		mBasicRadioButton.setText(R.string.dialog_style_g_basic);
	}

	private void initListener() {
		mSurroundRadioGroup.setOnCheckedChangeListener(this);
		mCancelButton.setOnClickListener(this);
		mOKButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
	}

	/**
	 * Only Done has a case; Cancel and OK clicks reach the default branch. Nothing happens without
	 * a listener, and the dialog does not dismiss itself.
	 */
	@Override
	public void onClick(View v) {
		if (mListener != null) {
			switch (v.getId()) {

			case R.id.btn_bds_dialog_style_g_done:
				mListener.onCancelClick(mTitleTextView.getText().toString(),
						currVal);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Looks up the checked button inside the group by its id and copies its label. The + ""
		// turns the CharSequence into a String.
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		currVal = rb.getText() + "";
	}

}
