/*
 * Shows the static add-speaker instructions layout, with a bottom bar whose back button closes the
 * screen. onCreate looks up the bar once and configures it in setBottomBar.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

public class SetupWifiSpeakersActivity extends Activity {
    
	private BottomBar mBottomBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bds_setup_wifi_speaker);
        
        // The layout must contain this id, or setBottomBar throws on a null bar.
        mBottomBar = (BottomBar) findViewById(R.id.bds_setup_wifi_bottom_bar);
        
        setBottomBar();
    }

    private void setBottomBar(){
        mBottomBar.setBackDisplay();
        mBottomBar.setTitleDisplay();  
        mBottomBar.setTitleText(R.string.add_speaker);
        
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				SetupWifiSpeakersActivity.this.finish();
			}
		});
        
    }
    
}
