/*
 * Checks where launching the app lands, for a phone with default qualifiers and a tablet with
 * xlarge-land. Each size is tested on first run and again once the tutorial is marked seen. Every
 * test resets and prepares the host, and only the seen tests call updateMainTutorial before
 * starting.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.view.View;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.main.tutorial.TutorialActivity;
import com.quavorio.jblmusicflow.pad.main.MainPadActivity;
import com.quavorio.jblmusicflow.pad.main.TutorialPadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launcher picks phone or tablet and leads to the tutorial on first run, else to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.prepare();
    }

    @Test
    public void firstRunOnPhoneLeadsToTutorial() throws Exception {
        Activity screen = AppHost.start(null);
        assertEquals(TutorialActivity.class, screen.getClass());
        // The static screen-size flag stays false in the phone configuration.
        assertTrue(!WelcomeActivity.sIsScreenLarge);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void firstRunOnTabletLeadsToTabletTutorial() throws Exception {
        Activity screen = AppHost.start(null);
        assertEquals(TutorialPadActivity.class, screen.getClass());
    }

    @Test
    public void tutorialSeenLeadsToDashboard() throws Exception {
        // Marks the tutorial seen, which turns the launch away from the tutorial.
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
        Activity screen = AppHost.start(null);
        assertEquals(MainActivity.class, screen.getClass());
        // Landing on the dashboard leaves no further started intent.
        assertNull(AppHost.nextStarted());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tutorialSeenOnTabletLeadsToTabletDashboard() throws Exception {
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
        Activity screen = AppHost.start(null);
        assertEquals(MainPadActivity.class, screen.getClass());
    }
}
