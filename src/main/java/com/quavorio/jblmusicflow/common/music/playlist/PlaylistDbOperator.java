/*
 * Performs all reads and writes on the two playlist tables built by PlaylistDbHelper: playlists in
 * audio_playlists and their songs in audio_playlists_map. Every public method is synchronized,
 * opens the database through the helper for its statement and closes it right afterwards. Deleting
 * playlists first removes their songs, and adding a playlist first clears the current flag
 * everywhere, so a freshly added playlist is the only one marked current. Each query method
 * returns null or -1 when nothing matches rather than an empty result.
 */
package com.quavorio.jblmusicflow.common.music.playlist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDbOperator {
	/**
	 * Set only by the Context constructor; every database method opens its connection through it.
	 */
	private PlaylistDbHelper playlistDbHelper;

	private static final String TAG = "PlaylistDbOperator";

	/**
	 * Holds the connection of the call in progress; each method reassigns and closes it, and
	 * synchronized methods keep two calls on the same instance from sharing it.
	 */
	private SQLiteDatabase db;

	public PlaylistDbOperator(Context context) {
		playlistDbHelper = new PlaylistDbHelper(context);

	}

	/**
	 * Leaves playlistDbHelper unset; only the Context constructor prepares the helper that the
	 * database methods use.
	 */
	public PlaylistDbOperator() {
		super();
	}
	
	   /**
     * add playlist and make it the current one
     * @param playlist_name
     */
    public synchronized void addNewPlaylist(String playlist_name) {
    	if (Constant.DEBUG)	Log.d(TAG, "addPlaylist()");
    	// the new playlist becomes the only current playlist
		cancelCurrentPlaylist();  
		
        // cancelCurrentPlaylist closed its own connection, so a fresh writable one is opened here;
        // the nested call works because synchronized locks are reentrant.
        db = playlistDbHelper.getWritableDatabase();
        String sql = "insert into audio_playlists(playlist_name, is_current_playlist) values(?, ?)";
		if (Constant.DEBUG)
			Log.d(TAG, "addPlaylist---sql--" + sql);
    	// The 1 marks the inserted row current, and SQLite assigns its playlist_id. The name is
    	// bound as a parameter, so quotes in it need no escaping.
    	Object obj[] = new Object[] { playlist_name, 1 };
    	
        db.execSQL(sql, obj);
        
        db.close();
    }
    
    public synchronized void cancelCurrentPlaylist() {
        if (Constant.DEBUG) Log.d(TAG, "modifyPlaylist()");
    	
    	db = playlistDbHelper.getWritableDatabase();
        // Sets every row flagged 1 to 0, so afterwards no playlist is current; rows already at 0
        // are untouched.
        String sql = "update audio_playlists set is_current_playlist =? where is_current_playlist=?";
		 if (Constant.DEBUG) Log.d(TAG, "modifyPlaylist---sql--" + sql);
		
        Object obj[] = new Object[] {0, 1};
        db.execSQL(sql, obj);
        db.close();
    }
    
    public synchronized int queryCurrentPlaylist() {
        if (Constant.DEBUG) Log.d(TAG, "queryPlaylistList()");
        
        db = playlistDbHelper.getReadableDatabase();
        String sql = "select playlist_id from audio_playlists where is_current_playlist = 1";
        
        Cursor cursor = db.rawQuery(sql, null);
    	// -1 means no playlist is current; it cannot match a real id because autoincrement ids
    	// start at 1.
    	int currentPlaylistId = -1;
        if (cursor != null && cursor.getCount() != 0) {
	        // If several rows are flagged current, only the first row the query returns is used,
	        // and without ORDER BY that row is not fixed.
	        cursor.moveToFirst();
			currentPlaylistId = cursor.getInt(cursor.getColumnIndex("playlist_id"));

			cursor.close();
			db.close();
        } else {
        	if (cursor != null) cursor.close();
        	db.close();
        }
        
        return currentPlaylistId;
    }
    
    /**
     * modify playlist
     * @param mplData
     */
    public synchronized void modifyPlaylist(PlaylistData mplData) {
        if (Constant.DEBUG) Log.d(TAG, "modifyPlaylist()");
    	
    	db = playlistDbHelper.getWritableDatabase();
        String sql = "update audio_playlists set playlist_name =?, is_current_playlist =? where playlist_id=?";
		 if (Constant.DEBUG) Log.d(TAG, "modifyPlaylist---sql--" + sql);
		
        // Overwrites the name and current flag of the row with mplData.playlist_id; setting the
        // flag to 1 here does not clear it on other rows, unlike addNewPlaylist.
        Object obj[] = new Object[] {mplData.playlist, mplData.is_current_playlist, mplData.playlist_id};
        db.execSQL(sql, obj);
        db.close();
    }
    
    /**
     * delete @params[] playlist
     * @param pids
     */
    public synchronized void deletePlaylist(int[] pids) {
    	//delete playlist by playlist_ids
        if (Constant.DEBUG) Log.d(TAG, "deletePlaylist()");
        
        Integer[] integers = new Integer[pids.length];
        for (int i = 0; i < pids.length; i++) {
        	integers[i] = pids[i];
        }
        
        // Songs go first, in their own connection, so no audio_playlists_map row is left with the
        // id of a deleted playlist.
        deleteMusicsByPlaylistIds(pids);
        
        db = playlistDbHelper.getWritableDatabase();
        // Builds the id list inline, e.g. pids {3, 7} gives playlist_id IN (3,7); an empty array
        // gives IN (), which SQLite accepts and which matches no row.
        StringBuilder where = new StringBuilder();
        where.append("playlist_id IN (");
        for (int i = 0; i < pids.length; i++) {
        	where.append(pids[i]);
        	// Appends a comma only between ids, never after the last one.
        	if (i < pids.length-1) {
        		where.append(",");
        	}
        }
        where.append(")");
        
        String sql = "delete from  audio_playlists where "+where.toString();
		 if (Constant.DEBUG) Log.d(TAG, "deletePlaylist---sql--" + sql);
		
        db.execSQL(sql);
        db.close();
    }
    
    /**
     * delete all playlists and their musics
     */
    public synchronized void deleteAllPlaylist() {
        if (Constant.DEBUG) Log.d(TAG, "deleteAllPlaylist()");
        
        // Clears all song entries before the playlists themselves, the same order deletePlaylist
        // uses.
        deleteAllPlaylistMusic();
        
        db = playlistDbHelper.getWritableDatabase();
        String sql = "delete from audio_playlists";
		 if (Constant.DEBUG) Log.d(TAG, "deleteAllPlaylist---sql--" + sql);
		
        db.execSQL(sql);
        db.close();
    }
    
    /**
     * query all the playlists list
     * @return PlaylistData list, or null if there is none
     */
    public synchronized List<PlaylistData> queryPlaylistList() {
        if (Constant.DEBUG) Log.d(TAG, "queryPlaylistList()");
        
        db = playlistDbHelper.getReadableDatabase();
        List<PlaylistData> playlists = new ArrayList<PlaylistData>();
        String sql = "select * from audio_playlists";
        
        if (Constant.DEBUG) Log.d(TAG, "queryPlaylistList---sql--" + sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() != 0) {
        	PlaylistData playlistData = null;
        	
	        // getCount was checked first; the cursor then starts before the first row, so
	        // moveToNext visits each row exactly once.
	        while (cursor.moveToNext()) {
	        	playlistData = new PlaylistData();
				playlistData.playlist_id = cursor.getInt(cursor.getColumnIndex("playlist_id"));
				playlistData.playlist = cursor.getString(cursor.getColumnIndex("playlist_name"));
				playlistData.is_current_playlist = cursor.getInt(cursor.getColumnIndex("is_current_playlist"));
				
				playlists.add(playlistData);
	        }

			cursor.close();
			db.close();
			
			return playlists;
        } else {
        	if (cursor != null) cursor.close();
        	db.close();
        	return null;
        }
    }
    
    /**
     * query the id of the playlist with the given name
     * @return playlist id, or -1 if not found
     */
    public synchronized int checkPlaylistIdByPlaylistName(String name) {
        if (Constant.DEBUG) Log.d(TAG, "queryPlaylistList()");
        
        db = playlistDbHelper.getReadableDatabase();
        String sql = "select playlist_id from audio_playlists where playlist_name = ?";
        
        if (Constant.DEBUG) Log.d(TAG, "queryPlaylistList---sql--" + sql);
        // The name is bound as an argument and compared with =, which under SQLite's default
        // collation is exact and case-sensitive; with duplicate names only the id from the first
        // returned row is reported.
        Cursor cursor = db.rawQuery(sql, new String[]{name});
    	int playlist_id = -1;
        if (cursor != null && cursor.getCount() != 0) {
	        cursor.moveToFirst();
			// Column 0 is playlist_id, the only selected column.
			playlist_id = cursor.getInt(0);

			cursor.close();
			db.close();
		} else {
			if (cursor != null) cursor.close();
			db.close();
        }
        
        return playlist_id;
    }
    
    /**
     * query all the musics in the playlist
     * @return Music list, or null if there is none
     */
    public synchronized List<JBLPulseMusicData> queryMusicsByPlaylistId(long pid) {
        if (Constant.DEBUG) Log.d(TAG, "queryMusicByPlaylist()");
        List<JBLPulseMusicData> musicList = new  ArrayList<JBLPulseMusicData>();
        
        db = playlistDbHelper.getReadableDatabase();
        String sql = "select * from audio_playlists_map where playlist_id = ?";
        
        if (Constant.DEBUG) Log.d(TAG, "queryMusicByPlaylist---sql--" + sql);
        // rawQuery takes only String arguments, so the id is passed as text; SQLite converts it to
        // a number when comparing it with the integer playlist_id column.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pid)});
        if (cursor != null && cursor.getCount() != 0) {
        	JBLPulseMusicData jBLPulseMusicData = null;
        	
	        while (cursor.moveToNext()) {
	        	jBLPulseMusicData = new JBLPulseMusicData();
	        	// Each entry is tagged with the queried id, because the playlist_id column of the
	        	// row is not read below.
	        	jBLPulseMusicData.playlist = pid;
	        	// music_id is stored in a varchar column, and getLong converts that text back to a
	        	// number.
	        	jBLPulseMusicData.song_id = cursor.getLong(cursor.getColumnIndex("music_id"));
	        	jBLPulseMusicData.title = cursor.getString(cursor.getColumnIndex("music_name"));
	        	jBLPulseMusicData.artist = cursor.getString(cursor.getColumnIndex("music_artist"));
	        	jBLPulseMusicData.duration = cursor.getLong(cursor.getColumnIndex("music_duration"));
	        	jBLPulseMusicData.album = cursor.getString(cursor.getColumnIndex("music_album"));
	        	jBLPulseMusicData.size = cursor.getInt(cursor.getColumnIndex("music_size"));
	        	jBLPulseMusicData.path = cursor.getString(cursor.getColumnIndex("music_path"));
                jBLPulseMusicData.artist_id = cursor.getInt(cursor.getColumnIndex("music_artist_id"));
                jBLPulseMusicData.album_id = cursor.getInt(cursor.getColumnIndex("music_album_id"));
                jBLPulseMusicData.genre = cursor.getString(cursor.getColumnIndex("music_genre"));
	        	
	        	musicList.add(jBLPulseMusicData);
	        }
			cursor.close();
			db.close();
			return musicList;
        } else {
        	if (cursor != null) cursor.close();
        	db.close();
        	return null;
        }
    }
    
    /**
     * delete the musics of the given playlists
     * @param pids
     */
    public synchronized void deleteMusicsByPlaylistIds(int[] pids) {
    	//delete musics by playlist_ids
		if (Constant.DEBUG) Log.d(TAG, "deleteMusicByPlaylistIds()");
		
		// Called directly and from deletePlaylist, which depends on it running before the playlist
		// rows are removed.
		db = playlistDbHelper.getWritableDatabase();
		StringBuilder where = new StringBuilder();
		where.append("playlist_id IN (");
		for (int i = 0; i < pids.length; i++) {
			where.append(pids[i]);
			if (i < pids.length-1) {
				where.append(",");
			}
		}
		where.append(")");
		
		String sql = "delete from audio_playlists_map where "+where.toString();
		if (Constant.DEBUG) Log.d(TAG, "--sql--" + sql);
		
		db.execSQL(sql);
		db.close();
    }
    
    /**
     * delete the musics of all playlists
     */
    public synchronized void deleteAllPlaylistMusic() {
        if (Constant.DEBUG) Log.d(TAG, "deleteAllPlaylistMusic()");
        
        db = playlistDbHelper.getWritableDatabase();
        String sql = "delete from audio_playlists_map";
		
        db.execSQL(sql);
        db.close();
    }
    
    /**
     * add music to playlist
     * @param playlistId
     * @param musicList
     */
    public synchronized void addMusicToPlaylist(long playlistId, List<JBLPulseMusicData> musicList) {
    	if (Constant.DEBUG) Log.d(TAG, "addMusicToPlaylist()");
    	JBLPulseMusicData jBLPulseMusicData = null;
    	
    	// A null list adds nothing, and an empty list opens no connection.
    	if (musicList != null) {
    		for (int i = 0; i < musicList.size(); i++) {
    			jBLPulseMusicData = musicList.get(i);
    			
		    	// Opens and closes a connection for every song, with no surrounding transaction,
		    	// so a failure partway keeps the songs already inserted.
		    	db = playlistDbHelper.getWritableDatabase();
		        String sql = "insert into audio_playlists_map(playlist_id, music_id, music_name, music_artist_id, music_artist, music_genre, music_duration, music_album_id, music_album, music_size, music_path) values(?,?,?,?,?,?,?,?,?,?,?)";
				if (Constant.DEBUG) Log.d(TAG, "--sql--" + sql);
				// Writes the playlist id into the caller's JBLPulseMusicData objects as well as
				// into the row.
				jBLPulseMusicData.playlist = playlistId;
		    	// Values follow the column order of the insert statement; reordering either one
		    	// breaks the mapping.
		    	Object obj[] = new Object[] {jBLPulseMusicData.playlist, jBLPulseMusicData.song_id, jBLPulseMusicData.title, 
                        jBLPulseMusicData.artist_id, jBLPulseMusicData.artist, jBLPulseMusicData.genre,
		    			jBLPulseMusicData.duration, jBLPulseMusicData.album_id, jBLPulseMusicData.album, jBLPulseMusicData.size, jBLPulseMusicData.path};
		    	
		        db.execSQL(sql, obj);
		        db.close();
    		}
    	} 
    }
}
