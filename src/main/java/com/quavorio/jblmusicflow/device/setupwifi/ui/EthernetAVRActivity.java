/*
 * Shows the AVR ethernet setup screen. onCreate picks the large-screen or phone layout, then wires
 * the bottom bar, adds an EthernetFragment to the setup container and hooks up the back button.
 * The EQ button opens a VolumeView in a PopupWindow kept in one field. The popup is a fixed-size
 * dropdown on large screens, or sized to the free screen height on phones. onDestroy dismisses the
 * popup if it is still showing.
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
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.VolumeView;

/**
 * Hosts an EthernetFragment in the shared setup layout, with back and volume popup
 * controls on the bottom bar.
 */
public class EthernetAVRActivity extends FragmentActivity{
	private static final String ETNERNET_FRAGMENT = "ethernet_fragment";
	private BottomBar mBottomBar;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;
	private EthernetFragment mFragment;
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(WelcomeActivity.sIsScreenLarge){
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		}else{
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The order matters because initParam uses mBottomBar from initView and, through
		// initFragment, mFragmentManager from initFragmentManager. All of them need the layout set
		// above.
		initFragmentManager();
		initView();
		initParam();
		initListener();
	}
   
	private void initFragmentManager() {
		mFragmentManager = this.getSupportFragmentManager();
	}

	private void initView() {
		mBottomBar = (BottomBar) findViewById(R.id.setup_wifi_bottom_bar);
	}

	private void initParam() {
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.avr_ethernet);
		mBottomBar.setBackDisplay();

		mBottomBar.setEqOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				VolumeView volumeView =new VolumeView(EthernetAVRActivity.this);
				if(WelcomeActivity.sIsScreenLarge){
					popupWindow(mBottomBar.getEQView(), volumeView, -250, 1, 280, 116);
				}else{
					int width = getWindowManager().getDefaultDisplay().getWidth();
					int height = getWindowManager().getDefaultDisplay().getHeight();

					// phone popup fills the space between the status bar and the bottom bar, plus the arrow
					Rect outRect = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
					int top = outRect.top ;
					int eqBaseHeight = AppConfig.dip2px(EthernetAVRActivity.this,7);
					// For example, with a 1920 px display, a 150 px bottom bar, a visible frame
					// starting at 72 px and 21 px for the 7 dp, the height is 1920 - 150 - 72 + 21
					// = 1719 px.
					height = height - mBottomBar.getHeight() - top + eqBaseHeight;
					// Sizes are turned into dp here because popupWindowPhone converts w and h back
					// to pixels, so the popup ends up near the computed pixel size, give or take
					// rounding.
					popupWindowPhone(v, volumeView, 0, 1, AppConfig.px2dip(EthernetAVRActivity.this, width), AppConfig.px2dip(EthernetAVRActivity.this, height));
				}
			}
		});
		initFragment();
	}

	public void popupWindow(View view, View contentView,int x,int y,int w,int h){
		// A new popup is built only when none is showing, so repeated taps cannot stack windows;
		// an earlier, dismissed popup is replaced.
		if(popupWindow == null || !popupWindow.isShowing()){
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(contentView);
			popupWindow.setHeight(AppConfig.dip2px(this,h));
			popupWindow.setWidth(AppConfig.dip2px(this, w));
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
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
			Drawable drawable = getResources().getDrawable(R.drawable.bds_eq_background_big);
			popupWindow.setBackgroundDrawable(drawable);
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(view, AppConfig.dip2px(this, x), AppConfig.dip2px(this,y));
		}
	}

	private void initFragment() {
		mTransaction = mFragmentManager.beginTransaction();
		// Looking the fragment up by tag first means that a fragment restored by the
		// FragmentManager after recreation is reused rather than added a second time.
		mFragment = (EthernetFragment)mFragmentManager.findFragmentByTag(ETNERNET_FRAGMENT);

		if(mFragment == null){
			mFragment = new EthernetFragment();
			mTransaction.add(R.id.layout_wps_and_manual_setup_item, mFragment,ETNERNET_FRAGMENT);
		}
		mTransaction.commit();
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
		// Dismissing before super.onDestroy keeps the popup window from outliving the activity
		// that owns it.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		super.onDestroy();
	}
}
