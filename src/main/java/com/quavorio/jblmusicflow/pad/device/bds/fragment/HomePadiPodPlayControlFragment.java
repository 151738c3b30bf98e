/*
 * Adapts the shared play-control panel from HomePadPlayControlBaseFragment for iPod playback.
 */
package com.quavorio.jblmusicflow.pad.device.bds.fragment;

import android.view.View;

/**
 * iPod play control fragment
 */
public class HomePadiPodPlayControlFragment extends HomePadPlayControlBaseFragment {

    @Override
    protected void initParam() {
        // INVISIBLE hides a view but keeps its space in the layout, while GONE also removes the
        // space it took up.
        mNowPlayerTextView.setVisibility(View.INVISIBLE);
        mBigShareImageButton.setVisibility(View.GONE);
        mNameShareImageButton.setVisibility(View.GONE);
        mBackImageButton.setVisibility(View.INVISIBLE);
        mPlaybackRepeatAllEnable.setVisibility(View.GONE);
        mPlaybackShuffleEnable.setVisibility(View.GONE);
        mBdsRcPlaybackBackward.setVisibility(View.GONE);
        mBdsRcPlaybackForward.setVisibility(View.GONE);
        // Passes this fragment to the base class's setListener.
        setListener(this);
    }
}
