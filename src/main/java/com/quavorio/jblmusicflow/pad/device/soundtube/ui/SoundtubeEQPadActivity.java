/*
 * A screen for picking a Soundtube EQ mode, where each radio choice sends one fixed command string
 * through the shared DeviceWifiManager as soon as it is checked. onCreate gets the manager, binds
 * the views and then attaches the listeners, so the manager is in place before any check change
 * can send a command. Only the Done button closes the screen.
 */
package com.quavorio.jblmusicflow.pad.device.soundtube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class SoundtubeEQPadActivity extends Activity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private DeviceWifiManager mDeviceWifiManager;
	private TextView mTitleTextView;
	private Button mCancelButton, mOKButton, mDoneButton;
	private RadioGroup mSurroundRadioGroup;
	private RadioButton mWidingRadioButton, mJazzRadioButton, mRockRadioButton,
			mGameRadioButton, mBasicRadioButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pad_bds_soundtube_eq_main);
		// init must run before initListener; otherwise a check change could reach sendCommand
		// while mDeviceWifiManager is still null.
		init();
		initView();
		initParam();
		initListener();
	}

	private void init() {
		mDeviceWifiManager = DeviceWifiManager.getInstance(this);
	}

	/**
	 * Passes the raw command string straight to the shared manager, with no reply handled here.
	 */
	private void sendCommand(String para) {
		mDeviceWifiManager.sendCommand(para);
	}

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
	}

	private void initListener() {
		mCancelButton.setOnClickListener(this);
		mOKButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
		mSurroundRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Maps the newly checked button id to a command; for example, checking Rock sends
	 * SET_EQ_MODE_ROCK, and the widening button sends the stereo mode. A cleared group reports -1,
	 * and it falls to default like any unknown id, so nothing is sent.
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
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_bds_soundtube_eq_cancel:
			break;
		case R.id.btn_bds_soundtube_eq_ok:
			break;
		// Of the three buttons, only Done closes the screen.
		case R.id.btn_bds_soundtube_eq_done:
			finish();
			break;
		default:
			break;
		}
	}
}
