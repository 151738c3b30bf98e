/*
 * Device subclass for one speaker family. It picks a phone or tablet activity class and, when a
 * connection starts, installs this category's message handler and command set. It also chooses
 * icons from the model description. The name, the icons and the launch extra all read
 * descriptonMode, so it must be filled before processName, getIcon or startActivity run.
 */
package com.quavorio.jblmusicflow.device.control.authetics.comand;

import android.content.Context;
import android.content.Intent;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.Device;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class DeviceAuthetics extends Device{
	
	public DeviceAuthetics(String deviceId) {
		super(deviceId);
		// className is a plain string resolved by reflection in startActivity, so renaming or
		// moving either activity only fails at launch time.
		if(AppConfig.IS_PAD){
			className = "com.quavorio.jblmusicflow.pad.device.authetics.ui.JBLPadAutheticsActivity";
		}else{
		  className = "com.quavorio.jblmusicflow.device.control.authetics.ui.JBLAutheticsActivity";
		}
	}

	@Override
	public void initConnect(
			DeviceWifiManager.ReceiverCommandHandler receiverCommandHandler) {
		// The handler and command set are created per connection; both are needed before any
		// command can be sent or any reply parsed.
		messageHandler = new MessageHandlerAuthetics(receiverCommandHandler);
		command = new CommandSetAuthetics();
	}
	
	@Override
	public void processName(){
		name = descriptonMode.friendlyName;
	}

	@Override
	public void startActivity(Context context) {
		Intent intent;
		try {
			// If the class cannot be found, the error is only printed and no screen opens. The
			// extra "name" carries the model description, not the friendly name.
			intent = new Intent(context, Class.forName(className));
			intent.putExtra("name", descriptonMode.modelDescription);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getName(){
		return name;
	}
	
	@Override
	public int[] getIcon(){
		
		
		// Matching is a lowercase substring test, checked for "l8" first. It returns a {drawable,
		// animator} pair, and any other description falls back to the base icons.
		if(descriptonMode.modelDescription.toLowerCase().contains("l8"))
		{
			return new int[]{R.drawable.ring_authentics_dark_l8,R.animator.ring_authentics_m_connecting};
		}else if(descriptonMode.modelDescription.toLowerCase().contains("l16"))
		{
			return new int[]{R.drawable.ring_authentics_dark_l16,R.animator.ring_authentics_m_connecting};
		}
		return super.getIcon();		
	}
	
	@Override
	public int[] getPadIcon(){
		
		
		if(descriptonMode.modelDescription.toLowerCase().contains("l8"))
		{
			return new int[]{R.drawable.ring_authentics_dark_l8,R.animator.ring_authentics_m_connecting};
		}else if(descriptonMode.modelDescription.toLowerCase().contains("l16"))
		{
			return new int[]{R.drawable.ring_authentics_dark_l16,R.animator.ring_authentics_m_connecting};
		}
		return super.getIcon();		
	}
}
