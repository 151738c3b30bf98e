/*
 * Feeds a list view from prebuilt row objects of three kinds: option, divider and title. For each
 * position, getView returns the view the object itself supplies. It ignores convertView, so rows
 * are never recycled. Any position holding an object of another type yields null.
 */
package com.quavorio.jblmusicflow.device.control.bds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavorio.jblmusicflow.device.control.bds.view.SourceListDividerItemView;
import com.quavorio.jblmusicflow.device.control.bds.view.SourceListOptionItemView;
import com.quavorio.jblmusicflow.device.control.bds.view.SourceListTitleItemView;

import java.util.ArrayList;

public class SourceListAdapter extends BaseAdapter {

    /**
     * Holds mixed row objects by reference; only the three types checked in getView produce a
     * view.
     */
    private ArrayList<Object> mItemViews = null;

    private Context mContext;

    public SourceListAdapter(Context context, ArrayList<Object> views) {
        mContext = context;
        mItemViews = views;
    }

    @Override
    public int getCount() {
        return mItemViews.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Dispatches on the runtime type of the item, returning whatever that row object's getView
     * gives. The convertView passed in is never used.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mItemViews.size() > 0) {
            Object itemView = mItemViews.get(position);
            if (itemView instanceof SourceListOptionItemView) {
                SourceListOptionItemView optionItemView = (SourceListOptionItemView) itemView;
                return optionItemView.getView();
            } else if (itemView instanceof SourceListDividerItemView) {
                SourceListDividerItemView dividerItemView = (SourceListDividerItemView) itemView;
                return dividerItemView.getView();
            } else if (itemView instanceof SourceListTitleItemView) {
                SourceListTitleItemView titleItemView = (SourceListTitleItemView) itemView;
                return titleItemView.getView();
            }
        }
        // Reached when the list is empty or the item is none of the three known types.
        return null;
    }
}
