package com.quavorio.jblmusicflow.common.music.dmc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.main.VolumeActivity;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmcRendererVolumeEventReceiver;
import com.talbeza.android.nflc.nflcObject;
import com.talbeza.android.nflc.unittest.nflcDmcActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The DLNA library stand-in's server in the music library, a server track played on its
 * renderer from the now-playing page, the renderer in the stream-target lists, and the renderer's
 * volume and mute from the volume views.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaTest {

    private static final String SERVER = "Home Music Server";
    private static final String RENDERER = "Living Room Renderer";

    /**
     * The screen that AppHost.start settles on after following the launcher's chain of activities.
     */
    private Activity dashboard;

    @Before
    public void setUp() throws Exception {
        // reset clears the app's singletons, and prepare refills the media store and gives the
        // DLNA code a fresh library. Without them, a test would inherit devices and songs from the
        // previous one.
        AppHost.reset();
        AppHost.prepare();
        // Updates the tutorial setting before the launcher runs, so the followed chain depends on
        // it.
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
        dashboard = AppHost.start(null);
    }

    @After
    public void tearDown() {
        // The renderer choice is process-wide in the app.
        AppConfig.IS_DMR = false;
        // Clearing the selected device and current object means the next test finds no renderer
        // and no track until it picks them again.
        NflcUtil.setSelectedDmrDevice(null);
        NflcUtil.setObject(null);
    }

    @Test
    public void libraryListsTheServerAndBrowsesIt() throws Exception {
        Activity music = openLibrary();
        // shown drops the "ClassName: " prefixes, so this checks that the server's row comes
        // directly after the section heading.
        assertTrue(shown(music), shown(music).contains("Media servers\n" + SERVER));

        tapRow(music, R.id.music_library_list, SERVER);
        assertEquals(SERVER, text(music, R.id.music_category_name));
        // The "Home Music" in each subtitle is the name of the folder that prepareDlna filled with
        // these two files.
        assertTrue(shown(music), shown(music).contains("Blue Harbour\nUnknown artist - Home Music\n"
                + "Night Train\nUnknown artist - Home Music"));
    }

    @Test
    public void libraryTestScreenStartedOnItsOwnLogsTheDevicesItFinds() throws Exception {
        // Calls prepare a second time to give this screen a fresh library of its own, since the
        // dashboard's library has already discovered the devices.
        AppHost.prepare();
        Robolectric.buildActivity(nflcDmcActivity.class).setup();
        discover();
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[Activity")) {
            logged.append(item.msg).append('\n');
        }
        // The test screen logs under the tag "[Activity". These lines must appear consecutively
        // and in this order.
        assertTrue(logged.toString(), logged.toString().contains("Device Count : 2\nDevice List Count : 1\n"
                + "Device Name : " + RENDERER + "\nDevice Type : DMR\n"));
    }

    @Test
    public void streamDialogListsTheRendererAndChoosingItRoutesPlaybackThere() throws Exception {
        // Without the poll, the dialog would list only the phone.
        discover();
        dashboard.findViewById(R.id.play_music_bar_speaker_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.bds_speaker_dialog_group);
        assertEquals("RadioButton: My Phone\nRadioButton: " + RENDERER + "\n", AppHost.describe(group));

        // Child 0 is the local device and child 1 is the renderer, as the describe check above
        // shows.
        group.getChildAt(1).performClick();
        assertTrue(AppConfig.IS_DMR);
        assertEquals(RENDERER, NflcUtil.getSelectedDmrDevice().deviceName());

        playServerTrack("Night Train");
        assertEquals("Night Train", NflcUtil.getObject().propTitle());
        assertEquals(nflcObject.playState.STATE_PLAYING, NflcUtil.getObject().playGetState());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSpeakerPopupListsTheRendererAndChoosingItRoutesPlaybackThere() throws Exception {
        discover();
        Activity music = openLibrary();
        music.findViewById(R.id.music_playBackSpeakers).performClick();
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        RadioGroup group = (RadioGroup) popup.getContentView().findViewById(R.id.select_device_group);
        assertEquals("RadioButton: My Pad\nRadioButton: " + RENDERER + "\n", AppHost.describe(group));

        group.getChildAt(1).performClick();
        assertTrue(AppConfig.IS_DMR);
        assertEquals(RENDERER, NflcUtil.getSelectedDmrDevice().deviceName());
        popup.dismiss();

        tapRow(music, R.id.music_library_list, SERVER);
        tapRow(music, R.id.music_category_list, "Blue Harbour");
        // Gives the play request 500 ms, in both real and looper time, to reach the renderer
        // before the state is read.
        run(500);
        assertEquals("Blue Harbour", NflcUtil.getObject().propTitle());
        assertEquals(nflcObject.playState.STATE_PLAYING, NflcUtil.getObject().playGetState());
    }

    @Test
    public void nowPlayingPagePausesSeeksAndPlaysOnTheRenderer() throws Exception {
        Activity music = playServerTrackOnRenderer("Night Train");
        ((ViewPager) music.findViewById(R.id.music_pager_content)).setCurrentItem(0);
        run(900);
        pauseSeekAndPlay(music);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletPlayingPanePausesSeeksAndPlaysOnTheRenderer() throws Exception {
        pauseSeekAndPlay(playServerTrackOnRenderer("Night Train"));
    }

    /** The now-playing controls drive the renderer: pause, a drag of the seek bar to its middle, play. */
    private static void pauseSeekAndPlay(Activity music) throws Exception {
        assertEquals("Night Train", text(music, R.id.music_txt_song));
        // The track runs 3:00, or 180000 ms. The seek below depends on this length.
        assertEquals("3:00", text(music, R.id.music_totaltime));
        IJBLPulseMusicService service = ServiceUtil.getInstance(music).getService();
        nflcObject track = NflcUtil.getObject();

        // The same button toggles: this first click pauses, and the click further down plays.
        music.findViewById(R.id.music_playbackPause).performClick();
        run(100);
        assertEquals(nflcObject.playState.STATE_PAUSED, track.playGetState());
        assertFalse(service.isPlaying());

        SeekBar bar = (SeekBar) music.findViewById(R.id.music_play_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Per the asserts, progress 500 maps to 90000 ms of the 180000 ms track, which is a 500 of
        // 1000 scale, shown as 1:30.
        drag.onProgressChanged(bar, 500, true);
        drag.onStopTrackingTouch(bar);
        // Waits over a second so the shown time and the service position pick up the seek.
        run(1100);
        assertEquals("1:30", text(music, R.id.music_currenttime));
        assertEquals(90000, service.position());

        music.findViewById(R.id.music_playbackPause).performClick();
        run(100);
        assertEquals(nflcObject.playState.STATE_PLAYING, track.playGetState());
        assertTrue(service.isPlaying());
    }

    @Test
    public void volumeScreenSetsTheRendererVolumeAndMute() throws Exception {
        Activity music = playServerTrackOnRenderer("Blue Harbour");
        ((BottomBar) music.findViewById(R.id.music_bottomBar)).getEQView().performClick();
        Activity screen = AppHost.follow(null);
        assertEquals(VolumeActivity.class, screen.getClass());
        volumeAndMute(screen.findViewById(R.id.volume_seekbar));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletVolumePopupSetsTheRendererVolumeAndMute() throws Exception {
        Activity music = playServerTrackOnRenderer("Blue Harbour");
        ((BottomBar) music.findViewById(R.id.music_bottomBar)).getEQView().performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        volumeAndMute(shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.volume_seekbar));
    }

    /** Drags the volume view's slider, then mutes and unmutes; the renderer follows each step. */
    private static void volumeAndMute(View volumeSeekbar) throws Exception {
        SeekBar bar = (SeekBar) volumeSeekbar.findViewById(R.id.bar_bds_volume_item);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        // Set between the start and stop of tracking, as a drag would set it. Only the stop is
        // expected to send the value.
        bar.setProgress(30);
        l.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertEquals("30 unmuted", renderer());

        volumeSeekbar.findViewById(R.id.iv_bds_volume_item).performClick();
        // While muted, the renderer reports volume 0. The second click restores the earlier 30.
        assertEquals("0 muted", renderer());
        volumeSeekbar.findViewById(R.id.iv_bds_volume_item).performClick();
        assertEquals("30 unmuted", renderer());
    }

    /** The renderer's volume and mute state, asked of it through the wrapper. */
    private static String renderer() {
        // Array slots hold the two answers, so the lambda can write them from within. A slot that
        // gets no event prints as "null".
        final String[] state = new String[2];
        final Handler main = new Handler(Looper.getMainLooper());
        nflcDevice device = NflcUtil.getSelectedDmrDevice();
        nflcDmcRendererVolumeEventReceiver kept = device.volumeEventReceiver;
        // Swaps in a proxy for the receiver. Its getUIHandler returns the main looper's handler,
        // so the answers are posted there and the idle below delivers them. Every other method of
        // the proxy returns null.
        device.volumeEventReceiver = (nflcDmcRendererVolumeEventReceiver) Proxy.newProxyInstance(
                DlnaTest.class.getClassLoader(), new Class<?>[] {nflcDmcRendererVolumeEventReceiver.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getUIHandler")) {
                        return main;
                    } else if (method.getName().equals("rendererGetVolumeEvent")) {
                        state[0] = String.valueOf(args[0]);
                    } else if (method.getName().equals("rendererGetMuteStateEvent")) {
                        state[1] = (Boolean) args[0] ? "muted" : "unmuted";
                    }
                    return null;
                });
        device.getVolume();
        device.getMuteState();
        ShadowLooper.idleMainLooper();
        // Puts back the app's own receiver, so the app keeps getting later volume events.
        device.volumeEventReceiver = kept;
        return state[0] + " " + state[1];
    }

    /** Lets the dashboard's renderer poll (every 10 s) find the renderer the opened library knows. */
    private static void discover() {
        // Advances only the main looper's clock by 10 s, which covers one full poll period.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    /** The renderer chosen in the dashboard's stream list, then a server track played from the library. */
    private Activity playServerTrackOnRenderer(String title) throws Exception {
        discover();
        dashboard.findViewById(R.id.play_music_bar_speaker_btn).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Large screens show a popup and others a dialog. Either way, child 1 of the group is the
        // renderer.
        if (WelcomeActivity.sIsScreenLarge) {
            PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
            ((RadioGroup) popup.getContentView().findViewById(R.id.select_device_group)).getChildAt(1).performClick();
            popup.dismiss();
        } else {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((RadioGroup) dialog.findViewById(R.id.bds_speaker_dialog_group)).getChildAt(1).performClick();
            dialog.dismiss();
        }
        return playServerTrack(title);
    }

    /** Opens the library from the dashboard, the server in it and taps the track. */
    private Activity playServerTrack(String title) throws Exception {
        Activity music = openLibrary();
        tapRow(music, R.id.music_library_list, SERVER);
        tapRow(music, R.id.music_category_list, title);
        run(500);
        return music;
    }

    /** The dashboard's library button opens the music screen; its lists take taps 800 ms after it resumes. */
    private Activity openLibrary() throws Exception {
        dashboard.findViewById(R.id.play_music_bar_lib_btn).performClick();
        Activity music = AppHost.follow(null);
        // 900 ms covers the 800 ms delay before the lists take taps.
        run(900);
        return music;
    }

    /** Lets the music code's threads run (in real time) along with the main looper and its clock. */
    private static void run(int ms) throws Exception {
        // Works in 10 ms steps: each runs due main-looper tasks, moves the looper clock 10 ms and
        // sleeps 10 ms of real time so the music threads progress. For example, run(500) takes 50
        // steps. Any ms under 10 skips the loop and only idles once.
        for (int i = 0; i < ms / 10; i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row of a list that shows text. */
    private static void tapRow(Activity a, int listId, String text) throws Exception {
        ListView list = (ListView) a.findViewById(listId);
        // Checks only the rows the list has currently laid out, so an off-screen row is reported
        // as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                // Maps the view to its adapter position, which can differ from the child index
                // when the list is scrolled.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                run(300);
                return;
            }
        }
        // The message lists the visible texts of the list to show what was there instead.
        throw new AssertionError("no row shows " + text + ":\n" + AppHost.describe(list));
    }

    private static boolean shows(View v, String text) {
        // An invisible view hides its whole subtree, matching what describe leaves out.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The match is on the whole text, so "Night" does not match "Night Train".
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String shown(Activity a) {
        // (?m) makes ^ match at every line start, so each "ClassName: " prefix is dropped and only
        // the texts remain.
        return AppHost.describe(a.getWindow().getDecorView()).replaceAll("(?m)^\\w+: ", "");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
