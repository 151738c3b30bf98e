package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list that lays its adapter's item views left to right and scrolls them sideways by drag and
 * fling. Only the items that can be seen are children, so getChildCount/getChildAt give the shown
 * views. A tap on an item that no child view handles is passed to the OnItemClickListener with
 * the adapter's view for that item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * True while the current gesture belongs to a long-pressed item (for example an effect being
	 * dragged out of the list): the list then neither takes the gesture over nor scrolls. The list
	 * sets it when a child has held a touch for the long-press time and clears it on the next
	 * touch down; the item's own touch handling clears it when the drag ends.
	 */
	public static boolean isDispatchTouchEvent = false;

	private static final int FRAME_DELAY = 16;

	private ListAdapter mAdapter;
	/** Adapter position of child 0. */
	private int mFirstPosition = 0;
	/** Left edge of the first item when the children are rebuilt. */
	private int mFirstLeft = 0;
	private boolean mDataChanged = false;
	private final LinkedList<View> mRecycled = new LinkedList<View>();

	private final Scroller mScroller;
	private int mLastFlingX;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging = false;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			resetList();
		}
	};

	private final Runnable mFlingStep = new Runnable() {
		@Override
		public void run() {
			if (!mScroller.computeScrollOffset()) {
				return;
			}
			int x = mScroller.getCurrX();
			int dx = x - mLastFlingX;
			mLastFlingX = x;
			if (moveContent(dx)) {
				mScroller.forceFinished(true);
			} else if (!mScroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	private final Runnable mLongPressCheck = new Runnable() {
		@Override
		public void run() {
			isDispatchTouchEvent = true;
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Replaces the adapter and starts again from the first item.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mRecycled.clear();
		resetList();
	}

	@Override
	public View getSelectedView() {
		// The strip has no selection.
		return null;
	}

	@Override
	public void setSelection(int position) {
		// The strip has no selection.
	}

	private void resetList() {
		stopFling();
		removeAllViewsInLayout();
		mFirstPosition = 0;
		mFirstLeft = getPaddingLeft();
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * The width is what the parent offers. Without a fixed height, the first item's height is
	 * used.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = widthMode == MeasureSpec.UNSPECIFIED ? getPaddingLeft() + getPaddingRight()
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: getPaddingTop() + getPaddingBottom();

		if ((widthMode == MeasureSpec.UNSPECIFIED || heightMode != MeasureSpec.EXACTLY)
				&& mAdapter != null && mAdapter.getCount() > 0) {
			View first = mAdapter.getView(0, mRecycled.poll(), this);
			if (first != null) {
				LayoutParams lp = first.getLayoutParams();
				if (lp == null) {
					lp = generateDefaultLayoutParams();
				}
				int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int childHeightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				first.measure(childWidthSpec, childHeightSpec);
				if (widthMode == MeasureSpec.UNSPECIFIED) {
					width += first.getMeasuredWidth();
				}
				if (heightMode != MeasureSpec.EXACTLY) {
					height += first.getMeasuredHeight();
				}
				mRecycled.add(first);
			}
		}
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			mDataChanged = false;
			if (getChildCount() > 0) {
				mFirstLeft = getChildAt(0).getLeft();
			}
			recycleAll();
			int count = mAdapter.getCount();
			if (mFirstPosition > count - 1) {
				mFirstPosition = Math.max(0, count - 1);
			}
		} else {
			relayoutChildren();
		}
		fillRight();
		fillLeft();
		clampEdges();
		removeHidden();
	}

	private void recycleAll() {
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
	}

	/** Measures the kept children again and lines them up from the first one's left edge. */
	private void relayoutChildren() {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int x = getChildAt(0).getLeft();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			measureItem(child);
			placeItem(child, x);
			x += child.getMeasuredWidth();
		}
	}

	private void measureItem(View child) {
		LayoutParams lp = child.getLayoutParams();
		int innerHeight = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
		int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY), 0,
				lp.height);
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	private void placeItem(View child, int left) {
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int top = getPaddingTop() + (innerHeight - child.getMeasuredHeight()) / 2;
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	}

	/** Gets the item view for a position and adds it at index (-1 for the end), measured. */
	private View addItem(int position, int index) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		if (child == null) {
			return null;
		}
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		addViewInLayout(child, index, lp, true);
		measureItem(child);
		return child;
	}

	/** Adds items after the last child until the right edge is covered or the items run out. */
	private void fillRight() {
		int right = getWidth() - getPaddingRight();
		int count = mAdapter.getCount();
		int childCount = getChildCount();
		int x = childCount > 0 ? getChildAt(childCount - 1).getRight() : mFirstLeft;
		int position = mFirstPosition + childCount;
		while (x < right && position < count) {
			View child = addItem(position, -1);
			if (child == null) {
				break;
			}
			placeItem(child, x);
			x += child.getMeasuredWidth();
			position++;
		}
	}

	/** Adds items before the first child until the left edge is covered or item 0 is shown. */
	private void fillLeft() {
		int left = getPaddingLeft();
		while (getChildCount() > 0 && mFirstPosition > 0 && getChildAt(0).getLeft() > left) {
			int x = getChildAt(0).getLeft();
			View child = addItem(mFirstPosition - 1, 0);
			if (child == null) {
				break;
			}
			placeItem(child, x - child.getMeasuredWidth());
			mFirstPosition--;
		}
	}

	/**
	 * Keeps the first item from moving right of the left edge and the last item from moving left
	 * of the right edge. Returns true if the content had to be pushed back.
	 */
	private boolean clampEdges() {
		int childCount = getChildCount();
		if (childCount == 0) {
			return false;
		}
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		boolean clamped = false;
		View last = getChildAt(childCount - 1);
		if (mFirstPosition + childCount >= mAdapter.getCount() && last.getRight() < right) {
			offsetItems(right - last.getRight());
			fillLeft();
			clamped = true;
		}
		View first = getChildAt(0);
		if (mFirstPosition == 0 && first.getLeft() > left) {
			offsetItems(left - first.getLeft());
			fillRight();
			clamped = true;
		}
		return clamped;
	}

	/** Drops the children that lie wholly outside the list, keeping them for reuse. */
	private void removeHidden() {
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		while (getChildCount() > 1 && getChildAt(0).getRight() <= left) {
			View child = getChildAt(0);
			removeViewInLayout(child);
			mRecycled.add(child);
			mFirstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= right) {
			View child = getChildAt(getChildCount() - 1);
			removeViewInLayout(child);
			mRecycled.add(child);
		}
	}

	private void offsetItems(int dx) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(dx);
		}
	}

	/**
	 * Moves the content dx pixels to the left (negative: to the right). Returns true when an end
	 * of the list stopped the move.
	 */
	private boolean moveContent(int dx) {
		if (mAdapter == null || getChildCount() == 0 || dx == 0) {
			return false;
		}
		offsetItems(-dx);
		fillRight();
		fillLeft();
		boolean clamped = clampEdges();
		removeHidden();
		invalidate();
		return clamped;
	}

	private void stopFling() {
		mScroller.forceFinished(true);
		removeCallbacks(mFlingStep);
	}

	/** Starts a fling; velocityX is in pixels per second, positive to the right. */
	private void fling(int velocityX) {
		mLastFlingX = 0;
		mScroller.fling(0, 0, -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
		removeCallbacks(mFlingStep);
		postDelayed(mFlingStep, FRAME_DELAY);
	}

	/** Starts a drag once the touch has moved sideways past the touch slop. */
	private boolean startDragIfMoved(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		if (dx > mTouchSlop && dx > dy) {
			mDragging = true;
			mLastX = ev.getX();
			removeCallbacks(mLongPressCheck);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}
		if (dx > mTouchSlop || dy > mTouchSlop) {
			removeCallbacks(mLongPressCheck);
		}
		return false;
	}

	/**
	 * Children get the touch first. The list takes the gesture over when it becomes a sideways
	 * drag, unless a long-pressed item holds it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isDispatchTouchEvent = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastX = mDownX;
			mDragging = false;
			if (mVelocityTracker != null) {
				mVelocityTracker.clear();
			}
			if (!mScroller.isFinished()) {
				// A touch during a fling stops it and is not a tap.
				stopFling();
				mDragging = true;
				return true;
			}
			removeCallbacks(mLongPressCheck);
			postDelayed(mLongPressCheck, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDispatchTouchEvent) {
				return false;
			}
			if (!mDragging && startDragIfMoved(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPressCheck);
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// No child took this touch, so no item is long-pressed.
			removeCallbacks(mLongPressCheck);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDispatchTouchEvent) {
				break;
			}
			if (!mDragging) {
				startDragIfMoved(ev);
			} else {
				float x = ev.getX();
				moveContent((int) (mLastX - x));
				mLastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocityX) > mMinFlingVelocity) {
					fling(velocityX);
				}
			} else {
				clickItemAt(ev.getX(), ev.getY());
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		removeCallbacks(mLongPressCheck);
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void clickItemAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				int position = mFirstPosition + i;
				performItemClick(child, position, mAdapter.getItemId(position));
				return;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopFling();
		removeCallbacks(mLongPressCheck);
		super.onDetachedFromWindow();
	}
}
