package com.quavorio.jblmusicflow;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host (the README's start command, not part of the test run): runs the
 * launcher on a phone and on a tablet, follows each screen it starts, prints what each shows and
 * writes a screenshot of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    @Config(qualifiers = "w360dp-h640dp-normal-port-xhdpi")
    public void phone() throws Exception {
        run("phone");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    public void tablet() throws Exception {
        run("tablet");
    }

    private void run(String name) throws Exception {
        AppHost.reset();
        AppHost.prepare();
        List<Activity> screens = new ArrayList<Activity>();
        Activity tutorial = AppHost.start(screens);
        show(name, screens, 0);
        int shown = screens.size();
        // The user pages to the tutorial's end and taps its start button, which leads to the dashboard.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tutorial.findViewById(R.id.tutorial_pager);
        pager.setCurrentItem(3);
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View start = pager.getChildAt(i).findViewById(R.id.tutorial_item_start);
            if (start.getVisibility() == android.view.View.VISIBLE) {
                start.performClick();
            }
        }
        AppHost.follow(screens);
        show(name, screens, shown);
    }

    private void show(String name, List<Activity> screens, int from) throws Exception {
        for (int i = from; i < screens.size(); i++) {
            Activity a = screens.get(i);
            System.out.println("== " + name + ": " + a.getClass().getName()
                    + (a.isFinishing() ? " (finished, started the next screen)" : ""));
            if (!a.isFinishing()) {
                File png = new File("target/screens/" + name + "-" + i + "-" + a.getClass().getSimpleName() + ".png");
                System.out.print(AppHost.describe(a.getWindow().getDecorView()));
                System.out.println("screenshot: " + AppHost.screenshot(a, png));
            }
        }
    }
}
