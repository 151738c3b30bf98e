/*
 * Shows a single-page BDS iPod screen: one now-playing page with iPod artwork, no page indicator,
 * and a bottom bar drawn from bottombar_97. init attaches the DeviceWifiManager singleton and
 * routes its UI messages to the base class's mHandler. initParam builds the page, sets up the
 * shared layout, and finishes by sending source_ipod to the device. Each transport hook sends one
 * fixed command string; shuffle sends nothing.
 */
package com.quavorio.jblmusicflow.device.control.bds.ui;

import android.os.Bundle;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.jblmusicflow.device.control.bds.view.DevicePlayView;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class BDSiPodActivity extends BDSControlBaseActivity {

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
        DevicePlayView musicPlayView = new DevicePlayView(this, R.drawable.bds_source_big_ipod, 
                "最美的太阳", "张杰-最美的太阳", 0);
        // Of the page view's four visibility flags, only the last is set true.
        musicPlayView.setIsVisible(false, false, false, true);
        mPageContentViews.add(musicPlayView.getView());
        isPageShowLayoutVisible(false);
        
        // Passes 4 to the base class's control layout switch, where the other remote screens pass
        // 1.
        isControlLayoutVisible(4);
        
        // With a single page, this always takes the first branch and hides both indicator images.
        if (mPageContentViews.size() <= 1) {
            mPageOneImageView.setVisibility(View.INVISIBLE);
            mPageTwoImageView.setVisibility(View.INVISIBLE);
        } else {
            mPageOneImageView.setVisibility(View.VISIBLE);
        }
        
        mBottomLayoutBar.setBackgroundResource(R.drawable.bottombar_97);
        
        mSourceBottomBar.setTitleDisplay();
        mSourceBottomBar.setTitleText("BDS iPod");
        mSourceBottomBar.setBackDisplay();
        mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));
        sendCommand("source_ipod");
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
    
    /**
     * The body is empty, so a shuffle press on this screen sends no command.
     */
    @Override
    protected void sendCommandShuffle() {
    }
    
}
