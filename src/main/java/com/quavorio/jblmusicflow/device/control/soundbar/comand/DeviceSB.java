/*
 * Soundbar device type. The constructor picks the activity class to open from the tablet flag, and
 * initConnect pairs MessageHandlerSB for parsing replies with CommandSetSB for building requests.
 * processName sets the global SB26 flag from the described model name, and the remaining methods
 * return a fixed label and icon resources.
 */
package com.quavorio.jblmusicflow.device.control.soundbar.comand;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.Device;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

/**
 * Soundbar device
 */
public class DeviceSB extends Device {

    public DeviceSB(String friendlyName) {
        super(friendlyName);
        // className holds a fully qualified activity name: the tablet screen when AppConfig.IS_PAD
        // is true, otherwise the phone screen.
        className = AppConfig.IS_PAD ? "com.quavorio.jblmusicflow.pad.device.soundbar.ui.PadSoundbarActivity"
                : "com.quavorio.jblmusicflow.device.control.soundbar.ui.SoundBarActivity";
    }

    @Override
    public void initConnect(DeviceWifiManager.ReceiverCommandHandler receiverCommandHandler) {
        // Both the reply parser and the request builder are created only here, so this must run
        // before commands are sent or replies handled.
        messageHandler = new MessageHandlerSB(receiverCommandHandler);
        command = new CommandSetSB();
    }

    /**
     * Overwrites the global flag on every call, so the last soundbar processed decides it;
     * descriptonMode must already be filled in, and the match is case-sensitive.
     */
    @Override
    public void processName() {
        // The model the description names picks the SB26 firmware and screen.
        AppConfig.IsSB26 = descriptonMode.modelName.contains("SB26");
    }

    @Override
    public String getName() {
        return "Soundbar";
    }

    @Override
    public int[] getIcon() {
        // Order matters: the static ring drawable comes first and the connecting animation second,
        // the same order getPadIcon uses.
        return new int[]{R.drawable.ring_sound_bar_dark_s1, R.animator.ring_sound_bar_connecting};
    }

    @Override
    public int[] getPadIcon() {
        return new int[]{R.drawable.pad_ring_sound_bar_dark_s1, R.animator.pad_ring_sound_bar_connecting};
    }
}
