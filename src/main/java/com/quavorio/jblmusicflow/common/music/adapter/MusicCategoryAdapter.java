/*
 * Binds one list row per entry in a category list, and the integer type picks what each entry is:
 * 1 artist, 2 album, 3 playlist, 4 genre, and any other value a DLNA object. getView reuses rows
 * through the ViewCache stored in the row tag and reshapes the same layout for each type. Album
 * covers load asynchronously, and each callback checks the ImageView tag so a recycled row is not
 * painted with another album's art. For DLNA tracks, the add button builds a JBLPulseMusicData,
 * appends it through PlaylistManager, and pushes the queue to MusicLibraryFragment.sService on a
 * background thread, starting playback when the service queue was empty.
 */
package com.quavorio.jblmusicflow.common.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbeza.android.nflc.nflcObject;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.data.AlbumData;
import com.quavorio.jblmusicflow.common.music.data.ArtistData;
import com.quavorio.jblmusicflow.common.music.data.GenreData;
import com.quavorio.jblmusicflow.common.music.dialog.RemovePlaylistDialog;
import com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistData;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.common.music.ui.MusicLibraryFragment;
import com.quavorio.jblmusicflow.common.music.util.MusicUtils;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity;

import java.util.List;

public class MusicCategoryAdapter<T> extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Activity activity;
	/**
	 * Public and read directly by callers; a null list gives zero rows.
	 */
	public List<T> categoryDatas;
	private int type;
	private AsynCoverLoader asynCoverLoader;
	private BaseActivity mParent;

	/**
	 * The context must be the MusicMainActivity that matches sIsScreenLarge (the pad one when
	 * true, the other one when false), or one of the casts below throws ClassCastException.
	 */
	public MusicCategoryAdapter(Context _context, List<T> list, int _type) {
		super();
		activity = (Activity) _context;
		categoryDatas = list;
		type = _type;

		if (((BaseActivity) activity).sIsScreenLarge) {
			mParent = (MusicMainActivity) activity;
		} else {
			mParent = (com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) activity;
		}
		layoutInflater = mParent.getLayoutInflater();
	}

	public int getCategoryType() {
		return type;
	}

	@Override
	public int getCount() {
		return categoryDatas != null ? categoryDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return categoryDatas != null ? categoryDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so every branch must reset whatever an earlier binding of a different
	 * item may have changed, such as tags, visibility and listeners.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewCache viewCache;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.music_category_list_item, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		if (categoryDatas == null) {
			convertView = null;
		} else {
			TextView category = viewCache.getCategory();
			// The casts in each case rely on the list element class matching type; a mismatch
			// throws ClassCastException at bind time.
			switch (type) {
			case 1:// artist
				ArtistData artistData = (ArtistData) categoryDatas.get(position);
				viewCache.setCategoryItemId(artistData.artist_id);
				category.setText(artistData.artist);
				break;
			case 2:// album
				final AlbumData albumData = (AlbumData) categoryDatas
						.get(position);
				viewCache.setCategoryItemId(albumData.album_id);

				final ImageView album_cover = viewCache.getAlbumCover();
				// Clearing the tag first means a pending cover callback from this row's previous
				// album no longer matches the tag and is ignored.
				album_cover.setTag(null);
				album_cover.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) album_cover
						.getLayoutParams();
				// The cover is forced to 50x53 dip, converted to pixels for the device density.
				linearParams.height = AppConfig.dip2px(activity, 50);
				linearParams.width = AppConfig.dip2px(activity, 53);
				album_cover.setLayoutParams(linearParams);

				// An empty album_artist is taken as the local-library case, and any other value as
				// the DLNA case.
				if (albumData.album_artist == null
						|| albumData.album_artist.length() == 0) {// local music,
																	// control
																	// AsynCoverLoader
					if (LocalMusicQueryUtil.mAlbumMap.size() == 0) {
						// The album lookup below reads mAlbumMap, so getSongs() is invoked first
						// whenever the map is empty.
						LocalMusicQueryUtil.getInstance(activity).getSongs();
					}

					if (LocalMusicQueryUtil.mAlbumMap != null
							&& LocalMusicQueryUtil.mAlbumMap
									.containsKey(albumData.album_id)) {
						List<JBLPulseMusicData> musicForAblum = LocalMusicQueryUtil.mAlbumMap
								.get(albumData.album_id);
						// Only albums with exactly one song get a per-track cover; albums with
						// several songs fall to the default album cover.
						if (musicForAblum.size() == 1) {
							JBLPulseMusicData musicDataForAblum = musicForAblum
									.get(0);
							// The song path becomes the tag that the load callback compares
							// against before drawing.
							album_cover.setTag(musicDataForAblum.path);
							if (asynCoverLoader == null) {
								asynCoverLoader = AsynCoverLoader
										.getInstance(activity);
							}
							// The final argument 1 is passed through unchanged; a non-empty
							// returned array is used at once, and otherwise the callback may
							// supply the image later.
							Drawable[] drawable = asynCoverLoader.loadDrawable(
									musicDataForAblum,
									new AsynCoverLoader.ImageCallback() {
										@Override
										public void imageLoaded(
												Drawable[] drawable,
												JBLPulseMusicData callBackData) {
											// The path comparison stops a late load from
											// overwriting a row that has since been rebound to a
											// different album.
											if (drawable != null
													&& drawable.length > 0
													&& callBackData != null
													&& album_cover.getTag() != null
													&& album_cover.getTag().equals(callBackData.path)) {
												album_cover
														.setImageDrawable(drawable[0]);
											}
										}
									},
									1);
							// Until the real cover arrives, a genre-based placeholder is taken
							// from the first entry of getCoverFromGenre.
							if (drawable != null && drawable.length > 0) {
								album_cover.setImageDrawable(drawable[0]);
							} else {
								album_cover
										.setImageResource(MusicUtils
												.getCoverFromGenre(
														musicDataForAblum.genre,
														1)[0]);
							}
						} else {
							album_cover.setImageDrawable(LocalMusicQueryUtil
									.getInstance(activity).getDefaultAlbumCover(
											activity));
						}
					}
				} else {// dlna music
					// DLNA albums use cached artwork keyed by album_id, with the default album
					// cover as the fallback drawable.
					Drawable d = MusicUtils.getCachedArtwork(activity,
							albumData.album_id,
							LocalMusicQueryUtil.getInstance(activity)
									.getDefaultAlbumCover(activity));
					album_cover.setImageDrawable(d);
				}
				category.setText(albumData.album);
				break;
			case 3:// playlist
				final PlaylistData playlistData = (PlaylistData) categoryDatas
						.get(position);
				viewCache.setCategoryItemId(playlistData.playlist_id);

				category.setText(playlistData.playlist);
				ImageView playlist_remove = viewCache.getPlaylistRemove();
				ImageView music_go_to_detail = viewCache.getGotoDetail();
				// A static edit flag decides whether each playlist row shows its remove icon or
				// its detail arrow, never both.
				if (MusicLibraryFragment.mIsPlaylistEdit) {
					playlist_remove.setVisibility(View.VISIBLE);
					music_go_to_detail.setVisibility(View.GONE);
				} else {
					music_go_to_detail.setVisibility(View.VISIBLE);
					playlist_remove.setVisibility(View.GONE);
				}

				// The dialog receives this adapter and the row position so it can refer back to
				// the list after removing the playlist.
				playlist_remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RemovePlaylistDialog dialog = new RemovePlaylistDialog(
								activity);
						dialog.setAdapter(MusicCategoryAdapter.this);
						dialog.setPlaylistIdAndPosition(
								(int) playlistData.playlist_id, position);
						dialog.show();
					}
				});
				break;
			case 4:// genre
				GenreData genreData = (GenreData) categoryDatas.get(position);
				viewCache.setCategoryItemId(genreData.genre_id);
				category.setText(genreData.genre + "");
				Log.i("devtag", "genreData.genre=" + genreData.genre);
				break;
			// Any other type value treats the element as an nflcObject from a media server.
			default:// dms items
				final nflcObject object = (nflcObject) categoryDatas
						.get(position);
				ImageView dlna_cover = viewCache.getAlbumCover();
				dlna_cover.setVisibility(View.VISIBLE);
				// Containers look like folders you can open, with no add button and no artist
				// line.
				if (object.isContainer()) {
					dlna_cover.setVisibility(View.VISIBLE);
					dlna_cover
							.setImageResource(R.drawable.list_library_dms_folder);
					viewCache.getAddSongToPlaylist().setVisibility(View.GONE);
					viewCache.getGotoDetail().setVisibility(View.VISIBLE);
					viewCache.getArtistAndAlbum().setVisibility(View.GONE);
				} else if (object.isMusicTrack() || object.isAudioItem()) {
					// Tracks and audio items hide the cover and show the add-to-queue button.
					dlna_cover.setVisibility(View.GONE);
					viewCache.getAddSongToPlaylist().setVisibility(
							View.VISIBLE);
					final LinearLayout music_categroy = viewCache
							.getMusicCategroyLayout();
					final ImageButton add_song = viewCache
							.getAddSongToPlaylist();
					add_song.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							JBLPulseMusicData data = new JBLPulseMusicData();
							data.title = object.propTitle();
							data.artist = object.propArtist();
							data.album = object.propAlbum();
							data.display_name = object.propTitle();
							data.album_art = object.propAlbumArtURI();
							data.mime_type = object.propResMimeType();
							// The duration is parsed as h:m:s, with '.' turned into ':' so
							// fractional seconds become a fourth field, which is ignored; for
							// example "0:03:25.000" gives [0, 03, 25, 000] and 0 + 180000 + 25000
							// = 205000 ms.
							String duration = object.propResDuration().replace(
									".", ":");
							String[] strs = duration.split(":");
							int h = 0;
							int m = 0;
							int s = 0;
							// If a field fails to parse, the fields parsed before it keep their
							// values, later ones stay 0, and the sum is still stored.
							if (strs.length >= 3) {
								try {
									h = Integer.parseInt(strs[0]);
									m = Integer.parseInt(strs[1]);
									s = Integer.parseInt(strs[2]);
								} catch (Exception e) {
									e.printStackTrace();
								}
								long time = h * 60 * 60 * 1000 + m * 60 * 1000
										+ s * 1000;
								data.duration = time;
							} else {
								// With fewer than three fields, the integer duration is taken as
								// seconds and scaled to milliseconds.
								data.duration = object.propResDurationAsInt()
										.intValue();
								data.duration = data.duration * 1000;
								Log.i("smile", "....data.duration="
										+ data.duration);
							}
							data.path = object.propResURI();
							data.genre = object.propGenre();

							data.isDms = 1;// dms
							try {
								// The row slides left by twice its width over 500 ms; after the
								// same delay a fade animation plays and the button icon is
								// restored.
								TranslateAnimation animation = new TranslateAnimation(
										0, -music_categroy.getWidth() * 2, 0, 0);
								animation.setDuration(500);
								music_categroy.startAnimation(animation);
								add_song.setImageResource(R.drawable.button_add_song_white);

								v.postDelayed(new Runnable() {
									@Override
									public void run() {
										music_categroy
												.startAnimation(AnimationUtils
														.loadAnimation(
																activity,
																R.animator.alpha));
										add_song.setImageResource(R.drawable.button_add_song_s1);
									}
								}, 500);

								// The track is appended to the local queue first, so the queue
								// list pushed to the service below already contains it.
								PlaylistManager.getInstance(activity)
										.addMusicData(data);
								if (((BaseActivity)activity).sIsScreenLarge) {
									((MusicMainActivity) activity).refreshPlaylist();
									((MusicMainActivity) activity).refreshPlaying();
								}
								// All service work is skipped when the service is not bound; the
								// track then stays only in PlaylistManager.
								if (MusicLibraryFragment.sService != null) {
									setShuffleButton();
									// The remote service calls run off the UI thread.
									new Thread() {
										@Override
										public void run() {
											try {
												// An empty service playlist means nothing was
												// queued, so the new queue is set and playback
												// starts; otherwise the queue is only replaced.
												if (MusicLibraryFragment.sService
														.getPlaylist().size() == 0) {

													MusicLibraryFragment.sService
															.setPlaylist(PlaylistManager
																	.getInstance(
																			activity)
																	.getQueueList());
													MusicLibraryFragment.sService
															.play();
												} else {
													MusicLibraryFragment.sService
															.setPlaylist(PlaylistManager
																	.getInstance(
																			activity)
																	.getQueueList());
												}
											} catch (RemoteException e) {
												e.printStackTrace();
											}

										}
									}.start();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					viewCache.getGotoDetail().setVisibility(View.GONE);
					TextView artist_album = viewCache.getArtistAndAlbum();
					artist_album.setVisibility(View.VISIBLE);
					artist_album.setText(object.propArtist() + " - "
							+ object.propAlbum());
				}
				category.setText(object.propTitle());
				break;
			}
		}

		return convertView;
	}

	/**
	 * Called only after sService was checked for null; it sets shuffle mode 0 on the service and
	 * then brings the shuffle button in line with it.
	 */
	private void setShuffleButton() {
		try {
			MusicLibraryFragment.sService
					.setShuffleMode(0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
    	// Large screens are told through a broadcast, while small screens update the playlist
    	// fragment's button directly.
    	if (mParent.sIsScreenLarge) {
    		Intent intent = new Intent("com.quavorio.jblmusicflow.android.music.ui.shufflenormal");
    		activity.sendBroadcast(intent);
    	} else {
    		((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity)mParent).mPlaylistFragment.setShuffleButtonImage();
    	}
	}
}
