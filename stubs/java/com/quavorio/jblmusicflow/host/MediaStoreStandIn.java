/*
 * Stand-in for the platform's media provider (the media store, authority "media") for this app's
 * host, Robolectric, which has none. The host registers it under "media" and fills it with songs.
 * Own code, written from the queries the app makes. It is compiled with the app.
 */
package com.quavorio.jblmusicflow.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.List;

/**
 * Audio part of the media store, kept in an SQLite database in memory. It answers the queries the
 * app makes on the external volume:
 * <ul>
 * <li>audio/media: the songs, with the projection and selection given (the app's
 * "audio._id AS _id" and "count(0)" columns are plain SQL on the audio table);</li>
 * <li>audio/media/ID/genres: the genres of one song;</li>
 * <li>audio/artists, audio/albums, audio/genres: the lists built from the songs;</li>
 * <li>audio/search/search_suggest_query/TEXT: artists, albums and songs whose name contains TEXT,
 * as suggestion rows (mime_type "artist", "album" or the song's audio type).</li>
 * </ul>
 * Other URIs give null. The store has no album art, so art requests find no file.
 */
public class MediaStoreStandIn extends ContentProvider {

    public static final String AUTHORITY = "media";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                        + " _size INTEGER, duration INTEGER, title TEXT, artist TEXT, artist_id INTEGER,"
                        + " artist_key TEXT, album TEXT, album_id INTEGER, mime_type TEXT, is_music INTEGER)");
                db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
                db.execSQL("CREATE TABLE audio_genres_map (audio_id INTEGER, genre_id INTEGER)");
                db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                        + " count(DISTINCT album_id) AS number_of_albums, count(*) AS number_of_tracks"
                        + " FROM audio GROUP BY artist_id");
                db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist,"
                        + " NULL AS album_art FROM audio GROUP BY album_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Adds a song; its artist, album and genre get an id on first sight. Returns the song's id.
     */
    public long addSong(String title, String artist, String album, String genre, long durationMs,
            String path) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        v.put("_size", new java.io.File(path).length());
        v.put("duration", durationMs);
        v.put("title", title);
        v.put("artist", artist);
        v.put("artist_id", idOf(db, "artist", artist));
        v.put("artist_key", artist.toLowerCase());
        v.put("album", album);
        v.put("album_id", idOf(db, "album", album));
        v.put("mime_type", "audio/mpeg");
        v.put("is_music", 1);
        long id = db.insert("audio", null, v);
        db.execSQL("INSERT OR IGNORE INTO genres (name) VALUES (?)", new Object[] {genre});
        db.execSQL("INSERT INTO audio_genres_map (audio_id, genre_id)"
                + " SELECT ?, _id FROM genres WHERE name = ?", new Object[] {id, genre});
        return id;
    }

    /** The id the songs already use for this artist or album name, or the next free one. */
    private static long idOf(SQLiteDatabase db, String column, String name) {
        Cursor c = db.rawQuery("SELECT " + column + "_id FROM audio WHERE " + column + " = ?"
                + " UNION ALL SELECT ifnull(max(" + column + "_id), 0) + 1 FROM audio",
                new String[] {name});
        try {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> seg = uri.getPathSegments();
        // external/audio/<kind>[/...]
        if (seg.size() < 3 || !"external".equals(seg.get(0)) || !"audio".equals(seg.get(1))) {
            return null;
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String kind = seg.get(2);
        if ("media".equals(kind) && seg.size() == 5 && "genres".equals(seg.get(4))) {
            return db.rawQuery("SELECT genres._id AS _id, genres.name AS name FROM genres"
                    + " JOIN audio_genres_map ON genres._id = audio_genres_map.genre_id"
                    + " WHERE audio_genres_map.audio_id = ?", new String[] {seg.get(3)});
        }
        if ("search".equals(kind)) {
            String text = seg.size() > 4 ? seg.get(4) : "";
            return search(db, projection, text);
        }
        String table;
        if ("media".equals(kind) && seg.size() == 3) {
            table = "audio";
        } else if ("artists".equals(kind) || "albums".equals(kind) || "genres".equals(kind)) {
            table = kind;
        } else {
            return null;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Suggestion rows of every artist, album and song whose name contains text. */
    private static Cursor search(SQLiteDatabase db, String[] projection, String text) {
        String like = "%" + text + "%";
        String rows = "SELECT _id, 'artist' AS mime_type, artist AS suggest_text_1, NULL AS suggest_text_2,"
                + " artist AS suggest_intent_query, 'content://media/external/audio/artists/' || _id"
                + " AS suggest_intent_data FROM artists WHERE artist LIKE ?"
                + " UNION ALL SELECT _id, 'album', album, artist, album,"
                + " 'content://media/external/audio/albums/' || _id FROM albums WHERE album LIKE ?"
                + " UNION ALL SELECT _id, mime_type, title, artist || ' - ' || album, title, _data"
                + " FROM audio WHERE is_music = 1 AND title LIKE ?";
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("(" + rows + ")");
        return db.rawQuery(qb.buildQuery(projection, null, null, null, null, null),
                new String[] {like, like, like});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
