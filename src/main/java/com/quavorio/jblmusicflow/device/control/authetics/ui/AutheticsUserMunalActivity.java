/*
 * Shows the Authentics user manual layout under a titled bottom bar. The back button closes the
 * screen, the setting button gets no listener, and the EQ button opens
 * AutheticsVolumeControlActivity.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

public class AutheticsUserMunalActivity extends Activity {

    private BottomBar mBottomBar;
    /**
     * This default is overwritten whenever an intent exists, and it becomes null when the
     * "device_name" extra is missing.
     */
    private String mDeviceName = "Authentics L16";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authetics_user_manual_activity);

        if (getIntent() != null) {
            mDeviceName = getIntent().getStringExtra("device_name");
        }

        initView();
        initParam();

    }

    private void initView() {
        mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);
    }

    private void initParam() {

        mBottomBar.setTitleDisplay();
        mBottomBar.setTitleText("JBL Authentics");
        mBottomBar.setSettingDisplay();
        mBottomBar.setBackDisplay();
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null listener leaves the setting button shown but without a click action.
        mBottomBar.setSettingOnClickListener(null);

        mBottomBar.setEqOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Because isclick is set to true, each EQ tap starts
                // AutheticsVolumeControlActivity.
                boolean isclick = true;
                if (isclick) {
                    startActivity(new Intent(AutheticsUserMunalActivity.this, AutheticsVolumeControlActivity.class));
                } else {
                    BDSEQPadView view = new BDSEQPadView(AutheticsUserMunalActivity.this);
                    mBottomBar.showEq(v, view, 0, -10, 324, 474);
                }
            }
        });
    }
}
