/*
 * Shows a password dialog with a title, a password field, a show-password toggle, and Cancel and
 * OK buttons, all in one light typeface. onCreate inflates the layout, loads the toggle's on and
 * off drawables, and routes the three buttons to onClick. Each toggle tap flips isShow, and
 * updateUI then applies the matching transformation and drawable. isShow and the field's display
 * are therefore only guaranteed to match after the first tap. OK forwards the title and password
 * to the DialogStyleFClickListener only when the field is non-empty.
 */
package com.quavorio.jblmusicflow.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleFClickListener;

/*****************************************************
 * This is a Dialog's style , it contains EditText.
 *****************************************************/
public class DialogStyleF extends Dialog implements OnClickListener {

	private Context mContext;

	private DialogStyleFClickListener mListener;

	private TextView mTitleTextView;
	private EditText mPasswordEditText;
	private Button mShowPasswordButton;
	private Button mCancelButton;
	private Button mOKButton;

	/**
	 * Loaded once in initView and swapped onto the toggle's left side by updateUI.
	 */
	private Drawable drawOFF;
	private Drawable drawON;
	/**
	 * Starts false, but updateUI is not run at creation. The field shows whatever transformation
	 * the layout sets until the first tap, which sets isShow to true and makes the text visible.
	 */
	private boolean isShow = false;

	public DialogStyleF(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public DialogStyleF(Context context) {
		this(context, R.style.DialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_f);
		initView();
		initListener();
	}

	public void setDialogStyleFClickListener(DialogStyleFClickListener listener) {
		mListener = listener;
	}

	/**
	 * Needs onCreate to have run. An empty password leaves the field unchanged.
	 */
	public void setValue(String title, String password) {
		initParam(title, password);
	}

	private void initView() {
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext,
				"OpenSans-Light.ttf");
		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_f_title);
		mPasswordEditText = (EditText) findViewById(R.id.et_bds_dialog_f_password);
		mShowPasswordButton = (Button) findViewById(R.id.btn_bds_dialog_style_f_show_password);
		mCancelButton = (Button) findViewById(R.id.btn_bds_dialog_f_cancel);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_f_ok);
		drawON = getContext().getResources().getDrawable(
				R.drawable.button44_toggle_on);
		drawOFF = getContext().getResources().getDrawable(
				R.drawable.button44_toggle_off);
		mTitleTextView.setTypeface(helveticaneueltstd_lt);
		mPasswordEditText.setTypeface(helveticaneueltstd_lt);
		mShowPasswordButton.setTypeface(helveticaneueltstd_lt);
		mCancelButton.setTypeface(helveticaneueltstd_lt);
		mOKButton.setTypeface(helveticaneueltstd_lt);
	}

	private void initParam(String title, String password) {
		mTitleTextView.setText(title);
		if (password.length() > 0) {
			mPasswordEditText.setText(password);
		}
	}

	private void initListener() {
		mCancelButton.setOnClickListener(this);
		mOKButton.setOnClickListener(this);
		mShowPasswordButton.setOnClickListener(this);
	}

	/**
	 * There is no null check on mListener, so a listener must be set before Cancel or OK is
	 * pressed; the toggle works without one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bds_dialog_style_f_show_password:
			showPassword();
			break;
		case R.id.btn_bds_dialog_f_cancel:
			mListener.onCancelClick(mTitleTextView.getText().toString(),
					mPasswordEditText.getText().toString());
			break;
		case R.id.btn_bds_dialog_f_ok:
			onOK();
			break;
		default:
			break;
		}
	}

	/**
	 * The length is untrimmed, so spaces count as input. The dialog is not dismissed here in
	 * either branch.
	 */
	private void onOK() {
		if (mPasswordEditText.getText().length() > 0) {
			mListener.onOKClick(mTitleTextView.getText().toString(),
					mPasswordEditText.getText().toString());
		} else {
			Toast.makeText(mContext, R.string.dialog_style_intput_null,
					Toast.LENGTH_SHORT).show();
		}

	}

	private void showPassword() {
		if (isShow) {// 原来密码可见..切换为不可见
			isShow = false;
		} else {// 密码不可见
			isShow = true;
		}
		updateUI();
	}

	/**
	 * HideReturnsTransformationMethod displays the characters as typed, while
	 * PasswordTransformationMethod masks them. The drawable goes in the left compound slot at its
	 * intrinsic size.
	 */
	private void updateUI() 
	{
		if (isShow) {
			mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			mShowPasswordButton.setCompoundDrawablesWithIntrinsicBounds(drawON, null, null, null);
		}
		else {
			mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mShowPasswordButton.setCompoundDrawablesWithIntrinsicBounds(drawOFF, null, null, null);
		}
	}

}
