/*
 * Checks the dashboard's speaker picker against a shadowed MediaRouter that has one Bluetooth
 * route added in setUp. On a phone the speaker button opens a dialog whose radio group lists this
 * device first and the route second. Tapping a button selects or deselects that route through the
 * router. On a tablet the button opens a popup with the device row checked. The router and the
 * static renderer flag are shared by the app and the test, so each test reads its result back from
 * them after a click.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaRouter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.MediaRouterCallBack;
import com.quavorio.jblmusicflow.config.TutorialUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRouter;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's speaker button lists this device and the media routes (a Bluetooth speaker
 * here); choosing a row selects its route through the router.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamTargetTest {

    /**
     * Shadow of the app's MediaRouter, used both to add the route and to ask which route is
     * selected.
     */
    private ShadowMediaRouter router;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // The router wrapper is a process-wide singleton; drop the one made for an earlier application.
        AppHost.setStatic(MediaRouterCallBack.class, "mediaRouterCallBack", null);
        AppHost.prepare();
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
        // Taken after prepare so it shadows the router of this test's application.
        router = shadowOf((MediaRouter) AppHost.app().getSystemService(Context.MEDIA_ROUTER_SERVICE));
        // One Bluetooth route is what makes the phone dialog hold exactly two rows: this device
        // and the route.
        router.addBluetoothRoute();
    }

    @Test
    public void phoneDialogListsPhoneAndBluetoothRouteAndSelectsThem() throws Exception {
        RadioGroup group = openPhoneDialog();
        assertEquals(2, group.getChildCount());
        RadioButton phone = (RadioButton) group.getChildAt(0);
        RadioButton bluetooth = (RadioButton) group.getChildAt(1);
        assertEquals("My Phone", phone.getText().toString());
        assertEquals(ShadowMediaRouter.BLUETOOTH_DEVICE_NAME, bluetooth.getText().toString());

        phone.performClick();
        // Tapping this device leaves the Bluetooth route unselected for live audio; tapping the
        // route then selects it.
        assertFalse(router.isBluetoothRouteSelected(MediaRouter.ROUTE_TYPE_LIVE_AUDIO));
        bluetooth.performClick();
        assertTrue(router.isBluetoothRouteSelected(MediaRouter.ROUTE_TYPE_LIVE_AUDIO));
    }

    @Test
    public void phoneLeavesRendererModeWithoutRenderers() throws Exception {
        // Static flag set as if renderer mode were on; with no renderers listed, choosing this
        // device must turn it off.
        AppConfig.IS_DMR = true;
        RadioGroup group = openPhoneDialog();
        group.getChildAt(0).performClick();
        assertFalse(AppConfig.IS_DMR);
        assertFalse(router.isBluetoothRouteSelected(MediaRouter.ROUTE_TYPE_LIVE_AUDIO));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletPopupListsPad() throws Exception {
        Activity dashboard = AppHost.start(null);
        dashboard.findViewById(R.id.play_music_bar_speaker_btn).performClick();
        // Runs main-looper work due within 100 ms so the popup has been shown before it is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RadioGroup group = (RadioGroup) popup.getContentView().findViewById(R.id.select_device_group);
        RadioButton pad = (RadioButton) group.getChildAt(0);
        assertEquals("My Pad", pad.getText().toString());
        // On the tablet this device's row comes first and starts checked.
        assertTrue(pad.isChecked());
    }

    private RadioGroup openPhoneDialog() throws Exception {
        Activity dashboard = AppHost.start(null);
        dashboard.findViewById(R.id.play_music_bar_speaker_btn).performClick();
        // The phone shows the picker as a dialog, which must be showing before its group is
        // returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (RadioGroup) dialog.findViewById(R.id.bds_speaker_dialog_group);
    }
}
