/*
 * Creates and versions the SQLite file music.db with two tables: audio_playlists, with one row per
 * playlist and its current flag, and audio_playlists_map, with one row per song entry linked to a
 * playlist through playlist_id and carrying that song's metadata. SQLiteOpenHelper calls onCreate
 * when the file is first made and onUpgrade when the stored version is lower than the one passed
 * here.
 */
package com.quavorio.jblmusicflow.common.music.playlist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quavorio.jblmusicflow.common.music.util.Constant;

public class PlaylistDbHelper extends SQLiteOpenHelper {
    
    //Log TAG
    private static final String TAG = "PlaylistDbHelper";
    
    //db name
    private static final String dbName = "music.db";
    
    //db version
    private static final int version = 1;
    
    public PlaylistDbHelper(Context context) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
		// playlist_id uses autoincrement, so SQLite does not reuse the ids of deleted playlists;
		// is_current_playlist holds 1 for the current playlist and 0 otherwise.
		String create_table = "CREATE TABLE audio_playlists("
		+ "playlist_id integer primary key autoincrement,"
		+ "playlist_name varchar(20), is_current_playlist integer) ";
		if(Constant.DEBUG) Log.d(TAG, "audio_playlists>>" + create_table);
        //create new table in db
        db.execSQL(create_table);
        
        create_table = "CREATE TABLE audio_playlists_map("
                + "_id integer primary key autoincrement,"
                + "playlist_id integer,"
                + "music_id varchar(20),"
                + "music_name varchar(20),"
                + "music_artist_id integer,"
                + "music_artist varchar(20),"
                + "music_genre varchar(20),"
                + "music_duration integer,"
                + "music_album_id integer,"
                + "music_album varchar(20),"
                + "music_size integer,"
                + "music_path varcahr(20))";
        
		if(Constant.DEBUG) Log.d(TAG, "audio_playlists_map>>" + create_table);

        //create new table in db
        db.execSQL(create_table);
    }

    /**
     * Upgrading discards every stored playlist and song entry instead of migrating them, so
     * raising version empties the playlists on existing installs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //drop both playlist tables and recreate them
    	 db.execSQL("DROP TABLE IF EXISTS " + "audio_playlists");
    	 db.execSQL("DROP TABLE IF EXISTS " + "audio_playlists_map");
    	 onCreate(db);
    }
}
