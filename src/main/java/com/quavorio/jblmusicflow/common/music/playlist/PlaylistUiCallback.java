/*
 * Wraps a Result listener so that each callback from PlaylistManager is posted to a given Handler
 * and then passed with the same arguments to the wrapped listener. With a null handler it passes
 * the call on at once, on the thread that made it. The arguments are captured in final locals, so
 * the posted runnable uses the values from the time of the call.
 */
package com.quavorio.jblmusicflow.common.music.playlist;

import android.os.Handler;

import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;

import java.util.List;

public class PlaylistUiCallback<T extends PlaylistManager.Result> extends PlaylistManager.Result {

    private final Handler mHandler;
    private final T mWrappee;

    public PlaylistUiCallback(Handler handler, T wrappee) {
        mHandler = handler;
        mWrappee = wrappee;
    }

    public T getWrappee() {
        return mWrappee;
    }

    /**
     * When posted, the runnable runs later on the handler's thread, after the callback has already
     * returned to PlaylistManager.
     */
    private void run(Runnable runnable) {
        if (mHandler == null) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    @Override
    public void getPlaylistsCallback(final List<PlaylistData> PlaylistList) {
        run(new Runnable() {
            @Override
            public void run() {
                mWrappee.getPlaylistsCallback(PlaylistList);
            }
        });
    }

    @Override
    public void getMusicsByPlaylistIdCallback(final List<JBLPulseMusicData> musiclist,final int pid) {
        run(new Runnable() {
            @Override
            public void run() {
                mWrappee.getMusicsByPlaylistIdCallback(musiclist,pid);
            }
        });
    }

    @Override
    public void addMusicToPlaylistCallback(final int playlistId) {
        run(new Runnable() {
            @Override
            public void run() {
                mWrappee.addMusicToPlaylistCallback(playlistId);
            }
        });
    }

    @Override
    public void deletePlaylistCallback() {
        run(new Runnable() {
            @Override
            public void run() {
                mWrappee.deletePlaylistCallback();
            }
        });
    }

    @Override
    public void modifyPlaylistCallback(final PlaylistData playlistData) {
        run(new Runnable() {
            @Override
            public void run() {
                mWrappee.modifyPlaylistCallback(playlistData);
            }
        });
    }

    @Override
    public void getMusicsByCurrentPlaylistCallback() {
        run(new Runnable() {
            @Override
            public void run() {
                mWrappee.getMusicsByCurrentPlaylistCallback();
            }
        });
    }
}
