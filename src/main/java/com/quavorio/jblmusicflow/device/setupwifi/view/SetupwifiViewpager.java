/*
 * ViewPager that passes each touch to the base class but reports it as not handled. Only
 * onTouchEvent is overridden, so pages can still be changed from code.
 */
package com.quavorio.jblmusicflow.device.setupwifi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SetupwifiViewpager extends ViewPager {

	public SetupwifiViewpager(Context context) {
		this(context, null);
	}

	public SetupwifiViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base class still receives the event and updates its drag state; only the return
		// value is forced to false.
		super.onTouchEvent(event);
		// 注释掉滑动效果
		return false;
	}
}
