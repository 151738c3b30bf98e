/*
 * Lets the user pick an equalizer preset. Every change of the checked radio button sends one
 * preset command right away through the shared DeviceWifiManager. There is no pending choice
 * waiting for confirmation, so the device switches mode as soon as the user picks. The Done button
 * closes the screen, and onClick handles only Done.
 */
package com.quavorio.jblmusicflow.device.control.soundtube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class SoundtubeEQActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView mTitleTextView;
    private Button mCancelButton;
    private Button mOKButton;
    private Button mDoneButton;

    private RadioGroup mSurroundRadioGroup;
    private RadioButton mWidingRadioButton;
    private RadioButton mJazzRadioButton;
    private RadioButton mRockRadioButton;
    private RadioButton mGameRadioButton;
    private RadioButton mBasicRadioButton;

    /**
     * Obtained in init, which runs before any listener is set, so the manager exists before a
     * command can be sent.
     */
    private DeviceWifiManager mDeviceWifiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_soundtube_eq_main);

        //init
        init();
        //init layout
        initView();
        //parameter initialization
        initParam();
        //component listener
        initListener();
    }

    private void init() {
        mDeviceWifiManager = DeviceWifiManager.getInstance(this);
    }


    private void sendCommand(String commandName) {
        mDeviceWifiManager.sendCommand(commandName);
    }

    /**
     * Must follow setContentView in onCreate, since it searches the layout that has been set.
     */
    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.text_bds_soundtube_eq_title);

        mCancelButton = (Button) findViewById(R.id.btn_bds_soundtube_eq_cancel);
        mOKButton = (Button) findViewById(R.id.btn_bds_soundtube_eq_ok);
        mDoneButton = (Button) findViewById(R.id.btn_bds_soundtube_eq_done);

        mSurroundRadioGroup = (RadioGroup) findViewById(R.id.rg_bds_soundtube_eq);
        mWidingRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_widening);
        mJazzRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_jazz);
        mRockRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_rock);
        mGameRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_game);
        mBasicRadioButton = (RadioButton) findViewById(R.id.rb_bds_soundtube_eq_basic);
    }

    private void initParam() {
        mTitleTextView.setText(R.string.soundtube_eq_title);

        mWidingRadioButton.setText(R.string.soundtube_eq_rb_widening);
        mJazzRadioButton.setText(R.string.soundtube_eq_rb_jazz);
        mRockRadioButton.setText(R.string.soundtube_eq_rb_rock);
        mGameRadioButton.setText(R.string.soundtube_eq_rb_game);
        mBasicRadioButton.setText(R.string.soundtube_eq_rb_basic);
    }

    /**
     * The listeners are set last, so nothing set up earlier triggers a command. The group's
     * callback fires only when the checked button changes, so tapping the button already checked
     * sends nothing.
     */
    private void initListener() {
        mCancelButton.setOnClickListener(this);
        mOKButton.setOnClickListener(this);
        mDoneButton.setOnClickListener(this);

        mSurroundRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * The widening option sends the STEREO command and game sends GAMING. Jazz, rock and basic
     * each send the command with the same name.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_bds_soundtube_eq_widening:
                sendCommand("SET_EQ_MODE_STEREO");
                break;
            case R.id.rb_bds_soundtube_eq_jazz:
                sendCommand("SET_EQ_MODE_JAZZ");
                break;
            case R.id.rb_bds_soundtube_eq_rock:
                sendCommand("SET_EQ_MODE_ROCK");
                break;
            case R.id.rb_bds_soundtube_eq_game:
                sendCommand("SET_EQ_MODE_GAMING");
                break;
            case R.id.rb_bds_soundtube_eq_basic:
                sendCommand("SET_EQ_MODE_BASIC");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bds_soundtube_eq_done:
                finish();
                break;
        }
    }
}
