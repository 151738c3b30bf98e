/*
 * Draws a circular two-knob control on a transparent SurfaceView: a background ring, a bass
 * indicator and a volume indicator that rotate about the center, and a center that shows either an
 * EQ icon or the value being dragged. A background thread redraws the whole surface in a loop,
 * reading the angle and value fields that the touch handlers, setters and refreshUI write on the
 * UI thread. A press near the indicator circle picks bass or volume by its angle, and dragging
 * maps the angle to a value from 0 to 30. While the finger is down, a Handler reports both values
 * to the listener every 100 ms, with one final report on release; a press that starts on the
 * center icon is reported as an EQ click.
 */
package com.quavorio.jblmusicflow.pad.device.soundtube.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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
import com.quavorio.jblmusicflow.pad.device.soundtube.listener.SoundtubePadCenterRingListener;

import java.io.IOException;
import java.io.InputStream;

public class SoundtubePadCenterRingView extends SurfaceView implements SoundtubeAnimationListener, SurfaceHolder.Callback {
	private PaintFlagsDrawFilter pfd;
	private Paint[] paints;
	
	private Bitmap mBassBitmap;// 低音指示器
	private Bitmap mVolumeBitmap;// 音量指示器
	private Bitmap mBGBitmap; // 背景
	private Bitmap mSoundtubeEQBitmap; // 中心EQ图标
	private Bitmap mRingWhiteBitmap; // 中心白环
	private static final int MOVE_NULL = 0;
	private static final int MOVE_BASS = 1;
	private static final int MOVE_VOLUME = 2;
	/**
	 * Angles are in degrees clockwise from the view's top-left diagonal, the frame that turnAngle
	 * returns and canvas.rotate uses. Bass spans 5 to 85, so 80 degrees map to values 0 to 30.
	 */
	private final float mBassAngle = 5; // 低音起始角 
	/**
	 * Volume rests at -95, the same direction as 265, and grows counter-clockwise down to -175
	 * (185) for value 30.
	 */
	private final float mVolumeAngle = -95; // 音量起始角
	private float mCurrentBassAngle = mBassAngle; // 当前旋转角
	private float mCurrentVoluemAngle = mVolumeAngle; // 当前旋转角
	/**
	 * Negative half width of the scaled background, so drawing the bitmap at this offset after
	 * translating to the center centers it.
	 */
	private int mCenterRingRadius;
	/**
	 * Negative offset of the indicator bitmap's top-left corner from the center before rotation;
	 * the touch test uses its absolute value as the radius. A 720 px view with a 660 px background
	 * gives -330 + (360 - 330) + 15 = -285.
	 */
	private int mIndicatorRadius; // 指示器旋转半径
	private int mCenterX;
	private int mCenterY;
	
	private boolean isMove = false;
	private SoundtubePadCenterRingListener mRingListener;
	private int moveVal = MOVE_NULL;
	
	/**
	 * Half the rendered width of the center number, subtracted from the center x so the digits are
	 * horizontally centered.
	 */
	private int fontWhite = 0;
	private int mCurrentVal;
	private int mCurrentBassVal;
	private int mCurrentVolumeVal;
	
	/**
	 * True shows the EQ icon in the center, false shows the value and the white ring; selecting a
	 * knob clears it, while release and cancel set it.
	 */
	private boolean isVisibleEQ = true;
	private boolean isEQClick = false;
	/**
	 * True from press to release; while it is set, the periodic value reports keep running.
	 */
	private boolean isResult;
	
	public SoundtubePadCenterRingView(Context context) {
		this(context, null);
	}

	public SoundtubePadCenterRingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SoundtubePadCenterRingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paints = new Paint[5];
		
