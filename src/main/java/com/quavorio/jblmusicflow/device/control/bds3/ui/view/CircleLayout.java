/*
 * Builds a circular remote-control pad from an inflated layout: a central OK button, four
 * direction buttons and an animated ring view drawn under them. Taps and long holds on the buttons
 * are passed to a CircleLayoutListener, tagged with this layout's own view id. Every touch gesture
 * on the pad is also watched here to show or hide the ring and turn it toward the finger. Callers
 * set images with setSource, the ring's centre and size with setCenterXY and setNewBitmapSize, and
 * must set a listener before any tap. A separate stepping method moves the pad background through
 * a rising then falling series of frames.
 */
package com.quavorio.jblmusicflow.device.control.bds3.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.CircleLayoutListener;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.LongHoldButtonListener;

/**
 * Acts as the click and long-hold listener for all five child buttons, so each callback switches
 * on the child's view id.
 */
public class CircleLayout extends RelativeLayout implements View.OnClickListener, LongHoldButtonListener{
	private CircleAnimationView mCircleAnimationView;
	private ImageButton mRemoteOKButton;
	/**
	 * Drawable resource ids; they stay 0 until setSource fills them, so the constructor's first
	 * initParam call applies id 0 to every button.
	 */
	private int mOKImg; 
	private int mUnOKImg;
	private LongPressButtonView mRemoteUPButton;
	private int mUpImg;
	private LongPressButtonView mRemoteDownButton;
	private int mDownImg;
	private LongPressButtonView mRemoteLeftButton;
	private int mLeftImg;
	private LongPressButtonView mRemoteRightButton;
	private int mRightImg;
	/**
	 * Coordinates of the latest touch event, relative to this layout.
	 */
	private float x;
	private float y;
	/**
	 * Where the current gesture started, kept from ACTION_DOWN and compared against later points.
	 */
	private float mDownX;
	private float mDownY;
	/**
	 * Start minus current position, written by getMoveDirection as a side effect, so a positive X
	 * means the finger moved left.
	 */
	private float mDifferenceX;
	private float mDifferenceY;
	private final int MOVE_LEFT = 0;
	private final int MOVE_RIGHT = 1;
	private final int MOVE_UP = 2;
	private final int MOVE_DOWN = 3;
	private Context mContext;
	private View mCircleRelativeLayout;
	/**
	 * True from ACTION_DOWN until ACTION_UP; while set, the background-stepping method does
	 * nothing.
	 */
	private boolean mIsTouched = false;
	
	/**
	 * Ring centre and size in pixels; these defaults reach the animation view unconverted, while
	 * the setters convert dp values first.
	 */
	private int cx = 181;
	private int cy = 181;
	private int newWidth = 350;
	private int newHeight = 350;
	private CircleLayoutListener mCircleListener;
	private static Handler mHandler = new Handler();
	/**
	 * Static, so every CircleLayout shares it; holds the step after the one last shown by the
	 * background-stepping method.
	 */
	private static int mNumCircle = 1;
	
    public CircleLayout(Context context, AttributeSet attrs) {
	    super(context, attrs);
		mContext = context;
		// Order matters: the children exist only after inflation, and initParam, the centre/size
		// push and the listener wiring all need them.
		initLayout();
		initView();		
		initParam();
		initCircleCenterXYAndSize();
		initListener();		
    }  
    
	private void initLayout() {
		mCircleRelativeLayout = LayoutInflater.from(mContext).inflate(R.layout.bds3_control_circle_item, this);
		
	}

	public void setCircleListener(CircleLayoutListener circleListener){
		mCircleListener = circleListener;
	}
	
	public void setSource(int okImg ,int unOKImg,int upImg, int downImg, int leftImg, int rightImg){
		mOKImg = okImg;
		mUnOKImg = unOKImg;
		mUpImg = upImg;
		mDownImg = downImg;
		mLeftImg = leftImg;
		mRightImg = rightImg;
		initParam();
	}

