/*
 * Builds one sectioned list from a keyword search: a search box row, then artists, albums and
 * songs, each group behind its own header row. The constructor copies the "artist", "album" and
 * "audio" lists out of the map, and getCount, getItem, isEnabled and getView all work out the same
 * position layout from those three sizes. Artist and album rows start a detail query through
 * LocalMusicQueryUtil and set static state on MusicLibraryFragment. Song rows add the track to
 * PlaylistManager's queue and push that queue to the playback service held in
 * MusicLibraryFragment.sService, then reset shuffle and refresh the host activity in a way that
 * depends on screen size.
 */
package com.quavorio.jblmusicflow.common.music.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.common.music.ui.MusicLibraryFragment;
import com.quavorio.jblmusicflow.common.music.util.MusicUtils;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.main.ui.HarmanTextView;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MusicSearchResultAdapter extends BaseAdapter{
	/**
	 * Kept as given but only read in the constructor; after that the three copied lists below
	 * decide every position.
	 */
	private Map<String,List<JBLPulseMusicData>> searchResultsMap;
	private Context mContext;
	private LayoutInflater layoutInflater;
	private  AsynCoverLoader asynCoverLoader;
	protected static final String TAG = "MusicSearchResultAdapter";
	/**
	 * Each list starts empty and stays empty when its key is missing or maps to an empty list, so
	 * the section math below works for any subset of results.
	 */
	private List<JBLPulseMusicData> artistLists = new ArrayList<JBLPulseMusicData>();
	private List<JBLPulseMusicData> albumLists = new ArrayList<JBLPulseMusicData>();
	private List<JBLPulseMusicData> audioLists = new ArrayList<JBLPulseMusicData>();
	/**
	 * Returned as-is for position 0, so this one supplied view is the list's first row.
	 */
	public View mSearchView = null;
	/**
	 * Host activity, cast in the constructor to the large-screen or small-screen
	 * MusicMainActivity; setShuffleButton and the song click handlers cast it again to that same
	 * type.
	 */
	private BaseActivity mParent = null;
	
	public MusicSearchResultAdapter(Map<String,List<JBLPulseMusicData>> searchResultsMap, Context context, View searchView){
		this.searchResultsMap = searchResultsMap;
		mContext = context;
		mSearchView = searchView;
		layoutInflater = LayoutInflater.from(context);
		asynCoverLoader = AsynCoverLoader.getInstance(context);
		// containsKey is checked before get, so a missing key never leads to size() on a null
		// list.
		if(searchResultsMap.containsKey("artist") && searchResultsMap.get("artist").size() > 0){
			artistLists.addAll(searchResultsMap.get("artist"));
		}
		if(searchResultsMap.containsKey("album") && searchResultsMap.get("album").size() > 0){
			albumLists.addAll(searchResultsMap.get("album"));
		}
		if(searchResultsMap.containsKey("audio") && searchResultsMap.get("audio").size() > 0){
			audioLists.addAll(searchResultsMap.get("audio"));
		}
		
		// The context must be a BaseActivity and also the MusicMainActivity variant matching
		// sIsScreenLarge, or one of these casts throws ClassCastException.
		if(((BaseActivity)context).sIsScreenLarge){
			mParent = ((MusicMainActivity)context);
		}
		else{
			mParent = ((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity)context);
		}
	}

	/**
	 * Four fixed rows (search box and three headers) are always counted, even for empty sections.
	 * For example, 2 artists, 1 album and 3 songs give 10 rows.
	 */
	@Override
	public int getCount() {
		return artistLists.size() + albumLists.size() + audioLists.size() + 4;
	}

	/**
	 * Fixed rows return their own position boxed as an Integer, and data rows return the
	 * JBLPulseMusicData. With 2 artists and 1 album: 0 and 1 are fixed, 2 and 3 are artists, 4 is
	 * the album header, 5 is the album, 6 is the song header, and 7 onward are songs starting at
	 * audioLists index 0.
	 */
	@Override
	public Object getItem(int position) {
		if(position == 0 || position == 1)
			return position;
		else if(position > 1 && position <= artistLists.size() + 1)
			return artistLists.get(position - 2);
		else if(position == artistLists.size() + 2)
			return position;
		else if(position > artistLists.size() + 2 && position <= artistLists.size() + albumLists.size() + 2)
			return albumLists.get(position - 3 - artistLists.size());
		else if(position == artistLists.size() + albumLists.size() + 3)
			return position;
		else
			return audioLists.get(position - (artistLists.size() + albumLists.size() + 4));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the three header rows are disabled; position 0 (the search box) stays enabled.
	 */
	@Override
	public boolean isEnabled(int position) {
		if(position == 1 || position == artistLists.size() + 2 || position == artistLists.size() + albumLists.size() +3)
			return false;
		else 
			return super.isEnabled(position);
	}

	/**
	 * Each branch tests the same ranges as getItem, in the same order, so the layout rules there
	 * apply here too.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// convertView is ignored here, and focus is requested again on the search field each time
		// this row is bound.
		if(position == 0){
			EditText mSearchEditText = (EditText)mSearchView.findViewById(R.id.music_edit_search);
			mSearchEditText.requestFocus();
	        return mSearchView;
		}
		else if(position == 1){
			// Section header for artists
			view = new HarmanTextView(mContext.getApplicationContext());
			((HarmanTextView)view).setText(mContext.getResources().getStringArray(R.array.music_local_category)[1]);
			((HarmanTextView)view).setBackgroundResource(R.drawable.list_section_title_s1);
			view.setPadding(AppConfig.dip2px(mContext, 18), 0, 0, 0);
			((HarmanTextView)view).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			((HarmanTextView)view).setGravity(Gravity.CENTER_VERTICAL);
			// A new header view is built on every call and is never given a tag, so the tag check
			// in the row branches never reuses it as a data row.
			if(artistLists.size()>0){
				view.setVisibility(View.VISIBLE);
			}else {
				view.setVisibility(View.GONE);
			}
		}
		else if(position > 1 && position <= artistLists.size() + 1){
			ViewHolder mHolder;
			
				// A view is reused only when it is a tagged LinearLayout; anything else, including
				// the untagged headers, leads to a new inflate.
				if(convertView != null && convertView.getTag() != null && convertView instanceof LinearLayout){
					view = convertView;
					mHolder = (ViewHolder)view.getTag();
				}
				else{
					view = View.inflate(mContext, R.layout.music_category_list_item, null);
					mHolder = new ViewHolder();
					
					mHolder.music_category_type = (TextView)view.findViewById(R.id.music_category_type);
					mHolder.music_catergory_layout = (LinearLayout)view.findViewById(R.id.music_catergory_layout);
					mHolder.music_category_cover=(ImageView)view.findViewById(R.id.music_category_cover);
					mHolder.music_category_title=(TextView)view.findViewById(R.id.music_category_title);
					mHolder.music_txt_artist_and_album=(TextView)view.findViewById(R.id.music_txt_artist_and_album);
					mHolder.music_go_to_detail=(ImageView)view.findViewById(R.id.music_go_to_detail);
					mHolder.music_add_song_to_playlist = (ImageButton)view.findViewById(R.id.music_add_song_to_playlist);
					mHolder.playlist_remove = (ImageView)view.findViewById(R.id.playlist_remove);
					view.setTag(mHolder);
				}
						
			// Offset 2 skips the search row and the artist header.
			final JBLPulseMusicData artistdata = artistLists.get(position - 2);
			mHolder.music_category_title.setText(artistdata.artist + "");
			mHolder.music_go_to_detail.setVisibility(View.VISIBLE);
			mHolder.music_add_song_to_playlist.setVisibility(View.GONE);
			mHolder.music_category_cover.setVisibility(View.GONE);
			mHolder.music_txt_artist_and_album.setVisibility(View.GONE);
			// The listener is set again on every bind, so it always refers to the artist now
			// shown, even when the row is recycled.
			mHolder.music_catergory_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Sets the fragment's static pager index and title before the query runs.
					MusicLibraryFragment.mCurrentPager = 5;
					MusicLibraryFragment.mCategoryTitle.setText(artistdata.artist +"");
					LocalMusicQueryUtil.getInstance(mContext).getMusicsForArtist(artistdata.artist_id);
				}
			});
		}
		else if(position == artistLists.size() + 2){
			// Section header for albums
			view = new HarmanTextView(mContext.getApplicationContext());
			
			// When there are no albums the header is hidden and its text is left unset; the song
			// header further down works the same way.
			if(albumLists.size() > 0)
				((HarmanTextView)view).setText(mContext.getResources().getStringArray(R.array.music_local_category)[2]);
			else
				view.setVisibility(View.GONE);
			((HarmanTextView)view).setBackgroundResource(R.drawable.list_section_title_s1);
			view.setPadding(AppConfig.dip2px(mContext, 18), 0, 0, 0);
			((HarmanTextView)view).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			((HarmanTextView)view).setGravity(Gravity.CENTER_VERTICAL);
		}
		else if(position > artistLists.size() + 2 && position <= artistLists.size() + albumLists.size() + 2){
			ViewHolder mHolder;
			
				// The holder built in this branch leaves music_category_type and playlist_remove
				// unset; none of the three row branches read either of them.
				if(convertView != null && convertView.getTag() != null && convertView instanceof LinearLayout){
					view = convertView;
					mHolder = (ViewHolder)view.getTag();
				}
				else{
					view = View.inflate(mContext, R.layout.music_category_list_item, null);
					mHolder = new ViewHolder();
					mHolder.music_category_cover=(ImageView)view.findViewById(R.id.music_category_cover);
					mHolder.music_catergory_layout = (LinearLayout)view.findViewById(R.id.music_catergory_layout);
					mHolder.music_category_title=(TextView)view.findViewById(R.id.music_category_title);
					mHolder.music_txt_artist_and_album=(TextView)view.findViewById(R.id.music_txt_artist_and_album);
					mHolder.music_go_to_detail=(ImageView)view.findViewById(R.id.music_go_to_detail);
					mHolder.music_add_song_to_playlist = (ImageButton)view.findViewById(R.id.music_add_song_to_playlist);
					view.setTag(mHolder);
				}
			
			// Offset 3 plus the artist count skips the search row, the artist header, every artist
			// row and the album header.
			final JBLPulseMusicData albumdata = albumLists.get(position - 3 - artistLists.size());
			mHolder.music_category_cover.setVisibility(View.VISIBLE);
			// The cast needs the cover's parent in music_category_list_item to be a
			// RelativeLayout; the cover is then sized to 53 x 50 dp.
			RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) mHolder.music_category_cover.getLayoutParams();
	        linearParams.height = AppConfig.dip2px(mContext, 50);
	        linearParams.width = AppConfig.dip2px(mContext, 53);
	        mHolder.music_category_cover.setLayoutParams(linearParams);
			final ViewHolder holder = mHolder;
			// Tags the ImageView with the album it now shows, so a late callback can tell whether
			// the row was recycled for another album.
			holder.music_category_cover.setTag(R.id.music_category_cover, albumdata);
			// The return value is used at once when it holds a drawable; otherwise a placeholder
			// is set below and the callback may replace it later.
			Drawable[] drawable = asynCoverLoader.loadDrawable(albumdata, new AsynCoverLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable[] drawable, JBLPulseMusicData callBackData) {

					// Applies the cover only when it arrived, the data is not marked isDms == 1,
					// and the view still holds this same album object (checked by reference).
					if(drawable != null && drawable.length > 0 && callBackData.isDms != 1
							&& holder.music_category_cover.getTag(R.id.music_category_cover) == albumdata)
						holder.music_category_cover.setImageDrawable(drawable[0]);
					
				}
			}, 1);
			
			// A drawable returned right away is used directly and no genre placeholder is needed.
			if(drawable != null && drawable.length > 0){
				holder.music_category_cover.setImageDrawable(drawable[0]);
			}else {
				// No cover art: fall back to a genre-based placeholder image
				int[] resImgs = null;
				// Runs getSongs first when mAlbumMap is null or empty; the lookup below then
				// expects an entry for this album_id.
				if(LocalMusicQueryUtil.mAlbumMap == null || LocalMusicQueryUtil.mAlbumMap.size() == 0){
					LocalMusicQueryUtil.getInstance(mContext).getSongs();
				}
				// A one-song album takes its placeholder from that song's genre; any other count
				// uses the genre stored on the album result.
				if(LocalMusicQueryUtil.mAlbumMap.get(albumdata.album_id).size() == 1){
					resImgs = MusicUtils.getCoverFromGenre(LocalMusicQueryUtil.mAlbumMap.get(albumdata.album_id).get(0).genre,1);
					holder.music_category_cover.setImageResource(resImgs[0]);
				}else {
					resImgs = MusicUtils.getCoverFromGenre(albumdata.genre,1);
					holder.music_category_cover.setImageResource(resImgs[0]);
				}
			}
			
			holder.music_category_title.setText(albumdata.album + "");
			holder.music_add_song_to_playlist.setVisibility(View.GONE);
			holder.music_go_to_detail.setVisibility(View.GONE);
			holder.music_txt_artist_and_album.setVisibility(View.GONE);
			
			holder.music_catergory_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MusicLibraryFragment.mCurrentPager = 5;
					MusicLibraryFragment.mCategoryTitle.setText(albumdata.album + "");
					LocalMusicQueryUtil.getInstance(mContext).getMusicsForAlbum(albumdata.album_id);
				}
			});
		}
		else if(position == artistLists.size() + albumLists.size() + 3){
			// Section header for songs
			view = new HarmanTextView(mContext.getApplicationContext());
			
			// Same hide-when-empty rule as the album header; index 0 of the category array is used
			// for songs.
			if(audioLists.size() > 0)
			((HarmanTextView)view).setText(mContext.getResources().getStringArray(R.array.music_local_category)[0]);
			else
				view.setVisibility(View.GONE);
			((HarmanTextView)view).setBackgroundResource(R.drawable.list_section_title_s1);
			view.setPadding(AppConfig.dip2px(mContext, 18), 0, 0, 0);
			((HarmanTextView)view).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			((HarmanTextView)view).setGravity(Gravity.CENTER_VERTICAL);
			
		}else {
			final JBLPulseMusicData audiodata;
			ViewHolder mHolder;
			
				// Same reuse check as the other data rows; the song and artist branches build
				// identical holders.
				if(convertView != null && convertView.getTag() != null && convertView instanceof LinearLayout){
					view = convertView;
					mHolder = (ViewHolder)view.getTag();
				}else{				
					view = View.inflate(mContext, R.layout.music_category_list_item, null);
					mHolder = new ViewHolder();
					mHolder.music_category_type = (TextView)view.findViewById(R.id.music_category_type);
					mHolder.music_category_cover=(ImageView)view.findViewById(R.id.music_category_cover);
					mHolder.music_catergory_layout = (LinearLayout)view.findViewById(R.id.music_catergory_layout);			
					mHolder.music_category_title=(TextView)view.findViewById(R.id.music_category_title);
					mHolder.music_txt_artist_and_album=(TextView)view.findViewById(R.id.music_txt_artist_and_album);
					mHolder.music_go_to_detail=(ImageView)view.findViewById(R.id.music_go_to_detail);
					mHolder.music_add_song_to_playlist = (ImageButton)view.findViewById(R.id.music_add_song_to_playlist);
					mHolder.playlist_remove = (ImageView)view.findViewById(R.id.playlist_remove);
					view.setTag(mHolder);
				}
			 // Offset is the artist and album counts plus 4 fixed rows, matching getItem and the
			 // last term of getCount.
			 audiodata = audioLists.get(position - (artistLists.size() + albumLists.size() + 4));
			mHolder.music_txt_artist_and_album.setVisibility(View.VISIBLE);
			mHolder.music_category_title.setText(audiodata.title + "");
			mHolder.music_category_cover.setVisibility(View.GONE);
			mHolder.music_go_to_detail.setVisibility(View.GONE);
			mHolder.music_add_song_to_playlist.setVisibility(View.VISIBLE);
			mHolder.music_txt_artist_and_album.setText(audiodata.detail);
			final ViewHolder holder = mHolder;
			// Tapping a song row slides it left, then after 500 ms fades it back in and inserts
			// the song to play next.
			holder.music_catergory_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {

					// Moves the row by twice its own width, so it leaves the screen for the length
					// of the animation.
					TranslateAnimation animationLeft = new TranslateAnimation(
							0, -holder.music_catergory_layout.getWidth()*2, 0, 0);
					animationLeft.setDuration(500);
					holder.music_catergory_layout.startAnimation(animationLeft);
					
					// The queue and service work runs inside this delayed Runnable, once the 500
					// ms slide has finished.
					view.postDelayed(new Runnable() {
						@Override
						public void run(){

							holder.music_catergory_layout.startAnimation(AnimationUtils.loadAnimation(mContext, R.animator.alpha));
							
								try{
									// With no service connected the queue is left as it is, but
									// the UI refresh and shuffle reset below still run.
									if(MusicLibraryFragment.sService!=null){
										// Insert the song right after the current one and play it
										if(MusicLibraryFragment.sService.getCurrentPlayPos()<PlaylistManager.getInstance(mContext).getQueueList().size()){
											// Inserts after the current track and moves the play
											// position onto it. For example, position 2 in a
											// 5-track queue inserts at 3 and sets position 3, so
											// play() starts the new song.
											PlaylistManager.getInstance(mContext).addMusicData(
													MusicLibraryFragment.sService.getCurrentPlayPos()+1,
													LocalMusicQueryUtil.getInstance(mContext).searchMusicBySongId(
															(int) audiodata.song_id));
											MusicLibraryFragment.sService.setCurrentPlayPosition(
													MusicLibraryFragment.sService.getCurrentPlayPos()+1);
										}else{
											// Reached when the current position is not below the
											// queue size, as with an empty queue (0 and 0); the
											// search result is appended as-is, without the song-id
											// lookup.
											PlaylistManager.getInstance(mContext).addMusicData(
													audiodata);
										}
										// The whole queue is sent again so the service matches the
										// inserted track and the new position before play.
										MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(mContext).getQueueList());
										MusicLibraryFragment.sService.play();
									}
									// Only the large-screen activity is told to redraw here; on
									// small screens setShuffleButton updates the playlist fragment
									// instead.
									if(mParent.sIsScreenLarge){
										((MusicMainActivity)mParent).refreshPlaylist();
										((MusicMainActivity)mParent).refreshPlaying();
									}
									setShuffleButton();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
						}}, 500);
				}
			});

			// Adds the song to the end of the queue without changing what is playing, unless
			// nothing was queued before.
			holder.music_add_song_to_playlist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					TranslateAnimation animationLeft = new TranslateAnimation(
							0, -holder.music_catergory_layout.getWidth()*2, 0, 0);
					animationLeft.setDuration(500);
					holder.music_catergory_layout.startAnimation(animationLeft);
					// The icon turns white for the 500 ms the slide runs, and the delayed Runnable
					// sets it back.
					final ImageView add_all = (ImageView)view;
					add_all.setImageResource(R.drawable.button_add_song_white);
					view.postDelayed(new Runnable() {
						@Override
						public void run(){
							holder.music_catergory_layout.startAnimation(AnimationUtils.loadAnimation(mContext, R.animator.alpha));
							add_all.setImageResource(R.drawable.button_add_song_s1);
						}
					}, 500);
					// Unlike the row tap, this runs at once and does not wait for the animation.
					PlaylistManager.getInstance(mContext).addMusicData(LocalMusicQueryUtil.getInstance(mContext).searchMusicBySongId((int) audiodata.song_id));
					
					try {
						if(MusicLibraryFragment.sService!=null){
							// Playback starts only when the service's playlist was empty;
							// otherwise the new queue is sent without interrupting the current
							// track.
							if(MusicLibraryFragment.sService.getPlaylist().size() == 0){
								MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(mContext).getQueueList());
								MusicLibraryFragment.sService.play();
							}else{
								MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(mContext).getQueueList());
							}
						}
						if(mParent.sIsScreenLarge){
							((MusicMainActivity)mParent).refreshPlaylist();
							((MusicMainActivity)mParent).refreshPlaying();
						}
						setShuffleButton();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
		return view;
	}

	/**
	 * Sets the service's shuffle mode to 0 and then updates the shuffle button through the path
	 * that fits the screen size; a RemoteException is only printed, and the UI update still runs.
	 */
	private void setShuffleButton() {
		try {
			if(MusicLibraryFragment.sService != null)
				MusicLibraryFragment.sService.setShuffleMode(0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(mParent.sIsScreenLarge){
			// Large screens are told through a broadcast with this action string; small screens
			// call the playlist fragment directly.
			Intent intent = new Intent("com.quavorio.jblmusicflow.android.music.ui.shufflenormal");
			mContext.sendBroadcast(intent);
		}
		else{
			((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity)mParent).mPlaylistFragment.setShuffleButtonImage();
		}
	}

    /**
     * Caches the child views of an inflated music_category_list_item; it is stored as the row's
     * tag and read back when the row is reused.
     */
    public class ViewHolder {
    	TextView music_category_title,music_category_type , music_txt_artist_and_album;		
        ImageView music_category_cover,music_go_to_detail;
        ImageView playlist_remove;
		ImageButton  music_add_song_to_playlist;
		LinearLayout music_catergory_layout;
    }
}
