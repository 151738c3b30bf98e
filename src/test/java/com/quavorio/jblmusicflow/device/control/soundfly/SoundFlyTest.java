/*
 * Robolectric tests that drive the SoundFly control screens over a Bluetooth RFCOMM link to a
 * BtSpeaker of the SOUNDFLY kind. setUp clears the app's state, turns the adapter on, starts the
 * speaker and connects to it; each test then opens a screen through a BTDevice. The test waits
 * until the stereo widening slider shows the speaker's value, moves the sliders, and checks the
 * speaker's room EQ fields and the phone's music volume. tearDown stops the speaker and closes the
 * shared socket.
 */
package com.quavorio.jblmusicflow.device.control.soundfly;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.VerticalClickSeekBar;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.bt.BtSpeaker;
import com.quavorio.jblmusicflow.device.bt.util.BTDevice;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.pad.device.soundfly.PadSoundFlyControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SoundFly screens over Bluetooth against the stand-in speaker: the stereo widening
 * slider shows and sets the speaker's room EQ, the volume slider sets the phone's music volume.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundFlyTest {

    private BtSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        // Clears the app's state first so each test starts from an empty host before the adapter
        // and link are set up.
        AppHost.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        speaker = BtSpeaker.start(BtSpeaker.Kind.SOUNDFLY);
        // The screens talk to the speaker over this socket, so the test stops here if the connect
        // fails.
        assertTrue(BluetoothUtils.connectRfcommSocket(AppHost.app(), speaker.address));
    }

    @After
    public void tearDown() {
        speaker.stop();
        BluetoothUtils.close();
    }

    @Test
    public void phoneSlidersSetStereoWideningAndVolumeEachTimeTheScreenOpens() throws Exception {
        ActivityController<Activity> first = open(SoundFlyControlActivity.class);
        // A slider showing 20 means the screen has read the speaker's stored widening value over
        // the link.
        assertTrue(await(progress(first.get(), R.id.stereo_widening_seekbar, 20), 5000));
        first.get().findViewById(R.id.bottom_bar_back).performClick();
        // Fully destroys the first screen so the second open tests a fresh instance against the
        // same open socket.
        first.pause().stop().destroy();

        // opened again, the screen still drives the speaker
        Activity screen = open(SoundFlyControlActivity.class).get();
        assertTrue(await(progress(screen, R.id.stereo_widening_seekbar, 20), 5000));
        slide(screen, R.id.stereo_widening_seekbar, 5);
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // A phone slider position of 5 arrives at the speaker as room EQ value 25 with
                // state 1.
                return speaker.roomEqValue == 25 && speaker.roomEqState == 1;
            }
        }, 5000));
        // Runs main-looper work due within one second, so the widening change settles before the
        // volume slide.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        slide(screen, R.id.soundfly_volume_seekbar, 60);
        AudioManager audio = (AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE);
        // For example, with a maximum of 15, 60 percent gives 9.0, which rounds to 9.
        assertEquals(Math.round(60 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100.0),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSlidersSetStereoWideningAndVolume() throws Exception {
        Activity screen = open(PadSoundFlyControlActivity.class).get();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the speaker has received the bytes 0x07, 0x01, so the slide comes
                // after the tablet screen's opening exchange.
                return speaker.hasReceived(0x07, 0x01);
            }
        }, 5000));
        slide(screen, R.id.pad_stereo_widening_seekbar, 30);
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // On the tablet, a slider position of 30 leaves both room EQ fields at 0.
                return speaker.roomEqValue == 0 && speaker.roomEqState == 0;
            }
        }, 5000));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        slide(screen, R.id.pad_soundfly_volume_seekbar, 40);
        AudioManager audio = (AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE);
        // With a maximum of 15, 40 percent gives 6.0, which rounds to 6.
        assertEquals(Math.round(40 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100.0),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Opens the speaker's screen as the dashboard does, through its BTDevice entry. */
    private ActivityController<Activity> open(Class<?> expected) throws Exception {
        BTDevice device = new BTDevice();
        device.name = speaker.name;
        device.address = speaker.address;
        // Uses a launched throwaway activity as the context. AppHost records the intent the
        // connect starts instead of opening it.
        device.connect(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = AppHost.nextStarted();
        // Checks that the connect chose the phone or tablet screen, depending on the screen
        // qualifiers.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppHost.launch(intent);
    }

    private static void slide(Activity a, int id, int value) {
        ((VerticalClickSeekBar) a.findViewById(id)).getSeekBar().setProgress(value);
        // Runs the listeners that the progress change posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private static Callable<Boolean> progress(final Activity a, final int id, final int value) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Reads the slider again on each poll, so a value that arrives later is still
                // seen.
                return ((VerticalClickSeekBar) a.findViewById(id)).getProgress() == value;
            }
        };
    }

    private static boolean await(Callable<Boolean> c, long ms) throws Exception {
        // Returns false on timeout instead of throwing, so each caller asserts on the result.
        return BtSpeaker.await(c, ms);
    }
}
