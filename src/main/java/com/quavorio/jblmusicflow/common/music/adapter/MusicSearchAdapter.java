/*
 * Presents search results under a fixed first row, where position 0 is always mSearchView and
 * position n is result n-1. For example, 3 results give a count of 4, and position 2 shows result
 * 1. Each result builds its own view, so recycled convertViews are ignored.
 */
package com.quavorio.jblmusicflow.common.music.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavorio.jblmusicflow.common.music.search.BaseSearchResult;

import java.util.ArrayList;
import java.util.List;

public class MusicSearchAdapter extends BaseAdapter {
	protected static final String TAG = "MusicSearchAdapter";
	private List<BaseSearchResult> mSearchResults = null;
	public View mSearchView = null;

	public MusicSearchAdapter(List<BaseSearchResult> list, View searchView) {
		mSearchResults = list;
		mSearchView = searchView;
	}

	/**
	 * Empties the previous list in place before adopting the new one, so anyone holding the old
	 * list sees it cleared. Nothing here calls notifyDataSetChanged.
	 */
	public void setSearchResults(List<BaseSearchResult> searchResults) {
		if (mSearchResults != null) {
			mSearchResults.clear();
		}

		mSearchResults = new ArrayList<BaseSearchResult>();
		mSearchResults = searchResults;
	}


	@Override
	public int getCount() {
		return (mSearchResults != null ? mSearchResults.size() + 1 : 1);
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the search view and has no data item, so it gives null.
		return (mSearchResults != null && position > 0 ? mSearchResults.get(position - 1): null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return mSearchView;
		} else {
			return mSearchResults.get(position - 1).getView();
		}
	}
}
