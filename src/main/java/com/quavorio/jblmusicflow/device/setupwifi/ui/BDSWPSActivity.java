/*
 * Shows the WPS setup screen by hosting one BDSWPSFragment under a BottomBar with a title and a
 * back button that calls onBackPressed. onCreate picks the tablet or phone layout, locking phones
 * to portrait, and then runs initFragmentManager, initView, initParam and initListener in that
 * order, because initParam needs both the bottom bar and the fragment manager.
 */
package com.quavorio.jblmusicflow.device.setupwifi.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.setupwifi.fragament.BDSWPSFragment;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

public class BDSWPSActivity extends FragmentActivity {

	private static final String WPS_FRAGMENT = "wps_fragment";
	private FragmentManager mFragmentManager;
	private BDSWPSFragment mBdswpsFragment;
	private BottomBar mBottomBar;
	private FragmentTransaction mTransaction;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.pad_bds_setup_wifi_wps_and_manual_setup_main);
		} else {
			setContentView(R.layout.bds_setup_wifi_wps_and_manual_setup_main);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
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
		mBottomBar.setTitleText(R.string.setup_wifi_bds_main_title_wps);

		mBottomBar.setBackDisplay();

		initFragment();
	}

	private void initFragment() {
		mTransaction = mFragmentManager.beginTransaction();
		// Reusing the fragment found by WPS_FRAGMENT keeps a recreated activity from stacking a
		// second copy; only a missing fragment is added.
		mBdswpsFragment = (BDSWPSFragment) mFragmentManager.findFragmentByTag(WPS_FRAGMENT);
		if (null == mBdswpsFragment) {
			mBdswpsFragment = new BDSWPSFragment();
			mTransaction.add(R.id.layout_wps_and_manual_setup_item, mBdswpsFragment, WPS_FRAGMENT);
		}
		mTransaction.commit();
		// Forces the commit to run now, so the fragment is attached before onCreate finishes.
		mFragmentManager.executePendingTransactions();
	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
