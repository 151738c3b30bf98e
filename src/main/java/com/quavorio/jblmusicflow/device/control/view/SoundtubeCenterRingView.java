/*
 * Draws a circular control with two rotating knobs, bass and volume, on a transparent SurfaceView
 * and turns drags on the ring into values from 0 to 30. Touch handling on the UI thread writes
 * shared angle, value and flag fields, and UpdateUIThread reads them to repaint the whole face in
 * a loop; the thread is started in surfaceCreated and joined in surfaceDestroyed. While a finger
 * is down, a Handler reports both values to the SoundtubeCenterRingListener every 100 ms, and
 * reports them once more on release. refreshUI lets a SoundtubeAnimation move a knob's drawn
 * angle. setViewSize, run from onMeasure, fixes the bitmaps and centre that every frame uses.
 */
package com.quavorio.jblmusicflow.device.control.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.control.soundtube.listener.SoundtubeAnimationListener;
import com.quavorio.jblmusicflow.device.control.soundtube.listener.SoundtubeCenterRingListener;

import java.io.IOException;
import java.io.InputStream;

public class SoundtubeCenterRingView extends SurfaceView implements SoundtubeAnimationListener,SurfaceHolder.Callback{

	/**
	 * Which knob the current gesture drags; chosen on ACTION_DOWN and kept until the next one.
	 */
	private final static int MOVE_NULL = 0;
	private final static int MOVE_BASS = 1;
	private final static int MOVE_VOLUME = 2;
	private int mCenterX;
	private int mCenterY;
	private Bitmap mBassBitmap,mVolumeBitmap,mBGBitmap;
	private int mCenterRingRadius;
	private int mIndicatorRadius;
    private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint[] paints = new Paint[5];
	/**
	 * Rest angles in canvas degrees, measured clockwise from the top-left diagonal that turnAngle
	 * treats as 0. Bass sweeps from 5 to 85 and volume from -95 to -175, so each knob covers 80
	 * degrees for 30 steps.
	 */
	private final float mBassAngle = 5.0f;  
	private final float mVolumeAngle = -95.0f;
	
	private float mCurrentBassAngle = mBassAngle;
	private float mCurrentVoluemAngle = mVolumeAngle;
	private boolean isMove = false;
	private int moveVal = MOVE_NULL;
	/**
	 * Last value set by either knob; it is the number shown in the centre while a knob is held.
	 */
	private int mCurrentVal;
	/**
	 * Half the pixel width of mCurrentVal's text; it is subtracted from mCenterX so the digits are
	 * centred.
	 */
	private int fontWhite = 0;
	private SoundtubeCenterRingListener mRingListener;
	private UpdateUIThread mUpdateUIThread;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; while it is true, mUIUpdateRunnable
	 * keeps reposting itself.
	 */
	private boolean isResult;
	private int mCurrentBassVal;
	private int mCurrentVolumeVal;
	/**
	 * True shows the EQ icon in the centre. Grabbing a knob sets it false so the value and the
	 * white ring show instead, and ACTION_UP or ACTION_CANCEL set it back.
	 */
	private boolean isVisibleEQ = true;
	private Bitmap mSoundtubeEQBitmap;
	/**
	 * Set when ACTION_DOWN lands inside the centre icon's bounds, and consumed on ACTION_UP.
	 */
	private boolean isEQClick = false;
	private Bitmap mRingWhiteBitmap;
	
	public SoundtubeCenterRingView(Context context) {
		this(context,null);
	}

