/*
 * Hosts one AVRConnectFragment under a BottomBar, choosing a tablet or phone layout and locking
 * phones to portrait. onCreate reads the AVR type's string resource id from the DEVICE_NAME extra,
 * then runs the init steps in order. The fragment manager and the bottom bar must exist before
 * initParam, which wires the EQ button to a volume popup and then adds or reuses the fragment and
 * hands it the type.
 */
package com.quavorio.jblmusicflow.device.setupwifi.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.PopupWindow;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.VolumeView;

public class AVRConnectActivity extends FragmentActivity {
	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;
	private BottomBar mBottomBar;
	private AVRConnectFragment mFragment;
    private PopupWindow popupWindow;
	public static final String DEVICE_NAME = "device_name";
	private static final String AVRSPEAKER_FRAGMENT = "avrspeaker_fragment";
	/**
	 * String resource id of the chosen AVR type, or 0 when none was passed.
	 */
	private int device_name = 0;//device name

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		} else {
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Intent intent=getIntent();
		// The intent must carry extras, because getExtras() returns null without them. A missing
		// key reads as 0.
		device_name = intent.getExtras().getInt(DEVICE_NAME);
		Log.i("smile", "........device_name="+device_name);
		
		initFragmentManager();
		initView();
		initParam();
		initListener();
	}

	private void initFragmentManager() {
		mFragmentManager = getSupportFragmentManager();
	}

	private void initView() {
		mBottomBar = (BottomBar) findViewById(R.id.setup_wifi_bottom_bar);
	}

	private void initParam() {
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.setup_avr);
		mBottomBar.setBackDisplay();
		
		mBottomBar.setEqOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final View mVolumeView = new VolumeView(AVRConnectActivity.this);
				if(WelcomeActivity.sIsScreenLarge){
					// Tablet popups use fixed dp sizes and are offset 250 dp to the left of the EQ
					// view.
					popupWindow(mBottomBar.getEQView(), mVolumeView, -250, 1, 280, 116);
	            }else{
					// The phone popup spans the full screen width. Its height is the screen height
					// minus the bottom bar and the status-bar inset (rect.top), plus 7 dp: for
					// example, 1920 - 168 - 72 + 21 = 1701 px at 3 px per dp. Both sizes are
					// converted to dp here and back to px inside popupWindowPhone.
					int screenX = getWindowManager().getDefaultDisplay().getWidth();
					int screenY = getWindowManager().getDefaultDisplay().getHeight();
	
					Rect rect = new Rect();
					View decorView = getWindow().getDecorView();
					decorView.getWindowVisibleDisplayFrame(rect);
					int visibleHeight = rect.top;
	
					int drawableHeight = AppConfig.dip2px(AVRConnectActivity.this, 7);
					int visibleVolumeHeight = screenY - mBottomBar.getHeight() - visibleHeight + drawableHeight;
	                popupWindowPhone(view, mVolumeView, 0, 1, AppConfig.px2dip(AVRConnectActivity.this, screenX), AppConfig.px2dip(AVRConnectActivity.this, visibleVolumeHeight));
	            }
			}
		});

		initFragment();
	}
	
	public void popupWindow(View view, View volumeView, int popx, int popy, int width, int height) {
        // A new popup is built only when none is showing, so taps while one is already open do
        // nothing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(volumeView);
            popupWindow.setHeight(AppConfig.dip2px(this, height));
            popupWindow.setWidth(AppConfig.dip2px(this, width));
            popupWindow.setFocusable(true);
            // Being focusable, accepting outside touches and having a background lets a touch
            // outside the popup close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(view, AppConfig.dip2px(this, popx), AppConfig.dip2px(this, popy));

        }
    }

    /**
     * Same as popupWindow, except that it uses the large EQ background drawable.
     */
    public void popupWindowPhone(View view, View volumeView, int popx, int popy, int width, int height) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(volumeView);
            popupWindow.setHeight(AppConfig.dip2px(this, height));
            popupWindow.setWidth(AppConfig.dip2px(this, width));
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bds_eq_background_big));
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(view, AppConfig.dip2px(this, popx), AppConfig.dip2px(this, popy));

        }
    }

	private void initFragment() {
		mTransaction = mFragmentManager.beginTransaction();
		// Reuses a fragment the manager already holds under this tag, as after recreation, so a
		// second copy is not added.
		mFragment = (AVRConnectFragment) mFragmentManager.findFragmentByTag(AVRSPEAKER_FRAGMENT);
		if (mFragment == null) {
			mFragment = new AVRConnectFragment();
			mTransaction.add(R.id.layout_wps_and_manual_setup_item, mFragment,AVRSPEAKER_FRAGMENT);
		}
		mTransaction.commit();
		// Runs the commit at once so that mFragment is in the manager before setValue. The value
		// must arrive before the fragment's onCreateView, which is the only place it is read.
		mFragmentManager.executePendingTransactions();
		if(device_name!=0){
		    mFragment.setValue(device_name);}
	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Dismisses a popup that is still showing so that it does not outlive the activity's
		// window.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		super.onDestroy();
	}
}
