/*
 * Wraps an inner WheelView, inflated from a layout picked by screen size, with previous and next
 * indicator layouts, and forwards adapter, listener, item-count and current-item calls to the
 * wheel. Measure passes that find a height from an earlier pass reposition both indicators around
 * the vertical centre. Both indicators start hidden, and a press on the wheel hides them again.
 * loadMusic shows them by wheel position, but only while isVisible is true.
 */
package com.quavorio.jblmusicflow.main.ui.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.PlayPanel;
import com.quavorio.jblmusicflow.main.ui.wheel.adapter.WheelViewAdapter;

import java.util.List;

public class MusicWheelView extends LinearLayout {

	private static final String TAG = "MusicWheelView";
	
	private WheelView mWheelView;
	
	private LinearLayout mPrevLayout;
	private LinearLayout mNextLayout;
	
	/**
	 * Read by loadMusic only for its size.
	 */
	private List<JBLPulseMusicData> mMusicDatas;
	private WheelViewAdapter mViewAdapter;
	
	private int mPreHeight;
	
	private int mHeight;
	
	private int mWidth;
	
	/**
	 * Gate for loadMusic; init clears it at once and a press on the wheel clears it again.
	 */
	private boolean isVisible = true;
	private Context mContext;
	
	public MusicWheelView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public MusicWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	/**
	 * getMeasuredHeight() still holds the previous pass's result, so the first pass skips
	 * placement, and the sizes read here come from the last layout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getMeasuredHeight()!=0) {
			mWidth = mWheelView.getWidth();
			mHeight = mWheelView.getHeight();
			
			mPreHeight = mPrevLayout.getHeight();
			setSongLayout(getMeasuredHeight());
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("NewApi")
	private void setSongLayout(int parentHeight) {
		int margin = (parentHeight/2) - (mWidth/2)-10-mPreHeight;
		
		RelativeLayout.LayoutParams previousLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// One wheel width above centre plus 20: parentHeight 800 and width 200 give 400 - 200 + 20
		// = 220.
		previousLayoutParams.topMargin = parentHeight/2-mWidth+20;
		previousLayoutParams.rightMargin = 10;
		previousLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		mPrevLayout.setLayoutParams(previousLayoutParams);
		// An empty BitmapDrawable draws nothing, leaving the indicator without a visible
		// background.
		mPrevLayout.setBackgroundDrawable(new BitmapDrawable());
		
		RelativeLayout.LayoutParams nextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		nextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		// Half a wheel width below centre plus 10: the same numbers give 100 + 400 + 10 = 510.
		nextLayoutParams.topMargin = (mWidth/2)+(parentHeight/2)+10;
		nextLayoutParams.rightMargin = 10;
		mNextLayout.setLayoutParams(nextLayoutParams);
		mNextLayout.setBackgroundDrawable(new BitmapDrawable());
	}

	private void init() {
		View _view = null;
		// Both layouts must supply the three ids looked up below, or the casts and later calls
		// fail.
		if(WelcomeActivity.sIsScreenLarge){
			_view = LayoutInflater.from(mContext).inflate(R.layout.pad_music_wheel_view, null);
		}
		else{
			_view = LayoutInflater.from(mContext).inflate(R.layout.music_wheel_view, null);
		}
		_view.setBackgroundDrawable(new BitmapDrawable());
		mPrevLayout = (LinearLayout)_view.findViewById(R.id.music_wheel_prev);
		mNextLayout = (LinearLayout)_view.findViewById(R.id.music_wheel_next);
		mWheelView = (WheelView) _view.findViewById(R.id.music_wheel_view);
		isVisible = false;
		mPrevLayout.setVisibility(View.GONE);
		mNextLayout.setVisibility(View.GONE);
		
		mWheelView.setBackgroundColor(Color.TRANSPARENT);
		mWidth = mWheelView.getHeight();
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setBackgroundDrawable(new BitmapDrawable());
		addView(_view);
	}
	
	public void setVisibleItems(int count) {
		mWheelView.setVisibleItems(count);
	}
	
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		mViewAdapter = viewAdapter;
		mWheelView.setViewAdapter(mViewAdapter);
	}
	
	public void addChangingListener(OnWheelChangedListener listener) {
		mWheelView.addChangingListener(listener);
	}
	
	public void addScrollingListener(OnWheelScrollListener listener) {
		mWheelView.addScrollingListener(listener);
	}
	public void setCurrentItem(int index) {
		mWheelView.setCurrentItem(index);
	}
	
	
	public void setMusicData(List<JBLPulseMusicData> musicDatas) {
		mMusicDatas = musicDatas;
	}
	
	
	
	/**
	 * Each press sets the shared PlayPanel.DOWN flag and hides both indicators; onActionUP does
	 * nothing, so the flag stays set.
	 */
	public void setTouchListener() {
		mWheelView.setTouchListener(new OnWheelTouchListener() {
			
			@Override
			public void onActionUP() {
			}
			
			@Override
			public void onActionDown() {
				PlayPanel.DOWN = true;
				isVisible = false;
				mPrevLayout.setVisibility(View.GONE);
				mNextLayout.setVisibility(View.GONE);
			}
		});
	}
	
	public int getCurrentItem(){
		return mWheelView.getCurrentItem();
	}
	
	/**
	 * The first item shows only next, or neither when there is one song; the last item shows only
	 * previous; any other item shows both. With 5 items, index 4 shows previous only. mMusicDatas
	 * and mViewAdapter must be set first, since both are dereferenced.
	 */
	private void loadMusic() {
		if (!isVisible) {
			return;
		}
		int currentItem = mWheelView.getCurrentItem();
		if (currentItem==0) {
			if (mMusicDatas.size()==1) {
				mPrevLayout.setVisibility(View.GONE);
				mNextLayout.setVisibility(View.GONE);
			}else {
				mPrevLayout.setVisibility(View.GONE);
				mNextLayout.setVisibility(View.VISIBLE);
				
				mMusicDatas.size();
			}
		}else if (currentItem==mViewAdapter.getItemsCount()-1){
			mPrevLayout.setVisibility(View.VISIBLE);
			mNextLayout.setVisibility(View.GONE);
		}else {
			mPrevLayout.setVisibility(View.VISIBLE);
			mNextLayout.setVisibility(View.VISIBLE);
		}
	
	
	}
}
