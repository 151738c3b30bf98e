/*
 * Keeps playlists and a working queue of songs in memory, and sends playlist database work to one
 * worker thread. Most public methods post a runnable through run() onto a handler bound to the
 * worker's looper. Each runnable calls PlaylistDbOperator, updates the static mPlaylistList or
 * mPlaylistMap cache, and then sends a message to the same handler. handleMessage, still on the
 * worker thread, passes the result to every registered Result listener while holding the listener
 * set's lock. The queue is static state edited directly on the caller's thread, and it is what
 * addMusicToPlaylist writes into a playlist.
 */
package com.quavorio.jblmusicflow.common.music.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.common.music.util.MusicWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class PlaylistManager {

    private static final String TAG = "PlaylistManager";
    /**
     * Single shared manager, created lazily by getInstance and reset to null by clearAll.
     */
    private static PlaylistManager sInstance;
    /**
     * Replaced as a whole by getPlaylists on the worker thread; listeners receive this same list
     * object, not a copy.
     */
    public static List<PlaylistData> mPlaylistList = new ArrayList<PlaylistData>();
    /**
     * Maps a playlist id to its cached songs. An empty list counts as not cached:
     * getMusicsByPlaylistId reloads it and addMusicToPlaylist skips it.
     */
    public static Map<Integer,List<JBLPulseMusicData>> mPlaylistMap = new HashMap<Integer,List<JBLPulseMusicData>>();
    /**
     * Song copies edited on the caller's thread; setQueueList can swap in another list, and a null
     * here is rebuilt lazily by the getter and adders.
     */
    private static List<JBLPulseMusicData> mQueueList = new ArrayList<JBLPulseMusicData>();

    /**
     * Values for Message.what; each one picks which Result method handleMessage calls.
     */
    private final int HANDLER_PLAYLIST_QUERY = 0;
    private final int HANDLER_PLAYLIST_SUB_MUSIC_QUERY = 1;
    private final int HANDLER_ADD_NEW_PLAYLIST = 2;
    private final int HANDLER_DEL_PLAYLIST = 3;
    private final int HANDLER_MODIFY_PLAYLIST = 4;
    private final int HANDLER_CURRENT_PLAYLIST_SUB_MUSIC_QUERY = 5;

    // Define interface listener collections
    private final HashSet<Result> mListeners = new HashSet<Result>();
    private PlaylistDbOperator playlistDbOperator;

    private PlaylistHandler playlistHandler;
    private MusicWorker playlistWorker;

    private PlaylistManager(Context _context) {
        this.playlistDbOperator = new PlaylistDbOperator(_context);
        this.playlistWorker = new MusicWorker("playlist work");
        // Bound to the worker's looper, so posted runnables and handleMessage run on that thread,
        // not on the caller's.
        this.playlistHandler = new PlaylistHandler(playlistWorker.getLooper());
    }

    /**
     * Once the worker looper has quit, runnables passed to run() are no longer executed, so the
     * next getInstance builds a new manager. The cache is then emptied for every user of the
     * static map.
     */
    public void clearAll(){
        if(playlistWorker!=null){
            playlistWorker.quit();
            sInstance = null;
        }
        Log.i("devtag", "1.mPlaylistMap_clear="+mPlaylistMap.size());
        mPlaylistMap.clear();
    }

    /**
     * The context is used only when the manager is first built; later calls ignore it and return
     * the same manager until clearAll resets it.
     */
    public static PlaylistManager getInstance(Context _context) {
        if (sInstance == null) {
            sInstance = new PlaylistManager(_context);
        }
        return sInstance;
    }

    /**
     * The set keeps one entry per listener, so adding the same object twice registers it once.
     * Both edits lock the set that handleMessage locks while it dispatches.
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
     * Every method is an empty default, so a listener overrides only the events it needs. The
     * calls arrive on the worker thread unless the listener is wrapped in PlaylistUiCallback.
     */
    public abstract static class Result {

        public void getPlaylistsCallback(List<PlaylistData> PlaylistList) {
        }

        public void getMusicsByPlaylistIdCallback(List<JBLPulseMusicData> musicPlaylist, int playlist) {
        }

        public void addMusicToPlaylistCallback(int playlistId) {
        }

        public void deletePlaylistCallback() {
        }

        public void modifyPlaylistCallback(PlaylistData playlistData) {
        }

        public void getMusicsByCurrentPlaylistCallback() {
        }
    }

    /**
     * If the query throws SQLException, the old cached list stays and no callback is sent.
     */
    public void getPlaylists() {
        if (Constant.DEBUG) {
            Log.d(TAG, "getPlaylistMusic()");
        }
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    mPlaylistList = playlistDbOperator.queryPlaylistList();
                    playlistHandler.sendEmptyMessage(HANDLER_PLAYLIST_QUERY);
                } catch (SQLException se) {
                    se.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the calling thread and returns whatever the database operator returns.
     */
    public int checkPlaylistIdByPlaylistName(String name){
       return playlistDbOperator.checkPlaylistIdByPlaylistName(name);
    }

    public void getMusicsByPlaylistId(final int playlistid) {
        if (Constant.DEBUG) {
            Log.d(TAG, "getPlaylistMusic()");
        }
        run(new Runnable() {
            @Override
            public void run() {
                // Load from the database when nothing is cached for this id. A playlist without
                // songs, which the query gives as null, is cached as an empty list.
                if (!mPlaylistMap.containsKey(playlistid)||mPlaylistMap.get(playlistid).size()==0) {
                    List<JBLPulseMusicData> songs = playlistDbOperator.queryMusicsByPlaylistId(playlistid);
                    mPlaylistMap.put(playlistid, songs != null ? songs : new ArrayList<JBLPulseMusicData>());
                }
                // The id travels in arg1 so handleMessage can look up the cached list; listeners
                // get that list object itself.
                playlistHandler.obtainMessage(HANDLER_PLAYLIST_SUB_MUSIC_QUERY,playlistid,0).sendToTarget();
            }
        });
    }

    /**
     * The database write runs on the calling thread and sends no callback. The cache is then
     * updated on the worker thread, and only if it already holds this playlist's songs. If the
     * queue is empty, nothing changes in the cache.
     */
    public void addMusicToPlaylist(int playlistid) {
        if (Constant.DEBUG) {
            Log.d(TAG, "addMusicToPlaylist()");
        }
        // The database write reads the live queue list.
        playlistDbOperator.addMusicToPlaylist(playlistid,mQueueList);
        final int id = playlistid;
        // The copy holds the queue as it was at call time. Example: the queue has 3 songs and the
        // cached list has 5, so it becomes 8; with no cached entry nothing is added and the next
        // query reloads from the database.
        final List<JBLPulseMusicData> added = new ArrayList<JBLPulseMusicData>(mQueueList);
        run(new Runnable() {
            @Override
            public void run() {
                for(JBLPulseMusicData jBLPulseMusicData:added){
                    if(mPlaylistMap.containsKey(id)&&mPlaylistMap.get(id).size()>0){
                        mPlaylistMap.get(id).add(jBLPulseMusicData);
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread with no callback and leaves mPlaylistList as it was; getPlaylists
     * reloads it.
     */
    public void createNewPlaylist(String playlist) {
        if (Constant.DEBUG) {
            Log.d(TAG, "createNewPlaylist()");
        }
        playlistDbOperator.addNewPlaylist(playlist);
    }

    /**
     * Ids with no cache entry are skipped. After the loop, one deletePlaylistCallback reports the
     * whole batch.
     */
    public void deletePlaylist(final int[] pids) {
        if (Constant.DEBUG) {
            Log.d(TAG, "deletePlaylist()");
        }
        run(new Runnable() {
            @Override
            public void run() {
                playlistDbOperator.deletePlaylist(pids);
                for(int i=0;i<pids.length;i++){
                    // Empty the cached list so it is reloaded on the next query
                    if(mPlaylistMap.containsKey(pids[i])){
                        // The key stays with an empty list, which getMusicsByPlaylistId treats as
                        // a reason to query again.
                        mPlaylistMap.get(pids[i]).clear();
                        Log.i("devtag", "2.mPlaylistMap_clear="+mPlaylistMap.size());
                    }
                }
                playlistHandler.sendEmptyMessage(HANDLER_DEL_PLAYLIST);
            }
        });
    }

    /**
     * Deletes the songs of each given playlist in the database, empties their cache entries, and
     * reports through the same delete callback as deletePlaylist.
     */
    public void deleteMusicByPlaylistId(final int[] pids) {
        if (Constant.DEBUG) {
            Log.d(TAG, "deletePlaylist()");
        }
        run(new Runnable() {
            @Override
            public void run() {
                playlistDbOperator.deleteMusicsByPlaylistIds(pids);
                for(int i=0;i<pids.length;i++){
                    // Empty the cached list so it is reloaded on the next query
                    if(mPlaylistMap.containsKey(pids[i])){
                        mPlaylistMap.get(pids[i]).clear();
                        Log.i("devtag", "3.mPlaylistMap_clear="+mPlaylistMap.size());
                    }
                }
                playlistHandler.sendEmptyMessage(HANDLER_DEL_PLAYLIST);
            }
        });
    }

    /**
     * A null argument sends no callback. Listeners get the same object back through msg.obj;
     * mPlaylistList is not changed here.
     */
    public void modifyPlaylist(final PlaylistData playlistData) {
        if (Constant.DEBUG) {
            Log.d(TAG, "deletePlaylist()");
        }
        run(new Runnable() {
            @Override
            public void run() {
                if (playlistData != null) {
                    playlistDbOperator.modifyPlaylist(playlistData);
                    playlistHandler.obtainMessage(HANDLER_MODIFY_PLAYLIST, playlistData).sendToTarget();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private class PlaylistHandler extends Handler {

        PlaylistHandler(Looper looper) {
            super(looper);
        }

        /**
         * Each case holds the listener lock while it loops, so a listener added or removed from
         * another thread waits until the dispatch ends.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PLAYLIST_QUERY:
                    synchronized (mListeners) {
                        for (Result listener : mListeners) {
                            listener.getPlaylistsCallback(mPlaylistList);
                        }
                    }
                    break;
                case HANDLER_PLAYLIST_SUB_MUSIC_QUERY:
                    synchronized (mListeners) {
                        for (Result listener : mListeners) {
                            // getMusicsByPlaylistId puts an entry for arg1 into the map before it
                            // sends this message.
                            Log.i("PlaylistManager", "mPlaylistMap.get(msg.arg1)="+mPlaylistMap.get(msg.arg1).size()+",listId="+msg.arg1);
                            listener.getMusicsByPlaylistIdCallback(mPlaylistMap.get(msg.arg1),msg.arg1);
                        }
                    }
                    break;
                case HANDLER_CURRENT_PLAYLIST_SUB_MUSIC_QUERY:
                    synchronized (mListeners) {
                        for (Result listener : mListeners) {
                            listener.getMusicsByCurrentPlaylistCallback();
                        }
                    }
                    break;
                case HANDLER_ADD_NEW_PLAYLIST:
                    synchronized (mListeners) {
                        for (Result listener : mListeners) {
                            // arg1 is passed on as the playlist id.
                            listener.addMusicToPlaylistCallback(msg.arg1);
                        }
                    }
                    break;
                case HANDLER_DEL_PLAYLIST:
                    synchronized (mListeners) {
                        for (Result listener : mListeners) {
                            listener.deletePlaylistCallback();
                        }
                    }
                    break;
                case HANDLER_MODIFY_PLAYLIST:
                    synchronized (mListeners) {
                        for (Result listener : mListeners) {
                            listener.modifyPlaylistCallback((PlaylistData) msg.obj);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runnables run on the worker thread one at a time, in the order they were posted.
     */
    private void run(Runnable runnable) {
        playlistHandler.post(runnable);
    }

    /**
     * Returns the live list, so a caller's edits change the queue directly.
     */
    public List<JBLPulseMusicData> getQueueList() {
        if (mQueueList == null) {
            mQueueList = new ArrayList<JBLPulseMusicData>();
        }
        return mQueueList;
    }

    /**
     * The old list is emptied before it is replaced, so a caller still holding it sees it empty,
     * while later adds go to the new list.
     */
    public void queueClear() {
        if (mQueueList != null) {
            mQueueList.clear();
        }
        mQueueList = new ArrayList<JBLPulseMusicData>();
    }

    /**
     * Stores a copy made by the copy constructor, so later changes to the caller's object do not
     * reach the queue; returns the live queue.
     */
    public List<JBLPulseMusicData> addMusicData(JBLPulseMusicData jBLPulseMusicData) {
        if (mQueueList == null) {
            mQueueList = new ArrayList<JBLPulseMusicData>();
        }
        JBLPulseMusicData jBLPulseMusicData1 = new JBLPulseMusicData(jBLPulseMusicData);
        mQueueList.add(jBLPulseMusicData1);
        return mQueueList;
    }

    /**
     * pos must be between 0 and the queue size, or ArrayList throws IndexOutOfBoundsException.
     * Example: with 2 songs, pos 2 appends and pos 3 throws.
     */
    public List<JBLPulseMusicData> addMusicData(int pos, JBLPulseMusicData jBLPulseMusicData) {
        if (mQueueList == null) {
            mQueueList = new ArrayList<JBLPulseMusicData>();
        }
        JBLPulseMusicData jBLPulseMusicData1 = new JBLPulseMusicData(jBLPulseMusicData);
        mQueueList.add(pos, jBLPulseMusicData1);
        return mQueueList;
    }

    /**
     * Keeps the given reference, so later adds edit the caller's list.
     */
    public void setQueueList(List<JBLPulseMusicData> queueList) {
        mQueueList = queueList;
    }
}
