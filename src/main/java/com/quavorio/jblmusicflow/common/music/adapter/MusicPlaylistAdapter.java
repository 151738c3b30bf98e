/*
 * Renders the play queue, one row per JBLPulseMusicData, marking the row whose position equals the
 * service's current play position and showing whether it is playing. Highlighting needs setService
 * to have been called first; without a service every row draws as a plain item. In edit mode each
 * row's checkbox toggles its position in the shared Constant.mPlayListPos set, and the select-all
 * label is updated after a delay. Covers load asynchronously, through ImageDownloader for
 * media-server tracks (isDms == 1) and AsynCoverLoader for local ones. Each callback finds its row
 * through mPlaylistView.findViewWithTag, so the tag set during binding is how an image reaches its
 * row.
 */
package com.quavorio.jblmusicflow.common.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistListView;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity;

import java.util.List;

/**
 * Row count and items come from jBLPulseMusicDatas, which refreshAdapter can replace, not from the
 * list held by ArrayAdapter.
 */
public class MusicPlaylistAdapter extends ArrayAdapter<JBLPulseMusicData> {
	protected static final String TAG = "MusicSongAdapter";
	private IJBLPulseMusicService sService;
	private List<JBLPulseMusicData> jBLPulseMusicDatas;
	private Activity activity;
	private Context context;
	private LayoutInflater layoutInflater;
	private PlaylistListView mPlaylistView;
	private ImageDownloader mDownloader;
	private AsynCoverLoader asynCoverLoader;

	/**
	 * Read only when binding rows, so setWifiOn redraws every row to switch the icon.
	 */
	private boolean isWifiOn = true;

	public MusicPlaylistAdapter(Context _context,
			List<JBLPulseMusicData> list, PlaylistListView _mPlaylistView) {
		super(_context, R.layout.music_playlist_item, list);
		activity = (Activity) _context;
		context = _context;
		layoutInflater = activity.getLayoutInflater();
		jBLPulseMusicDatas = list;
		mPlaylistView = _mPlaylistView;

		mDownloader = new ImageDownloader();
		asynCoverLoader = AsynCoverLoader.getInstance(context);

	}

	public void setService(IJBLPulseMusicService sService) {
		this.sService = sService;
	}

	/**
	 * Replaces only this adapter's list reference, then tells observers the data both changed and
	 * became invalid.
	 */
	public void refreshAdapter(List<JBLPulseMusicData> list) {
		this.jBLPulseMusicDatas = list;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return jBLPulseMusicDatas != null ? jBLPulseMusicDatas.size() : 0;
	}

