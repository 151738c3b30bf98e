package com.quavorio.jblmusicflow.device.setupwifi.fragament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.jblmusicflow.R;

/**
 * WPS setup page for HK One (also shown for Authentics and Soundtube): press WPS on the router,
 * then on the speaker. Hosted by HKONEWPSActivity.
 */
public class HKONEWPSFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bds_setup_wifi_hk_one_wps, container, false);
	}
}
