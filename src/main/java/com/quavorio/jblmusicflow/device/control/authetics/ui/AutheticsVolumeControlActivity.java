/*
 * Shows the Authentics volume control layout with a VolumeViewDevice and a titled bottom bar. Both
 * the back button and the EQ button finish this activity, returning to the screen beneath it.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.VolumeViewDevice;

public class AutheticsVolumeControlActivity extends Activity {

    private VolumeViewDevice mVolumeViewDevice;
    private BottomBar mBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.authetics_volume_control_activity);
        mVolumeViewDevice = (VolumeViewDevice) findViewById(R.id.authetics_volume);
        mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);

        mBottomBar.setTitleDisplay();
        mBottomBar.setTitleText("JBL Authentics");
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBottomBar.setEqOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The EQ button closes this screen, so tapping EQ again returns to the screen
                // whose EQ button opened it.
                finish();
            }
        });
    }
}
