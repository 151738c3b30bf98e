/*
 * Fills the large widget on top of MusicWidgetProvider's shared update path, which sets the title,
 * play/pause and next; this subclass adds the artist and album line, a cover image and a previous
 * button. getInstance lazily makes the single shared instance, and "appwidgetupdatebig" is the
 * command a new large widget sends to be filled in.
 */
package com.quavorio.jblmusicflow.common.music.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.service.MusicService;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.common.music.util.MusicUtils;

/**
 * Large home screen widget: cover, title, artist and album of the current song, with previous,
 * play/pause and next (previous sends MusicService its previous command).
 */
public class MusicBigWidgetProvider extends MusicWidgetProvider {

	private static MusicBigWidgetProvider sInstance;

	/**
	 * synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized MusicBigWidgetProvider getInstance() {
		if (sInstance == null) {
			sInstance = new MusicBigWidgetProvider();
		}
		return sInstance;
	}

	@Override
	String updateCommand() {
		return "appwidgetupdatebig";
	}

	@Override
	void showEmpty(Context context, RemoteViews views) {
		super.showEmpty(context, views);
		// The empty state clears the text lines in super, and here the cover is set to the default
		// image as well.
		views.setImageViewResource(R.id.music_song_cover, R.drawable.albumart_icon_default);
	}

	/**
	 * The cover falls back from album art to the song's own art to the default cover.
	 */
	@Override
	void showSong(MusicService service, RemoteViews views, JBLPulseMusicData data, String artist) {
		String album = data.album;
		// A null album or MediaStore's unknown marker is shown with the localized unknown-album
		// name instead.
		if (album == null || album.equals(MediaStore.UNKNOWN_STRING)) {
			album = service.getString(R.string.unknown_album_name);
		}
		views.setTextViewText(R.id.artistalbum,
				service.getString(R.string.notification_artist_album, artist, album));
		// The first lookup uses the song and its album id; if that gives no bitmap, a second
		// lookup passes -1 as the album id to use the song's own art.
		Bitmap cover = MusicUtils.getArtwork(service, data.song_id, data.album_id);
		if (cover == null) {
			cover = MusicUtils.getArtwork(service, data.song_id, -1);
		}
		if (cover != null) {
			views.setImageViewBitmap(R.id.music_song_cover, cover);
		} else {
			// With no art at all, the cover is the first resource MusicUtils.getCoverFromGenre
			// returns for the song's genre.
			views.setImageViewResource(R.id.music_song_cover,
					MusicUtils.getCoverFromGenre(data.genre, 1)[0]);
		}
	}

	@Override
	void linkButtons(Context context, RemoteViews views) {
		// Only the large layout has a previous button; super then links play/pause and next.
		views.setOnClickPendingIntent(R.id.music_playBackBackward,
				serviceCommand(context, Constant.PREVIOUS_ACTION));
		super.linkButtons(context, views);
	}
}
