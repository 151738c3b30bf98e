/*
 * Implements the Bluetooth playback screen on top of BDSControlBasePadActivity, still sending its
 * commands through DeviceWifiManager. init hands the base class's handler to the shared manager.
 * initParam adds one playback page with a fixed image and text, selects control layout 4 and sets
 * up paging. Transport controls each send a fixed string; shuffle sends nothing.
 */
package com.quavorio.jblmusicflow.pad.device.bds;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.bds.view.DevicePlayView;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class BDSBluetoothPadActivity extends BDSControlBasePadActivity{
    private DeviceWifiManager mDeviceManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void init() {
        mDeviceManager = DeviceWifiManager.getInstance(BDSBluetoothPadActivity.this);
        // The inherited handler receives the manager's messages while this screen is active.
        mDeviceManager.setUIHandler(mHandler);
    }
    
    @Override
    protected void initParam() {
        DevicePlayView bluetoothView = new DevicePlayView(BDSBluetoothPadActivity.this, R.drawable.bds_source_big_bluetooth, "最美的太阳", "张杰-最美的太阳", 0);
        // The flags match the AirPlay screen; only the image and the control layout number differ.
        bluetoothView.setIsVisible(false, false, false, true);
        mPageContentViews.add(bluetoothView.getView());
        
        isPageShowLayoutVisible(false);
        isControlLayoutVisible(4);
        // With a single page both indicators are hidden; when there are two or more, only the
        // first is shown, and the second keeps whatever visibility it had.
        if(mPageContentViews.size() <= 1) {
            mPageOneImageView.setVisibility(View.INVISIBLE);
            mPageTwoImageView.setVisibility(View.INVISIBLE);
        }
        else {
            mPageOneImageView.setVisibility(View.VISIBLE);
        }
        // The page adapter is set last, after mPageContentViews is complete, so the pager sees
        // every page.
        mBottomLayoutBar.setBackgroundResource(R.drawable.bottombar_97);
        mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));
    }
    private void sendCommand(String command) {
        // Bare string commands over Wi-Fi; no reply is awaited.
        mDeviceManager.sendCommand(command);
    }
    @Override
    protected void sendCommandRepeat() {
        sendCommand("repeat");
        Log.e("dev", "不确定命令sendCommandRepeat");
    }
    @Override
    protected void sendCommandForward() {
        sendCommand("forword");
        Log.e("dev", "不确定命令sendCommandForward");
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
        Log.e("dev", "不确定命令sendCommandBackward");
    }
    @Override
    protected void sendCommandShuffle() {
        // Only logs; no string is sent for shuffle.
        Log.e("dev", "无命令sendCommandShuffle");
    }
    
    
}
