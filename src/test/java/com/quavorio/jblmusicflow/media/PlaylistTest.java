package com.quavorio.jblmusicflow.media;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.adapter.MusicSongAdapter;
import com.quavorio.jblmusicflow.common.music.dialog.MergePlaylistDialog;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistDbOperator;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.config.ServiceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.quavorio.jblmusicflow.media.MusicHost.dialog;
import static com.quavorio.jblmusicflow.media.MusicHost.openLibraryFromDashboard;
import static com.quavorio.jblmusicflow.media.MusicHost.row;
import static com.quavorio.jblmusicflow.media.MusicHost.run;
import static com.quavorio.jblmusicflow.media.MusicHost.shown;
import static com.quavorio.jblmusicflow.media.MusicHost.tapRow;
import static com.quavorio.jblmusicflow.media.MusicHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The play queue (tap, add, add all, drag, remove, shuffle, repeat) and saved playlists. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    private Activity music;
    private IJBLPulseMusicService service;

    @Before
    public void setUp() throws Exception {
        music = openLibraryFromDashboard();
        service = ServiceUtil.getInstance(music).getService();
    }

    @Test
    public void tapPlaysASongPlusAppendsAndAddAllInsertsAfterThePlayingOne() throws Exception {
        openSongs();
        tapRow(list(), "Night Drive");
        until(() -> service.isPlaying());
        assertEquals("Night Drive", service.getMusicData().title);

        row(list(), "Blue Morning").findViewById(R.id.music_add_song_to_playlist).performClick();
        run(100);
        assertEquals("[Night Drive, Blue Morning]", queue());

        list().getChildAt(0).findViewById(R.id.music_add_all_layout).performClick();
        until(() -> queue().split(",").length == 6);
        assertEquals("[Night Drive, Blue Morning, City Rain, Night Drive, Slow River, Blue Morning]", queue());
        until(() -> "Blue Morning".equals(service.getMusicData().title) && service.getCurrentPlayPos() == 1);
    }

    @Test
    public void queuePageReordersByDragRemovesShufflesAndRepeats() throws Exception {
        openSongs();
        for (String title : new String[] {"Blue Morning", "City Rain", "Night Drive"}) {
            row(list(), title).findViewById(R.id.music_add_song_to_playlist).performClick();
            run(100);
        }
        until(() -> service.isPlaying());
        page(1);
        ListView queue = (ListView) music.findViewById(R.id.music_playlist_list);
        assertTrue(shown(music).contains("3 songs"));

        drag(queue, "Night Drive", "Blue Morning");
        assertEquals("[Night Drive, Blue Morning, City Rain]", queue());
        assertEquals("Blue Morning", service.getMusicData().title);

        music.findViewById(R.id.music_button_edit).performClick();
        run(100);
        row(queue, "City Rain").findViewById(R.id.music_checkbox).performClick();
        music.findViewById(R.id.music_remove).performClick();
        dialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
        run(700);
        assertEquals("[Night Drive, Blue Morning]", queue());
        assertTrue(shown(music).contains("2 songs"));

        music.findViewById(R.id.music_button_shuffle).performClick();
        run(100);
        assertEquals(1, service.getShuffleMode());
        assertEquals("[Blue Morning, Night Drive]", queue());
        assertEquals(0, service.getCurrentPlayPos());

        View repeat = music.findViewById(R.id.music_button_repeat_all);
        int[] modes = new int[3];
        for (int i = 0; i < 3; i++) {
            repeat.performClick();
            modes[i] = service.getRepeatMode();
        }
        assertEquals("[2, 1, 0]", java.util.Arrays.toString(modes));
    }

    @Test
    public void queueIsSavedAsNewPlaylistMergedReplacedOpenedAndDeleted() throws Exception {
        openSongs();
        row(list(), "Blue Morning").findViewById(R.id.music_add_song_to_playlist).performClick();
        row(list(), "City Rain").findViewById(R.id.music_add_song_to_playlist).performClick();
        run(300);
        page(1);
        saveQueueAs("Evening");
        assertEquals("[Blue Morning, City Rain]", playlistSongs("Evening", "[Blue Morning, City Rain]"));

        saveQueueAs("Evening");
        until(() -> ShadowDialog.getLatestDialog() instanceof MergePlaylistDialog && ShadowDialog.getLatestDialog().isShowing());
        dialog().findViewById(R.id.btn_bds_dialog_e_merge).performClick();
        run(300);
        String merged = "[Blue Morning, City Rain, Blue Morning, City Rain]";
        assertEquals(merged, playlistSongs("Evening", merged));

        saveQueueAs("Evening");
        until(() -> ShadowDialog.getLatestDialog() instanceof MergePlaylistDialog && ShadowDialog.getLatestDialog().isShowing());
        dialog().findViewById(R.id.btn_bds_dialog_e_replace).performClick();
        run(300);
        assertEquals("[Blue Morning, City Rain]", playlistSongs("Evening", "[Blue Morning, City Rain]"));

        page(2);
        music.findViewById(R.id.music_back).performClick();
        run(300);
        tapRow((ListView) music.findViewById(R.id.music_library_list), "Playlists");
        until(() -> shown(music).contains("Evening"));
        tapRow(list(), "Evening");
        until(() -> shown(music).contains("City Rain"));
        music.findViewById(R.id.music_back).performClick();
        until(() -> shown(music).contains("Evening"));

        music.findViewById(R.id.bottom_bar_playlist_edit).performClick();
        run(100);
        row(list(), "Evening").findViewById(R.id.playlist_remove).performClick();
        dialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
        until(() -> !shown(music).contains("Evening"));
        assertEquals(-1, PlaylistManager.getInstance(music).checkPlaylistIdByPlaylistName("Evening"));
    }

    @Test
    public void aPlaylistSavedFromAnEmptyQueueOpensAsAnEmptyList() throws Exception {
        page(1);
        saveQueueAs("Quiet");
        page(2);
        tapRow((ListView) music.findViewById(R.id.music_library_list), "Playlists");
        until(() -> shown(music).contains("Quiet"));
        tapRow(list(), "Quiet");
        until(() -> list().getAdapter() instanceof MusicSongAdapter && list().getCount() == 0);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletQueuesFromTheLibraryPaneAndSavesIt() throws Exception {
        tapRow((ListView) music.findViewById(R.id.music_library_list), "Songs");
        until(() -> shown(music).contains("Slow River"));
        tapRow(list(), "Slow River");
        until(() -> service.isPlaying());
        assertEquals("Slow River", service.getMusicData().title);
        ListView queue = (ListView) music.findViewById(R.id.music_playlist_list);
        row(queue, "Slow River");

        saveQueueAs("Late");
        assertEquals("[Slow River]", playlistSongs("Late", "[Slow River]"));
    }

    private void openSongs() throws Exception {
        tapRow((ListView) music.findViewById(R.id.music_library_list), "Songs");
        until(() -> shown(music).contains("Slow River"));
    }

    private ListView list() {
        return (ListView) music.findViewById(R.id.music_category_list);
    }

    /** Swipes the phone screen to page 0 (now playing), 1 (queue) or 2 (library). */
    private void page(int page) throws Exception {
        ((ViewPager) music.findViewById(R.id.music_pager_content)).setCurrentItem(page);
        run(900);
    }

    private void saveQueueAs(String name) throws Exception {
        music.findViewById(R.id.music_button_save).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.et_bds_dialog_d_name)).setText(name);
        d.findViewById(R.id.btn_bds_dialog_d_ok).performClick();
        run(300);
    }

    /** Long-presses the row showing from and lets go over the row showing to. */
    private void drag(ListView list, String from, String to) throws Exception {
        View source = row(list, from);
        View target = row(list, to);
        float x = source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        run(700);
        float y2 = target.getTop() + target.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y2, 0));
        run(300);
    }

    private String queue() {
        return titles(PlaylistManager.getInstance(music).getQueueList());
    }

    /** The songs saved in the playlist named name, once they are as expected (or after 5 s). */
    private String playlistSongs(final String name, final String expected) throws Exception {
        try {
            until(() -> expected.equals(playlistSongs(name)));
        } catch (AssertionError e) {
            // reported by the caller's assertEquals
        }
        return playlistSongs(name);
    }

    private String playlistSongs(String name) {
        int id = PlaylistManager.getInstance(music).checkPlaylistIdByPlaylistName(name);
        List<JBLPulseMusicData> songs = new PlaylistDbOperator(music).queryMusicsByPlaylistId(id);
        return titles(songs == null ? new ArrayList<JBLPulseMusicData>() : songs);
    }

    private static String titles(List<JBLPulseMusicData> songs) {
        List<String> t = new ArrayList<String>();
        for (JBLPulseMusicData d : songs) {
            t.add(d.title);
        }
        return t.toString();
    }
}
