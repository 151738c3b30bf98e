/*
 * Opens each Wi-Fi setup screen through open, which names the screen class on an intent and
 * launches it through AppHost. Each test then checks titles and rows, and finds where every click
 * leads by reading AppHost.nextStarted. Most scenarios are private methods that run twice, once
 * under the default qualifiers and once under xlarge-land. setUp resets AppHost, reports the
 * shadow Bluetooth adapter as enabled, creates WelcomeActivity and throws away the intent it
 * starts. tearDown closes the Bluetooth speaker, which only easySetup creates.
 */
package com.quavorio.jblmusicflow.device.setupwifi;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.bt.BtSpeaker;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.setupwifi.ui.AVRConnectActivity;
import com.quavorio.jblmusicflow.device.setupwifi.ui.AVRSpeakerActivity;
import com.quavorio.jblmusicflow.device.setupwifi.ui.BDSWPSActivity;
import com.quavorio.jblmusicflow.device.setupwifi.ui.EasySetupActivity;
import com.quavorio.jblmusicflow.device.setupwifi.ui.EthernetAVRActivity;
import com.quavorio.jblmusicflow.device.setupwifi.ui.HKONEWPSActivity;
import com.quavorio.jblmusicflow.device.setupwifi.ui.ManualAVRActivity;
import com.quavorio.jblmusicflow.device.setupwifi.ui.ManualActivity;
import com.quavorio.jblmusicflow.device.setupwifi.ui.ManualAndWPSActivity;
import com.quavorio.jblmusicflow.device.setupwifi.ui.SetupSpeakerActivity;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.main.SetupWifiSpeakersActivity;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.VolumeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wi-Fi setup screens. Nothing in the app opens them, so each is started directly (after
 * the launcher has told phone from tablet): the method chooser, easy setup over the Bluetooth
 * stand-in, the manual and WPS pages, the AVR pages, the single-image page and the add-speaker page.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupWifiTest {

    /**
     * Assigned only in easySetup and read by joined; in every other test it stays null when
     * tearDown passes it to BtSpeaker.close.
     */
    private BtSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // Easy setup links over Bluetooth, so the default adapter's shadow is marked enabled
        // before any screen checks it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The launcher sets phone or tablet for every screen; the dashboard it starts is not followed.
        Robolectric.buildActivity(WelcomeActivity.class).create();
        // Takes off the intent for the dashboard that WelcomeActivity asked for. The first
        // nextStarted in a test then returns the test's own click, not the launcher's.
        AppHost.nextStarted();
    }

    @After
    public void tearDown() {
        BtSpeaker.close(speaker);
    }

    @Test
    public void phoneChooserListsTheMethodsOfTheSpeakerAndOpensEach() throws Exception {
        chooser();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletChooserListsTheMethodsOfTheSpeakerAndOpensEach() throws Exception {
        chooser();
    }

    @Test
    public void phoneEasySetupListsTheSpeakersNetworksAndJoinsTheChosenOne() throws Exception {
        easySetup();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletEasySetupListsTheSpeakersNetworksAndJoinsTheChosenOne() throws Exception {
        easySetup();
    }

    @Test
    public void phoneManualAndWpsPagesShowTheirSteps() throws Exception {
        manualAndWps();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletManualAndWpsPagesShowTheirSteps() throws Exception {
        manualAndWps();
    }

    @Test
    public void phoneAvrSetupOffersTheConnectionsOfTheChosenType() throws Exception {
        avr();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletAvrSetupOffersTheConnectionsOfTheChosenType() throws Exception {
        avr();
    }

    @Test
    public void phoneEthernetAndManualAvrPagesShowTheirStepsAndTheVolume() throws Exception {
        ethernetAndManualAvr();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletEthernetAndManualAvrPagesShowTheirStepsAndTheVolume() throws Exception {
        ethernetAndManualAvr();
    }

    @Test
    public void imagePageShowsItsTitleAndImage() throws Exception {
        // bottomTitle carries a string resource id, not text, and the page shows that string in
        // its bottom bar.
        Activity a = open(ManualAndWPSActivity.class, new Intent().putExtra("bottomTitle", R.string.setup_wps));
        assertEquals(text(R.string.setup_wps), text(a, R.id.bottom_bar_title));
        ListView list = (ListView) a.findViewById(R.id.lv_setup_wifi_content);
        View image = list.getChildAt(0).findViewById(R.id.iv_bds_setup_wifi_img);
        assertTrue(image.isShown());
        // A non-null background is how the row's image is shown to be set.
        assertTrue(image.getBackground() != null);
        list.getChildAt(0).performClick();
        // The image row is not a link: clicking it starts nothing, so nextStarted returns null.
        assertNull(AppHost.nextStarted());
        a.findViewById(R.id.bottom_bar_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void addSpeakerPageShowsItsTitleAndGoesBack() throws Exception {
        Activity a = open(SetupWifiSpeakersActivity.class, null);
        assertEquals(text(R.string.add_speaker), text(a, R.id.bottom_bar_title));
        assertTrue(a.findViewById(R.id.setup_wifi_speaker_header).isShown());
        a.findViewById(R.id.bottom_bar_back).performClick();
        assertTrue(a.isFinishing());
    }

    /** Each speaker type lists its own setup methods; a row opens the screen of its method. */
    private void chooser() throws Exception {
        // DEVICE_NAME also carries a string resource id. setup_wifi_hk_ones selects the speaker
        // whose chooser lists three methods.
        Activity a = open(SetupSpeakerActivity.class,
                new Intent().putExtra(SetupSpeakerActivity.DEVICE_NAME, R.string.setup_wifi_hk_ones));
        assertEquals(text(R.string.setup_speaker_bottombar_title), text(a, R.id.bottom_bar_title));
        ListView list = (ListView) a.findViewById(R.id.lv_setup_wifi_content);
        // opens and names are parallel arrays. Row i must read names[i] and its click must start
        // opens[i]; for example, row 1 reads the manual setup string and starts ManualActivity.
        Class<?>[] opens = {EasySetupActivity.class, ManualActivity.class, HKONEWPSActivity.class};
        int[] names = {R.string.setup_easy_setup, R.string.setup_manual_setup, R.string.setup_wps};
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(text(names[i]), row(list, i, R.id.text_bds_setup_wifi_name));
            list.getChildAt(i).performClick();
            // Each click is checked before the next one, so intents are taken off in order and a
            // row that opens the wrong screen fails at its own index.
            assertEquals(opens[i].getName(), AppHost.nextStarted().getComponent().getClassName());
        }

        // The BDS speaker offers one method, so its chooser has one row, and that row starts
        // BDSWPSActivity.
        a = open(SetupSpeakerActivity.class, new Intent().putExtra(SetupSpeakerActivity.DEVICE_NAME, R.string.setup_wifi_bds));
        list = (ListView) a.findViewById(R.id.lv_setup_wifi_content);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertEquals(BDSWPSActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        a.findViewById(R.id.bottom_bar_back).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * With the speaker linked over Bluetooth, step 2 lists the networks it sees. An open network is
     * sent and marked at once; a secured one asks for its password (an empty or too long one is
     * refused) and is marked once the speaker reports the address it got.
     */
    private void easySetup() throws Exception {
        // The L8 speaker is started and its RFCOMM socket linked before the page opens. The next
        // asserts check the linked state: the connect text is shown and the network area ll is
        // still invisible.
        speaker = BtSpeaker.start(BtSpeaker.Kind.L8);
        assertTrue(BluetoothUtils.connectRfcommSocket(AppHost.app(), speaker.address));
        Activity a = open(EasySetupActivity.class, null);
        assertTrue(a.findViewById(R.id.bluetooth_connect_text_4).isShown());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll).getVisibility());

        a.findViewById(R.id.btn_setup_wifi_step2).performClick();
        // Runs what the click posted to the main looper. The network list itself comes back from
        // the speaker, so it is polled for up to 5000 ms.
        ShadowLooper.idleMainLooper();
        final ListView list = (ListView) a.findViewById(R.id.lv_setup_wifi_content);
        assertTrue(BtSpeaker.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        }, 5000));
        assertTrue(a.findViewById(R.id.ll).isShown());
        assertEquals("HomeNet", row(list, 0, R.id.text_bds_setup_wifi_name));
        assertEquals("Guest", row(list, 1, R.id.text_bds_setup_wifi_name));
        // Before any join, neither row shows its mark.
        assertFalse(connected(list, 0) || connected(list, 1));

        // Guest, in row 1, is the open network, so clicking it sends it at once with no password
        // dialog.
        list.getChildAt(1).performClick();
        assertTrue(BtSpeaker.await(joined(list, 1, "Guest"), 5000));

        list.getChildAt(0).performClick();
        // HomeNet is secured, so its click opens the password dialog instead.
        Dialog password = ShadowDialog.getLatestDialog();
        EditText field = (EditText) password.findViewById(R.id.et_bds_dialog_f_password);
        // OK with an empty field gives the input-null toast and leaves the dialog open for the
        // next tries.
        password.findViewById(R.id.btn_bds_dialog_f_ok).performClick();
        assertEquals(text(R.string.dialog_style_intput_null), ShadowToast.getTextOfLatestToast());
        // Builds a 65-character password: a new char array holds only '\0', and replace turns each
        // one into 'x'.
        field.setText(new String(new char[65]).replace('\0', 'x'));
        password.findViewById(R.id.btn_bds_dialog_f_ok).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        // A password that is too long is refused with a DialogStyleA notice rather than a toast.
        assertTrue(refused instanceof DialogStyleA && refused.isShowing());
        refused.findViewById(R.id.btn_bds_dialog_style_a_ok).performClick();
        // After the refusal, the speaker must not have received anything that matches
        // hasReceived(0x03, 0x04, 7).
        assertFalse(speaker.hasReceived(0x03, 0x04, 7));
        field.setText("secret123");
        password.findViewById(R.id.btn_bds_dialog_f_ok).performClick();
        // Waits both for the speaker to report HomeNet as joined and for row 0 to show its mark.
        assertTrue(BtSpeaker.await(joined(list, 0, "HomeNet"), 5000));
        // Joining HomeNet clears Guest's mark, so only one row is marked at a time.
        assertFalse(connected(list, 1));
    }

    /** The manual page links to the Wi-Fi settings; the WPS pages show their steps. */
    private void manualAndWps() throws Exception {
        Activity manual = open(ManualActivity.class, null);
        assertEquals(text(R.string.setup_wifi_manual_setup), text(manual, R.id.bottom_bar_title));
        manual.findViewById(R.id.text_setup_wifi_manual_settings).performClick();
        // The settings link opens the system Wi-Fi settings, so it is checked by action, not by
        // class.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, AppHost.nextStarted().getAction());
        manual.findViewById(R.id.bottom_bar_back).performClick();
        assertTrue(manual.isFinishing());

        Activity bds = open(BDSWPSActivity.class, null);
        assertEquals(text(R.string.setup_wifi_bds_main_title_wps), text(bds, R.id.bottom_bar_title));
        // The WPS steps are checked by finding the step string in what AppHost.describe returns
        // for the item layout.
        assertTrue(AppHost.describe(bds.findViewById(R.id.layout_wps_and_manual_setup_item)).contains(text(R.string.bds_wps_text)));
        Activity hk = open(HKONEWPSActivity.class, null);
        assertEquals(text(R.string.setup_wifi_hk_one_main_title_wps), text(hk, R.id.bottom_bar_title));
        assertTrue(AppHost.describe(hk.findViewById(R.id.layout_wps_and_manual_setup_item)).contains(text(R.string.hk_one_wps_text)));
    }

    /**
     * The AVR type chosen decides the offered connections: Bluetooth (the system settings) for
     * type A; Ethernet and, for type C only, manual setup otherwise.
     */
    private void avr() throws Exception {
        Activity types = open(AVRSpeakerActivity.class, null);
        assertEquals(text(R.string.setup_avr), text(types, R.id.bottom_bar_title));
        // Type C goes first. Its connect page hides the Bluetooth button and offers both Ethernet
        // and manual setup.
        types.findViewById(R.id.discovered_speaker_avr_c).performClick();
        Intent intent = AppHost.nextStarted();
        assertEquals(AVRConnectActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is launched by hand to get the AVRConnectActivity instance whose
        // views are checked.
        Activity c = AppHost.launch(intent).get();
        // The device name is the type's string followed by " Device".
        assertEquals(text(R.string.avr_type_c) + " Device", text(c, R.id.device_name));
        assertFalse(c.findViewById(R.id.discovered_speaker_avr_connect).isShown());
        c.findViewById(R.id.discovered_speaker_avr_ethernet).performClick();
        assertEquals(EthernetAVRActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        c.findViewById(R.id.discovered_speaker_avr_manual).performClick();
        assertEquals(ManualAVRActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        // The types page is still open, so the same activity takes the type A click.
        types.findViewById(R.id.discovered_speaker_avr_a).performClick();
        Activity a = AppHost.launch(AppHost.nextStarted()).get();
        assertEquals(text(R.string.avr_type_a) + " Device", text(a, R.id.device_name));
        assertFalse(a.findViewById(R.id.discovered_speaker_avr_manual).isShown());
        a.findViewById(R.id.discovered_speaker_avr_connect).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, AppHost.nextStarted().getAction());
        volume(a);
    }

    /** The Ethernet and manual AVR pages show their steps; the bar's volume button opens the volume. */
    private void ethernetAndManualAvr() throws Exception {
        Activity ethernet = open(EthernetAVRActivity.class, null);
        assertEquals(text(R.string.avr_ethernet), text(ethernet, R.id.bottom_bar_title));
        assertTrue(AppHost.describe(ethernet.findViewById(R.id.layout_wps_and_manual_setup_item)).contains(text(R.string.avr_ethernet_text)));
        volume(ethernet);
        Activity manual = open(ManualAVRActivity.class, null);
        assertEquals(text(R.string.setup_wifi_manual_setup), text(manual, R.id.bottom_bar_title));
        assertTrue(AppHost.describe(manual.findViewById(R.id.layout_wps_and_manual_setup_item)).contains(text(R.string.manual_avr_setup_text)));
        volume(manual);
    }

    /**
     * Clicks the bar's volume button and runs the looper so the popup is shown. It then requires
     * that the app's latest popup shows a VolumeView, and dismisses it before the caller goes on.
     */
    private static void volume(Activity a) {
        a.findViewById(R.id.bottom_bar_eq).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView() instanceof VolumeView);
        popup.dismiss();
    }

    /**
     * A null intent becomes an empty one. setClassName keeps the extras a caller put on its
     * intent, so DEVICE_NAME and bottomTitle reach the screen.
     */
    private static Activity open(Class<?> screen, Intent intent) throws Exception {
        Intent i = intent == null ? new Intent() : intent;
        i.setClassName(AppHost.app(), screen.getName());
        return AppHost.launch(i).get();
    }

    /**
     * Needs both signals: joinedSsid shows the speaker took the network, and connected shows the
     * page marked it. BtSpeaker.await polls the callable.
     */
    private Callable<Boolean> joined(final ListView list, final int position, final String ssid) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ssid.equals(speaker.joinedSsid) && connected(list, position);
            }
        };
    }

    /** A network row's mark shows once the speaker has joined that network. */
    private static boolean connected(ListView list, int position) {
        // A missing row, such as a position past the laid-out children, counts as not connected
        // instead of throwing.
        View row = list.getChildAt(position);
        return row != null && row.findViewById(R.id.iv_bds_setup_wifi_arrow).getVisibility() == View.VISIBLE;
    }

    private static String row(ListView list, int position, int id) {
        // Reads by child position, so position must be one of the list's laid-out children.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(int res) {
        // Resolves a string resource through the application context, so it needs no activity.
        return AppHost.app().getString(res);
    }
}
