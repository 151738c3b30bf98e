package com.quavorio.jblmusicflow.main.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.quavorio.jblmusicflow.main.ui.wheel.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of item views from a WheelViewAdapter. The current item sits in the middle
 * with visibleItems slots in all; slots before the first or after the last item hold the adapter's
 * empty item, if it gives one. Dragging moves the items; on release the wheel flings and then
 * settles on the item nearest the middle. Changing listeners hear every change of the current
 * item, scrolling listeners hear when a drag starts and when the wheel has settled.
 */
public class WheelView extends ViewGroup {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int FRAME_DELAY = 16;
	private static final int SETTLE_DURATION = 300;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	/** Height of one slot, the tallest item view. */
	private int mItemHeight = 0;
	/** How far the items are moved down from their resting place, under half a slot. */
	private int mScrollingOffset = 0;
	/** True from the start of a drag until the wheel has settled. */
	private boolean mScrollingPerformed = false;

	/** Shown item views by item index (negative or past the end for empty slots). */
	private final SparseArray<View> mItemViews = new SparseArray<View>();

	private final List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new LinkedList<OnWheelScrollListener>();
	private OnWheelTouchListener mTouchListener;

	private final Scroller mScroller;
	private int mLastScrollerY;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mDownY;
	private float mLastY;
	private boolean mDragging = false;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	private final Runnable mAnimationStep = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			int delta = y - mLastScrollerY;
			mLastScrollerY = y;
			if (delta != 0 && doScroll(delta)) {
				mScroller.forceFinished(true);
				more = false;
			}
			if (more && !mScroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else if (mScrollingOffset != 0) {
				settle();
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		updateItems();
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		stopAnimation();
		mScrollingOffset = 0;
		rebuildItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void setTouchListener(OnWheelTouchListener listener) {
		mTouchListener = listener;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Moves the wheel to the item at once. An index outside the adapter's items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (mViewAdapter == null || index < 0 || index >= mViewAdapter.getItemsCount()) {
			return;
		}
		if (index == mCurrentItem) {
			return;
		}
		if (!mScroller.isFinished()) {
			stopAnimation();
			finishScrolling();
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		mScrollingOffset = 0;
		updateItems();
		notifyChangingListeners(old, mCurrentItem);
		positionItems();
		invalidate();
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	/** Drops all item views and takes them from the adapter again. */
	private void rebuildItems() {
		removeAllViews();
		mItemViews.clear();
		int count = getItemsCount();
		int old = mCurrentItem;
		if (mCurrentItem > count - 1) {
			mCurrentItem = Math.max(0, count - 1);
			mScrollingOffset = 0;
		}
		updateItems();
		if (old != mCurrentItem) {
			notifyChangingListeners(old, mCurrentItem);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Keeps item views for the visible slots plus one on each side, which a scroll brings in.
	 */
	private void updateItems() {
		int count = getItemsCount();
		if (count == 0) {
			if (mItemViews.size() > 0) {
				removeAllViews();
				mItemViews.clear();
			}
			return;
		}
		int half = mVisibleItems / 2;
		int first = mCurrentItem - half - 1;
		int last = mCurrentItem + half + 1;
		for (int i = mItemViews.size() - 1; i >= 0; i--) {
			int index = mItemViews.keyAt(i);
			if (index < first || index > last) {
				removeView(mItemViews.valueAt(i));
				mItemViews.removeAt(i);
			}
		}
		for (int index = first; index <= last; index++) {
			if (mItemViews.get(index) != null) {
				continue;
			}
			View view;
			if (index >= 0 && index < count) {
				view = mViewAdapter.getItem(index, null, this);
			} else {
				view = mViewAdapter.getEmptyItem(null, this);
			}
			if (view != null) {
				mItemViews.put(index, view);
				addView(view);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightSpec);
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		mItemHeight = maxHeight;
		int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		positionItems();
	}

	/** Puts each item view in its slot, counted from the middle slot and moved by the offset. */
	private void positionItems() {
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int middleTop = getPaddingTop() + (innerHeight - mItemHeight) / 2 + mScrollingOffset;
		for (int i = 0; i < mItemViews.size(); i++) {
			int index = mItemViews.keyAt(i);
			View view = mItemViews.valueAt(i);
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			int left = getPaddingLeft() + (innerWidth - width) / 2;
			int top = middleTop + (index - mCurrentItem) * mItemHeight + (mItemHeight - height) / 2;
			view.layout(left, top, left + width, top + height);
		}
	}

	/**
	 * Moves the items down by delta pixels (up if negative). The current item follows whichever
	 * item comes nearest the middle; the first and last items cannot pass it. Returns true when
	 * an end stopped the move.
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || mItemHeight == 0) {
			return true;
		}
		mScrollingOffset += delta;
		int shift = mScrollingOffset / mItemHeight;
		int rest = mScrollingOffset % mItemHeight;
		if (Math.abs(rest) > mItemHeight / 2) {
			shift += rest > 0 ? 1 : -1;
		}
		int newItem = mCurrentItem - shift;
		if (newItem < 0) {
			newItem = 0;
		} else if (newItem > count - 1) {
			newItem = count - 1;
		}
		mScrollingOffset -= (mCurrentItem - newItem) * mItemHeight;
		boolean stopped = false;
		if (newItem == 0 && mScrollingOffset > 0) {
			mScrollingOffset = 0;
			stopped = true;
		}
		if (newItem == count - 1 && mScrollingOffset < 0) {
			mScrollingOffset = 0;
			stopped = true;
		}
		if (newItem != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = newItem;
			updateItems();
			notifyChangingListeners(old, mCurrentItem);
		}
		positionItems();
		invalidate();
		return stopped;
	}

	private void startScrolling() {
		if (!mScrollingPerformed) {
			mScrollingPerformed = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (mScrollingPerformed) {
			mScrollingPerformed = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void stopAnimation() {
		mScroller.forceFinished(true);
		removeCallbacks(mAnimationStep);
	}

	/** Brings the nearest item back to the middle. */
	private void settle() {
		stopAnimation();
		if (mScrollingOffset == 0) {
			finishScrolling();
			return;
		}
		mLastScrollerY = 0;
		mScroller.startScroll(0, 0, 0, -mScrollingOffset, SETTLE_DURATION);
		postDelayed(mAnimationStep, FRAME_DELAY);
	}

	private void fling(int velocityY) {
		stopAnimation();
		mLastScrollerY = 0;
		mScroller.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
		postDelayed(mAnimationStep, FRAME_DELAY);
	}

	/** The item views only show; the wheel takes every touch. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mTouchListener != null) {
				mTouchListener.onActionDown();
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			stopAnimation();
			mDownY = event.getY();
			mLastY = mDownY;
			// A touch that stops a moving wheel carries on its scroll.
			mDragging = mScrollingPerformed;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			if (!mDragging) {
				if (Math.abs(y - mDownY) <= mTouchSlop) {
					break;
				}
				mDragging = true;
				mLastY = y;
				startScrolling();
			}
			int delta = (int) (y - mLastY);
			doScroll(delta);
			mLastY += delta;
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchListener != null) {
				mTouchListener.onActionUP();
			}
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocityY = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocityY) > mMinFlingVelocity) {
					fling(velocityY);
				} else {
					settle();
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				settle();
			}
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();
		super.onDetachedFromWindow();
	}
}
