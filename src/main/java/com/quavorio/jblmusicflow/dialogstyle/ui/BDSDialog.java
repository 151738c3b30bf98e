/*
 * Cancelable dialog that shows either a text message or a bitmap in its center, the mode chosen by
 * which constructor supplied a value; onCreate inflates the layout and hides whichever view is not
 * used.
 */
package com.quavorio.jblmusicflow.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;

public class BDSDialog extends Dialog {
	
	private TextView mCenterTextView;

	private ImageView mCenterImage;

	private String showString;

	private Bitmap bitmap;

	public BDSDialog(Context context, int theme, String showString) {
		super(context, theme);
		this.showString = showString;
	}

	public BDSDialog(Context context, int theme, Bitmap bitmap) {
		super(context, theme);
		this.bitmap = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog);
		setCancelable(true);
		mCenterTextView = (TextView) findViewById(R.id.text_bds_dialog_center_content);
		mCenterImage = (ImageView) findViewById(R.id.iv_bds_dialog_center_icon);
		// A null message selects image mode, so the bitmap constructor lands here, and passing
		// null to the text constructor shows the still-null bitmap.
		if (showString == null) {
			mCenterImage.setImageBitmap(bitmap);
			mCenterTextView.setVisibility(View.GONE);
			mCenterImage.setVisibility(View.VISIBLE);
		} else {
			mCenterTextView.setText(showString);
			mCenterImage.setVisibility(View.GONE);
			mCenterTextView.setVisibility(View.VISIBLE);
		}
	}

}
