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
        AppHost.start(screens);
        int i = 0;
        for (Activity a : screens) {
            File png = new File("target/screens/" + name + "-" + (i++) + "-" + a.getClass().getSimpleName() + ".png");
            System.out.println("== " + name + ": " + a.getClass().getName()
                    + (a.isFinishing() ? " (finished, started the next screen)" : ""));
            if (!a.isFinishing()) {
                System.out.print(AppHost.describe(a.getWindow().getDecorView()));
                System.out.println("screenshot: " + AppHost.screenshot(a, png));
            }
        }
    }
}
