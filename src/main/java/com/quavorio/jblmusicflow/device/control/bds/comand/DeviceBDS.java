/*
 * Represents a BDS device found on the network, built from its discovery message. The constructor
 * picks the home activity class by AppConfig.IS_PAD. initConnect pairs a MessageHandlerBDS, which
 * reports replies to the given receiver handler, with a CommandSetBDS for sending. getName derives
 * the display name from the kept message text.
 */
package com.quavorio.jblmusicflow.device.control.bds.comand;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.Device;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class DeviceBDS extends Device {
    /**
     * The raw discovery text, kept so getName can inspect it after construction.
     */
    private String msg = "";

    public DeviceBDS(String msg) {
        super(msg);
        this.msg = msg;
        className = AppConfig.IS_PAD ? "com.quavorio.jblmusicflow.pad.device.bds.ui.HomePadMainActivity"
                : "com.quavorio.jblmusicflow.device.control.bds.ui.HomeActivity";
    }

    @Override
    public void initConnect(DeviceWifiManager.ReceiverCommandHandler mReceiverCommandHandler) {
        messageHandler = new MessageHandlerBDS(mReceiverCommandHandler);
        command = new CommandSetBDS();
    }

    @Override
    public void processName() {
    }

    @Override
    public String getName() {
        name = "BDS";
        // The match ignores case. The 580 text is checked before the 280 text, and "BDS" stays the
        // name when neither occurs.
        if (msg.toLowerCase().contains("harman kardon bds 580")) {
            name = "BDS 580";
        } else if (msg.toLowerCase().contains("harman kardon bds 280")) {
            name = "BDS 280";
        }
        return name;
    }

    @Override
    public int[] getIcon() {
        // The pair is {static ring drawable, connecting animator} for phone screens, and
        // getPadIcon returns the pad versions in the same order.
        return new int[]{R.drawable.ring_bds_dark_s1, R.animator.ring_bds_connecting};
    }
    
    @Override
    public int[] getPadIcon() {
        return new int[]{R.drawable.pad_ring_bds_dark_s1, R.animator.pad_ring_bds_connecting};
    }
}
