/*
 * Describes one device model: its display name, icon resource pairs for phone and pad, and the
 * activity class to open. initConnect attaches the MessageHandlerHK and CommandSetHK pair that
 * parses replies and formats commands for this model.
 */
package com.quavorio.jblmusicflow.device.control.hk.comand;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.Device;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class DeviceHK extends Device {

		public DeviceHK(String ip) {
			super(ip);
			// AppConfig.IS_PAD selects the pad or the phone activity. The choice is stored as a
			// fully qualified class-name string, so renaming either class needs a matching change
			// here.
			className = AppConfig.IS_PAD ? "com.quavorio.jblmusicflow.pad.device.hk.ui.HKOnePadActivity"
					: "com.quavorio.jblmusicflow.device.control.hk.ui.HKOneActivity";
		}

		@Override
		public String getName() {
			return "HK ONE";
		}

		@Override
		public int[] getIcon() {
			// Each array has two entries: a drawable first and an animator resource second.
			return new int[] {R.drawable.ring_hkone_m_dark_s1, R.animator.ring_hkone_m_connecting};
		}

		@Override
		public int[] getPadIcon() {
			return new int[] {R.drawable.pad_ring_hkone_m_dark_s1, R.animator.pad_ring_hkone_m_connecting};
		}

		@Override
		public void processName() {}
		
		@Override
		public void initConnect(DeviceWifiManager.ReceiverCommandHandler mReceiverCommandHandler) {
			// Both fields are replaced on every call, so initConnect has to run before any command
			// is sent or any reply is handled.
			messageHandler = new MessageHandlerHK(mReceiverCommandHandler);
			command = new CommandSetHK();
		}
}
