/*
 * Asks whether songs should be merged into the playlist the parent activity names in
 * mAddPlaylistId and mAddPlaylistname, or should replace its contents. Merge adds to that playlist
 * on a worker thread. Replace first deletes the playlist's music on one worker thread, and only
 * after MSG_DEL_COMPLETED reaches the handler does a second worker add the songs. Both paths end
 * with MSG_SAVE_COMPLETED, on which large screens refresh the library and both layouts show the
 * save button as disabled. Cancel only sets that disabled image.
 */
package com.quavorio.jblmusicflow.common.music.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleEClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleE;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity;

public class MergePlaylistDialog extends DialogStyleE implements DialogStyleEClickListener {
    private BaseActivity mParent;
    /**
     * Handler codes: 0 means the deletion is done and adding can start; 1 means adding is done and
     * the UI can be updated.
     */
    private int MSG_DEL_COMPLETED = 0;
    private int MSG_SAVE_COMPLETED = 1;

    /**
     * The context must be the pad MusicMainActivity on large screens and the other
     * MusicMainActivity otherwise, or a cast throws ClassCastException.
     */
    public MergePlaylistDialog(Context context) {
        super(context);
        this.setCanceledOnTouchOutside(false); // do not dismiss the dialog when
        // touching outside dialog
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setDialogStyleEClickListener(this);
        if (((BaseActivity) context).sIsScreenLarge) {
            mParent = (MusicMainActivity) context;
        } else {
            mParent = (com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message shown is the playlist name the parent stored in mAddPlaylistname.
        setValue(mParent.getString(R.string.save_as_playlist), mParent.mAddPlaylistname);
    }

    @Override
    public void onCancelClick(String title, String message) {
        dismiss();
        if (mParent.sIsScreenLarge) {
            ((MusicMainActivity) mParent).mPlaylistFragment.mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
        } else {
            ((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) mParent).mPlaylistFragment.mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
        }
    }

    @Override
    public void onMergeClick(String title, String message) {
        // The dialog is dismissed first, and the playlist write then runs off the UI thread. The
        // handler does the UI update once it receives the result.
        dismiss();
        new Thread() {
            public void run() {
                // A negative id means there is no target playlist. Nothing is written, no message
                // is sent, and the save button image is left unchanged.
                if (mParent.mAddPlaylistId >= 0) {
                    Log.i("MusicDebug", "mParent.mAddPlaylistId=" + mParent.mAddPlaylistId);
                    PlaylistManager.getInstance(mParent).addMusicToPlaylist(mParent.mAddPlaylistId);
                    mHandler.sendEmptyMessage(MSG_SAVE_COMPLETED);
                }
            }
        }.start();
    }

    @Override
    public void onReplaceClick(String title, String message) {
        dismiss();
        new Thread() {
            public void run() {
                if (mParent.mAddPlaylistId >= 0) {
                    Log.i("MusicDebug", "mParent.mAddPlaylistId=" + mParent.mAddPlaylistId);
                    // Only the deletion runs here. Adding waits for MSG_DEL_COMPLETED, so the
                    // deletion has returned before any song is added.
                    PlaylistManager.getInstance(mParent).deleteMusicByPlaylistId(
                            new int[] {mParent.mAddPlaylistId});
                    mHandler.sendEmptyMessage(MSG_DEL_COMPLETED);
                }
            }
        }.start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DEL_COMPLETED) {
                // Adding moves to another worker thread because handleMessage runs on the dialog's
                // thread. The id is checked again before writing.
                new Thread() {
                    public void run() {
                        if (mParent.mAddPlaylistId >= 0) {
                            PlaylistManager.getInstance(mParent).addMusicToPlaylist(
                                    mParent.mAddPlaylistId);
                            mHandler.sendEmptyMessage(MSG_SAVE_COMPLETED);
                        }
                    }
                }.start();
            } else if (msg.what == MSG_SAVE_COMPLETED) {
                // Only large screens call refreshLibrary. Both layouts disable the save button
                // image.
                if (mParent.sIsScreenLarge) {
                    ((MusicMainActivity) mParent).refreshLibrary();
                    ((MusicMainActivity) mParent).mPlaylistFragment.mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
                } else {
                    ((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) mParent).mPlaylistFragment.mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
                }
            }
        }
    };
}