	@Override
	public JBLPulseMusicData getItem(int position) {
		return jBLPulseMusicDatas != null ? jBLPulseMusicDatas.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		// New rows copy their child views out of a ViewCache into a ViewHolder, and the holder is
		// what gets reused from the row tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.music_playlist_item, null);
			ViewCache viewCache = new ViewCache(convertView);
			mHolder = new ViewHolder();

			mHolder.music_blank_area = viewCache.getMusicBlankArea();
			mHolder.checkbox = viewCache.getCheckBox();
			mHolder.music_playing_status = viewCache.getMusicPlayingStatus();
			mHolder.song_title = viewCache.getSongTitle();
			mHolder.music_playlist_layout = viewCache
					.getMusicPlaylistLayout();
			mHolder.music_playlist_dms = viewCache.getMusicPlaylistDms();
			mHolder.song_cover = viewCache.getSongCover();
			mHolder.artist_album = viewCache.getArtistAndAlbum();
			PlaylistListView.mItemHeightNormal = convertView.getHeight();
			PlaylistListView.mItemHeightExpanded = convertView.getHeight();

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// When isWifiOn is true the regular DMS icon is used, and when it is false the grey one.
		if (isWifiOn) {
			mHolder.music_playlist_dms
					.setImageResource(R.drawable.list_music_queue_dms);
		} else {
			mHolder.music_playlist_dms
					.setImageResource(R.drawable.list_musicqueue_dms_grey);
		}

		// Only the first row keeps its blank area's space (INVISIBLE); the other rows collapse it
		// (GONE).
		if (position == 0) {
			mHolder.music_blank_area.setVisibility(View.INVISIBLE);
		} else {
			mHolder.music_blank_area.setVisibility(View.GONE);
		}

		JBLPulseMusicData jBLPulseMusicData = jBLPulseMusicDatas.get(position);

		try {
			// Each service call crosses a process boundary and can throw RemoteException, which
			// skips the rest of the highlight and checkbox setup for this row.
			if (sService != null && sService.getCurrentPlayPos() == position
					&& sService.isPlaying()) {// current item, playing
				mHolder.music_playing_status.setVisibility(View.VISIBLE);
				mHolder.music_playing_status
						.setBackgroundResource(R.drawable.list_nowplaying);
				mHolder.music_playlist_layout
						.setBackgroundResource(R.drawable.list70_press);
				mHolder.song_title.setTextColor(Color.BLACK);
			} else if (sService != null
					&& sService.getCurrentPlayPos() == position
					&& !sService.isPlaying()) {// current item, not playing
				mHolder.music_playing_status.setVisibility(View.INVISIBLE);
				mHolder.music_playlist_layout
						.setBackgroundResource(R.drawable.list70_press);
				mHolder.song_title.setTextColor(Color.BLACK);
			} else {// other items
				mHolder.music_playing_status.setVisibility(View.INVISIBLE);
				mHolder.song_title.setTextColor(Color.BLACK);
				mHolder.music_playlist_layout
						.setBackgroundResource(R.drawable.list70);
			}

			// In edit mode the media-server icon is hidden even for server tracks, which leaves
			// room for the checkbox.
			if (jBLPulseMusicData.isDms == 1) {// 云端歌曲
				mHolder.music_playlist_dms.setVisibility(View.VISIBLE);
				if(Constant.mEditMode){
					mHolder.music_playlist_dms.setVisibility(View.GONE);
				}
			} else {
				mHolder.music_playlist_dms.setVisibility(View.GONE);
			}

			if (Constant.mEditMode) {
				mHolder.checkbox.setVisibility(View.VISIBLE);
				mHolder.checkbox.setTag(position);
				final ViewHolder holder = mHolder;
				holder.checkbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Toggling keeps each position at most once in the shared set.
						if (Constant.mPlayListPos.contains(position)) {
							// The boxing makes remove take the value rather than an index: with
							// [3, 5] and position 5, remove(5) as an int would be out of bounds,
							// while remove(Integer 5) drops the element 5.
							Constant.mPlayListPos.remove((Integer) position);
						} else {
							Constant.mPlayListPos.add(position);
						}
						holder.checkbox
								.setImageResource((Constant.mPlayListPos
										.contains(position)) ? R.drawable.list_check_enable
										: R.drawable.list_check_disable);

						// After 500 ms the label shows "unselect" when every row is selected; for
						// example 4 selected positions out of 4 rows gives "unselect" and 3 out of
						// 4 gives "select all".
						holder.checkbox.postDelayed(new Runnable() {

							@Override
							public void run() {
								int size = jBLPulseMusicDatas.size();
								if (Constant.mPlayListPos.size() == size) {
									if (((BaseActivity) context).sIsScreenLarge) {
										((MusicMainActivity) context).mPlaylistFragment.mMusicSelectAll
										.setText(context
												.getString(R.string.unselect));
									} else {
										((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) context).mPlaylistFragment.mMusicSelectAll
										.setText(context
												.getString(R.string.unselect));
									}
								} else {
									if (((BaseActivity) context).sIsScreenLarge) {
									((MusicMainActivity) context).mPlaylistFragment.mMusicSelectAll
											.setText(context
													.getString(R.string.select_all));
									} else {
										((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) context).mPlaylistFragment.mMusicSelectAll
										.setText(context
												.getString(R.string.select_all));
									}
								}
							}
						}, 500);
					}
				});
				// Set on every bind so a recycled row shows the check state of its new position.
				mHolder.checkbox
						.setImageResource((Constant.mPlayListPos
								.contains(position)) ? R.drawable.list_check_enable
								: R.drawable.list_check_disable);

			} else {
				mHolder.checkbox.setVisibility(View.GONE);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Media-server tracks are tagged with their album-art URL, and the download callback
		// locates the row by that URL.
		if (jBLPulseMusicData.isDms == 1) {// 云端歌曲
			mHolder.song_cover.setTag(jBLPulseMusicData.album_art);
			Bitmap cacheBitmap = mDownloader.imageDownload(
					jBLPulseMusicData,
					mHolder.song_cover,
					"/HKRemote",
					activity, new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap,
								String c_url, ImageView mimageView) {
							ImageView song_cover_tag = (ImageView) mPlaylistView
									.findViewWithTag(c_url);
							if (song_cover_tag != null && bitmap != null) {
								song_cover_tag.setImageBitmap(bitmap);
								song_cover_tag.setTag("");
							}
						}
					});
			// A non-null return is an image already available, drawn at once without waiting for
			// the callback.
			if (cacheBitmap != null) {
				mHolder.song_cover.setImageBitmap(cacheBitmap);
			}
		} else {
			// Local tracks are tagged with their file path, which the loader callback passes back
			// as callBackData.path.
			mHolder.song_cover.setTag(jBLPulseMusicData.path);
			asynCoverLoader.loadDrawable(jBLPulseMusicData, new AsynCoverLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable[] drawable,
						JBLPulseMusicData callBackData) {
					ImageView song_cover_tag = (ImageView) mPlaylistView
							.findViewWithTag(callBackData.path);
					if (song_cover_tag != null && drawable != null
							&& drawable.length > 0) {
						song_cover_tag.setImageDrawable(drawable[0]);
						// Resetting the tag to "" means a later callback for the same key can no
						// longer find this row.
						song_cover_tag.setTag("");
					}
				}
			}, 1);
		}

		mHolder.song_title.setText(jBLPulseMusicData.title);
		mHolder.artist_album.setText(jBLPulseMusicData.artist + " - "
				+ jBLPulseMusicData.album);
		return convertView;
	}

	static class ViewHolder {
		ImageView music_blank_area;
		ImageButton checkbox;
		ImageView music_playing_status;
		TextView song_title;
		LinearLayout music_playlist_layout;
		ImageView music_playlist_dms;
		ImageView song_cover;
		TextView artist_album;
	}

	/**
	 * Stores the flag and redraws every row, so the media-server icon switches between normal and
	 * grey.
	 */
	public void setWifiOn(boolean isWifiOn) {
		this.isWifiOn = isWifiOn;
		notifyDataSetChanged();
	}
}
