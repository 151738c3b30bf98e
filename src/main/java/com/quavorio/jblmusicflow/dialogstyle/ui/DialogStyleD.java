/*
 * Shows a name-entry dialog with a caption, an optional big title, an EditText, and OK and Cancel
 * buttons. onCreate inflates the layout. initView then finds the views and caps input at 30
 * characters for a playlist, or 8 filtered characters otherwise. It also keeps OK enabled only
 * while the trimmed text is non-empty. The constructor values isPlaylist and previousName are read
 * only in initView, so they take effect at creation. setValue and the hint and label setters write
 * into views found in initView, so onCreate must have run first, for example after show(). Button
 * clicks reach the DialogStyleDClickListener with the caption text and the typed name.
 */
package com.quavorio.jblmusicflow.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.LoginFilter.UsernameFilterGeneric;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.common.music.util.Util;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleCClickListener;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity;

/*****************************************************
 * This is a Dialog's style , it contains EditText.
 *****************************************************/
public class DialogStyleD extends Dialog implements OnClickListener {

	/**
	 * Used only by showErrorDialog, for resource strings and for the casts to the activity.
	 */
	private Context mContext;

	private DialogStyleDClickListener mListener;
	private TextView mSpeakerNameTextView;
	private TextView mDialogTitle;
	private EditText mDeviceNameEditText;
	private Button mOKButton;
	private Button mCancelButton;
	private DialogStyleC mErrorDialog;
	private BaseActivity mParent;
	/**
	 * Chooses the input filter in initView; changing it after creation has no effect.
	 */
	private boolean isPlaylist = false;

	/**
	 * Sets neither isPlaylist nor previousName, so the dialog uses the 8-character filter and
	 * starts with OK disabled.
	 */
	public DialogStyleD(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	/**
	 * When non-empty, pre-fills the name field and enables OK at creation.
	 */
	private String previousName;

	public DialogStyleD(Context context,boolean isPlaylist) {
		this(context, R.style.DialogStyle);
		this.isPlaylist = isPlaylist;
	}
	public DialogStyleD(Context context,String previousName ,boolean isPlaylist) {
		this(context, R.style.DialogStyle);
		this.previousName = previousName;
		
		this.isPlaylist = isPlaylist;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_d);
		initView();
		initListener();
	}

	/**
	 * deviceName must not be null because its length is read. An empty one keeps the field's
	 * current text, such as a pre-filled previousName. The big title keeps its layout visibility
	 * here, unlike the three-argument overload.
	 */
	public void setValue(String speakerName, String deviceName) {
		initParam(speakerName, deviceName);
	}

	public void setValue(String title,String speakerName, String deviceName) {
		mDialogTitle.setVisibility(View.VISIBLE);
		mDialogTitle.setText(title);
		mSpeakerNameTextView.setText(speakerName);
		if (deviceName.length() > 0) {
			mDeviceNameEditText.setText(deviceName);
		}
	}

	public void setDialogStyleDClickListener(DialogStyleDClickListener listener) {
		mListener = listener;
	}

	private void initView() {
		mSpeakerNameTextView = (TextView) findViewById(R.id.text_bds_dialog_d_title);
		mDialogTitle = (TextView) findViewById(R.id.text_bds_dialog_d_big_title);
		mDeviceNameEditText = (EditText) findViewById(R.id.et_bds_dialog_d_name);
		mCancelButton = (Button) findViewById(R.id.btn_bds_dialog_d_cancel);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_d_ok);
		//限制长度
		if(isPlaylist){
			// A playlist name may hold up to 30 characters.
			mDeviceNameEditText.setFilters(new InputFilter[]{new LengthFilter(30)}); 
		}else{
			// Other names are capped at 8 characters, and UsernameFilterGeneric drops characters
			// it does not allow in user names.
			mDeviceNameEditText.setFilters(new InputFilter[]{new LengthFilter(8),new UsernameFilterGeneric()  }); 
		}
		// The text watcher is added only after this block, so setText here does not trigger it. OK
		// therefore has to be enabled by hand for a pre-filled name.
		if (previousName != null && previousName.length() > 0) {
			mOKButton.setTextColor(Color.WHITE);
			mOKButton.setClickable(true);
			mOKButton.setEnabled(true);
			initListener();
			Log.i("smile", "previousName======" + previousName);
			mDeviceNameEditText.setText(previousName);

		} else {
			mOKButton.setTextColor(Color.GRAY);
			mOKButton.setClickable(false);
			mOKButton.setEnabled(false);
		}

		mDeviceNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("smile", "onTextChanged======");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i("smile", "beforeTextChanged======");
			}

			@Override
			public void afterTextChanged(Editable s) {

				Log.i("smile", "afterTextChanged======");

				// The text is trimmed, so "   " keeps OK disabled while " a " enables it. Each
				// enabling also re-registers the OK click listener.
				if (mDeviceNameEditText.getText().toString().trim().length() > 0) {
					mOKButton.setTextColor(Color.WHITE);
					mOKButton.setClickable(true);
					mOKButton.setEnabled(true);
					initListener();
				}else{
					mOKButton.setTextColor(Color.GRAY);
					mOKButton.setClickable(false);
					mOKButton.setEnabled(false);
				}

			}
		});
		// OK's click listener is set separately by initListener, from onCreate and whenever the
		// button becomes enabled.
		mCancelButton.setOnClickListener(this);
	}

	private void initParam(String speakerName, String deviceName) {
		mSpeakerNameTextView.setText(speakerName);
		if (deviceName.length() > 0) {
			mDeviceNameEditText.setText(deviceName);
		}
	}

	/**
	 * Returns the field's current text as a String. The caption's text is the fallback branch when
	 * the Editable is null.
	 */
	public String getDeviceName() {
		return ((mDeviceNameEditText != null) & (mDeviceNameEditText.getText() != null)) 
		? mDeviceNameEditText.getText().toString():
				mSpeakerNameTextView.getText().toString();
	}

	public void setDeviceNameHit(String hint){
		mDeviceNameEditText.setHint(hint);
	}
	private void initListener() {
		mOKButton.setOnClickListener(this);
	}

	public void setOkName(String names) {
		mOKButton.setText(names);
	}

	/**
	 * With no listener set, clicks do nothing. The dialog never dismisses itself here, so the
	 * listener must do it.
	 */
	@Override
	public void onClick(View v) {
		if (mListener != null) {
			switch (v.getId()) {
			case R.id.btn_bds_dialog_d_cancel:
				mListener.onCancelClick(mSpeakerNameTextView.getText()
						.toString(), mDeviceNameEditText.getText().toString());
				break;
			// OK is only enabled while the trimmed text is non-empty, or from creation when
			// previousName was given.
			case R.id.btn_bds_dialog_d_ok:
				onOK();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Passes the untrimmed text, so leading or trailing spaces reach the listener.
	 */
	private void onOK() { 
		mListener.onOKClick(mSpeakerNameTextView.getText().toString(),mDeviceNameEditText.getText().toString());

	}

	/**
	 * Shows a DialogStyleC with the save error strings; outside touches cannot close it. Its OK
	 * handler casts mContext to one of two MusicMainActivity classes, chosen by sIsScreenLarge. It
	 * then sets that activity's playlist save button to the disabled image and dismisses. A
	 * context of any other type throws ClassCastException at the cast.
	 */
	private void showErrorDialog() {
		mErrorDialog = new DialogStyleC(mContext);
		mErrorDialog.setCanceledOnTouchOutside(false);
		mErrorDialog.show();
		mErrorDialog.setValue(
				mContext.getResources().getString(R.string.save_error_title),
				mContext.getResources().getString(R.string.save_error_message));
		mErrorDialog
				.setDialogStyleCClickListener(new DialogStyleCClickListener() {

					@Override
					public void onOKClick(String title, String content) {

						if (((BaseActivity)mContext).sIsScreenLarge) {
							mParent = (MusicMainActivity) mContext;
						} else {
							mParent = (com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) mContext;
						}
						
						if (mParent.sIsScreenLarge) {
							((MusicMainActivity)mContext).mPlaylistFragment
							.mMusicButtonSave
							.setImageResource(R.drawable.button_save_disable_s1);
						} else {
							((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity)mContext).mPlaylistFragment
							.mMusicButtonSave
							.setImageResource(R.drawable.button_save_disable_s1);
						}
						mErrorDialog.dismiss();

					}

				});

	}

	/**
	 * Hands the name field to Util to hide the soft keyboard.
	 */
	public void hideSoftInput() {
		Util.hideSoftInput(mDeviceNameEditText);
	}
}
