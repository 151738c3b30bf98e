/*
 * Holds the setup row models alongside a parallel list of the view items built for them, both
 * indexed by position. getView binds each new item to its model and registers this adapter under
 * that row's position. onConnectedChang then copies the item's model back into the model list and
 * redraws. onItemClicked hands the row's model and position to the ListAdapterListener given at
 * construction.
 */
package com.quavorio.jblmusicflow.device.setupwifi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavorio.jblmusicflow.device.setupwifi.listener.ConnectedChangListener;
import com.quavorio.jblmusicflow.device.setupwifi.listener.ListAdapterListener;
import com.quavorio.jblmusicflow.device.setupwifi.model.ModelHelper;
import com.quavorio.jblmusicflow.device.setupwifi.model.SetupwifiModel;
import com.quavorio.jblmusicflow.device.setupwifi.view.BaseViewItem;
import com.quavorio.jblmusicflow.device.setupwifi.view.SetupwifiHkoneViewItem;
import com.quavorio.jblmusicflow.device.setupwifi.view.SetupwifiImageViewItem;
import com.quavorio.jblmusicflow.device.setupwifi.view.SetupwifiViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one view item per row and picks the item type from the model's deviceMold or image. Row items
 * report clicks and connection changes back here by position.
 */
public class SetupwifiListAdapter extends BaseAdapter implements ConnectedChangListener{
	private ArrayList<SetupwifiModel> mWifiModels;
	private Context mContext;
	/**
	 * Row view items kept by list position and replaced each time getView builds that row again.
	 */
	private List<BaseViewItem> mWifiViews=new ArrayList<BaseViewItem>();
	private ListAdapterListener mListAdapterListener;
	public SetupwifiListAdapter(Context context, ArrayList<SetupwifiModel> models,ListAdapterListener listener) {
		this.mContext = context;
		this.mWifiModels = models;
		this.mListAdapterListener=listener;
	}
	@Override
	public int getCount() {
		return mWifiModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mWifiModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// An empty list returns convertView exactly as it came in. Otherwise a new view item is
		// built on every call and convertView is not reused.
		if(mWifiModels!=null&&mWifiModels.size()>0){
			SetupwifiModel model = mWifiModels.get(position);
			BaseViewItem mWifiView;
			// deviceMold starts as an empty string, so this branch is taken only when deviceMold
			// was later set to "hk onyx". Only after that check does a drawable id or bitmap
			// select the image item.
			if(model.deviceMold.equals(ModelHelper.HK_ONYX)){
				mWifiView=new SetupwifiHkoneViewItem(mContext);
			}else if(model.resDrawable!=0||model.bitmap!=null){
				mWifiView=new SetupwifiImageViewItem(mContext);
			}else{
				mWifiView=new SetupwifiViewItem(mContext);
			}
			mWifiView.setModel(model);
			mWifiView.setOnConnectedChangListener(this, position);
			// add(position, …) requires position to be no greater than the list's size, so rows
			// must first be built in order from 0.
			if(position<mWifiViews.size()){
				mWifiViews.set(position,mWifiView);
			}else{
				mWifiViews.add(position,mWifiView);
			}
			convertView=mWifiView.getView();
		}
		return convertView;
	}

	@Override
	public void onConnectedChang(int posotion) {
		// Only SetupwifiViewItem rows (or their subclasses) copy their model back. Other item
		// types, and positions beyond the items built so far, are ignored without a redraw.
		if(mWifiViews.size()>0&&mWifiViews.size()>posotion&&mWifiViews.get(posotion) instanceof SetupwifiViewItem){
			SetupwifiViewItem view=(SetupwifiViewItem) mWifiViews.get(posotion);
			mWifiModels.set(posotion, view.getModel());
			notifyDataSetChanged();
		}
	}


	@Override
	public void onItemClicked(int posotion) {
	      mListAdapterListener.onItemClicked(mWifiModels.get(posotion), posotion);

	}
}
