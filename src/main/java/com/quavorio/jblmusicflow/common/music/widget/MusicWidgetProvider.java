package com.quavorio.jblmusicflow.common.music.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.service.MusicService;
import com.quavorio.jblmusicflow.common.music.util.Constant;

/**
 * What the music widgets share: title and artist line, play/pause and next sending MusicService
 * its togglepause and next commands. MusicService calls notifyChange on every track or play state
 * change, and performUpdate when a new widget asks for its state.
 */
abstract class MusicWidgetProvider extends AppWidgetProvider {

	private static final int LAYOUT = R.layout.music_statusbar;

	/**
	 * Command a new widget sends MusicService to be filled in. MusicService's receiver has to
	 * answer it with this provider's performUpdate.
	 */
	abstract String updateCommand();

	/** Draws the song on views; artist is already resolved (unknown artist named). */
	abstract void showSong(MusicService service, RemoteViews views, JBLPulseMusicData data,
			String artist);

	/**
	 * New widgets first show the empty state, then a running MusicService is asked to fill them
	 * in through its command receiver.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(), LAYOUT);
		showEmpty(context, views);
		views.setImageViewResource(R.id.music_playbackPause, R.drawable.playback_play_selecter);
		linkButtons(context, views);
		pushUpdate(context, appWidgetIds, views);

		Intent updateIntent = new Intent(Constant.SERVICECMD);
		updateIntent.putExtra(Constant.CMDNAME, updateCommand());
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		context.sendBroadcast(updateIntent);
	}

	/**
	 * Redraws the widgets after a track (metachanged) or play state (playstatechanged) change.
	 * Other changes and a screen without this widget are skipped.
	 */
	public void notifyChange(MusicService service, String what) {
		if ((Constant.META_CHANGED.equals(what) || Constant.PLAYSTATE_CHANGED.equals(what))
				&& hasInstances(service)) {
			performUpdate(service, null);
		}
	}

	/**
	 * Draws the service's current song and play state on appWidgetIds, or on all widgets of this
	 * provider when appWidgetIds is null.
	 */
	public void performUpdate(MusicService service, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(service.getPackageName(), LAYOUT);
		JBLPulseMusicData data = service.getMusicData();
		if (data == null) {
			showEmpty(service, views);
		} else {
			String artist = data.artist;
			if (artist == null || artist.equals(MediaStore.UNKNOWN_STRING)) {
				artist = service.getString(R.string.unknown_artist_name);
			}
			views.setTextViewText(R.id.trackname, data.title);
			showSong(service, views, data, artist);
		}
		views.setImageViewResource(R.id.music_playbackPause, service.isPlaying()
				? R.drawable.playback_pause_selecter : R.drawable.playback_play_selecter);
		linkButtons(service, views);
		pushUpdate(service, appWidgetIds, views);
	}

	void showEmpty(Context context, RemoteViews views) {
		views.setTextViewText(R.id.trackname, context.getText(R.string.no_music));
		views.setTextViewText(R.id.artistalbum, null);
	}

	void linkButtons(Context context, RemoteViews views) {
		views.setOnClickPendingIntent(R.id.music_playbackPause,
				serviceCommand(context, Constant.TOGGLEPAUSE_ACTION));
		views.setOnClickPendingIntent(R.id.music_playbackForward,
				serviceCommand(context, Constant.NEXT_ACTION));
	}

	final PendingIntent serviceCommand(Context context, String action) {
		Intent intent = new Intent(context, MusicService.class);
		intent.setAction(action);
		return PendingIntent.getService(context, 0, intent, 0);
	}

	private boolean hasInstances(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, getClass()));
		return ids != null && ids.length > 0;
	}

	private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		if (appWidgetIds != null) {
			manager.updateAppWidget(appWidgetIds, views);
		} else {
			manager.updateAppWidget(new ComponentName(context, getClass()), views);
		}
	}
}
