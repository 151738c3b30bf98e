/*
 * Radio-choice dialog whose title and options come from the constructor's list. onCreate adds one
 * radio button per list entry, and Done reports the title and the checked text to the listener.
 * Like the volume dialog, it keeps the last chosen id in a static field shared by every instance
 * and re-checks it on the next creation. Because that id is a list position, it selects whichever
 * entry now sits at that position.
 */
package com.quavorio.jblmusicflow.device.control.soundbar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleOfHarmanVolumeClickListener;

import java.util.List;

public class SoundbarDialogStyleJ extends Dialog implements
		View.OnClickListener {

	/**
	 * -1 means nothing chosen. A restored position past the end of a shorter list checks nothing,
	 * and the null check below then leaves currVal empty.
	 */
	private static int index = -1;

	public SoundbarDialogStyleJ(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	/**
	 * Title and list are only stored here and are read in onCreate when the views are built.
	 */
	public SoundbarDialogStyleJ(Context context, String title,
			List<String> radioNames) {
		this(context, R.style.dialog);
		this.mContext = context;
		Log.i("smile", ".....title="+title);
		Log.i("smile", ".....radioNames="+radioNames);
		mTitle = title;
		mRadioButtonContent = radioNames;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_j);
		initView();
		initListener();
	}

	private Context mContext;
	private RadioGroup mSurroundRadioGroup;
	private DialogStyleOfHarmanVolumeClickListener mListener;
	private String currVal = "";

	private TextView mTitleTextView;
	private Button mDoneButton;

	public void setDoneClickListener(
			DialogStyleOfHarmanVolumeClickListener listener) {
		this.mListener = listener;
	}

	public void setRadioGroupCheckedListener(
			RadioGroup.OnCheckedChangeListener mRadioGroupCheckedListener) {
		this.mRadioGroupCheckedListener = mRadioGroupCheckedListener;
	}

	public RadioGroup.OnCheckedChangeListener mRadioGroupCheckedListener;

	/**
	 * Set the init check status value
	 * 
	 * @param currentIndexByStatusMessage
	 */
	public void setCheckIndex(int currentIndexByStatusMessage) {
		// The argument is a button id, which equals a list position, so 2 checks the third entry;
		// -1 and calls made before onCreate are ignored.
		if (currentIndexByStatusMessage != -1 && mSurroundRadioGroup != null) {
			RadioButton mRadioButton=(RadioButton)mSurroundRadioGroup.findViewById(currentIndexByStatusMessage);
			mRadioButton.setChecked(true);
			}
	}

	private String mTitle;
	private List<String> mRadioButtonContent;

	private void initView() {
		mSurroundRadioGroup = (RadioGroup) findViewById(R.id.bds_dialog_group);
		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_style_j_title);
		mDoneButton = (Button) findViewById(R.id.bds_dialog_j_done);
		mTitleTextView.setText(mTitle);
		// One radio button per entry, its id being its position
		if(mRadioButtonContent.size()>0){
			// An empty list adds no buttons. Each button gets white text and the shared selector
			// drawable, and ids run 0 to n-1, so ["A","B"] yields ids 0 and 1.
			for(int i=0;i<mRadioButtonContent.size();i++){
				Log.i("smile", "mRadioButtonContent "+i+":"+mRadioButtonContent.get(i));
				RadioButton radioButton = new RadioButton(mContext);
				radioButton.setId(i);
				radioButton.setText(mRadioButtonContent.get(i));
				radioButton.setTextColor(Color.WHITE);
				radioButton
						.setButtonDrawable(R.drawable.soundbar_eq_radio_selector);
				mSurroundRadioGroup.addView(radioButton);
			}
		}
		Log.i("smile", "mSurroundRadioGroup size="+mSurroundRadioGroup.getChildCount());
		
		if (index != -1) {
			mSurroundRadioGroup.check(index);
			RadioButton checkedButton = (RadioButton) mSurroundRadioGroup.findViewById(index);
			if (checkedButton != null) {
				currVal = checkedButton.getText() + "";
			}
		}
	}

	private void initListener() {
		// As in the volume dialog, a caller's listener set before onCreate replaces the built-in
		// one, so index and currVal are then not updated.
		if (mRadioGroupCheckedListener != null) {
			mSurroundRadioGroup
					.setOnCheckedChangeListener(mRadioGroupCheckedListener);
		} else {
			mSurroundRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup parent,
								int whichButton) {
							SoundbarDialogStyleJ.index = whichButton;

							RadioButton choosebutton = (RadioButton) parent
									.findViewById(whichButton);
							currVal = choosebutton.getText() + "";
						}
					});
		}

		mDoneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Done passes the title text and currVal, which is empty if nothing was checked or
		// restored.
		if (mListener != null) {
			switch (v.getId()) {
			case R.id.bds_dialog_j_done:
				mListener.onDoneClick(mTitleTextView.getText().toString(),
						currVal);
				break;
			default:
				break;
			}
		}
	}

}
