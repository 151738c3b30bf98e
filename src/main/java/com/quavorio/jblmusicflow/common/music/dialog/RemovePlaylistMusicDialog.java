/*
 * Confirms removal of music from the play queue. On OK it dismisses, asks the parent
 * MusicMainActivity's playlist fragment to run removeMusicFromQueue and, when Constant.mEditMode
 * is set, cancels edit mode. Cancel only dismisses. The dialog holds no song data; what is removed
 * is up to the fragment. The parent is cast to the pad or the other MusicMainActivity according to
 * sIsScreenLarge.
 */
package com.quavorio.jblmusicflow.common.music.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleB;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity;

public class RemovePlaylistMusicDialog extends DialogStyleB implements DialogStyleBClickListener {
    private BaseActivity mParent;

    public RemovePlaylistMusicDialog(Context context) {
        super(context);
        // The context must be the pad MusicMainActivity on large screens and the other
        // MusicMainActivity otherwise, or a cast throws ClassCastException.
        if (((BaseActivity) context).sIsScreenLarge) {
            mParent = (MusicMainActivity) context;
        } else {
            mParent = (com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) context;
        }
        this.setCanceledOnTouchOutside(false); // do not dismiss the dialog when
        // touching outside dialog
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setDialogStyleBClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setValue(mParent.getString(R.string.remove_confirm));
    }

    @Override
    public void onCancelClick(String val) {
        dismiss();
    }

    @Override
    public void onOKClick(String val) {
        // The dialog is dismissed before the fragment calls, so it is already closed if the
        // removal throws.
        dismiss();
        if (mParent.sIsScreenLarge) {
            ((MusicMainActivity) mParent).mPlaylistFragment.removeMusicFromQueue();
            // The static Constant.mEditMode flag is read only after removeMusicFromQueue returns.
            // cancelEditMode runs only when the flag is set.
            if (Constant.mEditMode) {
                ((MusicMainActivity) mParent).mPlaylistFragment.cancelEditMode();
            }
        } else {
            ((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) mParent).mPlaylistFragment.removeMusicFromQueue();
            // Same order as the large-screen branch: first the removal, then edit mode is left if
            // the flag is set.
            if (Constant.mEditMode) {
                ((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity) mParent).mPlaylistFragment.cancelEditMode();
            }
        }
    }
}
