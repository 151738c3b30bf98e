/*
 * Loads the device's MediaStore audio library into static lists and id-keyed maps, then hands the
 * results to registered Result listeners. Public get* methods post jobs to one background handler.
 * Each job fills the shared caches lazily through getSongs, getArtists, getAlbums or getGenres,
 * then sends a message whose what code selects the listener callback MusicDataHandler fires. Jobs
 * and callbacks share one worker looper, so they run one at a time in posting order. The search*
 * methods, isIncludeMusicCover and getCountSongs query the content resolver on the caller's thread
 * and return directly. getInstance must run first, because every query goes through the context it
 * stores.
 */
package com.quavorio.jblmusicflow.common.music.localmusic;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.data.AlbumData;
import com.quavorio.jblmusicflow.common.music.data.ArtistData;
import com.quavorio.jblmusicflow.common.music.data.GenreData;
import com.quavorio.jblmusicflow.common.music.search.BaseSearchResult;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.common.music.util.MusicWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LocalMusicQueryUtil {

	private static final String TAG = "LocalMusicQueryUtil";
	/**
	 * Sort column for song queries. getSongs sets it to TITLE, and it is null until then, so
	 * searchMusicBySongId gets the provider's default order if called first.
	 */
	private String mSortOrder;
	
	/**
	 * Static and set only by the constructor, so the static query helpers cannot work until
	 * getInstance has run once.
	 */
	private static Context mContext = null;
	
	private MusicWorker musicWorker;
	private MusicDataHandler musicDataHandler;
	
	/**
	 * Caches shared by all instances and filled lazily. An empty collection means "not loaded
	 * yet", so a library with no songs is queried again on each request.
	 */
	public static List<JBLPulseMusicData> mMusicList;	
	public static List<ArtistData> mArtistList;
	public static List<AlbumData> mAlbumList;
	public static List<GenreData> mGenreList;
	/**
	 * getSongs fills all four maps in one pass. mMusicMap keys songs by song_id; the artist, album
	 * and genre maps key each id to the songs that share it.
	 */
	public static Map<Long, JBLPulseMusicData> mMusicMap;
	public static Map<Long, List<JBLPulseMusicData>> mArtistMap;
	public static Map<Long, List<JBLPulseMusicData>> mAlbumMap;
	public static Map<Long, List<JBLPulseMusicData>> mGenreMap;
	/**
	 * Maps album id to album-art path. Only non-blank paths found by isIncludeMusicCover are
	 * stored.
	 */
	public static Map<Long, String> mCoverMap;
	private static List<BaseSearchResult> mSearchResults;
	/**
	 * Search hits grouped under the keys "artist", "album" and "audio"; each searchMusic run
	 * rebuilds it.
	 */
	private static Map<String, List<JBLPulseMusicData>> mSearchResultsMap; 
	/**
	 * Scratch reference; each new artist, album or genre bucket still gets its own new list
	 * object.
	 */
	private List<JBLPulseMusicData> temp_list;
	
	private static LocalMusicQueryUtil sInstance;
    /**
     * Locked on its own monitor because add and remove may run on any thread while the handler
     * iterates it on the worker thread. Being a set, a listener registered twice is called once.
     */
    private final HashSet<Result> mListeners = new HashSet<>();
    private static BitmapDrawable mDefaultAlbumIcon;
	
	/**
	 * Message what codes. Each one selects the callback MusicDataHandler fires and the cache it
	 * reads.
	 */
	private final int HANDLER_MUSIC_QUERY = 0;
	private final int HANDLER_MUSIC_DETAIL_QUERY = 1;
	private final int HANDLER_ARTIST_QUERY = 2;
	private final int HANDLER_ARTIST_SUB_MUSIC_QUERY = 3;
	private final int HANDLER_ALBUM_QUERY = 4;
	private final int HANDLER_ALBUM_SUB_MUSIC_QUERY = 5;
	private final int HANDLER_GENRE_QUERY = 6;
	private final int HANDLER_GENRE_SUB_MUSIC_QUERY = 7;
	private final int HANDLER_SEARCH_QUERY = 8;
	private final int HANDLER_SEARCH_RESULT = 9;
	private final int HANDLER_SEARCH_RESULT_NODATA = 10;	

    static{
    	// Runs once at class load, so the static caches are non-null before any instance exists.
    	initList();
    }
    
	/**
	 * Starts a dedicated worker and binds the handler to its looper, so posted jobs and result
	 * messages both run on that worker thread.
	 */
	private LocalMusicQueryUtil(final Context _context) {
		musicWorker = new MusicWorker("music work");
		musicDataHandler = new MusicDataHandler(musicWorker.getLooper());
		mContext = _context;
	}

	/**
	 * Creates the single instance lazily. The first caller's context is kept, and later contexts
	 * are ignored until clearAll drops the instance.
	 */
	public static LocalMusicQueryUtil getInstance(final Context _context){
		
		if(sInstance == null){
			sInstance = new LocalMusicQueryUtil(_context);
		}
		return sInstance;
	}
	
	/**
	 * Delivers cached results to every listener on the worker thread. Sub-category cases widen
	 * arg1 back to a long key, so an id that is not cached hands the listener null.
	 */
	@SuppressLint("HandlerLeak")
	private class MusicDataHandler extends Handler {
		MusicDataHandler(final Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {
			
			switch (msg.what) {
			case HANDLER_MUSIC_QUERY:
				synchronized (mListeners) {
					for (Result listener : mListeners) {
						listener.getSongsCallback(mMusicList);
					}
				}
				break;
			case HANDLER_MUSIC_DETAIL_QUERY:
				synchronized (mListeners) {
					for (Result listener : mListeners) {
						// arg1 carries the song id from getMusicBySongId. An id missing from
						// mMusicMap yields a null argument.
						listener.getMusicBySongIdCallback(mMusicMap.get((long) msg.arg1));
					}
				}
				break;
			case HANDLER_ARTIST_QUERY:
				synchronized (mListeners) {
					for (Result listener : mListeners) {
						listener.getArtistsCallback(mArtistList);
					}
				}
				break;
			case HANDLER_ARTIST_SUB_MUSIC_QUERY:
				synchronized (mListeners) {
					for (Result listener : mListeners) {
						// The int id is widened to long for the lookup and also passed as
						// categoryId. For example, artistId 12 arrives as arg1 12 and reads
						// mArtistMap.get(12L).
						listener.getMusicsForCategoryCallback(mArtistMap.get((long) msg.arg1), msg.arg1);
					}
				}
				break;
			case HANDLER_ALBUM_QUERY:
				synchronized (mListeners) {
					for (Result listener : mListeners) {
						listener.getAlbumsCallback(mAlbumList);
					}
				}
				break;
			case HANDLER_ALBUM_SUB_MUSIC_QUERY:
				synchronized (mListeners) {
					for (Result listener : mListeners) {
						listener.getMusicsForCategoryCallback(mAlbumMap.get((long) msg.arg1), msg.arg1);
					}
				}
				break;
			case HANDLER_GENRE_QUERY:
				synchronized (mListeners) {
					for (Result listener : mListeners) {
						listener.getGenresCallback(mGenreList);
					}
				}
				break;
			case HANDLER_GENRE_SUB_MUSIC_QUERY:
				synchronized (mListeners) {
					for (Result listener : mListeners) {
						listener.getMusicsForCategoryCallback(mGenreMap.get((long) msg.arg1), msg.arg1);
					}
				}
				break;
			case HANDLER_SEARCH_QUERY:
				synchronized (mListeners) {
					for (Result listener : mListeners) {
						listener.searchMusicUICallback(mSearchResults);
					}
				}
				break;
			case HANDLER_SEARCH_RESULT:
				synchronized (mListeners) {
					for (Result listener : mListeners) {
						// Reads all three keys; searchMusic always puts them before sending this
						// code.
						Log.i("dana", "size="+mSearchResultsMap.get("artist").size()+
								",2.size="+mSearchResultsMap.get("album").size()+
								",3.size="+mSearchResultsMap.get("audio").size());
						listener.searchMusicResultUICallback(mSearchResultsMap);
					}
				}
				break;
			case HANDLER_SEARCH_RESULT_NODATA:
				synchronized (mListeners) {
					for (Result listener : mListeners) {
						listener.searchMusicResultNoDataUICallback();
					}
				}
				break;
			default:
				break;
			}
		}	
	}
	
	/**
	 * Registration can happen from any thread; the lock keeps it from clashing with the handler's
	 * iteration.
	 */
	public void addResultCallback(Result listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}

	public void removeResultCallback(Result listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}
	
	/**
	 * Base listener with empty bodies, so a subclass overrides just the callbacks it needs. All of
	 * them are called on the worker looper's thread.
	 */
	public static abstract class Result {
		public void getSongsCallback(List<JBLPulseMusicData> musiclist){};
		public void getArtistsCallback(List<ArtistData> artistlist){};
		public void getAlbumsCallback(List<AlbumData> albumlist){};
		public void getGenresCallback(List<GenreData> genrelist){};
		public void getMusicsForCategoryCallback(List<JBLPulseMusicData> musiclist, final long categoryId){};
		public void getMusicBySongIdCallback(JBLPulseMusicData music){};
		public void searchMusicUICallback(List<BaseSearchResult> views){};
		public void searchMusicResultUICallback(Map<String, List<JBLPulseMusicData>> results){};
		public void searchMusicResultNoDataUICallback(){};
	}
	
	/**
	 * Quits the worker and drops the singleton, so the next getInstance builds a fresh worker. The
	 * caches are cleared and then replaced with new empty collections, so anyone holding the old
	 * lists sees them emptied.
	 */
	public void clearAll(){
		
		if(musicWorker != null){
			musicWorker.quit();
			sInstance = null;
		}
		
		if(mMusicList != null)mMusicList.clear();
		if(mArtistList != null)mArtistList.clear();
		if(mAlbumList != null)mAlbumList.clear();
		if(mGenreList != null)mGenreList.clear();
		
		if(mMusicMap != null)mMusicMap.clear();
		if(mArtistMap != null)mArtistMap.clear();
		if(mAlbumMap != null)mAlbumMap.clear();
		if(mGenreMap != null)mGenreMap.clear();
		if(mCoverMap != null) mCoverMap.clear();
		if(mSearchResults != null){mSearchResults.clear();}
		if(mSearchResultsMap != null)mSearchResultsMap.clear();
		initList();
	}
	
	/**
	 * Replaces every cache with a new empty collection; references taken earlier still point at
	 * the old objects.
	 */
	public static void initList() { 
		mMusicList = new ArrayList<JBLPulseMusicData>();
		mArtistList = new ArrayList<ArtistData>();
		mAlbumList = new ArrayList<AlbumData>();
		mGenreList = new ArrayList<GenreData>();
		mMusicMap = new HashMap<Long, JBLPulseMusicData>();
		mArtistMap = new HashMap<Long, List<JBLPulseMusicData>>();
		mAlbumMap = new HashMap<Long, List<JBLPulseMusicData>>();
		mGenreMap = new HashMap<Long, List<JBLPulseMusicData>>();
		mCoverMap = new HashMap<Long, String>();
		mSearchResults = new ArrayList<BaseSearchResult>();
		mSearchResultsMap = new HashMap<String, List<JBLPulseMusicData>>();
	}
		
	/**
	 * Posts a load and always sends HANDLER_MUSIC_QUERY afterwards, even when getSongs found
	 * nothing, so listeners then get an empty list.
	 */
	public void getSongsAndHandlerPost(){
		
		if(Constant.DEBUG)Log.d(TAG, "getSongs()");
		
		run(new Runnable(){
			@Override
			public void run() {
				getSongs();
				musicDataHandler.sendEmptyMessage(HANDLER_MUSIC_QUERY);
			}
		});
	}
	
	/**
	 * Fills mMusicList and all four maps in one cursor pass, but only when mMusicList is empty;
	 * otherwise it does nothing. It runs on the caller's thread, which is the worker when reached
	 * through posted jobs.
	 */
	public void getSongs() {
		final int sum_song = mMusicList.size();
		if(sum_song == 0){
			Cursor cursor = null;
			try{
				mSortOrder = MediaStore.Audio.Media.TITLE;
				final StringBuilder where = new StringBuilder();
                where.append(MediaStore.Audio.Media.TITLE + " != ''");
                where.append(" AND is_music=1");
                cursor = query(Constant.MUSIC_URI, Constant.MUSIC_COLS, where.toString(), null, mSortOrder);
                
                // Returns with the caches still empty, so the next call queries again; the finally
                // block still closes the cursor.
                if (cursor == null || cursor.getCount() == 0) {
                	return;
                }
                final int len = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < len; i++) {
                	final JBLPulseMusicData jBLPulseMusicData = getDataFromCursor(cursor);
                	mMusicList.add(jBLPulseMusicData);
                	
                	// If a song_id repeats, the first row keeps the map slot while the list holds
                	// both rows.
                	if (!mMusicMap.containsKey(jBLPulseMusicData.song_id)) {
                        mMusicMap.put(jBLPulseMusicData.song_id, jBLPulseMusicData);
                    }   
                    // Groups songs by artist: the first song for an id creates its bucket, and
                    // later songs append. For example, three songs with artist_id 7 leave
                    // mArtistMap.get(7L) with three entries.
                    if (mArtistMap.containsKey(jBLPulseMusicData.artist_id)) {
                        mArtistMap.get(jBLPulseMusicData.artist_id).add(jBLPulseMusicData);
                    } else {
                    	temp_list = new ArrayList<JBLPulseMusicData>();
                    	temp_list.add(jBLPulseMusicData);
                        mArtistMap.put(jBLPulseMusicData.artist_id, temp_list);
                    }
                    
                    if (mAlbumMap.containsKey(jBLPulseMusicData.album_id)) {
                        mAlbumMap.get(jBLPulseMusicData.album_id).add(jBLPulseMusicData);
                    } else {
                    	temp_list = new ArrayList<JBLPulseMusicData>();
                    	temp_list.add(jBLPulseMusicData);
                        mAlbumMap.put(jBLPulseMusicData.album_id, temp_list);
                    }
                    
                    // Songs whose genre_id is -1 stay out of mGenreMap, which in turn decides
                    // which genres getGenres keeps.
                    if (jBLPulseMusicData.genre_id != -1) {
                    	if (mGenreMap.containsKey(jBLPulseMusicData.genre_id)) {
                            mGenreMap.get(jBLPulseMusicData.genre_id).add(jBLPulseMusicData);
                        } else {
                        	temp_list = new ArrayList<JBLPulseMusicData>();
                        	temp_list.add(jBLPulseMusicData);
                            mGenreMap.put(jBLPulseMusicData.genre_id, temp_list);
                        }   
                    }
                    
                    cursor.moveToNext();
                }
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * Loads songs if the map is empty, then sends the id in arg1 so the handler can look it up in
	 * mMusicMap.
	 */
	public void getMusicBySongId(final int songId){
		
		if(Constant.DEBUG)Log.d(TAG, "getMusicBySongId(), songId--"+songId);
		
		run(new Runnable(){
			@Override
			public void run() {
				if (mMusicMap.size() == 0) {
					getSongs();
				}
				musicDataHandler.obtainMessage(HANDLER_MUSIC_DETAIL_QUERY, songId, 0).sendToTarget();
			}
		});
	}
	
	/**
	 * Synchronous single-row lookup on the caller's thread that bypasses the caches. Returns null
	 * when no row matches.
	 */
	public JBLPulseMusicData searchMusicBySongId(final int songId){
		
		if(Constant.DEBUG)Log.d(TAG, "searchMusicBySongId(), songId--"+songId);
		
		JBLPulseMusicData musicData = null;
		Cursor cursor = query(Constant.MUSIC_URI, Constant.MUSIC_COLS, MediaStore.Audio.Media._ID + " = " +songId, null, mSortOrder);
		
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			try{
				musicData = getDataFromCursor(cursor);
			}finally{
				cursor.close();
			}
        }
		
        return musicData;
	}
	
	/**
	 * Reads the artist table only while the cache is empty. The empty-cursor path and the normal
	 * path each send exactly one HANDLER_ARTIST_QUERY.
	 */
	public void getArtists() {
		
		if(Constant.DEBUG)Log.d(TAG, "getArtists()");
		
		run(new Runnable(){
			@Override
			public void run() {
				final int artist_total = mArtistList.size();			
				if (artist_total == 0) {
					Cursor cursor = null;
					try{
						cursor = query(Constant.ARTIST_URI, Constant.ARTIST_COLS, null, null, MediaStore.Audio.Artists.ARTIST_KEY);
		                if (cursor == null || cursor.getCount() == 0) {
		                    musicDataHandler.obtainMessage(HANDLER_ARTIST_QUERY).sendToTarget();
		                	return;
		                }
		                final int len = cursor.getCount();
		                cursor.moveToFirst();
		                for (int i = 0; i < len; i++) {
		                	final ArtistData artistData = new ArtistData();
		                	artistData.artist_id = cursor.getInt(cursor.getColumnIndex(Media._ID));
		                	artistData.artist = cursor.getString(cursor.getColumnIndex(Media.ARTIST));
		                	mArtistList.add(artistData);
		                	cursor.moveToNext();
		                }
					}finally{
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				musicDataHandler.obtainMessage(HANDLER_ARTIST_QUERY).sendToTarget();
			}
		});
	}
		
	/**
	 * Needs mArtistMap, so it calls getSongs when that map is empty. The id travels as an int in
	 * arg1, so it maps back to the same key only within int range.
	 */
	public void getMusicsForArtist(final long artistId) {
		
		if(Constant.DEBUG)Log.d(TAG, "getMusicsForArtist(), artistId--"+artistId);
		
		run(new Runnable(){
			@Override
			public void run() {
				if (mArtistMap.size() ==0) {
					getSongs();
				}
				musicDataHandler.obtainMessage(HANDLER_ARTIST_SUB_MUSIC_QUERY, (int) artistId, 0).sendToTarget();
			}
		});
	}
	
	/**
	 * Synchronous query on the caller's thread for one artist's songs. Returns null, not an empty
	 * list, when nothing matches.
	 */
	public List<JBLPulseMusicData> searchMusicsForArtist(final long artist) {
		
		if(Constant.DEBUG)Log.d(TAG, "searchMusicsForAlbum(), albumId--"+artist);
		
		List<JBLPulseMusicData> musiclist = new ArrayList<JBLPulseMusicData>();
		Cursor cursor = query(Constant.MUSIC_URI, Constant.MUSIC_COLS, "artist_id" + " = " + artist, null, null);
		
		if (cursor == null || cursor.getCount() == 0){
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		
		JBLPulseMusicData musicdata;
        try{
        	final int len = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < len; i++) {
            	musicdata = getDataFromCursor(cursor);
            	musiclist.add(musicdata);
                cursor.moveToNext();
            }
        }finally{
        	cursor.close();
        }
    
        return musiclist;       
	}
	
	/**
	 * Same lazy pattern as getArtists: one HANDLER_ALBUM_QUERY is sent whether the cursor is empty
	 * or not.
	 */
	public void getAlbums() {
		
		if(Constant.DEBUG)Log.d(TAG, "getAlbums()");
		
		run(new Runnable(){
			@Override
			public void run() {		
				final int album_total = mAlbumList.size();			
				if (album_total == 0) {
					Cursor cursor = null;
					try{
						cursor = query(Constant.ALBUM_URI, Constant.ALBUM_COLS, null, null, null);
						if (cursor == null || cursor.getCount() == 0)  {
		                    musicDataHandler.obtainMessage(HANDLER_ALBUM_QUERY).sendToTarget();
		                	return;
		                }
						
						final int len = cursor.getCount();
		                cursor.moveToFirst();
		                for (int i = 0; i < len; i++) {
		                	final AlbumData albumData = new AlbumData();
		                	albumData.album_id = cursor.getInt(cursor.getColumnIndex(Media._ID));
		                	albumData.album = cursor.getString(cursor.getColumnIndex(Media.ALBUM));
		                	// album_artist is filled from the ALBUM_ART column, so it holds the
		                	// art path, not an artist name.
		                	albumData.album_artist = cursor.getString(cursor.getColumnIndex(AlbumColumns.ALBUM_ART));

		                	mAlbumList.add(albumData);
		                	cursor.moveToNext();
		                }
					}finally{
						if (cursor != null) {
							cursor.close();
						}
					}
				}	
				musicDataHandler.obtainMessage(HANDLER_ALBUM_QUERY).sendToTarget();
			}
		});
	}
	
	/**
	 * Needs mAlbumMap, so it calls getSongs when that map is empty; the album id travels in arg1
	 * as an int.
	 */
	public void getMusicsForAlbum(final long albumId) {
		
		if(Constant.DEBUG)Log.d(TAG, "getMusicsForAlbum(), albumId--"+albumId);
		
		run(new Runnable(){
			@Override
			public void run() {		
				if (mAlbumMap.size() ==0) {
					getSongs();
				}
				musicDataHandler.obtainMessage(HANDLER_ALBUM_SUB_MUSIC_QUERY, (int) albumId, 0).sendToTarget();
			}
		});
	}
	
	/**
	 * Returns true without a query when album_id is already cached. Otherwise it asks the album
	 * table for the art path and caches it only if non-blank, so albums without art are queried
	 * again on every call.
	 */
	public boolean isIncludeMusicCover(long album_id){
		
		if(Constant.DEBUG)Log.d(TAG, "isIncludeMusicCover()");
		
		boolean include = true;
		
		if (!mCoverMap.containsKey(album_id)) {
			Cursor cursor = null;
			try{
				cursor = query(Constant.ALBUM_URI, new String[] { AlbumColumns.ALBUM_ART }, MediaStore.Audio.Albums._ID + " = " + album_id, null, null);
		        if (cursor == null || cursor.getCount() == 0) {
		        	include = false;
		        }else{
		        	cursor.moveToFirst();
		
		        	String album_artist_uri = cursor.getString(cursor.getColumnIndex(AlbumColumns.ALBUM_ART));
		        
		        	// A path made only of spaces counts as no cover.
		        	if (album_artist_uri == null || album_artist_uri.trim().length() <= 0) {		        
		        		include = false;
		        	}else{
		        		mCoverMap.put(album_id, album_artist_uri);
		        	}
		        }
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return include;
	}
	
	/**
	 * Synchronous query on the caller's thread for one album's songs. Returns null, not an empty
	 * list, when nothing matches.
	 */
	public List<JBLPulseMusicData> searchMusicsForAlbum(final long albumId) {
			
			if(Constant.DEBUG)Log.d(TAG, "searchMusicsForAlbum(), albumId--"+albumId);
			
			List<JBLPulseMusicData> musiclist = new ArrayList<JBLPulseMusicData>();
			Cursor cursor = query(Constant.MUSIC_URI, Constant.MUSIC_COLS, "album_id" + " = " + albumId, null, null);
			
			if (cursor == null || cursor.getCount() == 0){
				if (cursor != null) {
					cursor.close();
				}
				return null;
			}
			
			JBLPulseMusicData musicdata;
	        try{
	        	final int len = cursor.getCount();
	            cursor.moveToFirst();
	            for (int i = 0; i < len; i++) {
	            	musicdata = getDataFromCursor(cursor);
	            	musiclist.add(musicdata);
	                cursor.moveToNext();
	            }
	        }finally{
	        	cursor.close();
	        }
	    
	        return musiclist;       
		}
	
	/**
	 * Reports whether any loaded song has this genre id. It loads songs first if the genre map is
	 * empty, so the first call can block the worker for a full library scan.
	 */
	private boolean getGenreSongsCount(long genre_id) {     
        if (mGenreMap.size() == 0) { 
            getSongs();
        } 
        if (mGenreMap.get(genre_id) == null) {
        	Log.i("smile", "mGenreMap.get(genre_id) == null");
        	return false;
        }else{
        	return true;
        }
    }
	
	/**
	 * Keeps only genres that have at least one song in mGenreMap. For example, a genre row with id
	 * 4 and no matching songs never reaches mGenreList.
	 */
	public void getGenres() {	
		
		if(Constant.DEBUG)Log.d(TAG, "getGenres()");
		
		run(new Runnable(){
			@Override
			public void run() {		
				final int genre_total = mGenreList.size();
				if (genre_total == 0) {
					Cursor cursor = null;
					try{
						cursor = query(Constant.GENRE_URI, Constant.GENRE_COLS, null, null, null);
		                // As for artists and albums, an empty genre cursor still sends
		                // HANDLER_GENRE_QUERY, so listeners get the empty list.
		                if (cursor == null || cursor.getCount() == 0)  {
		                    musicDataHandler.obtainMessage(HANDLER_GENRE_QUERY).sendToTarget();
		                    return;
		                }
		                final int len = cursor.getCount();
		                cursor.moveToFirst();
		                for (int i = 0; i < len; i++) {		                
		                	final GenreData genreData = new GenreData();
		                	genreData.genre_id = cursor.getInt(cursor.getColumnIndex(Media._ID));
		                	// The genre name comes from the literal "name" column.
		                	genreData.genre = cursor.getString(cursor.getColumnIndex("name"));
		                	if(getGenreSongsCount(genreData.genre_id)){
		                		mGenreList.add(genreData);		
		                	}	
		                	cursor.moveToNext();
		                }
					}finally{
						if (cursor != null) {
							cursor.close();
						}
					}
				}	
				musicDataHandler.obtainMessage(HANDLER_GENRE_QUERY).sendToTarget();
			}
		});
	}
	
	/**
	 * Needs mGenreMap, so it calls getSongs when that map is empty; the genre id travels in arg1
	 * as an int.
	 */
	public void getMusicsForGenre(final long genreId) {
		
		if(Constant.DEBUG)Log.d(TAG, "getMusicsForGenre(), genreid--"+genreId);
		
		run(new Runnable(){
			@Override
			public void run() {		
				if (mGenreMap.size() == 0) {
					getSongs();
				}
				musicDataHandler.obtainMessage(HANDLER_GENRE_SUB_MUSIC_QUERY, (int) genreId, 0).sendToTarget();
			}
		});
	}
	
	/**
	 * Synchronous count of music rows using a count(0) projection. The single result row is read
	 * from column 0, and a null cursor gives 0.
	 */
	public long getCountSongs() {
		
		if(Constant.DEBUG)Log.d(TAG, "getCountSongs()");
		
		final int id_idx;
        
        final Cursor countCursor = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
        		new String[] { "count(0)" }, "is_music=1", null, null);
		
	    if (countCursor == null) {
	        if (countCursor != null) {
	            countCursor.close();
	        }
	        return 0;
	    }
	    
	    final long count;
	    try{
	    	// Moves from before the first row onto the only row.
	    	countCursor.moveToNext();
	        id_idx = 0;
	        count = countCursor.getLong(id_idx);
	    }finally{
	        if (countCursor != null) {
	            countCursor.close();
	        }
	    }
        return count;
	}
	
	/**
	 * Shared query path. A positive limit is appended as a "limit" URI parameter; for example,
	 * limit 20 adds limit=20. A missing resolver or an UnsupportedOperationException yields null,
	 * so callers must handle a null cursor.
	 */
	public static Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int limit) {
        
		if(Constant.DEBUG)Log.d(TAG, "query() uri "+uri);
		
        Cursor cursor;
        try {        	
        	ContentResolver resolver = mContext.getContentResolver();
            if (resolver == null) {
                return null;
            }
            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
            }
         	cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }
        return cursor;
    }
	
	/**
	 * Runs the same query with limit 0, which skips the limit parameter.
	 */
	public static Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		return query(uri, projection, selection, selectionArgs, sortOrder, 0);
    }
	
	/**
	 * True only when the scanner URI returns exactly one row naming the "external" volume. The
	 * query goes through the context stored by getInstance.
	 */
	public static boolean isMediaScannerScanning(final Context context) {
		
		if(Constant.DEBUG)Log.d(TAG, "isMediaScannerScanning()");
		
        boolean result = false;
        final Cursor cursor = query(MediaStore.getMediaScannerUri(), new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                result = "external".equals(cursor.getString(0));
            }
            cursor.close();
        }
        return result;
    }
	
	/**
	 * Maps the current row to a song without moving the cursor. Each call also runs one genre
	 * query, so loading N songs costs N extra queries; the genre fields are left untouched when
	 * the song has no genre.
	 */
	public JBLPulseMusicData getDataFromCursor(final Cursor cursor) {
		
		if (cursor == null || cursor.getCount() == 0){
			return null;
		}
		final JBLPulseMusicData music_data = new JBLPulseMusicData();
		music_data.song_id = cursor.getInt(cursor.getColumnIndex(Audio.Media._ID));
		music_data.path = cursor.getString(cursor.getColumnIndex(Audio.Media.DATA));
		music_data.display_name = cursor.getString(cursor.getColumnIndex(Audio.Media.DISPLAY_NAME));
		music_data.size = cursor.getLong(cursor.getColumnIndex(Audio.Media.SIZE));
		music_data.duration = cursor.getLong(cursor.getColumnIndex(Audio.Media.DURATION));
		music_data.title = cursor.getString(cursor.getColumnIndex(Audio.Media.TITLE));
		music_data.artist = cursor.getString(cursor.getColumnIndex(Audio.Media.ARTIST));		
		music_data.artist_id = cursor.getLong(cursor.getColumnIndex(Audio.Media.ARTIST_ID));
		music_data.album = cursor.getString(cursor.getColumnIndex(Audio.Media.ALBUM));
		music_data.album_id = cursor.getLong(cursor.getColumnIndex(Audio.Media.ALBUM_ID));
		
		final GenreData genreData = getGenre(music_data.song_id);
		if (genreData != null) {
			music_data.genre_id = genreData.genre_id;
			music_data.genre = genreData.genre;
		}
		return music_data;
	}
	
	/**
	 * Reads the per-song genres URI and keeps only the first row, returning null when the song has
	 * no genre row. It calls the stored context's resolver directly rather than going through
	 * query.
	 */
	public GenreData getGenre(final long audioId) {
		
		if(Constant.DEBUG)Log.d(TAG, "getGenre() audioId "+audioId);
		
		final String[] projection = new String[] { "_id", "name" };
		final String genreUri =("content://media/external/audio/media/"+audioId+"/genres");
		
		// The built-in members URI is only logged; the query uses the hand-built string.
		if(Constant.DEBUG)Log.d(TAG, MediaStore.Audio.Genres.Members.getContentUri("external", audioId).toString());
		if(Constant.DEBUG)Log.d(TAG, " genreUri "+genreUri);
		
        Cursor cur = mContext.getContentResolver().query(Uri.parse(genreUri), projection, null, null, null);
        if (cur == null || cur.getCount() == 0) {
        	 if (cur != null) {
        		 cur.close();
        	 }
        	 return null;
        }
        	
        cur.moveToFirst();
        final GenreData genreData = new GenreData();
		genreData.genre_id = cur.getInt(0);
		genreData.genre = cur.getString(1);
        cur.close();
		return genreData;
    }
	
	/**
	 * A null filter becomes empty and, like an empty filter, sends only the no-data message.
	 */
	public void searchMusic(String filter) {
		
		if(Constant.DEBUG)Log.d(TAG, "searchMusic()");
		
		final String filterStr = filter == null ? "" : filter;
		
		run(new Runnable(){
			@Override
			public void run() {		
				if(mSearchResults != null){mSearchResults.clear();}
				
				if ("".equals(filterStr)) { 
					musicDataHandler.obtainMessage(HANDLER_SEARCH_RESULT_NODATA).sendToTarget();
					return;
				}
				
				Cursor cursor = null;
				try{
					mSearchResults = new ArrayList<BaseSearchResult>();
		    		// The filter is URI-encoded so spaces and slashes stay inside one path
		    		// segment.
		    		Uri mSearchUri = Uri.parse("content://media/external/audio/search/search_suggest_query/" + Uri.encode(filterStr));
		            cursor = query(mSearchUri, Constant.SEARCH_RESULT_COLS, null, null, null);
		            // A null cursor returns without sending any message, so listeners hear nothing
		            // for this search.
		            if (cursor == null) {
		                return;
		            }  
		            
		            List<JBLPulseMusicData> list_artist = new ArrayList<JBLPulseMusicData>();
		    		List<JBLPulseMusicData> list_album = new ArrayList<JBLPulseMusicData>();
		    		List<JBLPulseMusicData> list_audio = new ArrayList<JBLPulseMusicData>();
		    		JBLPulseMusicData musicdata;
		    		if (mSearchResultsMap != null && mSearchResultsMap.size() > 0) {
		    			mSearchResultsMap.clear();
		            }
		    		
		            // Sorts rows by mime_type. "artist" and "album" rows reuse their row id as the
		            // artist or album id, "audio/..." rows are songs, and other types are dropped.
		            while (cursor.moveToNext()) {
		            	musicdata = getSearchResultDataFromCursor(cursor);
		            	if(musicdata == null){
		            		return;
		            	}	
		            	// A missing mime type is treated as a song, so the row lands in the audio
		            	// list.
		            	if(musicdata.mime_type == null)musicdata.mime_type = "audio/";//防止null
		            	
		            	if (musicdata.mime_type.equals("artist")) {
		            		musicdata.artist_id = musicdata.song_id;
		            		list_artist.add(musicdata);
						}else if (musicdata.mime_type.equals("album")) {
		            		musicdata.album_id = musicdata.song_id;
		            		list_album.add(musicdata);
						}
						 else if (musicdata.mime_type.startsWith("audio/")) {
							list_audio.add(musicdata);
						}
		            }
		            
		            // All three keys are put even when their lists are empty, which the handler's
		            // size log relies on.
		            mSearchResultsMap.put("artist",list_artist);
		    		mSearchResultsMap.put("album",list_album);
		    		mSearchResultsMap.put("audio",list_audio);
		    		musicDataHandler.obtainMessage(HANDLER_SEARCH_RESULT).sendToTarget();
	            }catch(Exception e){
                	e.printStackTrace();
                }finally{
                    if(cursor != null){
                        cursor.close(); 
                    }
                }
			}
		});
	}
	
	/**
	 * title, artist and album all take the suggestion's first text line, since a row may be an
	 * artist, an album or a song. suggest_text_2 becomes detail, and suggest_intent_data becomes
	 * path.
	 */
	public JBLPulseMusicData getSearchResultDataFromCursor(final Cursor cursor) {
		
		if (cursor == null || cursor.getCount() == 0){
			return null;
		}
		final JBLPulseMusicData search_data = new JBLPulseMusicData();
		search_data.title = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
		search_data.song_id = cursor.getInt(cursor.getColumnIndex(Audio.Media._ID));		
		search_data.artist = cursor.getString(cursor.getColumnIndex("suggest_text_1"));		
		search_data.album = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
		search_data.mime_type = cursor.getString(cursor.getColumnIndex("mime_type"));
		search_data.path = cursor.getString(cursor.getColumnIndex("suggest_intent_data"));		
		search_data.detail = cursor.getString(cursor.getColumnIndex("suggest_text_2"));
		final GenreData genreData = getGenre(search_data.song_id);
		if (genreData != null) {
			search_data.genre_id = genreData.genre_id;
			search_data.genre = genreData.genre;
		}
		return search_data;
	}
	
	/**
	 * Decodes the default cover once and caches it statically, so every caller shares one drawable
	 * and only the first call's context is used.
	 */
	public BitmapDrawable getDefaultAlbumCover(final Context context) {
        if (mDefaultAlbumIcon == null) { 
            final Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.albumart_icon_default);
            mDefaultAlbumIcon = new BitmapDrawable(context.getResources(), b);
            // no filter or dither
            mDefaultAlbumIcon.setFilterBitmap(false);
            mDefaultAlbumIcon.setDither(false);
        }
        return mDefaultAlbumIcon;
    }
	
	/**
	 * Every async job goes through the same handler, so jobs run one at a time, in posting order,
	 * on the worker thread.
	 */
	private void run(Runnable runnable) {
		musicDataHandler.post(runnable);
	}
}
