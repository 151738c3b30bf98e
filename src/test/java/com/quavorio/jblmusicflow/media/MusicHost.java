package com.quavorio.jblmusicflow.media;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TutorialUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The steps the music tests share: reaching the music screen from the dashboard as a user does,
 * and letting the music code's worker threads and the main looper run.
 */
final class MusicHost {

    /** The dashboard the music screen was opened from last. */
    static Activity dashboard;

    private MusicHost() {
    }

    /**
     * Resets and prepares the host, starts the app with its tutorial already seen, taps the
     * dashboard's library button and returns the music screen it opens, once its lists take taps
     * (they ignore taps for 800 ms after they resume).
     */
    static Activity openLibraryFromDashboard() throws Exception {
        AppHost.reset();
        AppHost.prepare();
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
        dashboard = AppHost.start(null);
        run(100);
        dashboard.findViewById(R.id.play_music_bar_lib_btn).performClick();
        Activity music = AppHost.follow(null);
        run(900);
        return music;
    }

    /** Back from the music screen, then the dashboard's now-playing card: returns the music screen it opens. */
    static Activity reopenFromDashboard(Activity music) throws Exception {
        music.onBackPressed();
        dashboard.findViewById(R.id.play_panel_music_info).performClick();
        Activity again = AppHost.follow(null);
        run(900);
        return again;
    }

    /** Lets the worker threads work and the main looper run, with its clock, for about ms. */
    static void run(int ms) throws Exception {
        for (int i = 0; i < ms / 10; i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs until condition holds, for at most 5 s. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            run(20);
        }
        assertTrue("still waiting after 5 s", condition.call());
    }

    /** Taps the row of list that shows text. */
    static void tapRow(ListView list, String text) throws Exception {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        run(300);
    }

    /** The shown row of list that holds a view with text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ":\n" + AppHost.describe(list));
    }

    /** The view under root whose text is text, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The texts the screen shows, one a line. */
    static String shown(Activity a) {
        return AppHost.describe(a.getWindow().getDecorView()).replaceAll("(?m)^\\w+: ", "");
    }

    /** The dialog shown last, checked to be showing. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }
}
