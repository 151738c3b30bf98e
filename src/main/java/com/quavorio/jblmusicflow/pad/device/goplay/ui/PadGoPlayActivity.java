/*
 * Opens the pad screen for the device. It sets the content layout, places a single GoPlayFragment
 * in the content area and sets up the bottom bar with a title and a back button that closes the
 * activity. onCreate runs initView, which also adds the fragment, then initParam and initListener;
 * both use mBottomBar, which initView assigns.
 */
package com.quavorio.jblmusicflow.pad.device.goplay.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.goplay.fragment.GoPlayFragment;

public class PadGoPlayActivity extends FragmentActivity {

	private BottomBar mBottomBar;
	private FragmentTransaction transaction;
	private GoPlayFragment mGoPlayFragment;
	private FragmentManager fragmentManager;
	/**
	 * Tag used both to add the fragment and to find it again.
	 */
	private static final String GO_PLAY_FRAGMENT = "go_play_fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pad_bds_go_play_main);
		initView();
		initParam();
		initListener();
	}
	
	private void initView() {
		mBottomBar = (BottomBar) findViewById(R.id.bar_go_play_bottom);
		initFragment();
	}
	
	private void initFragment() {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// After the activity is recreated, the fragment manager restores the tagged fragment, so
		// reusing it avoids adding a second copy.
		mGoPlayFragment = (GoPlayFragment) fragmentManager.findFragmentByTag(GO_PLAY_FRAGMENT);
		if(mGoPlayFragment == null){
			mGoPlayFragment = new GoPlayFragment();
			transaction.add(R.id.layout_go_play_content, mGoPlayFragment, GO_PLAY_FRAGMENT);
		}
		// Committed even when nothing was added, leaving an empty transaction.
		transaction.commit();
		// Runs the commit at once, so the fragment is attached before onCreate returns.
		fragmentManager.executePendingTransactions();
	}

	private void initParam() {
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("Go Play");
		mBottomBar.setBackDisplay();
	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing the activity returns to the previous screen.
				finish();
			}
		});
	}
}
