/*
 * Shows a dialog with a title, a name field, and Cancel, Merge and Replace buttons, all drawn in
 * one light typeface. onCreate inflates the layout, initView finds and styles the views, and
 * initListener routes every button to onClick. setValue fills in the title and name and needs
 * onCreate to have run first. Merge and Replace forward the title and entered name to the
 * DialogStyleEClickListener only when the field is non-empty; otherwise a toast asks for input.
 */
package com.quavorio.jblmusicflow.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleEClickListener;

/*****************************************************
 * This is a Dialog's style , it contains EditText.
 *****************************************************/
public class DialogStyleE extends Dialog implements OnClickListener {

	/**
	 * Used to load the typeface and to show toasts.
	 */
	private Context mContext;

	private DialogStyleEClickListener mListener;

	private TextView mTitleTextView;
	private EditText mNameEditText;
	private Button mCancelButton;
	private Button mMergeButton;
	private Button mReplaceButton;

	public DialogStyleE(Context context) {
		this(context, R.style.DialogStyle);
	}

	public DialogStyleE(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_e);
		initView();
		initListener();
	}

	public void setDialogStyleEClickListener(DialogStyleEClickListener listener) {
		mListener = listener;
	}

	public void setValue(String title, String name) {
		initParam(title, name);
	}

	private void initView() {
		// The typeface TypefaceUtil returns for this font file is applied to the title, the field
		// and all three buttons.
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext,
				"OpenSans-Light.ttf");
		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_e_title);
		mNameEditText = (EditText) findViewById(R.id.et_bds_dialog_e_name);
		mCancelButton = (Button) findViewById(R.id.btn_bds_dialog_e_cancel);
		mMergeButton = (Button) findViewById(R.id.btn_bds_dialog_e_merge);
		mReplaceButton = (Button) findViewById(R.id.btn_bds_dialog_e_replace);
		mTitleTextView.setTypeface(helveticaneueltstd_lt);
		mNameEditText.setTypeface(helveticaneueltstd_lt);
		mCancelButton.setTypeface(helveticaneueltstd_lt);
		mMergeButton.setTypeface(helveticaneueltstd_lt);
		mReplaceButton.setTypeface(helveticaneueltstd_lt);
	}

	private void initParam(String title, String name) {
		mTitleTextView.setText(title);
		// An empty name leaves the field as it is. Otherwise the cursor moves to the end, e.g.
		// "Mix" puts it at index 3.
		if (name.length() > 0) {
			mNameEditText.setText(name);
			mNameEditText.setSelection(name.length());
		}
	}

	private void initListener() {
		mCancelButton.setOnClickListener(this);
		mMergeButton.setOnClickListener(this);
		mReplaceButton.setOnClickListener(this);
	}

	/**
	 * Calls mListener without a null check, so setDialogStyleEClickListener must be called before
	 * any button can be pressed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bds_dialog_e_cancel:
			mListener.onCancelClick(mTitleTextView.getText().toString(),
					mNameEditText.getText().toString());
			break;
		case R.id.btn_bds_dialog_e_merge:
			onMerge();
			break;
		case R.id.btn_bds_dialog_e_replace:
			onReplace();
			break;
		default:
			break;
		}
	}

	private void onMerge() {
		// The length is not trimmed, so a name of only spaces passes.
		if (mNameEditText.getText().length() > 0) {
			mListener.onMergeClick(mTitleTextView.getText().toString(),
					mNameEditText.getText().toString());
		} else {
			Toast.makeText(mContext, R.string.dialog_style_intput_null,
					Toast.LENGTH_SHORT).show();
			// Only makes the field focusable; it does not move focus to it or open the keyboard.
			mNameEditText.setFocusable(true);
		}

	}

	/**
	 * Same check as onMerge, but reports through onReplaceClick.
	 */
	private void onReplace() {
		if (mNameEditText.getText().length() > 0) {
			mListener.onReplaceClick(mTitleTextView.getText().toString(),
					mNameEditText.getText().toString());
		} else {
			Toast.makeText(mContext, R.string.dialog_style_intput_null,
					Toast.LENGTH_SHORT).show();
			mNameEditText.setFocusable(true);
		}

	}

}
