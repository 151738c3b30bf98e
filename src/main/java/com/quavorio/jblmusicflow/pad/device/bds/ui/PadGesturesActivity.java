/*
 * Gesture practice screen that reports swipe directions as toasts. Single-finger swipes go through
 * GestureSlideExt, which reports a direction code 1 to 4. Two-finger swipes are measured here from
 * the primary pointer's position when a second finger goes down to its position when one finger
 * lifts, and count only if they cover more than a quarter of the screen along the dominant axis.
 */
package com.quavorio.jblmusicflow.pad.device.bds.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.pad.device.bds.view.GestureSlideExt;
import com.quavorio.jblmusicflow.pad.device.bds.view.ScreenUtil;

public class PadGesturesActivity extends Activity {

    private GestureDetector gestureDetector;
    private ScreenUtil.Screen screen;
    private float mDownX;
    private float mDownY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_gestures_main);
        // Screen size sets the quarter-screen thresholds for two-finger swipes.
        screen = ScreenUtil.getScreenPix(this);
        // Buile() returns the GestureDetector that receives every touch event in onTouchEvent().
        gestureDetector = new GestureSlideExt(this, new GestureSlideExt.OnGestureResult() {
            @Override
            public void onGestureResult(int direction) {
                // 1 = up, 2 = right, 3 = down, 4 = left
                switch (direction) {
                    case 1:
                        show("滑屏手势方向：GESTURE_UP(向上)");
                        break;
                    case 2:
                        show("滑屏手势方向：GESTURE_RIGHT(向右)");
                        break;
                    case 3:
                        show("滑屏手势方向：GESTURE_DOWN(向下)");
                        break;
                    case 4:
                        show("滑屏手势方向：GESTURE_LEFT(向左)");
                        break;
                    default:
                        break;
                }
            }
        }).Buile();

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both the multi-touch check and the detector; only the detector's
        // result is returned.
        mulitEvent(event);
        return gestureDetector.onTouchEvent(event);
    }

    private void mulitEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                //多点触摸 按下事件
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:

                Log.i("PadGestures", "===  up");
                // Positive x means the finger moved left, positive y means it moved up, since each
                // is start minus end.
                float x = mDownX - event.getX();
                float y = mDownY - event.getY();
                // Example: width 1280 gives a limit of 320; start x 900 and end x 500 give x =
                // 400, which passes, and x > 0 reports left.
                float x_limit = screen.widthPixels / 4;
                float y_limit = screen.heightPixels / 4;
                float x_abs = Math.abs(x);
                float y_abs = Math.abs(y);
                // Horizontal wins ties between the two distances; movement within the limit on the
                // dominant axis shows nothing.
                if (x_abs >= y_abs) {
                    if (x > x_limit || x < -x_limit) {
                        if (x > 0) {
                            //向左滑动
                            show("滑屏多点手势方向：TOUCH_LEFT(向左)");
                        } else if (x <= 0) {// 向右滑动
                            show("滑屏多点手势方向：TOUCH_RIGHT(向右)");
                        }
                    }
                } else {
                    //向上滑动   向下滑动
                    if (y > y_limit || y < -y_limit) {
                        if (y > 0) {
                            show("滑屏多点手势方向：TOUCH__UP(向上)");
                        } else if (y <= 0) {
                            show("滑屏多点手势方向：TOUCH_DOWN(向下)");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Every gesture result is shown as a short toast; nothing else reacts to it.
     */
    private void show(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}
