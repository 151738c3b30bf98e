/*
 * Custom LinearLayout for an EQ panel: it loads its own layout and sends the user's changes to the
 * device through the DeviceWifiManager instance. Construction runs init, which registers mHandler
 * with the manager, loads and adds the layout, sets up three VolumeSeekbar controls and the labels
 * of the first four surround radio buttons, and only then attaches listeners. Seekbar drags arrive
 * in onProgressChang, which stores the new value and sends it as a decimal string, while taps on a
 * seekbar's icon arrive in onVolumeClick. Disconnect and connection-failure messages on mHandler
 * show a dialog.
 */
package com.quavorio.jblmusicflow.pad.device.bds;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.control.view.VolumeSeekbar;
import com.quavorio.jblmusicflow.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class BDSEQPadView extends LinearLayout implements VolumeSeekbarChangListener,View.OnClickListener{
	
	private ImageView mPowerImageView;//打开/关闭设备电源
    private ImageView mRingImageView;//改变设备名字
    private TextView mRingTextView;
    private VolumeSeekbar mMuteVolumeSeekbar;
    private VolumeSeekbar mTrebleVolumeSeekbar;
    private VolumeSeekbar mBassVolumeSeekbar;
    
    private  RadioGroup mSurroundRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private RadioButton mRadioButton3;
	private RadioButton mRadioButton4;
	private RadioButton mRadioButton5;
	private RadioButton mRadioButton6;
	private RadioButton mRadioButton7;
	private RadioButton mRadioButton8;
	
	private RadioButton[] rbs;//控件
	/**
	 * Last progress values from the three seekbars; each starts at 0 and is written to its seekbar
	 * in initParam.
	 */
	private int muteVal;
	private int trebleVal;
	private int bassVal;
	
	/**
	 * Labels for the first four surround buttons; the checked-change listener compares a button's
	 * text with these strings to get its index.
	 */
	private int[] resOptionStrs = { R.string.bds_eq_surround_native,
			R.string.bds_eq_surround_stereo, R.string.bds_eq_surround_dolby_pro_logic,
			R.string.bds_eq_surround_harman_virtual_speak};
	
	/**
	 * Initial checked states, in the same order as resOptionStrs, so the first option starts
	 * selected.
	 */
	private boolean[] optionCheckedVals = { true, false, false, false};
	
	/**
	 * isMute is flipped by sendCommandMute; isBass and isTreble are only read once, in initParam.
	 */
	private boolean isMute = false;
	private boolean isBass = false;
	private boolean isTreble = false;
	
	private Context mContext;
	
	private DeviceWifiManager mDeviceManager;

    public BDSEQPadView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    public BDSEQPadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }
   
    private void init()
    {
        mDeviceManager = DeviceWifiManager.getInstance(mContext);
        // mHandler is a field initializer, so it is already built when the constructor body calls
        // init.
        mDeviceManager.setUIHandler(mHandler);
        initView();//实例化View
        initParam();//初始化设置值
        initListener();//设置响应事件
    }
    
    private void sendCommand(String commandName)
    {
        mDeviceManager.sendCommand(commandName);
    }
    
    private void sendCommand(String commandName, String val)
    {
        mDeviceManager.sendCommand(commandName,val);
    }

    private void initView() {
    	
    	   // Inflated with a null parent and then added with addView, so the layout's root gets
    	   // this LinearLayout's default layout params.
    	   View view = LayoutInflater.from(mContext).inflate(R.layout.pad_bds_eq_main, null);
           //初始化控件
           mPowerImageView = (ImageView)view.findViewById(R.id.iv_bds_eq_power);
           mRingImageView = (ImageView)view.findViewById(R.id.iv_bds_eq_ring);
           mRingTextView = (TextView)view.findViewById(R.id.text_bds_eq_ring);
	 
   
        mSurroundRadioGroup = (RadioGroup) view.findViewById(R.id.rg_dbs_eq_surround_group);
		mRadioButton1 = (RadioButton) view
				.findViewById(R.id.rb_bds_surround_option1);
		mRadioButton2 = (RadioButton) view
				.findViewById(R.id.rb_bds_surround_option2);
		mRadioButton3 = (RadioButton) view
				.findViewById(R.id.rb_bds_surround_option3);
		mRadioButton4 = (RadioButton) view
				.findViewById(R.id.rb_bds_surround_option4);
		mRadioButton5 = (RadioButton) view
				.findViewById(R.id.rb_bds_surround_option5);
		mRadioButton6 = (RadioButton) view
				.findViewById(R.id.rb_bds_surround_option6);
		mRadioButton7 = (RadioButton) view
				.findViewById(R.id.rb_bds_surround_option7);
		mRadioButton8 = (RadioButton) view
				.findViewById(R.id.rb_bds_surround_option8);
		mMuteVolumeSeekbar = (VolumeSeekbar)view.findViewById(R.id.volume_seekbar_bds_eq_mute);
		mTrebleVolumeSeekbar = (VolumeSeekbar)view.findViewById(R.id.volume_seekbar_bds_eq_treble);
		mBassVolumeSeekbar = (VolumeSeekbar)view.findViewById(R.id.volume_seekbar_bds_eq_bass);
		// Holds all eight buttons, but initParam sets text, checked state and visibility only for
		// the first four.
		rbs = new RadioButton[] { mRadioButton1, mRadioButton2,
				mRadioButton3, mRadioButton4, mRadioButton5,mRadioButton6,mRadioButton7,mRadioButton8 };
		 
           addView(view);
	}
    
    private void initParam()
    {
        // All three values are still 0 and all flags are false, because nothing changes them
        // before the constructor reaches this point.
        mMuteVolumeSeekbar.setVolumeVal(muteVal);
        mTrebleVolumeSeekbar.setVolumeVal(trebleVal);
        mBassVolumeSeekbar.setVolumeVal(bassVal);
        mMuteVolumeSeekbar.setISMute(isMute);
        mTrebleVolumeSeekbar.setISMute(isTreble);
        mBassVolumeSeekbar.setISMute(isBass);
        mMuteVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off, R.drawable.button44_mute_on);
        mTrebleVolumeSeekbar.setVolumeImg(R.drawable.button44_treble);
        mBassVolumeSeekbar.setVolumeImg(R.drawable.button44_bass);
        
        // The loop is bounded by resOptionStrs (4 entries), so rbs must hold at least that many
        // buttons. The group listener is attached later, so checking option one here sends no
        // surround command.
        for (int i = 0; i < this.resOptionStrs.length; i++) {
			this.rbs[i].setText(this.resOptionStrs[i]);
			this.rbs[i].setChecked(this.optionCheckedVals[i]);
			this.rbs[i].setVisibility(View.VISIBLE);
		}
    }
    
    private void initListener()
    {
    	mPowerImageView.setOnClickListener(this);
    	mRingImageView.setOnClickListener(this);
    	mRingTextView.setOnClickListener(this);
    	
    	mMuteVolumeSeekbar.setListener(this);
    	mTrebleVolumeSeekbar.setListener(this);
    	mBassVolumeSeekbar.setListener(this);
    	
    	 mSurroundRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
 			
 			@Override
 			public void onCheckedChanged(RadioGroup group, int checkedId) {
 				// Finds the button that was checked and turns its label into an index. For
 				// example, a button showing the bds_eq_surround_stereo text gives 1. A button
 				// whose text matches none of the four labels sends nothing.
 				RadioButton rb = (RadioButton) mSurroundRadioGroup.findViewById(checkedId);
  				if(rb.getText().equals(mContext.getResources().getString(resOptionStrs[0]))){
  					sendCommandSurround(0);
  				}else if(rb.getText().equals(mContext.getResources().getString(resOptionStrs[1]))){
  					sendCommandSurround(1);
  				}else if(rb.getText().equals(mContext.getResources().getString(resOptionStrs[2]))){
  					sendCommandSurround(2);
  				}else if(rb.getText().equals(mContext.getResources().getString(resOptionStrs[3]))){
  					sendCommandSurround(3);
  				}
 			}
 		});
    }

    
    @Override
    public void onClick(View v) {
        // Tapping the ring image or its text does the same thing; the power image sends the power
        // command.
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
    	// 暂未实现
    }
    
    private void sendCommandPowr(){
    	// Every tap sends the same "power_on" command; no off state is tracked.
    	sendCommand("power_on");
		Log.e("pad_eq", "不确定的命令sendCommandPowr");
    }
    
    private void sendCommandMute(){
    	// Each tap flips isMute and sends "mute_on" or "mute_off" to match.
    	isMute = !isMute;
    	sendCommand(isMute ? "mute_on" : "mute_off");
		Log.e("pad_eq", "不确定的命令sendCommandMute");
    }
    
    private void sendCommandBass(){
		Log.e("pad_eq", "无命令sendCommandBass");
    }
    private void sendCommandTreble(){
		Log.e("pad_eq", "无命令sendCommandBass");
    }

    
    private void sendCommandMuteBar(){
		// The value goes out as a decimal string; for example, mute-bar progress 35 sends
		// SET_SYSTEM_VOLUME with "35".
		sendCommand("SET_SYSTEM_VOLUME",muteVal + "");
    }
    
    private void sendCommandBassBar(){
		// Sends bassVal as a decimal string, so a progress of 12 becomes "12".
		sendCommand("SET_BASS_LEVEL",bassVal + "");
    }
    
    private void sendCommandTrebleBar(){
		Log.e("pad_eq", "无命令sendCommandTrebleBar");
    }
    
    private void sendCommandSurround(int type){
		Log.e("pad_eq", "无命令sendCommandSurround");
    }
	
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

    /**
     * Registered with the device manager in init. It binds to the constructing thread's Looper and
     * shows the same dialog for both a disconnect and a failed connection, using the view's
     * context.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case DeviceHelper.DEVICE_DISCONNECTED:
                case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
                    ErrorUtil.showHeartStopDialog(mContext,R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
                    break;
            }

        }
    };
}
