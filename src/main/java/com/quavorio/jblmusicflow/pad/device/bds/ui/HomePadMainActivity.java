/*
 * Tablet home screen for the BDS device: a fixed left panel of source and home buttons, and a
 * right side that swaps control fragments per selected source. Each source tap removes whatever
 * right-side fragments are attached under the known tags, adds new ones into one of three
 * alternative containers, commits, and makes only that container visible. All handlers share the
 * single transaction field, so initFragment() must open a fresh transaction before any add and the
 * handler must commit it. Play-control fragments report taps through playControlClickListener,
 * which either sends a named command through DeviceWifiManager or just logs.
 */
package com.quavorio.jblmusicflow.pad.device.bds.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.device.control.bds.fragment.RadioFragment;
import com.quavorio.jblmusicflow.device.control.bds.ui.BDSEQActivity;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.bds.fragment.HomePadAirplayPlayControlFragment;
import com.quavorio.jblmusicflow.pad.device.bds.fragment.HomePadAuxPlayControlFragment;
import com.quavorio.jblmusicflow.pad.device.bds.fragment.HomePadBluetoothPlayControlFragment;
import com.quavorio.jblmusicflow.pad.device.bds.fragment.HomePadDlnaPlayControlFragment;
import com.quavorio.jblmusicflow.pad.device.bds.fragment.HomePadLeftFragment;
import com.quavorio.jblmusicflow.pad.device.bds.fragment.HomePadMusicPlayControlFragment;
import com.quavorio.jblmusicflow.pad.device.bds.fragment.HomePadPlayControlBaseFragment;
import com.quavorio.jblmusicflow.pad.device.bds.fragment.HomePadRemoteControlFragment;
import com.quavorio.jblmusicflow.pad.device.bds.fragment.HomePadiPodPlayControlFragment;
import com.quavorio.jblmusicflow.pad.device.bds.listener.PlayControlClickListener;
import com.quavorio.jblmusicflow.pad.device.bds.tutorial.PadGesActivity;

public class HomePadMainActivity extends  FragmentActivity{

    /**
     * Container for single-pane layouts (iPod, remote, AUX, radio); exactly one of the three
     * containers is visible at a time.
     */
    private LinearLayout mRightLayout;
    /**
     * Two-pane container whose center and right slots hold the music play control and the remote
     * control.
     */
    private LinearLayout mTwoRightLayout;
    /**
     * Container used by DLNA, Bluetooth and AirPlay play controls.
     */
    private LinearLayout mThreeRightLayout;

