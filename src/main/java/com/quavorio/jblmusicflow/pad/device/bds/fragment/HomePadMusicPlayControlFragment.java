/*
 * Network-music variant of the play-control screen: it hides the back button, the name share
 * button and the bottom control bar, then handles clicks itself.
 */
package com.quavorio.jblmusicflow.pad.device.bds.fragment;

import android.view.View;

/**
 * @ClassName: HomePadMusicPlayControlFragment
 * @Description: 网络音乐播放详情界面
 */
public class HomePadMusicPlayControlFragment extends HomePadPlayControlBaseFragment {
	@Override
	protected void initParam() {
		mBackImageButton.setVisibility(View.INVISIBLE);
		mNameShareImageButton.setVisibility(View.GONE);
		mControlBottomLayout.setVisibility(View.GONE);
		setListener(this);
	}

}
