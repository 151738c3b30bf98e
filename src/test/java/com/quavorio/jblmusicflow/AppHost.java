package com.quavorio.jblmusicflow;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the start and the tests: the services the app binds, and following
 * the activities the app starts.
 */
public class AppHost {

    /** Clears the app's static singletons that outlive one Robolectric application. */
    public static void reset() throws Exception {
        setStatic(com.quavorio.jblmusicflow.config.TutorialUtil.class, "mTutorialUtil", null);
        setStatic(com.quavorio.jblmusicflow.device.net.DeviceWifiManager.class, "mDeviceManager", null);
        setStatic(com.quavorio.jblmusicflow.config.MediaRouterCallBack.class, "mediaRouterCallBack", null);
        setStatic(com.quavorio.jblmusicflow.config.ServiceUtil.class, "mServiceUtil", null);
        setStatic(com.quavorio.jblmusicflow.config.ServiceUtil.class, "sService", null);
        setStatic(com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper.class, "mUtilHelper", null);
    }

    /** Starts what the host starts for the app: the music service, bound as the dashboard asks. */
    public static void prepare() {
        com.quavorio.jblmusicflow.common.music.service.MusicService service =
                Robolectric.buildService(com.quavorio.jblmusicflow.common.music.service.MusicService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), service.getClass()), service.onBind(new Intent()));
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity the app asked to start last, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity an intent names, as the host would. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch(Intent intent) throws Exception {
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> c = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** Launches the app's launcher and follows what each screen starts until one stays; returns that screen. */
    public static Activity start(java.util.List<Activity> screens) throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return follow(intent, screens);
    }

    /** Follows the activities the app has asked to start; returns the last one, or null. */
    public static Activity follow(java.util.List<Activity> screens) throws Exception {
        return follow(nextStarted(), screens);
    }

    private static Activity follow(Intent intent, java.util.List<Activity> screens) throws Exception {
        Activity a = null;
        for (int i = 0; intent != null && i < 10; i++) {
            a = launch(intent).get();
            if (screens != null) {
                screens.add(a);
            }
            intent = nextStarted();
        }
        return a;
    }

    /** The visible texts of a screen, one per line, with the view class of each. */
    public static String describe(View v) {
        StringBuilder sb = new StringBuilder();
        describe(v, sb, "");
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(indent).append(v.getClass().getSimpleName()).append(": ")
                    .append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), sb, indent);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
