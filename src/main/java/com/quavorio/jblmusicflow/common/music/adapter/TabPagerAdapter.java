package com.quavorio.jblmusicflow.common.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.jblmusicflow.common.music.util.Constant;

/**
 * The three pages of the phone music screen: 0 playback, 1 playlist, 2 library. Each page is the
 * fragment the activity added to the pager under its tag (Constant.PLAYBACK_TAG, PLAYLIST_TAG,
 * LIBRARY_TAG); the adapter only tells the pager which fragment's view belongs to which page, and
 * never adds or removes fragments.
 */
public class TabPagerAdapter extends PagerAdapter {

	private static final String[] TAGS = new String[] {
			Constant.PLAYBACK_TAG,
			Constant.PLAYLIST_TAG,
			Constant.LIBRARY_TAG};

	private final FragmentManager mFragmentManager;

	public TabPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	@Override
	public int getCount() {
		return TAGS.length;
	}

	/**
	 * The page's key is its fragment tag. The pager may ask before the activity has added the
	 * fragments, so the fragment is looked up only when its view is matched.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return TAGS[position];
	}

	/**
	 * The fragment stays with its activity, so nothing is removed.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Fragment fragment = mFragmentManager.findFragmentByTag((String) object);
		return fragment != null && fragment.getView() == view;
	}
}
