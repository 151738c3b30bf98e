package com.quavorio.jblmusicflow.common.music.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small UI helpers: closing the soft keyboard and handing over to the Spotify app.
 */
public class Util {

    private static final String SPOTIFY_PACKAGE = "com.spotify.music";

    /**
     * Hides the soft keyboard opened for view's window.
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Starts the Spotify app when it is installed; otherwise opens its page in the store with
     * ACTION_VIEW.
     */
    public static void toSpotify(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(SPOTIFY_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + SPOTIFY_PACKAGE));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
