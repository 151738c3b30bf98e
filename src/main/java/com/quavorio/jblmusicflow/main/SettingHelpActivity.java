/*
 * Shows the help screen as a one-row list, labelled from a string resource, inside the same
 * bottom-bar frame as the settings screen. onCreate runs initView, initParam and initListener in
 * order: the first looks up the views, the second fills the list and titles the bar, and the third
 * wires the back, EQ and item handlers. The item handler is empty, so tapping the row does
 * nothing.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.main.adapter.SettingListAdapter;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.ListAItemView;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

import java.util.ArrayList;
import java.util.List;

public class SettingHelpActivity extends Activity {
    private ListView mListView;
    private BottomBar mBottomBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, or Android throws when the feature is requested after
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bds4_settings_helper);
        initView();
        initParam();
        initListener();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.settings_help_list);
        mBottomBar = (BottomBar) findViewById(R.id.settings_help_button_bar);
    }

    private void initParam() {
        // A local list, unlike the settings screen's field, so each call builds a fresh set and
        // nothing accumulates.
        List<View> listViews = new ArrayList<View>();
        listViews.add(new ListAItemView(this, getResources().getString(R.string.settings_help_quick_start), 
                true, 5).getView());
        
        SettingListAdapter settingListAdapter = new SettingListAdapter(this, listViews);
        mListView.setAdapter(settingListAdapter);
        
        // Bar setup sits here rather than in initView, but it still relies on mBottomBar having
        // been found first.
        mBottomBar.setTitleDisplay();
        mBottomBar.setTitleText(getResources().getString(R.string.settings_help));
        mBottomBar.setBackDisplay();
    }

    private void initListener() {
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen, returning to whichever activity started it.
                SettingHelpActivity.this.finish();
            }
        });
        
        mBottomBar.setEqOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isclick = true;
                if (isclick) {
                    // Same behaviour as the settings screen: the EQ button stacks VolumeActivity
                    // on top.
                    Intent intent = new Intent(SettingHelpActivity.this, VolumeActivity.class);
                    startActivity(intent);
                } else {
                    BDSEQPadView view = new BDSEQPadView(SettingHelpActivity.this);
                    
                    mBottomBar.showEq(v, view, 0, -10, 324, 474);
                }
            }
        });
        
        // Rows respond to taps but no action is taken for any position.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
             
            }
        });
    }
    
}
