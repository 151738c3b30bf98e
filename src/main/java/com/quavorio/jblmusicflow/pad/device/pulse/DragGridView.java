/*
 * A GridView that lets one stored touch listener see every touch event that reaches the grid
 * before normal dispatch runs. setOnTouchListener keeps the listener here instead of handing it to
 * View. dispatchTouchEvent calls it with a null view, ignores its return value, and then
 * dispatches as usual.
 */
package com.quavorio.jblmusicflow.pad.device.pulse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class DragGridView extends GridView{

    private View.OnTouchListener mOnTouchListener = null;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(null, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Not passed to super, so View's own listener slot stays empty and the grid's normal touch
        // handling is never blocked by the listener.
        mOnTouchListener = onTouchListener;
    }
}
