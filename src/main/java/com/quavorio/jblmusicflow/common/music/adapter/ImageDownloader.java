package com.quavorio.jblmusicflow.common.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads the album art of a server track (its album_art URL). A bitmap already in memory or in the
 * cache folder is returned at once; otherwise it is fetched over HTTP on a new thread, stored in
 * the folder, and handed to the callback on the UI thread.
 */
public class ImageDownloader {

	/** Bitmaps by URL, shared by all downloaders. */
	private static final HashMap<String, SoftReference<Bitmap>> sMemoryCache = new HashMap<String, SoftReference<Bitmap>>();

	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	public ImageDownloader() {
	}

	/**
	 * Returns the cached bitmap of data.album_art, or null when there is none yet (or no URL). In
	 * the null case a download starts, and on success cb.onDownloadSucc(bitmap, url, view) runs on
	 * the UI thread. Files are kept in the folder cacheDir under the app's cache directory.
	 */
	public Bitmap imageDownload(JBLPulseMusicData data, final ImageView view, String cacheDir,
			Context ctx, final OnImageDownload cb) {
		final String url = data.album_art;
		if (url == null || url.length() == 0) {
			return null;
		}
		synchronized (sMemoryCache) {
			SoftReference<Bitmap> ref = sMemoryCache.get(url);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		final File dir = new File(ctx.getCacheDir(), cacheDir);
		final File file = new File(dir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				putCache(url, bitmap);
				return bitmap;
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, dir, file);
				if (bitmap == null) {
					return;
				}
				putCache(url, bitmap);
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						cb.onDownloadSucc(bitmap, url, view);
					}
				});
			}
		}.start();
		return null;
	}

	private static void putCache(String url, Bitmap bitmap) {
		synchronized (sMemoryCache) {
			sMemoryCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	/**
	 * Fetches url and decodes it; an image is also written to file for later calls. Returns null
	 * when the fetch fails or the bytes are not an image.
	 */
	private static Bitmap download(String url, File dir, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			byte[] bytes = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap == null) {
				return null;
			}
			dir.mkdirs();
			try {
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(bytes);
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				// Not cached; the bitmap is still used.
				file.delete();
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
