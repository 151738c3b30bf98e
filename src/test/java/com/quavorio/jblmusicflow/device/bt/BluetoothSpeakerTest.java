/*
 * Checks the Bluetooth path of the app against a BtSpeaker that each test starts and reaches over
 * an RFCOMM socket opened by BluetoothUtils.connectRfcommSocket. Before each test, setUp resets
 * AppHost and reports the default adapter as enabled; tearDown hands the speaker to
 * BtSpeaker.close. Replies from BluetoothUtilHelper arrive on a main-looper Handler, which copies
 * them into replies so that reply can find them by their what code. Screens are reached through
 * open, which connects a BTDevice and returns the Intent it started; AppHost then launches that
 * Intent. Each asynchronous step is awaited through BtSpeaker.await with a condition and a 5000
 * limit.
 */
package com.quavorio.jblmusicflow.device.bt;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.bt.util.BTDevice;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.bt.util.entry.DeviceVersion;
import com.quavorio.jblmusicflow.device.control.authetics.ui.AutheticsSourceActivity;
import com.quavorio.jblmusicflow.device.control.authetics.ui.AutheticsVolumeControlActivity;
import com.quavorio.jblmusicflow.device.control.authetics.ui.JBLAutheticsActivity;
import com.quavorio.jblmusicflow.device.control.pulse.sync.UpgradeFragmentActivity;
import com.quavorio.jblmusicflow.device.control.soundfly.SoundFlyControlActivity;
import com.quavorio.jblmusicflow.main.DiscoveredSpeakersActivity;
import com.quavorio.jblmusicflow.main.SelectConnectionActivity;
import com.quavorio.jblmusicflow.main.WiFiFirstConnectActivity;
import com.quavorio.jblmusicflow.main.WiFiPadFirstConnectActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.JBLPadAutheticsActivity;
import com.quavorio.jblmusicflow.pad.main.DiscoveredSpeakersPadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SPP link to a Bluetooth speaker (the stand-in BtSpeaker) carries name, version,
 * volume, source and battery; BTDevice opens the screen that fits the speaker's name.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSpeakerTest {

    /**
     * Set by each test that starts a speaker. It stays null in btDeviceOpensTheScreenOfItsName,
     * and tearDown passes it to BtSpeaker.close in every case.
     */
    private BtSpeaker speaker;
    /**
     * Holds copies of the helper's messages in the order they arrive. It is never cleared, so
     * reply always returns the earliest message with a given what.
     */
    private final List<Message> replies = new ArrayList<Message>();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // The shadow adapter is made enabled before any test opens a socket or builds a BTDevice.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        BtSpeaker.close(speaker);
    }

    @Test
    public void linkQueriesAndSetsTheSpeaker() throws Exception {
        // The L16 kind's answers are the values asserted below: the name, version 1.2.3, volume
        // 20, source "Bluetooth" and battery 80.
        speaker = BtSpeaker.start(BtSpeaker.Kind.L16);
        assertTrue(BluetoothUtils.connectRfcommSocket(AppHost.app(), speaker.address));
        BluetoothUtilHelper helper = BluetoothUtilHelper.getInstance(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Looper recycles a Message once handleMessage returns, so the message is
                // copied with Message.obtain before it is stored.
                replies.add(Message.obtain(msg));
            }
        });
        // init is called before any query is sent through the helper.
        helper.init();
        helper.queryDeviceName();
        helper.queryDeviceVersion();
        helper.queryDeviceVolumeAndMute();
        helper.querySource();
        helper.queryBattery();
        // The battery query goes out last, so the test waits for its reply, what 0x0f. The replies
        // read after this are taken without any further wait.
        assertTrue(BtSpeaker.await(new Callable<Boolean>() {
            public Boolean call() {
                return reply(0x0f) != null;
            }
        }, 5000));
        // The expected field differs by reply: obj holds the name (a String), the version (a
        // DeviceVersion) or the source text, while arg1 holds the volume or the battery level.
        assertEquals("JBL L16 Lounge", reply(4).obj);
        assertEquals("1.2.3", ((DeviceVersion) reply(6).obj).getApplication_version());
        assertEquals(20, reply(2).arg1);
        assertEquals("Bluetooth", reply(0x0e).obj);
        assertEquals(80, reply(0x0f).arg1);

        // The three setters are sent in this order, and the test waits only for the name, which is
        // sent last. Volume and source are then read from the speaker straight away.
        helper.setDeviceVolume(25);
        helper.setSource(3);
        helper.setDeviceName("Den");
        assertTrue(BtSpeaker.await(new Callable<Boolean>() {
            public Boolean call() {
                return "Den".equals(speaker.name);
            }
        }, 5000));
        assertEquals(25, speaker.volume);
        assertEquals(3, speaker.source);
    }

    @Test
    public void btDeviceOpensTheScreenOfItsName() throws Exception {
        // The screen that opens depends on the name. "JBL Pulse 2" opens the upgrade screen, "JBL
        // L8" opens the Authetics screen with the name passed as the "name" extra, and "JBL
        // SoundFly" opens the SoundFly control.
        assertEquals(UpgradeFragmentActivity.class.getName(), open("JBL Pulse 2").getComponent().getClassName());
        Intent l8 = open("JBL L8");
        assertEquals(JBLAutheticsActivity.class.getName(), l8.getComponent().getClassName());
        assertEquals("JBL L8", l8.getStringExtra("name"));
        assertEquals(SoundFlyControlActivity.class.getName(), open("JBL SoundFly").getComponent().getClassName());
        // open sets this flag to true before calling connect. Finding it false afterwards shows
        // that connecting over Bluetooth cleared it.
        assertFalse(AppConfig.IS_CONNECTED_WAY_BY_WIFI);
    }

    @Test
    public void authenticsScreensOverBluetoothShowTheNameAndSetSourceAndVolume() throws Exception {
        speaker = BtSpeaker.start(BtSpeaker.Kind.L8);
        assertTrue(BluetoothUtils.connectRfcommSocket(AppHost.app(), speaker.address));
        final Activity screen = AppHost.launch(open("JBL L8")).get();
        // The shown text must equal " Kitchen" exactly, leading space included, because shows
        // compares with equals.
        assertTrue(BtSpeaker.await(shows(screen, R.id.authetics_rename_device_tv, " Kitchen"), 5000));

        screen.findViewById(R.id.authetics_source_tv).performClick();
        // Tapping the source label starts an Intent without launching it. AppHost.nextStarted
        // hands that Intent back so its target can be checked and then launched.
        Intent intent = AppHost.nextStarted();
        assertEquals(AutheticsSourceActivity.class.getName(), intent.getComponent().getClassName());
        Activity source = AppHost.launch(intent).get();
        // The source screen must have sent its query (0x0e, 0x01) before AUX is tapped. Idling the
        // main looper afterwards runs everything the screen has posted, so the tap lands on a
        // settled screen.
        assertTrue(BtSpeaker.await(new Callable<Boolean>() {
            public Boolean call() {
                return speaker.hasReceived(0x0e, 0x01);
            }
        }, 5000));
        ShadowLooper.idleMainLooper();
        source.findViewById(R.id.source_aux_imgbtn).performClick();
        assertTrue(BtSpeaker.await(new Callable<Boolean>() {
            public Boolean call() {
                return speaker.source == 3;
            }
        }, 5000));

        ((BottomBar) screen.findViewById(R.id.main_bottom_bar)).getEQView().performClick();
        intent = AppHost.nextStarted();
        assertEquals(AutheticsVolumeControlActivity.class.getName(), intent.getComponent().getClassName());
        Activity volume = AppHost.launch(intent).get();
        // The SeekBar sits inside the authetics_volume view, so it is looked up within that view
        // rather than from the activity.
        SeekBar bar = (SeekBar) volume.findViewById(R.id.authetics_volume).findViewById(R.id.bar_bds_volume_item);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener receives the drag the way a finger makes it: start tracking, a new progress
        // of 100, then stop tracking. The wait then expects the speaker's volume to reach 39.
        l.onStartTrackingTouch(bar);
        bar.setProgress(100);
        l.onStopTrackingTouch(bar);
        assertTrue(BtSpeaker.await(new Callable<Boolean>() {
            public Boolean call() {
                return speaker.volume == 39;
            }
        }, 5000));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletAuthenticsOverBluetoothShowsTheNameAndSetsTheSource() throws Exception {
        // On a tablet the L16 opens JBLPadAutheticsActivity. Its source keys are on the same
        // screen, so no separate source screen is started.
        speaker = BtSpeaker.start(BtSpeaker.Kind.L16);
        assertTrue(BluetoothUtils.connectRfcommSocket(AppHost.app(), speaker.address));
        Intent intent = open("JBL L16");
        assertEquals(JBLPadAutheticsActivity.class.getName(), intent.getComponent().getClassName());
        final Activity screen = AppHost.launch(intent).get();
        assertTrue(BtSpeaker.await(shows(screen, R.id.pad_authentics_rename_device_tv, " Lounge"), 5000));
        assertTrue(BtSpeaker.await(new Callable<Boolean>() {
            public Boolean call() {
                return speaker.hasReceived(0x0e, 0x01);
            }
        }, 5000));
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.source_aux_imgbtn).performClick();
        assertTrue(BtSpeaker.await(new Callable<Boolean>() {
            public Boolean call() {
                return speaker.source == 3;
            }
        }, 5000));
    }

    @Test
    public void phoneWifiSetupListsTheSpeakersNetworksAndJoinsTheChosenOne() throws Exception {
        // The phone set-up screen needs two taps on the next key before the network list is shown.
        setUpWifi(DiscoveredSpeakersActivity.class, WiFiFirstConnectActivity.class, 2);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletWifiSetupListsTheSpeakersNetworksAndJoinsTheChosenOne() throws Exception {
        // The tablet set-up screen needs one tap on the next key before the network list is shown.
        setUpWifi(DiscoveredSpeakersPadActivity.class, WiFiPadFirstConnectActivity.class, 1);
    }

    /**
     * From the dashboard's add tile to the Wi-Fi set-up of a speaker linked over Bluetooth: its
     * networks are listed, the chosen one is sent with its password, and the row shows the
     * speaker connected once it reports its address.
     */
    private void setUpWifi(Class<?> speakers, Class<?> wifi, int nexts) throws Exception {
        // An L8 linked over Bluetooth is the speaker whose networks the set-up screen lists.
        speaker = BtSpeaker.start(BtSpeaker.Kind.L8);
        assertTrue(BluetoothUtils.connectRfcommSocket(AppHost.app(), speaker.address));
        AppHost.prepare();
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
        // AppHost.start(null) gives the dashboard from which the add tile starts the chain of
        // screens. Each later screen is checked by class and launched through next.
        Activity dashboard = AppHost.start(null);
        dashboard.findViewById(R.id.music_find_device_add).performClick();
        Activity choice = next(speakers);
        choice.findViewById(R.id.discovered_speaker_setup_wifi_authetics).performClick();
        Activity connection = next(SelectConnectionActivity.class);
        connection.findViewById(R.id.select_connection_setup_wifi).performClick();
        final Activity setup = next(wifi);
        for (int i = 0; i < nexts; i++) {
            setup.findViewById(R.id.wifi_setup_next_step).performClick();
        }
        final ListView list = (ListView) setup.findViewById(R.id.wifi_modle_list);
        // The list must have two adapter items and two laid-out child rows, because row reads
        // children through getChildAt, which returns null for rows that are not laid out.
        assertTrue(BtSpeaker.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2;
            }
        }, 5000));
        assertEquals("HomeNet", row(list, 0, R.id.setup_wifi_name));
        assertEquals("Guest", row(list, 1, R.id.setup_wifi_name));

        // Tapping the first row, HomeNet, opens the password dialog. That dialog is then the
        // latest one ShadowDialog has recorded.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_bds_dialog_f_password)).setText("secret123");
        password.findViewById(R.id.btn_bds_dialog_f_ok).performClick();
        // The first row's status text turns to "Connected" only once the join has gone through.
        // The speaker's joinedSsid is checked after this wait.
        assertTrue(BtSpeaker.await(new Callable<Boolean>() {
            public Boolean call() {
                return "Connected".equals(row(list, 0, R.id.setup_wifi_connecting));
            }
        }, 5000));
        assertEquals("HomeNet", speaker.joinedSsid);
        assertFalse(list.getChildAt(1).findViewById(R.id.setup_wifi_connecting).isShown()); // no join on that row
        assertTrue(setup.findViewById(R.id.wifi_setup_next_step).isShown());
    }

    /**
     * position is an index among the laid-out children. It matches the adapter position only while
     * the first visible row is row 0.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started Intent, asserts the class of its target, and returns the launched
     * activity.
     */
    private static Activity next(Class<?> expected) throws Exception {
        Intent intent = AppHost.nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppHost.launch(intent).get();
    }

    /**
     * Reads the TextView anew on every call, so BtSpeaker.await sees the text change while it
     * waits.
     */
    private static Callable<Boolean> shows(final Activity a, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        };
    }

    /** Connects a dashboard entry of that name, as the dashboard's activity does. */
    private static Intent open(String name) {
        // The address is fixed. Only the name decides which screen connect starts.
        BTDevice device = new BTDevice();
        device.name = name;
        device.address = "00:11:22:33:44:55";
        // The flag is set to true before connect, so a test can see whether connect clears it.
        AppConfig.IS_CONNECTED_WAY_BY_WIFI = true;
        // A plain activity built with Robolectric serves as the context for connect. The Intent it
        // starts is then collected from AppHost.
        assertTrue(device.connect(Robolectric.buildActivity(Activity.class).setup().get()));
        return AppHost.nextStarted();
    }

    /**
     * Returns the first message in arrival order whose what matches, or null if there is none. Any
     * later duplicates are ignored.
     */
    private Message reply(int what) {
        for (Message m : replies) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }
}
