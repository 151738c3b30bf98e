/*
 * Runs the phone and tablet screens against a BtSpeaker linked over RFCOMM. UpdateHost serves a
 * release built by serveRelease: an index XML, a release note carrying the firmware's MD5, the
 * firmware file, and one effect's images and video. setUp resets the app, starts the update host,
 * removes earlier effect files and turns Bluetooth on. Each test then serves a release, opens the
 * speaker with openPulse, follows the screens the app starts through next or launchNext, and
 * drives views with clicks and touch events. It waits on Callable conditions through await, and
 * its assertions read what the speaker recorded: the firmware image and result, the LED index and
 * parameters, the volume and the commands received.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.device.bt.BtSpeaker;
import com.quavorio.jblmusicflow.device.bt.UpdateHost;
import com.quavorio.jblmusicflow.device.bt.util.BTDevice;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseConfig;
import com.quavorio.jblmusicflow.device.control.pulse.sync.UpgradeFragmentActivity;
import com.quavorio.jblmusicflow.device.net.http.DownloadUtil;
import com.quavorio.jblmusicflow.main.DiscoveredSpeakersActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.pulse.JBLPadPulseActivity;
import com.quavorio.jblmusicflow.pad.device.pulse.JblPadDemoActivity;
import com.quavorio.jblmusicflow.pad.main.DiscoveredSpeakersPadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Pulse over Bluetooth against the stand-in speaker, with its firmware and effect
 * library served over HTTP from this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PulseTest {

    /**
     * The speaker is set by openPulse and closed in tearDown. It stays unset in the demo tests,
     * which never call openPulse.
     */
    private BtSpeaker speaker;
    /**
     * Holds the bytes of the latest serveRelease. The MD5 test changes the first byte after
     * serving, so the file no longer matches its release note.
     */
    private byte[] firmware;

    @Before
    public void setUp() throws Exception {
        // The app is reset before it is prepared. Deleting the effect files means a download kept
        // by an earlier test cannot satisfy this test's checks.
        AppHost.reset();
        AppHost.prepare();
        UpdateHost.start();
        EffectFileHelper.deleteJBLFiles();
        // Enables the shadow default adapter, so the app finds Bluetooth switched on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        BtSpeaker.close(speaker);
    }

    @Test
    public void phoneVersionGateOffersUpgradeThenDownloadsAndSyncsTheFirmware() throws Exception {
        // No server version is saved and 1.29.0 is served. Under these conditions the first screen
        // is expected to be UpgradeFragmentActivity rather than the control screen.
        serveRelease("1.29.0");
        final Activity screen = openPulse();
        assertEquals(UpgradeFragmentActivity.class, screen.getClass());
        assertTrue(await(shown(screen, R.id.pulse_upgrade_fragment_upgrade), 8000));
        // a headset dropping its link leaves the Pulse's link, and the upgrade, as they are
        AppHost.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(
                BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:55:44:33:22:11")));
        // Idling runs the receiver for the broadcast. The disconnect names a different device
        // address, so the speaker's link must still be up afterwards.
        ShadowLooper.idleMainLooper();
        assertTrue(BluetoothUtils.isConnected());

        screen.findViewById(R.id.pulse_upgrade_fragment_upgrade).performClick();
        assertTrue(await(shown(screen, R.id.finish_update_view), 10000));
        assertTrue(speaker.fwResult);
        // The speaker must report success, and the first fwLength bytes it received must equal the
        // served firmware byte for byte.
        assertArrayEquals(firmware, Arrays.copyOf(speaker.fwImage, speaker.fwLength));
    }

    @Test
    public void phoneUpgradeRefusesAFirmwareFileThatFailsItsMd5() throws Exception {
        serveRelease("1.29.0");
        firmware[0]++; // the file served no longer matches the MD5 of the release note
        // Serving the file again replaces the firmware under the same path. The release note still
        // carries the MD5 of the original bytes.
        UpdateHost.put("/Pulse/1.29.0/Pulse_1.29.0.bin", firmware);
        final Activity screen = openPulse();
        assertTrue(await(shown(screen, R.id.pulse_upgrade_fragment_upgrade), 8000));
        screen.findViewById(R.id.pulse_upgrade_fragment_upgrade).performClick();
        assertTrue(await(dialogShown(), 10000));
        assertEquals(screen.getString(R.string.invalid_file),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the invalid-file message is confirmed, the upgrade button returns, no bin path is
        // kept for 1.29.0, and the speaker must never have received a command starting 0x05 0x06.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(await(shown(screen, R.id.pulse_upgrade_fragment_upgrade), 5000));
        assertNull(EffectFileHelper.getInstance().getBinFilePath("1.29.0"));
        assertFalse(speaker.hasReceived(0x05, 0x06));
    }

    @Test
    public void phoneControlSwitchesTheLightPicksAPatternAndSetsTheVolume() throws Exception {
        // The saved server version and the served release are both 1.28.0, so the version gate is
        // passed and JBLPulseActivity opens.
        PulseConfig.savePulseServerVersion(AppHost.app(), "1.28.0");
        serveRelease("1.28.0");
        final Activity pulse = next(openPulse(), JBLPulseActivity.class);
        assertTrue(await(shown(pulse, R.id.jbl_light_effect_switch), 5000));
        // Taps only start after the speaker has received a command beginning 0x10 0x07 from the
        // screen.
        assertTrue(await(sent(0x10, 0x07), 5000));

        pulse.findViewById(R.id.jbl_light_effect_switch).performClick();
        // The switch is expected to move the speaker's current LED index to 5 and then back to 0.
        assertTrue(await(speakerLed(5), 5000));
        pulse.findViewById(R.id.jbl_light_effect_switch).performClick();
        assertTrue(await(speakerLed(0), 5000));

        pulse.findViewById(R.id.jbl_effect_library).performClick();
        assertTrue(await(shown(pulse, R.id.light_editor_rg), 5000));
        // Tapping the third pattern (child index 2) must set the speaker's current LED index to 2.
        tap(((ViewGroup) pulse.findViewById(R.id.light_editor_rg)).getChildAt(2));
        assertTrue(await(speakerLed(2), 5000));

        // On the phone, 75 % is expected to become speaker volume 12, which is 75 % of the 16
        // steps named below.
        volumePopupSetsTheSpeaker(pulse, 75, 12);
    }

    @Test
    public void phoneEffectLibraryDownloadsNewEffectsAndSyncsTheFirmware() throws Exception {
        // The saved version is 1.28.0 while the host serves 1.29.0, so the effect library has a
        // newer release to offer.
        PulseConfig.savePulseServerVersion(AppHost.app(), "1.28.0");
        serveRelease("1.29.0");
        final Activity pulse = next(openPulse(), JBLPulseActivity.class);
        assertTrue(await(shown(pulse, R.id.jbl_effect_library), 5000));
        pulse.findViewById(R.id.jbl_effect_library).performClick();
        assertTrue(await(shown(pulse, R.id.effect_library_new_effect_btn), 5000));

        pulse.findViewById(R.id.effect_library_new_effect_btn).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE); // Ok
        assertEquals("Version: 1.29.0", text(pulse, R.id.effect_library_tv_1));
        pulse.findViewById(R.id.effect_library_update_btn).performClick();
        assertTrue(await(dialogShown(), 10000));
        answer(AlertDialog.BUTTON_NEGATIVE); // Continue: show the new effects and sync the firmware
        // The test waits until the speaker has any firmware result, then asserts that the result
        // is a success.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return speaker.fwResult != null;
            }
        }, 10000));
        assertTrue(speaker.fwResult);
        assertArrayEquals(firmware, Arrays.copyOf(speaker.fwImage, speaker.fwLength));
        assertTrue(await(dialogShown(), 5000));
        assertEquals(PulseConfig.upgradeSuccess, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);

        // Opening the library again must list exactly one effect, STARS, which comes from the
        // index6 files that serveRelease put on the host.
        pulse.findViewById(R.id.jbl_effect_library).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup list = (ViewGroup) pulse.findViewById(R.id.effect_listView);
                return list != null && list.getChildCount() == 1
                        && "STARS".equals(((TextView) list.getChildAt(0).findViewById(R.id.text_view)).getText().toString());
            }
        }, 5000));
    }

    @Test
    public void phoneLightEditorSetsColorIntensityAndSpeedOfThePattern() throws Exception {
        PulseConfig.savePulseServerVersion(AppHost.app(), "1.28.0");
        serveRelease("1.28.0");
        Activity pulse = next(openPulse(), JBLPulseActivity.class);
        assertTrue(await(shown(pulse, R.id.jbl_light_editor), 5000));
        pulse.findViewById(R.id.jbl_light_editor).performClick();
        final Activity editor = next(pulse, LightEditorActivity.class);
        // the editor shows the running pattern's settings as the speaker reports them
        assertTrue(await(sent(0x10, 0x04, 0, 0), 5000));
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return ((RadioButton) editor.findViewById(R.id.intensity_03)).isChecked();
            }
        }, 5000));

        // Slides to children 4, 2 and 2 of the colour, intensity and speed rows are expected to
        // leave the first pattern's parameters as 2, 5, 4.
        slide(editor.findViewById(R.id.color_group), 4);
        slide(editor.findViewById(R.id.intensity_group), 2);
        slide(editor.findViewById(R.id.speed_group), 2);
        assertTrue(await(speakerLedParams(2, 5, 4), 5000));
    }

    @Test
    public void phoneFaqConsoleQueriesTheSpeakerAndSendsTheFirmware() throws Exception {
        PulseConfig.savePulseServerVersion(AppHost.app(), "1.28.0");
        serveRelease("1.28.0");
        final Activity faq = leavePulseFor(R.id.jbl_fqa, FaqActivity.class);

        // Each console key writes the speaker's reply into response_tv. Key 06 shows the current
        // index, and key 01 shows the list "0 1 2 3 4 ".
        faq.findViewById(R.id.control_btn06).performClick();
        assertTrue(await(showsText(faq, R.id.response_tv, "mCurrentIndex:0"), 5000));
        faq.findViewById(R.id.control_btn01).performClick();
        assertTrue(await(showsText(faq, R.id.response_tv, "0 1 2 3 4 "), 5000));

        // the fixed file the console's start-upgrade key sends, which a user puts there (a download saves Pulse_<version>.bin)
        File bin = new File(DownloadUtil.SD_ROOT_PATH, "JBL_Pulse.bin");
        // The directory may not exist in the test file system, so it is created before the file is
        // written.
        bin.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(bin);
        out.write(firmware);
        out.close();
        faq.findViewById(R.id.control_btn05).performClick();
        // The console must first report Progress:100, and the speaker must then record a
        // successful firmware result.
        assertTrue(await(showsText(faq, R.id.response_tv, "Progress:100"), 10000));
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(speaker.fwResult);
            }
        }, 5000));
    }

    @Test
    public void phoneUserManualShowsTheBundledManual() throws Exception {
        PulseConfig.savePulseServerVersion(AppHost.app(), "1.28.0");
        serveRelease("1.28.0");
        Activity manual = leavePulseFor(R.id.jbl_user_manua, UserManualActivity.class);
        // The screen must load the HTML file bundled in the app's assets, not a page from the
        // host.
        assertEquals("file:///android_asset/user_manual.html",
                shadowOf((WebView) manual.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void phoneDemoShowsThePulseScreenWithoutASpeaker() throws Exception {
        final Activity pulse = openDemo(DiscoveredSpeakersActivity.class, JblDemoActivity.class, JBLPulseActivity.class);

        assertTrue(pulse.findViewById(R.id.jbl_light_effect_switch).isShown());
        // In the demo the switch and editor are shown but disabled. A pattern tap below must still
        // mark the pattern as selected.
        assertFalse(pulse.findViewById(R.id.jbl_light_effect_switch).isEnabled());
        assertFalse(pulse.findViewById(R.id.jbl_light_editor).isEnabled());
        pulse.findViewById(R.id.jbl_effect_library).performClick();
        assertTrue(await(shown(pulse, R.id.light_editor_rg), 5000));
        View pattern = ((ViewGroup) pulse.findViewById(R.id.light_editor_rg)).getChildAt(3);
        tap(pattern);
        assertEquals(R.drawable.pattern_square_selected_bg, shadowOf(pattern.getBackground()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletVersionGateOffersUpgradeThenDownloadsAndSyncsTheFirmware() throws Exception {
        serveRelease("1.29.0");
        // Same gate as on the phone, but the screen class is not asserted here.
        final Activity screen = openPulse();
        assertTrue(await(shown(screen, R.id.pulse_upgrade_fragment_upgrade), 8000));
        screen.findViewById(R.id.pulse_upgrade_fragment_upgrade).performClick();
        assertTrue(await(shown(screen, R.id.finish_update_view), 10000));
        assertTrue(speaker.fwResult);
        assertArrayEquals(firmware, Arrays.copyOf(speaker.fwImage, speaker.fwLength));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletControlSwitchesTheLightPicksAPatternAndSetsTheVolume() throws Exception {
        PulseConfig.savePulseServerVersion(AppHost.app(), "1.28.0");
        serveRelease("1.28.0");
        final Activity pulse = next(openPulse(), JBLPadPulseActivity.class);
        assertTrue(await(sent(0x10, 0x07), 5000));
        // Runs the main-thread work that is pending after the first command, before the switch is
        // tapped.
        ShadowLooper.idleMainLooper();

        pulse.findViewById(R.id.jbl_light_effect_switch).performClick();
        assertTrue(await(speakerLed(5), 5000));
        pulse.findViewById(R.id.jbl_light_effect_switch).performClick();
        assertTrue(await(speakerLed(0), 5000));
        // The tablet shows its patterns in effect_rg on the main screen. Child index 3 must set
        // LED index 3.
        tap(((ViewGroup) pulse.findViewById(R.id.effect_rg)).getChildAt(3));
        assertTrue(await(speakerLed(3), 5000));

        volumePopupSetsTheSpeaker(pulse, 25, 4);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletEffectLibraryDownloadsNewEffectsAndSyncsTheFirmware() throws Exception {
        PulseConfig.savePulseServerVersion(AppHost.app(), "1.28.0");
        serveRelease("1.29.0");
        final Activity pulse = next(openPulse(), JBLPadPulseActivity.class);
        // On the tablet, the same new-effect button is pressed twice: the first press shows the
        // version after Ok, and the second leads to the update dialog.
        assertTrue(await(shown(pulse, R.id.effect_library_new_effect_btn_2), 5000));
        pulse.findViewById(R.id.effect_library_new_effect_btn_2).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE); // Ok
        assertTrue(await(showsText(pulse, R.id.effect_library_tv_1, "Version: 1.29.0"), 5000));
        pulse.findViewById(R.id.effect_library_new_effect_btn_2).performClick();
        assertTrue(await(dialogShown(), 10000));
        answer(AlertDialog.BUTTON_NEGATIVE); // Continue: show the new effects and sync the firmware
        // Idles the main looper after Continue, before waiting on the firmware result.
        ShadowLooper.idleMainLooper();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return speaker.fwResult != null;
            }
        }, 10000));
        assertTrue(speaker.fwResult);
        assertArrayEquals(firmware, Arrays.copyOf(speaker.fwImage, speaker.fwLength));
        assertTrue(await(dialogShown(), 5000));
        assertEquals(PulseConfig.upgradeSuccess, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup grid = (ViewGroup) pulse.findViewById(R.id.effect_listView);
                return grid != null && grid.getChildCount() == 1
                        && "STARS".equals(((TextView) grid.getChildAt(0).findViewById(R.id.text_view)).getText().toString());
            }
        }, 5000));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletLightEditorSetsColorIntensityAndSpeedOfThePattern() throws Exception {
        PulseConfig.savePulseServerVersion(AppHost.app(), "1.28.0");
        serveRelease("1.28.0");
        final Activity pulse = next(openPulse(), JBLPadPulseActivity.class);
        assertTrue(await(sent(0x10, 0x07), 5000));
        ShadowLooper.idleMainLooper();
        ((RadioButton) pulse.findViewById(R.id.jbl_light_editor)).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                View v = pulse.findViewById(R.id.intensity_03);
                return v != null && ((RadioButton) v).isChecked();
            }
        }, 5000));
        // Advances the main looper 600 ms after intensity_03 is checked, so that delayed
        // main-thread work runs before the slides.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        // Children 8, 4 and 1 are expected to leave the first pattern's parameters as 1, 4, 4.
        slide(pulse.findViewById(R.id.color_group), 8);
        slide(pulse.findViewById(R.id.intensity_group), 4);
        slide(pulse.findViewById(R.id.speed_group), 1);
        assertTrue(await(speakerLedParams(1, 4, 4), 5000));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletDemoShowsThePulseScreenWithoutASpeaker() throws Exception {
        final Activity pulse = openDemo(DiscoveredSpeakersPadActivity.class, JblPadDemoActivity.class, JBLPadPulseActivity.class);

        assertTrue(pulse.findViewById(R.id.jbl_light_effect_switch).isShown());
        assertFalse(pulse.findViewById(R.id.jbl_light_effect_switch).isEnabled());
        assertFalse(pulse.findViewById(R.id.jbl_light_editor).isEnabled());
        View pattern = ((ViewGroup) pulse.findViewById(R.id.effect_rg)).getChildAt(2);
        tap(pattern);
        assertEquals(R.drawable.pattern_square_selected_bg, shadowOf(pattern.getBackground()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletUserManualShowsTheBundledManual() throws Exception {
        PulseConfig.savePulseServerVersion(AppHost.app(), "1.28.0");
        serveRelease("1.28.0");
        final Activity pulse = next(openPulse(), JBLPadPulseActivity.class);
        pulse.findViewById(R.id.jbl_user_manua).performClick();
        // The tablet shows the manual in a WebView on the same activity instead of starting a new
        // screen.
        assertTrue(await(shown(pulse, R.id.user_manual_webview), 5000));
        assertEquals("file:///android_asset/user_manual.html",
                shadowOf((WebView) pulse.findViewById(R.id.user_manual_webview)).getLastLoadedUrl());
    }

    /**
     * Opens the Pulse screen, taps one of its list entries and checks that the Pulse screen stays
     * below the screen it opens (leaving it otherwise returns to the dashboard); returns that screen.
     */
    private Activity leavePulseFor(int entry, Class<?> screen) throws Exception {
        ActivityController<Activity> pulse = launchNext(openPulse(), JBLPulseActivity.class);
        assertTrue(await(shown(pulse.get(), entry), 5000));
        pulse.get().findViewById(entry).performClick();
        Intent intent = AppHost.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Pausing and stopping stands for leaving the screen. The screen must not be finishing,
        // and must not have started another screen such as the dashboard.
        pulse.pause().stop();
        assertFalse(pulse.get().isFinishing());
        assertNull(AppHost.nextStarted());
        // The focus change is delivered as launchNext does, so the new screen behaves as if its
        // window were on screen.
        return AppHost.launch(intent).windowFocusChanged(true).get();
    }

    /** The speaker links over SPP and is opened as the dashboard opens it. */
    private Activity openPulse() throws Exception {
        speaker = BtSpeaker.start(BtSpeaker.Kind.PULSE);
        // The RFCOMM link must be up before the device is connected, because connect opens the
        // speaker's screen over that link.
        assertTrue(BluetoothUtils.connectRfcommSocket(AppHost.app(), speaker.address));
        BTDevice device = new BTDevice();
        device.name = speaker.name;
        device.address = speaker.address;
        // A plain activity built and set up by Robolectric is the one connect is run from.
        device.connect(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = AppHost.nextStarted();
        return AppHost.launch(intent).get();
    }

    /** Waits for the screen the app starts next, which must be of the given class, and shows it. */
    private static Activity next(Activity from, Class<?> expected) throws Exception {
        return launchNext(from, expected).get();
    }

    private static ActivityController<Activity> launchNext(Activity from, Class<?> expected) throws Exception {
        // Waits up to 8 s for any started activity. The class is only checked after one has
        // appeared.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(AppHost.app()).peekNextStartedActivity() != null;
            }
        }, 8000));
        Intent intent = AppHost.nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // the window the screen opens in gets the focus, as on the device
        return AppHost.launch(intent).windowFocusChanged(true);
    }

    private static Callable<Boolean> showsText(final Activity a, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        };
    }

    /** Drags the slider of a VolumeSeekbar to a value, taking a moment as a finger does, and lets go. */
    private static void drag(View volumeSeekbar, int value) {
        SeekBar bar = (SeekBar) volumeSeekbar.findViewById(R.id.bar_bds_volume_item);
        // The listener is called directly, start, progress, then stop, in the order a finger drag
        // would produce.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        // 150 ms of main looper time passes between touching and moving, as with a real finger.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        bar.setProgress(value);
        l.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    /** A finger put on a light editor row over one of its children and lifted there. */
    private static void slide(View row, int child) {
        View target = ((ViewGroup) row).getChildAt(child);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // x is the row's screen x plus the child's left edge plus half its width. For example, a
        // row at 0 and a child at left 120 with width 60 give x 150. y is always 10.
        float x = at[0] + target.getLeft() + target.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger down and up on the same spot of a view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events are at 10, 10 in the view's own coordinates, 50 ms apart.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private Callable<Boolean> sent(final int... prefix) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // True once the speaker has received a command whose bytes begin with the given
                // prefix.
                return speaker.hasReceived(prefix);
            }
        };
    }

    private Callable<Boolean> speakerLed(final int index) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return speaker.ledCurrent == index;
            }
        };
    }

    /** The speed, intensity and colour of the speaker's first pattern. */
    private Callable<Boolean> speakerLedParams(final int... params) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The order of params must match the first entry of ledParams exactly: speed,
                // intensity, colour.
                return Arrays.equals(params, speaker.ledParams.get(0));
            }
        };
    }

    private Callable<Boolean> speakerVolume(final int volume) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return speaker.volume == volume;
            }
        };
    }

    private static Callable<Boolean> dialogShown() {
        return new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // The latest dialog may be one that was already dismissed, so isShowing is
                // required as well.
                return d != null && d.isShowing();
            }
        };
    }

    /** Presses a button of the dialog on screen. */
    private static void answer(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Fails at once if the latest dialog has closed, instead of clicking a button that is no
        // longer on screen.
        assertTrue(d.isShowing());
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Puts a release on the update host: firmware with its MD5 in the release note, one new effect. */
    private void serveRelease(String version) throws Exception {
        // The 1000 bytes follow i*7+3, truncated to a byte. For example, i = 40 gives 283, which
        // wraps to 27. The same pattern is produced on every call.
        firmware = new byte[1000];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 7 + 3);
        }
        StringBuilder md5 = new StringBuilder();
        // The digest is written as lowercase hex, two characters per byte, giving the 32-character
        // MD5 placed in the release note.
        for (byte b : MessageDigest.getInstance("MD5").digest(firmware)) {
            md5.append(String.format("%02x", b));
        }
        String dir = "/Pulse/" + version + "/";
        // Whatever UpdateHost.put returns for each path is what the index lists, so the app
        // downloads from exactly those locations.
        String bin = UpdateHost.put(dir + "Pulse_" + version + ".bin", firmware);
        byte[] note = ("{\"ReleaseNote\":{\"PackageVersion\":\"" + version + "\",\"ReleaseDate\":\"2014-06-01\","
                + "\"ChangeLog\":\"New effect STARS\",\"MD5\":\"" + md5 + "\"}}").getBytes("UTF-8");
        String txt = UpdateHost.put(dir + "ReleaseNote.txt", note);
        byte[] png = png();
        String circle = UpdateHost.put(dir + "6/effect_STARS-Ambient-Circle@2x.png", png);
        String square = UpdateHost.put(dir + "6/effect_STARS-Ambient@2x.png", png);
        String mp4 = UpdateHost.put(dir + "6/effect_STARS.mp4", new byte[64]);
        // Each index line is location|size;. The three effect files add |index6, which matches
        // their 6/ folder.
        String index = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<releases>\n<release id=\"" + version + "\">\n"
                + bin + "|" + firmware.length + ";\n" + txt + "|" + note.length + ";\n"
                + circle + "|" + png.length + "|index6;\n" + square + "|" + png.length + "|index6;\n"
                + mp4 + "|64|index6;\n</release>\n</releases>\n";
        UpdateHost.put("/Pulse/Pulse_upgrade_index.xml", index.getBytes("UTF-8"));
    }

    private static byte[] png() throws Exception {
        // An 8 × 8 RGB image encoded by ImageIO, so the effect icons are real PNG bytes rather
        // than filler.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Callable<Boolean> shown(final Activity a, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                View v = a.findViewById(id);
                // isShown is also false while any ancestor is hidden, and a view that is not yet
                // inflated counts as not shown.
                return v != null && v.isShown();
            }
        };
    }

    private static boolean await(Callable<Boolean> c, long ms) throws Exception {
        return BtSpeaker.await(c, ms);
    }

    /** The bottom bar's volume popup shows the speaker's 50 %; a drag to percent sets the speaker to volume; a volume key sets it too. */
    private void volumePopupSetsTheSpeaker(Activity pulse, int percent, int volume) throws Exception {
        ((BottomBar) pulse.findViewById(R.id.main_bottom_bar)).getEQView().performClick();
        // The popup is found as the application's latest popup window, after the EQ view has been
        // clicked.
        final View slider = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.volume_seekbar);
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return "50".equals(((TextView) slider.findViewById(R.id.text_bds_volume_item)).getText().toString());
            }
        }, 5000));
        drag(slider, percent);
        assertTrue(await(speakerVolume(volume), 5000));
        // A volume key: the phone's music volume to 11 of 15 reaches the speaker as 11 of 16.
        AudioManager audio = (AudioManager) pulse.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
        // A volume-changed broadcast with the action written out as a string, sent after the
        // stream volume is set.
        pulse.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        assertTrue(await(speakerVolume(11), 5000));
    }

    /** Dashboard add tile -> speakers -> demo tile -> "try the app demo": the Pulse screen without a speaker. */
    private Activity openDemo(Class<? extends Activity> speakersScreen, Class<? extends Activity> demoScreen,
            Class<? extends Activity> pulseScreen) throws Exception {
        // Called before the dashboard is started.
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
        Activity dashboard = AppHost.start(null);
        dashboard.findViewById(R.id.music_find_device_add).performClick();
        Activity speakers = next(dashboard, speakersScreen);
        speakers.findViewById(R.id.discovered_speaker_setup_wifi_avr).performClick();
        Activity demo = next(speakers, demoScreen);
        demo.findViewById(R.id.jbl_try_app_demo).performClick();
        return next(demo, pulseScreen);
    }
}
