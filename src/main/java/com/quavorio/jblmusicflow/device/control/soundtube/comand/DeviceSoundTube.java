/*
 * Describes one kind of Wi-Fi device: which screen class opens it, its icons and its fixed name.
 * initConnect pairs the reply parser with the command builder for that device.
 */
package com.quavorio.jblmusicflow.device.control.soundtube.comand;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.Device;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class DeviceSoundTube extends Device{

	public DeviceSoundTube(String deviceHeadId) {
		super(deviceHeadId);
		// The screen class name depends on AppConfig.IS_PAD.
		className = AppConfig.IS_PAD ? "com.quavorio.jblmusicflow.pad.device.soundtube.ui.SoundtubePadActivity"
				: "com.quavorio.jblmusicflow.device.control.soundtube.ui.SoundtubeActivity";
	}

	@Override
	public int[] getIcon() {
		// The first entry is the idle drawable and the second is the connecting animator.
		return new int[]{R.drawable.ring_sound_tube_dark_s1,R.animator.ring_sound_tube_connecting};
	}

	@Override
	public int[] getPadIcon() {
		return new int[]{R.drawable.pad_ring_sound_tube_dark_s1,R.animator.pad_ring_sound_tube_connecting};
	}

	@Override
	public String getName() {
		return "HK SoundTube";
	}

	@Override
	public void processName(){
	}
	
	@Override
	public void initConnect(DeviceWifiManager.ReceiverCommandHandler receiverCommandHandler) {
		messageHandler = new MessageHandlerSoundTube(receiverCommandHandler);
		command = new CommandSetSoundTube();
	}
}
