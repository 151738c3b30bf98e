/*
 * Describes the BDS device. The constructor picks the pad or phone control activity by
 * AppConfig.IS_PAD, and initConnect pairs MessageHandlerBds3 with CommandSetBds3 for the
 * connection.
 */
package com.quavorio.jblmusicflow.device.control.bds3.command;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.Device;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class DeviceBds3 extends Device {

	public DeviceBds3(String deviceName)
	{
	    super(deviceName);
	    //MainActivity or PadMainActivity
	    if (AppConfig.IS_PAD) {
            className = "com.quavorio.jblmusicflow.device.control.bds3.ui.PadMainActivity";
        } else {
            className =  "com.quavorio.jblmusicflow.device.control.bds3.ui.MainActivity";
        }
	    // Replaces the name with the fixed "BDS" from getName, whatever deviceName was passed.
	    name = getName();
	}
	
	@Override
	public void initConnect(DeviceWifiManager.ReceiverCommandHandler handler) {
		messageHandler = new MessageHandlerBds3(handler);
		command = new CommandSetBds3();
	}
	@Override
	public String getName()
	{
	    return "BDS";
	}
	
    @Override
    public void processName()
    {
        
    }
    
    /**
     * The first entry is the idle ring drawable and the second is the connecting animator;
     * getPadIcon keeps the same order.
     */
    @Override
    public int[] getIcon()
    {
        return new int[] { R.drawable.ring_bds_dark_s1, R.animator.ring_bds_connecting};
    }
    
    @Override
    public int[] getPadIcon()
    {
        return new int[] { R.drawable.pad_ring_bds_dark_s1, R.animator.pad_ring_bds_connecting };
    }
}
