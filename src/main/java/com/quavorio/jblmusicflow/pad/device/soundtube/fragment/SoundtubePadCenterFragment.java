/*
 * Tablet centre panel for a Soundtube, which adjusts bass and volume on a 0..30 scale through a
 * ring view and minus/plus buttons. Each change is sent over Wi-Fi as SET_BASS_LEVEL or
 * SET_SYSTEM_VOLUME through DeviceWifiManager. The fragment is the ring's listener, so ring drags
 * come back through getBassValue and getVolumeValue, and a tap on the ring icon opens
 * SoundtubeEQPadActivity. setDeviceManager has to be called before any button press or drag,
 * because every send goes through mDeviceWifiManager. setBassVal and setVolumeVal need the view to
 * exist first, since they write to mRingView.
 */
package com.quavorio.jblmusicflow.pad.device.soundtube.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.pad.device.soundtube.listener.SoundtubePadCenterRingListener;
import com.quavorio.jblmusicflow.pad.device.soundtube.ui.SoundtubeEQPadActivity;
import com.quavorio.jblmusicflow.pad.device.soundtube.view.SoundtubePadCenterRingView;

public class SoundtubePadCenterFragment extends Fragment implements
		View.OnClickListener, SoundtubePadCenterRingListener {
	private Context mContext;

	private View mView;

	private DeviceWifiManager mDeviceWifiManager;

	private ImageButton mBassMinusImageButton;
	private TextView mBassNameTextView;
	private ImageButton mBassPlusImageButton;

	private SoundtubePadCenterRingView mRingView;

	private ImageButton mVolumeMinusImageButton;
	private TextView mVolumeNameTextView;
	private ImageButton mVolumePlusImageButton;

	/**
	 * Current levels that the buttons step from. initParam copies them into the ring when the view
	 * is built.
	 */
	private int mCurrBassVal = 0;
	private int mCurrVolumeVal = 0;

	@Override
	public void onAttach(Activity activity) {
		// Kept so that onSoundtubeEQClick can build its Intent.
		mContext = activity;
		super.onAttach(activity);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root view.
		mView = inflater.inflate(
				R.layout.pad_bds_soundtube_center_fragment, null);
		// The views must be found before initParam and initListener use them.
		initView();
		initParam();
		initListener();
		return mView;
	};

	public void setDeviceManager(DeviceWifiManager deviceWifiManager) {
		mDeviceWifiManager = deviceWifiManager;
	}

	/**
	 * Updates the stored value and the ring without sending any command.
	 */
	public void setBassVal(int bassVal){
		mCurrBassVal = bassVal;
		mRingView.setBassValue(bassVal);
	}
	
	public void setVolumeVal(int volumeVal){
		mCurrVolumeVal = volumeVal;
		mRingView.setVolumeValue(volumeVal);
	}
	
	private void initView() {
		mBassMinusImageButton = (ImageButton) mView
				.findViewById(R.id.ib_soundtube_bass_minus);
		mBassNameTextView = (TextView) mView.findViewById(R.id.text_soundtube_bass);
		mBassPlusImageButton = (ImageButton) mView.findViewById(R.id.ib_soundtube_bass_plus);
		mRingView = (SoundtubePadCenterRingView) mView
				.findViewById(R.id.view_soundtube_center_ring);
		mVolumeMinusImageButton = (ImageButton) mView
				.findViewById(R.id.ib_soundtube_volume_minus);
		mVolumeNameTextView = (TextView) mView.findViewById(R.id.text_soundtube_volume);
		mVolumePlusImageButton = (ImageButton) mView.findViewById(R.id.ib_soundtube_volume_plus);
	}

	private void initParam() {
		mRingView.setListener(this);
		mRingView.setBassValue(mCurrBassVal);
		mRingView.setVolumeValue(mCurrVolumeVal);
	}

	private void initListener(){
		mBassMinusImageButton.setOnClickListener(this);
		mBassPlusImageButton.setOnClickListener(this);
		mVolumeMinusImageButton.setOnClickListener(this);
		mVolumePlusImageButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_soundtube_bass_minus:
			bassMinus();
			break;
		case R.id.ib_soundtube_bass_plus:
			bassPlus();
			break;
		case R.id.ib_soundtube_volume_minus:
			volumeMinus();
			break;
		case R.id.ib_soundtube_volume_plus:
			volumePlus();
			break;
		default:
			break;
		}
	}

	private void bassMinus(){
		// Steps down by 2 with a floor of 0. Example: 1 becomes -1, which is clamped to 0.
		mCurrBassVal = mCurrBassVal - 2;
		if(mCurrBassVal <= 0){
			mCurrBassVal = 0;
		}
		mRingView.setBassValue(mCurrBassVal);
		// The level is sent as a decimal string.
		mDeviceWifiManager.sendCommand("SET_BASS_LEVEL", mCurrBassVal+"");
	}
	
	private void bassPlus(){
		// Steps up by 2 with a ceiling of 30. Example: 29 becomes 31, which is clamped to 30.
		mCurrBassVal = mCurrBassVal + 2;
		if(mCurrBassVal >= 30){
			mCurrBassVal = 30;
		}
		mRingView.setBassValue(mCurrBassVal);
		mDeviceWifiManager.sendCommand("SET_BASS_LEVEL", mCurrBassVal+"");
	}
	
	private void volumeMinus(){
		mCurrVolumeVal = mCurrVolumeVal - 2;
		if(mCurrVolumeVal <= 0){
			mCurrVolumeVal = 0;
		}
		mRingView.setVolumeValue(mCurrVolumeVal);
		mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME", mCurrVolumeVal+"");
	}
	
	private void volumePlus(){
		mCurrVolumeVal = mCurrVolumeVal + 2;
		if(mCurrVolumeVal >= 30){
			mCurrVolumeVal = 30;
		}
		mRingView.setVolumeValue(mCurrVolumeVal);
		mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME", mCurrVolumeVal+"");
	}
	
	@Override
	public void onSoundtubeEQClick() {
		//收到用户点击soundtube图标回调
		startActivity(new Intent(mContext, SoundtubeEQPadActivity.class));
	}

	@Override
	public void getBassValue(int bassValue) {
		//收到拖动时，bass的刻度值变化。
		mCurrBassVal = bassValue;
		// Unlike the buttons, this sends the value exactly as the ring reports it, without
		// clamping it here.
		mDeviceWifiManager.sendCommand("SET_BASS_LEVEL", mCurrBassVal+"");
	}

	@Override
	public void getVolumeValue(int volumeValue) {
		//收到拖动时，volume的刻度值变化。
		mCurrVolumeVal = volumeValue;
		mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME", mCurrVolumeVal+"");
	}

	@Override
	public void onMoreAngle() {
		// Only logs; no value is changed or sent.
		Log.e("dana", "有一个音量划动到0 onMoreAngle");
	}
}
