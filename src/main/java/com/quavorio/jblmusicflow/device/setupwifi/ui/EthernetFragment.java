package com.quavorio.jblmusicflow.device.setupwifi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.jblmusicflow.R;

/**
 * The AVR Ethernet setup page, which tells the user to connect the AVR to the router with a
 * network cable. Hosted by EthernetAVRActivity.
 */
public class EthernetFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bds_setup_wifi_avr_ethernet, container, false);
	}
}
