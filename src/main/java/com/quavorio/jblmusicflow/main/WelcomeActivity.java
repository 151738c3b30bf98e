/*
 * Serves as the launch dispatcher. It classifies the screen as large or not, stores the result and
 * the display size in statics read by other screens, and copies the size flag to AppConfig.IS_PAD.
 * It then starts the tablet or phone main activity, or the matching tutorial on first launch, and
 * finishes itself.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.device.control.pulse.EffectFileHelper;
import com.quavorio.jblmusicflow.main.tutorial.TutorialActivity;
import com.quavorio.jblmusicflow.pad.main.MainPadActivity;
import com.quavorio.jblmusicflow.pad.main.TutorialPadActivity;

public class WelcomeActivity extends Activity {

    private final String TAG = "WelcomeActivity";
    /**
     * Pixel size captured once at launch; these are not updated on rotation.
     */
    public static int width;
    public static int height;
    public static boolean sIsScreenLarge;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if(Constant.DEBUG) {
            Log.d(TAG, "onCreate()");
        }
        
        int screenLayout = getResources().getConfiguration().screenLayout;
        // screenLayout packs several fields into bits; the mask keeps only the size, so large or
        // xlarge gives true and small, normal or undefined give false.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK; 
        sIsScreenLarge = (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) ||
        		(screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE);    
        AppConfig.IS_PAD = sIsScreenLarge;
        Intent intent = null;
        
        DisplayMetrics dm = new DisplayMetrics();    
        getWindowManager().getDefaultDisplay().getMetrics(dm);    
        width = dm.widthPixels;    
        height = dm.heightPixels; 
        
        if (sIsScreenLarge) {
        	intent = new Intent(this, MainPadActivity.class);
        } else {
        	intent = new Intent(this, MainActivity.class);
		}
        // First launch shows the tutorial instead of the main screen
        if (TutorialUtil.getInstance(this).loadMainTutorial()) {
        	// Runs only on the tutorial path, before the tutorial activity starts.
        	deleteJBLFile();
            if (sIsScreenLarge) {
            	intent = new Intent(this, TutorialPadActivity.class);
            } else {
            	intent = new Intent(this, TutorialActivity.class);
            }
        }
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    private void deleteJBLFile() {
        // The deletion runs on a new thread and is not awaited, so startActivity proceeds without
        // waiting for it to finish.
        new Thread(new Runnable(){

            @Override
            public void run() {
                EffectFileHelper.deleteJBLFiles();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(Constant.DEBUG) {
            Log.d(TAG, "onDestroy()");
        }
    }
}
