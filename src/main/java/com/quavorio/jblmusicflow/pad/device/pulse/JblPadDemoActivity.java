/*
 * Demo landing screen for the pad. On creation it locks screens under 7 inches to portrait and
 * loads the guide layout. It then sizes both guide images to the screen width, keeping an aspect
 * ratio chosen by orientation, starts an alpha animation on the first image and sets up the bottom
 * bar. One text link opens JBLPadPulseActivity with a demo extra; the other opens a web page in a
 * browser.
 */
package com.quavorio.jblmusicflow.pad.device.pulse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.VolumeViewDevice;

public class JblPadDemoActivity extends Activity {
	private ImageView mGuildIV;
	private ImageView mGuild2IV;
	private TextView mKnowAboutTV;
	private TextView mTryDemoTV;
	private BottomBar mBottomBar;
    private VolumeViewDevice mVolumeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is requested before setContentView, so small screens inflate the portrait
		// layout straight away.
		if (isScreenSize7()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.jbl_demo_pad_activity);
		mGuildIV = (ImageView) findViewById(R.id.jbl_guide_imageview);
		mGuild2IV = (ImageView) findViewById(R.id.jbl_guide2_imageview);
		mKnowAboutTV = (TextView) findViewById(R.id.jbl_more_about_text);
		mTryDemoTV = (TextView) findViewById(R.id.jbl_try_app_demo);
		mBottomBar = (BottomBar)findViewById(R.id.demo_bottom_bar);
		
		mKnowAboutTV.setOnClickListener(mKnowAboutTVClickListener);
		mTryDemoTV.setOnClickListener(mTryDemoTVClickListener);
		// Each orientation has its own reference size: landscape uses 1280 by 418 dp and portrait
		// 720 by 799 dp. Any other orientation value leaves the images at their layout height.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mGuildIV.setBackgroundResource(R.drawable.jbl_guild_pad_land1);
			mGuild2IV.setBackgroundResource(R.drawable.jbl_guild_pad_land2);
			setGuildViewHeigh(AppConfig.dip2px(this, 1280),
					AppConfig.dip2px(this, 418));
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mGuildIV.setBackgroundResource(R.drawable.jbl_guide1);
			mGuild2IV.setBackgroundResource(R.drawable.jbl_guide2);
			setGuildViewHeigh(AppConfig.dip2px(this, 720),
					AppConfig.dip2px(this, 799));
		}
		
		initAnimation();
		initBottomBar();
	}
	

	
	/**
	 * Estimates the diagonal in inches as the pixel diagonal over DENSITY_DEFAULT (160) times
	 * density. Example: 1280x800 at density 1.0 gives sqrt(2278400) ≈ 1509.4 px / 160 ≈ 9.43, so
	 * the result is false. It is true only below 7.
	 */
	private boolean isScreenSize7() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		boolean result = false;
		float density = dm.density;    
		  double size = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2));    
		  size = size / ((float)DisplayMetrics.DENSITY_DEFAULT * density);   
		  Log.e("dev", String.valueOf(size));
		  if (size < 7) {
			result = true;
		}
		return result;
	}

	/**
	 * Height = screen width × heigh / width in integer math; multiplying first keeps precision.
	 * Example: screen width 1080 px and portrait 720/799 dp at density 2 (1440, 1598) give 1080 ×
	 * 1598 / 1440 = 1198. Both images get that same height.
	 */
	private void setGuildViewHeigh(int width, int heigh) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int layoutHeigh = screenWidth * heigh / width;
		ViewGroup.LayoutParams rParams = mGuildIV.getLayoutParams();
		rParams.height = layoutHeigh;
		mGuildIV.requestLayout();
		
		ViewGroup.LayoutParams rParams1 = mGuild2IV.getLayoutParams();
		rParams1.height = layoutHeigh;
		mGuild2IV.requestLayout();
	}
	
	private void initAnimation() {
		// 透明度动画
		Animation demoAnim = AnimationUtils.loadAnimation(this,
				R.animator.jbl_demo_alpha);
		// REVERSE changes playback only if the animation resource sets a repeat count.
		demoAnim.setRepeatMode(Animation.REVERSE);
		if (demoAnim != null) {
			mGuildIV.startAnimation(demoAnim); // 开始动画
		}
	}
	
	private void initBottomBar() {
		mBottomBar.setBackDisplay();
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.pulse);
		mBottomBar.setEqOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVolumeView = new VolumeViewDevice(JblPadDemoActivity.this);
				// A new VolumeViewDevice is built on every EQ click and handed to showEq.
				mBottomBar.showEq(mBottomBar.getEQView(),mVolumeView, -10, -20, 324, 156);
			}
		});
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JblPadDemoActivity.this.finish();
			}
		});
	}
	
	private View.OnClickListener mTryDemoTVClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(JblPadDemoActivity.this, JBLPadPulseActivity.class);
			// Adds the string extra "demo" to the intent for JBLPadPulseActivity to read.
			intent.putExtra("demo", "JblDemoActivity");
			startActivity(intent);
			
		}
	};
	
	private View.OnClickListener mKnowAboutTVClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
        	Intent intent = new Intent("android.intent.action.VIEW");
        	Uri content_url = Uri.parse("http://www.speakers.example");
        	intent.setData(content_url);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	// The empty catch silently ignores any failure to start, such as no installed app
        	// being able to open the link.
        	try {
        		JblPadDemoActivity.this.startActivity(intent);
			} catch (Exception e) {
			}
		}
	};
}
