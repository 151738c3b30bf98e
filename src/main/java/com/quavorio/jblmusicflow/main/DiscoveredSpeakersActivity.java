/*
 * Shows the discovered-speakers screen, with a bottom bar whose back action closes it and two
 * entries that open further screens. One entry starts a demo activity, choosing the tablet or
 * phone version from the static WelcomeActivity.sIsScreenLarge flag that ExampleApplication sets
 * at startup. The other opens SelectConnectionActivity. popupWindowPhone is a separate helper that
 * shows a dropdown popup under a given view.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.control.pulse.JblDemoActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.pulse.JblPadDemoActivity;

public class DiscoveredSpeakersActivity extends Activity implements
        View.OnClickListener {
    private BottomBar mBottomBar;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bds_discovered_speaker);
        mBottomBar = (BottomBar) findViewById(R.id.music_dicovered_speaker_bottom_bar);

        findViewById(R.id.discovered_speaker_setup_wifi_avr).setOnClickListener(
                this);
        findViewById(R.id.discovered_speaker_setup_wifi_authetics).setOnClickListener(this);
        setBottomBar();
    }


    /**
     * Sets up the bar for this screen: back and title visible, all right-side items hidden.
     */
    private void setBottomBar() {
        mBottomBar.setBackDisplay();
        mBottomBar.setTitleDisplay();
        mBottomBar.setRightAllGone();
        mBottomBar.setTitleText(R.string.jbl_speaker);

        mBottomBar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void popupWindowPhone(View clickView, View contentView, int x, int y,
                                 int width, int height) {
        // A new popup is built only when none exists or the previous one is no longer showing, so
        // repeated calls while it is open do nothing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(contentView);
            // Width, height, x and y are given in dip, and each is converted to pixels with
            // AppConfig.dip2px before use.
            popupWindow.setHeight(AppConfig.dip2px(this, height));
            popupWindow.setWidth(AppConfig.dip2px(this, width));
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bds_eq_background_big));
            // With a background drawable set, this lets a touch outside the popup dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(clickView, AppConfig.dip2px(this, x),
                    AppConfig.dip2px(this, y));
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.discovered_speaker_setup_wifi_avr:

                // Large and extra-large screens get the tablet demo, and all others get the phone
                // demo.
                if (WelcomeActivity.sIsScreenLarge == true) {
                    Intent tempIntent = new Intent(this, JblPadDemoActivity.class);
                    startActivity(new Intent(this, JblPadDemoActivity.class));
                } else {
                    Intent tempIntent = new Intent(this, JblDemoActivity.class);
                    startActivity(new Intent(this, JblDemoActivity.class));
                }
                break;
            case R.id.discovered_speaker_setup_wifi_authetics:
                Intent intent = new Intent(this, SelectConnectionActivity.class);
                startActivity(intent);
                break;
        }
    }


}
