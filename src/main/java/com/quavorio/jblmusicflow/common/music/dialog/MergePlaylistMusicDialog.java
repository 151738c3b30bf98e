/*
 * Offers to merge a given list of songs into the play queue kept by PlaylistManager, or to replace
 * the queue with them. It then pushes the resulting queue to the service in
 * MusicLibraryFragment.sService. Both choices first set shuffle mode 0 and update the shuffle
 * control. With addAllMode 0, merge appends the songs and starts playback only when the service
 * playlist was empty. With any other mode it inserts them after the current track and moves the
 * service one position ahead before playing. Replace empties the queue, adds the songs and plays
 * from position 0. Queue edits happen on the UI thread and service calls run on new threads.
 */
package com.quavorio.jblmusicflow.common.music.dialog;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.RemoteException;
import android.util.Log;

import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.common.music.ui.MusicLibraryFragment;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleIClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleI;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity;

import java.util.List;

public class MergePlaylistMusicDialog extends DialogStyleI implements DialogStyleIClickListener {
    private BaseActivity mParent;
    private Context mContext;
    /**
     * The songs to add, in the order they should appear. The list is stored as given, not copied.
     */
    private List<JBLPulseMusicData> jBLPulseMusicDatas;
    /**
     * 0 appends the songs at the end of the queue. Any other value inserts them after the current
     * track.
     */
    private int addAllMode;

    /**
     * The context must be the pad MusicMainActivity on large screens and the other
     * MusicMainActivity otherwise, or a cast throws ClassCastException.
     */
    public MergePlaylistMusicDialog(Context context, int addAllMode,
                                    List<JBLPulseMusicData> jBLPulseMusicDatas) {
        super(context);
        mContext = context;
        this.setCanceledOnTouchOutside(false); // do not dismiss the dialog when
        // touching outside dialog
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setDialogStyleIClickListener(this);
        this.jBLPulseMusicDatas = jBLPulseMusicDatas;
        this.addAllMode = addAllMode;
        if (((BaseActivity) context).sIsScreenLarge) {
            mParent = (MusicMainActivity) context;
        } else {
            mParent = (com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) context;
        }
    }

