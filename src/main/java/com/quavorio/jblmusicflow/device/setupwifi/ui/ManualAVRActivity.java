/*
 * Presents the AVR manual setup screen, hosting a ManualAVRFragment in the shared setup container
 * below a bottom bar with a title, a back button and an EQ button. Tapping EQ wraps a new
 * VolumeView in a PopupWindow kept in one field, so at most one of these popups shows at a time,
 * and onDestroy closes it if open. Both popup methods convert every dp argument with
 * AppConfig.dip2px before sizing and placing the window.
 */
package com.quavorio.jblmusicflow.device.setupwifi.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.setupwifi.fragament.ManualAVRFragment;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.VolumeView;

public class ManualAVRActivity extends FragmentActivity{
	private BottomBar mBottomBar;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;
	private ManualAVRFragment mManualFragment;
	/**
	 * Holds the last popup created by either popup method; it stays non-null after dismissal until
	 * the next one replaces it.
	 */
	private PopupWindow popupWindow;
	private static final String MANUAL_FRAGMENT = "manual_fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(WelcomeActivity.sIsScreenLarge){
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		}else{
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			// Only phones are locked to portrait, so a large screen may rotate and recreate the
			// activity.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		initFragmentManager();
		initView();
		initParam();
		initListener();
	}

	private void initFragmentManager() {
		mFragmentManager = this.getSupportFragmentManager();;
	}

	private void initView() {
		mBottomBar = (BottomBar) findViewById(R.id.setup_wifi_bottom_bar);
	}

	private void initParam() {
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.setup_wifi_manual_setup);
		mBottomBar.setBackDisplay();
		
		mBottomBar.setEqOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				VolumeView volumeView =new VolumeView(ManualAVRActivity.this);
				if(WelcomeActivity.sIsScreenLarge){
					// Large screens anchor a 280 by 116 dp popup under the EQ view, 250 dp to its
					// left and 1 dp below it, with no arrow-height correction.
					popupWindow(mBottomBar.getEQView(), volumeView, -250, 1, 280, 116);
				}else{
					int width = getWindowManager().getDefaultDisplay().getWidth();
					int height = getWindowManager().getDefaultDisplay().getHeight();

					// phone popup fills the space between the status bar and the bottom bar, plus the arrow
					Rect outRect = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
					int top = outRect.top ;
					int eqBaseHeight = AppConfig.dip2px(ManualAVRActivity.this,7);
					height = height - mBottomBar.getHeight() - top + eqBaseHeight;
					popupWindowPhone(v, volumeView, 0, 1, AppConfig.px2dip(ManualAVRActivity.this, width), AppConfig.px2dip(ManualAVRActivity.this, height));
				}
			}
		});
		initFragment();
	}

	public void popupWindow(View view, View contentView,int x,int y,int w,int h){
		if(popupWindow == null || !popupWindow.isShowing()){
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(contentView);
			popupWindow.setHeight(AppConfig.dip2px(this,h));
			popupWindow.setWidth(AppConfig.dip2px(this, w));
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Being focusable and outside-touchable with a background drawable lets a touch
			// outside the popup, or the back key, close it. Older platform versions need the
			// drawable for outside touches to dismiss.
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(view, AppConfig.dip2px(this, x), AppConfig.dip2px(this,y));
		}
	}
	
	public void popupWindowPhone(View view, View contentView,int x,int y,int w,int h){
		if(popupWindow == null || !popupWindow.isShowing()){
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(contentView);
			popupWindow.setHeight(AppConfig.dip2px(this,h));
			popupWindow.setWidth(AppConfig.dip2px(this, w));
			popupWindow.setFocusable(true);
			// The phone variant uses a bitmap resource as its background instead of an empty
			// BitmapDrawable, and is anchored at the tapped view with no horizontal offset.
			Drawable drawable = getResources().getDrawable(R.drawable.bds_eq_background_big);
			popupWindow.setBackgroundDrawable(drawable);
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(view, AppConfig.dip2px(this, x), AppConfig.dip2px(this,y));
		}
	}

	private void initFragment() {
		mTransaction = mFragmentManager.beginTransaction();
		mManualFragment = (ManualAVRFragment)mFragmentManager.findFragmentByTag(MANUAL_FRAGMENT);
		if(mManualFragment == null){
			mManualFragment = new ManualAVRFragment();
			mTransaction.add(R.id.layout_wps_and_manual_setup_item, mManualFragment,MANUAL_FRAGMENT);
		}
		mTransaction.commit();
		// Executing right away puts the fragment in place when onCreate returns, before the
		// screen's first layout.
		mFragmentManager.executePendingTransactions();
	}
	private void initListener() {
		mBottomBar.setBackOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		super.onDestroy();
	}
}
