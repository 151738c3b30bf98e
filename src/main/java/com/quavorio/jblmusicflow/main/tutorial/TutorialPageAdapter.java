package com.quavorio.jblmusicflow.main.tutorial;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * Pager adapter over the tutorial's page views, one page per view in list order.
 */
public class TutorialPageAdapter extends PagerAdapter {

    private ArrayList<View> mPageViews;

    public TutorialPageAdapter(ArrayList<View> pageViews) {
        mPageViews = pageViews;
    }

    @Override
    public int getCount() {
        return mPageViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mPageViews.get(position));
        return mPageViews.get(position);
    }

    /**
     * Pages that leave the pager's window, and all pages when the pager gets a new adapter, are
     * removed here.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
