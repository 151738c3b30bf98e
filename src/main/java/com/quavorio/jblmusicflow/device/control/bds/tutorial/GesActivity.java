/*
 * Shows the gesture tutorial layout; tapping its image calls TutorialUtil's updateGestureTutorial,
 * closes this screen and opens GesturesActivity.
 */
package com.quavorio.jblmusicflow.device.control.bds.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.device.control.bds.ui.GesturesActivity;

/**
 * 初始化BDS设备gestures教程页面
 *
 */
public class GesActivity extends Activity{
	private ImageView mBreakImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_tutorial_activity);
		
		mBreakImageView = (ImageView) findViewById(R.id.iv_gesture_tutroial_break);
		mBreakImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TutorialUtil.getInstance(GesActivity.this).updateGestureTutorial();
				// finish only schedules teardown, so the code below still runs and
				// GesturesActivity starts as this screen leaves the back stack.
				finish();
				// 进入GesturesActivity界面
				Intent intent = new Intent(GesActivity.this, GesturesActivity.class);
				startActivity(intent);
			}
		});
	}
}
