/*
 * Runs the app against a speaker that setUp starts and tearDown stops around every test, so each
 * test sees a speaker with no earlier connections. Tests reach the speaker through StandInSpeaker
 * helpers and read its connection count and SSDP port through mSpeaker. The two disconnect tests
 * share disconnectNotice and differ only in the view id that holds the speaker's name. The
 * search-restart test steers discovery with the jbl.discovery.port system property, first to a
 * socket that never answers and then to the speaker.
 */
package com.quavorio.jblmusicflow.device.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.authetics.comand.DeviceAuthetics;
import com.quavorio.jblmusicflow.device.control.authetics.ui.JBLAutheticsActivity;
import com.quavorio.jblmusicflow.main.MainActivity;
import com.quavorio.jblmusicflow.main.ui.CellView;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.JBLPadAutheticsActivity;
import com.quavorio.jblmusicflow.pad.main.MainPadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import speaker.WifiSpeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Discovery puts the stand-in speaker on the dashboard strip; a tap connects over TCP and
 * opens the speaker's screen; the heartbeat notices when the speaker goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSpeakerTest {

    /**
     * Set fresh by setUp for each test; disconnectNotice stops it before tearDown runs.
     */
    private WifiSpeaker mSpeaker;

    @Before
    public void setUp() throws Exception {
        mSpeaker = StandInSpeaker.start();
    }

    @After
    public void tearDown() {
        StandInSpeaker.stop(mSpeaker);
    }

    @Test
    public void aReplyWhoseLocationNamesNoPortStillGivesTheSpeakersAddress() {
        // The reply's LOCATION URL carries no port, yet the expected address is its host alone.
        // The text is parsed with no network involved.
        assertEquals("127.0.0.1",
                new DeviceAuthetics("HTTP/1.1 200 OK\r\nLOCATION: http://127.0.0.1/\r\n").getAddress());
    }

    @Test
    public void speakerAppearsOnDashboardAndTapOpensItsScreen() throws Exception {
        Activity dashboard = AppHost.start(null);
        assertEquals(MainActivity.class, dashboard.getClass());
        CellView tile = StandInSpeaker.tile(dashboard);
        assertEquals("Stand-in L16", StandInSpeaker.name(tile));

        Activity screen = StandInSpeaker.connect(tile);
        assertEquals(JBLAutheticsActivity.class, screen.getClass());
        // A count of exactly 1 holds because setUp started this speaker fresh, so any extra
        // connection made by the tap fails here.
        assertEquals(1, mSpeaker.connections());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onTabletSpeakerAppearsAndTapOpensTheTabletScreen() throws Exception {
        Activity dashboard = AppHost.start(null);
        assertEquals(MainPadActivity.class, dashboard.getClass());
        CellView tile = StandInSpeaker.tile(dashboard);
        assertEquals("Stand-in L16", StandInSpeaker.name(tile));

        Activity screen = StandInSpeaker.connect(tile);
        assertEquals(JBLPadAutheticsActivity.class, screen.getClass());
        assertEquals(1, mSpeaker.connections());
    }

    @Test
    public void stoppingTheSpeakerShowsTheDisconnectNotice() throws Exception {
        // The phone screen shows the speaker's name in this view; the tablet test passes its own
        // id.
        disconnectNotice(R.id.authetics_rename_device_tv);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onTabletStoppingTheSpeakerShowsTheDisconnectNotice() throws Exception {
        disconnectNotice(R.id.pad_authentics_rename_device_tv);
    }

    /** The dashboard's restart of a running search (its "ON" receiver) still finds speakers. */
    @Test
    public void searchRestartedWhileOneRunsFindsTheSpeaker() throws Exception {
        // Binds a UDP socket on a free local port that never answers, so the search started with
        // the dashboard finds nothing.
        DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        System.setProperty("jbl.discovery.port", String.valueOf(silent.getLocalPort()));
        try {
            Activity dashboard = AppHost.start(null);
            // Only after startup is discovery pointed at the real speaker, so the speaker can be
            // found only by the search the broadcast below restarts.
            System.setProperty("jbl.discovery.port", String.valueOf(mSpeaker.getSsdpPort()));
            dashboard.sendBroadcast(new Intent("com.quavorio.jblmusicflow.common.music.receiver.ON"));
            assertEquals("Stand-in L16", StandInSpeaker.name(StandInSpeaker.tile(dashboard)));
        } finally {
            // Closing in finally frees the port even when an assertion fails.
            silent.close();
        }
    }

    /**
     * Connects on whichever layout the qualifiers select, waits until the speaker's name has
     * arrived, then stops the speaker and pumps the main looper until an alert dialog shows.
     */
    private void disconnectNotice(final int nameId) throws Exception {
        final Activity screen = StandInSpeaker.connect(StandInSpeaker.tile(AppHost.start(null)));
        // The name comes back from the speaker asynchronously, so waiting for it makes sure the
        // screen is fully connected before the speaker stops.
        StandInSpeaker.waitFor("the speaker's name", () ->
                "Stand-in L16".equals(((TextView) screen.findViewById(nameId)).getText().toString()));

        mSpeaker.stop();
        // The heartbeat goes every 10 s and gives up after the third with no answer.
        AlertDialog notice = null;
        // Each round advances the looper clock by 5 s, sleeps 50 ms so background threads can
        // post, then runs what they posted. Twenty rounds allow 100 s of looper time, well past
        // the three missed 10 s beats, roughly 30 s or six rounds.
        for (int i = 0; i < 20 && notice == null; i++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            notice = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull("no disconnect notice", notice);
        // Title and message must both match the heartbeat-stop strings, so a different dialog
        // caught by the loop fails here.
        assertEquals(screen.getString(R.string.bds3_heart_stop_tip), shadowOf(notice).getTitle().toString());
        assertEquals(screen.getString(R.string.bds3_heart_stop_tip_content), shadowOf(notice).getMessage().toString());
    }
}
