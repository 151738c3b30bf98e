/*
 * Draws one bitmap and moves it 3 pixels every 30 ms in one of four directions. When the next step
 * would cross a limit, it picks a new random direction instead. The limits keep the bitmap's left
 * and top edges above and left of the view origin, and its right and bottom edges beyond the
 * view's right and bottom. A bitmap larger than the view therefore pans without exposing an edge.
 * Movement starts with setBitmap, pauses on detach and resumes on attach.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class FloatView extends View {

	private Bitmap mBitmap;
	private int mWith;
	private int mHeight;
	private int mBitmapX;
	private int mBitmapY;
	private int mBitmapHeight;
	private int mBitmapWith;
	private static final int DRICTION_UP = 0;
	private int DRICTION_DOWN = 1;
	private int DRICTION_LEFT = 2;
	private int DRICTION_RIGHT = 3;
	/**
	 * Current direction, one of the constants 0 to 3; movement starts to the right.
	 */
	private int mDriction = DRICTION_RIGHT;
	private static final int STEP = 3;

	private Random rand = new Random();

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Stores the right and bottom edges from layout as the limits the edge checks compare
		// against.
		mWith = right;
		mHeight = bottom;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mBitmapHeight = mBitmap.getHeight();
		mBitmapWith = mBitmap.getWidth();
		// Starts 100 pixels up and left of the origin, then sends the first refresh message.
		mBitmapX = -100;
		mBitmapY = -100;
		mRefreshHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mBitmapX, mBitmapY, paint);
		}
	}

	// moves the bitmap one step and redraws every 30 ms; stopped on detach, restarted on attach
	private Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			generateXY();
			invalidate();
			mRefreshHandler.sendEmptyMessageDelayed(0, 30);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mBitmap != null) {
			// Resumes only when a bitmap exists. Pending messages are removed first so a second
			// chain never starts.
			mRefreshHandler.removeMessages(0);
			mRefreshHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mRefreshHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	private void generateXY() {
		// A step that would cross a limit is undone, a different direction is chosen, and the move
		// is retried. For example, with a view width of 400 and a bitmap width of 600, right moves
		// keep x below 0 and left moves keep x above -200.
		if (mDriction == DRICTION_RIGHT) {
			mBitmapX += STEP;
			if (endOfLeft()) {
				mBitmapX -= STEP;
				generateDriction();
				generateXY();
			}
		} else if (mDriction == DRICTION_LEFT) {
			mBitmapX -= STEP;
			if (endOfRight()) {
				mBitmapX += STEP;
				generateDriction();
				generateXY();
			}
		} else if (mDriction == DRICTION_UP) {
			mBitmapY -= STEP;
			if (endOfBottom()) {
				mBitmapY += STEP;
				generateDriction();
				generateXY();
			}
		} else if (mDriction == DRICTION_DOWN) {
			mBitmapY += STEP;
			if (endOfTop()) {
				mBitmapY -= STEP;
				generateDriction();
				generateXY();
			}
		}
	}

	private synchronized void generateDriction() {
		// nextInt(4) already yields 0 to 3; the loop rerolls until the value differs from the
		// current direction.
		int x = rand.nextInt(4) % 4;
		while (x == mDriction) {
			x = rand.nextInt(4) % 4;
		}
		mDriction = x;
	}

	private boolean endOfLeft() {
		if (mBitmapX >= 0) {
			return true;
		}
		return false;
	}

	private boolean endOfRight() {
		if (mBitmapX + mBitmapWith <= mWith) {
			return true;
		}
		return false;
	}

	private boolean endOfTop() {
		if (mBitmapY >= 0) {
			return true;
		}
		return false;
	}

	private boolean endOfBottom() {
		if (mBitmapY + mBitmapHeight <= mHeight) {
			return true;
		}
		return false;
	}

}
