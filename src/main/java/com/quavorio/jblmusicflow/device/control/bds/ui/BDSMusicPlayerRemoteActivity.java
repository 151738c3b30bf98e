/*
 * Shows a two-page BDS music player screen that is swiped through a ViewPager: a remote control
 * page first, then a now-playing page, with the page indicator shown. init attaches the
 * DeviceWifiManager singleton and routes its UI messages to the base class's mHandler. At the end
 * of initParam, once the pages and bottom bar are set up, the screen sends source_music to the
 * device. Each transport hook sends one fixed command string; shuffle sends nothing.
 */
package com.quavorio.jblmusicflow.device.control.bds.ui;

import android.os.Bundle;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.jblmusicflow.device.control.bds.view.DevicePlayView;
import com.quavorio.jblmusicflow.device.control.bds.view.RemoteControlItenView;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class BDSMusicPlayerRemoteActivity extends BDSControlBaseActivity {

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
        RemoteControlItenView musicPlayRemoteView = new RemoteControlItenView(this);
        mPageContentViews.add(musicPlayRemoteView.getView());
        
        // The now-playing page is the second entry in mPageContentViews, so it sits after the
        // remote page in the pager. Of its four visibility flags, only the second is set true.
        DevicePlayView musicPlayView = new DevicePlayView(this, R.drawable.albumart_icon_default, 
                "最美的太阳", "张杰-最美的太阳", 80);
        musicPlayView.setIsVisible(false, true, false, false);
        mPageContentViews.add(musicPlayView.getView());
        
        isPageShowLayoutVisible(true);
        
        isControlLayoutVisible(1);
        
        // Two pages were added above, so the else branch runs and the page-one indicator image is
        // made visible.
        if (mPageContentViews.size() <= 1) {
            mPageOneImageView.setVisibility(View.INVISIBLE);
            mPageTwoImageView.setVisibility(View.INVISIBLE);
        } else {
            mPageOneImageView.setVisibility(View.VISIBLE);
        }
        
        mBottomLayoutBar.setBackgroundResource(R.drawable.buttom_bar_swip_s1);
        
        mSourceBottomBar.setTitleDisplay();
        mSourceBottomBar.setTitleText("BDS MusicPlayer");
        mSourceBottomBar.setBackDisplay();
        mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));
        // Sent after the ViewPager has its adapter, so the pages are already in place when the
        // device is asked to change source.
        sendCommand("source_music");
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
