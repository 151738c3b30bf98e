package com.quavorio.jblmusicflow.common.music.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of MusicService, written by hand in the AIDL shape. The service runs in the
 * app's own process, so clients get the service's Stub itself: lists and tracks are passed by
 * reference, not parcelled.
 */
public interface IJBLPulseMusicService extends IInterface {

    /**
     * Local binder base of the service side. asInterface hands a client the Stub object itself.
     */
    public static abstract class Stub extends Binder implements IJBLPulseMusicService {
        private static final String DESCRIPTOR = "com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object for a binder of this process, null for a null binder or one
         * that does not carry this interface.
         */
        public static IJBLPulseMusicService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IJBLPulseMusicService) {
                return (IJBLPulseMusicService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    public boolean isPlaying() throws RemoteException;

    public void stop() throws RemoteException;

    public void pause() throws RemoteException;

    public void play() throws RemoteException;

    public void prev() throws RemoteException;

    public void next() throws RemoteException;

    public void seek(long pos) throws RemoteException;

    public void setPlaylistByPlaylistId(int playlistId) throws RemoteException;

    public JBLPulseMusicData getMusicData() throws RemoteException;

    public long position() throws RemoteException;

    public void setResourceMusicPath(String path) throws RemoteException;

    public void setPlaylist(List<JBLPulseMusicData> list) throws RemoteException;

    /**
     * Switches to the track at position and opens it.
     */
    public void setCurrentPlayPosition(int position) throws RemoteException;

    public void setRepeatMode(int repeatmode) throws RemoteException;

    public int getRepeatMode() throws RemoteException;

    public List<JBLPulseMusicData> getPlaylist() throws RemoteException;

    public int getCurrentPlayPos() throws RemoteException;

    public void setShuffleMode(int shufflemode) throws RemoteException;

    public int getShuffleMode() throws RemoteException;

    /**
     * Moves the current index only; nothing is opened.
     */
    public void setCurrentPosition(int position) throws RemoteException;

    public void cleanPlaylist() throws RemoteException;

    public void deletePlaylist(int postionId) throws RemoteException;
}
