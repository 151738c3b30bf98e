/*
 * Base for device playback control screens. onCreate sets a title-less layout, then calls the
 * subclass's init, binds the views, calls the subclass's initParam and finally wires the
 * listeners. That order means init runs before any view field is set, while initParam can use
 * them. The bottom bar holds three alternative button rows, and subclasses pick one through
 * isControlLayoutVisible. Every playback button shares one click listener that maps button ids
 * onto the abstract sendCommand hooks. Page changes in the ViewPager move a two-image indicator,
 * and mHandler turns connection-failure messages into dialogs.
 */
package com.quavorio.jblmusicflow.device.control.bds.base;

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
import com.quavorio.jblmusicflow.main.ui.BottomBar;

import java.util.ArrayList;

/**
 * <p/>
 * [播放设备控制页面基类]
 */
public abstract class BDSControlBaseActivity extends Activity {

    /**
     * Parent view in which every bottom-bar control except the pager is looked up.
     */
    protected View mBottomLayoutBar;
    protected RelativeLayout mControlLayout;
    protected LinearLayout mPageShowLayout;
    protected LinearLayout mPlayControlOneLayout;
    protected LinearLayout mPlayControlTwoLayout;
    protected LinearLayout mPlayControlThreeLayout;

    protected BottomBar mSourceBottomBar;
    /**
     * First control row: the full set, including backward and forward.
     */
    private ImageButton mRepeatAllImageButton;          //RepeatAll按钮
    private ImageButton mPreviousImageButton;           //Previous按钮
    private ImageButton mBackwardImageButton;           //Backward按钮
    private ImageButton mPlayImageButton;               //Play按钮
    private ImageButton mForwardImageButton;            //Forward按钮
    private ImageButton mNextImageButton;               //Next按钮
    private ImageButton mShuffleImageButton;            //Shuffle按钮

    /**
     * Second control row, without backward and forward.
     */
    private ImageButton mRepeatAllTwoImageButton;       //RepeatAll按钮
    private ImageButton mPreviousTwoImageButton;        //Previous按钮
    private ImageButton mPlayTwoImageButton;            //Play按钮
    private ImageButton mNextTwoImageButton;            //Next按钮
    private ImageButton mShuffleTwoImageButton;         //Shuffle按钮

    /**
     * Third control row, holding only previous, play and next.
     */
    private ImageButton mPreviousThreeImageButton;       //Previous按钮
    private ImageButton mPlayThreeImageButton;            //Play按钮
    private ImageButton mNextThreeImageButton;            //Next按钮

    /**
     * Page indicator images; PageIndicatorUIUpdate shows exactly one of them for page 0 or 1.
     */
    protected ImageView mPageOneImageView;              //闪烁数字1
    protected ImageView mPageTwoImageView;              //闪烁数字2

