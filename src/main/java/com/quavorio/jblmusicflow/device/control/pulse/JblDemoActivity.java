/*
 * Shows a landing screen with two guide images scaled to the screen width, the first with a
 * repeating alpha animation. "Try demo" opens JBLPulseActivity with a "demo" extra, "know about"
 * opens a web page in whatever app handles VIEW, and the bottom bar offers back, which finishes,
 * and an EQ button that opens VolumeActivity.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.main.VolumeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

public class JblDemoActivity extends Activity {

	private ImageView mGuildIV;
	private ImageView mGuild2IV;
	private TextView mKnowAboutTV;
	private TextView mTryDemoTV;
	private BottomBar mBottomBar;
	private View.OnClickListener mTryDemoTVClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(JblDemoActivity.this, JBLPulseActivity.class);
			// The receiving activity can read this "demo" extra to tell that it was started from
			// this screen.
			intent.putExtra("demo", "JblDemoActivity");
			startActivity(intent);
		}

	};

	private View.OnClickListener mKnowAboutTVClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://www.jbl.com");
			intent.setData(content_url);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			try {
				// Any exception from the launch, such as ActivityNotFoundException when no app
				// handles the link, is swallowed, so the tap just does nothing.
				JblDemoActivity.this.startActivity(intent);
			} catch (Exception e) {
			}
			
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jbl_demo_activity);
		mGuildIV = (ImageView) findViewById(R.id.jbl_guide_imageview);
		mGuild2IV = (ImageView) findViewById(R.id.jbl_guide2_imageview);
		mKnowAboutTV = (TextView) findViewById(R.id.jbl_more_about_text);
		mTryDemoTV = (TextView) findViewById(R.id.jbl_try_app_demo);
		mBottomBar = (BottomBar) findViewById(R.id.demo_bottom_bar);

		setGuildViewHeigh();
		mKnowAboutTV.setOnClickListener(mKnowAboutTVClickListener);
		mTryDemoTV.setOnClickListener(mTryDemoTVClickListener);
		initAnimation();
		initBottomBar();

	}

	/**
	 * 根据屏幕宽度重新计算高度
	 */
	private void setGuildViewHeigh() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width is used on purpose: the height is derived from it to keep the 720 by 799 image
		// ratio.
		int screenHeigh = dm.widthPixels;
		final int viewHeight = 799;
		final int drawableWidth = 720;
		// Multiplying before dividing keeps precision under integer math; for a width of 1080,
		// 1080 * 799 / 720 = 1198 (1198.5 truncated).
		int layoutHeigh = screenHeigh * viewHeight / drawableWidth;
		Log.e("mao", String.valueOf(screenHeigh));
		ViewGroup.LayoutParams rParams = mGuildIV.getLayoutParams();
		rParams.height = layoutHeigh;
		mGuildIV.requestLayout();

		ViewGroup.LayoutParams rParams1 = mGuild2IV.getLayoutParams();
		rParams1.height = layoutHeigh;
		mGuild2IV.requestLayout();

	}

	private void initAnimation() {
		Animation demoAnim = AnimationUtils.loadAnimation(this, R.animator.jbl_demo_alpha);
		// REVERSE makes every repeat play backwards, so the alpha fades in and out; the repeat
		// count comes from the animation resource.
		demoAnim.setRepeatMode(Animation.REVERSE);
		if (demoAnim != null) {
			mGuildIV.startAnimation(demoAnim);
		}
	}
	
	
	private void initBottomBar() {
		mBottomBar.setBackDisplay();
		mBottomBar.setTitleDisplay();

		mBottomBar.setTitleText(R.string.pulse);


		// The EQ button opens VolumeActivity.
		mBottomBar.setEqOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				boolean isclick = true;
				if(isclick) {
					Intent intent = new Intent(JblDemoActivity.this, VolumeActivity.class);
					startActivity(intent);
				} else {
					BDSEQPadView view = new BDSEQPadView(JblDemoActivity.this);
					mBottomBar.showEq(v, view, 0, -10, 324, 474);
				}
		
			}
		});
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back just closes this screen and returns to the previous activity.
				finish();
			}
		});
	}

}
