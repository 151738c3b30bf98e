/*
 * Draws one circle bitmap, loaded from a drawable resource and scaled to a target size, rotated by
 * a settable angle around a settable centre point. The setters only change fields, and the new
 * values take effect at the next onDraw. A new target size needs updateBitmapSize to rescale the
 * bitmap. Nothing is drawn while the public isVisibility flag is false.
 */
package com.quavorio.jblmusicflow.device.control.bds3.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.quavorio.jblmusicflow.R;

import java.io.IOException;
import java.io.InputStream;

public class CircleAnimationView extends View {
	private Context mContext;
	private Paint mPaint = new Paint();
	private Bitmap mBitmap;
	private int mBitmapWidth;
	private int mBitmapHeight;
	/**
	 * The point in view coordinates where the bitmap's centre is placed.
	 */
	private int cx = 181;
	private int cy = 181;
	/**
	 * Degrees passed to Canvas.rotate; positive values turn clockwise.
	 */
	private float rotationAngleValue = 90;
	private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * The target size is read only by revisionImageSize, so setNewBitmapSize has no visible effect
	 * until updateBitmapSize runs.
	 */
	private int newWidth = 350;
	private int newHeight = 350;
	public boolean isVisibility = false;

	public CircleAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// The stream is closed in finally even if decoding throws, and a failure while closing is
		// ignored.
		InputStream is = context.getResources().openRawResource(
				R.drawable.bds3_press_circle_bottom);
		try {
			mBitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		updateBitmapSize();
	}

	/** 释放图片占用内存 **/
	public void bitmapRecycle() {
		if (!mBitmap.isRecycled()) {
			mBitmap.recycle();
			System.gc();
		}
	}

	/**
	 * Rescales the current bitmap to the absolute target size, so calling it again with the same
	 * target keeps the size the same.
	 */
	public void updateBitmapSize() {
		mBitmap = revisionImageSize(mBitmap, mBitmapWidth, mBitmapHeight);
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
	}

	/**
	 * 改变图片大小
	 */
	private Bitmap revisionImageSize(Bitmap bitmapOrg, int width, int height) {
		// 获得图片的宽高
		int width_orig = width;
		int height_orig = height;
		// 设置想要的大小
		int newWidth = this.newWidth;
		int newHeight = this.newHeight;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width_orig;
		float scaleHeight = ((float) newHeight) / height_orig;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// A zero rotation leaves the matrix unchanged, so the result is scaled only.
		matrix.postRotate(0);
		// 得到新的图片
		Bitmap bitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width_orig,
				height_orig, matrix, true);
		return bitmap;
	}

	public void setAngleValue(float value) {
		rotationAngleValue = value;
	}

	public void setCenterXY(int x, int y) {
		this.cx = x;
		this.cy = y;
	}

	public void setNewBitmapSize(int width, int height) {
		newWidth = width;
		newHeight = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With the flag false, onDraw draws nothing and the view stays blank.
		if (isVisibility) {
			mPaint.setColor(Color.WHITE);
			mPaint.setAntiAlias(true); // 防锯齿
			drawPictures(canvas, 0);
		}
	}

	private void drawPictures(Canvas canvas, int idDelta) {
		canvas.setDrawFilter(pfd);
		// The origin is moved to (cx, cy) before rotating, so the rotation pivots around that
		// point.
		canvas.translate(cx, cy);
		canvas.save();
		canvas.rotate(rotationAngleValue);
		// Offsetting by minus half the size centres the bitmap on the origin: for a width of 350,
		// it is drawn from x = -175.
		canvas.drawBitmap(mBitmap, -this.mBitmapWidth / 2, -this.mBitmapHeight
				/ 2, mPaint);// 加载图片
		canvas.save();
		canvas.restore();
	}
}
