/*
 * An image button that, once held for 200 ms, calls its long-hold listener with its own view id
 * and repeats that call every mMillisecond until release or cancel. ACTION_DOWN schedules the
 * first message, handleMessage reschedules the next one, and ACTION_UP or ACTION_CANCEL removes
 * whatever is pending.
 */
package com.quavorio.jblmusicflow.device.control.bds3.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.quavorio.jblmusicflow.config.LogTool;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.LongHoldButtonListener;

@SuppressLint("HandlerLeak")
public class LongPressButtonView extends ImageButton  {
	private LongHoldButtonListener mLongHoldButtonListener;
	private long mTime = 0;
	private int mMillisecond = 200;
	private int mIsLongHoldMillisecond = 200;
	private boolean mIsLongHold = false;
	
	// repeats the long-hold callback every mMillisecond while the button is held
	private Handler mHandler = new Handler() {		
			@Override
			public void handleMessage(Message msg) {
				if (mLongHoldButtonListener != null) {
					mLongHoldButtonListener.onLongHold(getId());
				}
				// Reschedules itself even with no listener; only ACTION_UP or ACTION_CANCEL removes the pending
				// message.
				mHandler.sendEmptyMessageDelayed(0, mMillisecond);
			}			
	};
	
	public  LongPressButtonView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Returning true marks the platform long click as handled, so a held button does not also
		// fire its click on release.
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				LogTool.e("OnLongClickListener");
				return true;
			}
		});
	}
	
	public void setLongHoldListener(LongHoldButtonListener longHoldButtonListener) {
		mLongHoldButtonListener = longHoldButtonListener;
	}
	
	/**
	 * Sets the gap between repeats only; setDuration(100) gives callbacks near 200, 300 and 400 ms
	 * into the hold.
	 */
	public void setDuration(int millisecond){
		mMillisecond = millisecond;
	}
	


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mHandler.sendEmptyMessageDelayed(0, mIsLongHoldMillisecond);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsLongHold = false;
			mHandler.removeMessages(0);
			break;	
		}
		// Passed on so the button still shows its pressed state and fires normal clicks.
		return super.onTouchEvent(event);
	}
}
