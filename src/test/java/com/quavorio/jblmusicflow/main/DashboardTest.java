/*
 * Starts the dashboard through AppHost and checks its add tile, now-playing wheel, bottom bar and
 * menu key on phone and tablet configurations; each scenario is a private static method shared by
 * two tests. setUp clears the queue before AppHost.prepare, so queueSongs fills an empty queue and
 * the wheel holds exactly the three SONGS. Playback is checked through the music service that
 * ServiceUtil returns, so wheel moves and button clicks are judged by service state as well as by
 * views.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.main.ui.MenuDialog;
import com.quavorio.jblmusicflow.main.ui.VolumeView;
import com.quavorio.jblmusicflow.main.ui.wheel.WheelView;
import com.quavorio.jblmusicflow.pad.main.DiscoveredSpeakersPadActivity;
import com.quavorio.jblmusicflow.pad.main.SettingPadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's device strip, now-playing wheel with play/pause, bottom bar and menu. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Titles in queue order. queueSongs gives song i the id i + 1, so item 0 of the wheel is First
     * song.
     */
    private static final String[] SONGS = {"First song", "Second song", "Third song"};

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // The queue is static in the app and would outlive an earlier test.
        PlaylistManager.getInstance(AppHost.app()).queueClear();
        AppHost.prepare();
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
    }

    /** Puts songs in the queue as the library does, each a file the player can open. */
    private static void queueSongs() {
        for (int i = 0; i < SONGS.length; i++) {
            JBLPulseMusicData song = new JBLPulseMusicData();
            song.song_id = i + 1;
            song.title = SONGS[i];
            song.album = "Album " + (i + 1);
            song.artist = "Artist " + (i + 1);
            song.path = "/sdcard/Music/song" + (i + 1) + ".mp3";
            // 180000 ms is three minutes, the same duration given to the media player below, so
            // queue and player agree.
            song.duration = 180000;
            // ShadowMediaPlayer plays only data sources registered this way. MediaInfo(180000, 0)
            // gives a 180000 ms duration and no preparation delay, so play takes effect at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.path),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));
            PlaylistManager.getInstance(AppHost.app()).addMusicData(song);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void addTileOpens(Class<?> expected) throws Exception {
        Activity a = AppHost.start(null);
        // The add tile is looked up inside find_device_view so that a view with the same id
        // elsewhere cannot match.
        View tile = a.findViewById(R.id.find_device_view).findViewById(R.id.music_find_device_add);
        assertEquals(View.VISIBLE, tile.getVisibility());
        tile.performClick();
        assertEquals(expected.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void addTileOpensDiscoveredSpeakers() throws Exception {
        addTileOpens(DiscoveredSpeakersActivity.class);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void addTileOpensTabletDiscoveredSpeakers() throws Exception {
        addTileOpens(DiscoveredSpeakersPadActivity.class);
    }

    /** Drags the wheel up by one item, slowly enough that it settles without a fling. */
    private static void dragWheelUpOneItem(WheelView wheel) {
        // The first child's height is taken as one item's height, so the drag covers exactly one
        // item. With 120 px items, for example, each of the ten moves adds 12 px.
        int item = wheel.getChildAt(0).getHeight();
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Moves come 100 ms apart over one second, and the up comes at 1500 ms at the last
            // move's y. The release velocity is therefore near zero and no fling starts.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 100, MotionEvent.ACTION_MOVE, x, y - item * step / 10f, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y - item, 0));
        // One second of looper time lets the wheel settle and report its new item before the
        // checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void wheelPlaysThroughService() throws Exception {
        queueSongs();
        Activity a = AppHost.start(null);
        WheelView wheel = (WheelView) a.findViewById(R.id.music_wheel_view);
        assertEquals(View.VISIBLE, a.findViewById(R.id.play_panel_music_flow).getVisibility());
        // One child per queued song, which depends on the queue cleared in setUp.
        assertEquals(SONGS.length, wheel.getChildCount());
        assertEquals(SONGS[0], text(a, R.id.play_music_info_song));
        View play = a.findViewById(R.id.play_music_bar_play_btn);
        View pause = a.findViewById(R.id.play_music_bar_pause_btn);

        play.performClick();
        // The service is fetched after the play click, and later checks read its state, not only
        // the buttons.
        IJBLPulseMusicService service = ServiceUtil.getInstance(a).getService();
        assertTrue(service.isPlaying());
        assertEquals(SONGS[0], service.getMusicData().title);
        assertEquals(View.VISIBLE, pause.getVisibility());

        dragWheelUpOneItem(wheel);
        // Dragging up moves to item 1; the service switches to the second song and keeps playing.
        assertEquals(1, wheel.getCurrentItem());
        assertEquals(SONGS[1], service.getMusicData().title);
        assertTrue(service.isPlaying());
        assertEquals(SONGS[1], text(a, R.id.play_music_info_song));

        pause.performClick();
        assertFalse(service.isPlaying());
        // Play and pause swap: pause is visible while playing, and play is visible after pausing.
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void wheelPlaysAndPausesThroughMusicService() throws Exception {
        wheelPlaysThroughService();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletWheelPlaysAndPausesThroughMusicService() throws Exception {
        wheelPlaysThroughService();
    }

    @Test
    public void bottomBarOpensSettingsAndVolume() throws Exception {
        Activity a = AppHost.start(null);
        a.findViewById(R.id.bottom_bar_setttings).performClick();
        // On the phone, both bar buttons start activities; the tablet test below expects popups
        // instead.
        assertEquals(SettingActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        a.findViewById(R.id.bottom_bar_eq).performClick();
        assertEquals(VolumeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletBottomBarOpensSettingsAndVolumePopups() throws Exception {
        Activity a = AppHost.start(null);
        a.findViewById(R.id.bottom_bar_setttings).performClick();
        PopupWindow settings = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(settings.isShowing());
        assertTrue(settings.getContentView() instanceof SettingPadView);
        // The settings popup is dismissed first, so the latest popup read after the volume click
        // is the volume one.
        settings.dismiss();
        a.findViewById(R.id.bottom_bar_eq).performClick();
        // The volume popup is read only after 100 ms of looper time has run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        PopupWindow volume = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(volume.isShowing());
        assertTrue(volume.getContentView() instanceof VolumeView);
    }

    private static void menuCloseEndsApp() throws Exception {
        Activity a = AppHost.start(null);
        View decor = a.getWindow().getDecorView();
        // Sends the menu key's down and then its up to the decor view, as a real key press does,
        // and a MenuDialog is expected to show.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof MenuDialog);
        assertTrue(menu.isShowing());
        // The process must count as alive before the click, so the later check shows that the menu
        // layout click killed it.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // ShadowProcess records the kill rather than ending the test JVM, so wasKilled for this
        // pid shows what the click did.
        menu.findViewById(R.id.main_menu_layout).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void menuCloseEndsTheApp() throws Exception {
        menuCloseEndsApp();
    }

    /** A 7-inch tablet: on xlarge screens the framework opens no options panel for the menu key. */
    @Test
    @Config(qualifiers = "large-land")
    public void tabletMenuCloseEndsTheApp() throws Exception {
        menuCloseEndsApp();
    }
}
