/*
 * Builds an equaliser panel from the bds_eq_main layout and turns its controls into commands for
 * the connected device. The constructor runs its setup in a fixed order: attach to the shared
 * DeviceWifiManager and register this object's handler for connection errors, look up the widgets,
 * fill them with starting values, and only then attach listeners. Seekbar drags and icon taps,
 * image clicks and surround choices each update a field here and call a sendCommand helper. Some
 * of those helpers send a device command; others only write a log line.
 */
package com.quavorio.jblmusicflow.device.control.bds.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.control.view.VolumeSeekbar;
import com.quavorio.jblmusicflow.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class BDSEQActivity implements VolumeSeekbarChangListener, View.OnClickListener {

	private Context mContext;
	private View mView;
	
	private DeviceWifiManager mDeviceManager;
	
	private ImageView mPowerImageView;
	private ImageView mRingImageView ;
	private TextView mRingTextView;
	private RadioGroup mSurroundRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private RadioButton mRadioButton3;
	private RadioButton mRadioButton4;
	private RadioButton mRadioButton5;
	private RadioButton mRadioButton6;
	private RadioButton mRadioButton7;
	private RadioButton mRadioButton8;
	private VolumeSeekbar mMuteVolumeSeekbar;
	private VolumeSeekbar mTrebleVolumeSeekbar;
	private VolumeSeekbar mBassVolumeSeekbar;
	
	private RadioButton[] rbs ;
	
	/**
	 * Labels for the surround options. The length of this array, four, decides how many radio
	 * buttons initParam fills. onCheckedChanged maps a checked button back to its index by
	 * comparing the button's text with these strings.
	 */
	private int[] resOptionStrs = {
			R.string.bds_eq_surround_native,
			R.string.bds_eq_surround_stereo,
			R.string.bds_eq_surround_dolby_pro_logic,
			R.string.bds_eq_surround_harman_virtual_speak
			};
	
	// initial checked state of each surround option
	private boolean[] optionCheckedVals = {true,false,false,false};
	/**
	 * Starts false and is flipped on each mute tap before the command goes out, so the first tap
	 * sends mute_on and the next sends mute_off.
	 */
	private boolean isMute = false;
	private boolean isBass = false;
	private boolean isTreble = false;
	/**
	 * Last progress reported by each seekbar. All three start at 0, and initParam pushes that
	 * value to the bars before any listener is attached.
	 */
	private int muteVal;
	private int bassVal;
	private int trebleVal;
	
	/**
	 * Receives connection status once init registers it with the device manager. Because it is
	 * built with the no-argument constructor, it runs on the looper of the thread that creates
	 * this object. Code 51 shows the cannot-connect dialog, the disconnected and failed-connection
	 * codes share the heart-stop dialog, and any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 51:
				ErrorUtil.showHeartStopDialog(mContext, R.string.cannot_connect_device_title, R.string.cannot_connect_device_message);
				break;
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				ErrorUtil.showHeartStopDialog(mContext, R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Each step relies on the one before it: initParam needs the widgets that initView finds.
	 * initListener comes last so that the setChecked calls in initParam do not fire the radio
	 * group listener and send a surround command during setup.
	 */
	public BDSEQActivity(Context context) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.bds_eq_main, null);
		init();
		initView();
		initParam();
		initListener();
	}
	
	public View getView() {
		return mView;
	}

	private void init() {
		mDeviceManager = DeviceWifiManager.getInstance(mContext);
		mDeviceManager.setUIHandler(mHandler);
	}
	
	private void sendCommand(String commandName) {
		mDeviceManager.sendCommand(commandName);
	}
	
	private void sendCommand(String commandName, String val) {
		mDeviceManager.sendCommand(commandName, val);
	}
	
	@SuppressLint("CutPasteId")
	private void initView() {
		mPowerImageView = (ImageView) mView.findViewById(R.id.iv_bds_eq_power);
		mRingImageView = (ImageView) mView.findViewById(R.id.iv_bds_eq_ring);
		mRingTextView = (TextView) mView.findViewById(R.id.text_bds_eq_ring);
		
		mSurroundRadioGroup =  (RadioGroup) mView.findViewById(R.id.rg_dbs_eq_surround_group);
		mRadioButton1 = (RadioButton) mView.findViewById(R.id.rb_bds_surround_option1);
		mRadioButton2 = (RadioButton) mView.findViewById(R.id.rb_bds_surround_option2);
		mRadioButton3 = (RadioButton) mView.findViewById(R.id.rb_bds_surround_option3);
		mRadioButton4 = (RadioButton) mView.findViewById(R.id.rb_bds_surround_option4);
		mRadioButton5 = (RadioButton) mView.findViewById(R.id.rb_bds_surround_option5);
		mRadioButton6 = (RadioButton) mView.findViewById(R.id.rb_bds_surround_option6);
		mRadioButton7 = (RadioButton) mView.findViewById(R.id.rb_bds_surround_option7);
		mRadioButton8 = (RadioButton) mView.findViewById(R.id.rb_bds_surround_option8);
		
		mMuteVolumeSeekbar = (VolumeSeekbar) mView.findViewById(R.id.volume_seekbar_bds_eq_mute);
		mTrebleVolumeSeekbar = (VolumeSeekbar) mView.findViewById(R.id.volume_seekbar_bds_eq_treble);
		mBassVolumeSeekbar = (VolumeSeekbar) mView.findViewById(R.id.volume_seekbar_bds_eq_bass);
		
		rbs = new RadioButton[] {
				mRadioButton1,
				mRadioButton2,
				mRadioButton3,
				mRadioButton4,
				mRadioButton5,
				mRadioButton6,
				mRadioButton7,
				mRadioButton8,
		};
	}
	
	private void initParam() {
		//初始化传值
		mMuteVolumeSeekbar.setVolumeVal(muteVal);
		mTrebleVolumeSeekbar.setVolumeVal(trebleVal);
		mBassVolumeSeekbar.setVolumeVal(bassVal);
		
		mMuteVolumeSeekbar.setISMute(isMute);
		mTrebleVolumeSeekbar.setISMute(isTreble);
		mBassVolumeSeekbar.setISMute(isBass);
		
		mMuteVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off, R.drawable.button44_mute_on);
		mTrebleVolumeSeekbar.setVolumeImg(R.drawable.button44_treble);
		mBassVolumeSeekbar.setVolumeImg(R.drawable.button44_bass);
		
		// Only the first four buttons get a label, a checked state and VISIBLE; buttons five to
		// eight keep their layout state. With optionCheckedVals set to {true,false,false,false},
		// the first option starts checked. rbs, resOptionStrs and optionCheckedVals are indexed
		// together here, so they must stay in the same order.
		for (int i = 0;i<resOptionStrs.length;i++) {
			rbs[i].setText(resOptionStrs[i]);
		    rbs[i].setChecked(optionCheckedVals[i]);
		    rbs[i].setVisibility(View.VISIBLE);
		}
	}
	
	private void initListener() {
		mPowerImageView.setOnClickListener(this);
		mRingImageView.setOnClickListener(this);
		mRingTextView.setOnClickListener(this);
		mMuteVolumeSeekbar.setListener(this);
		mTrebleVolumeSeekbar.setListener(this);
		mBassVolumeSeekbar.setListener(this);
		//EQ Sound Enhancements
		mSurroundRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The button is matched to an option by its displayed text, not its position, so a
				// label outside the four strings sends nothing. For example, checking the button
				// labelled bds_eq_surround_dolby_pro_logic fails the first two comparisons and
				// calls sendCommandSurround(2).
				RadioButton rb = (RadioButton) mSurroundRadioGroup.findViewById(checkedId);
				if(rb.getText().equals(mContext.getResources().getString(resOptionStrs[0]))) {
					sendCommandSurround(0);
				} else if(rb.getText().equals(mContext.getResources().getString(resOptionStrs[1]))) {
					sendCommandSurround(1);
				} else if(rb.getText().equals(mContext.getResources().getString(resOptionStrs[2]))) {
					sendCommandSurround(2);
				}else if(rb.getText().equals(mContext.getResources().getString(resOptionStrs[3]))) {
					sendCommandSurround(3);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bds_eq_ring:
			updateName();
			break;
		case R.id.text_bds_eq_ring:
			updateName();
			break;
		case R.id.iv_bds_eq_power:
			sendCommandPowr();
			break;
		}
	}
	
	private void updateName(){
		
	}
	
	private void sendCommandPowr() {
        sendCommand("power_on");
        Log.e("BDSEQ", "不确定的命令sendCommandPowr");
	}
	
	private void sendCommandMute() {
        isMute = !isMute;
        sendCommand(isMute ? "mute_on" : "mute_off");
        Log.e("BDSEQ", "不确定的命令sendCommandMute");
	}
	
	private void sendCommandBass() {
        Log.e("BDSEQ", "无命令sendCommandBass");
	}
	
	private void sendCommandTreble() {
        Log.e("BDSEQ", "无命令sendCommandTreble");
	}
	
	/**
	 * The stored value goes out as a decimal string. For example, progress 35 is sent as
	 * SET_SYSTEM_VOLUME with "35".
	 */
	private void sendCommandMuteBar() {
	    sendCommand("SET_SYSTEM_VOLUME", muteVal+"");
	}
	
	private void sendCommandBassBar() {
	    sendCommand("SET_BASS_LEVEL", bassVal+"");
	}
	
	private void sendCommandTrebleBar() {
        Log.e("BDSEQ", "无命令sendCommandTrebleBar");
	}
	
	private void sendCommandSurround(int type){
        Log.e("BDSEQ", "无命令sendCommandSurround");
	}
	
	/**
	 * Stores the progress in the field that belongs to the bar with this id, then sends it. The
	 * store must come first because the send helpers read the field, not the argument. Ids other
	 * than the three seekbars are ignored.
	 */
	@Override
	public void onProgressChang(int id, int progress) {
		switch (id) {
		case R.id.volume_seekbar_bds_eq_mute:
			muteVal = progress;
			sendCommandMuteBar();
			break;
		case R.id.volume_seekbar_bds_eq_treble:
			trebleVal = progress;
			sendCommandTrebleBar();
			break;
		case R.id.volume_seekbar_bds_eq_bass:
			bassVal = progress;
			sendCommandBassBar();
			break;
		}
	}
	
	/**
	 * A tap on a seekbar's icon. For the mute bar this toggles isMute and sends the mute command;
	 * for treble and bass it reaches helpers that send nothing.
	 */
	@Override
	public void onVolumeClick(int id) {
		switch (id) {
		case R.id.volume_seekbar_bds_eq_mute:
			sendCommandMute();
			break;
		case R.id.volume_seekbar_bds_eq_treble:
			sendCommandTreble();
			break;
		case R.id.volume_seekbar_bds_eq_bass:
			sendCommandBass();
			break;
		}
	}

}
