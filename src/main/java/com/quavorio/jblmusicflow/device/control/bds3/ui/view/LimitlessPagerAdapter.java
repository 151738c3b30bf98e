package com.quavorio.jblmusicflow.device.control.bds3.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Endless pager: it reports Integer.MAX_VALUE pages and page n shows view n % size, so the pager
 * can start far from both ends and wrap round in either direction.
 * <p>
 * The same View may stand at several positions (the caller lists each page twice). A view is
 * therefore added only when it has no parent yet, and a destroyed position removes its view only
 * if no later position has taken that view over.
 */
public class LimitlessPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<View> mViews;
	/** The position each view was last handed out for. */
	private ArrayList<Integer> mViewPositions = new ArrayList<Integer>();

	public LimitlessPagerAdapter(Context context, ArrayList<View> views) {
		mContext = context;
		mViews = views;
		for (int i = 0; i < views.size(); i++) {
			mViewPositions.add(-1);
		}
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int index = position % mViews.size();
		View view = mViews.get(index);
		markPosition(view, position);
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// The view may already be shown again at another position; then it stays.
		if (lastPosition(view) == position) {
			container.removeView(view);
			markPosition(view, -1);
		}
	}

	/** Records the position for every list slot that holds this View. */
	private void markPosition(View view, int position) {
		for (int i = 0; i < mViews.size(); i++) {
			if (mViews.get(i) == view) {
				mViewPositions.set(i, position);
			}
		}
	}

	private int lastPosition(View view) {
		for (int i = 0; i < mViews.size(); i++) {
			if (mViews.get(i) == view) {
				return mViewPositions.get(i);
			}
		}
		return -1;
	}
}
