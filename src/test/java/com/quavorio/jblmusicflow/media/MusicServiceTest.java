package com.quavorio.jblmusicflow.media;

import android.app.Activity;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.receiver.MusicErrorActivity;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.common.music.widget.MusicBigWidgetProvider;
import com.quavorio.jblmusicflow.common.music.widget.MusicSmallWidgetProvider;
import com.quavorio.jblmusicflow.config.ServiceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.quavorio.jblmusicflow.media.MusicHost.openLibraryFromDashboard;
import static com.quavorio.jblmusicflow.media.MusicHost.reopenFromDashboard;
import static com.quavorio.jblmusicflow.media.MusicHost.row;
import static com.quavorio.jblmusicflow.media.MusicHost.run;
import static com.quavorio.jblmusicflow.media.MusicHost.shown;
import static com.quavorio.jblmusicflow.media.MusicHost.tapRow;
import static com.quavorio.jblmusicflow.media.MusicHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MusicService driven from the now-playing page; its notification, broadcasts and widgets; the
 * media button, Wi-Fi and playback-error receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private Activity music;
    private IJBLPulseMusicService service;

    @Before
    public void setUp() throws Exception {
        music = openLibraryFromDashboard();
        service = ServiceUtil.getInstance(music).getService();
    }

    @Test
    public void nowPlayingPagePlaysPausesSkipsSeeksRepeatsAndShares() throws Exception {
        queue("Blue Morning", "City Rain", "Night Drive");
        page(0);
        assertTrue(shown(music).contains("Blue Morning\nAda Lane - First Light"));
        assertTrue(shown(music).contains("3:00"));

        music.findViewById(R.id.music_playbackPause).performClick();
        assertFalse(service.isPlaying());
        assertFalse(sticky(Constant.PLAYSTATE_CHANGED).getBooleanExtra("playing", true));
        music.findViewById(R.id.music_playbackPause).performClick();
        assertTrue(service.isPlaying());

        music.findViewById(R.id.music_playbackForward).performClick();
        run(100);
        assertTrue(shown(music).contains("City Rain"));
        music.findViewById(R.id.music_playBackBackward).performClick();
        run(100);
        assertTrue(shown(music).contains("Blue Morning"));

        SeekBar bar = (SeekBar) music.findViewById(R.id.music_play_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        drag.onProgressChanged(bar, 500, true);
        drag.onStopTrackingTouch(bar);
        run(100);
        assertEquals(90000, service.position(), 1000);
        // a tap on the bar that moves nothing keeps the place
        drag.onStartTrackingTouch(bar);
        drag.onStopTrackingTouch(bar);
        run(100);
        assertEquals(90000, service.position(), 1000);

        music.findViewById(R.id.music_playbackRepeatAll).performClick();
        assertEquals(Constant.REPEAT_ALL, service.getRepeatMode());

        music.findViewById(R.id.music_share).performClick();
        Intent chooser = AppHost.nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I'm listening to Blue Morning by Ada Lane.", send.getStringExtra(Intent.EXTRA_TEXT));

        // the sticky state the service left reaches the reopened screen once its views exist
        music = reopenFromDashboard(music);
        page(0);
        assertTrue(shown(music).contains("Blue Morning\nAda Lane - First Light"));
    }

    @Test
    public void serviceTellsTheDashboardNotificationAndWidgetsAndRepeatsAtTrackEnd() throws Exception {
        queue("Night Drive", "Slow River");

        JBLPulseMusicData playing = sticky(Constant.META_CHANGED).getParcelableExtra("music_data");
        assertEquals("Night Drive", playing.title);
        assertTrue(sticky(Constant.PLAYSTATE_CHANGED).getBooleanExtra("playing", false));
        Notification notification = shadowOf(AppHost.musicService).getLastForegroundNotification();
        View status = notification.contentView.apply(AppHost.app(), new FrameLayout(AppHost.app()));
        assertEquals("Night Drive", text(status, R.id.trackname));
        assertEquals("The Harbors - Coastline", text(status, R.id.artistalbum));
        ResolveInfo tap = AppHost.app().getPackageManager().resolveActivity(
                shadowOf(notification.contentIntent).getSavedIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity.class.getName(), tap.activityInfo.name);

        // A widget put on the home screen asks the service for the song playing.
        AppWidgetManager widgets = AppWidgetManager.getInstance(AppHost.app());
        int small = shadowOf(widgets).createWidget(MusicSmallWidgetProvider.class, R.layout.music_statusbar);
        int big = shadowOf(widgets).createWidget(MusicBigWidgetProvider.class, R.layout.music_statusbar);
        run(100);
        assertEquals("Night Drive", text(shadowOf(widgets).getViewFor(small), R.id.trackname));
        assertEquals("Night Drive", text(shadowOf(widgets).getViewFor(big), R.id.trackname));

        service.setRepeatMode(Constant.REPEAT_ALL);
        endOfSong();
        assertEquals("Slow River", service.getMusicData().title);
        assertEquals("Slow River", ((JBLPulseMusicData) sticky(Constant.META_CHANGED).getParcelableExtra("music_data")).title);
        endOfSong();
        assertEquals("Night Drive", service.getMusicData().title);
        service.setRepeatMode(Constant.REPEAT_NONE);
        endOfSong();
        endOfSong();
        assertEquals("Slow River", service.getMusicData().title);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(AppHost.musicService).isForegroundStopped());
    }

    @Test
    public void mediaButtonWifiAndPlaybackErrorReceivers() throws Exception {
        AppHost.mediaStore.addSong("Broken Tape", "Nobody", "Nothing", "Pop", 1000, "/nowhere/broken.mp3");
        queue("Blue Morning", "City Rain");
        while (shadowOf(AppHost.app()).getNextStartedService() != null) {
            // the app's own starts of the service, already running in the host
        }
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        AppHost.app().sendBroadcast(press);
        run(100);
        Intent command = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(Constant.SERVICECMD, command.getAction());
        AppHost.musicService.onStartCommand(command, 0, 2);
        assertEquals("City Rain", service.getMusicData().title);

        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppHost.app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        run(100);
        assertEquals(AppHost.app().getString(R.string.wifi_is_open), ShadowToast.getTextOfLatestToast());

        tapRow(list(), "Broken Tape");
        Intent error = null;
        for (int i = 0; i < 100 && error == null; i++) {
            run(20);
            error = AppHost.nextStarted();
        }
        assertNotNull(error);
        Activity screen = AppHost.launch(error).get();
        assertEquals(MusicErrorActivity.class, screen.getClass());
        assertTrue(shown(screen).contains("This song can not play, stop playing!"));
        screen.findViewById(R.id.btn_bds_dialog_style_a_ok).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(service.isPlaying());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletNowPlayingPaneAndControls() throws Exception {
        queue("Blue Morning", "City Rain");
        assertTrue(shown(music).contains("Blue Morning\nAda Lane\nFirst Light"));
        music.findViewById(R.id.music_playbackPause).performClick();
        assertFalse(service.isPlaying());
        music.findViewById(R.id.music_playbackForward).performClick();
        run(100);
        assertTrue(service.isPlaying());
        assertTrue(shown(music).contains("City Rain\nAda Lane\nFirst Light"));

        music = reopenFromDashboard(music);
        assertTrue(shown(music).contains("City Rain\nAda Lane\nFirst Light"));

        // the notification's tap opens the tablet music screen
        Notification notification = shadowOf(AppHost.musicService).getLastForegroundNotification();
        music = AppHost.launch(shadowOf(notification.contentIntent).getSavedIntent()).get();
        assertEquals(com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity.class, music.getClass());
        assertTrue(shown(music).contains("City Rain\nAda Lane\nFirst Light"));
    }

    /** From the library's song list: taps the first title to play it and adds the others with "+". */
    private void queue(String first, String... more) throws Exception {
        tapRow((ListView) music.findViewById(R.id.music_library_list), "Songs");
        until(() -> shown(music).contains("Slow River"));
        tapRow(list(), first);
        until(() -> service.isPlaying());
        for (String title : more) {
            row(list(), title).findViewById(R.id.music_add_song_to_playlist).performClick();
            run(100);
        }
        run(300);
    }

    /** Lets the playing song run to its end. */
    private void endOfSong() throws Exception {
        org.robolectric.shadows.ShadowLooper.shadowMainLooper().idleFor(
                Duration.ofMillis(service.getMusicData().duration - service.position()));
        run(100);
    }

    private ListView list() {
        return (ListView) music.findViewById(R.id.music_category_list);
    }

    private void page(int page) throws Exception {
        ((ViewPager) music.findViewById(R.id.music_pager_content)).setCurrentItem(page);
        run(900);
    }

    private static Intent sticky(String action) {
        Intent i = AppHost.app().registerReceiver(null, new IntentFilter(action));
        assertNotNull(action, i);
        return i;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
