package com.quavorio.jblmusicflow.device.setupwifi.fragament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.jblmusicflow.R;

/**
 * WPS setup page for BDS: press WPS on the router, then start WPS on the BDS. Hosted by
 * BDSWPSActivity.
 */
public class BDSWPSFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bds_setup_wifi_bds_wps, container, false);
	}
}
