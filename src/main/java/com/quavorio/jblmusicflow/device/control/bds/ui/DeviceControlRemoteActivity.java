/*
 * Shows a one-page remote control for whichever BDS source the caller picked, passed as a string
 * resource id in the "deviceName" extra. That one id serves two purposes. initParam resolves it to
 * text for the title, "BDS " followed by the source name, and initSelectSource maps it to the
 * command that switches the device to that source. init attaches the DeviceWifiManager singleton
 * and routes its UI messages to the base class's mHandler. Each transport hook sends one fixed
 * command string; shuffle sends nothing.
 */
package com.quavorio.jblmusicflow.device.control.bds.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.jblmusicflow.device.control.bds.view.RemoteControlItenView;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class DeviceControlRemoteActivity extends BDSControlBaseActivity {

    private DeviceWifiManager mDeviceManager;
    
    /**
     * Holds a string resource id, not text. If the extra is missing, it is left at 0.
     */
    private int deviceName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read before super.onCreate so that deviceName is already set if the base
        // class's setup calls initParam, which uses it for the title and for the source command.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        deviceName = bundle.getInt("deviceName", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        mDeviceManager = DeviceWifiManager.getInstance(this);
        mDeviceManager.setUIHandler(mHandler);
    }

    @Override
    protected void initParam() {
        RemoteControlItenView musicPlayView = new RemoteControlItenView(this);
        mPageContentViews.add(musicPlayView.getView());
        isPageShowLayoutVisible(false);
        mPageShowLayout.setVisibility(View.GONE);
        
        isControlLayoutVisible(1);
        
        // Only the remote page has been added, so both indicator images are hidden.
        if (mPageContentViews.size() <= 1) {
            mPageOneImageView.setVisibility(View.INVISIBLE);
            mPageTwoImageView.setVisibility(View.INVISIBLE);
        } else {
            mPageOneImageView.setVisibility(View.VISIBLE);
        }
        
        mBottomLayoutBar.setBackgroundColor(Color.TRANSPARENT);
        
        mSourceBottomBar.setTitleDisplay();
        mSourceBottomBar.setTitleText("BDS "+getResources().getString(deviceName));
        mSourceBottomBar.setBackDisplay();
        mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));
        initSelectSource();
    }
    
    private void sendCommand(String commandName) {
        mDeviceManager.sendCommand(commandName);
    }
    
    @Override
    protected void sendCommandRepeat() {
        sendCommand("repeat");
    }
    
    @Override
    protected void sendCommandForward() {
        sendCommand("forword");
    }
    
    @Override
    protected void sendCommandPrevious() {
        sendCommand("previous");
    }
    
    @Override
    protected void sendCommandPlay() {
        sendCommand("stop");
    }
    
    @Override
    protected void sendCommandNext() {
        sendCommand("next");
    }
    
    @Override
    protected void sendCommandBackward() {
        sendCommand("reverse");
    }
    
    @Override
    protected void sendCommandShuffle() {
    }
    
    /**
     * Matches deviceName against the known source string ids and sends the matching command name
     * exactly as written in each case. For example, R.string.bds_home_source_picture sends
     * source_picture. An id with no matching case, including 0, sends nothing.
     */
    private void initSelectSource(){
        switch (deviceName) {
        case R.string.bds_home_source_picture:
            sendCommand("source_picture");
            break;
        case R.string.bds_home_source_video:
            sendCommand("source_video");
            break;
        case R.string.bds_home_source_hdmi1:
            sendCommand("source_hdmi1");
            break;
        case R.string.bds_home_source_hdmi2:
            sendCommand("source_hdmi2");
            break;
        case R.string.bds_home_source_hdmi3:
            sendCommand("source_hdim3");
            break;
        case R.string.bds_home_source_settings:
            sendCommand("source_settings");
            break;
        case R.string.bds_home_source_youtube:
            sendCommand("source_youtube");
            break;
        case R.string.bds_home_source_weather:
            sendCommand("source_weather");
            break;
        case R.string.bds_home_source_pandora:
            sendCommand("source_pandora");
            break;
        case R.string.bds_home_source_picasa:
            sendCommand("source_picasa");
            break;
        case R.string.bds_home_source_netflix:
            sendCommand("source_netflix");
            break;
        case R.string.bds_home_source_vudu:
            sendCommand("SOURCE_VUDU");
            break;
        case R.string.bds_home_source_hulu:
            sendCommand("SOURCE_HULU");
            break;
        case R.string.bds_home_source_bbc:
            sendCommand("SOURCE_BBC_IPLAYER");
            break;

        default:
            break;
        }
    }
}
