package com.quavorio.jblmusicflow.pad.device.bds.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Builds a GestureDetector that turns each fling into one of four directions and reports it:
 * 1 up, 2 right, 3 down, 4 left. The axis that moved further wins; a tie counts as horizontal.
 */
public class GestureSlideExt {

    private static final int GESTURE_UP = 1;
    private static final int GESTURE_RIGHT = 2;
    private static final int GESTURE_DOWN = 3;
    private static final int GESTURE_LEFT = 4;

    /** Told the direction of each fling. */
    public interface OnGestureResult {
        void onGestureResult(int direction);
    }

    private Context mContext;
    private OnGestureResult mOnGestureResult;

    public GestureSlideExt(Context context, OnGestureResult onGestureResult) {
        mContext = context;
        mOnGestureResult = onGestureResult;
    }

    /** Returns a new detector; feed it the touch events to watch. */
    public GestureDetector Buile() {
        return new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                // The platform may pass no start event.
                if (e1 == null) {
                    return false;
                }
                float x = e2.getX() - e1.getX();
                float y = e2.getY() - e1.getY();
                int direction;
                if (Math.abs(x) >= Math.abs(y)) {
                    direction = x > 0 ? GESTURE_RIGHT : GESTURE_LEFT;
                } else {
                    direction = y > 0 ? GESTURE_DOWN : GESTURE_UP;
                }
                mOnGestureResult.onGestureResult(direction);
                return true;
            }
        });
    }
}
