/*
 * Backs a list of Wi-Fi setup rows. Each row shows its model's name, and at most one row, chosen
 * through setConnect, also shows a connecting text. The adapter works on the caller's own list
 * object. refreshList swaps in a new list and clearModels empties the current one, and each of
 * them then asks the list view to redraw.
 */
package com.quavorio.jblmusicflow.device.setupwifi.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.setupwifi.model.SetupwifiModel;

import java.util.ArrayList;

public class SetupWiFiAdapter extends BaseAdapter {

	private ArrayList<SetupwifiModel> mWifiModels;
	private Context mContext;
	private boolean visibility;
	private String connectOn;
	/**
	 * Row position given to setConnect, where -1 means that no row shows the connecting text.
	 */
	private int index=-1;
	private Typeface mTypeface;

	public SetupWiFiAdapter(Context context, ArrayList<SetupwifiModel> models) {
		this.mContext = context;
		this.mWifiModels = models;
		mTypeface = TypefaceUtil.getTypeface(context, "OpenSans-Light.ttf");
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is never reused, so each row
		// starts from the layout's default visibility and text.
		View view = View.inflate(mContext, R.layout.bds_setup_wifi_list_item_view, null);
		TextView setup_wifi_name = (TextView) view.findViewById(R.id.setup_wifi_name);
		TextView setup_wifi_connecting = (TextView) view.findViewById(R.id.setup_wifi_connecting);
		setup_wifi_name.setTypeface(mTypeface);
		setup_wifi_connecting.setTypeface(mTypeface);
		setup_wifi_name.setTextColor(AppConfig.orangeRgb);
		setup_wifi_connecting.setTextColor(AppConfig.blackRgb);

		// Only the row marked by setConnect shows the connecting text
		if(index!=-1&&index==position){
			setup_wifi_connecting.setVisibility(View.VISIBLE);
			setup_wifi_connecting.setText(connectOn);
		}
		SetupwifiModel factoryModel = mWifiModels.get(position);
		setup_wifi_name.setText(factoryModel.name);
		return view;
	}
	
	public void refreshList(ArrayList<SetupwifiModel> models) {
		this.mWifiModels = models;
		notifyDataSetChanged();
	}
	
	/**
	 * This empties the same list object that was passed in, so the caller's list is cleared too. A
	 * null list is left alone and no redraw is requested.
	 */
	public void clearModels() {
		if (mWifiModels != null) {
			mWifiModels.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Marks one row and sets its text, then redraws. Passing -1 removes the mark from every row.
	 */
	public void setConnect(int position,boolean e,String isconnect){
		connectOn = isconnect;
		index=position;
		visibility=e;
		notifyDataSetChanged();
	}
}
