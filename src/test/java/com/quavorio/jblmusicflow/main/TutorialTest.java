/*
 * Walks the tutorial's pager page by page, checking that only the current page's indicator dot
 * shows and only the last page shows the start button, then taps that button in two settings. On
 * first run, on phone and tablet, the tap finishes the tutorial, stores it as seen and starts
 * WelcomeActivity. That activity is then launched and must forward to the matching dashboard. When
 * the tutorial is opened from help, the tap only finishes and starts nothing. On the phone help is
 * reached through the help screen's list, on the tablet through the settings and help popups.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.main.tutorial.TutorialActivity;
import com.quavorio.jblmusicflow.pad.main.MainPadActivity;
import com.quavorio.jblmusicflow.pad.main.TutorialPadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tutorial's four pages, the last page's start button, and the tutorial opened again from help. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /**
     * Indicator dot ids in page order; dot n must be the only visible dot while page n is current,
     * and the count must equal the pager's page count.
     */
    private static final int[] DOTS = {
        R.id.tutorial_indicator_1, R.id.tutorial_indicator_2, R.id.tutorial_indicator_3, R.id.tutorial_indicator_4
    };

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // Both ServiceUtil statics are cleared before prepare so none is carried over from an
        // earlier test's application.
        AppHost.setStatic(ServiceUtil.class, "mServiceUtil", null);
        AppHost.setStatic(ServiceUtil.class, "sService", null);
        AppHost.prepare();
    }

    /**
     * Pages through the tutorial checking that only the current page's dot shows; returns the
     * last page, the one page whose start button shows.
     */
    private static View pageToEnd(Activity tutorial) {
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
        // Four dots means exactly four pages; a page added without a dot fails here.
        assertEquals(DOTS.length, pager.getAdapter().getCount());
        for (int page = 0; page < DOTS.length; page++) {
            // Jumps without smooth scrolling, then idles the main looper so the page-change work
            // has run before the dots are read.
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            for (int dot = 0; dot < DOTS.length; dot++) {
                // For page 2, dot 2 must be VISIBLE and dots 0, 1 and 3 INVISIBLE.
                assertEquals(dot == page ? View.VISIBLE : View.INVISIBLE, tutorial.findViewById(DOTS[dot]).getVisibility());
            }
        }
        View last = null;
        // Only the pages the pager holds as children are scanned; after the jump to the end these
        // include the current, last page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.tutorial_item_start).getVisibility() == View.VISIBLE) {
                // A second page with a visible start button fails here, so at most one may show
                // it.
                assertNull(last);
                last = page;
            }
        }
        // The page with the start button must also carry the final title string.
        assertEquals(tutorial.getString(R.string.jukebox_lik),
                ((TextView) last.findViewById(R.id.tutorial_item_title)).getText().toString());
        return last;
    }

    private static int imageOf(View page) {
        ImageView image = (ImageView) page.findViewById(R.id.tutorial_top_img);
        // The resource id the image was created from, as recorded by Robolectric.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void firstRunEndsOnDashboard(Class<?> tutorialClass, int lastImage, Class<?> dashboardClass)
            throws Exception {
        // setUp leaves the tutorial unseen, so starting the app opens the tutorial activity.
        Activity tutorial = AppHost.start(null);
        assertEquals(tutorialClass, tutorial.getClass());
        View last = pageToEnd(tutorial);
        assertEquals(lastImage, imageOf(last));

        last.findViewById(R.id.tutorial_item_start).performClick();
        assertTrue(tutorial.isFinishing());
        // The tap must store the tutorial as seen, so loadMainTutorial returns false afterwards.
        assertFalse(TutorialUtil.getInstance(AppHost.app()).loadMainTutorial());
        Intent next = AppHost.nextStarted();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The started WelcomeActivity intent is launched here; it must forward to the dashboard
        // for this screen size.
        AppHost.launch(next);
        assertEquals(dashboardClass, AppHost.follow(null).getClass());
    }

    @Test
    public void lastPageMarksTutorialSeenAndLeadsToDashboard() throws Exception {
        // Phone: the fourth phone image and the phone dashboard.
        firstRunEndsOnDashboard(TutorialActivity.class, R.drawable.iphone5_4, MainActivity.class);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletLastPageMarksTutorialSeenAndLeadsToDashboard() throws Exception {
        // Tablet: the fourth landscape tablet image and the tablet dashboard.
        firstRunEndsOnDashboard(TutorialPadActivity.class, R.drawable.ipad_landscape_4, MainPadActivity.class);
    }

    /** Opened from help, the start button only closes the tutorial and starts nothing. */
    private static void fromHelpJustFinishes(Intent opened, Class<?> tutorialClass) throws Exception {
        assertEquals(tutorialClass.getName(), opened.getComponent().getClassName());
        // Launched from the intent that help started, so the activity sees that intent's extras.
        Activity tutorial = AppHost.launch(opened).get();
        pageToEnd(tutorial).findViewById(R.id.tutorial_item_start).performClick();
        assertTrue(tutorial.isFinishing());
        // No intent may follow the tap, unlike the first run, which starts WelcomeActivity.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void quickStartFromHelpJustFinishes() throws Exception {
        // Marked seen first so this is not a first run.
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
        // The help screen is launched directly; its list's first child is the quick start row.
        Activity help = AppHost.launch(new Intent(AppHost.app(), SettingHelpActivity.class)).get();
        ViewGroup list = (ViewGroup) help.findViewById(R.id.settings_help_list);
        list.getChildAt(0).performClick();
        fromHelpJustFinishes(AppHost.nextStarted(), TutorialActivity.class);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletHelpDashboardRowJustFinishes() throws Exception {
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
        Activity dashboard = AppHost.start(null);
        // Tablet path: bottom bar settings, then help in the settings popup, then the dashboard
        // row in the help popup.
        dashboard.findViewById(R.id.bottom_bar_setttings).performClick();
        PopupWindow settings = shadowOf(AppHost.app()).getLatestPopupWindow();
        settings.getContentView().findViewById(R.id.settings_help).performClick();
        PopupWindow help = shadowOf(AppHost.app()).getLatestPopupWindow();
        help.getContentView().findViewById(R.id.settings_help_dashboard).performClick();
        fromHelpJustFinishes(AppHost.nextStarted(), TutorialPadActivity.class);
    }
}
