/*
 * Shows a SetupwifiListView fragment filled with a single SetupwifiModel, under a bottom bar whose
 * title comes from the launching intent. The fragment is added by tag, committed and executed at
 * once, and only then handed the model list. The back button finishes the activity.
 */
package com.quavorio.jblmusicflow.device.setupwifi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.setupwifi.model.SetupwifiModel;
import com.quavorio.jblmusicflow.device.setupwifi.view.SetupwifiListView;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

import java.util.ArrayList;

public class ManualAndWPSActivity extends FragmentActivity {
    private BottomBar mBottomBar;
    private ArrayList<View> mPageContentViews = new ArrayList<View>();
    private static final String MAIN_LAYOUT= "main_layout";
    private ArrayList<SetupwifiModel> models = new ArrayList<SetupwifiModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_setup_wifi_wps);
        initView();
        initParam();
        initListener();
    }


    private void initView(){
    	mBottomBar = (BottomBar)findViewById(R.id.bds_setup_wifi_bottom_bar);
    }
    
    private void initParam(){   	
    	final Intent mIntent = getIntent();
    	// The caller must put an int extra named bottomTitle, which is used as a string resource
    	// id for the title. If the intent has no extras at all, getExtras() returns null and this
    	// line throws.
    	final int bottomTitle = mIntent.getExtras().getInt("bottomTitle");
    	mBottomBar.setTitleDisplay();
    	mBottomBar.setTitleText(bottomTitle);
    	mBottomBar.setBackDisplay();

    	SetupwifiModel model = new SetupwifiModel(R.drawable.bds3_devices_logo,"",false,0,"",null);
    	models.add(model);

    	FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
    	SetupwifiListView setupwifiListView = (SetupwifiListView)fm.findFragmentByTag(MAIN_LAYOUT);
    	if(setupwifiListView == null){
    		setupwifiListView = new SetupwifiListView();
    		ft.add(R.id.layout_setup_wps_content,setupwifiListView,MAIN_LAYOUT);
    	}
    	ft.commit();
    	// Forcing the pending add to run means the fragment, whether new or restored, is attached
    	// before setModels gives it the list.
    	fm.executePendingTransactions();
    	setupwifiListView.setModels(models);
    }
    
    private void initListener(){
    	mBottomBar.setBackOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Calls finish() directly instead of onBackPressed, unlike the other setup
				// screens.
				ManualAndWPSActivity.this.finish();
			}
		});
    }

}
