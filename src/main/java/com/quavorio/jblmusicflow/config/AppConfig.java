package com.quavorio.jblmusicflow.config;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * App-wide flags and screen helpers shared by every screen.
 */
public class AppConfig {

    /** Set at start from the screen size: true on large and extra-large screens. */
    public static boolean IS_PAD = false;
    /** true while the open speaker is driven over Wi-Fi (TCP), false over Bluetooth. */
    public static boolean IS_CONNECTED_WAY_BY_WIFI = true;
    /** true while a DLNA renderer is the stream target. */
    public static boolean IS_DMR = false;
    /** true while a control screen runs without a speaker. */
    public static boolean IS_DEMO = false;
    /** true while a change shown on a screen came from the speaker and is not sent back. */
    public static boolean EVENT_FROM_DEVICE = false;
    public static boolean EVENT_FROM_DEVICE_SOUNDFLY = false;
    public static boolean IS_BT_SPP = false;
    /** Soundbar SB26 firmware paths instead of SB35. */
    public static boolean IsSB26 = false;
    /** Host named in the Host header of the speaker commands. */
    public static String IP = "";
    public static String HARMAN_URI = "http://www.harman.com";

    public static int blackRgb = Color.BLACK;
    public static int whiteRgb = Color.WHITE;
    public static int orangeRgb = Color.rgb(255, 102, 0);

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /** {height, width} of the display in pixels. */
    public static int[] getHeightAndWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] { dm.heightPixels, dm.widthPixels };
    }

    /** true in landscape, where the screens lay their parts side by side. */
    public static boolean isScreenChange(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** true on a tablet of about 7 inches (smallest width under 600 dp). */
    public static boolean isScreenSize7(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 720;
    }
}
