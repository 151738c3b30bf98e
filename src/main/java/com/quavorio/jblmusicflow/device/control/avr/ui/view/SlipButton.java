package com.quavorio.jblmusicflow.device.control.avr.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Two-state slide switch: a rounded track with a round knob at the left (off) or the right (on).
 * A tap flips it; a drag moves the knob and the side it is released on decides the state. The
 * listener hears only real changes. It starts off.
 */
public class SlipButton extends View {

	/** Size used for wrap_content, in dp. */
	private static final int DEFAULT_WIDTH_DP = 60;
	private static final int DEFAULT_HEIGHT_DP = 30;

	private boolean mChecked = false;
	/** True while a finger is on the switch; the knob then follows mKnobX. */
	private boolean mSlipping = false;
	private float mDownX;
	private float mKnobX;
	private boolean mMoved = false;
	private int mTouchSlop;

	private OnChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mTrack = new RectF();

	public SlipButton(Context context) {
		super(context);
		init(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (DEFAULT_WIDTH_DP * density + 0.5f), widthMeasureSpec);
		int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density + 0.5f), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		float radius = height / 2f;

		float knobCenter;
		if (mSlipping) {
			knobCenter = Math.max(radius, Math.min(width - radius, mKnobX));
		} else {
			knobCenter = mChecked ? width - radius : radius;
		}
		// The track takes the "on" colour once the knob passes the middle.
		boolean onSide = knobCenter > width / 2f;

		mTrack.set(0, 0, width, height);
		mPaint.setColor(onSide ? Color.rgb(0xe8, 0x65, 0x22) : Color.GRAY);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);

		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(knobCenter, radius, radius - 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mKnobX = mChecked ? getWidth() - getHeight() / 2f : getHeight() / 2f;
			mMoved = false;
			mSlipping = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mMoved = true;
			}
			if (mMoved) {
				mKnobX = event.getX();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			mSlipping = false;
			// A tap flips the state; a drag keeps the side where the knob was let go.
			boolean checked = mMoved ? event.getX() > getWidth() / 2f : !mChecked;
			setState(checked);
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			mSlipping = false;
			invalidate();
			break;
		}
		return true;
	}

	private void setState(boolean checked) {
		if (checked != mChecked) {
			mChecked = checked;
			if (mListener != null) {
				mListener.OnChanged(mChecked);
			}
		}
	}

	/**
	 * Told the new state after each change; true is the right-hand ("on") side.
	 */
	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
