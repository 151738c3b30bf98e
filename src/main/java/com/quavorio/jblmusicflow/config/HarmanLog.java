package com.quavorio.jblmusicflow.config;

import android.util.Log;

/**
 * Error-level log with the caller's own tag.
 */
public class HarmanLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