	public SoundtubeCenterRingView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public SoundtubeCenterRingView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initBitmap();
		init();
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		mSurfaceHolder = getHolder(); 
		mSurfaceHolder.addCallback(this);
		// Created here but only started in surfaceCreated, because a Thread can be started once.
		mUpdateUIThread = new UpdateUIThread(mSurfaceHolder);  
	}
	
	/**
	 * Scales the background to the view size less 30 dp and both knobs to 45 dp, then derives the
	 * draw offsets. Each call rescales from the bitmap's current size, so repeated calls from
	 * onMeasure land on the same target sizes.
	 */
	public void setViewSize(int width, int height) {
		mBGBitmap = revisionImageSize(mBGBitmap,mBGBitmap.getWidth(), mBGBitmap.getHeight(), width - AppConfig.dip2px(getContext(), 30), height - AppConfig.dip2px(getContext(), 30));
		mBassBitmap = revisionImageSize(mBassBitmap,mBassBitmap.getWidth(), mBassBitmap.getHeight(), AppConfig.dip2px(getContext(), 45), AppConfig.dip2px(getContext(), 45));
		mVolumeBitmap = revisionImageSize(mVolumeBitmap,mVolumeBitmap.getWidth(), mVolumeBitmap.getHeight(), AppConfig.dip2px(getContext(), 45), AppConfig.dip2px(getContext(), 45));
		
		mCenterX = width / 2;
		mCenterY = height / 2;
		// A negative half width, so drawing at (r, r) after translating to the centre centres the
		// ring. For example, a 230 px ring in a 260 px view gives -115.
		mCenterRingRadius = - mBGBitmap.getWidth() / 2;
		// Same example: -115 + (130 - 115) - 2 = -102. Each knob's top-left corner therefore sits
		// 102 px up and left of centre before rotation, and checkValuablePointXY uses this
		// magnitude as the touch radius.
		mIndicatorRadius = mCenterRingRadius + (mCenterX - mBGBitmap.getWidth() / 2) - 2;
		setMeasuredDimension(width, height);
	}
	
	public void setListener(SoundtubeCenterRingListener listener){
		mRingListener = listener;
	}
	
	public void setBassValue(int value){
		// Maps 0..30 onto 5..85 degrees; value 15 gives 5 + (80/30) * 15 = 45.
		mCurrentBassAngle = mBassAngle + (80.0f / 30) * value;
		initFontWidth(value);
		mCurrentBassVal = value;
	}
	
	public void setVolumeValue(int value){
		// Maps 0..30 onto -95..-175 degrees; value 15 gives -95 - 40 = -135.
		mCurrentVoluemAngle = mVolumeAngle - (80.0f / 30) * value;
		initFontWidth(value);
		mCurrentVolumeVal = value;
	}
	
	private void initFontWidth(int val){
		mCurrentVal = val;
		// Measured with the text paint so the width matches what onDrawView draws.
		fontWhite = (int) paints[4].measureText(""+mCurrentVal) / 2;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and always takes a 260 dp square.
		setViewSize(AppConfig.dip2px(getContext(), 260), AppConfig.dip2px(getContext(), 260));
	}

	/**
	 * Called from UpdateUIThread on a cleared canvas. Each layer is drawn in its own translated
	 * and rotated frame and then restored, so the next layer starts from the canvas origin.
	 */
	protected void onDrawView(Canvas canvas) {
		canvas.save();
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(0.0f);
		canvas.drawBitmap(mBGBitmap, mCenterRingRadius, mCenterRingRadius, paints[0]);
		canvas.restore();
		canvas.save();
		
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(mCurrentBassAngle);
		// Rotating the canvas about the centre carries the knob around the ring; both knobs share
		// the same offset and differ only in angle.
		canvas.drawBitmap(mBassBitmap, mIndicatorRadius, mIndicatorRadius, paints[0]);
		canvas.restore();
		canvas.save();
		
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(mCurrentVoluemAngle);
		canvas.drawBitmap(mVolumeBitmap, mIndicatorRadius, mIndicatorRadius, paints[0]);
		canvas.restore();
		
		// While a knob is held, the current number replaces the EQ icon, with the white ring
		// bitmap drawn over it.
		if(!isVisibleEQ){
			canvas.save();
			// The +14 shifts the text baseline below the centre line.
			canvas.drawText(""+mCurrentVal, mCenterX-fontWhite, mCenterY + 14, paints[4]);
			canvas.restore();
			canvas.save();
			canvas.translate(mCenterX, mCenterY);
			canvas.rotate(0.0f);
			canvas.drawBitmap(mRingWhiteBitmap, - mRingWhiteBitmap.getWidth() / 2 ,- mRingWhiteBitmap.getHeight() / 2, paints[0]);
			canvas.restore();
		}else{
			canvas.save();
			canvas.translate(mCenterX, mCenterY);
			canvas.rotate(0.0f);
			canvas.drawBitmap(mSoundtubeEQBitmap, - mSoundtubeEQBitmap.getWidth() / 2 , -mSoundtubeEQBitmap.getHeight() / 2, paints[0]);
			canvas.restore();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touchX = event.getX();
		float touchY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMove = checkValuablePointXY(touchX, touchY);
				moveVal = isMoveBassORVolume(touchX,touchY);
				moveAngle(touchX,touchY,moveVal);
				isEQClick = checkCenterSoundtubeEQ(touchX, touchY);
				isResult = true;
				// Removing first keeps a single report chain running even if a previous gesture's
				// chain is still pending.
				mUIHandler.removeCallbacks(mUIUpdateRunnable);
				mUIHandler.postDelayed(mUIUpdateRunnable, 100);
				break;
			case MotionEvent.ACTION_CANCEL:
				// CANCEL resets state without reporting values or firing the EQ click.
				isResult = false;
				isMove = false;
				isEQClick = false;
				isVisibleEQ = true;
				break;
			case MotionEvent.ACTION_MOVE:
				moveAngle(touchX,touchY,moveVal);
				break;
			case MotionEvent.ACTION_UP:
				moveAngle(touchX,touchY,moveVal);
				// Clearing isResult stops mUIUpdateRunnable at its next tick instead of removing
				// it.
				isResult = false;
				isMove = false;
				onCenterSoundtubeEQClick();
				resultRefreshUI();
				break;
		}
		return true;
	}
	
	private int isMoveBassORVolume(float touchX, float touchY) {
		int val = MOVE_NULL;
		if(isMove){
			// Only touches inside the ring band can pick a knob. Following turnAngle, straight up
			// is 45 and straight down is 225, so a touch at the top grabs bass and one at the
			// bottom grabs volume. Angles from 100 to 170 and from 280 to 350 pick neither.
			double angle = turnAngle(0, 0, mCenterX, mCenterY, touchX, touchY);
			if((angle > 0 && angle < 100) || angle > 350){
				val = MOVE_BASS;
				isVisibleEQ = false;
			}else if(angle > 170 && angle < 280){
				val = MOVE_VOLUME;
				isVisibleEQ = false;
			}
		}
		return val;
	}
	
	private double initMoveAnagle(float touchX,float touchY){
		return turnAngle(0, 0, mCenterX, mCenterY, touchX, touchY);
	}

	private Handler mUIHandler = new Handler();
	/**
	 * 按下期间定时回调当前数值
	 */
	private Runnable mUIUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops once the gesture ends; otherwise it reports both values and reschedules
			// itself.
			if (isResult) {
				resultRefreshUI();
				mUIHandler.postDelayed(mUIUpdateRunnable, 100);
			}
		}
	};
	
	/**
	 * 
	 * 初始化图片资源
	 *
	 */
	private void initBitmap(){
		// The bass and volume knobs decode the same image and differ only in rotation. Each stream
		// is closed right after decoding.
		InputStream indicatorIS = getContext().getResources().openRawResource(R.drawable.volume_indicator_s1);
		mBassBitmap = BitmapFactory.decodeStream(indicatorIS);
		closeStream(indicatorIS);
		InputStream volumeIS = getContext().getResources().openRawResource(R.drawable.volume_indicator_s1);
		mVolumeBitmap = BitmapFactory.decodeStream(volumeIS);
		closeStream(volumeIS);
		InputStream centerRingIS = getContext().getResources().openRawResource(R.drawable.soundtube_center_ring_s1);
		mBGBitmap = BitmapFactory.decodeStream(centerRingIS);
		closeStream(centerRingIS);
		
		InputStream centerSoundtubeEQIS = getContext().getResources().openRawResource(R.drawable.soundtube48_eq);
		mSoundtubeEQBitmap = BitmapFactory.decodeStream(centerSoundtubeEQIS);
		closeStream(centerSoundtubeEQIS);
		InputStream centerRingWhiteIS = getContext().getResources().openRawResource(R.drawable.soundtube48_ring_white_s1);
		mRingWhiteBitmap = BitmapFactory.decodeStream(centerRingWhiteIS);
		closeStream(centerRingWhiteIS);
	}
	
	private static void closeStream(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 初始化画笔颜色
	 *
	 */
	private void init(){
		paints[0] = new Paint();
		paints[0].setStyle(Paint.Style.STROKE);// 不填充
		paints[0].setAntiAlias(true);  
		paints[0].setColor(Color.GRAY);// 设置颜色
		paints[0].setStrokeWidth(10);
		paints[1] = new Paint();
		paints[1].setStyle(Paint.Style.STROKE);// 不填充
		paints[1].setAntiAlias(true);  
		paints[1].setColor(Color.rgb(50, 109, 183));// 设置颜色
		paints[1].setStrokeWidth(6);
		paints[2] = new Paint();
		paints[2].setStyle(Paint.Style.STROKE);//不填充
		paints[2].setAntiAlias(true);
		paints[2].setColor(Color.YELLOW);//设置颜色
		paints[2].setStrokeWidth(1);
		paints[3] = new Paint();
		paints[3].setStyle(Paint.Style.STROKE);//不填充
		paints[3].setAntiAlias(true);
		paints[3].setColor(Color.WHITE);//设置颜色
		paints[3].setStrokeWidth(1);
		
		paints[4] = new Paint();
		paints[4].setTypeface(Typeface.DEFAULT); 
		paints[4].setAntiAlias(true);
		paints[4].setColor(Color.WHITE);
		paints[4].setTextSize(35);
	}
	
	/**
	 * 
	 * 移动方法
	 *
	 * @param touchX
	 * @param touchY
	 * @param val
	 */
	private void moveAngle(float touchX,float touchY,int val){
		double angle = initMoveAnagle(touchX,touchY);
		switch (val) {
			case MOVE_BASS:
				moveBass(angle);
				break;
			case MOVE_VOLUME:
				moveVolume(angle);
				break;
		}
	}
	
	/**
	 * 移动低音指针
	 * @param angle  当前角度
	 */
	private void moveBass(double angle){
		// Clamps to 5..85. Angles from 300 round past 360 up to 5 snap to the rest position, and
		// 85 to 300 snap to the maximum. For example, 45 stays 45 and gives value 15, while 85
		// gives 30.
		if(angle <= 5 || angle >= 300){  //初始角度
			mCurrentBassAngle = mBassAngle;
		}else if(angle >= 85 && angle < 300){//最大角度
			mCurrentBassAngle = 85;
		}else{
			mCurrentBassAngle = (float) angle;
		}
		int bassVal = 0;
		// Truncates, so the value reaches 30 only at exactly 85 degrees.
		bassVal = (int) (((mCurrentBassAngle - 5)/80)*30);
		initFontWidth(bassVal);
		mCurrentBassVal = bassVal;
	}
	
	/**
	 * 
	 * 移动音量指针 
	 * @param angle 当前角度
	 *
	 */
	private void moveVolume(double angle){
		// Volume runs anticlockwise. 265 to 330 snaps to -95 (value 0); above 330 and up to 185
		// snap to -175 (value 30); 185 to 265 maps to angle - 360. For example, 225 gives -135 and
		// value 15.
		if(angle >= 265 && angle <= 330){ //初始角度
			mCurrentVoluemAngle = mVolumeAngle;
		}else if(angle <= 185 || angle > 330){//最大角度
			mCurrentVoluemAngle = -175;
		}else{
			mCurrentVoluemAngle = (float) (angle - 360);
		}
		int volumeVal = 0;
		volumeVal = (int) ((Math.abs(mCurrentVoluemAngle) - 95)/80*30);
		initFontWidth(volumeVal);
		mCurrentVolumeVal = volumeVal;
	}
	
	/**
	 * Sends both values on every call. onMoreAngle fires once for each value that is 0, so it
	 * fires twice when both are 0.
	 */
	private void resultRefreshUI(){
		if(mRingListener != null){
			mRingListener.getBassValue(mCurrentBassVal);
			if(mCurrentBassVal == 0){
				mRingListener.onMoreAngle();
			}
		}
		if(mRingListener != null){
			mRingListener.getVolumeValue(mCurrentVolumeVal);
			if(mCurrentVolumeVal == 0){
				mRingListener.onMoreAngle();
			}
		}
	}
	
	/**
	 * 
	 * 计算以(x2, y2)为顶点，从(x1, y1)转到(x3, y3)的度数
	 *
	 * @param x1 起始点坐标x
	 * @param y1 起始点坐标y
	 * @param x2 顶点坐标x
	 * @param y2 顶点坐标y
	 * @param x3 当前触摸点坐标x
	 * @param y3 当前触摸点坐标y
	 * @return double 所在点的度数（0~360）
	 */
	private static double turnAngle(float x1, float y1, float x2, float y2, float x3, float y3) {
		// angle1 is the direction from the vertex to the first point. With (0, 0) and the centre
		// of the square view, it is fixed at -135 degrees in screen coordinates, where y grows
		// downward.
		double angle1 = Math.atan2(y1 - y2, x1 - x2) * 180.0 / Math.PI;
		double angle2 = Math.atan2(y3 - y2, x3 - x2) * 180.0 / Math.PI;
		double angle = angle2 - angle1;

		// Adding 360 before the modulo keeps the result within 0..360 for any difference above
		// -360. For example, a touch straight right of centre gives 0 - (-135) = 135.
		return (360 + angle) % 360;
	}
	
	/**
	 * 
	 * 验证坐标点是否在有效值内
	 *
	 * @param pointX
	 * @param pointY
	 * @return
	 */
	private boolean checkValuablePointXY(float pointX,float pointY){
		// Compares the touch's distance from the centre with -mIndicatorRadius. With the -102
		// example, a touch counts when its distance is between 52 and 152 px.
		float curValue = (float) (-mIndicatorRadius - Math.sqrt((mCenterX - pointX) * (mCenterX - pointX) + (mCenterY - pointY) * (mCenterY - pointY)));
		return Math.abs(curValue) > -50 && Math.abs(curValue) < 50;
	}
	
	/**
	 * 
	 * 验证是否点击中心EQ区域
	 *
	 * @param pointX
	 * @param pointY
	 * @return
	 */
	private boolean checkCenterSoundtubeEQ(float pointX,float pointY){
		// The bounds use the EQ bitmap's decoded size, which setViewSize does not rescale, centred
		// on the view centre.
		int minX = mCenterX - mSoundtubeEQBitmap.getWidth() / 2 + 0;
		int maxX = mCenterX + mSoundtubeEQBitmap.getWidth() / 2 + 0;
		int minY = mCenterY - mSoundtubeEQBitmap.getHeight() / 2 + 0;
		int maxY = mCenterY + mSoundtubeEQBitmap.getHeight() / 2 + 0;
		if(pointX >= minX && pointX <= maxX && pointY >= minY && pointY <= maxY){
			return true;
		}
		return false;
	}
	private void onCenterSoundtubeEQClick(){
		// Runs on every ACTION_UP, so it also restores the EQ icon after a knob drag; the callback
		// fires only if the gesture began on the icon.
		isVisibleEQ = true;
		if(isEQClick && mRingListener != null){
			mRingListener.onSoundtubeEQClick();
		}
		isEQClick = false;
	}
	
	/**
	 * 
	 * 将图片缩放到固定大小
	 *
	 * @param bitmapOrg   图片资源对象
	 * @param width  原图宽度
	 * @param height 原图高度
	 * @param bitmapNewWidth 新宽度
	 * @param bitmapNewHeight 新高度
	 * @return  返回新图片 
	 */
	private Bitmap revisionImageSize(Bitmap bitmapOrg,int width,int height,int bitmapNewWidth,int bitmapNewHeight){
		// Separate x and y factors let the image stretch to the exact target size; createBitmap
		// with filtering applies them to the whole source.
		float scaleWidth = ((float) bitmapNewWidth) / width; // 计算缩放比例
		float scaleHeight = ((float) bitmapNewHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		matrix.postRotate(0);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height,matrix, true);
		return resizedBitmap;
	}
	
	@Override
	public void refreshUI(double angle) {
		// Sets only the drawn angle, not the reported values. The ranges match the two sweeps, and
		// volume is stored as angle - 360, so 225 becomes -135. The surface itself is repainted by
		// UpdateUIThread.
		if (angle >= 5 && angle <= 85) { 
			mCurrentBassAngle = (float) angle;
		} else if (angle >= 185 && angle <= 265) {
			mCurrentVoluemAngle = (float) (angle - 360);
		}
		invalidate();
	}
	
	class UpdateUIThread extends Thread {
        private SurfaceHolder surfaceHolder;  
        public volatile boolean isRun;   
  
        public UpdateUIThread(SurfaceHolder surfaceHolder) {  
            this.surfaceHolder = surfaceHolder;  
            isRun = true;  
        }     
		@Override
		public void run() {
			
			// Redraws continuously, with no delay between frames, until surfaceDestroyed clears
			// isRun. The angles and flags read here are written by the UI thread.
			while (isRun) {
				Canvas canvas = null;
				try {
					synchronized (surfaceHolder) {
						canvas = mSurfaceHolder.lockCanvas();
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
						onDrawView(canvas);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (canvas != null)
						mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			
		}
        
    }  
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 线程只能启动一次，surface重建时需新建线程
		if (mUpdateUIThread.getState() != Thread.State.NEW) {
			mUpdateUIThread = new UpdateUIThread(mSurfaceHolder);
		}
		mUpdateUIThread.isRun = true;
		mUpdateUIThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop ends after the current frame, which is waited for, so no frame draws on the
		// surface once it is gone.
		mUpdateUIThread.isRun = false;
		try {
			mUpdateUIThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
