/*
 * Hosts a VolumeView created in code and added to the layout's container view.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.main.ui.VolumeView;

public class VolumeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volume_activity);
        
        // Built in code rather than from XML, then attached as a child of the RelativeLayout.
        VolumeView volumeView = new VolumeView(this);
        RelativeLayout contain = (RelativeLayout) findViewById(R.id.container);
        contain.addView(volumeView);
    }
}
