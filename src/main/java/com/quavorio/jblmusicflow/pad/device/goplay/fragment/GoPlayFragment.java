/*
 * Shows a device screen as a support-library fragment and reacts to taps and volume-bar events on
 * it. onCreateView inflates the layout, then initView looks up the views, initParam seeds the
 * VolumeSeekbar from the isMute and volumeVal fields, and initListener registers this fragment as
 * the click and seekbar listener. onClick routes each tap by view id to a handler that logs. The
 * seekbar callbacks write volumeVal and isMute, which initParam reads only when the view is built
 * again.
 */
package com.quavorio.jblmusicflow.pad.device.goplay.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.view.VolumeSeekbar;
import com.quavorio.jblmusicflow.device.control.view.listener.VolumeSeekbarChangListener;

@SuppressLint("NewApi")
public class GoPlayFragment extends Fragment implements View.OnClickListener, VolumeSeekbarChangListener{
	
	private Context mContext;
	private View mView;
	private ImageView mRingImageView;
	private TextView mMainTextView;
	private TextView mMyTextView;
	private ImageButton mPowerImageButton;
	private VolumeSeekbar mVolumeSeekbar;
	
	/**
	 * Mute state, flipped by onVolumeClick and handed to the seekbar in initParam.
	 */
	private boolean isMute = false;
	/**
	 * Last progress reported by the seekbar; it starts at 0, so a first-time view shows zero
	 * volume.
	 */
	private int volumeVal;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view to the host
		// container itself.
		mView = inflater.inflate(R.layout.pad_bds_go_play, null);
		// initView must run first, because initParam and initListener call methods on the fields
		// it assigns.
		initView();
		initParam();
		initListener();
		return mView;
	}
	
	private void initView() {
		mRingImageView = (ImageView)mView.findViewById(R.id.img_pad_go_play_ring);
		mMainTextView = (TextView)mView.findViewById(R.id.text_pad_go_play_main_title);
		mMyTextView = (TextView)mView.findViewById(R.id.text_pad_go_play_title);
		mPowerImageButton = (ImageButton)mView.findViewById(R.id.ib_pad_go_play_power);
		mVolumeSeekbar = (VolumeSeekbar)mView.findViewById(R.id.volume_seekbar_pad_go_play_mute);
	}

	

	private void initParam() {
		mVolumeSeekbar.setISMute(isMute);
		mVolumeSeekbar.setVolumeVal(volumeVal);
		// Gives the seekbar its two mute-button drawables.
		mVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off, R.drawable.button44_mute_on);
	}

	private void initListener() {
		// The seekbar reports through the VolumeSeekbarChangListener callbacks below, not through
		// onClick.
		mVolumeSeekbar.setListener(this);
		mMainTextView.setOnClickListener(this);
		mMyTextView.setOnClickListener(this);
		mPowerImageButton.setOnClickListener(this);
		mRingImageView.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onClick(View v) {
		// Picks the handler by the id of the tapped view; any view not set up in initListener
		// falls to default and does nothing.
		switch (v.getId()) {
		case R.id.img_pad_go_play_ring:
			onRing();
			break;
		case R.id.text_pad_go_play_main_title:
			onMainTitle();
			break;
		case R.id.text_pad_go_play_title:
			onMyTitle();
			break;
		case R.id.ib_pad_go_play_power:
			onPower();
			break;
		default:
			break;
		}
	}


	private void onMainTitle() {
		Log.e("devlog", "待填充: onMainTitle");
	}


	private void onMyTitle() {
		Log.e("devlog", "待填充: onMyTitle");
	}
	private void onPower() {
		Log.e("devlog", "待填充: onPower");
	}


	private void onRing() {
		Log.e("devlog", "待填充: onRing");
	}

	@Override
	public void onProgressChang(int id, int progress) {
		// Only the field is updated; the seekbar keeps its own position, and the new value reaches
		// initParam only on a later view rebuild.
		this.volumeVal = progress;
		Log.e("devlog", "onProgressChang 调整后的音量:"+volumeVal);
	}

	@Override
	public void onVolumeClick(int id) {
		Log.e("devlog", "按了静音按钮: onVolumeClick");
		// Flips the flag on each press: false becomes true on the first press and false again on
		// the second.
		if (isMute) {
			isMute = false;
		} else {
			isMute = true;
		}
		
	}
	
}
