/*
 * Builds a device from a given name and address, skipping description parsing and connection
 * setup. Both branches of the pad check pick the same activity, which Device.connect launches
 * directly when the address is "demo".
 */
package com.quavorio.jblmusicflow.device.net;

import com.quavorio.jblmusicflow.config.AppConfig;

public class DemoDevice extends Device {
	
	public DemoDevice(String name, String url) {
		this.name = name;
		this.address = url;
		if(AppConfig.IS_PAD){
			this.className = "com.quavorio.jblmusicflow.device.control.pulse.JBLPulseActivity";
		}else{
			this.className = "com.quavorio.jblmusicflow.device.control.pulse.JBLPulseActivity";
		}
	}

	@Override
	public void processName() {
		
	}

	@Override
	public void initConnect(DeviceWifiManager.ReceiverCommandHandler commandHandler) {
		
	}
	
}
