/*
 * Common base for search result rows. Subclasses build their row in invalidate and return it from
 * initView, and getView makes the subclass's onClick the row's click handler.
 */
package com.quavorio.jblmusicflow.common.music.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;

public abstract class BaseSearchResult implements View.OnClickListener {
	
	public JBLPulseMusicData mMusicData;
	public boolean mIsFirstView = false;
	protected boolean isFirstView = false;
	private View mView;
	protected Context mContext;
	
	public BaseSearchResult(Context context) {
		mContext = context;
	}

	/**
	 * initView returns the view that invalidate built, so invalidate must be called before this.
	 */
	public View getView()
	{
		mView = initView();
		mView.setOnClickListener(this);
		return mView;
	}
	
	protected abstract View initView();
	
	public abstract void invalidate(JBLPulseMusicData jBLPulseMusicData);

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(mContext);
	}
}
