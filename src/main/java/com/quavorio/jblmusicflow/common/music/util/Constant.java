/*
 * Gathers the app's shared constants, such as broadcast action and command strings, repeat,
 * shuffle and source codes, MediaStore content URIs and column projections, pager indexes, genre
 * names and library drawable ids. It also holds mutable globals that any class can reassign or
 * change: DEBUG, the URIs, the projections, mHashMap, mEditMode, mIsWiFiOff and mPlayListPos.
 * mHashMap and mPlayListPos are a plain HashMap and ArrayList, so threads that share them must
 * coordinate access themselves.
 */
package com.quavorio.jblmusicflow.common.music.util;

import android.app.SearchManager;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.talbeza.android.nflc.nflcObject;
import com.quavorio.jblmusicflow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Constant {

    // Constants Definitions
    /** Debug Flag. */
    public static boolean DEBUG = true;

    /**
     * Source-type codes: TYPE_LOCAL is 0 and TYPE_DMS is 1.
     */
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_DMS = 1;
    /**
     * The repeat codes 0, 1 and 2 must stay distinct, because a repeat setting holds one of them.
     */
    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_CURRENT = 1;
    public static final int REPEAT_ALL = 2;

    public static final int PLAYBACKSERVICE_STATUS = 1;

    /**
     * These broadcast actions share the app's package prefix, so a receiver matches them only by
     * the full exact string.
     */
    public static final String META_CHANGED = "com.quavorio.jblmusicflow.android.music.ui.metachanged";
    public static final String SHUFFLE_NORMAL = "com.quavorio.jblmusicflow.android.music.ui.shufflenormal";
    public static final String QUEUE_CHANGED = "com.quavorio.jblmusicflow.android.music.ui.queuechanged";
    public static final String PLAYSTATE_CHANGED = "com.quavorio.jblmusicflow.android.music.ui.playstatechanged";
    /**
     * These three actions are short strings with no prefix, unlike the other actions, so a
     * receiver's filter must use these exact bare names.
     */
    public static final String DLNA_OPEN_FAIL_ACTION = "dlna_open_fail";
    public static final String DLNA_PLAY_FAIL_ACTION = "dlna_play_fail";
    public static final String INIT_SOUNDBAR_ACTION = "android.init";

    /**
     * Each of PAUSE_ACTION, NEXT_ACTION and PREVIOUS_ACTION below is SERVICECMD plus a dot and the
     * matching CMD* value, for example SERVICECMD + ".pause" for CMDPAUSE. Keep them in step if
     * either side changes.
     */
    public static final String SERVICECMD = "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand";
    public static final String CMDNAME = "command";
    public static final String CMDNEXT = "next";
    public static final String CMDPAUSE = "pause";
    public static final String CMDPREVIOUS = "previous";
    public static final String CMDSTOP = "stop";
    public static final String CMDTOGGLEPAUSE = "";
    public static final String TOGGLEPAUSE_ACTION = "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.togglepause";

    public static final String PAUSE_ACTION = "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.pause";
    public static final String NEXT_ACTION = "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.next";
    public static final String PREVIOUS_ACTION = "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.previous";

    public static final long TIME_DELAY = 800;

    // Content Provider Definitions
    public static Uri MUSIC_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * These point at the external-storage MediaStore tables. They are not final, so code elsewhere
     * can point them at other URIs.
     */
    public static Uri ARTIST_URI = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
    public static Uri ALBUM_URI = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    public static Uri GENRE_URI = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    /**
     * A single map with String keys shared by the whole process. It lives as long as the class
     * stays loaded, and entries stay until code removes them.
     */
    public static HashMap<String,nflcObject> mHashMap = new HashMap<String, nflcObject>();

    public static final String MUSIC_DATA = "music_data";

    // projections
    public static String[] MUSIC_COLS = {
            "audio._id AS _id", android.provider.MediaStore.Audio.Media._ID,
            android.provider.MediaStore.Audio.Media.DATA,
            android.provider.MediaStore.Audio.Media.DISPLAY_NAME,
            android.provider.MediaStore.Audio.Media.SIZE,
            android.provider.MediaStore.Audio.Media.DURATION,
            android.provider.MediaStore.Audio.Media.TITLE,
            android.provider.MediaStore.Audio.Media.ARTIST,
            android.provider.MediaStore.Audio.Media.ARTIST_ID,
            android.provider.MediaStore.Audio.Media.ALBUM,
            android.provider.MediaStore.Audio.Media.ALBUM_ID };

    /**
     * Columns for an artist query, with each artist's album and track counts as well as its id and
     * name.
     */
    public static String[] ARTIST_COLS = {
            android.provider.MediaStore.Audio.Artists._ID,
            android.provider.MediaStore.Audio.Artists.ARTIST,
            android.provider.MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
            android.provider.MediaStore.Audio.Artists.NUMBER_OF_TRACKS };

    /**
     * Columns for an album query, with the album's artist and cover-art path beside its id and
     * title.
     */
    public static String[] ALBUM_COLS = {
            android.provider.MediaStore.Audio.Albums._ID,
            android.provider.MediaStore.Audio.Albums.ALBUM,
            android.provider.MediaStore.Audio.Albums.ARTIST,
            android.provider.MediaStore.Audio.Albums.ALBUM_ART };

    public static String[] GENRE_COLS = {
            android.provider.MediaStore.Audio.Genres._ID,
            android.provider.MediaStore.Audio.Genres.NAME };

    // Tab Pager Definition
    public static final String PLAYBACK_TAG = "tab-pager-playback";
    /**
     * Tag strings for the playback, library and playlist tabs of the pager.
     */
    public static final String LIBRARY_TAG = "tab-pager-library";
    public static final String PLAYLIST_TAG = "tab-pager-playlist";

    /**
     * The values, not the order of declaration, set the page order: playback 0, playlist 1,
     * library 2, wheel 3 and icon background 4.
     */
    public final static int MUSIC_PLAYBACK_PAGER = 0;
    public final static int MUSIC_LIBRARY_PAGER = 2;
    public final static int MUSIC_WHEEL_PAGER = 3;
    public final static int MUSIC_PLAYLIST_PAGER = 1;
    public static final int MUSIC_ICON_BG_PAGER = 4;

    /**
     * The library's top-level lists use 0 to 6. The track lists opened from a category use 7 to
     * 11.
     */
    public final static int MUSIC_LIBRARY_SONGS_PAGER = 0;
    public final static int MUSIC_LIBRARY_ARTISTS_PAGER = 1;
    public final static int MUSIC_LIBRARY_ALBUM_PAGER = 2;
    public final static int MUSIC_LIBRARY_PLAYLISTS_PAGER = 3;
    public final static int MUSIC_LIBRARY_GENRE_PAGER = 4;
    public final static int MUSIC_LIBRARY_SEARCH_PAGER = 5;
    public final static int MUSIC_LIBRARY_DLNA_PAGER = 6;
    public final static int MUSIC_LIBRARY_MUSIC_PLAYER_PAGER = 7;
    public final static int MUSIC_LIBRARY_ARTISTS_SUB_MUSIC_PAGER = 7;
    public final static int MUSIC_LIBRARY_ALBUM_SUB_MUSIC_PAGER = 8;
    public final static int MUSIC_LIBRARY_PLAYLISTS_SUB_MUSIC_PAGER = 9;
    public final static int MUSIC_LIBRARY_GENRE_SUB_MUSIC_PAGER = 10;
    public final static int MUSIC_LIBRARY_DLNA_SUB_MUSIC_PAGER = 11;

    /**
     * Position codes start at 1, with NOW 1, NEXT 2 and LAST 3, so 0 is none of them.
     */
    public final static int LAST = 3;
    public final static int NOW = 1;
    public final static int NEXT = 2;

    public final static int SHUFFLE_OFF = 0;
    public final static int SHUFFLE_ON = 1;

    /**
     * A fully qualified class name kept as a plain string. Moving or renaming that class will not
     * update it.
     */
    public final static String MUSIC_SERVICE_PATH = "com.quavorio.jblmusicflow.media.music.service.MusicService";

    public static final String MUSIC_PLAYING = "playing";

    public static final String JBL_PRODUCTION_NAME = "JBL Authentics";

    // Search Result Columns
    public static String[] SEARCH_RESULT_COLS = { BaseColumns._ID,
            MediaStore.Audio.Media.MIME_TYPE,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_QUERY,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_TEXT_2 };

    /**
     * Mutable flags shared across the app. mIsWiFiOff starts true until code sets it.
     */
    public static boolean mEditMode = false;
    public static boolean mIsWiFiOff = true;
        public static final int PUSH_ACTION = 0x1234;
    /**
     * The strings mix capitalised full names with lower-case fragments such as "hip" and "hop". A
     * case-sensitive equals on "Hip Hop/Rap" matches GENRE_HIPHOPRAP but neither GENRE_HIP nor
     * GENRE_HOP, so callers must pick the matching rule on purpose.
     */
    public static final String GENRE_POP = "Pop";
    public static final String GENRE_ROCK = "rock";
    public static final String GENRE_RAP = "rap";
    public static final String GENRE_DANCE = "Dance";
    public static final String GENRE_HIPHOPRAP = "Hip Hop/Rap";
    public static final String GENRE_HIP = "hip";
    public static final String GENRE_HOP = "hop";
    public static final String GENRE_WORLD = "world";
    public static final String GENRE_COUNTRY = "Country";
    public static final String GENRE_RNB = "R&B";
    public static final String GENRE_HOP_RAP = "hop/rap";
    public static final String GENRE_ELECTRONICA_DANCE = "electronica/dance";
    public static final String GENRE_ELECTRONICA = "Electronica";
    public static final String GENRE_CLASSICAL = "Classical";
    public static final String GENRE_JAZZ = "Jazz";
    public static final String GENRE_NEWAGE = "New Age";
    public static final String GENRE_BLUES = "blues";
    public static final String GENRE_FOLK = "folk";
    /**
     * A shared list of Integer positions that is not synchronized. It holds entries across screens
     * until code clears it.
     */
    public static List<Integer> mPlayListPos = new ArrayList<Integer>();
    /**
     * Six drawable ids in this order: songs, artist, album, playlist, genre, DLNA. Index 5 is the
     * DLNA icon, while MUSIC_LIBRARY_DLNA_PAGER is 6, so the library pager constants do not index
     * this array directly.
     */
    public static int[] LIBRARY_LOCAL_RIDS = { R.drawable.list_library_songs_s1,
            R.drawable.list_library_artist_s1, R.drawable.list_library_album_s1,
            R.drawable.list_library_playlist_s1, R.drawable.list_library_genre,
            R.drawable.list_library_dlna_s1 };

}
