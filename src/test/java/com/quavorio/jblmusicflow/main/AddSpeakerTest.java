/*
 * Walks one path through the add-speaker screens. walk launches each screen from the intent the
 * previous click produced, and next checks that screen's class. The phone and tablet tests pass
 * the screen classes and first-page view id of their own layout; the connection choice and
 * Bluetooth steps are shared by both. setUp resets and prepares AppHost and calls
 * updateMainTutorial before the dashboard starts.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.device.control.pulse.JblDemoActivity;
import com.quavorio.jblmusicflow.pad.device.pulse.JblPadDemoActivity;
import com.quavorio.jblmusicflow.pad.main.DiscoveredSpeakersPadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The dashboard's add tile leads to the speaker choice; its demo tile opens the demo, its
 * set-up tile the connection choice, which opens the Bluetooth pairing steps (and comes back) or
 * the Wi-Fi setup.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSpeakerTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.prepare();
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
    }

    @Test
    public void phoneAddTileLeadsToDemoBluetoothAndWifiSetup() throws Exception {
        walk(DiscoveredSpeakersActivity.class, JblDemoActivity.class, WiFiFirstConnectActivity.class, R.id.wifi_zore_layout);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletAddTileLeadsToDemoBluetoothAndWifiSetup() throws Exception {
        walk(DiscoveredSpeakersPadActivity.class, JblPadDemoActivity.class, WiFiPadFirstConnectActivity.class, R.id.pad_wifi_first_layout);
    }

    private void walk(Class<?> speakers, Class<?> demo, Class<?> wifi, int wifiFirstPage) throws Exception {
        Activity dashboard = AppHost.start(null);
        dashboard.findViewById(R.id.music_find_device_add).performClick();
        Activity choice = next(speakers);

        // The click on discovered_speaker_setup_wifi_avr must start the demo screen. choice itself
        // stays open for the next click.
        choice.findViewById(R.id.discovered_speaker_setup_wifi_avr).performClick();
        Activity demoScreen = next(demo);
        assertShown(demoScreen.findViewById(R.id.jbl_try_app_demo));

        // The same choice activity is clicked again; the demo screen launched above has no effect
        // on it.
        choice.findViewById(R.id.discovered_speaker_setup_wifi_authetics).performClick();
        Activity connection = next(SelectConnectionActivity.class);

        connection.findViewById(R.id.select_connection_setup_buletooth).performClick();
        Activity bluetooth = next(SetupBluetoothConnectActivity.class);
        assertShown(bluetooth.findViewById(R.id.bluetooth_connect_text_4));
        // Done finishes the Bluetooth screen, and the app then asks for SelectConnectionActivity
        // again. That new instance is only checked; the Wi-Fi click below goes to the earlier
        // connection activity.
        bluetooth.findViewById(R.id.wifi_setup_done).performClick();
        assertTrue(bluetooth.isFinishing());
        next(SelectConnectionActivity.class);

        connection.findViewById(R.id.select_connection_setup_wifi).performClick();
        Activity wifiScreen = next(wifi);
        assertShown(wifiScreen.findViewById(wifiFirstPage));
        assertShown(wifiScreen.findViewById(R.id.wifi_first_connect_wsp));
        // The button text is compared with the literal "Next", not with a string resource.
        assertEquals("Next", ((TextView) wifiScreen.findViewById(R.id.wifi_setup_next_step)).getText().toString());
    }

    /** Launches the screen the app asked for last, which must be of the given class. */
    private static Activity next(Class<?> expected) throws Exception {
        android.content.Intent intent = AppHost.nextStarted();
        // The class is checked before launching, so a wrong screen fails with its name and is
        // never created.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppHost.launch(intent).get();
    }

    private static void assertShown(View v) {
        assertTrue(v.isShown());
    }
}
