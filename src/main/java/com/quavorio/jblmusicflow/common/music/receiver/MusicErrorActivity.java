/*
 * Shows a dialog-styled screen with a fixed message saying the current song cannot play, and the
 * OK button closes the screen.
 */
package com.quavorio.jblmusicflow.common.music.receiver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;

public class MusicErrorActivity extends Activity {

	private TextView mContentTextView;
	private Button mOKButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_a);
		initView();
	}
	
	/**
	 * Looks up views from the layout set in onCreate, so it must run after setContentView. The
	 * message is fixed in code and not read from the launching intent.
	 */
	private void initView() {
		mContentTextView = (TextView) findViewById(R.id.text_bds_dialog_a_content);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_style_a_ok);
		mContentTextView.setText("This song can not play, stop playing!");
		mOKButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
