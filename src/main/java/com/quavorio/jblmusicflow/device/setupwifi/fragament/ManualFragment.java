package com.quavorio.jblmusicflow.device.setupwifi.fragament;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.jblmusicflow.R;

/**
 * Manual Wi-Fi setup page for HK One, Authentics and Soundtube: the steps to follow, and a link that
 * opens the system Wi-Fi settings. Hosted by ManualActivity.
 */
public class ManualFragment extends Fragment {

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bds_setup_wifi_manual, container, false);
		mView.findViewById(R.id.text_setup_wifi_manual_settings).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				});
		return mView;
	}
}