		initBitmap();
		init();
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mUpdateUIThread = new UpdateUIThread(mSurfaceHolder);
		
	}
	
	/**
	 * Scales each bitmap from its current size to the given target, so repeated calls from
	 * onMeasure keep about the same dimensions. This must run before the first frame, since the
	 * drawing offsets are derived here.
	 */
	public void setViewSize(int mWidth, int mHeight) {
		mBGBitmap = revisionImageSize(mBGBitmap, mBGBitmap.getWidth(), mBGBitmap.getHeight(), mWidth - AppConfig.dip2px(getContext(), 30), mHeight - AppConfig.dip2px(getContext(), 30));
		mBassBitmap = revisionImageSize(mBassBitmap, mBassBitmap.getWidth(), mBassBitmap.getHeight(), AppConfig.dip2px(getContext(), 45), AppConfig.dip2px(getContext(), 45));
		mVolumeBitmap = revisionImageSize(mVolumeBitmap, mVolumeBitmap.getWidth(), mVolumeBitmap.getHeight(), AppConfig.dip2px(getContext(), 45), AppConfig.dip2px(getContext(), 45));
		mCenterX = mWidth/2;
		mCenterY = mHeight/2;
		mCenterRingRadius = -mBGBitmap.getWidth()/2;
		mIndicatorRadius = mCenterRingRadius + ((mCenterX - mBGBitmap.getWidth()/2) + 15);
		setMeasuredDimension(mWidth, mHeight);
	}
	
	public void setListener(SoundtubePadCenterRingListener centerRingListener) {
		this.mRingListener = centerRingListener;
	}
	
	public void setBassValue(int val){
		// Inverse of the mapping in moveBass: value 15 gives 5 + 15 × 80/30 = 45 degrees.
		mCurrentBassAngle = mBassAngle + (val * (80f / 30f));
		// Also makes this the number drawn in the center; a later setVolumeValue call replaces it.
		initFontWidth(val);
		mCurrentBassVal = val;
	}
	
	public void setVolumeValue(int val){
		// Inverse of moveVolume: value 15 gives -95 - 40 = -135 degrees.
		mCurrentVoluemAngle = mVolumeAngle - (val * (80f / 30f));
		initFontWidth(val);
		mCurrentVolumeVal = val;
	}
	
	private void initFontWidth(int val) {
		mCurrentVal = val;
		fontWhite = (int) paints[4].measureText(mCurrentVal + "") / 2;
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes the view to 360 dp square whatever the parent's measure specs are; setViewSize
		// calls setMeasuredDimension, as onMeasure requires.
		setViewSize(AppConfig.dip2px(getContext(), 360), AppConfig.dip2px(getContext(), 360));
	}
	
	protected void onDrawView(Canvas canvas) {
		canvas.save();
		// Each element is drawn after moving the origin to the view center, so rotations turn the
		// indicators about that center.
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(0);
		canvas.drawBitmap(mBGBitmap, mCenterRingRadius, mCenterRingRadius, paints[0]);
		canvas.restore();
		
		canvas.save();
		canvas.translate(mCenterX, mCenterY);
		// At rotation 0 the indicator sits on the top-left diagonal, where turnAngle also reads 0,
		// so a touch angle works directly as the rotation.
		canvas.rotate(mCurrentBassAngle);
		canvas.drawBitmap(mBassBitmap, mIndicatorRadius, mIndicatorRadius, paints[0]);
		canvas.restore();
		
		canvas.save();
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(mCurrentVoluemAngle);
		canvas.drawBitmap(mVolumeBitmap, mIndicatorRadius, mIndicatorRadius, paints[0]);
		canvas.restore();
		
		if (!isVisibleEQ) {
			// 设置刻度显示值
			canvas.save();
			// The +14 moves the text baseline down so the digits sit roughly on the center.
			canvas.drawText(mCurrentVal + "",  mCenterX - fontWhite, mCenterY + 14, paints[4]);
			canvas.restore();
			
			canvas.save();
			//变换渲染中心
			canvas.translate(mCenterX, mCenterY);
			canvas.rotate(0);
			canvas.drawBitmap(mRingWhiteBitmap, -mRingWhiteBitmap.getWidth() / 2, -mRingWhiteBitmap.getHeight() / 2, paints[0]);
			canvas.restore();
		} else {
			canvas.save();
			//变换渲染中心
			canvas.translate(mCenterX, mCenterY);
			canvas.rotate(0);
			canvas.drawBitmap(mSoundtubeEQBitmap, -mSoundtubeEQBitmap.getWidth() / 2, -mSoundtubeEQBitmap.getHeight() / 2, paints[0]);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touchX = event.getX();
		float touchY = event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// isMove must be set first, because isMoveBassORVolume picks a knob only when the
			// press lies on the indicator circle.
			isMove = checkValuablePointXY(touchX, touchY);
			moveVal = isMoveBassORVolume(touchX, touchY);
			moveAngle(touchX, touchY, moveVal);
			// Records whether the press began on the center icon; the click itself fires on
			// ACTION_UP.
			isEQClick = checkCenterSoundtubeEQ(touchX, touchY);
			isResult = true;
			// Removing before posting keeps a single 100 ms reporting loop alive even if
			// ACTION_DOWN arrives again.
			mUIHandler.removeCallbacks(mUIUpdateRunnable);
			mUIHandler.postDelayed(mUIUpdateRunnable, 100);
			break;
		case MotionEvent.ACTION_MOVE:
			moveAngle(touchX, touchY, moveVal);
			break;
		case MotionEvent.ACTION_UP:
			moveAngle(touchX, touchY, moveVal);
			// Clearing isResult stops the periodic reports at their next tick, and resultRefreshUI
			// then sends the final values once.
			isResult = false;
			isMove = false;
			onCenterSoundtubeEQClick();
			resultRefreshUI();
			break;
		case MotionEvent.ACTION_CANCEL:
			// Resets the flags and restores the EQ icon without reporting values or an EQ click;
			// moveVal is left as it is and recomputed on the next press.
			isResult = false;
			isMove = false;
			isEQClick = false;
			isVisibleEQ = true;
			break;
		}
		// Returning true for every action keeps the MOVE and UP events coming to this view.
		return true;
	}

	private void initBitmap() {
		// Both indicators decode the same drawable into separate bitmaps at natural size;
		// setViewSize scales them later.
		InputStream indicatorIS = this.getContext().getResources().openRawResource(R.drawable.volume_indicator_s1);
		mBassBitmap = BitmapFactory.decodeStream(indicatorIS);
		closeStream(indicatorIS);
		InputStream volumeIS = this.getContext().getResources().openRawResource(R.drawable.volume_indicator_s1);
		mVolumeBitmap = BitmapFactory.decodeStream(volumeIS);
		closeStream(volumeIS);
		
		InputStream centerRingIS = this.getContext().getResources().openRawResource(R.drawable.soundtube_center_ring_ipad);
		mBGBitmap = BitmapFactory.decodeStream(centerRingIS);
		closeStream(centerRingIS);
		
		InputStream centerSoundtubeEQIS = this.getContext().getResources().openRawResource(R.drawable.soundtube48_eq);
		mSoundtubeEQBitmap = BitmapFactory.decodeStream(centerSoundtubeEQIS);
		closeStream(centerSoundtubeEQIS);
		
		InputStream centerRingWhiteIS = this.getContext().getResources().openRawResource(R.drawable.soundtube48_ring_white_s1);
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
	 * paints[0] draws every bitmap and paints[4] draws the center number; paints[4] must exist
	 * before setBassValue or setVolumeValue, which measure text with it.
	 */
	private void init() {
		paints[0] = new Paint();
		paints[0].setStyle(Style.STROKE);
		paints[0].setAntiAlias(true);
		paints[0].setColor(Color.GRAY);
		paints[0].setStrokeWidth(10);
		
		paints[1] = new Paint();
		paints[1].setStyle(Style.STROKE);
		paints[1].setAntiAlias(true);
		paints[1].setColor(Color.rgb(50, 109, 183));
		paints[1].setStrokeWidth(6);
		
		paints[2] = new Paint();
		paints[2].setStyle(Style.STROKE);
		paints[2].setAntiAlias(true);
		paints[2].setColor(Color.YELLOW);
		paints[2].setStrokeWidth(1);
		
		paints[3] = new Paint();
		paints[3].setStyle(Style.STROKE);
		paints[3].setAntiAlias(true);
		paints[3].setColor(Color.WHITE);
		paints[3].setStrokeWidth(1);
		
		paints[4] = new Paint();
		paints[4].setTypeface(Typeface.DEFAULT);
		paints[4].setAntiAlias(true);
		paints[4].setColor(Color.WHITE);
		paints[4].setTextSize(35);
	}
	
	/**
	 * 指示器转动
	 * 
	 * @param moveVal
	 */
	private void moveAngle(float touchX, float touchY, int moveVal) {
		// With MOVE_NULL neither knob changes, so a drag that did not start on the indicator
		// circle is ignored.
		double angle = initMoveAnagle(touchX, touchY);
		switch (moveVal) {
		case MOVE_BASS:
			moveBass(angle);
			break;
		case MOVE_VOLUME:
			moveVolume(angle);
			break;
		}
	}
	
	private int isMoveBassORVolume(float touchX, float touchY) {
		int moveVal = MOVE_NULL;
		if (isMove) {
			double angle = turnAngle(0, 0, mCenterX, mCenterY,touchX, touchY);
			// Bass takes angles above 350 or between 0 and 100, volume takes 170 to 280, and
			// angles in the gaps select nothing. In a square view, a press straight above the
			// center reads 45 and picks bass; picking a knob also hides the EQ icon so the value
			// shows.
			if ((angle > 0 && angle < 100) || (angle > 350)){
				moveVal = MOVE_BASS;
				isVisibleEQ = false;
			} else if (angle > 170 && angle < 280) {
				moveVal = MOVE_VOLUME;
				isVisibleEQ = false;
			}
		} 
		return moveVal;
	}
	
	/**
	 * 角度计算
	 */
	private double initMoveAnagle(float touchX, float touchY) {
		double angle = turnAngle(0, 0, mCenterX, mCenterY,
				 touchX, touchY);
		return angle;
	}
	
	/**
	 * 低音转动
	 * 
	 * @param angle
	 */
	private void moveBass(double angle) {
		// Angles at or below 5, or from 300 up (past the start), clamp to the start; from 85 on
		// they clamp to the end.
		if (angle <= mBassAngle || angle >= 300) {
            mCurrentBassAngle = mBassAngle;
        } else if (angle >= 85 && angle < 300) {
            mCurrentBassAngle = 85;
        } else {
            mCurrentBassAngle = (float) angle;
        }
		// Truncating map of 5..85 degrees onto 0..30: 45 degrees gives (40/80) × 30 = 15.
		int val = (int) (((mCurrentBassAngle - mBassAngle) / 80f) * 30f);
        initFontWidth(val);
        mCurrentBassVal = val;
	}

	/**
	 * 音量转动
	 * 
	 * @param angle
	 */
	private void moveVolume(double angle) {
		// 1:不能转到0刻度线过度
		if ((angle >= 265)&&(angle <= 330)) {
            // Angles from 265 to 330 clamp to the resting position, and 185 or less, or above 330,
            // clamp to the far end at -175. Angles in between are shifted by -360 to match the
            // negative rotation range.
            mCurrentVoluemAngle = mVolumeAngle;
        } else if (angle <= 185 || angle > 330) {
            mCurrentVoluemAngle = -175;
        } else {
        	mCurrentVoluemAngle = (float) (angle - 360);
        }
		// Maps -95..-175 onto 0..30: a touch at 225 becomes -135, and (135 - 95)/80 × 30 = 15.
		int val = (int) (((-mCurrentVoluemAngle - (-mVolumeAngle))/ 80f) * 30f);
        initFontWidth(val);
        mCurrentVolumeVal = val;
	}
	
	/**
	 * 更新UI
	 */
	private void resultRefreshUI() {
		// Reports both values on every call; onMoreAngle fires once for each value that is 0, so
		// twice when both are.
		if (mRingListener != null) {
			mRingListener.getBassValue(mCurrentBassVal);
			if (mCurrentBassVal == 0) {
				mRingListener.onMoreAngle();
        	}
		}
		if (mRingListener != null) {
			mRingListener.getVolumeValue(mCurrentVolumeVal);
			if (mCurrentVolumeVal == 0) {
				mRingListener.onMoreAngle();
        	}
		}
	}

	/**
	 * Returns the clockwise angle in [0, 360) from the ray center→(sx,sy) to the ray
	 * center→(ex,ey), in screen coordinates where y grows downward. With the start at (0,0) in a
	 * square view, the start ray is at -135 degrees, so a press straight above gives (360 - 90 +
	 * 135) % 360 = 45 and one straight right gives 135.
	 */
	private static double turnAngle(float sx, float sy, float mx, float my, float ex, float ey) {
		double start_degree = Math.atan2(sy - my, sx - mx) * 180 / Math.PI;
		double end_degree = Math.atan2(ey - my, ex - mx) * 180 / Math.PI;
		double result = end_degree - start_degree;
		// Adding 360 before the modulo moves negative differences into [0, 360).
		result = (360 + result) % 360;
		return result;
	}
	
	/**
	 * 触摸点是否在有效圆周上。
	 * @param pointX
	 * @param pointY
	 * @return 是否有效
	 */
	private boolean checkValuablePointXY(float pointX, float pointY){
		// curValue is the gap between -mIndicatorRadius and the touch's distance from the center,
		// and the press counts when that gap is under 50 px. With -285, a touch 250 px from the
		// center gives 35 and is accepted.
		float curValue = (float) (- mIndicatorRadius - Math.sqrt((mCenterX - pointX)*(mCenterX - pointX) + (mCenterY - pointY)*(mCenterY - pointY)));
		if(	Math.abs(curValue) > -50.0f && Math.abs(curValue) < 50.0f)
			return true;
		return false;
	}
	
	/**
	 * 判断是否点击中心EQ功能键
	 * @param pointX
	 * @param pointY
	 * @return 是true
	 */
	private boolean checkCenterSoundtubeEQ(float pointX, float pointY){
		// The hit box is the EQ bitmap's decoded size, which setViewSize never rescales, centered
		// on the view with inclusive edges.
		int minX = mCenterX - mSoundtubeEQBitmap.getWidth()/2 + 0;
		int maxX = mCenterX + mSoundtubeEQBitmap.getWidth()/2 + 0;
		int minY = mCenterY - mSoundtubeEQBitmap.getHeight()/2 + 0;
		int maxY = mCenterY + mSoundtubeEQBitmap.getHeight()/2 + 0;
		
		if(	pointX >= minX && pointX <= maxX && pointY >= minY && pointY <= maxY){
			return true;
		}
		return false;
	}
	
	/**
	 * 处理中心EQ点击
	 */
	private void onCenterSoundtubeEQClick(){
		// Release always brings back the EQ icon; the click is reported only if the press began
		// inside the icon box, wherever the finger is lifted.
		isVisibleEQ = true;
		if(isEQClick && mRingListener != null)
			mRingListener.onSoundtubeEQClick();
		isEQClick = false;
	}
	
	private Bitmap revisionImageSize(Bitmap bitmapOrg , int width,int height,int bitmapNewWidth , int bitmapNewHeight) {  
		// Scale factors are target size over source size, so 90 px to 45 px gives 0.5; filtering
		// is on for smoother scaling.
		float scaleWidth = ((float) bitmapNewWidth) / width;  
		float scaleHeight = ((float) bitmapNewHeight) / height;  
		Matrix matrix = new Matrix();  
		matrix.postScale(scaleWidth, scaleHeight);
		matrix.postRotate(0);  
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,height, matrix, true);  
		return resizedBitmap;  
	}
	
	// 在surface的大小发生改变时激发
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	// 在surface创建时激发
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread each time, because a Java Thread can be started only once and the surface
		// may be created again after being destroyed.
		mUpdateUIThread = new UpdateUIThread(mSurfaceHolder);
		mUpdateUIThread.isRun = true;
		mUpdateUIThread.start();
	}

	// 在surface销毁时激发
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The draw loop ends after its current frame, which is waited for, so no frame draws on
		// the surface once it is gone.
		mUpdateUIThread.isRun = false;
		try {
			mUpdateUIThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Render loop that redraws the full frame again and again until isRun is cleared, whether or
	 * not invalidate is called.
	 */
	class UpdateUIThread extends Thread {
		private SurfaceHolder surfaceHolder;
		// 是否运行标志位
		public volatile boolean isRun;

		public UpdateUIThread(SurfaceHolder surfaceHolder) {
			this.surfaceHolder = surfaceHolder;
			isRun = true;
		}

		@Override
		public void run() {
			Canvas c;
			while (isRun) {
			    c = null;
			    try {
			        synchronized (surfaceHolder) {
			            c = mSurfaceHolder.lockCanvas();
			            // Clearing to transparent is needed because the surface is transparent and
			            // on top; otherwise earlier indicator positions would stay visible.
			            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			            onDrawView(c);
			        }
			    } catch (Exception e) {
			    	e.printStackTrace();
			    } finally {
			       // Posting in finally releases the locked canvas even when drawing throws.
			       if (c != null) {
			    	   mSurfaceHolder.unlockCanvasAndPost(c);
			        }
			    }
			}
		}
	}
	

	@Override
	public void refreshUI(double angle) {
		// Angles use the turnAngle frame: 5 to 85 move the bass indicator, and 185 to 265 move the
		// volume indicator after shifting into its negative range. Other angles change nothing,
		// and neither the values nor the listener are updated here.
		if (angle >= mBassAngle && angle <= 85) {
			mCurrentBassAngle = (float) angle;
		} else if (angle >= 185 && angle <= 265) {
			mCurrentVoluemAngle = (float)(angle - 360);
		}
		invalidate();
	}
	
	private SurfaceHolder mSurfaceHolder;
	private Handler mUIHandler = new Handler();
	private UpdateUIThread mUpdateUIThread;
	/**
	 * Runs on the UI thread every 100 ms while a finger is down, reporting the current values; it
	 * stops rescheduling once ACTION_UP or ACTION_CANCEL clears isResult.
	 */
	private Runnable mUIUpdateRunnable = new Runnable() {
        @Override
        public void run() {
        	if (isResult) {
        		resultRefreshUI();
        		mUIHandler.postDelayed(mUIUpdateRunnable, 100);
        	}
        }
	};
 }
