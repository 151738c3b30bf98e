/*
 * A ViewPager whose touch handling depends on the shared Constant.mEditMode flag. While that flag
 * is set, the pager never intercepts touches from its children and swallows any touch that reaches
 * it, so pages cannot be swiped. Otherwise stock ViewPager behaviour applies. Each touch method
 * logs only when DE_BUG is true.
 */
package com.quavorio.jblmusicflow.media.ui.music.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.quavorio.jblmusicflow.common.music.util.Constant;

public class MusicViewPager extends ViewPager {

	private static String TAG = MusicViewPager.class.getSimpleName();
	private static boolean DE_BUG = false;

	public MusicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (DE_BUG) {
			Log.i(TAG, "dispatchTouchEvent");
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 只有在不编辑的时候才拦截ViewPager的事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (DE_BUG) {
			Log.i(TAG, "onInterceptTouchEvent");
		}
		return Constant.mEditMode ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (DE_BUG) {
			Log.i(TAG, "onTouchEvent");
		}
		// In edit mode, consume the event so the pager does not scroll
		return Constant.mEditMode ? true : super.onTouchEvent(ev);
	}
}
