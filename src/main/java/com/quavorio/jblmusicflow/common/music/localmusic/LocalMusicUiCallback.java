/*
 * Wraps another LocalMusicQueryUtil.Result and forwards each callback shown here to it unchanged.
 * Forwarding goes through run, which either calls the wrapped result on the calling thread or
 * posts the call to the given Handler. Query code can therefore report results from any thread
 * while the wrapped result receives them on the handler's thread.
 */
package com.quavorio.jblmusicflow.common.music.localmusic;

import android.os.Handler;

import com.quavorio.jblmusicflow.common.music.data.AlbumData;
import com.quavorio.jblmusicflow.common.music.data.ArtistData;
import com.quavorio.jblmusicflow.common.music.data.GenreData;
import com.quavorio.jblmusicflow.common.music.search.BaseSearchResult;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;

import java.util.List;
import java.util.Map;

public class LocalMusicUiCallback<T extends LocalMusicQueryUtil.Result> extends
		LocalMusicQueryUtil.Result {

	private final Handler mHandler;
	private final T mWrappee;

	/**
	 * A null handler is allowed and selects direct delivery on the caller's thread.
	 */
	public LocalMusicUiCallback(Handler handler, T wrappee) {
		mHandler = handler;
		mWrappee = wrappee;
	}

	/**
	 * Exposes the wrapped result so callers can reach it directly, without going through the
	 * handler.
	 */
	public T getWrappee() {
		return mWrappee;
	}

	/**
	 * With a null handler the wrapped callback finishes before the calling method returns;
	 * otherwise it is only queued, so callers must not assume the wrapped result has been notified
	 * when the call returns.
	 */
	private void run(Runnable r) {
		if (mHandler == null) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}

	/**
	 * Arguments are captured as final so the Runnable can deliver them later; the same list object
	 * is handed over, so changes made to it before a posted Runnable runs are seen by the wrapped
	 * result.
	 */
	public void getSongsCallback(final List<JBLPulseMusicData> musiclist) {
		run(new Runnable() {
			public void run() {
				mWrappee.getSongsCallback(musiclist);
			}
		});
	}

	public void getArtistsCallback(final List<ArtistData> artistlist) {
		run(new Runnable() {
			public void run() {
				mWrappee.getArtistsCallback(artistlist);
			}
		});
	}

	public void getAlbumsCallback(final List<AlbumData> albumlist) {
		run(new Runnable() {
			public void run() {
				mWrappee.getAlbumsCallback(albumlist);
			}
		});
	}

	public void getGenresCallback(final List<GenreData> genrelist) {
		run(new Runnable() {
			public void run() {
				mWrappee.getGenresCallback(genrelist);
			}
		});
	}

	public void getMusicsForCategoryCallback(
			final List<JBLPulseMusicData> musiclist, final long categoryId) {
		run(new Runnable() {
			public void run() {
				mWrappee.getMusicsForCategoryCallback(musiclist, categoryId);
			}
		});
	}

	@Override
	public void getMusicBySongIdCallback(final JBLPulseMusicData jBLPulseMusicData) {
		run(new Runnable() {
			public void run() {
				mWrappee.getMusicBySongIdCallback(jBLPulseMusicData);
			}
		});
	}

	@Override
	public void searchMusicUICallback(final List<BaseSearchResult> searchResults) {
		run(new Runnable() {
			@Override
			public void run() {
				mWrappee.searchMusicUICallback(searchResults);
			}
		});
	}

	@Override
	public void searchMusicResultUICallback(
			final Map<String, List<JBLPulseMusicData>> searchResults) {
		run(new Runnable() {
			@Override
			public void run() {
				mWrappee.searchMusicResultUICallback(searchResults);
			}
		});
	}

	@Override
	public void searchMusicResultNoDataUICallback() {
		run(new Runnable() {
			@Override
			public void run() {
				mWrappee.searchMusicResultNoDataUICallback();
			}
		});
	}
}
