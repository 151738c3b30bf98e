package com.quavorio.jblmusicflow.device.control.bds.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.quavorio.jblmusicflow.device.control.bds.fragment.RadioFragment;

/**
 * BDS radio screen on the phone: a full-screen host for RadioFragment, which holds the station
 * list and the tuning buttons.
 */
public class RadioActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// After a recreate the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new RadioFragment()).commit();
		}
	}
}
