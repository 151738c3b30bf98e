/*
 * Bluetooth variant of the shared play-control screen: besides the share buttons, now-playing
 * label, repeat and shuffle, it also hides the seek-backward and seek-forward buttons.
 */
package com.quavorio.jblmusicflow.pad.device.bds.fragment;

import android.view.View;

/**
 * @ClassName: HomePadBluetoothPlayControlFragment
 * @Description: 蓝牙播放詳情界面
 */

public class HomePadBluetoothPlayControlFragment extends HomePadPlayControlBaseFragment {

	@Override
	protected void initParam() {
		mNowPlayerTextView.setVisibility(View.INVISIBLE);
		mBigShareImageButton.setVisibility(View.GONE);
		mNameShareImageButton.setVisibility(View.GONE);
		mPlaybackRepeatAllEnable.setVisibility(View.GONE);
		mPlaybackShuffleEnable.setVisibility(View.GONE);
		mBdsRcPlaybackBackward.setVisibility(View.GONE);
		mBdsRcPlaybackForward.setVisibility(View.GONE);
		setListener(this);
	}

}
