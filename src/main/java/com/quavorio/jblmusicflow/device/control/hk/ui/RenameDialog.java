/*
 * Shows a dialog with a name field, a save button and a cancel button. Save passes the field's
 * text to the RenameDialogListener given at construction, and cancel just closes the dialog. A
 * text watcher disables save while the text is blank.
 */
package com.quavorio.jblmusicflow.device.control.hk.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quavorio.jblmusicflow.R;

public class RenameDialog extends Dialog implements View.OnClickListener {

	private Context mContext;

	private RenameDialogListener mListener;

	private Button mSaveButton;

	private EditText mNameEditText;

	public RenameDialog(Context context,
			RenameDialogListener renameDialogListener) {

		super(context);
		this.mContext = context;
		this.mListener = renameDialogListener;

		// While the dialog is shown, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		this.setCanceledOnTouchOutside(true);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.bds4_device_rename_dialog);
		// Stretches the dialog to full screen width with its height fitted to the content.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		mSaveButton = (Button) this
				.findViewById(R.id.bds4_device_rename_dialog_name_save);
		// Save does not dismiss the dialog itself, so the listener must close it.
		mSaveButton.setOnClickListener(this);

		Button cancelButton = (Button) this
				.findViewById(R.id.bds4_device_rename_dialog_name_cancel);
		// Cancel closes the dialog without calling the listener.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RenameDialog.this.dismiss();
			}
		});
		mNameEditText = (EditText) this
				.findViewById(R.id.bds4_device_rename_dialog_name);
		mNameEditText.addTextChangedListener(mTextWatcher);

	}

	@Override
	public void onClick(View view) {

		mListener.onRenameFinished(mNameEditText.getText().toString());
	}

	/**
	 * Runs on every edit: text that trims to empty, such as "  ", disables save, and any non-blank
	 * text enables it again and resets its label.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String name = mNameEditText.getText().toString();
			if (name.trim().length() == 0) {
				mSaveButton.setEnabled(false);
			} else {
				mSaveButton.setEnabled(true);
				mSaveButton.setText(R.string.save);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
