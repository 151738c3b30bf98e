/*
 * Draws a signal curve as a stroked line with a filled area beneath it, coloured by whether the
 * data type is ON or OFF. setSignalData stores the samples and invalidates the view. onDraw then
 * recomputes the band height and the points from the current view size on every pass and builds
 * one path from the bottom-left baseline through each sample to the bottom-right baseline. Nothing
 * is drawn until data has been set.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class SignalDoctorView extends View {
    private DataType mDataType = DataType.ON;

    public enum DataType {
        ON,
        OFF,
    }

    /**
     * These colours have a zero alpha byte, so onDraw must call setAlpha after setColor, or the
     * paint would be fully transparent.
     */
    private static final int ON_LINE_COLOR = 0xe86522;
    private static final int OFF_LINE_COLOR = 0xcccccc;

    private static final int OFF_RECT_COLOR = 0x0A0A0A;
    private static final int ON_RECT_COLOR = 0x7A472C;
    private PointF[] mPoints;
    private int[] mSignalData;
    private int mViewWidth;
    private int mViewHeight;
    private int mEveryHeight;
    /**
     * Integer division gives 32767; a sample equal to it reaches the top band.
     */
    private static final int DATA_RANGE = (65535 / 2);
    /**
     * The height is split into 12 bands. The first band is the top margin and the last lies below
     * the baseline.
     */
    private static final int Y_COORDINATE_COUNT = 12;
    private Paint mPaint = null;
    private int[] lastData;

    public SignalDoctorView(Context context) {

        super(context);
        init();
    }

    public SignalDoctorView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public SignalDoctorView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        CornerPathEffect mEffects = new CornerPathEffect(3);
        mPaint.setPathEffect(mEffects);
        mPaint.setStrokeWidth(3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mSignalData != null) {
            String dataS = "";
            for (int i = 0; i < mSignalData.length; i++) {
                dataS += (mSignalData[i] + " ");
            }

            initSize();
            calculationPoint();

            if (mPoints == null) {
                return;
            }

            //draw line
            Path mPath = getPath();
            if (mDataType == DataType.ON) {
                mPaint.setColor(ON_LINE_COLOR);
            } else {
                mPaint.setColor(OFF_LINE_COLOR);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAlpha(200);
            canvas.drawPath(mPath, mPaint);

            //fill rectangle
            if (mDataType == DataType.ON) {
                mPaint.setColor(ON_RECT_COLOR);
            } else {
                mPaint.setColor(OFF_RECT_COLOR);
            }
            mPaint.setAlpha(200);
            mPaint.setStyle(Paint.Style.FILL);
            // Closing the path joins the right baseline back to the left start. The same path is
            // stroked first and then filled, so the fill covers the area under the curve.
            mPath.close();
            canvas.drawPath(mPath, mPaint);

        }
    }

    private void initSize() {
        mViewHeight = getHeight();
        mViewWidth = getWidth();
        // Integer division: a height of 600 gives bands of 50 px.
        mEveryHeight = mViewHeight / Y_COORDINATE_COUNT;
    }

    private void calculationPoint() {
        mPoints = new PointF[mSignalData.length];
        // Integer width per sample, so leftover pixels fall at the right. For example, width 500
        // with 7 samples gives 71 px, the last point sits at x=426, and the path then runs to
        // x=500.
        int everyWidth = mViewWidth / mSignalData.length;
        for (int i = 0; i < mSignalData.length; i++) {
            mPoints[i] = new PointF();
            mPoints[i].x = everyWidth * i;
            // With 50 px bands, a sample of 0 maps to y=550 (the baseline), 32767 maps to y=50,
            // and 16383 maps to about y=300. Samples outside 0..32767 go beyond those lines.
            mPoints[i].y = (1 - (mSignalData[i] / (float) DATA_RANGE)) * (Y_COORDINATE_COUNT - 2) * mEveryHeight + mEveryHeight;
        }
    }

    private Path getPath() {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(0, (Y_COORDINATE_COUNT - 1) * mEveryHeight);

        for (int i = 0; i < mPoints.length; i++) {
            path.lineTo(mPoints[i].x, mPoints[i].y);
        }

        path.lineTo(mViewWidth, (Y_COORDINATE_COUNT - 1) * mEveryHeight);

        return path;
    }

    public void setSignalData(int[] rawData, DataType type) {
        if (rawData == null) {
            return;
        }

        // An all-zero frame is replaced by the last stored frame, so the curve does not collapse.
        // The array is kept by reference, not copied.
        if (isAllZero(rawData) && lastData != null) {
            rawData = lastData;
        } else {
            lastData = rawData;
        }

        mSignalData = rawData;
        mDataType = type;
        invalidate();
    }

    private boolean isAllZero(int[] rawData) {
        int length = rawData.length;
        for (int i = 0; i < length; i++) {
            if (rawData[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the current data type and leaves lastData unchanged, so a later all-zero frame falls
     * back to an older frame.
     */
    public void setSignalData(int[] rawData) {
        if (rawData == null) {
            return;
        }
        mSignalData = rawData;
        invalidate();
    }
}
