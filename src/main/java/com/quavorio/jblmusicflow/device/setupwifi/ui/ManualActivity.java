/*
 * Hosts a ManualFragment in the shared setup container under a bottom bar titled
 * setup_wifi_manual_setup, whose back button calls onBackPressed. It uses the same layout choice
 * and init order as the other setup activities here, without the EQ popup.
 */
package com.quavorio.jblmusicflow.device.setupwifi.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.setupwifi.fragament.ManualFragment;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

public class ManualActivity extends FragmentActivity{
	private BottomBar mBottomBar;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;
	private ManualFragment mManualFragment;
	private static final String MANUAL_FRAGMENT = "manual_fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(WelcomeActivity.sIsScreenLarge){
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		}else{
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// initFragmentManager and initView must run before initParam, which reads mBottomBar
		// directly and mFragmentManager through initFragment.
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
		initFragment();
	}

	private void initFragment() {
		mTransaction = mFragmentManager.beginTransaction();
		// The tag is the same string ManualAVRActivity uses, but each activity has its own
		// FragmentManager, so neither sees the other's fragment. The lookup only finds one this
		// activity had before it was recreated.
		mManualFragment = (ManualFragment)mFragmentManager.findFragmentByTag(MANUAL_FRAGMENT);
		if(mManualFragment == null){
			mManualFragment = new ManualFragment();
			mTransaction.add(R.id.layout_wps_and_manual_setup_item, mManualFragment,MANUAL_FRAGMENT);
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
