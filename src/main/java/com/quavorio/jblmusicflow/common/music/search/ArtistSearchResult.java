/*
 * Builds one artist row of the search results, showing the artist name, an optional category
 * header and a hidden detail icon. Tapping the row sets the library fragment's title and page
 * index and queries local songs by artist_id. invalidate must run before getView, which returns
 * the row built here.
 */
package com.quavorio.jblmusicflow.common.music.search;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.ui.MusicLibraryFragment;
import com.quavorio.jblmusicflow.common.music.util.Constant;

public class ArtistSearchResult extends BaseSearchResult {
	private static final String TAG = "ArtistSearchResult";
	
	private TextView mMusicCategoryTitle;
	private ImageView mMusicAddSongPlaylist;
	private View mView;
	
	public ArtistSearchResult(Context context) {
		super(context);
		if(Constant.DEBUG)
			Log.d(TAG,"ArtistSearchResult()");
	}
	
	@Override
	public void onClick(View view) {
		if(Constant.DEBUG)
			Log.d(TAG,"onClick()");
		// Uses the same page index, 5, as the album result, with the artist name as the title.
		MusicLibraryFragment.mCurrentPager = 5;
		MusicLibraryFragment.mCategoryTitle.setText(""+mMusicData.artist);
		LocalMusicQueryUtil.getInstance(mContext).getMusicsForArtist(mMusicData.artist_id);
	}

	@Override
	protected View initView() {
		return mView;
	}

	@Override
	public void invalidate(JBLPulseMusicData jBLPulseMusicData) {
		mMusicData = jBLPulseMusicData;
		mView = getLayoutInflater().inflate(R.layout.music_category_list_item, null);
		TextView mMusicCategoryType = (TextView)mView.findViewById(R.id.music_category_type);
		
		// Only the row flagged mIsFirstView shows the header, using entry 1 of the local category
		// array. Other rows hide it with GONE, so it takes no space.
		if(mIsFirstView)
		{
		    mMusicCategoryType.setVisibility(View.VISIBLE);
			mMusicCategoryType.setText(mContext.getResources().getStringArray(R.array.music_local_category)[1]);
		}
		else
		{
			mMusicCategoryType.setVisibility(View.GONE);
		}
		mMusicCategoryTitle = (TextView)mView.findViewById(R.id.music_category_title);
		mMusicCategoryTitle.setText(""+mMusicData.artist);
		mMusicAddSongPlaylist = (ImageView)mView.findViewById(R.id.music_go_to_detail);
		mMusicAddSongPlaylist.setVisibility(View.GONE);
	}

}
