package com.quavorio.jblmusicflow.common.music.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;

import java.util.Observable;

/**
 * List of the play queue. A long press on a song picks it up; it follows the finger, the list
 * scrolls near its top and bottom edges, and on release the DropListener gets the old and new
 * index. The queue's edit bar (setView) shows only while the list is scrolled to its top and
 * the queue has songs. The now-playing bar (setPlayingViewForBottom) shows while the playing
 * song is scrolled out of sight; a tap on it scrolls the song back into view.
 */
public class PlaylistListView extends ListView {

	/**
	 * Observers get Integer 2 after the user has reordered the queue by hand, so shuffle is
	 * switched off. notifyObservers always reaches the observers.
	 */
	public static Observable observable = new Observable() {
		@Override
		public void notifyObservers(Object data) {
			setChanged();
			super.notifyObservers(data);
		}
	};

	/**
	 * Row heights recorded by MusicPlaylistAdapter when it makes a row; a drag measures the row
	 * it picks up instead.
	 */
	public static int mItemHeightNormal;
	public static int mItemHeightExpanded;

	public interface DropListener {
		/**
		 * from and to are indexes in the queue; to is where the song is inserted after it has
		 * been taken out at from.
		 */
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private View mTopView;
	private View mPlayingView;
	private IJBLPulseMusicService mService;

	private boolean mDragging;
	/** Queue index of the song being dragged. */
	private int mDragFrom;
	/** Picture of the dragged row, drawn at the finger; null when the row had no size. */
	private Bitmap mDragBitmap;
	private final Paint mDragPaint = new Paint();
	/** Finger y, and its distance from the top of the dragged row when it was picked up. */
	private int mLastY;
	private int mDragOffset;
	private final int mScrollStep;

	public PlaylistListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragPaint.setAlpha(180);
		mScrollStep = (int) (16 * context.getResources().getDisplayMetrics().density);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - getHeaderViewsCount();
				if (mDropListener == null || index < 0 || index >= getSongCount()) {
					return false;
				}
				startDrag(view, index);
				return true;
			}
		});
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	/**
	 * The edit bar above the queue.
	 */
	public void setView(View topView) {
		mTopView = topView;
	}

	/**
	 * The now-playing bar. A tap scrolls the playing song into view, from above or below.
	 */
	public void setPlayingViewForBottom(View playingView) {
		mPlayingView = playingView;
		mPlayingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int playPos = getPlayPos();
				if (playPos < 0) {
					return;
				}
				// 0 brings the song near the top, 1 near the bottom.
				int flag = playPos + getHeaderViewsCount() < getFirstVisiblePosition() ? 0 : 1;
				if (BaseActivity.sIsScreenLarge) {
					com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicPlaylistFragment.setSelect(flag);
				} else {
					com.quavorio.jblmusicflow.media.ui.music.ui.MusicPlaylistFragment.setSelect(flag);
				}
			}
		});
	}

	public void setService(IJBLPulseMusicService service) {
		mService = service;
	}

	/**
	 * Hides the edit bar when the queue is empty or the list is scrolled away from its top, and
	 * shows it otherwise. Returns true when it is hidden.
	 */
	public boolean isNeedHideEdit() {
		boolean atTop = getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
		boolean hide = getSongCount() == 0 || !atTop;
		setShown(mTopView, !hide);
		return hide;
	}

	/**
	 * Shows the edit bar, whatever the scroll position.
	 */
	public void showEditView() {
		setShown(mTopView, true);
	}

	/**
	 * Called by the list after every scroll and layout. The bars are shown or hidden after the
	 * pass, since changing them changes the layout around the list.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		removeCallbacks(mUpdateBars);
		post(mUpdateBars);
	}

	private final Runnable mUpdateBars = new Runnable() {
		@Override
		public void run() {
			isNeedHideEdit();
			int playPos = getPlayPos();
			int listPos = playPos + getHeaderViewsCount();
			setShown(mPlayingView, playPos >= 0 && getChildCount() > 0
					&& (listPos < getFirstVisiblePosition() || listPos > getLastVisiblePosition()));
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mLastY = (int) ev.getY();
		return mDragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mLastY = (int) ev.getY();
		if (!mDragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mLastY < getHeight() / 6) {
				smoothScrollBy(-mScrollStep, 0);
			} else if (mLastY > getHeight() * 5 / 6) {
				smoothScrollBy(mScrollStep, 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int from = mDragFrom;
			int to = dropIndex(mLastY);
			stopDrag();
			// The list still takes the press as running; a cancel ends it there.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			if (to != from) {
				mDropListener.drop(from, to);
				observable.notifyObservers(2);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mLastY - mDragOffset, mDragPaint);
		}
	}

	private void startDrag(View row, int index) {
		mDragging = true;
		mDragFrom = index;
		mDragOffset = mLastY - row.getTop();
		if (row.getWidth() > 0 && row.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(mDragBitmap));
		}
		// Keeps the pager from taking the gesture as a page swipe.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	private void stopDrag() {
		mDragging = false;
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		invalidate();
	}

	/**
	 * Queue index of the lowest row whose top is at or above y: the row under the finger, the
	 * first visible song above the rows, the last song below them or on the footer.
	 */
	private int dropIndex(int y) {
		int position = getFirstVisiblePosition();
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getTop() <= y) {
				position = getFirstVisiblePosition() + i;
				break;
			}
		}
		int index = position - getHeaderViewsCount();
		return Math.max(0, Math.min(index, getSongCount() - 1));
	}

	/**
	 * Rows of the adapter without header and footer views.
	 */
	private int getSongCount() {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return 0;
		}
		return adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	/**
	 * Queue index of the service's current song, or -1 without a service or a current song.
	 */
	private int getPlayPos() {
		if (mService == null) {
			return -1;
		}
		try {
			int pos = mService.getCurrentPlayPos();
			return pos < getSongCount() ? pos : -1;
		} catch (RemoteException e) {
			return -1;
		}
	}

	private static void setShown(View view, boolean shown) {
		if (view == null) {
			return;
		}
		int visibility = shown ? View.VISIBLE : View.GONE;
		if (view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}
}