	public void CircleAnimationViewBitmapRecycle(){
		mCircleAnimationView.bitmapRecycle();
	}
	
	public void setCenterXY(int cx,int cy){
		// Converts the dp arguments to pixels before pushing both centre and size to the animation
		// view again.
		this.cx = AppConfig.dip2px(mContext,cx);
		this.cy = AppConfig.dip2px(mContext,cy);
		initCircleCenterXYAndSize();
	}
	
	public void setNewBitmapSize(int newWidth,int newHeight){
		this.newWidth = AppConfig.dip2px(mContext,newWidth);
		this.newHeight = AppConfig.dip2px(mContext,newHeight);
		initCircleCenterXYAndSize();
		// Centre and size are pushed first so updateBitmapSize sees the new values.
		mCircleAnimationView.updateBitmapSize();
	}

	public void setDuration(int millisecond){
		// Only the up and down buttons get the new repeat interval; left and right keep their own
		// default.
		mRemoteUPButton.setDuration(millisecond);
		mRemoteDownButton.setDuration(millisecond);
	}
	
	private void initView() {
		mCircleAnimationView = (CircleAnimationView) mCircleRelativeLayout.findViewById(R.id.navigation_img_aperture);
		mRemoteOKButton = (ImageButton) mCircleRelativeLayout.findViewById(R.id.navigation_btn_remote_ok);
		mRemoteUPButton = (LongPressButtonView) mCircleRelativeLayout.findViewById(R.id.navigation_btn_remote_up);
		mRemoteDownButton = (LongPressButtonView) mCircleRelativeLayout.findViewById(R.id.navigation_btn_remote_down);
		mRemoteLeftButton = (LongPressButtonView) mCircleRelativeLayout.findViewById(R.id.navigation_btn_remote_left);
		mRemoteRightButton = (LongPressButtonView) mCircleRelativeLayout.findViewById(R.id.navigation_btn_remote_right);
	}
	
	private void initParam(){
		mRemoteOKButton.setBackgroundResource(mOKImg);
		mRemoteUPButton.setImageResource(mUpImg);
		mRemoteDownButton.setImageResource(mDownImg);
		mRemoteLeftButton.setImageResource(mLeftImg);
		mRemoteRightButton.setImageResource(mRightImg);
	}
	
	private void initCircleCenterXYAndSize(){
		mCircleAnimationView.setCenterXY(cx, cy);
		mCircleAnimationView.setNewBitmapSize(newWidth, newHeight);
	}
	
