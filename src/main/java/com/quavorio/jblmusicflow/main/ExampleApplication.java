/*
 * Works out the device's screen size class when the application starts, before any activity
 * exists, and stores whether the screen is large in two static flags. Screens such as
 * DiscoveredSpeakersActivity read these flags to choose between tablet and phone versions.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.config.AppConfig;

public class ExampleApplication extends Application {

    private static final String TAG = "ExampleApplication";

    @Override
    public void onCreate() {

        if (Constant.DEBUG)
            Log.d(TAG, "ExampleApplication_onCreate()");
        // Masking keeps only the size bits; LARGE or XLARGE counts as large, while SMALL or NORMAL
        // yields false.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        WelcomeActivity.sIsScreenLarge = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) || (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);

        AppConfig.IS_PAD = WelcomeActivity.sIsScreenLarge;
        super.onCreate();
    }

}
