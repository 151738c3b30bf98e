package com.quavorio.jblmusicflow.device.setupwifi.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.jblmusicflow.R;

/**
 * Step 1 of Easy Setup: asks the user to pair the speaker over Bluetooth. The link opens the system
 * Bluetooth settings; EasySetupActivity notices the new connection by itself.
 */
public class SetupOnewifiView extends Fragment {

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bds_setup_wifi_easy_setup_step_one, container, false);
		mView.findViewById(R.id.bluetooth_connect_text_4).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
					}
				});
		return mView;
	}
}
