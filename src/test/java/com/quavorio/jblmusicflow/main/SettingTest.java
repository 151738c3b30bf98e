/*
 * Drives the settings entry points as a user does and checks what each one starts. On a phone the
 * bottom bar opens a settings screen whose list rows are tapped by position. On an xlarge-land
 * tablet it opens a popup whose views are tapped by id. Both paths must reach the same share and
 * feedback choosers, checked by the two shared assert helpers, and a tutorial started with extra
 * "from" set to "help".
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.main.tutorial.TutorialActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.main.TutorialPadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Settings (phone screen, tablet popup): help and its quick start, share, feedback mail, version. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.prepare();
        // Marks the main tutorial seen; without it, starting the app opens the tutorial instead of
        // the dashboard, as WelcomeActivityTest shows.
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
    }

    @Test
    public void phoneSettingsRows() throws Exception {
        Activity dashboard = AppHost.start(null);
        ((BottomBar) dashboard.findViewById(R.id.main_button_bar)).getSettingView().performClick();
        // The settings tap starts a new activity, and follow returns that started activity so its
        // views can be read.
        Activity settings = AppHost.follow(null);
        assertEquals(SettingActivity.class, settings.getClass());
        ListView list = (ListView) settings.findViewById(R.id.settings_list);
        // Row 4 is the version row, rows 1 to 3 are help, share and feedback, and row 0 is not
        // touched here.
        assertEquals("Software version: 1.0", text(row(list, 4)));

        row(list, 2).performClick();
        // Share and feedback are checked as the next started intent rather than followed into an
        // activity.
        assertShare(AppHost.nextStarted());
        row(list, 3).performClick();
        assertFeedback(AppHost.nextStarted());

        row(list, 1).performClick();
        Activity help = AppHost.follow(null);
        assertEquals(SettingHelpActivity.class, help.getClass());
        // Row 0 of the help list is the quick start.
        row((ListView) help.findViewById(R.id.settings_help_list), 0).performClick();
        Intent tutorial = AppHost.nextStarted();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The extra marks the tutorial as opened from help; TutorialTest checks that its start
        // button then only finishes.
        assertEquals("help", tutorial.getStringExtra("from"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSettingsPopup() throws Exception {
        Activity dashboard = AppHost.start(null);
        ((BottomBar) dashboard.findViewById(R.id.main_button_bar)).getSettingView().performClick();
        // On a tablet the settings tap shows a popup instead of a screen, read through
        // Robolectric's latest popup window.
        View settings = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        assertEquals("Software version: 1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());

        settings.findViewById(R.id.settings_share).performClick();
        assertShare(AppHost.nextStarted());
        settings.findViewById(R.id.settings_send_feedback).performClick();
        assertFeedback(AppHost.nextStarted());

        settings.findViewById(R.id.settings_help).performClick();
        // Help opens a further popup, which becomes the latest one.
        PopupWindow help = shadowOf(AppHost.app()).getLatestPopupWindow();
        help.getContentView().findViewById(R.id.settings_help_dashboard).performClick();
        Intent tutorial = AppHost.nextStarted();
        // Same "help" extra as on the phone, but aimed at the tablet tutorial activity.
        assertEquals(TutorialPadActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("help", tutorial.getStringExtra("from"));
    }

    private static View row(ListView list, int i) {
        // The adapter's items are the row views themselves, so getItem gives a view that can be
        // clicked by position.
        return (View) list.getAdapter().getItem(i);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.list_a_text_name)).getText().toString();
    }

    /**
     * Share must be a chooser wrapping an ACTION_SEND whose text is the app's share string.
     */
    private static void assertShare(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppHost.app().getString(R.string.settings_item_share_content), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Feedback is also a chooser over ACTION_SEND, with exactly one recipient in EXTRA_EMAIL and
     * the app's subject string.
     */
    private static void assertFeedback(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(AppHost.app().getString(R.string.settings_item_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