    @Override
    public void onMergeClick() {
        Log.i("MusicDebug", "MergePlaylistMusicDialog_onMergeClick");
        // The dialog is dismissed before the queue work, so it has closed by the time the queue
        // changes.
        dismiss();
        try {
            // A RemoteException from the shuffle update is only printed, and the merge still goes
            // ahead.
            setShuffleButton();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        if (addAllMode == 0) {
            addMusincDatas();
        } else {
            addALLMusicDatas();
            // Only large screens get the playlist and now-playing refresh calls here.
            if (mParent.sIsScreenLarge) {
                ((MusicMainActivity) mParent).refreshPlaylist();
                ((MusicMainActivity) mParent).refreshPlaying();
            }
        }
    }

    private void addALLMusicDatas() {
        // Runs at once on the UI thread, so the queue is complete before the refreshes that
        // follow; only the service calls below go to a thread of their own.
        mParent.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JBLPulseMusicData tempMusicData;
                    // When no service is bound, nothing is inserted at all. addMusincDatas, by
                    // contrast, edits the queue whether or not a service is bound.
                    if (MusicLibraryFragment.sService != null) {
                        int size = jBLPulseMusicDatas.size();
                        // This is read once, before any insert, so every comparison below uses the
                        // old queue length.
                        int queueSize = PlaylistManager.getInstance(mContext).getQueueList().size();
                        // insert in reverse order after the current track so the original order is kept
                        for (int i = 0; i < size; i++) {
                            tempMusicData = jBLPulseMusicDatas.get(size - i - 1);

                            // Example: current position 2 and items [A,B,C]. C goes in at 3, then
                            // B at 3, then A at 3, which leaves A,B,C at positions 3 to 5.
                            // Past the end of the queue they go in, the same way, at its old end.
                            if (MusicLibraryFragment.sService.getCurrentPlayPos() < queueSize) {
                                PlaylistManager.getInstance(mContext).addMusicData(
                                        MusicLibraryFragment.sService.getCurrentPlayPos() + 1,
                                        tempMusicData);
                            } else {
                                PlaylistManager.getInstance(mContext).addMusicData(queueSize, tempMusicData);
                            }
                        }
                        // The service's playlist is replaced with the whole queue, not just the
                        // new songs.
                        if (MusicLibraryFragment.sService != null) {
                            new Thread() {
                                public void run() {
                                    try {
                                        // An empty service playlist plays from its current
                                        // position. Otherwise the position moves one ahead, which
                                        // is where the first inserted song sits when the current
                                        // position was inside the queue.
                                        if (MusicLibraryFragment.sService.getPlaylist().size() == 0) {
                                            MusicLibraryFragment.sService.setPlaylist(PlaylistManager
                                                    .getInstance(mContext).getQueueList());
                                            MusicLibraryFragment.sService.play();
                                        } else {
                                            MusicLibraryFragment.sService.setPlaylist(PlaylistManager
                                                    .getInstance(mContext).getQueueList());
                                            MusicLibraryFragment.sService
                                                    .setCurrentPlayPosition(MusicLibraryFragment.sService
                                                            .getCurrentPlayPos() + 1);
                                            MusicLibraryFragment.sService.play();
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends each song with addMusicData, without a position, and refreshes the large-screen
     * views. It then copies the queue to the service on a worker thread. Playback is started only
     * when the service playlist was empty; otherwise only the service's playlist is replaced.
     */
    private void addMusincDatas() {
        for (JBLPulseMusicData jBLPulseMusicData : jBLPulseMusicDatas) {
            PlaylistManager.getInstance(mContext).addMusicData(jBLPulseMusicData);
        }
        if (mParent.sIsScreenLarge) {
            ((MusicMainActivity) mParent).refreshPlaylist();
            ((MusicMainActivity) mParent).refreshPlaying();
        }
        new Thread() {
            public void run() {
                try {
                    if (MusicLibraryFragment.sService != null) {
                        if (MusicLibraryFragment.sService.getPlaylist().size() == 0) {
                            MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(
                                    mContext).getQueueList());
                            MusicLibraryFragment.sService.play();
                        } else {
                            MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(
                                    mContext).getQueueList());
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onReplaceClick() {
        dismiss();
        try {
            setShuffleButton();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        // Clears the list returned by getQueueList before the new songs are added. When the queue
        // is already empty, this step is skipped.
        if (PlaylistManager.getInstance(mContext).getQueueList().size() != 0) {
            PlaylistManager.getInstance(mContext).getQueueList()
                    .removeAll(PlaylistManager.getInstance(mContext).getQueueList());
        }
        for (JBLPulseMusicData jBLPulseMusicData : jBLPulseMusicDatas) {
            PlaylistManager.getInstance(mContext).addMusicData(jBLPulseMusicData);
        }
        if (mParent.sIsScreenLarge) {
            ((MusicMainActivity) mParent).refreshPlaylist();
            ((MusicMainActivity) mParent).refreshPlaying();
        }
        new Thread() {
            public void run() {
                try {
                    if (MusicLibraryFragment.sService != null) {
                        // Playback restarts from position 0 of the new queue, also when the
                        // service had an empty playlist.
                        MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(
                                mContext).getQueueList());
                        // After the jump to position 0, the service's current music data supplies
                        // the path passed to setResourceMusicPath before play.
                        MusicLibraryFragment.sService.setCurrentPosition(0);
                        MusicLibraryFragment.sService
                                .setResourceMusicPath(MusicLibraryFragment.sService.getMusicData().path);
                        MusicLibraryFragment.sService.play();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Sets shuffle mode 0 if MusicLibraryFragment.sService is bound, then updates the
     * shuffle control: a broadcast on large screens, the fragment directly otherwise.
     */
    private void setShuffleButton() throws RemoteException {
        if (MusicLibraryFragment.sService != null) {
            MusicLibraryFragment.sService.setShuffleMode(0);
        }
        if (mParent.sIsScreenLarge) {
            Intent intent = new Intent("com.quavorio.jblmusicflow.android.music.ui.shufflenormal");
            mContext.sendBroadcast(intent);
        } else {
            ((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) mParent).mPlaylistFragment.setShuffleButtonImage();
        }
    }
}
