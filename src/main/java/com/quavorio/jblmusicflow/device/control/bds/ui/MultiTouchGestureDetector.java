package com.quavorio.jblmusicflow.device.control.bds.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Gesture detector in the manner of android.view.GestureDetector, but one that also reads gestures
 * made with several fingers. Every finger is followed on its own. A touch sequence (first finger
 * down to last finger up) gives at most one tap or fling, reported when the first finger lifts and
 * built from that finger's own down and up points. So for a two-finger swipe the report comes while
 * the other finger is still down, and the caller can read the finger count from the same event.
 * Show-press and long-press follow the first finger, as in GestureDetector.
 */
public class MultiTouchGestureDetector {

	/**
	 * The callbacks of GestureDetector.OnGestureListener, given MultiMotionEvents.
	 */
	public interface MultiTouchGestureListener {
		boolean onDown(MultiMotionEvent e);

		void onShowPress(MultiMotionEvent e);

		boolean onSingleTapUp(MultiMotionEvent e);

		boolean onScroll(MultiMotionEvent e1, MultiMotionEvent e2, float distanceX,
				float distanceY);

		void onLongPress(MultiMotionEvent e);

		boolean onFling(MultiMotionEvent e1, MultiMotionEvent e2, float velocityX,
				float velocityY);
	}

	/**
	 * Where one finger was at one moment.
	 */
	public static class MultiMotionEvent {
		private final int mPointerId;
		private final float mX;
		private final float mY;

		MultiMotionEvent(int pointerId, float x, float y) {
			mPointerId = pointerId;
			mX = x;
			mY = y;
		}

		public float getX() {
			return mX;
		}

		public float getY() {
			return mY;
		}
	}

	private static final int SHOW_PRESS = 1;
	private static final int LONG_PRESS = 2;
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

	private final MultiTouchGestureListener mListener;
	private final int mTouchSlopSquare;
	private final int mMinimumFlingVelocity;
	private final int mMaximumFlingVelocity;

	/** Down point of each finger now on the screen, by pointer id. */
	private final SparseArray<MultiMotionEvent> mDownEvents = new SparseArray<MultiMotionEvent>();
	/** Fingers that have left their tap region in this sequence. */
	private final SparseArray<Boolean> mMoved = new SparseArray<Boolean>();
	private MultiMotionEvent mFirstDown;
	private float mLastX;
	private float mLastY;
	private boolean mInLongPress;
	/** True once this sequence's tap or fling has been reported. */
	private boolean mReported;
	private VelocityTracker mVelocityTracker;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PRESS:
				mListener.onShowPress(mFirstDown);
				break;
			case LONG_PRESS:
				mInLongPress = true;
				mListener.onLongPress(mFirstDown);
				break;
			}
		}
	};

	public MultiTouchGestureDetector(Context context, MultiTouchGestureListener listener) {
		mListener = listener;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		int touchSlop = configuration.getScaledTouchSlop();
		mTouchSlopSquare = touchSlop * touchSlop;
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		boolean handled = false;
		int actionIndex = ev.getActionIndex();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownEvents.clear();
			mMoved.clear();
			mReported = false;
			mInLongPress = false;
			mFirstDown = addDown(ev, actionIndex);
			mLastX = mFirstDown.getX();
			mLastY = mFirstDown.getY();
			mHandler.removeMessages(SHOW_PRESS);
			mHandler.removeMessages(LONG_PRESS);
			mHandler.sendEmptyMessageDelayed(SHOW_PRESS, TAP_TIMEOUT);
			mHandler.sendEmptyMessageDelayed(LONG_PRESS, TAP_TIMEOUT + LONGPRESS_TIMEOUT);
			handled = mListener.onDown(mFirstDown);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			addDown(ev, actionIndex);
			// A second finger ends any long press of the first.
			mHandler.removeMessages(SHOW_PRESS);
			mHandler.removeMessages(LONG_PRESS);
			break;

		case MotionEvent.ACTION_MOVE:
			if (mInLongPress) {
				break;
			}
			for (int i = 0; i < ev.getPointerCount(); i++) {
				int id = ev.getPointerId(i);
				MultiMotionEvent down = mDownEvents.get(id);
				if (down == null || mMoved.get(id) != null) {
					continue;
				}
				float dx = ev.getX(i) - down.getX();
				float dy = ev.getY(i) - down.getY();
				if (dx * dx + dy * dy > mTouchSlopSquare) {
					mMoved.put(id, Boolean.TRUE);
					mHandler.removeMessages(SHOW_PRESS);
					mHandler.removeMessages(LONG_PRESS);
				}
			}
			// Scrolls follow the first finger while it is down.
			int firstIndex = mFirstDown == null ? -1 : ev.findPointerIndex(mFirstDown.mPointerId);
			if (firstIndex >= 0 && mDownEvents.get(mFirstDown.mPointerId) == mFirstDown
					&& mMoved.get(mFirstDown.mPointerId) != null) {
				float x = ev.getX(firstIndex);
				float y = ev.getY(firstIndex);
				float scrollX = mLastX - x;
				float scrollY = mLastY - y;
				if (scrollX != 0 || scrollY != 0) {
					handled = mListener.onScroll(mFirstDown,
							new MultiMotionEvent(mFirstDown.mPointerId, x, y), scrollX, scrollY);
					mLastX = x;
					mLastY = y;
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			mHandler.removeMessages(SHOW_PRESS);
			mHandler.removeMessages(LONG_PRESS);
			int id = ev.getPointerId(actionIndex);
			MultiMotionEvent down = mDownEvents.get(id);
			if (!mReported && !mInLongPress && down != null) {
				mReported = true;
				MultiMotionEvent up = new MultiMotionEvent(id, ev.getX(actionIndex),
						ev.getY(actionIndex));
				if (mMoved.get(id) == null) {
					handled = mListener.onSingleTapUp(up);
				} else {
					mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
					float velocityX = mVelocityTracker.getXVelocity(id);
					float velocityY = mVelocityTracker.getYVelocity(id);
					if (Math.abs(velocityX) > mMinimumFlingVelocity
							|| Math.abs(velocityY) > mMinimumFlingVelocity) {
						handled = mListener.onFling(down, up, velocityX, velocityY);
					}
				}
			}
			mDownEvents.remove(id);
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			mHandler.removeMessages(SHOW_PRESS);
			mHandler.removeMessages(LONG_PRESS);
			mDownEvents.clear();
			mMoved.clear();
			mInLongPress = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return handled;
	}

	private MultiMotionEvent addDown(MotionEvent ev, int index) {
		MultiMotionEvent down = new MultiMotionEvent(ev.getPointerId(index), ev.getX(index),
				ev.getY(index));
		mDownEvents.put(down.mPointerId, down);
		return down;
	}
}
