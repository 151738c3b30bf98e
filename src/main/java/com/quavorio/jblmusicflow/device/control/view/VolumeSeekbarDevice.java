/*
 * A volume row that pairs a SeekBar with a mute image and a value label, inflated from a layout
 * into this RelativeLayout. Volume changes, whether set from code or made by dragging, go through
 * updateUI, which derives the mute state from the volume and picks the image. While a drag is in
 * progress, a Handler loop reports the value to the listener every 100 ms, and releasing the bar
 * reports it once more.
 */
package com.quavorio.jblmusicflow.device.control.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.view.listener.VolumeSeekbarChangListener;

public class VolumeSeekbarDevice extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	/**
	 * Both drawables start as the same image, so the muted and unmuted states look alike until
	 * setVolumeImg supplies different ones.
	 */
	private int resDrawNormal = R.drawable.button44_mute_off;

	private int resDrawPress = R.drawable.button44_mute_off;

	private int mVolVal;
	private boolean isMute = false;
	private SeekBar mVolumeSeekBar;
	private ImageView mVolumeImageView;

	private TextView mVolumeTextView;
	private View mView;

	private VolumeSeekbarChangListener mChangListener;

	public VolumeSeekbarDevice(Context context) {
		this(context, null);
	}

	public VolumeSeekbarDevice(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VolumeSeekbarDevice(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mView = LayoutInflater.from(context).inflate(R.layout.bds_seekbar_view_item_device, this);
		initView();
		initListener();
	}

	public void setListener(VolumeSeekbarChangListener listener) {
		this.mChangListener = listener;
	}

	public void setVolumeVal(int val) {
		mVolVal = val;
		// SeekBar clamps the value to 0..max and, if the progress changes, calls
		// onProgressChanged, which replaces mVolVal with the clamped value.
		mVolumeSeekBar.setProgress(mVolVal);
		updateUI();
	}

	public void setISMute(boolean isMute) {
		this.isMute = isMute;
		updateUI();
	}

	public void setVolumeImg(int resDraw) {
		resDrawNormal = resDraw;
		resDrawPress = resDraw;
		updateUI();
	}

	public void setVolumeImg(int resDrawNormal, int resDrawPress) {
		this.resDrawNormal = resDrawNormal;
		this.resDrawPress = resDrawPress;
		updateUI();
	}

	private void initView() {
		mVolumeImageView = (ImageView) mView.findViewById(R.id.iv_bds_volume_item);
		mVolumeSeekBar = (SeekBar) mView.findViewById(R.id.bar_bds_volume_item);
		mVolumeTextView = (TextView) mView.findViewById(R.id.text_bds_volume_item);

		// INVISIBLE hides the image and label but keeps the space they take in the layout.
		mVolumeImageView.setVisibility(View.INVISIBLE);
		mVolumeTextView.setVisibility(View.INVISIBLE);
	}

	private void initListener() {
		mVolumeSeekBar.setOnSeekBarChangeListener(this);
		mVolumeImageView.setOnClickListener(this);
	}

	private void updateUI() {
		// A volume of 0 or below counts as muted and selects resDrawPress; any positive value
		// selects resDrawNormal.
		isMute = (mVolVal <= 0) ? true : false;
		mVolumeTextView.setText(mVolVal + "");
		if (isMute) {
			mVolumeImageView.setBackgroundResource(resDrawPress);
		} else {
			mVolumeImageView.setBackgroundResource(resDrawNormal);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mVolVal = progress;
		if (mVolVal > 0) {
			isMute = false;
		} else {
			isMute = true;
		}
		updateUI();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isResult = true;
		// Removing any pending run first stops a second touch from starting a parallel loop; the
		// first report comes 100 ms after the touch begins.
		mHandler.removeCallbacks(mUIUpdateRunnable);
		mHandler.postDelayed(mUIUpdateRunnable, UPDATE_FREQUENCY);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Clearing the flag makes the next scheduled run end without reposting; for example, a 350
		// ms drag reports at 100, 200 and 300 ms, then once here with the final value.
		isResult = false;
		if (mChangListener != null)
			mChangListener.onProgressChang(getId(), mVolVal);
		
	}

	@Override
	public void onClick(View v) {
		if (isMute) {
			isMute = false;
		} else {
			isMute = true;
		}
		updateUI();
		// Passing getId() lets one listener tell several of these bars apart.
		if (mChangListener != null)
			mChangListener.onVolumeClick(getId());
	}

	private Handler mHandler = new Handler();
	private boolean isResult = true;
	private static final long UPDATE_FREQUENCY = 100;
	// Reports the current value repeatedly while the user is dragging the seek bar
	private Runnable mUIUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			if (isResult) {
				if (mChangListener != null) {
					mChangListener.onProgressChang(getId(), mVolVal);
				}
				mHandler.postDelayed(mUIUpdateRunnable, UPDATE_FREQUENCY);
			}
		}
	};

	public void setVolumeMax(int max) {
		Log.i("dev_log","setVolumeMax="+max);
		mVolumeSeekBar.setMax(max);
	}

}