    private static final int ONE_LAYOUT=1;
    private static final int TWO_LAYOUT=2;
    private static final int THREE_LAYOUT=3;
    private BottomBar mBottomBar;
    private HomePadLeftFragment mHomePadLeftFragment;
    private HomePadRemoteControlFragment mPadRemoteControlFragment;
    private HomePadPlayControlBaseFragment mPadPlayControlBaseFragment;
    private HomePadAuxPlayControlFragment mPadAuxPlayControlFragment;
    private RadioFragment mRadioFragment;
    private FragmentManager fragmentManager ;
    /**
     * Shared across handlers: created in onCreate, committed in initView, then replaced by
     * initFragment() before each source change; a committed transaction cannot be reused.
     */
    private FragmentTransaction transaction;
    /**
     * Tags let the FragmentManager find fragments it restored after recreation, and let
     * initFragment() find the current right-side fragments to remove.
     */
    public static final String HOME_PAD_LEFT = "home_pad_left";
    public static final String HOME_PAD_PLAY_CONTROL = "home_pad_play_control";
    public static final String HOME_PAD_REMOTE_CONTROL = "home_pad_remote_control";
    public static final String HOME_PAD_AUX_CONTROL = "home_pad_aux_control";
    public static final String HOME_PAD_RADIO_CONTROL = "home_pad_radio_control";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_bds_home_main);

        fragmentManager = this.getSupportFragmentManager();
        // initView() adds the left fragment to this transaction and commits it, so it must be
        // created before initView() runs.
        transaction = fragmentManager.beginTransaction();

        // initView() must run first: initParam() and initListener() use the views and bottom bar
        // it looks up.
        initView();
        initParam();
        initListener();
    }
    private void initView(){

        mRightLayout = (LinearLayout) findViewById(R.id.layout_pad_bds_home_right);
        mTwoRightLayout = (LinearLayout) findViewById(R.id.layout_pad_bds_home_right_two);
        mThreeRightLayout = (LinearLayout) findViewById(R.id.layout_pad_bds_home_right_three);
         mBottomBar  = (BottomBar) findViewById(R.id.bottombar_pad_main);

        // After recreation the FragmentManager has already restored fragments, so existing ones
        // are reused by tag instead of adding a second left panel.
        mHomePadLeftFragment = (HomePadLeftFragment) fragmentManager.findFragmentByTag(HOME_PAD_LEFT);
        mPadRemoteControlFragment = (HomePadRemoteControlFragment) fragmentManager.findFragmentByTag(HOME_PAD_REMOTE_CONTROL);

        mPadPlayControlBaseFragment = (HomePadPlayControlBaseFragment) fragmentManager.findFragmentByTag(HOME_PAD_PLAY_CONTROL);
        // A restored play-control fragment is a new instance, so it gets this activity's listener
        // again here.
        if (null != mPadPlayControlBaseFragment){
            mPadPlayControlBaseFragment.setListener(playControlClickListener);
        }

        if (null == mHomePadLeftFragment){
            mHomePadLeftFragment = new HomePadLeftFragment();
            transaction.add(R.id.layout_pad_bds_home_left, mHomePadLeftFragment,HOME_PAD_LEFT);
        }
        // Set for both a newly created and a restored left fragment, so source taps always reach
        // homeClickListener.
        mHomePadLeftFragment.setListener(homeClickListener);
        // Committed even when nothing was added; executePendingTransactions() then applies it at
        // once instead of on a later main-loop pass.
        transaction.commit();
        fragmentManager.executePendingTransactions();


    }
    private  void initParam(){
        // Starts with the single-pane container shown and the other two hidden.
        isRightLayoutDisplay(ONE_LAYOUT);
        mBottomBar.setTitleDisplay();
        mBottomBar.setTitleText("BDS Home");
        mBottomBar.setBackDisplay();
    }

    /**
     * Every device action on this screen goes through the DeviceWifiManager singleton with a plain
     * command name.
     */
    private void sendCommand(String commandName){
        DeviceWifiManager.getInstance(HomePadMainActivity.this).sendCommand(commandName);
    }

    /**
     * Shows the container for the given value and hides the other two; for example TWO_LAYOUT
     * makes mTwoRightLayout VISIBLE and the others GONE. Values other than 1 to 3 leave visibility
     * unchanged.
     */
    private void isRightLayoutDisplay(int val){
        switch (val) {
            case ONE_LAYOUT:
                mRightLayout.setVisibility(View.VISIBLE);
                mTwoRightLayout.setVisibility(View.GONE);
                mThreeRightLayout.setVisibility(View.GONE);

                break;
            case TWO_LAYOUT:
                mTwoRightLayout.setVisibility(View.VISIBLE);
                mRightLayout.setVisibility(View.GONE);
                mThreeRightLayout.setVisibility(View.GONE);

            break;
            case THREE_LAYOUT:
                mThreeRightLayout.setVisibility(View.VISIBLE);
                mRightLayout.setVisibility(View.GONE);
                mTwoRightLayout.setVisibility(View.GONE);
                break;

            default:break;
        }
    }

    private void initListener(){
        // Back closes the whole home screen; EQ opens a popup anchored to the tapped view.
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HomePadMainActivity.this.finish();
            }
        });
        mBottomBar.setEqOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            ShowEQ(view);

            }
        });
    }

    /**
     * 显示弹出框EQ菜单
     *
     * @param view
     */
    private void ShowEQ(View view) {
        PopupWindow pw = new PopupWindow(this);
        // 7 dp in pixels; used as a negative vertical offset so the popup overlaps the anchor by
        // that much instead of starting just below it.
        int arrowHeight = AppConfig.dip2px(this, 7);
        pw.setWidth(AppConfig.dip2px(this, 340));
        pw.setHeight(AppConfig.dip2px(this, 470));
        // The popup's content is the view built by BDSEQActivity for this activity, not a started
        // activity.
        pw.setContentView(new BDSEQActivity(this).getView());
        // PopupWindow needs a background drawable on older Android versions for outside touches
        // and Back to dismiss it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        // Focusable lets the popup take key events, including Back, while it is shown.
        pw.setFocusable(true);
        pw.showAsDropDown(view, 0, -arrowHeight);
    }

    /**
     * Handles the left panel. Source buttons share one order: initFragment(), create and add the
     * new fragments, commit, then show the matching container. TV, power and eject only send a
     * command and leave the right side as it is.
     */
    private HomePadLeftFragment.HomeClickListener homeClickListener = new HomePadLeftFragment.HomeClickListener(){
        @Override
        public void onSourceiPodClick() {
            initFragment();
            // iPod control goes in the single-pane container and reports its taps to
            // playControlClickListener.
            mPadPlayControlBaseFragment= new HomePadiPodPlayControlFragment();
            mPadPlayControlBaseFragment.setListener(playControlClickListener);
            transaction.add(R.id.layout_pad_bds_home_right, mPadPlayControlBaseFragment, HOME_PAD_PLAY_CONTROL);
            transaction.commit();

            isRightLayoutDisplay(ONE_LAYOUT);
        }

        @Override
        public void onSourceOtherClick() {
            initFragment();


            // Remote control alone, in the single-pane container.
            mPadRemoteControlFragment= new HomePadRemoteControlFragment();
            transaction.add(R.id.layout_pad_bds_home_right, mPadRemoteControlFragment, HOME_PAD_REMOTE_CONTROL);
            transaction.commit();

            isRightLayoutDisplay(ONE_LAYOUT);

        }

        @Override
        public void onSourceMusicClick() {
            initFragment();

            mPadPlayControlBaseFragment= new HomePadMusicPlayControlFragment();
            mPadPlayControlBaseFragment.setListener(playControlClickListener);

            // Music is the only source using the two-pane layout: play control in the center slot,
            // remote control in the right slot.
            mPadRemoteControlFragment= new HomePadRemoteControlFragment();
            transaction.add(R.id.layout_pad_bds_home_right_two_center, mPadPlayControlBaseFragment, HOME_PAD_PLAY_CONTROL);
            transaction.add(R.id.layout_pad_bds_home_right_two_right, mPadRemoteControlFragment, HOME_PAD_REMOTE_CONTROL);
            transaction.commit();
            // The two-pane container must be shown, otherwise the fragments just added stay inside
            // a GONE layout.
            isRightLayoutDisplay(TWO_LAYOUT);
        }

        @Override
        public void onSourceDlnaClick() {
            initFragment();
            // DLNA, Bluetooth and AirPlay all use the three container with the shared play-control
            // tag.
            mPadPlayControlBaseFragment= new HomePadDlnaPlayControlFragment();
            mPadPlayControlBaseFragment.setListener(playControlClickListener);
            transaction.add(R.id.layout_pad_bds_home_right_three, mPadPlayControlBaseFragment, HOME_PAD_PLAY_CONTROL);
            transaction.commit();

            isRightLayoutDisplay(THREE_LAYOUT);

        }

        // Disc tap does nothing: no fragment change and no command.
        @Override
        public void onSourceDiscClick() {

        }

        @Override
        public void onSourceBluetoothClick() {
            initFragment();
            mPadPlayControlBaseFragment= new HomePadBluetoothPlayControlFragment();
            mPadPlayControlBaseFragment.setListener(playControlClickListener);
            transaction.add(R.id.layout_pad_bds_home_right_three, mPadPlayControlBaseFragment, HOME_PAD_PLAY_CONTROL);
            transaction.commit();
            isRightLayoutDisplay(THREE_LAYOUT);
        }

        @Override
        public void onSourceAuxClick() {
            initFragment();
            // AUX control has its own tag and gets no play-control listener.
            mPadAuxPlayControlFragment= new HomePadAuxPlayControlFragment();
            transaction.add(R.id.layout_pad_bds_home_right, mPadAuxPlayControlFragment, HOME_PAD_AUX_CONTROL);
            transaction.commit();
            isRightLayoutDisplay(ONE_LAYOUT);
        }

        @Override
        public void onSourceAirplayClick() {
            initFragment();
            mPadPlayControlBaseFragment= new HomePadAirplayPlayControlFragment();
            mPadPlayControlBaseFragment.setListener(playControlClickListener);
            transaction.add(R.id.layout_pad_bds_home_right_three, mPadPlayControlBaseFragment, HOME_PAD_PLAY_CONTROL);
            transaction.commit();
            isRightLayoutDisplay(THREE_LAYOUT);

        }

        @Override
        public void onHomeTVClick() {
            // Sends a command only; the right-side fragments stay as they are.
            sendCommand("tv");
        }

        @Override
        public void onHomeRemoteClick() {
            initFragment();
            mPadRemoteControlFragment= new HomePadRemoteControlFragment();
            transaction.add(R.id.layout_pad_bds_home_right, mPadRemoteControlFragment, HOME_PAD_REMOTE_CONTROL);
            transaction.commit();
            isRightLayoutDisplay(ONE_LAYOUT);
        }

        @Override
        public void onHomePowerClick() {
            sendCommand("power_sleep");
        }

        @Override
        public void onHomeGestureClick() {
            // Opens the tutorial while TutorialUtil reports it pending, otherwise the gesture
            // practice screen directly; PadGesActivity itself updates this state and moves on to
            // PadGesturesActivity.
            if (TutorialUtil.getInstance(HomePadMainActivity.this).loadGestureTutorial()) {
                startActivity(new Intent(HomePadMainActivity.this, PadGesActivity.class));
            } else {
                startActivity(new Intent(HomePadMainActivity.this, PadGesturesActivity.class));
            }
        }

        @Override
        public void onHomeEjectClick() {
            sendCommand("eject");
        }

        @Override
        public void onSourceRadioClick() {
            initFragment();
            // Radio fragment is shared with the non-tablet control package and tagged separately
            // so initFragment() can remove it.
            mRadioFragment = new RadioFragment();

            transaction.add(R.id.layout_pad_bds_home_right, mRadioFragment, HOME_PAD_RADIO_CONTROL);
            transaction.commit();
            isRightLayoutDisplay(ONE_LAYOUT);
        }

        };


    /**
     * Removes the current right-side fragments and starts a new transaction
     */
    private void initFragment(){
        // Lookup is by tag, so whatever the FragmentManager holds under each tag is removed,
        // whatever the fields held before; the fields are then overwritten by the caller.
        mPadPlayControlBaseFragment = (HomePadPlayControlBaseFragment) fragmentManager.findFragmentByTag(HOME_PAD_PLAY_CONTROL);
        mPadRemoteControlFragment = (HomePadRemoteControlFragment) fragmentManager.findFragmentByTag(HOME_PAD_REMOTE_CONTROL);
        mRadioFragment = (RadioFragment) fragmentManager.findFragmentByTag(HOME_PAD_RADIO_CONTROL);
        mPadAuxPlayControlFragment = (HomePadAuxPlayControlFragment) fragmentManager.findFragmentByTag(HOME_PAD_AUX_CONTROL);

        // A new transaction is needed because the previous one was already committed; the caller
        // must add its fragments to it and commit.
        transaction =  fragmentManager.beginTransaction();

        // A tag is absent when that kind of panel is not shown, so each removal is guarded; the
        // left panel's tag is never removed.
        if (null != mPadPlayControlBaseFragment) {
            transaction.remove(mPadPlayControlBaseFragment);

        }
        if (null != mPadRemoteControlFragment) {
            transaction.remove(mPadRemoteControlFragment);
        }
        if (null != mRadioFragment){
            transaction.remove(mRadioFragment);
        }
        if (null != mPadAuxPlayControlFragment){
            transaction.remove(mPadAuxPlayControlFragment);

        }
    }

    /**
     * Maps play-control taps to device command names. Taps with a known command call
     * sendCommand(); the rest only write an error-level log line, so they have no effect on the
     * device.
     */
    PlayControlClickListener playControlClickListener=new PlayControlClickListener() {
        @Override
        public void onPlaybackShuffleEnableClick() {
            Log.e("HomePadMain","无命令onPlaybackShuffleEnableClick");
        }

        // Both repeat buttons, here and in onControlPlayRepeatClick(), send the same "repeat"
        // command.
        @Override
        public void onPlaybackRepeatAllEnableClick() {
            sendCommand("repeat");
            Log.e("HomePadMain","不确定的命令onPlaybackRepeatAllEnableClick");
        }

        @Override
        public void onControlPlayShuffleClick() {
            Log.e("HomePadMain","无命令onPlaybackShuffleEnableClick");

        }

        @Override
        public void onControlPlayRepeatClick() {
            Log.e("HomePadMain","不确定的命令onPlaybackRepeatAllEnableClick");
            sendCommand("repeat");
        }

        @Override
        public void onControlNameShareClick() {
            Log.e("HomePadMain","分享onControlNameShareClick");
        }

        @Override
        public void onControlBigShareClick() {
            Log.e("HomePadMain","分享onControlBigShareClick");
        }

        @Override
        public void onControlBigImgClick() {
            Log.e("HomePadMain","不确定是否有命令onControlBigShareClick");

        }

        @Override
        public void onControlBackClick() {
            Log.e("HomePadMain","不知道具体操作onControlBackClick");

        }

        @Override
        public void onBdsRcPlaybackPreviousClick() {
            sendCommand("previous");
        }

        @Override
        public void onBdsRcPlaybackPlayClick() {
            // The play button sends "stop"; there is no separate play or pause command on this
            // screen.
            sendCommand("stop");

        }

        @Override
        public void onBdsRcPlaybackNextClick() {
            sendCommand("next");

        }

        // Forward and backward send "forword" and "reverse"; these strings go to the device
        // unchanged.
        @Override
        public void onBdsRcPlaybackForwardClick() {
            Log.e("HomePadMain","不确定的命令onBdsRcPlaybackForwardClick");
            sendCommand("forword");
        }

        @Override
        public void onBdsRcPlaybackBackwardClick() {
            Log.e("HomePadMain","不确定的命令onBdsRcPlaybackBackwardClick");
            sendCommand("reverse");

        }
    };

}
