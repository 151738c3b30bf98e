/*
 * Shows the connection options for one AVR type: a connect row, an Ethernet row and a manual row.
 * The activity sets the type with setValue. onCreateView then binds the rows and calls
 * initDeviceName, which shows or hides rows by type and sets the heading. Clicks open the system
 * Bluetooth settings, EthernetAVRActivity or ManualAVRActivity.
 */
package com.quavorio.jblmusicflow.device.setupwifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;

public class AVRConnectFragment extends Fragment implements OnClickListener {
	private Context mContext;
	private View mView;
	public static final String DEVICE_NAME = "device_name";
	private int device_name = 0;//device name
	private TextView mDeviceName;
	private RelativeLayout mConnectRL;
	private RelativeLayout mEthernetRL;
	private RelativeLayout mManualRL;
	private LinearLayout mConnectTitle;

	@Override
	public void onAttach(Activity activity) {
		// Kept so that onClick can build its intents from it.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bds_setup_wifi_avr_connect, null);
		mConnectTitle=(LinearLayout)mView.findViewById(R.id.layout_setup_speaker_title);
		mConnectRL = (RelativeLayout) mView.findViewById(R.id.discovered_speaker_avr_connect);
		mEthernetRL = (RelativeLayout) mView.findViewById(R.id.discovered_speaker_avr_ethernet);
		mManualRL = (RelativeLayout) mView.findViewById(R.id.discovered_speaker_avr_manual);
		mDeviceName=(TextView) mView.findViewById(R.id.device_name);
		
		mConnectRL.setOnClickListener(this);
		mEthernetRL.setOnClickListener(this);
		mManualRL.setOnClickListener(this);
		initDeviceName();
		return mView;
	}

	/**
	 * Must be called before onCreateView, since the type is read only while the view is being
	 * built.
	 */
	public void setValue(int value) {
		this.device_name = value;
	}
	private void initDeviceName() {
		String name="";
		// Type a keeps the layout's row visibility. Types b, c and d hide the connect title and
		// row, and type c also makes the manual row visible. Any other value, such as 0, changes
		// nothing and leaves name empty, so the heading reads " Device".
		switch (device_name) {
		case R.string.avr_type_a:
			 name=getResources().getString(R.string.avr_type_a);
			break;
		case R.string.avr_type_b:
			 name=getResources().getString(R.string.avr_type_b);
			 mConnectTitle.setVisibility(View.GONE);
			 mConnectRL.setVisibility(View.GONE);			
			break;
		case R.string.avr_type_c:
			 name=getResources().getString(R.string.avr_type_c);
			 mManualRL.setVisibility(View.VISIBLE);
			 mConnectTitle.setVisibility(View.GONE);
			 mConnectRL.setVisibility(View.GONE);
			break;
		case R.string.avr_type_d:
			 name=getResources().getString(R.string.avr_type_d);
			 mConnectTitle.setVisibility(View.GONE);
			 mConnectRL.setVisibility(View.GONE);
			break;
		}
		Log.i("smile", "..........device_name=="+name);
		if(mDeviceName!=null){
			// Shows the type resolved above followed by " Device".
			String nameString=name;
			mDeviceName.setText(nameString+" "+"Device");
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discovered_speaker_avr_connect:
			// Opens the platform's Bluetooth settings screen rather than a screen inside the app.
			Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);  
            startActivity(intent); 
			break;
		case R.id.discovered_speaker_avr_ethernet:
			Intent intentEth = new Intent(mContext,EthernetAVRActivity.class);
			startActivity(intentEth);
			break;
		case R.id.discovered_speaker_avr_manual:
			Intent intentMan = new Intent(mContext,ManualAVRActivity.class);
			startActivity(intentMan);
			break;
		default:
			break;
		}
		
	}
}
