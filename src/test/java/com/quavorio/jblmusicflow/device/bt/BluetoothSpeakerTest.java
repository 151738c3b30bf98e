package com.quavorio.jblmusicflow.device.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.bt.util.BTDevice;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.bt.util.entry.DeviceVersion;
import com.quavorio.jblmusicflow.device.control.authetics.ui.JBLAutheticsActivity;
import com.quavorio.jblmusicflow.device.control.pulse.sync.UpgradeFragmentActivity;
import com.quavorio.jblmusicflow.device.control.soundfly.SoundFlyControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21: the SPP link to a Bluetooth speaker (the stand-in BtSpeaker) carries name, version,
 * volume, source and battery; BTDevice opens the screen that fits the speaker's name.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSpeakerTest {

    private BtSpeaker speaker;
    private final List<Message> replies = new ArrayList<Message>();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        if (speaker != null) {
            speaker.stop();
        }
        BluetoothUtils.close();
    }

    @Test
    public void linkQueriesAndSetsTheSpeaker() throws Exception {
        speaker = BtSpeaker.start(BtSpeaker.Kind.L16);
        assertTrue(BluetoothUtils.connectRfcommSocket(AppHost.app(), speaker.address));
        BluetoothUtilHelper helper = BluetoothUtilHelper.getInstance(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        helper.init();
        helper.queryDeviceName();
        helper.queryDeviceVersion();
        helper.queryDeviceVolumeAndMute();
        helper.querySource();
        helper.queryBattery();
        assertTrue(BtSpeaker.await(new Callable<Boolean>() {
            public Boolean call() {
                return reply(0x0f) != null;
            }
        }, 5000));
        assertEquals("JBL L16 Lounge", reply(4).obj);
        assertEquals("1.2.3", ((DeviceVersion) reply(6).obj).getApplication_version());
        assertEquals(20, reply(2).arg1);
        assertEquals("Bluetooth", reply(0x0e).obj);
        assertEquals(80, reply(0x0f).arg1);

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
        assertEquals(UpgradeFragmentActivity.class.getName(), open("JBL Pulse 2").getComponent().getClassName());
        Intent l8 = open("JBL L8");
        assertEquals(JBLAutheticsActivity.class.getName(), l8.getComponent().getClassName());
        assertEquals("JBL L8", l8.getStringExtra("name"));
        assertEquals(SoundFlyControlActivity.class.getName(), open("JBL SoundFly").getComponent().getClassName());
        assertFalse(AppConfig.IS_CONNECTED_WAY_BY_WIFI);
    }

    /** Connects a dashboard entry of that name, as the dashboard's activity does. */
    private static Intent open(String name) {
        BTDevice device = new BTDevice();
        device.name = name;
        device.address = "00:11:22:33:44:55";
        AppConfig.IS_CONNECTED_WAY_BY_WIFI = true;
        assertTrue(device.connect(Robolectric.buildActivity(Activity.class).setup().get()));
        return AppHost.nextStarted();
    }

    private Message reply(int what) {
        for (Message m : replies) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }
}
