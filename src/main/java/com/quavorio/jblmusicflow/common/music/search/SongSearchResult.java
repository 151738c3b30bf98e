/*
 * Builds one song row of the search results and handles its two taps. Both taps put the song into
 * the shared playlist queue and push that queue to the playback service. Tapping the add button
 * appends the song and starts playback only if the service's playlist was empty. Tapping the row
 * inserts the song right after the current track and plays it. Both paths slide the row out, fade
 * it back after 500 ms, set shuffle mode to 0 and refresh the host screen.
 */
package com.quavorio.jblmusicflow.common.music.search;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.common.music.ui.MusicLibraryFragment;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity;

public class SongSearchResult extends BaseSearchResult {
	private static final String TAG = "SongSearchResult";
	
	private TextView mMusicTxtTitle;
	private TextView mMusicArtistAndAlbum;
	private View mSongView;
	private ImageButton mMusicAddSongToPlaylist;
	private LinearLayout mMusicSongLayout;
	private BaseActivity mParent;
	private static SongSearchResult mSearchResult = null;

	public SongSearchResult(Context context) {
		super(context);
		if(Constant.DEBUG)
			Log.d(TAG,"SongSearchResult()");
		// The context must be the phone or the large-screen MusicMainActivity, chosen by
		// sIsScreenLarge. Any other context fails the cast.
		if(((BaseActivity)context).sIsScreenLarge){
			mParent = (MusicMainActivity)context;
		}else{
			mParent = (com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity)context;
		}
	}

	@Override
	public void onClick(final View v) {
		if(Constant.DEBUG)
			Log.d(TAG,"onClick()");
		// The add button and the whole row both use this object as their listener, so the clicked
		// view decides the action.
		if(mMusicAddSongToPlaylist == v){
			// Slides the row left by twice its width over 500 ms. The delayed runnable fades it
			// back in as the slide ends and restores the button icon.
			TranslateAnimation animation = new TranslateAnimation(
					0, -mMusicSongLayout.getWidth() * 2,
					0, 0);
			animation.setDuration(500);
			mMusicSongLayout.startAnimation(animation);
			final ImageView add_all = (ImageView)v;
			add_all.setImageResource(R.drawable.button_add_song_white);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					mMusicSongLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.animator.alpha));
					add_all.setImageResource(R.drawable.button_add_song_s1);
				}
			},500);
			// The song is read again through the local music query helper by its song_id, narrowed
			// to int, instead of adding mMusicData directly.
			PlaylistManager.getInstance(mContext).addMusicData(LocalMusicQueryUtil.getInstance(mContext).searchMusicBySongId((int)mMusicData.song_id));	
			try {
				if(MusicLibraryFragment.sService != null){
					// If the service's playlist was empty, the new queue is also started with
					// play. Otherwise only the queue is replaced.
					if(MusicLibraryFragment.sService.getPlaylist().size() == 0){
						MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(mContext).getQueueList());
						MusicLibraryFragment.sService.play();
					}
					else
					{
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
		}else{
			TranslateAnimation animation = new TranslateAnimation(
					0, -mMusicSongLayout.getWidth() * 2,
					0, 0);
			animation.setDuration(500);
			mMusicSongLayout.startAnimation(animation);
			// The queue change and playback wait the same 500 ms as the slide, so the song starts
			// after the row animation.
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					mMusicSongLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.animator.alpha));
					try {
						if(MusicLibraryFragment.sService != null){
							// If the current position is inside the queue, the song is inserted
							// after the current track and the play position moves onto it. For
							// example, position 2 in a 5-song queue inserts at 3 and sets position
							// 3. A position at or past the end, such as 5 of 5, appends the song
							// instead.
							if(MusicLibraryFragment.sService.getCurrentPlayPos() < PlaylistManager.getInstance(mContext).getQueueList().size()){
								PlaylistManager.getInstance(mContext).addMusicData(MusicLibraryFragment.sService.getCurrentPlayPos()+1,mMusicData);	
								MusicLibraryFragment.sService.setCurrentPlayPosition(MusicLibraryFragment.sService.getCurrentPlayPos()+1);
							}
							else{
								PlaylistManager.getInstance(mContext).addMusicData(mMusicData);	
							}
							MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(mContext).getQueueList());
							MusicLibraryFragment.sService.play();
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
			},500);
		}
	}

	@Override
	protected View initView() {
		return mSongView;
	}

	@Override
	public void invalidate(JBLPulseMusicData jBLPulseMusicData) {
		mMusicData = jBLPulseMusicData;
		mSongView = getLayoutInflater().inflate(R.layout.music_common_list_item, null);
		mMusicSongLayout = (LinearLayout)mSongView.findViewById(R.id.music_song_layout);
		TextView mMusicCategoryType = (TextView)mSongView.findViewById(R.id.music_category_type);
		
		// Only the row flagged mIsFirstView shows the header, from entry 0 of the local category
		// array.
		if(mIsFirstView)
		{
			mMusicCategoryType.setVisibility(View.VISIBLE);
			mMusicCategoryType.setText(mContext.getResources().getStringArray(R.array.music_local_category)[0]);
		}
		else
		{
			mMusicCategoryType.setVisibility(View.GONE);
		}
		
		mMusicTxtTitle = (TextView)mSongView.findViewById(R.id.music_txt_title);
		mMusicTxtTitle.setText(""+mMusicData.title);
		
		mMusicArtistAndAlbum = (TextView)mSongView.findViewById(R.id.music_txt_artist_and_album);
		mMusicArtistAndAlbum.setText(""+mMusicData.artist+" - "+mMusicData.album);
		
		mMusicAddSongToPlaylist = (ImageButton)mSongView.findViewById(R.id.music_add_song_to_playlist);
		// Only the add button gets its listener here. The row's own listener is set later by
		// getView.
		mMusicAddSongToPlaylist.setOnClickListener(this);
	}
	
	/**
	 * Sets the service to shuffle mode 0 and updates the shuffle control. On small screens it
	 * calls the phone activity's playlist fragment directly, and on large screens it sends a
	 * broadcast. RemoteException from the service call is passed to the caller.
	 */
	private void setShuffleButton() throws RemoteException{
		if(MusicLibraryFragment.sService != null){
			MusicLibraryFragment.sService.setShuffleMode(0);
		}
		if(!mParent.sIsScreenLarge){
			((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity)mParent).mPlaylistFragment.setShuffleButtonImage();
		}else{
			Intent intent = new Intent("com.quavorio.jblmusicflow.android.music.ui.shufflenormal");
			mContext.sendBroadcast(intent);
		}
	}
}
