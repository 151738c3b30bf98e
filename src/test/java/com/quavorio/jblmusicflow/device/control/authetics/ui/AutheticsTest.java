/*
 * Drives the phone and tablet screens for one speaker model through Robolectric against a
 * StandInSpeaker, checking both directions: each control changes a key in the speaker's state, and
 * each value set on the speaker appears on screen. setUp starts the speaker and resets the statics
 * the screens carry from one opening to the next. Each test reaches the home screen through
 * open(); phone tests then tap rows with openRow, while tablet tests switch pages with tab. The
 * speaker's replies come back while the test is running, so every check that depends on them waits
 * on a condition through StandInSpeaker.waitFor. Screens opened by openRow are kept in mOpened so
 * that tearDown can pause them before it stops the speaker.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VerticalClickSeekBar;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.StandInSpeaker;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.AutheticsSignalDoctorFragment;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.AutheticsSoundControlFragment;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.AutheticsSourceFragment;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.AutheticsUpgradeFragment;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.JBLPadAutheticsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import speaker.WifiSpeaker;

import static com.quavorio.jblmusicflow.device.net.StandInSpeaker.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Authentics screens, phone and tablet, against the stand-in speaker: each control
 * reaches the speaker's state and each answer shows on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AutheticsTest {

    /**
     * The speaker for the current test, started in setUp and stopped in tearDown. Its get and set
     * read and write string keys such as name, source, bass, mid, high, volume, manual,
     * signal_doctor, signal_level and version.
     */
    private WifiSpeaker mSpeaker;

    /** The screens this test opened from the Authentics home screen. */
    private final List<ActivityController<Activity>> mOpened = new ArrayList<>();

    /**
     * Starts the speaker before the statics are reset, so no screen is opened against a speaker
     * that is not running.
     */
    @Before
    public void setUp() throws Exception {
        mSpeaker = StandInSpeaker.start();
        // A fresh app process: the screens keep these in statics from one opening to the next.
        AppConfig.EVENT_FROM_DEVICE = false;
        // Each class keeps its own copy of these statics, so both the activity and the fragment
        // copies are reset. isFirstLoad is set back to true, mCurrentSource to -1 and
        // mCurrentVersion to 0.
        ReflectionHelpers.setStaticField(AutheticsSoundControlActivity.class, "isFirstLoad", true);
        ReflectionHelpers.setStaticField(AutheticsSoundControlFragment.class, "isFirstLoad", true);
        ReflectionHelpers.setStaticField(AutheticsSourceFragment.class, "mCurrentSource", -1);
        ReflectionHelpers.setStaticField(AutheticsUpgradeActivity.class, "mCurrentVersion", 0);
        ReflectionHelpers.setStaticField(AutheticsUpgradeFragment.class, "mCurrentVersion", 0);
        // The tablet's signal doctor polls the spectrum from a static timer that only its page's
        // detach stops; it would go on querying over this test's link.
        Timer padPoll = ReflectionHelpers.getStaticField(AutheticsSignalDoctorFragment.class, "mTimer");
        // The field is null when no earlier test in this JVM opened the tablet's signal doctor
        // page. After the cancel, the field is cleared so that it no longer points at a cancelled
        // timer.
        if (padPoll != null) {
            padPoll.cancel();
        }
        ReflectionHelpers.setStaticField(AutheticsSignalDoctorFragment.class, "mTimer", null);
    }

    @After
    public void tearDown() {
        // The finally block stops the speaker even if pausing a screen throws, so the next test
        // can start its own.
        try {
            // The user leaves the screens. The phone's signal doctor stops its spectrum poll (a
            // timer thread) only on pause; left running, it queries over the next test's link,
            // and its answers reach that test's screen.
            for (ActivityController<Activity> screen : mOpened) {
                // Only the screens added to mOpened are paused. The home screens returned by
                // open() are never recorded.
                screen.pause();
            }
        } finally {
            StandInSpeaker.stop(mSpeaker);
        }
    }

    // ------------------------------------------------------------------ phone

    @Test
    public void renameSetsTheSpeakerNameAndShowsIt() throws Exception {
        // With the default qualifiers, open() lands on the phone home activity. The tablet tests
        // below use xlarge-land and get JBLPadAutheticsActivity instead.
        final Activity home = open();
        assertEquals(JBLAutheticsActivity.class, home.getClass());
        // The header is checked at once, without waiting. The rename row is waited on because it
        // only shows the speaker's own name after the speaker has answered.
        assertEquals("Authentics L16", text(home, R.id.device_name_tv));
        waitForText(home, R.id.authetics_rename_device_tv, "Stand-in L16");

        // rename taps the row, fills in the dialog and confirms it. The new name must then appear
        // both on the row and in the speaker's name key.
        rename(home, R.id.authetics_rename_device_tv, "Kitchen");
        waitForText(home, R.id.authetics_rename_device_tv, "Kitchen");
        assertEquals("Kitchen", mSpeaker.get("name"));
    }

    @Test
    public void aNameEndingInTheModelIsShownWhole() throws Exception {
        // only a leading model name is cut, however often the name comes back
        mSpeaker.set("name", "Kitchen JBL L16");
        // The name is set before open(), so even the screen's first query returns it. The row must
        // show the stored string unchanged.
        waitForText(open(), R.id.authetics_rename_device_tv, "Kitchen JBL L16");
    }

    @Test
    public void sourceShowsTheSpeakerSourceAndSetsIt() throws Exception {
        // The source is set before the source screen opens, so its first query reports optical1.
        // The screen shows this by giving the optical button its "on" drawable.
        mSpeaker.set("source", "optical1");
        final Activity source = openRow(open(), R.id.authetics_source_tv);
        waitForBackground(source, R.id.source_optical_imgbtn, R.drawable.source_optical_on);

        // After the click, the test waits for the speaker's source key to become aux. The two
        // drawables are then asserted with no further wait, so the buttons are expected to have
        // switched by the time the speaker's key changed.
        source.findViewById(R.id.source_aux_imgbtn).performClick();
        waitForSpeaker("source", "aux");
        assertEquals(R.drawable.source_aux_on, background(source, R.id.source_aux_imgbtn));
        assertEquals(R.drawable.source_optical_off, background(source, R.id.source_optical_imgbtn));
    }

    @Test
    public void soundControlShowsAndSetsBassMidHighVolumeMuteAndRestore() throws Exception {
        // These values are set before the screen opens, so its first reads return them.
        // soundControl expects exactly 7, 3 and 9, and expects bar progress 41 for speaker volume
        // 16.
        mSpeaker.set("bass", "7");
        mSpeaker.set("mid", "3");
        mSpeaker.set("high", "9");
        mSpeaker.set("volume", "16");
        Activity sound = openRow(open(), R.id.authetics_sound_control_tv);
        // The mute control has different ids in the phone and tablet layouts, so it is passed in.
        soundControl(sound, R.id.authentics_sound_mute);
    }

    @Test
    public void toneSwitchTurnsTheSpeakersManualEqOffAndOn() throws Exception {
        // open() connects the speaker first. The tone screen is then launched straight from an
        // intent rather than from a row, and it is added to mOpened by hand so that tearDown
        // pauses it.
        open();
        mSpeaker.set("bass", "7");
        ActivityController<Activity> opened = AppHost.launch(new Intent(AppHost.app(), AutheticsToneControlActivity.class));
        mOpened.add(opened);
        final Activity tone = opened.get();
        // A bass bar at 7 shows that the screen has read the speaker. The switch is expected to
        // start in the on state.
        waitFor("the speaker's tone settings", () -> progress(tone, R.id.bass_seekbar) == 7);
        assertEquals(R.drawable.switch_on, background(tone, R.id.switch_imgView));
        // Each tap on the switch flips the speaker's manual key, first to off and then back to on.
        tone.findViewById(R.id.switch_imgView).performClick();
        waitForSpeaker("manual", "off");
        tone.findViewById(R.id.switch_imgView).performClick();
        waitForSpeaker("manual", "on");
    }

    @Test
    public void signalDoctorShowsTheSpectrumAndSwitchesTheSpeaker() throws Exception {
        Activity doctor = openRow(open(), R.id.authetics_signal_doctor_tv);
        signalDoctor(doctor, R.id.switch_imgView);
    }

    @Test
    public void userManualShowsTheManual() throws Exception {
        Activity manual = openRow(open(), R.id.authetics_user_manual_tv);
        // describe flattens the text of the view tree, so the check passes wherever the manual
        // text sits in the layout.
        assertEquals(AutheticsUserMunalActivity.class, manual.getClass());
        assertTrue(AppHost.describe(manual.getWindow().getDecorView())
                .contains(manual.getString(R.string.wifi_manual_text)));
    }

    @Test
    public void supportShowsTheFaq() throws Exception {
        Activity support = openRow(open(), R.id.authetics_support_tv);
        String shown = AppHost.describe(support.getWindow().getDecorView());
        // The flattened screen text is passed as the assertion message, so a failure prints what
        // the screen actually held.
        assertTrue(shown, shown.contains(support.getString(R.string.faq_question)));
        assertTrue(shown, shown.contains(support.getString(R.string.faq_answer)));
    }

    @Test
    public void upgradeComparesTheSpeakerVersionWithTheIndex() throws Exception {
        // The home screen is opened once, so that both openings of the upgrade row come from the
        // same home screen.
        Activity home = open();
        // speaker 120, index 1.3.0: an update is available
        mSpeaker.set("version", "120");
        // The version is set before the row is tapped, because the upgrade screen reads it when it
        // opens.
        Activity upgrade = openRow(home, R.id.authetics_upgrade_tv);
        waitForVisible(upgrade, R.id.authentics_upgrade_old);
        assertEquals("A software update is available for your L16.", text(upgrade, R.id.authetics_upgrade_text1));
        // Going back closes the first upgrade screen. With version 130, the second opening matches
        // the index's 1.3.0 and shows the up-to-date panel.
        upgrade.onBackPressed();

        mSpeaker.set("version", "130");
        upgrade = openRow(home, R.id.authetics_upgrade_tv);
        waitForVisible(upgrade, R.id.authentics_upgrade_new);
        assertEquals("Your L16 has the latest software.", text(upgrade, R.id.authetics_upgrade_text5));
    }

    // ------------------------------------------------------------------ tablet

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padRenameSetsTheSpeakerNameAndShowsIt() throws Exception {
        // The xlarge-land qualifier makes open() return JBLPadAutheticsActivity instead of the
        // phone home screen.
        Activity pad = open();
        assertEquals(JBLPadAutheticsActivity.class, pad.getClass());
        waitForText(pad, R.id.pad_authentics_rename_device_tv, "Stand-in L16");

        rename(pad, R.id.pad_authentics_rename_device_tv, "Kitchen");
        waitForText(pad, R.id.pad_authentics_rename_device_tv, "Kitchen");
        assertEquals("Kitchen", mSpeaker.get("name"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padSourceShowsTheSpeakerSourceAndSetsIt() throws Exception {
        mSpeaker.set("source", "optical1");
        // No tab is tapped here: the tablet home screen shows the source buttons straight after
        // open().
        Activity pad = open();
        waitForBackground(pad, R.id.source_optical_imgbtn, R.drawable.source_optical_on);

        pad.findViewById(R.id.source_aux_imgbtn).performClick();
        waitForSpeaker("source", "aux");
        assertEquals(R.drawable.source_aux_on, background(pad, R.id.source_aux_imgbtn));
        assertEquals(R.drawable.source_optical_off, background(pad, R.id.source_optical_imgbtn));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padSoundControlShowsAndSetsBassMidHighVolumeMuteAndRestore() throws Exception {
        mSpeaker.set("bass", "7");
        mSpeaker.set("mid", "3");
        mSpeaker.set("high", "9");
        mSpeaker.set("volume", "16");
        Activity pad = open();
        // tab waits until the speaker's name is shown before it taps, so the page's answers are
        // not routed to it before it is on screen.
        tab(pad, R.id.sound_control_radio_btn);
        soundControl(pad, R.id.pad_authentics_sound_mute);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padSignalDoctorShowsTheSpectrumAndSwitchesTheSpeaker() throws Exception {
        Activity pad = open();
        tab(pad, R.id.signal_doctor_radio_btn);
        signalDoctor(pad, R.id.signal_switch_imgView);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padUpgradeComparesTheSpeakerVersionWithTheIndex() throws Exception {
        mSpeaker.set("version", "120");
        Activity pad = open();
        // Going to another tab and back to upgrade makes the page open again and query the version
        // after it was changed to 130.
        tab(pad, R.id.upgrade_radio_btn);
        waitForVisible(pad, R.id.pad_authentics_upgrade_old);

        mSpeaker.set("version", "130");
        tab(pad, R.id.source_radio_btn);
        tab(pad, R.id.upgrade_radio_btn);
        waitForVisible(pad, R.id.pad_authentics_upgrade_new);
        assertEquals("Your L16 has the latest software.", text(pad, R.id.authetics_upgrade_text5));
    }

    // ------------------------------------------------------------------ shared steps

    /** The speaker's bands and volume show; a drag, mute and restore each reach the speaker. */
    private void soundControl(final Activity screen, int muteId) throws Exception {
        // The four bars must all match at once. Speaker volume 16 is expected to show as progress
        // 41 on the volume bar.
        waitFor("the speaker's sound settings", () -> progress(screen, R.id.bass_seekbar) == 7
                && progress(screen, R.id.mid_seekbar) == 3 && progress(screen, R.id.high_seekbar) == 9
                && progress(screen, R.id.volume_seekbar) == 41);

        // A drag to the top (1f) must give bass 10, and a drag to the bottom (0f) must give high
        // 0. Mid must stay 3, which shows that each drag only reached its own band.
        drag(screen, R.id.bass_seekbar, 1f);
        drag(screen, R.id.high_seekbar, 0f);
        waitForSpeaker("bass", "10");
        waitForSpeaker("high", "0");
        assertEquals("3", mSpeaker.get("mid"));

        // The first click mutes, setting the volume to 0. The second click restores 16, the volume
        // from before the mute.
        screen.findViewById(muteId).performClick();
        waitForSpeaker("volume", "0");
        screen.findViewById(muteId).performClick();
        waitForSpeaker("volume", "16");

        // Restore turns manual off and puts both changed bands back to 5, on the speaker and on
        // the bars alike.
        screen.findViewById(R.id.tone_restore).performClick();
        waitForSpeaker("manual", "off");
        assertEquals("5", mSpeaker.get("bass"));
        assertEquals(5, progress(screen, R.id.bass_seekbar));
        assertEquals(5, progress(screen, R.id.high_seekbar));
    }

    /** The spectrum the speaker reports is plotted; the switch and the level reach the speaker. */
    private void signalDoctor(final Activity screen, int switchId) throws Exception {
        waitForBackground(screen, switchId, R.drawable.switch_off);
        final View spectrum = screen.findViewById(R.id.signal_doctor_view);
        // The spectrum view's private mSignalData is read by reflection. It stays null until a
        // report has been plotted, after which it is expected to hold 16 values.
        waitFor("the spectrum", () -> ReflectionHelpers.getField(spectrum, "mSignalData") != null);
        assertEquals(16, ((int[]) ReflectionHelpers.getField(spectrum, "mSignalData")).length);

        screen.findViewById(switchId).performClick();
        waitForSpeaker("signal_doctor", "on");
        // A drag to the top of the level bar is expected to set signal_level to 9.
        drag(screen, R.id.level_seekbar, 1f);
        waitForSpeaker("signal_level", "9");
    }

    private Activity open() throws Exception {
        // start(null) shows the dashboard. tile finds the speaker's tile on it, and connect
        // returns the screen that opens for that speaker.
        Activity dashboard = AppHost.start(null);
        return StandInSpeaker.connect(StandInSpeaker.tile(dashboard));
    }

    private Activity openRow(Activity home, int rowId) throws Exception {
        // The click only queues an intent. launch builds that screen from nextStarted and runs it,
        // and the screen is then recorded for tearDown.
        home.findViewById(rowId).performClick();
        ActivityController<Activity> screen = AppHost.launch(AppHost.nextStarted());
        mOpened.add(screen);
        return screen.get();
    }

    /**
     * Once the screen shows the speaker's name, as a user sees it before tapping, taps a tab and
     * lets it put up its page. The name is asked for after the screen's first signal doctor query,
     * so that answer has come and gone by then: a page the tap creates gets answers routed to it
     * before it is on screen.
     */
    private static void tab(Activity pad, int tabId) throws Exception {
        waitForText(pad, R.id.pad_authentics_rename_device_tv, "Stand-in L16");
        pad.findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void rename(Activity screen, int nameId, String name) throws Exception {
        screen.findViewById(nameId).performClick();
        // The dialog's title is checked first, so the text is only typed once the latest dialog is
        // known to be the rename dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.hk_one_rename_pop_title),
                ((TextView) dialog.findViewById(R.id.text_bds_dialog_d_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_bds_dialog_d_name)).setText(name);
        dialog.findViewById(R.id.btn_bds_dialog_d_ok).performClick();
    }

    /** Touches the bar at a height (0 bottom, 1 top) as a finger would. */
    private void drag(final Activity screen, int barId, float height) throws Exception {
        // Touches go to the inner view with id seekbar. Its height is 0 until it is laid out, and
        // the y below would then always be 0.
        final View bar = screen.findViewById(barId).findViewById(R.id.seekbar);
        waitFor("the bar laid out", () -> bar.getHeight() > 0);
        // y is measured from the top of the bar. For example, height 0.25 on a 200 px bar gives (1
        // - 0.25) × 200 = 150, while height 1 gives y 0, the very top.
        float y = (1 - height) * bar.getHeight();
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, halfway across the bar, so the result is
        // a tap rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
    }

    private void waitForSpeaker(final String key, final String value) throws Exception {
        waitFor("the speaker's " + key + " to be " + value, () -> value.equals(mSpeaker.get(key)));
    }

    private static void waitForText(final Activity screen, final int id, final String value) throws Exception {
        waitFor("'" + value + "' on the screen", () -> value.equals(text(screen, id)));
    }

    private static void waitForVisible(final Activity screen, final int id) throws Exception {
        waitFor("the panel", () -> screen.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static void waitForBackground(final Activity screen, final int id, final int drawable) throws Exception {
        waitFor("the lit source", () -> background(screen, id) == drawable);
    }

    private static String text(Activity screen, int id) {
        // The text is trimmed, so padding spaces in a label do not break comparisons with plain
        // strings.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    private static int progress(Activity screen, int id) {
        return ((VerticalClickSeekBar) screen.findViewById(id)).getProgress();
    }

    private static int background(Activity screen, int id) {
        // Compares drawables by the resource id the shadow records when each drawable is created
        // from a resource.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
