package com.quavorio.jblmusicflow.device.setupwifi.fragament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.jblmusicflow.R;

/**
 * Manual network setup page for an AVR: the steps to follow in the AVR's own setup menu. Hosted by
 * ManualAVRActivity.
 */
public class ManualAVRFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bds_setup_wifi_avr_manual, container, false);
	}
}
