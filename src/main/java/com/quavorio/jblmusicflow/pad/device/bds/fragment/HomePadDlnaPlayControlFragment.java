/*
 * DLNA variant of the shared play-control screen, hiding the now-playing label, both share
 * buttons, repeat and shuffle before registering itself to handle the inherited button clicks.
 */
package com.quavorio.jblmusicflow.pad.device.bds.fragment;

import android.view.View;

/**
 * @ClassName: HomePadDlnaPlayControlFragment
 * @Description: DLNA播放詳情界面
 */
public class HomePadDlnaPlayControlFragment extends HomePadPlayControlBaseFragment {

	@Override
	protected void initParam() {
		mNowPlayerTextView.setVisibility(View.INVISIBLE);
		mBigShareImageButton.setVisibility(View.GONE);
		mNameShareImageButton.setVisibility(View.GONE);
		mPlaybackRepeatAllEnable.setVisibility(View.GONE);
		mPlaybackShuffleEnable.setVisibility(View.GONE);
		setListener(this);
	}

}
