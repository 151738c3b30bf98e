/*
 * Stores whether the gesture tutorial and the main-screen tutorial still need showing, as two
 * boolean flags in a dedicated SharedPreferences file. Each flag reads true until its update
 * method writes false, so a tutorial keeps showing until it is first marked done.
 */
package com.quavorio.jblmusicflow.config;

import android.content.Context;
import android.content.SharedPreferences;

public class TutorialUtil {
    private static final String TUTORIAL_PREFERENCES = "com.quavorio.jblmusicflow.tutorial_prefernces";
    private static final String GESTURE_TUTORIAL = "Gesture_Tutorial";
    private static final String APP_MAIN_TUTORIAL = "App_Main_Tutorial";
    private static TutorialUtil mTutorialUtil;

    private Context mContext;

    private SharedPreferences mTutorial;
    private SharedPreferences.Editor mEditor;

    private TutorialUtil(Context context) {
        mContext = context;
        mTutorial = mContext.getSharedPreferences(TUTORIAL_PREFERENCES,
                Context.MODE_WORLD_READABLE);
        // One editor is kept for the instance's lifetime; commit writes synchronously and returns
        // only after the file is saved.
        mEditor = mTutorial.edit();
    }

    public static TutorialUtil getInstance(Context context) {
        if (mTutorialUtil == null)
            mTutorialUtil = new TutorialUtil(context);

        return mTutorialUtil;
    }

    public void updateGestureTutorial() {
        mEditor.putBoolean(GESTURE_TUTORIAL, false);
        mEditor.commit();
    }

    /**
     * Returns true, meaning the tutorial has not been seen yet, when the key has never been
     * written.
     */
    public boolean loadGestureTutorial() {
        return mTutorial.getBoolean(GESTURE_TUTORIAL, true);
    }

    public void updateMainTutorial() {
        mEditor.putBoolean(APP_MAIN_TUTORIAL, false);
        mEditor.commit();
    }

    public boolean loadMainTutorial() {
        return mTutorial.getBoolean(APP_MAIN_TUTORIAL, true);
    }
}
