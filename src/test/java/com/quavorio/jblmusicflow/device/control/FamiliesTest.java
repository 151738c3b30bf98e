/*
 * Drives each Wi-Fi speaker family's control screens on a phone and, under the xlarge-land
 * qualifier, on a tablet. Each test starts StandInSpeaker as a family and model, opens the
 * dashboard through AppHost, and connects the speaker's tile, which opens that family's screen.
 * Controls are pressed through the step helpers at the end of the file. Most checks poll with
 * waitFor until mSpeaker.get returns the expected value for a key. Phone and tablet tests mostly
 * share one private method, and the two differ only in the qualifier and the expected screen
 * class. The soundbar test also links a BtSpeaker over RFCOMM. tearDown releases both speakers
 * whether or not the test started them.
 */
package com.quavorio.jblmusicflow.device.control;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.avr.ui.ControlAndsSourceActivity;
import com.quavorio.jblmusicflow.device.bt.BtSpeaker;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.control.bds.model.HomeGridViewDeviceItem;
import com.quavorio.jblmusicflow.device.control.bds.tutorial.GesActivity;
import com.quavorio.jblmusicflow.device.control.bds.ui.BDSDiscActivity;
import com.quavorio.jblmusicflow.device.control.bds.ui.BDSGeneralRemoteActivity;
import com.quavorio.jblmusicflow.device.control.bds.ui.DeviceControlRemoteActivity;
import com.quavorio.jblmusicflow.device.control.bds.ui.GesturesActivity;
import com.quavorio.jblmusicflow.device.control.bds.ui.HomeActivity;
import com.quavorio.jblmusicflow.device.control.bds.ui.RadioActivity;
import com.quavorio.jblmusicflow.device.control.bds3.ui.MainActivity;
import com.quavorio.jblmusicflow.device.control.bds3.ui.PadMainActivity;
import com.quavorio.jblmusicflow.device.control.bds3.ui.PowerActivity;
import com.quavorio.jblmusicflow.device.control.goplay.ui.GoPlayActivity;
import com.quavorio.jblmusicflow.device.control.hk.ui.HKOneActivity;
import com.quavorio.jblmusicflow.device.control.soundbar.ui.SoundBarActivity;
import com.quavorio.jblmusicflow.device.control.soundbar.ui.SoundBarUpdateActivity;
import com.quavorio.jblmusicflow.device.control.soundtube.ui.SoundtubeActivity;
import com.quavorio.jblmusicflow.device.control.soundtube.ui.SoundtubeEQActivity;
import com.quavorio.jblmusicflow.device.control.view.VolumeSeekbar;
import com.quavorio.jblmusicflow.device.net.StandInSpeaker;
import com.quavorio.jblmusicflow.device.net.http.DownloadUtil;
import com.quavorio.jblmusicflow.pad.device.bds.tutorial.PadGesActivity;
import com.quavorio.jblmusicflow.pad.device.bds.ui.HomePadMainActivity;
import com.quavorio.jblmusicflow.pad.device.bds.ui.PadGesturesActivity;
import com.quavorio.jblmusicflow.pad.device.goplay.ui.PadGoPlayActivity;
import com.quavorio.jblmusicflow.pad.device.hk.ui.HKOnePadActivity;
import com.quavorio.jblmusicflow.pad.device.soundbar.ui.PadSoundbarActivity;
import com.quavorio.jblmusicflow.pad.device.soundtube.ui.SoundtubeEQPadActivity;
import com.quavorio.jblmusicflow.pad.device.soundtube.ui.SoundtubePadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import speaker.WifiSpeaker;

import static com.quavorio.jblmusicflow.device.net.StandInSpeaker.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other Wi-Fi speaker families, phone and tablet. Each screen is opened from the
 * dashboard with the stand-in speaker started as that family (discovery, strip tile, tap, link),
 * and its controls are checked against the speaker's state and the replies it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInSpeaker.SaxXml.class)
public class FamiliesTest {

    /**
     * Set by open, hkOne, soundTube, soundbar and the BDS home test. waitForSpeaker reads its
     * key/value state, and it stays null in padGoPlayShowsItsPanelAndCloses.
     */
    private WifiSpeaker mSpeaker;
    /**
     * Only the soundbar test starts a Bluetooth speaker, so this field is null in every other
     * test.
     */
    private BtSpeaker mBtSpeaker;

