/*
 * Shows a four-page swipeable tutorial on a ViewPager, with four indicator images of which only
 * the current page's is visible. onCreate reads the "from" extra, finds the views, then builds the
 * pages for the current orientation. Portrait and landscape pages use the same texts with
 * different drawables, and only the fourth page gets mFrom and the true flag.
 * TutorialPageChangeListener records the selected page in mSelectPage and moves the indicator.
 * onConfigurationChanged rebuilds the pages for the new orientation and returns to mSelectPage.
 */
package com.quavorio.jblmusicflow.pad.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.main.tutorial.TutorialPageAdapter;
import com.quavorio.jblmusicflow.main.tutorial.TutorialPageItemView;

import java.util.ArrayList;

public class TutorialPadActivity extends Activity {

	private ViewPager mTutorialPager;
	/**
	 * Pages handed to TutorialPageAdapter; both load methods append to it, so it must be a fresh
	 * list before each load.
	 */
	private ArrayList<View> mPageViews;// 页面
	/**
	 * Index of the selected page, kept across orientation changes; starts at 0.
	 */
	private int mSelectPage = 0;
	private ImageView mIndicatorImageView1;
	private ImageView mIndicatorImageView2;
	private ImageView mIndicatorImageView3;
	private ImageView mIndicatorImageView4;
	private ImageView[] mImageViews;
	/**
	 * Value of the "from" extra, for example "help" when started from SettingHelpPadView; it may
	 * be null and is passed on to the last page.
	 */
	private String mFrom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.pad_bds_tutorial_main);
		mPageViews = new ArrayList<View>();
		mFrom = getIntent().getStringExtra("from");
		initView();
		// If the orientation is neither portrait nor landscape, no pages are loaded and the pager
		// gets no adapter.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			initParam();
			
		} else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	
			initLandscapeParam();
		}
	}

	/**
	 * Shows the first indicator, hides the rest, and builds mImageViews in page order so that
	 * index i matches page i in onPageSelected.
	 */
	private void initView() {
		mTutorialPager = (ViewPager) findViewById(R.id.tutorial_pager);
		mIndicatorImageView1 = (ImageView) findViewById(R.id.tutorial_indicator_1);
		mIndicatorImageView2 = (ImageView) findViewById(R.id.tutorial_indicator_2);
		mIndicatorImageView3 = (ImageView) findViewById(R.id.tutorial_indicator_3);
		mIndicatorImageView4 = (ImageView) findViewById(R.id.tutorial_indicator_4);
		mIndicatorImageView1.setVisibility(View.VISIBLE);
		mIndicatorImageView2.setVisibility(View.INVISIBLE);
		mIndicatorImageView3.setVisibility(View.INVISIBLE);
		mIndicatorImageView4.setVisibility(View.INVISIBLE);
		mImageViews = new ImageView[] { mIndicatorImageView1,
				mIndicatorImageView2, mIndicatorImageView3,mIndicatorImageView4 };
	
	}

	private void initParam() {
		loadPageView();
		mTutorialPager.setAdapter(new TutorialPageAdapter(mPageViews));
		mTutorialPager.setOnPageChangeListener(new TutorialPageChangeListener());

	}

	private void initLandscapeParam() {
		landscapeLoadPageView();
		mTutorialPager.setAdapter(new TutorialPageAdapter(mPageViews));
		mTutorialPager.setOnPageChangeListener(new TutorialPageChangeListener());

	}

	/**
	 * Only onPageSelected does any work; the two scroll callbacks are left empty.
	 */
	class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {
	
		@Override
		public void onPageScrollStateChanged(int arg0) {
	
		}
	
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	
		/**
		 * Shows only the indicator whose index equals the page. Selecting page 2 shows the third
		 * image and hides the other three. The loop runs over all four indicators, matching the
		 * four pages.
		 */
		@Override
		public void onPageSelected(int arg0) {
			mSelectPage = arg0;
			for (int i = 0; i < mImageViews.length; i++) {
				if (arg0 == i) {
					mImageViews[i].setVisibility(View.VISIBLE);
				} else {
					mImageViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Builds the portrait pages. The first page gets null as its second text and has only a title;
	 * only the fourth page gets true and mFrom.
	 */
	private void loadPageView() {
		TutorialPageItemView mPageItem1 = new TutorialPageItemView(this);
		TutorialPageItemView mPageItem2 = new TutorialPageItemView(this);
		TutorialPageItemView mPageItem3 = new TutorialPageItemView(this);
		TutorialPageItemView mPageItem4 = new TutorialPageItemView(this);
		mPageItem1.setVal(R.drawable.ipad_portrait_1, getResources().getString(
				R.string.welcome), null,false);
		mPageItem2.setVal(R.drawable.ipad_portrait_2, getResources().getString(
				R.string.device_control), getResources().getString(
				R.string.easily_control),false);
		mPageItem3.setVal(R.drawable.ipad_portrait_3, getResources().getString(
				R.string.music_streaming), getResources().getString(
				R.string.wirelessly_play),false);
		mPageItem4.setVal(R.drawable.ipad_portrait_4, getResources().getString(
				R.string.jukebox_lik), getResources().getString(
				R.string.effortlessly),true);
		mPageItem4.setFrom(mFrom);
	
		mPageViews.add(mPageItem1.getView());
		mPageViews.add(mPageItem2.getView());
		mPageViews.add(mPageItem3.getView());
		mPageViews.add(mPageItem4.getView());
	}

	/**
	 * Landscape counterpart of loadPageView, with the same strings and flags and landscape
	 * drawables.
	 */
	private void landscapeLoadPageView() {
		TutorialPageItemView mPageItem1 = new TutorialPageItemView(this);
		TutorialPageItemView mPageItem2 = new TutorialPageItemView(this);
		TutorialPageItemView mPageItem3 = new TutorialPageItemView(this);
		TutorialPageItemView mPageItem4 = new TutorialPageItemView(this);
		mPageItem1.setVal(R.drawable.ipad_landscape_1, getResources().getString(
				R.string.welcome), null,false);
		mPageItem2.setVal(R.drawable.ipad_landscape_2, getResources().getString(
				R.string.device_control), getResources().getString(
				R.string.easily_control),false);
		mPageItem3.setVal(R.drawable.ipad_landscape_3, getResources().getString(
				R.string.music_streaming), getResources().getString(
				R.string.wirelessly_play),false);
		mPageItem4.setVal(R.drawable.ipad_landscape_4, getResources().getString(
				R.string.jukebox_lik), getResources().getString(
				R.string.effortlessly),true);
		mPageItem4.setFrom(mFrom);
		mPageViews.add(mPageItem1.getView());
		mPageViews.add(mPageItem2.getView());
		mPageViews.add(mPageItem3.getView());
		mPageViews.add(mPageItem4.getView());
	}

	/**
	 * Android calls this instead of recreating the activity only when the activity declares that
	 * it handles the change. A new list comes first because the load methods append; reusing the
	 * old one would give eight pages. initView finds the same views again, since the content view
	 * is not reset. The pager then gets a new adapter and is moved back to mSelectPage.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	
	
	
		mPageViews = new ArrayList<View>();
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initView();
			initLandscapeParam();
			mTutorialPager.setCurrentItem(mSelectPage);
			
		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			initView();
			initParam();
			mTutorialPager.setCurrentItem(mSelectPage);
		}
		super.onConfigurationChanged(newConfig);
	}

}
