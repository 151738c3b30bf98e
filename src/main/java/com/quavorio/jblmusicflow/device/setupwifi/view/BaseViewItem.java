/*
 * Base class for one setup list row that holds a context, an inflated view, a model, a listener
 * and a row id. The constructor calls initView, so subclass field initializers run after it;
 * subclasses must leave their view fields uninitialized, or those initializers would overwrite
 * what initView assigned. setModel triggers initParam, and setOnConnectedChangListener triggers
 * initListener.
 */
package com.quavorio.jblmusicflow.device.setupwifi.view;

import android.content.Context;
import android.view.View;

import com.quavorio.jblmusicflow.device.setupwifi.listener.ConnectedChangListener;
import com.quavorio.jblmusicflow.device.setupwifi.model.SetupwifiModel;

public abstract class BaseViewItem {

	protected Context mContext;

	protected View mView;

	protected SetupwifiModel mWifiModel;
	protected ConnectedChangListener mChangListener;
	protected int id;

	public BaseViewItem(Context context) {
		mContext = context;
		initView();
	}

	public View getView() {
		return mView;
	}

	public void setModel(SetupwifiModel model) {
		mWifiModel = model;
		initParam();
	}

	/**
	 * The id is stored before initListener runs, so the click handlers report this row's id to the
	 * listener.
	 */
	public void setOnConnectedChangListener(ConnectedChangListener changListener, int id) {
		mChangListener = changListener;
		this.id = id;

		initListener();
	}

	public SetupwifiModel getModel() {
		return mWifiModel;
	}

	protected abstract void initView();

	protected abstract void initParam();

	protected abstract void initListener();

}
