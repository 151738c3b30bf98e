/*
 * Confirms deletion of one playlist. The caller supplies the playlist id, the entry's position in
 * an adapter's categoryDatas and the adapter itself. OK deletes the playlist through
 * PlaylistManager, removes that entry from the adapter's list and then dismisses. Cancel only
 * dismisses.
 */
package com.quavorio.jblmusicflow.common.music.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.adapter.MusicCategoryAdapter;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleB;

public class RemovePlaylistDialog extends DialogStyleB implements DialogStyleBClickListener {
    private BaseActivity mParent;
    /**
     * This stays -1 until setPlaylistIdAndPosition is called, and OK passes whatever value it
     * holds.
     */
    private int playlist_id = -1;
    private int position = 0;
    private MusicCategoryAdapter<?> mAdapter;

    public RemovePlaylistDialog(Context context) {
        super(context);
        // Unlike the other dialogs in this package, any BaseActivity works as the context.
        mParent = (BaseActivity) context;
        this.setCanceledOnTouchOutside(false); // do not dismiss the dialog when
        // touching outside dialog
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setDialogStyleBClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setValue(mParent.getString(R.string.remove_playlist_confirm));
    }

    @Override
    public void onCancelClick(String title) {
        dismiss();
    }

    public void setPlaylistIdAndPosition(int id, int pos) {
        playlist_id = id;
        position = pos;
    }

    public void setAdapter(MusicCategoryAdapter<?> adapter) {
        mAdapter = adapter;
    }

    /**
     * setAdapter must be called first because mAdapter is dereferenced here. position must index
     * an existing entry of categoryDatas. The playlist is deleted before the list entry is
     * removed.
     */
    @Override
    public void onOKClick(String title) {
        PlaylistManager.getInstance(mParent).deletePlaylist(new int[] {playlist_id});
        mAdapter.categoryDatas.remove(position);
        dismiss();
    }
}
