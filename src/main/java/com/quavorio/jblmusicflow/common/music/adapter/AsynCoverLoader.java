/*
 * Loads cover art for one track on a worker thread and hands the result to an ImageCallback.
 * loadDrawable creates a Handler, then starts a thread that runs loadAlbumIMG and posts its result
 * back to that Handler. loadAlbumIMG packs the drawables and the track into a two-slot Vector, and
 * the Handler unpacks it and calls imageLoaded. Artwork is looked up by song and album id, then by
 * song id alone, and if both fail a default image for the track's genre is used. A single shared
 * instance keeps the Context from its first creation.
 */
package com.quavorio.jblmusicflow.common.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.util.MusicUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

public class AsynCoverLoader {

	/**
	 * The instance is created on the first call, and later calls ignore their context argument.
	 */
	public static AsynCoverLoader getInstance(Context _context) {
		if (sInstance == null) {
			sInstance = new AsynCoverLoader(_context);
		}
		return sInstance;
	}

	private AsynCoverLoader(Context context) {
		mContext = context;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable[] drawable,
				JBLPulseMusicData jBLPulseMusicData);
	}

	public Drawable[] loadDrawable(final JBLPulseMusicData jBLPulseMusicData,
			final ImageCallback imageCallback, final int constantType) {
		// The no-argument Handler binds to the Looper of the thread calling loadDrawable, so
		// imageLoaded runs on that thread, which must have a Looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// Slot 0 holds the Drawable[] and slot 1 holds the track, in the order
				// loadAlbumIMG adds them.
				Vector<Object> vector = (Vector<Object>) message.obj;
				Drawable[] drawables = ((Drawable[]) vector.get(0));
				JBLPulseMusicData data = ((JBLPulseMusicData) vector.get(1));
				if (data != null) {
					Log.e("ryan03", "-------loadDrawable------->" + data.title);
					imageCallback.imageLoaded(drawables, data);
				}
			}
		};

		// When isDms equals 1, no thread starts and the callback never fires; the method returns
		// null in every case, so results arrive only through the callback.
		if (jBLPulseMusicData.isDms != 1) {
			new Thread() {
				@Override
				public void run() {
					Vector<Object> vector = loadAlbumIMG(jBLPulseMusicData,
							constantType);
					Message message = handler.obtainMessage(0, vector);
					handler.sendMessage(message);
				}
			}.start();
		}
		return null;
	}

	private Vector<Object> loadAlbumIMG(
			final JBLPulseMusicData jBLPulseMusicData, int constantType) {
		Drawable[] d = null;
		BitmapDrawable mDefaultAlbumIcon = null;
		BitmapDrawable centerDrawable = null;
		Bitmap bm = null;

		// resImgs[0] is the default cover, and resImgs[1] is read only for type 0.
		int[] resImgs = MusicUtils.getCoverFromGenre(jBLPulseMusicData.genre,
				constantType);
		mDefaultAlbumIcon = (BitmapDrawable) mContext.getResources().getDrawable(
				resImgs[0]);

		if (jBLPulseMusicData.isDms != 1) {
			bm = MusicUtils.getArtwork(mContext, jBLPulseMusicData.song_id,
					jBLPulseMusicData.album_id);
			// If the lookup with the real album id gives no bitmap, it is retried with album id
			// -1.
			if (bm == null) {
				bm = MusicUtils.getArtwork(mContext, jBLPulseMusicData.song_id,
						(long) -1);
			}
		}

		// Types 1, 3 and 4 yield one drawable and type 0 yields two (default plus center); any
		// other type leaves d null, and that null is still sent on.
		if (bm == null) {
			if (constantType == 1) {
				d = new Drawable[] { mDefaultAlbumIcon };
			} else if (constantType == 3) {
				d = new Drawable[] { mDefaultAlbumIcon };
			} else if (constantType == 4) {
				d = new Drawable[] { mDefaultAlbumIcon };
			} else if (constantType == 0) {
				centerDrawable = (BitmapDrawable) mContext.getResources()
						.getDrawable(resImgs[1]);
				d = new Drawable[] { mDefaultAlbumIcon, centerDrawable };
			}
		} else {
			d = new Drawable[] { new BitmapDrawable(
					bm) };
		}
		Vector<Object> vector = new Vector<Object>();
		vector.add(d);
		vector.add(jBLPulseMusicData);
		return vector;
	}

	/**
	 * Expects its arguments as [track, Integer type, Handler] and does the same load-and-post work
	 * as the thread in loadDrawable; the returned 1 carries no data.
	 */
	class DownloadImageTask extends AsyncTask<Object, Integer, Long> {
		@Override
		protected Long doInBackground(Object... obj) {
			JBLPulseMusicData jBLPulseMusicData = (JBLPulseMusicData) obj[0];
			int type = (Integer) obj[1];
			Handler mHandler = (Handler) obj[2];

			Vector<Object> vector = loadAlbumIMG(jBLPulseMusicData, type);
			Message message = mHandler.obtainMessage(0, vector);
			mHandler.sendMessage(message);
			return new Long("1");
		}
	}

	class PatchInputStream extends FilterInputStream {
		PatchInputStream(InputStream in) {
			super(in);
		}

		@Override
		public long skip(long n) throws IOException {
			long m = 0L;
			while (m < n) {
				long _m = in.skip(n - m);
				if (_m == 0L)
					break;
				m += _m;
			}
			return m;
		}
	}

	private HashMap<String, SoftReference<Drawable[]>> coverCache = new HashMap<String, SoftReference<Drawable[]>>();
	private HashMap<String, SoftReference<Drawable[]>> coverPadCache = new HashMap<String, SoftReference<Drawable[]>>();
	private static AsynCoverLoader sInstance;
	/**
	 * Used to read drawable resources and to look up artwork.
	 */
	private Context mContext;

}
