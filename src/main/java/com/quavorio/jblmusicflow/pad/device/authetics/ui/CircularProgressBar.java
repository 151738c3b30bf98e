/*
 * Draws a ring-shaped progress indicator with a percentage label in its centre. onMeasure fixes a
 * square edge from the smaller measured dimension. onDraw uses that edge to draw a full ring in
 * the not-progress colour, a progress arc starting at the top, and the centred text, reusing one
 * Paint whose style it switches between stroke and fill. Only setProgress triggers a redraw; the
 * other setters take effect at the next draw.
 */
package com.quavorio.jblmusicflow.pad.device.authetics.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavorio.jblmusicflow.config.AppConfig;

public class CircularProgressBar extends View {

    private int mBackgroundColor = Color.WHITE;
    /**
     * Stroke width in pixels, used as given.
     */
    private int mCircleThickness = 7;
    /**
     * Treated as dp and converted with AppConfig.dip2px when drawing.
     */
    private int mTextSize = 25;
    private int mTextColor = Color.GREEN;
    private int mProgressColor = Color.RED;
    private int mNotProgressColor = Color.GRAY;
    private int mMaxProgress = 100;
    private int mCurrentProgress = 0;
    private boolean isDown = false;
    private int mSquareSize;
    Paint mPaint;
    private Context mContext;

    public CircularProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;

        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and up only request a redraw; the return value is left to View's own handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleThickness);
        mPaint.setColor(mNotProgressColor);
        // Insets the ring by half the stroke plus 3 px so the stroke stays inside the square. For
        // example, thickness 7 gives an inset of 6, so a 200 px square gets the rect 6..194.
        int space = mCircleThickness/2+3;
        RectF rectF = new RectF(space,space,mSquareSize-space,mSquareSize-space);
        canvas.drawArc(rectF, 0, 360, false, mPaint);
        // Clamping rewrites the stored field, so getProgress returns the clamped value after a
        // draw.
        if(mCurrentProgress < 0){
            mCurrentProgress = 0;
        }
        if(mCurrentProgress > mMaxProgress){
            mCurrentProgress = mMaxProgress;
        }
        // progress as a percentage of the maximum
        int x = (int) (((float) mCurrentProgress / (float) mMaxProgress) * 100);
        mPaint.setColor(mProgressColor);
        // On Android's canvas, 0 degrees is at three o'clock and angles grow clockwise, so 270
        // starts the arc at the top.
        canvas.drawArc(rectF,270,x*360/100, false, mPaint);
        String percentage = x + "%";
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setColor(mTextColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setTextSize(AppConfig.dip2px(mContext,mTextSize));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int textHeight = (int) (fm.bottom - fm.top );
        int textWidth = (int) mPaint.measureText(percentage);
        // The text is centred horizontally by half its measured width. Placing the baseline a
        // third of the line height below the centre roughly centres it vertically.
        canvas.drawText(percentage, mSquareSize / 2 - textWidth / 2, mSquareSize / 2 + textHeight/3, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthM = getMeasuredWidth();
        int heightM = getMeasuredHeight();
        int circleWidth = heightM;
        if (widthM < heightM) {
            circleWidth = widthM;
        }
        // Stays 0 until the first measure pass, and onDraw sizes the ring from it.
        mSquareSize = circleWidth;
    }

    public void setCircleThickness(int mCircleThickness) {
        this.mCircleThickness = mCircleThickness;
    }

    public void setTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
    }

    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public void setNorProgressColor(int mCircleColor) {
        this.mNotProgressColor = mCircleColor;
    }

    public void setProgressColor(int mProgressColor) {
        this.mProgressColor = mProgressColor;
    }

    public void setMaxProgress(int mMaxProgress) {
        this.mMaxProgress = mMaxProgress;
    }

    public void setProgress(int mCurrentProgress) {
        this.mCurrentProgress = mCurrentProgress;
        // Redraws at once; the setters above only change fields.
        invalidate();
    }

    public int getProgress(){
        return mCurrentProgress;
    }
}
