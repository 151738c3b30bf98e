/*
 * Hosts one HKOneFragment inside the pad main layout and sets up the bottom bar, whose back button
 * finishes the activity.
 */
package com.quavorio.jblmusicflow.pad.device.hk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

public class HKOnePadActivity extends FragmentActivity {

	private static final String HK_ONE_FRAGMENT = "hk_one_fragment";
	private BottomBar mBottomBar;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private HKOneFragment mHkOneFragment;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pad_fragment_main);
		mBottomBar = (BottomBar) this.findViewById(R.id.bottombar_pad_main);
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// Looks the fragment up by tag first, so after re-creation the one the FragmentManager
		// restored is reused instead of added twice; the commit is then empty.
		mHkOneFragment = (HKOneFragment) fragmentManager
				.findFragmentByTag(HK_ONE_FRAGMENT);
		if (mHkOneFragment == null) {
			mHkOneFragment = new HKOneFragment();

			transaction.add(R.id.layout_pad_main, mHkOneFragment, HK_ONE_FRAGMENT);
		}
		transaction.commit();
		// Runs the committed transaction now rather than later on the main thread.
		fragmentManager.executePendingTransactions();
		mBottomBar.setTitleDisplay();
		mBottomBar.setHelpDisplay();
		mBottomBar.setBackDisplay();
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
