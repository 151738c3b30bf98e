/*
 * Tests the volume controls reached from the dashboard's EQ button and, separately, a speaker
 * volume screen that talks to a speaker over a socket. The phone and tablet tests drag a 0..100
 * slider, then check that the music stream moves to the same share of its maximum and read back
 * the shown number. The phone test also checks the sync broadcast and mute. The Wi-Fi test plays
 * the speaker itself: it listens on loopback at the app's fixed port, connects the app and waits
 * for its success message. It then reads the request the slider sends. tearDown closes the link
 * only when that test opened one.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.device.control.authetics.comand.DeviceAuthetics;
import com.quavorio.jblmusicflow.device.control.authetics.ui.AutheticsVolumeControlActivity;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone volume (screen and tablet popup) and the speaker volume sent to a Wi-Fi speaker. */
@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

    /**
     * Server side of the speaker link; it stays null outside the Wi-Fi test.
     */
    private ServerSocket speaker;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // Clears the Wi-Fi manager singleton so getInstance makes one for this test's application.
        AppHost.setStatic(DeviceWifiManager.class, "mDeviceManager", null);
        AppHost.prepare();
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
    }

    @After
    public void tearDown() throws Exception {
        if (speaker != null) {
            // Disconnects the app side before closing the listening socket.
            DeviceWifiManager.getInstance(AppHost.app()).disconnect();
            speaker.close();
        }
    }

    @Test
    public void phoneVolumeSliderAndMute() throws Exception {
        Activity dashboard = AppHost.start(null);
        ((BottomBar) dashboard.findViewById(R.id.main_button_bar)).getEQView().performClick();
        Activity screen = AppHost.follow(null);
        assertEquals(VolumeActivity.class, screen.getClass());
        View slider = screen.findViewById(R.id.volume_seekbar);
        AudioManager audio = (AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE);
        // Level count of the music stream, used to turn slider percentages into stream levels.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        drag(slider, 60);
        // Slider 60 of 100 must set 60% of the stream maximum, rounded: with a maximum of 15 that
        // is 9.0, so level 9.
        assertEquals(Math.round(60 * max / 100.0), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        List<Intent> sent = shadowOf(AppHost.app()).getBroadcastIntents();
        // Only the last broadcast is checked; it must carry the slider's 60, not the stream level.
        Intent sync = sent.get(sent.size() - 1);
        assertEquals("android.media.VOLUME_CHANGED_ACTION_SYNC", sync.getAction());
        assertEquals(60, sync.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE_SYNC", -1));

        View mute = slider.findViewById(R.id.iv_bds_volume_item);
        // The first tap mutes, giving stream 0 and label 0; the second tap restores the earlier
        // level and label 60.
        mute.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("0", shown(slider));
        mute.performClick();
        assertEquals(Math.round(60 * max / 100.0), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("60", shown(slider));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletVolumePopup() throws Exception {
        Activity dashboard = AppHost.start(null);
        ((BottomBar) dashboard.findViewById(R.id.main_button_bar)).getEQView().performClick();
        // Runs main-looper work due within 100 ms so the volume popup is up before it is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View slider = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.volume_seekbar);
        AudioManager audio = (AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE);

        drag(slider, 40);
        // 40 of 100: with a maximum of 15 that is 6.0, so level 6.
        assertEquals(Math.round(40 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100.0),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("40", shown(slider));
    }

    /** The speaker volume screen over Wi-Fi: the slider's value goes to the speaker on 0..39 and stays shown. */
    @Test
    public void speakerVolumeOverWifi() throws Exception {
        // Bound before connecting so the app's connection finds a listener; the 10 s timeout makes
        // accept fail instead of hanging.
        speaker = listen(DeviceHelper.CONNECT_PORT);
        speaker.setSoTimeout(10000);
        // Holds the last message code the UI handler received; 0 means none yet.
        final int[] result = {0};
        DeviceWifiManager.getInstance(AppHost.app()).setUIHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = msg.what;
            }
        });
        // Hands the device a discovery-style reply that points at this machine, so connect reaches
        // the listening socket.
        new DeviceAuthetics("HTTP/1.1 200 OK\r\nLOCATION: http://127.0.0.1:8080/\r\n").connect(AppHost.app());
        Socket link = speaker.accept();
        // The handler runs only when the main looper is idled, so the wait sleeps and idles in
        // turn, for up to about 5 s of sleep.
        for (int i = 0; i < 1000 && result[0] == 0; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        // The connection must report success before the volume screen is opened.
        assertEquals(DeviceHelper.SUCCESS_CONNECTION_TO_DEVICE, result[0]);

        Activity screen = AppHost.launch(new Intent(AppHost.app(), AutheticsVolumeControlActivity.class)).get();
        View slider = screen.findViewById(R.id.volume_seekbar);
        // 51 of 100 is expected as 20 on the speaker's 0..39 scale: 51 × 39 / 100 = 19.89, rounded
        // to 20.
        drag(slider, 51);

        // A read timeout turns a silent speaker link into an exception rather than a hang.
        link.setSoTimeout(10000);
        InputStream in = link.getInputStream();
        StringBuilder received = new StringBuilder();
        byte[] buf = new byte[1024];
        // Reads until the message's closing tag arrives, since TCP may split it over several
        // reads; a read of -1 means the app closed the link and fails the test.
        while (received.indexOf("</harman>") < 0) {
            int n = in.read(buf);
            assertTrue("speaker link closed", n > 0);
            received.append(new String(buf, 0, n, "UTF-8"));
        }
        assertTrue(received.toString(), received.toString().startsWith("POST MM HTTP/1.1\r\n"));
        assertTrue(received.toString(), received.toString().contains(
                "<name>set_system_volume</name> <zone>Main Zone</zone> <para>20</para>"));
        // The screen still shows the slider's 51, not the speaker's 20.
        assertEquals("51", shown(slider));
        link.close();
    }

    /** The speaker's side of the link on loopback; waits while another test run holds the fixed port. */
    private static ServerSocket listen(int port) throws Exception {
        // Up to 101 binds, 100 ms apart; after that the last BindException is thrown.
        for (int i = 0; ; i++) {
            ServerSocket s = new ServerSocket();
            // Set before bind so a port left in TIME_WAIT by an earlier run can be bound again.
            s.setReuseAddress(true);
            try {
                s.bind(new InetSocketAddress("127.0.0.1", port));
                return s;
            } catch (java.net.BindException e) {
                // Each failed socket is closed before the next try.
                s.close();
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Drags the slider of a VolumeSeekbar to a value and lets go. */
    private static void drag(View volumeSeekbar, int value) {
        SeekBar bar = (SeekBar) volumeSeekbar.findViewById(R.id.bar_bds_volume_item);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // Start, set and stop in the order a real drag reports them, for code that acts on
        // release; idling then runs any work it posted.
        l.onStartTrackingTouch(bar);
        bar.setProgress(value);
        l.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    private static String shown(View volumeSeekbar) {
        // The number the control shows next to its bar.
        return ((TextView) volumeSeekbar.findViewById(R.id.text_bds_volume_item)).getText().toString();
    }
}
