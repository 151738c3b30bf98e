/*
 * Presents five buttons for picking one sound mode on a connected device and keeps exactly one of
 * them highlighted. A click stores the matching mode constant in mCurrentSurround, repaints all
 * five buttons through checkOption, then sends a mode command string through the
 * DeviceWifiManager. A host can also call setCheckOption to move the highlight, for example to
 * mirror the device's current mode, without sending any command. setDeviceManager must be called
 * before the first click, and setCheckOption only works once onCreateView has found the buttons.
 */
package com.quavorio.jblmusicflow.pad.device.soundtube.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class SoundtubePadSurroundFragment extends Fragment implements View.OnClickListener{

    private TextView mSurroundTitleTextView;

    private Button mWideButton;
    private Button mJazzButton;
    private Button mRockButton;
    private Button mGamingButton;
    private Button mBasicButton;

    private DeviceWifiManager mDeviceWifiManager;
    private View mView;
    private Context mContext;

    /**
     * Mode identifiers 1 to 5 stored in mCurrentSurround and matched by the switch in checkOption;
     * callers of setCheckOption pass one of these values.
     */
    public static final int WIDEING = 1;
    public static final int JAZZ = 2;
    public static final int ROCK = 3;
    public static final int GAMEING = 4;
    public static final int BASIC = 5;

    /**
     * Starts at 0, which matches no mode constant, so checkOption leaves every button as the
     * layout drew it until a mode is set.
     */
    private int mCurrentSurround;

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout parameters from a container are applied here and
        // the returned view is attached by the fragment machinery.
        mView = inflater.inflate(R.layout.pad_bds_soundtube_surround_fragment, null);
        // initView must run before initListener, because listeners are set on the buttons that
        // initView looks up.
        initView();
        initParam();
        initListener();
        return mView;
    }

    /**
     * Supplies the connection used by every click handler, which calls it without a null check, so
     * set it before the view can receive taps.
     */
    public void setDeviceManager(DeviceWifiManager deviceWifiManager) {
        mDeviceWifiManager = deviceWifiManager;
    }

    /**
     * Changes only the highlight; no command is sent, which makes it suitable for reflecting a
     * mode reported by the device. A value outside 1 to 5 is stored but changes nothing on screen.
     */
    public void setCheckOption(int type) {
        mCurrentSurround = type;
        checkOption();
    }

    private void initView() {
        mWideButton = (Button) mView.findViewById(R.id.btn_soundtube_wide);
        mJazzButton = (Button) mView.findViewById(R.id.btn_soundtube_jazz);
        mRockButton = (Button) mView.findViewById(R.id.btn_soundtube_rock);
        mGamingButton = (Button) mView.findViewById(R.id.btn_soundtube_gaming);
        mBasicButton = (Button) mView.findViewById(R.id.btn_soundtube_basic);


        mSurroundTitleTextView = (TextView) mView.findViewById(R.id.text_bds_soundtube_surround_title);

    }

    private void initParam() {

    }

    private void initListener() {
        mWideButton.setOnClickListener(this);
        mJazzButton.setOnClickListener(this);
        mRockButton.setOnClickListener(this);
        mGamingButton.setOnClickListener(this);
        mBasicButton.setOnClickListener(this);
    }

    /**
     * Routes each of the five registered buttons to its handler by view id; any other id falls to
     * default and is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_soundtube_wide:
                onWideClick();
                break;
            case R.id.btn_soundtube_jazz:
                onJazzClick();
                break;
            case R.id.btn_soundtube_rock:
                onRockClick();
                break;
            case R.id.btn_soundtube_gaming:
                onGamingClick();
                break;
            case R.id.btn_soundtube_basic:
                onBasicClick();
                break;

            default:
                break;
        }
    }



    /**
     * Each handler follows the same order: record the mode, repaint the buttons, then send the
     * command, so the new highlight shows even if sending fails. This button sends the stereo
     * command, not a command named after widening.
     */
    private void onWideClick() {

        mCurrentSurround = WIDEING;
        checkOption();
        mDeviceWifiManager.sendCommand("SET_EQ_MODE_STEREO");
    }

    private void onJazzClick() {
        mCurrentSurround = JAZZ;
        checkOption();
        mDeviceWifiManager.sendCommand("SET_EQ_MODE_JAZZ");
    }

    private void onRockClick() {
        mCurrentSurround = ROCK;
        checkOption();
        mDeviceWifiManager.sendCommand("SET_EQ_MODE_ROCK");
    }

    private void onGamingClick() {
        mCurrentSurround = GAMEING;
        checkOption();
        mDeviceWifiManager.sendCommand("SET_EQ_MODE_GAMING");
    }

    private void onBasicClick() {
        mCurrentSurround = BASIC;
        checkOption();
        mDeviceWifiManager.sendCommand("SET_EQ_MODE_BASIC");
    }

    /**
     * Repaints all five buttons on every call, setting each one explicitly to on or off, so the
     * previous selection is cleared without having to remember it. For example, mCurrentSurround 3
     * gives the rock button its on drawable and white text, while the other four get their off
     * drawables and black text.
     */
    private void checkOption() {

        switch (mCurrentSurround) {
            case WIDEING:
                // The drawable goes in the bottom slot; the zeros leave the left, top and right
                // slots without an image.
                mWideButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_widening_on);
                mJazzButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_jazz_off);
                mRockButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_rock_off);
                mGamingButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_gaming_off);
                mBasicButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_basic_off);

                // White text marks the selected button and black marks the rest; each case sets
                // all five colors, like the drawables.
                mWideButton.setTextColor(Color.WHITE);
                mJazzButton.setTextColor(Color.BLACK);
                mRockButton.setTextColor(Color.BLACK);
                mGamingButton.setTextColor(Color.BLACK);
                mBasicButton.setTextColor(Color.BLACK);

                break;
            case JAZZ:
                mWideButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_widening_off);
                mJazzButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_jazz_on);
                mRockButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_rock_off);
                mGamingButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_gaming_off);
                mBasicButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_basic_off);

                mWideButton.setTextColor(Color.BLACK);
                mJazzButton.setTextColor(Color.WHITE);
                mRockButton.setTextColor(Color.BLACK);
                mGamingButton.setTextColor(Color.BLACK);
                mBasicButton.setTextColor(Color.BLACK);

                break;
            case ROCK:
                mWideButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_widening_off);
                mJazzButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_jazz_off);
                mRockButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_rock_on);
                mGamingButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_gaming_off);
                mBasicButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_basic_off);

                mWideButton.setTextColor(Color.BLACK);
                mJazzButton.setTextColor(Color.BLACK);
                mRockButton.setTextColor(Color.WHITE);
                mGamingButton.setTextColor(Color.BLACK);
                mBasicButton.setTextColor(Color.BLACK);

                break;
            case GAMEING:
                mWideButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_widening_off);
                mJazzButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_jazz_off);
                mRockButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_rock_off);
                mGamingButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_gaming_on);
                mBasicButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_basic_off);

                mWideButton.setTextColor(Color.BLACK);
                mJazzButton.setTextColor(Color.BLACK);
                mRockButton.setTextColor(Color.BLACK);
                mGamingButton.setTextColor(Color.WHITE);
                mBasicButton.setTextColor(Color.BLACK);

                break;
            case BASIC:
                mWideButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_widening_off);
                mJazzButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_jazz_off);
                mRockButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_rock_off);
                mGamingButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_gaming_off);
                mBasicButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button44_basic_on);

                mWideButton.setTextColor(Color.BLACK);
                mJazzButton.setTextColor(Color.BLACK);
                mRockButton.setTextColor(Color.BLACK);
                mGamingButton.setTextColor(Color.BLACK);
                mBasicButton.setTextColor(Color.WHITE);

                break;
        }
    }

}
