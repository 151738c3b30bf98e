/*
 * Shows a four-page swipeable tutorial with a row of four indicator dots under the pager. onCreate
 * sets up the dots first. It then fills mPageViews with the root views of four
 * TutorialPageItemView pages, hands that list to a TutorialPageAdapter, and registers a listener
 * that keeps only the dot matching the selected page visible. The intent extra "from" goes only to
 * the last page, whose start control uses it to decide what happens when the tutorial closes.
 */
package com.quavorio.jblmusicflow.main.tutorial;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.quavorio.jblmusicflow.R;

import java.util.ArrayList;

public class TutorialActivity extends Activity {

    // 定义ViewPager对象
    private ViewPager mTutorialPager;

    // 定义一个ArrayList来存放View
    private ArrayList<View> mPageViews;

    // 底部小点的图片
    private ImageView mIndicatorImageView1, mIndicatorImageView2, mIndicatorImageView3,
            mIndicatorImageView4;

    // 放图片的数组
    private ImageView[] mImageViews;

    /**
     * Value of the "from" extra; null when the launching intent has none, and passed unchanged to
     * the fourth page.
     */
    private String mFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Content is set only after the no-title and portrait requests, since requesting a window
        // feature after setContentView throws.
        setContentView(R.layout.bds_tutorial_main);

        // The list must exist before initParam, because loadPageView appends to it and the adapter
        // receives it.
        mPageViews = new ArrayList<View>();
        // Read before initParam so that loadPageView can hand it to the last page.
        mFrom = getIntent().getStringExtra("from");
        // initView must run first: initParam uses mTutorialPager, and onPageSelected indexes
        // mImageViews.
        initView();
        initParam();
    }

    private void initView() {
        mTutorialPager = (ViewPager) findViewById(R.id.tutorial_pager);

        mIndicatorImageView1 = (ImageView) findViewById(R.id.tutorial_indicator_1);
        mIndicatorImageView2 = (ImageView) findViewById(R.id.tutorial_indicator_2);
        mIndicatorImageView3 = (ImageView) findViewById(R.id.tutorial_indicator_3);
        mIndicatorImageView4 = (ImageView) findViewById(R.id.tutorial_indicator_4);
        // Page 0 is shown first, so only its dot starts visible.
        mIndicatorImageView1.setVisibility(ImageView.VISIBLE);
        mIndicatorImageView2.setVisibility(ImageView.INVISIBLE);
        mIndicatorImageView3.setVisibility(ImageView.INVISIBLE);
        mIndicatorImageView4.setVisibility(ImageView.INVISIBLE);
        // Array index equals page index, which onPageSelected relies on to pick the dot.
        mImageViews = new ImageView[] {
            mIndicatorImageView1, mIndicatorImageView2, mIndicatorImageView3, mIndicatorImageView4
        };
    }

    private void initParam() {
        // 装入图片资源
        loadPageView();

        // 设置适配器
        mTutorialPager.setAdapter(new TutorialPageAdapter(mPageViews));
        // 设置监听
        mTutorialPager.setOnPageChangeListener(new TutorialPageChangeListener());
    }

    /**
     * Builds the four pages, and the order they are added to mPageViews is the pager order. Page 1
     * passes null content so its body text stays hidden, and only page 4 passes true to reveal the
     * start control.
     */
    private void loadPageView() {
        TutorialPageItemView tutorialPageItemView1 = new TutorialPageItemView(this);
        TutorialPageItemView tutorialPageItemView2 = new TutorialPageItemView(this);

        TutorialPageItemView tutorialPageItemView3 = new TutorialPageItemView(this);

        TutorialPageItemView tutorialPageItemView4 = new TutorialPageItemView(this);
        tutorialPageItemView1.setVal(R.drawable.iphone5_1,
                this.getResources().getString(R.string.welcome), null, false);
        // Left-aligns the first page's top image; the other pages keep the layout's own gravity.
        tutorialPageItemView1.setTopImgLeft();

        tutorialPageItemView2.setVal(R.drawable.iphone5_2,
                this.getResources().getString(R.string.device_control),
                this.getResources().getString(R.string.easily_control), false);

        tutorialPageItemView3.setVal(R.drawable.iphone5_3,
                this.getResources().getString(R.string.music_streaming),
                this.getResources().getString(R.string.wirelessly_play), false);

        tutorialPageItemView4.setVal(R.drawable.iphone5_4,
                this.getResources().getString(R.string.jukebox_lik),
                this.getResources().getString(R.string.effortlessly), true);
        // Only the last page shows a start control, so only it needs the launch source.
        tutorialPageItemView4.setFrom(mFrom);


        mPageViews.add(tutorialPageItemView1.getView());
        mPageViews.add(tutorialPageItemView2.getView());
        mPageViews.add(tutorialPageItemView3.getView());
        mPageViews.add(tutorialPageItemView4.getView());


    }

    class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Shows the dot whose index equals the selected page and hides the rest; selecting
            // page 2 shows mIndicatorImageView3 only. INVISIBLE rather than GONE keeps each dot's
            // space, so the row does not shift.
            for (int i = 0; i < mImageViews.length; i++) {
                if (i == arg0) {
                    mImageViews[i].setVisibility(ImageView.VISIBLE);
                } else {
                    mImageViews[i].setVisibility(ImageView.INVISIBLE);
                }
            }
        }

    }

}