	private void initListener() {
		mRemoteOKButton.setOnClickListener(this);
		mRemoteUPButton.setOnClickListener(this);
		mRemoteDownButton.setOnClickListener(this);
		mRemoteLeftButton.setOnClickListener(this);
		mRemoteRightButton.setOnClickListener(this);
		mRemoteLeftButton.setLongHoldListener(this);
		mRemoteRightButton.setLongHoldListener(this);
		mRemoteUPButton.setLongHoldListener(this);
		mRemoteDownButton.setLongHoldListener(this);
	} 
	/**
	 * Watches every gesture before the children do, then still hands it to them through super so
	 * taps and long holds keep working; returning true claims the whole gesture for this layout
	 * whatever the children answer.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		Log.e("test", "----4---");
		x = ev.getX();
		y = ev.getY();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mIsTouched = true;
			actionDownClick();
			break;
		case MotionEvent.ACTION_UP:
			mIsTouched = false;
			actionUPClick(mDownX, mDownY,x,y);
			break;
		case MotionEvent.ACTION_MOVE:
			actionMove(mDownX, mDownY,x,y);
			break;
		}
		// Redraws the ring after every event so visibility and angle changes show at once.
		mCircleAnimationView.invalidate();
		super.dispatchTouchEvent(ev);
		return true;
	}
	
	private void actionDownClick() {
		mCircleAnimationView.isVisibility = true;
		
	}

	private void actionUPClick(float downX,float downY,float currentX,float currentY){
		// Besides the direction, this call refreshes mDifferenceX and mDifferenceY from the
		// gesture's start to its end.
		int moveDirection = getMoveDirection(downX,downY,currentX,currentY);
		mCircleAnimationView.isVisibility = false;
		int mDelay = 0;
		switch(moveDirection){
		case MOVE_LEFT:
			mDelay = (int) (Math.abs(mDifferenceX) / 10f);
			break;
		case MOVE_RIGHT:
			mDelay = (int) (Math.abs(mDifferenceX) / 10f);
			break;
		case MOVE_UP:
			mDelay = (int) (Math.abs(mDifferenceY) / 10f);
			break;
		case MOVE_DOWN:
			mDelay = (int) (Math.abs(mDifferenceY) / 10f);
			break;
		}
	}
	
	/**
	 * During a drag the ring is made visible once the travel on the dominant axis passes 20
	 * pixels, and its angle always follows the finger.
	 */
	private void actionMove(float downX,float downY,float currentX,float currentY) {
		int moveDirection = getMoveDirection(downX,downY,currentX,currentY);
		switch(moveDirection){
		case MOVE_LEFT:
			if(Math.abs(mDifferenceX) > 20){
				mCircleAnimationView.isVisibility = true;
			}
			break;
		case MOVE_RIGHT:
			if(Math.abs(mDifferenceX) > 20){
				mCircleAnimationView.isVisibility = true;
			}
			break;
		case MOVE_UP:
			if(Math.abs(mDifferenceY) > 20){
				mCircleAnimationView.isVisibility = true;
			}
			break;
		case MOVE_DOWN:
			if(Math.abs(mDifferenceY) > 20){
				mCircleAnimationView.isVisibility = true;
			}
			
			break;
		}
		updateCircleAngle(currentX,currentY);
	}
	
	/**
	 * Measures the angle at the ring centre between the finger and a point 100 px straight below
	 * the centre, so down is 0, left 90, up 180 and right 270. With centre (181,181) and finger
	 * (281,181) the sides are 100, 100 and about 141.4, so cosB is 0, giving 90, and since the
	 * finger is right of the centre it becomes 270.
	 */
	private void updateCircleAngle(float currentX,float currentY){
		float ax = currentX;
		float ay = currentY; //b点的坐标  
		float bx = cx;//a点的坐标  
		float by = cy;
		// These locals hide the cx and cy fields, so the centre comparison below has to use
		// this.cx.
		float cx = bx;
		float cy = by+100;
		float rotationAngleValue = (float) getBACDegree(bx, by, ax, ay, cx, cy);
		// Law of cosines only gives 0 to 180, so a finger right of centre is mirrored to cover the
		// full turn; a finger exactly on the centre makes cosB 0/0, so the angle is 90.
		if(ax > this.cx){
			rotationAngleValue = 360 - rotationAngleValue;
		}
		mCircleAnimationView.setAngleValue(rotationAngleValue);
		invalidate();
	}
	
	/**
	 * Picks the axis with the larger travel and breaks ties toward horizontal; start (100,100) and
	 * current (70,110) give differences 30 and -10, so MOVE_LEFT.
	 */
	private int getMoveDirection(float downX,float downY,float currentX,float currentY){
		mDifferenceX = downX - currentX;
		mDifferenceY = downY - currentY;
		if(Math.abs(mDifferenceX) >= Math.abs(mDifferenceY)){
			return mDifferenceX > 0 ? MOVE_LEFT:MOVE_RIGHT;
		}else {
			return mDifferenceY > 0 ? MOVE_UP :MOVE_DOWN;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.navigation_btn_remote_ok:
			mCircleListener.onOKClick(getId());
			break;
		case R.id.navigation_btn_remote_up:
			mCircleListener.onUpClick(getId());
			break;
		case R.id.navigation_btn_remote_down:
			mCircleListener.onDownClick(getId());
			break;
		case R.id.navigation_btn_remote_left:
			mCircleListener.onLeftClick(getId());
			break;
		case R.id.navigation_btn_remote_right:
			mCircleListener.onRightClick(getId());
			break;
		}
	}

