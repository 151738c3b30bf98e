package com.quavorio.jblmusicflow.common.music.button;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * ImageButton that, while long-pressed, calls its RepeatListener every interval ms: repcnt is 0
 * at the start of the press, counts up while it is held and is -1 once it is released. A short
 * press stays a normal click.
 */
public class RepeatingImageButton extends ImageButton {

	/** Start of the running long press, 0 when none runs. */
	private long mStartTime;
	private int mRepeatCount;
	private RepeatListener mListener;
	private long mInterval = 500;

	public interface RepeatListener {
		/**
		 * howlong is the time in ms since the press started.
		 */
		void onRepeat(View v, long howlong, int repcnt);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setLongClickable(true);
	}

	public void setRepeatListener(RepeatListener l, long interval) {
		mListener = l;
		mInterval = interval;
	}

	/**
	 * Ends the running long press at once: no more repeats, and no -1 call at release.
	 */
	public void stopLongClick() {
		removeCallbacks(mRepeater);
		mStartTime = 0;
	}

	@Override
	public boolean performLongClick() {
		mStartTime = SystemClock.elapsedRealtime();
		mRepeatCount = 0;
		post(mRepeater);
		// Consumed, so the release is not also taken as a click.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(mRepeater);
			if (mStartTime != 0) {
				doRepeat(true);
				mStartTime = 0;
			}
		}
		return super.onTouchEvent(event);
	}

	private Runnable mRepeater = new Runnable() {
		public void run() {
			doRepeat(false);
			// The listener may have called stopLongClick.
			if (mStartTime != 0 && isPressed()) {
				postDelayed(this, mInterval);
			}
		}
	};

	private void doRepeat(boolean last) {
		long now = SystemClock.elapsedRealtime();
		if (mListener != null) {
			mListener.onRepeat(this, now - mStartTime, last ? -1 : mRepeatCount++);
		}
	}
}
