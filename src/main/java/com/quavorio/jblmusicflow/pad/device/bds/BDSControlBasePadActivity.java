/*
 * Base activity for a pad-sized playback control screen. onCreate loads one fixed layout, then
 * calls the subclass's init(), binds the views, calls the subclass's initParam() and finally
 * attaches listeners, so each subclass hook sees a different amount of set-up state. The bottom
 * bar holds three alternative rows of playback buttons, and isControlLayoutVisible chooses which
 * row is shown. All fifteen buttons share one click listener that maps each id to one of seven
 * abstract sendCommand methods, so a button with the same role in any row sends the same command.
 * Pager swipes update a two-dot page indicator, and mHandler shows a dialog when the device
 * connection drops or fails.
 */
package com.quavorio.jblmusicflow.pad.device.bds;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;

import java.util.ArrayList;

public abstract class BDSControlBasePadActivity extends Activity
{
	protected ViewPager mViewPager;// viewpager
	protected View mBottomLayoutBar;
	protected RelativeLayout mControlLayout;// 播放控制Layout
	protected LinearLayout mPageShowLayout;// 下面的小圆点layout
	protected LinearLayout mPlayControlOneLayout;// 播放控制
	protected LinearLayout mPlayControlTwoLayout;
	protected LinearLayout mPlayControlThreeLayout;
	protected ImageView mPageOneImageView;
	protected ImageView mPageTwoImageView;
    /**
     * Pages that subclasses supply; in this class it is read only for its size, to decide whether
     * swipes update the page dots.
     */
    protected ArrayList<View> mPageContentViews = new ArrayList<View>();
	// 播放控制控件
	private ImageButton mRepeatAllImageButton;
	private ImageButton mPreviousImageButton;
	private ImageButton mBackwardImageButton;
	private ImageButton mPlayImageButton;
	private ImageButton mForwardImageButton;
	private ImageButton mNextImageButton;
	private ImageButton mShuffleImageButton;
	private ImageButton mRepeatAllTwoImageButton;
	private ImageButton mPreviousTwoImageButton;
	private ImageButton mPlayTwoImageButton;
	private ImageButton mNextTwoImageButton;
	private ImageButton mShuffleTwoImageButton;
	private ImageButton mPreviousThreeImageButton;
	private ImageButton mPlayThreeImageButton;
	private ImageButton mNextThreeImageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pad_bds_device_play_control_main);

        // Runs before initView, so every view field is still null inside a subclass's init().
        init();

        initView();
        // Runs after initView, so subclasses can use the pager, the bottom bar and
        // isControlLayoutVisible here; listeners are not attached yet, so a page change made here
        // does not reach mPageChangeListener.
        initParam();
        initListener();

    }

    protected abstract void init();

    /**
     * Only the pager is looked up on the whole activity; every other id is searched inside the
     * bottom bar and must exist there, or its field stays null and initListener fails when it sets
     * a listener on it.
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_bds_source_content);
        mBottomLayoutBar = findViewById(R.id.layout_bds_source_bottom_bar);
        mControlLayout = (RelativeLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_play_control);
        mPageShowLayout = (LinearLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_pager_show);
        mPlayControlOneLayout = (LinearLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_play_control_one);
        mPlayControlTwoLayout = (LinearLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_play_control_two);
        mPlayControlThreeLayout = (LinearLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_play_control_three);

        mRepeatAllImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_repeatall);
        mPreviousImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_previous);
        mBackwardImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_backward);
        mPlayImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_play);
        mForwardImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_forward);
        mNextImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_next);
        mShuffleImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_shuffle);
        mRepeatAllTwoImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_repeatall_two);
        mPreviousTwoImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_previous_two);
        mPlayTwoImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_play_two);
        mNextTwoImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_next_two);
        mShuffleTwoImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_shuffle_two);
        mPreviousThreeImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_previous_three);
        mPlayThreeImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_play_three);
        mNextThreeImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_next_three);
        mPageOneImageView = (ImageView) mBottomLayoutBar.findViewById(R.id.bds_source_pager_one);
        mPageTwoImageView = (ImageView) mBottomLayoutBar.findViewById(R.id.bds_source_pager_two);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the dot row keeps its space and the bar does not
     * change height.
     */
    protected void isPageShowLayoutVisible(boolean isShow) {
        if (isShow) {
            mPageShowLayout.setVisibility(View.VISIBLE);
        } else {
            mPageShowLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows at most one button row. The outer container is hidden only for GONE_CONTROL_LAYOUT.
     * For example, VISIBLE_CONTROL_TWO_LAYOUT (3) shows the container and row two and sets rows
     * one and three to GONE. Any value outside 1–4 leaves every visibility as it was.
     */
    protected void isControlLayoutVisible(int curVisibleLayout) {
        switch (curVisibleLayout) {
            case ControlLayoutVisible.GONE_CONTROL_LAYOUT:
                mControlLayout.setVisibility(View.GONE);
                mPlayControlOneLayout.setVisibility(View.GONE);
                mPlayControlTwoLayout.setVisibility(View.GONE);
                mPlayControlThreeLayout.setVisibility(View.GONE);
                break;
            case ControlLayoutVisible.VISIBLE_CONTROL_ONE_LAYOUT:
                mControlLayout.setVisibility(View.VISIBLE);
                mPlayControlOneLayout.setVisibility(View.VISIBLE);
                mPlayControlTwoLayout.setVisibility(View.GONE);
                mPlayControlThreeLayout.setVisibility(View.GONE);
                break;
            case ControlLayoutVisible.VISIBLE_CONTROL_TWO_LAYOUT:
                mControlLayout.setVisibility(View.VISIBLE);
                mPlayControlTwoLayout.setVisibility(View.VISIBLE);
                mPlayControlOneLayout.setVisibility(View.GONE);
                mPlayControlThreeLayout.setVisibility(View.GONE);
                break;
            case ControlLayoutVisible.VISIBLE_CONTROL_THREE_LAYOUT:
                mControlLayout.setVisibility(View.VISIBLE);
                mPlayControlThreeLayout.setVisibility(View.VISIBLE);
                mPlayControlTwoLayout.setVisibility(View.GONE);
                mPlayControlOneLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    /**
     * Arguments for isControlLayoutVisible; the values only have to be distinct so that the switch
     * can tell them apart.
     */
    protected class ControlLayoutVisible {
        public static final int GONE_CONTROL_LAYOUT = 0x1;
        public static final int VISIBLE_CONTROL_ONE_LAYOUT = 0x2;
        public static final int VISIBLE_CONTROL_TWO_LAYOUT = 0x3;
        public static final int VISIBLE_CONTROL_THREE_LAYOUT = 0x4;
    }

    protected abstract void initParam();

    /**
     * Every playback button shares the single mClickListener, which tells them apart by view id.
     */
    private void initListener() {
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        mRepeatAllImageButton.setOnClickListener(mClickListener);
        mPreviousImageButton.setOnClickListener(mClickListener);
        mBackwardImageButton.setOnClickListener(mClickListener);
        mPlayImageButton.setOnClickListener(mClickListener);
        mForwardImageButton.setOnClickListener(mClickListener);
        mNextImageButton.setOnClickListener(mClickListener);
        mShuffleImageButton.setOnClickListener(mClickListener);
        mRepeatAllTwoImageButton.setOnClickListener(mClickListener);
        mPreviousTwoImageButton.setOnClickListener(mClickListener);
        mPlayTwoImageButton.setOnClickListener(mClickListener);
        mNextTwoImageButton.setOnClickListener(mClickListener);
        mShuffleTwoImageButton.setOnClickListener(mClickListener);
        mPreviousThreeImageButton.setOnClickListener(mClickListener);
        mPlayThreeImageButton.setOnClickListener(mClickListener);
        mNextThreeImageButton.setOnClickListener(mClickListener);

    }

    /**
     * pagerTab 更新适配
     * @param currentPage 当前页面
     */
	private void PageIndicatorUIUpdate(int currentPage) {
		// Only two dots exist. Page 0 shows dot one and hides dot two, and page 1 does the
		// reverse; any higher index leaves both dots unchanged.
		switch (currentPage) {
		case 0:
			mPageTwoImageView.setVisibility(View.INVISIBLE);
			mPageOneImageView.setVisibility(View.VISIBLE);
			break;
		case 1:
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.VISIBLE);
			break;
		}
	}

    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, and
     * the dialog is shown on that thread. A disconnect and a failed connection get the same
     * dialog; every other message code is ignored.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case DeviceHelper.DEVICE_DISCONNECTED:
                case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
                    ErrorUtil.showHeartStopDialog(BDSControlBasePadActivity.this,R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
                    break;
            }

        }
    };
    

	private View.OnClickListener mClickListener = new View.OnClickListener()
	{

        @Override
        public void onClick(View v)
        {
            // Repeat and shuffle exist in rows one and two, previous, play and next exist in all
            // three rows, and backward and forward exist only in row one. For example, tapping
            // ib_bds_playback_play_three calls sendCommandPlay, just like row one's play button.
            // Unknown ids do nothing.
            switch (v.getId())
            {
            case R.id.ib_bds_playback_repeatall:
            case R.id.ib_bds_playback_repeatall_two:
                sendCommandRepeat();
                break;
            case R.id.ib_bds_playback_previous:
            case R.id.ib_bds_playback_previous_two:
            case R.id.ib_bds_playback_previous_three:
                sendCommandPrevious();
                break;
            case R.id.ib_bds_playback_backward:
                sendCommandBackward();
                break;
            case R.id.ib_bds_playback_play:
            case R.id.ib_bds_playback_play_two:
            case R.id.ib_bds_playback_play_three:
                sendCommandPlay();
                break;
            case R.id.ib_bds_playback_forward:
                sendCommandForward();
                break;
            case R.id.ib_bds_playback_next:
            case R.id.ib_bds_playback_next_two:
            case R.id.ib_bds_playback_next_three:
                sendCommandNext();
                break;
            case R.id.ib_bds_playback_shuffle:
            case R.id.ib_bds_playback_shuffle_two:
                sendCommandShuffle();
                break;
            default:
                break;
            }
        }

	};

	/**
     * 播放
     */
    protected abstract void sendCommandPlay();

	/**
     * 快进
     */
    protected abstract void sendCommandForward();

	/**
     * 快退
     */
    protected abstract void sendCommandBackward();

	/**
     * 下一首
     */
    protected abstract void sendCommandNext();

	/**
     * 上一首
     */
    protected abstract void sendCommandPrevious();

	/**
     * 循环播放
     */
    protected abstract void sendCommandRepeat();

	/**
     * 随机播放
     */
    protected abstract void sendCommandShuffle();

    /**
     * Pager adapter that displays ready-made views from a list supplied by the caller. The list is
     * kept as the same object, so getCount follows later edits to it, but the pager only notices
     * them after notifyDataSetChanged.
     */
    protected class DevicePlayPageAdapter extends PagerAdapter
	{
		private ArrayList<View> mPageViews;

		public DevicePlayPageAdapter(ArrayList<View> pageViews)
		{
			mPageViews = pageViews;
		}

		@Override
    public int getCount() {
        return mPageViews.size();
    }

		@Override
    public int getItemPosition(Object object) {
        // Keeps PagerAdapter's default of POSITION_UNCHANGED, so pages that already exist are not
        // rebuilt after notifyDataSetChanged.
        return super.getItemPosition(object);
    }

		@Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Matches by identity because instantiateItem returns the page view itself as its key.
        return arg0 == arg1;
    }

		@Override
    public void finishUpdate(View arg0) {
    }

        /**
         * Adds the stored view for the position to the pager and returns that same view as the key
         * that isViewFromObject compares against.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPageViews.get(position));
            return mPageViews.get(position);
        }

		@Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

		/**
		 * Paging state is neither saved nor restored: saveState returns null and restoreState
		 * ignores its input.
		 */
		@Override
    public Parcelable saveState() {
        return null;
    }

		@Override
    public void startUpdate(View arg0) {

    }
	}

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
    public void onPageScrollStateChanged(int arg0) {

    }

        @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {


    }

        @Override
        public void onPageSelected(int arg0) {
            if(mPageContentViews.size() > 1){
                PageIndicatorUIUpdate(arg0);
            }

        }

	};
}
