package com.quavorio.jblmusicflow.device.control;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.avr.ui.ControlAndsSourceActivity;
import com.quavorio.jblmusicflow.device.net.StandInSpeaker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import speaker.WifiSpeaker;

import static com.quavorio.jblmusicflow.device.net.StandInSpeaker.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * J14-J20: the other Wi-Fi speaker families, phone and tablet. Each screen is opened from the
 * dashboard with the stand-in speaker started as that family (discovery, strip tile, tap, link),
 * and its controls are checked against the speaker's state and the replies it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInSpeaker.SaxXml.class)
public class FamiliesTest {

    private WifiSpeaker mSpeaker;

    @After
    public void tearDown() {
        StandInSpeaker.stop(mSpeaker);
    }

    // ------------------------------------------------------------------ J14 AVR

    @Test
    public void avrRemoteSendsKeysVolumePowerZoneAndSource() throws Exception {
        avr(open("avr", ""));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padAvrRemoteSendsKeysVolumePowerZoneAndSource() throws Exception {
        avr(open("avr", ""));
    }

    private void avr(Activity avr) throws Exception {
        assertEquals(ControlAndsSourceActivity.class, avr.getClass());
        click(avr, R.id.ok_iv);
        waitForSpeaker("key", "ok");
        touch(avr, R.id.btn_up_iv);
        waitForSpeaker("key", "up");
        click(avr, R.id.volup_iv);
        waitForSpeaker("volume", "41");
        click(avr, R.id.volmute_iv);
        waitForSpeaker("mute", "on");
        click(avr, R.id.poweroff_iv);
        waitForSpeaker("power", "off");

        // Zone 2, then the Source tab: the source goes to Zone 2 only.
        touch(avr, R.id.zone_button);
        click(avr, R.id.volup_iv);
        waitForSpeaker("zone2.volume", "41");
        touch(avr, R.id.source_tv);
        assertEquals(View.VISIBLE, avr.findViewById(R.id.source_1).getVisibility());
        assertEquals(View.INVISIBLE, avr.findViewById(R.id.control_1).getVisibility());
        click(avr, R.id.iv_2);
        waitForSpeaker("zone2.source", "Disc");
        assertEquals("", mSpeaker.get("source"));
    }

    // ------------------------------------------------------------------ steps

    private Activity open(String family, String model) throws Exception {
        mSpeaker = StandInSpeaker.start(family, model);
        Activity dashboard = AppHost.start(null);
        return StandInSpeaker.connect(StandInSpeaker.tile(dashboard));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** A finger down and up on the view, for the controls that act on touch. */
    private static void touch(Activity screen, int id) {
        View v = screen.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private void waitForSpeaker(final String key, final String value) throws Exception {
        waitFor("the speaker's " + key + " to be " + value, () -> value.equals(mSpeaker.get(key)));
    }
}
