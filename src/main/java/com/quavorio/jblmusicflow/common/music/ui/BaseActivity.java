package com.quavorio.jblmusicflow.common.music.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.jblmusicflow.main.WelcomeActivity;

/**
 * Base of the phone and tablet music screens. It holds the screen-size flag the music dialogs
 * and adapters use to pick the right MusicMainActivity, the playlist chosen for a save, and the
 * bottom bar icon codes.
 */
public class BaseActivity extends FragmentActivity {

    /** Bottom bar icon codes passed to setBottomBarIcon. */
    public static final int BOTTOM_BAR_HELP = 0;
    public static final int BOTTOM_BAR_PLAYLIST_EDIT_DISABLE = 1;
    public static final int BOTTOM_BAR_PLAYLIST_EDIT_ENABLE = 2;
    public static final int BOTTOM_BAR_EQ = 3;

    /**
     * Copied from WelcomeActivity.sIsScreenLarge in onCreate: true means the tablet
     * MusicMainActivity is the one running.
     */
    public static boolean sIsScreenLarge;

    /**
     * Name and id of the existing playlist the queue is being saved into; the id is -1 until a
     * queue fragment sets it.
     */
    public String mAddPlaylistname;
    public int mAddPlaylistId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sIsScreenLarge = WelcomeActivity.sIsScreenLarge;
        super.onCreate(savedInstanceState);
    }

    public View getView(int id) {
        return findViewById(id);
    }

    /**
     * Adds a show of fragment to ft; the caller commits ft.
     */
    public void showFragment(FragmentTransaction ft, Fragment fragment) {
        ft.show(fragment);
    }

    /**
     * Adds a hide of fragment to ft; the caller commits ft.
     */
    public void hideFragment(FragmentTransaction ft, Fragment fragment) {
        ft.hide(fragment);
    }
}
