/*
 * Builds the settings screen as a fixed list of prebuilt row views shown through
 * SettingListAdapter. onCreate calls initView, initParam and initListener in that order, because
 * the later two use the ListView and BottomBar that initView looks up. The rows are created once
 * in initParam and held in listViews. Tapping any row shows the same toast. The bottom bar's back
 * button closes the screen, and its EQ button opens VolumeActivity.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.main.adapter.SettingListAdapter;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.ListAItemView;
import com.quavorio.jblmusicflow.main.ui.SectionTitleItemView;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity {
    private BottomBar mBottomBar;
    
    private ListView mSettingsListView;
    /**
     * Rows in on-screen order; the adapter gets this list as built, so calling initParam a second
     * time would append a duplicate set of rows.
     */
    private List<View> listViews = new ArrayList<View>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bds4_settings);
        
        // Order matters: initParam and initListener dereference mSettingsListView, which stays
        // null until initView has run.
        initView();
        initParam();
        initListener();
    }

    private void initView() {
        mSettingsListView = (ListView) findViewById(R.id.settings_list);
        
        mBottomBar = (BottomBar) findViewById(R.id.settings_button_bar);
        mBottomBar.setTitleDisplay();
        mBottomBar.setTitleText("Settings");
        mBottomBar.setBackDisplay();
        
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });
        
        // The EQ button opens VolumeActivity as a new screen on top of this one, so back returns
        // here.
        mBottomBar.setEqOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isclick = true;
                if (isclick) {
                    Intent intent = new Intent(SettingActivity.this, VolumeActivity.class);
                    startActivity(intent);
                } else {
                    BDSEQPadView view = new BDSEQPadView(SettingActivity.this);
                    mBottomBar.showEq(v, view, 0, -10, 324, 474);
                }
            }
        });
    }
    
    /**
     * Position and id are ignored, so the section header and the version row give the same toast
     * as the other rows.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
           
            Toast.makeText(SettingActivity.this, "... setting list .... ", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Combines the package's versionName with NflcUtil.NFLC_VERSION in parentheses. For example,
     * "1.2" and "3.4" give "1.2(3.4)". If the lookup fails or versionName is empty, only "(3.4)"
     * remains, and "" if both are empty.
     */
    private String getVersion() {
        String version = "";
        String packageName = getPackageName();
        PackageInfo info = null;
        try {
            info = this.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            if (!TextUtils.isEmpty(info.versionName)) {
                version = info.versionName;
            }
        }
        if (!TextUtils.isEmpty(NflcUtil.NFLC_VERSION)) {
            version += "(" + NflcUtil.NFLC_VERSION + ")";
        }
        return version;
    }
    
    private void initParam() {
        // The first entry is a section header; later rows appear below it in the order added.
        listViews.add(new SectionTitleItemView(this, "Settings").getView());
        listViews.add(new ListAItemView(this, "Help", true, 1).getView());
        listViews.add(new ListAItemView(this, "Share JBL Music", true, 2).getView());
        listViews.add(new ListAItemView(this, "Send feedback", true, 3).getView());
        // The version text is computed once here and is not refreshed while the screen stays open.
        listViews.add(new ListAItemView(this, "Software version: "+ getVersion(), false, 4).getView());
        
        SettingListAdapter settingListAdapter = new SettingListAdapter(this, listViews);
        
        mSettingsListView.setAdapter(settingListAdapter);
    }
    
    private void initListener() {
        mSettingsListView.setOnItemClickListener(mOnItemClickListener);
    }
    
}
