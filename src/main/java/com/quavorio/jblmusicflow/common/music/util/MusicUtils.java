package com.quavorio.jblmusicflow.common.music.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.quavorio.jblmusicflow.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Static helpers for the music screens: cover art from the media store, default covers, letter
 * headers and time text.
 */
public class MusicUtils {

    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Album covers already decoded by getCachedArtwork, by album id. Kept for the life of the
     * process.
     */
    private static final HashMap<Long, Drawable> sArtCache = new HashMap<Long, Drawable>();

    /**
     * Cover art of an album from the media store, or of the song itself when albumId is negative.
     * Returns null when there is none.
     */
    public static Bitmap getArtwork(Context context, long songId, long albumId) {
        Uri uri;
        if (albumId < 0) {
            if (songId < 0) {
                return null;
            }
            uri = Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
        } else {
            uri = ContentUris.withAppendedId(sArtworkUri, albumId);
        }
        ContentResolver res = context.getContentResolver();
        InputStream in = null;
        try {
            in = res.openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Cover of an album, decoded once and then served from a cache. An album without art gets
     * defaultArtwork, which is not cached, so art added later is still found.
     */
    public static Drawable getCachedArtwork(Context context, long albumId,
            BitmapDrawable defaultArtwork) {
        Drawable d;
        synchronized (sArtCache) {
            d = sArtCache.get(albumId);
        }
        if (d == null) {
            Bitmap b = getArtwork(context, -1, albumId);
            if (b == null) {
                return defaultArtwork;
            }
            d = new BitmapDrawable(context.getResources(), b);
            synchronized (sArtCache) {
                sArtCache.put(albumId, d);
            }
        }
        return d;
    }

    /**
     * Default cover for a track without art. For type 0 (the large playback cover) [0] is the
     * background and [1] the centre image; every other type gets the one icon in [0]. The tree has
     * no cover per genre, so genre does not change the result.
     */
    public static int[] getCoverFromGenre(String genre, int type) {
        if (type == 0) {
            return new int[] {R.drawable.albumart_bg_default, R.drawable.albumart_logo_default};
        }
        return new int[] {R.drawable.albumart_icon_default};
    }

    /**
     * Letter header for a sort key: its first letter in upper case, or "#" when it does not start
     * with a letter A to Z.
     */
    public static String getAlpha(String sortKey) {
        if (sortKey == null || sortKey.trim().length() == 0) {
            return "#";
        }
        char c = sortKey.trim().charAt(0);
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        return "#";
    }

    /**
     * secs as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String makeTimeString(Context context, long secs) {
        long hours = secs / 3600;
        long mins = secs / 60 % 60;
        long s = secs % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, mins, s);
        }
        return String.format("%d:%02d", mins, s);
    }
}
