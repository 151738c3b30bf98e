/*
 * Gesture tutorial screen: tapping its close image updates the tutorial state in TutorialUtil,
 * closes this activity and opens PadGesturesActivity.
 */
package com.quavorio.jblmusicflow.pad.device.bds.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.pad.device.bds.ui.PadGesturesActivity;

public class PadGesActivity extends Activity {

    private ImageView mBreakImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_tutorial_activity);
        mBreakImageView = (ImageView) findViewById(R.id.iv_gesture_tutroial_break);
        mBreakImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // HomePadMainActivity checks this state with loadGestureTutorial() to choose
                // between this tutorial and PadGesturesActivity.
                TutorialUtil.getInstance(PadGesActivity.this).updateGestureTutorial();
                // finish() does not stop this method, so the next line still starts the practice
                // screen, and Back from there skips the tutorial.
                PadGesActivity.this.finish();
                startActivity(new Intent(PadGesActivity.this, PadGesturesActivity.class));
            }
        });
    }

}
