/*
 * Hosts an HKONEWPSFragment in the shared setup container under a bottom bar titled
 * setup_wifi_hk_one_main_title_wps, whose back button acts like the system back key. onCreate
 * picks the large-screen or phone layout, then runs its init methods in a fixed order, because
 * each relies on fields set by the ones before.
 */
package com.quavorio.jblmusicflow.device.setupwifi.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.setupwifi.fragament.HKONEWPSFragment;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

public class HKONEWPSActivity extends FragmentActivity{
	private static final String WPS_FRAGMENT = "wps_fragment";
	private BottomBar mBottomBar;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;
	private HKONEWPSFragment mHkonewpsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(WelcomeActivity.sIsScreenLarge){
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		}else{
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			// Phones are held in portrait, while large screens can rotate; rotation recreates the
			// activity, which is why initFragment looks for an existing fragment.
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
		mBottomBar.setTitleText(R.string.setup_wifi_hk_one_main_title_wps);
		mBottomBar.setBackDisplay();
		initFragment();
	}

	private void initFragment() {
		mTransaction = mFragmentManager.beginTransaction();
		mHkonewpsFragment = (HKONEWPSFragment)mFragmentManager.findFragmentByTag(WPS_FRAGMENT);
		Log.e("devlog", "...... hk one wps "+".........");
		// A null lookup means no fragment survived from an earlier instance, so one is created and
		// added under WPS_FRAGMENT; otherwise the existing one stays and the commit is empty.
		if(mHkonewpsFragment == null){
			Log.e("devlog", "...... hk one wps "+"初始化fragment.........");
			mHkonewpsFragment = new HKONEWPSFragment();
			mTransaction.add(R.id.layout_wps_and_manual_setup_item, mHkonewpsFragment,WPS_FRAGMENT);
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
}
