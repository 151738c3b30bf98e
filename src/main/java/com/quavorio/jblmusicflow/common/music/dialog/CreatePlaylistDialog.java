/*
 * Shows a text-entry dialog titled with the save_as_playlist string and hands its OK and Cancel
 * clicks, with their title and message, to a PlaylistDialogListener registered through
 * setListener. The dialog saves nothing itself; the listener decides what happens, and getEditName
 * reads back the entered name. Each constructor registers the dialog as its own click listener,
 * blocks dismissal by outside touches, sends volume keys to the music stream and keeps the parent
 * activity for the screen size in use. The handler reacts only to MSG_SAVE_COMPLETED and updates
 * the parent's save button.
 */
package com.quavorio.jblmusicflow.common.music.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleD;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity;

public class CreatePlaylistDialog extends DialogStyleD implements DialogStyleDClickListener {

    private BaseActivity mParent;
    private Context mContext;
    /**
     * The message code the handler below treats as a finished save. It ignores messages with any
     * other code.
     */
    public final static int MSG_SAVE_COMPLETED = 10;
    private IJBLPulseMusicService sService = null;

    /**
     * The callback for the two buttons. Both methods receive the values that DialogStyleD passes
     * to this dialog's own click methods.
     */
    public interface PlaylistDialogListener {
        void onOKClick(String title, String message);

        void onCancelClick(String title, String message);
    }

    private PlaylistDialogListener mPlaylistDialogListener;

    /**
     * The context must be a BaseActivity. When sIsScreenLarge is set it must be the pad
     * MusicMainActivity, and otherwise the other MusicMainActivity; any other type makes a cast
     * throw ClassCastException.
     */
    public CreatePlaylistDialog(Context context, IJBLPulseMusicService sService) {
        super(context, true);
        mContext = context;
        this.setCanceledOnTouchOutside(false); // do not dismiss the dialog when
        // touching outside dialog
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setDialogStyleDClickListener(this);
        this.sService = sService;
        if (((BaseActivity) context).sIsScreenLarge) {
            mParent = (MusicMainActivity) context;
        } else {
            mParent = (com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) context;
        }
    }

    /**
     * Same setup as the first constructor, but it also passes editName to the DialogStyleD
     * constructor.
     */
    public CreatePlaylistDialog(Context context, IJBLPulseMusicService sService, String editName) {
        super(context, editName, true);
        mContext = context;
        this.setCanceledOnTouchOutside(false); // do not dismiss the dialog when
        // touching outside dialog
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setDialogStyleDClickListener(this);
        this.sService = sService;
        if (((BaseActivity) context).sIsScreenLarge) {
            mParent = (MusicMainActivity) context;
        } else {
            mParent = (com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) context;
        }
    }

    /**
     * Returns the entered name, read through DialogStyleD's getDeviceName.
     */
    public String getEditName() {
        return getDeviceName();
    }

    public void setListener(PlaylistDialogListener playlistDialogListener) {
        mPlaylistDialogListener = playlistDialogListener;
    }

    /**
     * This runs after the constructor, so mParent is already set when its strings are read here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setValue(mParent.getString(R.string.save_as_playlist), "");
        setOkName(mParent.getResources().getString(R.string.save));
        setDeviceNameHit("Playlist name");
    }

    @Override
    public void onCancelClick(String title, String message) {
        if (mPlaylistDialogListener != null) {
            mPlaylistDialogListener.onCancelClick(title, message);
        }
    }

    @Override
    public void onOKClick(String title, String message) {
        if (mPlaylistDialogListener != null) {
            mPlaylistDialogListener.onOKClick(title, message);
        }
    }

    /**
     * The Handler is created without a Looper argument, so its messages run on the thread that
     * built the dialog. On MSG_SAVE_COMPLETED, large screens also refresh the library, and both
     * layouts switch the playlist save button to its disabled image.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SAVE_COMPLETED) {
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