    /**
     * ViewPager可滑动的View集合
     */
    protected ArrayList<View> mPageContentViews = new ArrayList<View>();
    /**
     * Its page listener checks the size of mPageContentViews, not the pager's own adapter, when
     * deciding whether to move the indicator.
     */
    protected ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bds_device_play_control_main);

        // init runs before initView, so view fields are still null inside it; initParam runs after
        // the views are bound but before any listener is attached.
        init();
        initView();
        initParam();
        initListener();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_bds_source_content);
        mBottomLayoutBar = findViewById(R.id.layout_bds_source_bottom_bar);
        mControlLayout = (RelativeLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_play_control);
        mPageShowLayout = (LinearLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_pager_show);
        mPlayControlOneLayout = (LinearLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_play_control_one);
        mPlayControlTwoLayout = (LinearLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_play_control_two);
        mPlayControlThreeLayout = (LinearLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_play_control_three);

        mRepeatAllImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_repeatall);      //RepeatAll按钮
        mPreviousImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_previous);        //Previous按钮
        mBackwardImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_backward);        //Backward按钮
        mPlayImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_play);                //Play按钮
        mForwardImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_forward);          //Forward按钮
        mNextImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_next);                //Next按钮
        mShuffleImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_shuffle);          //Shuffle按钮

        mRepeatAllTwoImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_repeatall_two);      //RepeatAll按钮
        mPreviousTwoImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_previous_two);        //Previous按钮
        mPlayTwoImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_play_two);                //Play按钮
        mNextTwoImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_next_two);                //Next按钮
        mShuffleTwoImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_shuffle_two);          //Shuffle按钮

        mPreviousThreeImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_previous_three);        //Previous按钮
        mPlayThreeImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_play_three);                //Play按钮
        mNextThreeImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_next_three);

        mSourceBottomBar = (BottomBar) mBottomLayoutBar.findViewById(R.id.bds_source_bottomBar);

        mPageOneImageView = (ImageView) mBottomLayoutBar.findViewById(R.id.bds_source_pager_one);
        mPageTwoImageView = (ImageView) mBottomLayoutBar.findViewById(R.id.bds_source_pager_two);

    }

    /**
     * @param isShow
     * @Description:是否显示INDICATOR
     */
    protected void isPageShowLayoutVisible(boolean isShow) {

        // INVISIBLE rather than GONE, so the indicator keeps its space in the layout when hidden.
        if (isShow) {
            mPageShowLayout.setVisibility(View.VISIBLE);
        } else {
            mPageShowLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * @param curVisibleLayout
     * @Description:控制控制栏显示什么样的UI
     */
    protected void isControlLayoutVisible(int curVisibleLayout) {

        // Each case shows the container plus exactly one row and hides the other rows. GONE hides
        // the container too. Any other value leaves every visibility as it was.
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
     * Argument values for isControlLayoutVisible.
     */
    protected class ControlLayoutVisible {
        public static final int GONE_CONTROL_LAYOUT = 1;
        public static final int VISIBLE_CONTROL_ONE_LAYOUT = 2;
        public static final int VISIBLE_CONTROL_TWO_LAYOUT = 3;
        public static final int VISIBLE_CONTROL_THREE_LAYOUT = 4;
    }


    private void initListener() {

        mViewPager.setOnPageChangeListener(mPageChangeListener);
        mSourceBottomBar
                .setBackOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The bottom bar's back action closes this activity.
                        finish();

                    }
                });
        // mClickListener is a field initializer, so it already exists before onCreate reaches this
        // point. All fifteen playback buttons share it.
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

    //播放控制按钮点击事件
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Buttons with the same role in different rows map to the same hook, so the command
            // does not depend on which row is showing.
            switch (v.getId()) {
                case R.id.ib_bds_playback_repeatall:
                case R.id.ib_bds_playback_repeatall_two:
                    sendCommandRepeat();
                    break;
                case R.id.ib_bds_playback_previous:
                case R.id.ib_bds_playback_previous_two:
                case R.id.ib_bds_playback_previous_three:
                    sendCommandPrevious();
                    break;
                // Only the first row has backward and forward buttons.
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

    /*
     * ViewPager监听器
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // With zero or one page the indicator is left untouched.
            if (mPageContentViews.size() > 1) {
                PageIndicatorUIUpdate(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

    };


    /**
     * @param currentPage
     * @Description: 页面Indicator显示
     */
    private void PageIndicatorUIUpdate(int currentPage) {
        // Only pages 0 and 1 are handled; any higher page leaves both images as they were.
        switch (currentPage) {
            case 0:
                mPageTwoImageView.setVisibility(View.INVISIBLE);
                mPageOneImageView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mPageOneImageView.setVisibility(View.INVISIBLE);
                mPageTwoImageView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 自定义适配器
     */
    protected class DevicePlayPageAdapter extends PagerAdapter {

        /**
         * The page list is kept by reference, so the page count follows the caller's list.
         */
        private ArrayList<View> mPageViews;

        //构造方法，参数是我们的页卡，这样比较方便。
        public DevicePlayPageAdapter(ArrayList<View> pageViews) {
            mPageViews = pageViews;
        }

        //页卡数量
        @Override
        public int getCount() {
            return mPageViews.size();
        }

        //实例化Item
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPageViews.get(position));
            // The page view itself is the key object, which matches the identity check in
            // isViewFromObject.
            return mPageViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Same as the base PagerAdapter behaviour, which reports every page as unchanged, so
            // notifyDataSetChanged does not rebuild existing pages.
            return super.getItemPosition(object);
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
            // Returning null means the adapter saves no state; restoreState above likewise ignores
            // what it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    //心跳停止时的提示
    protected Handler mHandler = new Handler() {
        // Messages sent here choose which connection-failure dialog appears.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 51 shows the cannot-connect dialog; DeviceHelper's disconnect and
                // failed-connection codes share the heart-stop dialog. Other codes are ignored.
                case 51:
                    ErrorUtil.showHeartStopDialog(BDSControlBaseActivity.this,
                            R.string.cannot_connect_device_title,
                            R.string.cannot_connect_device_message);
                    break;
                case DeviceHelper.DEVICE_DISCONNECTED:
                case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
                    ErrorUtil.showHeartStopDialog(BDSControlBaseActivity.this,
                            R.string.bds3_heart_stop_tip,
                            R.string.bds3_heart_stop_tip_content);

                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Called first in onCreate, before setContentView's views are looked up, so it must not touch
     * view fields.
     */
    protected abstract void init();

    /**
     * Called after views are bound and before listeners are attached, so it can configure views,
     * e.g. with isControlLayoutVisible.
     */
    protected abstract void initParam();

    /**
     * The hooks below are called from the shared click listener, one per playback action.
     */
    protected abstract void sendCommandRepeat();

    protected abstract void sendCommandPrevious();

    protected abstract void sendCommandBackward();

    protected abstract void sendCommandPlay();

    protected abstract void sendCommandForward();

    protected abstract void sendCommandNext();

    protected abstract void sendCommandShuffle();

}
