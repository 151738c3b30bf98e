/*
 * Airplay variant of the shared play-control screen: it hides the repeat, shuffle and share
 * buttons and the now-playing label, then makes itself the click listener.
 */
package com.quavorio.jblmusicflow.pad.device.bds.fragment;

import android.view.View;

/**
 * @ClassName: HomePadAirplayPlayControlFragment
 * @Description: Airplay播放詳情界面
 */

public class HomePadAirplayPlayControlFragment extends HomePadPlayControlBaseFragment {

	@Override
	protected void initParam() {
		mPlaybackRepeatAllEnable.setVisibility(View.GONE);
		mPlaybackShuffleEnable.setVisibility(View.GONE);
		mNowPlayerTextView.setVisibility(View.INVISIBLE);
		mBigShareImageButton.setVisibility(View.GONE);
		mNameShareImageButton.setVisibility(View.GONE);
		setListener(this);
	}

}