    @After
    public void tearDown() {
        // Both speakers are released after every test, including one that was never started and is
        // still null.
        StandInSpeaker.stop(mSpeaker);
        BtSpeaker.close(mBtSpeaker);
    }

    // ------------------------------------------------------------------ AVR

    @Test
    public void avrRemoteSendsKeysVolumePowerZoneAndSource() throws Exception {
        avr(open("avr", ""));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padAvrRemoteSendsKeysVolumePowerZoneAndSource() throws Exception {
        // Under the tablet qualifier the AVR family still opens ControlAndsSourceActivity, so the
        // phone and tablet tests share avr unchanged.
        avr(open("avr", ""));
    }

    private void avr(Activity avr) throws Exception {
        assertEquals(ControlAndsSourceActivity.class, avr.getClass());
        click(avr, R.id.ok_iv);
        waitForSpeaker("key", "ok");
        // The arrow key is pressed with a touch rather than a click, as touch's doc says such
        // controls require. OK, volume, mute and power are clicked.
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
        // Once Zone 2 is picked, the same volume-up key writes zone2.volume rather than volume.
        click(avr, R.id.volup_iv);
        waitForSpeaker("zone2.volume", "41");
        touch(avr, R.id.source_tv);
        // The Source tab shows the first source panel and hides the first control panel; it does
        // not start a new screen.
        assertEquals(View.VISIBLE, avr.findViewById(R.id.source_1).getVisibility());
        assertEquals(View.INVISIBLE, avr.findViewById(R.id.control_1).getVisibility());
        click(avr, R.id.iv_2);
        waitForSpeaker("zone2.source", "Disc");
        assertEquals("", mSpeaker.get("source"));
    }

    // ------------------------------------------------------------------ BDS

    @Test
    public void bdsHomeSendsKeysAndOpensEachSourceWithItsKeys() throws Exception {
        // The family "bds" with model "580" gives the tile name "BDS 580", and connecting that
        // tile opens HomeActivity.
        mSpeaker = StandInSpeaker.start("bds", "580");
        Activity dashboard = AppHost.start(null);
        assertEquals("BDS 580", StandInSpeaker.name(StandInSpeaker.tile(dashboard)));
        Activity home = StandInSpeaker.connect(StandInSpeaker.tile(dashboard));
        assertEquals(HomeActivity.class, home.getClass());
        click(home, R.id.btn_bds_home_tv);
        waitForSpeaker("key", "tv");
        click(home, R.id.btn_bds_home_eject);
        waitForSpeaker("key", "eject");
        click(home, R.id.btn_bds_home_power);
        // A single tap on the home power key sends "sleep", not "off".
        waitForSpeaker("power", "sleep");

        // The source grid: each name opens its screen, which selects that source.
        Activity hdmi = gridItem(home, home.getString(R.string.bds_home_source_hdmi1));
        assertEquals(DeviceControlRemoteActivity.class, hdmi.getClass());
        // The source screen selects its own source as soon as it opens, with no further tap.
        waitForSpeaker("source", "HDMI1");
        click(hdmi, R.id.ib_remote_arrow_left);
        waitForSpeaker("key", "left");
        click(hdmi, R.id.ib_remote_vol_up);
        waitForSpeaker("volume", "21");
        click(hdmi, R.id.ib_remote_stop);
        waitForSpeaker("key", "stop");
        click(hdmi, R.id.ib_remote_next);
        waitForSpeaker("key", "next");
        // Each source screen is finished before the next one is picked from the home grid.
        hdmi.finish();

        Activity disc = gridItem(home, home.getString(R.string.bds_home_source_disc));
        assertEquals(BDSDiscActivity.class, disc.getClass());
        waitForSpeaker("source", "Disc");
        // slide sets the value directly, so the speaker's volume becomes exactly 8.
        slide(disc, R.id.volume_seekbar_bds_device_play_bottom, 8);
        waitForSpeaker("volume", "8");
        // The mute icon lives inside the volume bar view, so it is searched for there.
        click(disc.findViewById(R.id.volume_seekbar_bds_device_play_bottom), R.id.iv_bds_volume_item);
        waitForSpeaker("mute", "on");
        disc.finish();

        Activity radio = gridItem(home, home.getString(R.string.bds_home_source_radio));
        assertEquals(RadioActivity.class, radio.getClass());
        waitForSpeaker("source", "Radio");
        ListView stations = (ListView) radio.findViewById(R.id.list_bds_radio_content);
        // Picks position 2, the third station; no row view is passed. The station name shown is
        // then "ABCD3".
        stations.performItemClick(null, 2, 2);
        assertEquals("ABCD3", text(radio, R.id.text_bds_radio_station_name));
        radio.finish();

        // The bottom bar's EQ opens the sound panel: power and bass reach the speaker.
        home.findViewById(R.id.bottom_bar_eq).performClick();
        // The EQ panel opens as a PopupWindow, not a screen, so its content is taken from the
        // latest popup the application shadow recorded.
        View eq = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        eq.findViewById(R.id.iv_bds_eq_power).performClick();
        waitForSpeaker("power", "on");
        VolumeSeekbar bass = (VolumeSeekbar) eq.findViewById(R.id.volume_seekbar_bds_eq_bass);
        SeekBar bar = (SeekBar) bass.findViewById(R.id.bar_bds_volume_item);
        bar.setProgress(6);
        // The VolumeSeekbar is its own stop-tracking listener, so progress 6 reaches the speaker
        // only when onStopTrackingTouch is called on it.
        bass.onStopTrackingTouch(bar);
        waitForSpeaker("bass", "6");
        // The disc step already left mute on. Setting it off first means the wait for "on" below
        // proves that this tap was sent.
        mSpeaker.set("mute", "off");
        click(eq.findViewById(R.id.volume_seekbar_bds_eq_mute), R.id.iv_bds_volume_item);
        waitForSpeaker("mute", "on");
    }

    @Test
    public void bdsRemoteAndGestures() throws Exception {
        Activity home = open("bds", "580");
        click(home, R.id.ib_bds_home_remote);
        // The remote opens as a separate screen, so its Intent is launched before its keys can be
        // pressed.
        Activity remote = AppHost.launch(AppHost.nextStarted()).get();
        assertEquals(BDSGeneralRemoteActivity.class, remote.getClass());
        click(remote, R.id.ib_remote_zoom);
        waitForSpeaker("key", "zoom");

        // First the tutorial, whose key goes on to the gesture pad; a swipe shows its direction.
        click(home, R.id.ib_bds_home_gesture);
        Activity tutorial = AppHost.launch(AppHost.nextStarted()).get();
        assertEquals(GesActivity.class, tutorial.getClass());
        // The tutorial's key starts the gesture pad, which is launched from the next started
        // Intent.
        click(tutorial, R.id.iv_gesture_tutroial_break);
        Activity pad = AppHost.launch(AppHost.nextStarted()).get();
        assertEquals(GesturesActivity.class, pad.getClass());
        // A swipe from x 60 to x 600 along y 400, left to right, makes the pad show "Right" in a
        // dialog. text strips the view labels from the dialog's description.
        swipe(pad, 60, 400, 600, 400);
        assertEquals("Right", text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padBdsHomeSendsKeysAndShowsEachSourceBesideIt() throws Exception {
        Activity home = open("bds", "580");
        assertEquals(HomePadMainActivity.class, home.getClass());
        click(home, R.id.btn_bds_home_tv);
        waitForSpeaker("key", "tv");
        click(home, R.id.btn_bds_home_power);
        waitForSpeaker("power", "sleep");

        // Music puts its player and the remote keys beside the home panel.
        gridItem(home, home.getString(R.string.bds_home_source_music));
        // On a tablet Music starts no screen: gridItem returns null here, and the player shows in
        // the right-hand panel of the same window.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_pad_bds_home_right_two).getVisibility());
        click(home.findViewById(R.id.layout_pad_bds_home_right_two_right), R.id.ib_remote_ok);
        waitForSpeaker("key", "ok");
        click(home.findViewById(R.id.layout_pad_bds_home_right_two_right), R.id.ib_remote_next);
        waitForSpeaker("key", "next");

        gridItem(home, home.getString(R.string.bds_home_source_radio));
        waitForSpeaker("source", "Radio");
        // Radio likewise opens inside the home window, where its station list becomes visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.list_bds_radio_content).getVisibility());

        home.findViewById(R.id.bottom_bar_eq).performClick();
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_bds_eq_power).performClick();
        waitForSpeaker("power", "on");

        click(home, R.id.ib_bds_home_gesture);
        Activity tutorial = AppHost.launch(AppHost.nextStarted()).get();
        assertEquals(PadGesActivity.class, tutorial.getClass());
        click(tutorial, R.id.iv_gesture_tutroial_break);
        Activity pad = AppHost.launch(AppHost.nextStarted()).get();
        assertEquals(PadGesturesActivity.class, pad.getClass());
        swipe(pad, 100, 400, 900, 400);
        // The toast text is also the assertion message, so a failure shows what the pad reported.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("GESTURE_RIGHT"));
    }

    // ------------------------------------------------------------------ BDS (third remote)

    @Test
    public void bds3RemotePagesSendSourcesKeysVolumeAndPower() throws Exception {
        Activity bds = open("bds3", "");
        assertEquals(MainActivity.class, bds.getClass());
        // It opens on the navigation page: the ring's centre is OK.
        click(bds.findViewById(R.id.navigation_circle_layout), R.id.navigation_btn_remote_ok);
        waitForSpeaker("key", "Ok");

        // Gallery positions are passed as they stand. page waits until the ViewPager's current
        // item equals the same number.
        page(bds, 500001);
        click(bds, R.id.source_btn_remote_hdmi2);
        waitForSpeaker("source", "HDMI2");

        page(bds, 500003);
        // On the control page the same ring works the volume: up raises it to 21, and OK toggles
        // mute.
        click(bds.findViewById(R.id.control_circle_layout), R.id.navigation_btn_remote_up);
        waitForSpeaker("volume", "21");
        click(bds.findViewById(R.id.control_circle_layout), R.id.navigation_btn_remote_ok);
        waitForSpeaker("mute", "on");
        click(bds, R.id.control_btn_remote_play);
        waitForSpeaker("key", "Play");

        // Power opens the power keys: TV, power (tap: sleep; hold: off) and eject.
        click(bds, R.id.control_btn_power);
        Activity power = AppHost.launch(AppHost.nextStarted()).get();
        assertEquals(PowerActivity.class, power.getClass());
        click(power, R.id.power_btn_tv);
        waitForSpeaker("key", "tv");
        click(power, R.id.power_btn_power);
        waitForSpeaker("power", "sleep");
        // Holding power sends "off", while the tap before it sent "sleep".
        power.findViewById(R.id.power_btn_power).performLongClick();
        waitForSpeaker("power", "off");
        click(power, R.id.power_btn_eject);
        waitForSpeaker("key", "eject");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padBds3RemoteSendsSourcesKeysVolumeAndPower() throws Exception {
        Activity bds = open("bds3", "");
        assertEquals(PadMainActivity.class, bds.getClass());
        // The tablet remote has no pages: sources, both rings and the power key all sit on one
        // screen.
        click(bds, R.id.pad_main_btn_remote_youtube);
        waitForSpeaker("source", "YouTube");
        click(bds.findViewById(R.id.pad_main_navigation_circle_layout), R.id.navigation_btn_remote_right);
        waitForSpeaker("key", "Right");
        click(bds.findViewById(R.id.pad_main_control_circle_layout), R.id.navigation_btn_remote_down);
        waitForSpeaker("volume", "19");
        click(bds, R.id.pad_main_control_btn_remote_stop);
        waitForSpeaker("key", "Stop");
        click(bds, R.id.bds3_pad_main_power_btn_power);
        waitForSpeaker("power", "sleep");
        bds.findViewById(R.id.bds3_pad_main_power_btn_power).performLongClick();
        waitForSpeaker("power", "off");
    }

    /** Picks a page in the gallery at the bottom of the phone remote. */
    private static void page(Activity bds, int position) throws Exception {
        // The pager is expected to follow the gallery's selection, with its current item equal to
        // the same position value.
        final ViewPager pager = (ViewPager) bds.findViewById(R.id.vPager);
        ((Gallery) bds.findViewById(R.id.Gallery01)).setSelection(position);
        waitFor("page " + position, () -> pager.getCurrentItem() == position);
    }

    // ------------------------------------------------------------------ HK One

    @Test
    public void hkOneShowsTheSpeakerAndSetsSourceWideningVolumeMutePowerAndName() throws Exception {
        hkOne("hkone", HKOneActivity.class);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padHkOneShowsTheSpeakerAndSetsSourceWideningVolumeMutePowerAndName() throws Exception {
        hkOne("hkone", HKOnePadActivity.class);
    }

    private void hkOne(String family, Class<?> screenClass) throws Exception {
        mSpeaker = StandInSpeaker.start(family, "");
        // The state is set before the screen connects, so the screen first shows 55% and 12, and
        // the widening and power keys start from "Stereo Widening" and "off". The taps below then
        // switch them to "Basic" and "on".
        mSpeaker.set("volume", "12");
        mSpeaker.set("battery", "55");
        mSpeaker.set("eq_mode", "Stereo Widening");
        mSpeaker.set("power", "off");
        final Activity hk = StandInSpeaker.connect(StandInSpeaker.tile(AppHost.start(null)));
        assertEquals(screenClass, hk.getClass());
        // The title, battery and volume come from what the speaker reports, so each one is waited
        // for rather than read at once.
        waitForText(hk, R.id.text_hk_one_main_title, "Stand-in HK ONE");
        waitForText(hk, R.id.text_hk_one_battery, "55%");
        waitForText(hk, R.id.text_bds_volume_item, "12");

        click(hk, R.id.btn_hk_one_airplay);
        waitForSpeaker("source", "Airplay");
        final TextView airplay = (TextView) hk.findViewById(R.id.btn_hk_one_airplay);
        // The AirPlay key counts as lit when its bottom compound drawable (index 3) was created
        // from button44_airplay_on.
        waitFor("AirPlay lit", () -> shadowOf(airplay.getCompoundDrawables()[3]).getCreatedFromResId()
                == R.drawable.button44_airplay_on);
        click(hk, R.id.ib_hk_one_widening);
        waitForSpeaker("eq_mode", "Basic");
        assertEquals(hk.getString(R.string.hk_one_widening_press), text(hk, R.id.text_hk_one_widening));
        click(hk, R.id.ib_hk_one_power);
        waitForSpeaker("power", "on");

        // slide sets the volume directly to 20. The mute icon that follows is the first
        // iv_bds_volume_item on the whole screen.
        slide(hk, R.id.volume_seekbar_bds_hk_one_mute, 20);
        waitForSpeaker("volume", "20");
        click(hk, R.id.iv_bds_volume_item);
        waitForSpeaker("mute", "on");

        // Tapping the ring opens the rename dialog; rename types the new name and confirms it.
        rename(hk, R.id.img_hk_one_ring, "Den");
        waitForSpeaker("name", "Den");
    }

    // ------------------------------------------------------------------ SoundTube

    @Test
    public void soundTubeShowsTheSpeakerAndSetsVolumeBassPowerNameAndEqMode() throws Exception {
        Activity tube = soundTube();
        assertEquals(SoundtubeActivity.class, tube.getClass());

        // The centre of the ring opens the EQ modes.
        View ring = tube.findViewById(R.id.view_soundtube_center_ring);
        // The centre of the ring is found from the view's own size: half its width, half its
        // height.
        touchAt(ring, ring.getWidth() / 2f, ring.getHeight() / 2f);
        Activity eq = AppHost.launch(AppHost.nextStarted()).get();
        assertEquals(SoundtubeEQActivity.class, eq.getClass());
        click(eq, R.id.rb_bds_soundtube_eq_jazz);
        waitForSpeaker("eq_mode", "Jazz");
        click(eq, R.id.btn_bds_soundtube_eq_done);
        // Done closes the EQ screen; isFinishing shows that finish was called.
        assertTrue(eq.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padSoundTubeShowsTheSpeakerAndSetsVolumeBassPowerNameAndSurround() throws Exception {
        Activity tube = soundTube();
        assertEquals(SoundtubePadActivity.class, tube.getClass());
        click(tube, R.id.btn_soundtube_rock);
        waitForSpeaker("eq_mode", "Rock");
        // Once selected, the Rock key's text turns white.
        assertEquals(Color.WHITE, ((TextView) tube.findViewById(R.id.btn_soundtube_rock)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padSoundTubeEqModesSetTheSpeaker() throws Exception {
        // The centre of the ring opens the EQ modes, as on the phone.
        Activity tube = soundTube();
        View ring = tube.findViewById(R.id.view_soundtube_center_ring);
        touchAt(ring, ring.getWidth() / 2f, ring.getHeight() / 2f);
        Activity eq = AppHost.launch(AppHost.nextStarted()).get();
        assertEquals(SoundtubeEQPadActivity.class, eq.getClass());
        click(eq, R.id.rb_bds_soundtube_eq_game);
        waitForSpeaker("eq_mode", "Gaming");
    }

    /** Opens the SoundTube screen; its name and volume come from the speaker, its steps reach it. */
    private Activity soundTube() throws Exception {
        mSpeaker = StandInSpeaker.start("soundtube", "");
        mSpeaker.set("volume", "12");
        final Activity tube = StandInSpeaker.connect(StandInSpeaker.tile(AppHost.start(null)));
        waitForText(tube, R.id.text_hk_one_title, "Stand-in SoundTube");
        // Each volume press steps from the level the screen holds. That level is mCurrVolumeVal on
        // the phone activity, or on the centre fragment found by tag on a tablet. Waiting until it
        // reads 12 makes one press give 14 below, rather than stepping from some other starting
        // value.
        waitFor("the speaker's volume on the screen", () -> {
            // the volume steps go from the level the speaker reported
            return ReflectionHelpers.<Integer>getField(tube.getClass() == SoundtubeActivity.class ? tube
                    : ((android.support.v4.app.FragmentActivity) tube).getSupportFragmentManager()
                            .findFragmentByTag(SoundtubePadActivity.SOUNDTUBE_CENTER_FRAGMENT), "mCurrVolumeVal") == 12;
        });
        click(tube, R.id.ib_soundtube_volume_plus);
        waitForSpeaker("volume", "14");
        click(tube, R.id.ib_soundtube_bass_plus);
        waitForSpeaker("bass", "2");
        // Power starts from the speaker's own state, and this tap changes it to "off".
        click(tube, R.id.ib_hk_one_power);
        waitForSpeaker("power", "off");
        rename(tube, R.id.text_hk_one_title, "Attic");
        waitForSpeaker("name", "Attic");
        // The rename dialog is dismissed before the screen is handed back to the test.
        ShadowDialog.getLatestDialog().dismiss();
        return tube;
    }

    // ------------------------------------------------------------------ Soundbar

    @Test
    public void soundbarOpensItsPanelsAndDownloadsTheNewerFirmwareTheIndexNames() throws Exception {
        soundbar(SoundBarActivity.class);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padSoundbarDownloadsTheNewerFirmwareTheIndexNames() throws Exception {
        soundbar(PadSoundbarActivity.class);
    }

    /**
     * The SB26 named by the stand-in opens its screen; given the version it reports over Bluetooth,
     * the update index on the stand-in's server offers 1.3.0, and the update screen downloads it
     * and sends it to the soundbar's Bluetooth link.
     */
    private void soundbar(Class<?> screenClass) throws Exception {
        // The "SB26" model names the soundbar. The BtSpeaker's version decides whether the 1.3.0
        // in the update index counts as newer.
        mSpeaker = StandInSpeaker.start("soundbar", "SB26");
        mBtSpeaker = BtSpeaker.start(BtSpeaker.Kind.PULSE);
        mBtSpeaker.setVersion(0, 1, 2, 9);
        // The Bluetooth link must be open before the dashboard starts; both the version and the
        // firmware upgrade go over it.
        assertTrue(BluetoothUtils.connectRfcommSocket(AppHost.app(), mBtSpeaker.address));
        Activity dashboard = AppHost.start(null);
        assertEquals("Soundbar", StandInSpeaker.name(StandInSpeaker.tile(dashboard)));
        final Activity bar = StandInSpeaker.connect(StandInSpeaker.tile(dashboard));
        assertEquals(screenClass, bar.getClass());
        assertEquals("SB26", text(bar, R.id.soundbar_title));
        // Only the phone screen has these panels, and showing the source panel hides the sound
        // panel.
        if (bar instanceof SoundBarActivity) {
            click(bar, R.id.soundbar_sound);
            assertEquals(View.VISIBLE, bar.findViewById(R.id.soundbar_sound_panel).getVisibility());
            click(bar, R.id.soundbar_source);
            assertEquals(View.VISIBLE, bar.findViewById(R.id.soundbar_source_panel).getVisibility());
            assertEquals(View.GONE, bar.findViewById(R.id.soundbar_sound_panel).getVisibility());
        }

        // The soundbar's own version (1.2.9) comes over its Bluetooth link; the phone is charging.
        AppHost.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("scale", 100).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        // The update key is waited for after the charging broadcast, since it does not show while
        // the screen is first set up.
        waitFor("the update key", () -> bar.findViewById(R.id.soundbar_update).getVisibility() == View.VISIBLE);

        click(bar, R.id.soundbar_update);
        final Activity update = AppHost.launch(AppHost.nextStarted()).get();
        assertEquals(SoundBarUpdateActivity.class, update.getClass());
        // The listener is attached before the question is confirmed, so every progress text from
        // the start of the update is recorded.
        waitFor("the update question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final List<String> percentages = new ArrayList<>();
        ((TextView) update.findViewById(R.id.bds4_soundbar_upgrade_progress_text)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                percentages.add(s.toString());
            }
        });
        // a headset dropping its link leaves the soundbar's link, and the update, as they are
        AppHost.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(
                BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:55:44:33:22:11")));
        // Idling delivers the disconnect broadcast. The soundbar's link must still be connected
        // afterwards.
        ShadowLooper.idleMainLooper();
        assertTrue(BluetoothUtils.isConnected());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bds_dialog_b_ok).performClick();
        // The downloaded firmware lands under DownloadUtil.SD_ROOT_PATH, and its size is checked
        // once the verdict is in.
        final File firmware = new File(DownloadUtil.SD_ROOT_PATH, "SB26_firmware.bin");
        // The wait needs both the speaker's result and the success text. dialogText gives an empty
        // string while a dialog of another style is the latest.
        waitFor("the update's verdict", () -> mBtSpeaker.fwResult != null && update.getString(R.string.upgrade_success).equals(dialogText()));
        assertEquals(4096, firmware.length());
        assertTrue(mBtSpeaker.fwResult);
        // the 32 packets of the upgrade, from its start at 0 %: half of them read 50 %, all of them 100 %
        List<String> upgrade = percentages.subList(percentages.lastIndexOf("0%"), percentages.size());
        assertTrue(upgrade.toString(), upgrade.contains("50%"));
        assertEquals("100%", upgrade.get(upgrade.size() - 1));
        // the verdict cleared the 30 s the app waits for it: no failure follows the success
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(update.getString(R.string.upgrade_success), dialogText());
    }

    // ------------------------------------------------------------------ Go Play

    @Test
    public void goPlayMuteReachesTheLinkedSpeaker() throws Exception {
        // Nothing in the app opens Go Play: the host starts it while a speaker is linked.
        Activity linked = open("hkone", "");
        // Mute is set off first, so the "on" awaited below can only come from the tap.
        mSpeaker.set("mute", "off");
        Activity play = AppHost.launch(new Intent(linked, GoPlayActivity.class)).get();
        assertEquals("Go Play", text(play, R.id.text_go_play_main_title));
        click(play, R.id.ib_go_play_mute);
        waitForSpeaker("mute", "on");
        // The mute key's background switches to the button44_mute_on drawable.
        assertEquals(R.drawable.button44_mute_on,
                shadowOf(play.findViewById(R.id.ib_go_play_mute).getBackground()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padGoPlayShowsItsPanelAndCloses() throws Exception {
        // No speaker is started in this test. AppHost is reset and prepared, and the Go Play
        // screen is launched directly.
        AppHost.reset();
        AppHost.prepare();
        Activity play = AppHost.launch(new Intent(AppHost.app(), PadGoPlayActivity.class)).get();
        assertEquals("Go Play", text(play, R.id.text_pad_go_play_main_title));
        slide(play, R.id.volume_seekbar_pad_go_play_mute, 7);
        // The bar's number follows the slide on the screen itself. No speaker state is checked
        // here.
        assertEquals("7", text(play, R.id.text_bds_volume_item));
        click(play, R.id.bottom_bar_back);
        assertTrue(play.isFinishing());
    }

    // ------------------------------------------------------------------ steps

    private Activity open(String family, String model) throws Exception {
        // Starts the family and model, opens the dashboard, and connects the speaker's tile. The
        // returned screen is whatever that tile opens.
        mSpeaker = StandInSpeaker.start(family, model);
        Activity dashboard = AppHost.start(null);
        return StandInSpeaker.connect(StandInSpeaker.tile(dashboard));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    /** A finger down and up on the view, for the controls that act on touch. */
    private static void touch(Activity screen, int id) {
        // The point (5, 5) is taken relative to the view's own top-left corner.
        touchAt(screen.findViewById(id), 5, 5);
    }

    private static void touchAt(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share the same downTime t. The up comes 50 ms later at the same point, so no
        // movement is seen.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the source of the home grid with this name; returns the screen it opens, or null. */
    private static Activity gridItem(Activity home, String name) throws Exception {
        // Items whose resName is 0 are skipped. The cell is fetched by index with getChildAt,
        // which assumes the grid is laid out from its first item. If no item matches, an
        // AssertionError names the missing source.
        GridView grid = (GridView) home.findViewById(R.id.gv_bds_home_center);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            HomeGridViewDeviceItem item = (HomeGridViewDeviceItem) grid.getAdapter().getItem(i);
            if (item.resName != 0 && name.equals(home.getString(item.resName))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                // Idling lets the click's posted work run, so any Intent it starts has been
                // recorded before nextStarted is read.
                ShadowLooper.idleMainLooper();
                Intent started = AppHost.nextStarted();
                // The result is null when the tap starts no screen, as on a tablet, where the
                // source shows beside the home panel.
                return started == null ? null : AppHost.launch(started).get();
            }
        }
        throw new AssertionError("no " + name + " in the grid");
    }

    /** A quick one-finger swipe across the screen. */
    private static void swipe(Activity screen, float x1, float y1, float x2, float y2) {
        // Three events make up the swipe, dispatched to the activity: down at the start point, a
        // move through the midpoint at 20 ms, and up at the end point at 40 ms.
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The texts shown in a view tree, one after the other. */
    private static String text(View root) {
        // The multiline regex strips one leading word-and-colon label from each line. For example,
        // "Label: Right" becomes "Right", and the joined result is then trimmed.
        return AppHost.describe(root).replaceAll("(?m)^\\w+: ", "").trim();
    }

    /** Moves a volume bar to a value as a finger does: the value, then the finger lifts. */
    private static void slide(Activity screen, int barId, int value) {
        // The bar inside the widget receives the new progress. The outer widget is then cast to
        // the listener, and only its stop-tracking callback is called, with no start.
        SeekBar bar = (SeekBar) screen.findViewById(barId).findViewById(R.id.bar_bds_volume_item);
        bar.setProgress(value);
        ((SeekBar.OnSeekBarChangeListener) screen.findViewById(barId)).onStopTrackingTouch(bar);
    }

    /** Opens the rename dialog from a view, types a name and confirms. */
    private static void rename(Activity screen, int id, String name) {
        click(screen, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_bds_dialog_d_name)).setText(name);
        dialog.findViewById(R.id.btn_bds_dialog_d_ok).performClick();
    }

    /** The text of the latest dialog of style A; empty while another dialog is the latest. */
    private static String dialogText() {
        // The content view exists only in dialogs of style A. For any other latest dialog the
        // lookup returns null, and an empty string is returned.
        View content = ShadowDialog.getLatestDialog().findViewById(R.id.text_bds_dialog_a_content);
        return content == null ? "" : ((TextView) content).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void waitForText(final Activity screen, final int id, final String value) throws Exception {
        // The screen text is read again on each poll until it equals value.
        waitFor("'" + value + "' on the screen", () -> value.equals(text(screen, id)));
    }

    private void waitForSpeaker(final String key, final String value) throws Exception {
        // value.equals is called on the expected string, so a null from mSpeaker.get for a missing
        // key just keeps the wait going.
        waitFor("the speaker's " + key + " to be " + value, () -> value.equals(mSpeaker.get(key)));
    }
}
