/*
 * Fills the small widget: besides the title, play/pause and next set by MusicWidgetProvider, it
 * shows only the resolved artist, with no album or cover. getInstance lazily makes one shared
 * instance, and "appwidgetupdate" names this widget's update command.
 */
package com.quavorio.jblmusicflow.common.music.widget;

import android.widget.RemoteViews;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.service.MusicService;

/**
 * Small home screen widget: title and artist of the current song, play/pause and next.
 */
public class MusicSmallWidgetProvider extends MusicWidgetProvider {

	private static MusicSmallWidgetProvider sInstance;

	public static synchronized MusicSmallWidgetProvider getInstance() {
		if (sInstance == null) {
			sInstance = new MusicSmallWidgetProvider();
		}
		return sInstance;
	}

	@Override
	String updateCommand() {
		return "appwidgetupdate";
	}

	@Override
	void showSong(MusicService service, RemoteViews views, JBLPulseMusicData data, String artist) {
		views.setTextViewText(R.id.artistalbum, artist);
	}
}
