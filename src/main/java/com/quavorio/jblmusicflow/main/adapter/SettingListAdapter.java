package com.quavorio.jblmusicflow.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over rows that are already built: each position shows the given row view.
 */
public class SettingListAdapter extends BaseAdapter {

    private List<View> mViews;

    /**
     * The rows are built by the caller; the context is not needed to show them.
     */
    public SettingListAdapter(Context context, List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object getItem(int position) {
        return mViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mViews.get(position);
    }
}
