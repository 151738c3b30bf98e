/*
 * Runs a speaker control screen with title texts, a ring image, power and mute buttons, a volume
 * seek bar and a bottom bar whose back action closes the screen. onCreate must inflate the layout
 * before initView looks up the views, and initParam and initListener both use those view fields,
 * so the order initView, initParam, initListener matters. A mute click sends a command through the
 * shared DeviceWifiManager instance, then flips a local flag that picks the mute button's
 * background. The seek bar only stores its progress in a field.
 */
package com.quavorio.jblmusicflow.device.control.goplay.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

public class GoPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener{
	/**
	 * Local mute state. It starts false, is never read back from the device, and is flipped only
	 * by onMuteClick.
	 */
	private boolean isMuste=false;
	private TextView mHKOneTitleTextView, mMyHKOneTextView;
	private TextView mVolumeTextView, mVolumeTitleTextView;
	private ImageView mRingImageView;
	private ImageButton mPowerImageButton, mMuteImageButton;
	private SeekBar mVolumeSeekBar;
	private BottomBar mBottomBar;
	
	/**
	 * Last progress value reported by the volume seek bar.
	 */
	private int voluemVal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bds4_go_play);
		initView();
		initParam();
		initListener();
	}

	/**
	 * Every command goes through the DeviceWifiManager instance obtained with this activity as
	 * context.
	 */
	private void sendCommand(String name){
		DeviceWifiManager.getInstance(this).sendCommand(name);
	}
	
	private void initView() {
		mHKOneTitleTextView = (TextView)findViewById(R.id.text_go_play_main_title);
		mMyHKOneTextView = (TextView)findViewById(R.id.text_go_play_title);
		mVolumeTextView = (TextView)findViewById(R.id.text_go_play_volume);
		mVolumeTitleTextView = (TextView)findViewById(R.id.text_go_play_volume_title);
		mRingImageView = (ImageView)findViewById(R.id.img_go_play_ring);
		mPowerImageButton = (ImageButton)findViewById(R.id.ib_go_play_power);
		mMuteImageButton = (ImageButton)findViewById(R.id.ib_go_play_mute);
		mVolumeSeekBar = (SeekBar)findViewById(R.id.seekbar_go_play_volume);
		mBottomBar = (BottomBar)findViewById(R.id.bar_go_play_bottom);
	}
	
	private void initParam() {
		Typeface tf = TypefaceUtil.getTypeface(this, "OpenSans-Regular.ttf");
		mHKOneTitleTextView.setTypeface(tf);
		mMyHKOneTextView.setTypeface(tf);
		mVolumeTextView.setTypeface(tf);
		mVolumeTitleTextView.setTypeface(tf);
		
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("Go Play");
		mBottomBar.setBackDisplay();
	}
	
	private void initListener() {
		mRingImageView.setOnClickListener(mOnClickListener);
		mHKOneTitleTextView.setOnClickListener(mOnClickListener);
		mMyHKOneTextView.setOnClickListener(mOnClickListener);
		mPowerImageButton.setOnClickListener(mOnClickListener);
		mMuteImageButton.setOnClickListener(mOnClickListener);
		mVolumeSeekBar.setOnSeekBarChangeListener(this);
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GoPlayActivity.this.finish();
			}
		});
	}
	
	/**
	 * One listener serves all five clickable views and dispatches on the view id. Ids without a
	 * case fall to default and do nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_go_play_ring:
				onRingClick();
				break;
			case R.id.text_go_play_main_title:
				onMainTitleClick();
				break;
			case R.id.text_go_play_title:
				onMyTitleClick();
				break;
			case R.id.ib_go_play_power:
				onPowerClick();
				break;
			case R.id.ib_go_play_mute:
				onMuteClick();
				break;
			default:
				break;
			}
		}
	};
	
	private void onRingClick() {
	}
	
	private void onMainTitleClick() {
	}
	
	private void onMyTitleClick() {
	}
	
	private void onPowerClick() {
		 Log.e("devlog", "不确定具体操作: onPowerClick");
	}
	
	private void onMuteClick() {
		// The command name comes from the state before the toggle. When the flag is false this
		// sends "mute_on" and the flag becomes true; when it is true it sends "mute_off".
		sendCommand("mute_"+(isMuste?"off":"on"));
		if(isMuste){
			isMuste=false;
		}else{
			isMuste=true;
		}
		// Runs after the toggle so the background shows the new state: the mute_on drawable when
		// muted.
		updateUI();
	}
	private void updateUI(){
		if(isMuste){
			this.mMuteImageButton.setBackgroundResource(R.drawable.button44_mute_on);
		}else{
			this.mMuteImageButton.setBackgroundResource(R.drawable.button44_mute_off);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Called for user drags and programmatic changes alike, because fromUser is not checked.
		voluemVal=progress;
		Log.e("devlog", "不知道发送哪个指令: onProgressChanged");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
