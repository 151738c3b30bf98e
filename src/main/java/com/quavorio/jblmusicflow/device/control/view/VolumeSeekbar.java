/*
 * Combines a SeekBar, a mute icon and a value label, inflated from a layout, into one volume
 * control. Drag events update mVolVal and the label. From onStartTrackingTouch until
 * onStopTrackingTouch, a Handler reports the value to the VolumeSeekbarChangListener every 100 ms,
 * and release reports it once more; both reports carry this view's id. updateUI picks the icon
 * from mVolVal, treating 0 as muted.
 */
package com.quavorio.jblmusicflow.device.control.view;

import android.content.Context;
import android.graphics.Typeface;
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
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.control.view.listener.VolumeSeekbarChangListener;

public class VolumeSeekbar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener,View.OnClickListener {

	private VolumeSeekbarChangListener mChangListener;
	private SeekBar mVolumeSeekBar;
	private ImageView mVolumeImageView;
	private TextView mVolumeTextView;
	private View mView;
	/**
	 * Icon shown at non-zero volume; resDrawPress is shown at zero.
	 */
	private int resDrawNormal = R.drawable.button44_mute_off;
	private int resDrawPress = R.drawable.button44_mute_off;
	private boolean isMute = false;
	private int mVolVal;
	private Context mContext;
	/**
	 * Keeps mUIUpdateRunnable reposting itself while the thumb is being tracked.
	 */
	private boolean isResult = true;
	
	public VolumeSeekbar(Context context) {
		this(context,null);
	}

	public VolumeSeekbar(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public VolumeSeekbar(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		mView = LayoutInflater.from(context).inflate(
				R.layout.bds_seekbar_view_item, this);
		mContext = context;
		initView();
		initListener();
	}

	public void setListener(VolumeSeekbarChangListener listener) {
		mChangListener = listener;
	}

	public void setVolumeVal(int val) {
		mVolVal = val;
		// setProgress also runs onProgressChanged when the progress differs, which sets mVolVal
		// again.
		mVolumeSeekBar.setProgress(mVolVal);
		updateUI();
	}

	public void setISMute(boolean mute) {
		// updateUI recomputes isMute from mVolVal, so the icon follows the volume rather than this
		// flag.
		isMute = mute;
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
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
		mVolumeImageView = (ImageView) mView.findViewById(R.id.iv_bds_volume_item);
		mVolumeSeekBar = (SeekBar) mView.findViewById(R.id.bar_bds_volume_item);
		mVolumeTextView = (TextView) mView.findViewById(R.id.text_bds_volume_item);
		mVolumeTextView.setTypeface(helveticaneueltstd_lt);
	}
	
	public void showMute(boolean flag){
		if(flag){
			mVolumeImageView.setVisibility(View.VISIBLE);
		}else{
			mVolumeImageView.setVisibility(View.INVISIBLE);
		}
	}

	private void initListener() {
		mVolumeSeekBar.setOnSeekBarChangeListener(this);
		mVolumeImageView.setOnClickListener(this);
	}

	private void updateUI() {
		// Zero volume counts as muted and any positive value as unmuted; for example, 0 shows
		// resDrawPress.
		isMute = mVolVal > 0 ? false : true;
		mVolumeTextView.setText(mVolVal+"");
		if (isMute) {
			mVolumeImageView.setBackgroundResource(resDrawPress);
		} else {
			mVolumeImageView.setBackgroundResource(resDrawNormal);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Runs for programmatic and user changes alike; listener reports come only from the
		// tracking callbacks.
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
		// Removing first ensures only one reporting chain runs.
		mHandler.removeCallbacks(mUIUpdateRunnable);
		mHandler.postDelayed(mUIUpdateRunnable, 100);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Clearing isResult stops the periodic chain at its next tick, and the final value is sent
		// here at once.
		isResult = false;
		if (mChangListener != null) {
			mChangListener.onProgressChang(getId(), mVolVal);
		}
	}

	private Handler mHandler = new Handler();
	
	/**
	 * 拖动期间定时回调当前音量
	 */
	private Runnable mUIUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			if (isResult) {
				if (mChangListener != null) {
					mChangListener.onProgressChang(getId(), mVolVal);
				}
				mHandler.postDelayed(mUIUpdateRunnable, 100);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// updateUI recomputes this toggle from the volume; onVolumeClick passes the tap on with
		// this view's id.
		if (isMute) {
			isMute = false;
		} else {
			isMute = true;
		}
		updateUI();
		if (mChangListener != null) {
			mChangListener.onVolumeClick(getId());
		}
	}

	/**
	 * The new maximum bounds later progress values, and therefore the reported volume.
	 */
	public void setVolumeMax(int max) {
		Log.i("VolumeSeekbar","setVolumeMax="+max);
		mVolumeSeekBar.setMax(max);
	}
}
