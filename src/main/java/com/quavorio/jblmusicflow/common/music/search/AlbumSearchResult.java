/*
 * Builds one album row of the search results and, when the row is tapped, asks the local music
 * query helper for that album's songs. invalidate inflates a fresh row for the given music data
 * and may show a category header. It sizes the cover and requests artwork from the shared cover
 * loader, which can answer at once or later through a callback. The inherited getView then returns
 * that row with this object as its click listener, so invalidate must run first.
 */
package com.quavorio.jblmusicflow.common.music.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.adapter.AsynCoverLoader;
import com.quavorio.jblmusicflow.common.music.adapter.ImageDownloader;
import com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.ui.MusicLibraryFragment;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.config.AppConfig;

public class AlbumSearchResult extends BaseSearchResult {
	private static final String TAG = "AlbumSearchResult";
	
	private ImageView mAlbumCover;
	private TextView mMusicCategoryTitle;
	private ImageView mMusicAddPlaylist;
	private View mView;
	private ImageDownloader mDownloader;
	private AsynCoverLoader asynCoverLoader;
	
	public AlbumSearchResult(Context context) {
		super(context);
		if(Constant.DEBUG)
			Log.d(TAG,"AlbumSearchResult()");
		asynCoverLoader = AsynCoverLoader.getInstance(context);
	}
	
	@Override
	public void onClick(View v) {
		if(Constant.DEBUG)
			Log.d(TAG,"onClick()");
		// Sets the library fragment's static page index to 5 and its title to this album. It then
		// starts the album query by album_id.
		MusicLibraryFragment.mCurrentPager = 5;
		MusicLibraryFragment.mCategoryTitle.setText(""+mMusicData.album);
		LocalMusicQueryUtil.getInstance(mContext).getMusicsForAlbum(mMusicData.album_id);
	}

	@Override
	protected View initView() {
		return mView;
	}

	@Override
	public void invalidate(final JBLPulseMusicData jBLPulseMusicData) {
		mMusicData = jBLPulseMusicData;
		mView = getLayoutInflater().inflate(R.layout.music_category_list_item, null);
		TextView mMusicCategoryType = (TextView)mView.findViewById(R.id.music_category_type);
		
		// Only a row flagged mIsFirstView shows the category header, which is taken from entry 2
		// of the local category array. Other rows hide it with GONE, so it takes no space.
		if(mIsFirstView)
		{
		    mMusicCategoryType.setVisibility(View.VISIBLE);
			mMusicCategoryType.setText(mContext.getResources().getStringArray(R.array.music_local_category)[2]);
		}
		else
		{
			mMusicCategoryType.setVisibility(View.GONE);
		}
		
		mAlbumCover = (ImageView)mView.findViewById(R.id.music_category_cover);
		mAlbumCover.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mAlbumCover.getLayoutParams();
		// The cover is fixed at 50 by 53 dp, converted to pixels for the screen density.
		linearParams.height= AppConfig.dip2px(mContext, 50);
		linearParams.width= AppConfig.dip2px(mContext, 53);
		mAlbumCover.setLayoutParams(linearParams);
		
		// The callback can arrive after this object has been given other data. So it sets the
		// image only when the result still matches mMusicData: by path for items whose isDms is
		// not 1, and by album_art when isDms is 1.
		Drawable[] drawable = asynCoverLoader.loadDrawable(jBLPulseMusicData,new AsynCoverLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable[] imageDrawable,
					JBLPulseMusicData callBackData) {
				if(imageDrawable != null && imageDrawable.length > 0)
				{
					if(callBackData.isDms != 1 && callBackData.path.equals(mMusicData.path))
					{
						mAlbumCover.setImageDrawable(imageDrawable[0]);
					}
					else if(callBackData.isDms == 1 && callBackData.album_art.equals(mMusicData.album_art))
					{
						mAlbumCover.setImageDrawable(imageDrawable[0]);
					}
				}

			}
		},1);
		// Drawables returned directly are shown at once. Otherwise the cover stays as inflated
		// until the callback runs.
		if(drawable != null && drawable.length > 0)
		{
			mAlbumCover.setImageDrawable(drawable[0]);
		}
		
		mMusicCategoryTitle = (TextView)mView.findViewById(R.id.music_category_title);
		mMusicCategoryTitle.setText(""+mMusicData.album);
		
		mMusicAddPlaylist = (ImageView)mView.findViewById(R.id.music_go_to_detail);
		mMusicAddPlaylist.setVisibility(View.GONE);
	}
}
