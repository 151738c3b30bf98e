/*
 * Lists four AVR types. A click on any of them opens AVRConnectActivity with that type's string
 * resource id under DEVICE_NAME. The four rows are bound in onCreateView, and the single shared
 * onClick builds a fresh intent and bundle for every click.
 */
package com.quavorio.jblmusicflow.device.setupwifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.quavorio.jblmusicflow.R;

public class AVRSpeakFragment extends Fragment implements OnClickListener {
	private Context mContext;
	private View mView;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bds_setup_wifi_speaker_avr, null);
		mView.findViewById(R.id.discovered_speaker_avr_a).setOnClickListener(this);
		mView.findViewById(R.id.discovered_speaker_avr_b).setOnClickListener(this);
		mView.findViewById(R.id.discovered_speaker_avr_c).setOnClickListener(this);
		mView.findViewById(R.id.discovered_speaker_avr_d).setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View v) {
		// An unmatched view id leaves the bundle empty, so AVRConnectActivity reads 0 for
		// DEVICE_NAME and never calls setValue on its fragment.
		Intent intent = new Intent(mContext, AVRConnectActivity.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		 case R.id.discovered_speaker_avr_a:
			// The id of the type's name string also serves as the key AVRConnectFragment switches
			// on when it picks which rows to show.
			bundle.putInt(AVRConnectActivity.DEVICE_NAME, R.string.avr_type_a);
			Log.i("smile", "name===="+bundle.getInt(AVRConnectActivity.DEVICE_NAME));
			break;
		case R.id.discovered_speaker_avr_b:
			bundle.putInt(AVRConnectActivity.DEVICE_NAME, R.string.avr_type_b);
			break;
		case R.id.discovered_speaker_avr_c:
			bundle.putInt(AVRConnectActivity.DEVICE_NAME, R.string.avr_type_c);
			break;
		case R.id.discovered_speaker_avr_d:
			bundle.putInt(AVRConnectActivity.DEVICE_NAME, R.string.avr_type_d);
			break;
		default:
			break;
		}

		intent.putExtras(bundle);
		startActivity(intent);
	}
}
