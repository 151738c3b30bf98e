/*
 * List fragment that shows SetupwifiModel rows through SetupwifiListAdapter and sends adapter item
 * clicks on to a ListViewListener. Models may arrive before or after the view exists: setModels
 * stores them and builds an adapter, and onCreateView applies any stored models once the ListView
 * exists. The footer view is inflated with the layout but added to the list only when
 * loadFooterView is called.
 */
package com.quavorio.jblmusicflow.device.setupwifi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.setupwifi.adapter.SetupwifiListAdapter;
import com.quavorio.jblmusicflow.device.setupwifi.listener.ListAdapterListener;
import com.quavorio.jblmusicflow.device.setupwifi.listener.ListViewListener;
import com.quavorio.jblmusicflow.device.setupwifi.model.SetupwifiModel;

import java.util.ArrayList;

public class SetupwifiListView extends Fragment implements ListAdapterListener {

	private ListView mListView;
	private ListViewListener mListener;
	private Context mContext;
	private ArrayList<SetupwifiModel> mModels;
	private SetupwifiListAdapter mAdapter;
	private View mView;
	private View bottomView;

	/**
	 * The context is stored here because initParam needs it to build the adapter, which can happen
	 * before onCreateView.
	 */
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bds_setup_wifi_list_view_item, container, false);
		bottomView = inflater.inflate(R.layout.bds_setup_wifi_easy_setup_bottom_layout_item, container, false);
		mListView = (ListView) mView.findViewById(R.id.lv_setup_wifi_content);

		initListener();
		// Applies models that were set before the view existed, so the new ListView gets an
		// adapter.
		if (mModels != null) {
			setModels(mModels);
		}
		return mView;
	}

	public void setModels(ArrayList<SetupwifiModel> models) {
		mModels = models;
		initParam(models);
	}

	public void setListener(ListViewListener listener) {
		mListener = listener;
	}

	public void refresh() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void loadFooterView() {
		// Does nothing before onCreateView has run. Each call after that adds the footer again.
		if (bottomView != null && mListView != null) {
			mListView.addFooterView(bottomView);
		}
	}

	private void initParam(ArrayList<SetupwifiModel> models) {

		// A new adapter is created on every setModels call, even when there is no ListView yet to
		// receive it.
		mAdapter = new SetupwifiListAdapter(mContext, models, this);
		if (mListView != null) {
			mListView.setAdapter(mAdapter);
			refresh();
		}

	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Ignores positions past the models, such as a footer row at index mModels.size().
				if (position >= mModels.size()) {
					return;
				}
				// The model's name is used as a fully qualified class name. If Class.forName
				// fails, the error is only logged.
				String className = mModels.get(position).name;
				try {
					startActivity(new Intent(mContext, Class.forName(className)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClicked(SetupwifiModel model, int id) {
		// Passes adapter clicks on to the activity. setListener must have been called first.
		mListener.onItemClicked(model, id);
	}

}