	@Override
	public void onLongHold(int id) {
		switch(id){
		case R.id.navigation_btn_remote_up:
			mCircleListener.onUpLongHold(getId());
			break;
		case R.id.navigation_btn_remote_down:
			mCircleListener.onDownLongHold(getId());
			break;
		case R.id.navigation_btn_remote_left:
			mCircleListener.onLeftLongHold(getId());
			break;
		case R.id.navigation_btn_remote_right:
			mCircleListener.onRightLongHold(getId());
			break;
		}
	}
	
	/**
	 * Returns, in degrees from 0 to 180, the angle at vertex (ax,ay) between the lines to (bx,by)
	 * and (cx,cy).
	 */
	public static double getBACDegree(float ax,float ay,float bx,float by,float cx,float cy){
		double ab=Math.sqrt(Math.abs(ax-bx)*Math.abs(ax-bx)+Math.abs(ay-by)*Math.abs(ay-by));  
		double bc=Math.sqrt(Math.abs(bx-cx)*Math.abs(bx-cx)+Math.abs(by-cy)*Math.abs(by-cy));  
		double ac=Math.sqrt(Math.abs(ax-cx)*Math.abs(ax-cx)+Math.abs(ay-cy)*Math.abs(ay-cy));  
		double cosB=(ab*ab + ac*ac - bc*bc)/(2*ab*ac);  
		return arccos(cosB);  
	}

	// bisection search for the angle in degrees whose cosine is the given value
	private static double arccos(double cos){
		// Cosine falls steadily over 0–180, so halving the range converges; it stops once the
		// range is within 0.00001 degrees. Values of 1 or more return 0, values of -1 or less
		// return 180, and NaN returns 90.
		double begin=0,end=180,mid=90;
		if(cos>=1)
			return 0;
		if(cos<=-1)
			return 180;
		if(!(cos<1&&cos>-1))
			return mid;
		while(true){
			// If cos(mid) is still at least the target the answer is at or above mid, so begin
			// moves up, and the second test moves end down; for target 0, mid 90 raises begin to
			// 90, then mid 135 lowers end to 135, closing on 90.
			if(Math.cos((3.141592653589793*mid)/180)>=cos)
				begin=mid;
			mid=(begin+end)/2;
			if(Math.cos((3.141592653589793*mid)/180)<=cos)
				end=mid;
			mid=(begin+end)/2;
			if(Math.abs(begin-end)<=0.00001)
				break;
		}
		return mid;
	}
	
	/**
	 * Ignored during a touch; steps 1 to 15 show frames 6, 8 up to 20 and back down to 6, each
	 * storing the next step in mNumCircle, with 15 wrapping to 1 and any other id doing nothing.
	 */
	public void setCircleRelativeLayoutBackgroundResource(int id){
		if(mIsTouched){
			return;
		}
		switch(id){
		case 1:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_6);
			mNumCircle = 2;
			break;
		case 2:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_8);
			mNumCircle = 3;
			break;
		case 3:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_10);
			mNumCircle = 4;
			break;
		case 4:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_12);
			mNumCircle = 5;
			break;
		case 5:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_14);
			mNumCircle = 6;
			break;
		case 6:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_16);
			mNumCircle = 7;
			break;
		case 7:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_18);
			mNumCircle = 8;
			break;
		case 8:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_20);
			mNumCircle = 9;
			break;
		case 9:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_18);
			mNumCircle = 10;
			break;
		case 10:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_16);
			mNumCircle = 11;
			break;
		case 11:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_14);
			mNumCircle = 12;
			break;
		case 12:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_12);
			mNumCircle = 13;
			break;
		case 13:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_10);
			mNumCircle = 14;
			break;
		case 14:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_8);
			mNumCircle = 15;
			break;
		case 15:
			mCircleRelativeLayout.setBackgroundResource(R.drawable.bds3_remote_circle_6);
			mNumCircle = 1;
			break;
		}
	}
	
	
	
}
