/*
 * Shows a one-page remote control screen titled "BDS Remote", built on the shared BDS control base
 * class. init attaches the DeviceWifiManager singleton and routes its UI messages to the base
 * class's mHandler. initParam builds the single remote page, hides the page indicator and gives
 * the page list to the ViewPager. Each transport hook sends one fixed command string, except
 * shuffle, which sends nothing.
 */
package com.quavorio.jblmusicflow.device.control.bds.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.quavorio.jblmusicflow.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.jblmusicflow.device.control.bds.view.RemoteControlItenView;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class BDSGeneralRemoteActivity extends BDSControlBaseActivity {

    private DeviceWifiManager mDeviceManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        
        // Only the remote page has been added, so this check always takes the first branch and
        // hides both indicator images.
        if (mPageContentViews.size() <= 1) {
            mPageOneImageView.setVisibility(View.INVISIBLE);
            mPageTwoImageView.setVisibility(View.INVISIBLE);
        } else {
            mPageOneImageView.setVisibility(View.VISIBLE);
        }
        
        // The bottom bar is transparent here, while the music player and iPod screens give it a
        // drawable background.
        mBottomLayoutBar.setBackgroundColor(Color.TRANSPARENT);
        
        mSourceBottomBar.setTitleDisplay();
        mSourceBottomBar.setTitleText("BDS Remote");
        mSourceBottomBar.setBackDisplay();
        mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));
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
    
}
