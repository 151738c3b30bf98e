/*
 * Wraps one dashboard speaker, which holds either a network or Bluetooth `Device` or an
 * `nflcDevice`, together with its type, address and display name. It passes connect, activity
 * start and icon lookup on to the wrapped `Device`.
 */
package com.quavorio.jblmusicflow.main.entry;

import android.content.Context;

import com.talbeza.android.nflc.nflcDevice;
import com.quavorio.jblmusicflow.device.net.Device;
import com.quavorio.jblmusicflow.main.WelcomeActivity;

public class DashboardDevice {
	public  boolean isStreamConnected=false;
	private  boolean isConnecting = true;
    public  int type;
    public  nflcDevice mNflcDevice;
    public  Device device;
    public  String address;
    private String name;
	public String ipAddressBT;
    
    public String getIpAddressBT() {
        return ipAddressBT;
    }

    public void setIpAddressBT(String ipAddressBT) {
        this.ipAddressBT = ipAddressBT;
    }
	public void connect(Context context){
		// `isConnecting` starts true and is cleared before the call, so only the first `connect`
		// reaches the `Device` and later calls do nothing.
		if(isConnecting){
			isConnecting=false;
			device.connect(context);
		}
	}
	
	public void startActivity(Context context){
		device.startActivity(context);
	}

	public String getName(){
		// A non-empty name from `setName` wins. Otherwise the wrapped `Device`'s name is used, or
		// "0" when there is no `Device`.
		if(name!=null && name.length()>0){
			return name;
		}else{
			return device!=null ? device.getName():"0";
		}
    }
	
	public void setAddress(String address) {
        this.address = address;
    }
	
	public String getAddress(){
		return address;
	}
	
	public void setName(String name){
		this.name=name;
	}
	
	public  int[] getIcon(){
		// Large screens get the pad icon set and other screens the normal one. Both come from the
		// wrapped `Device`.
		return WelcomeActivity.sIsScreenLarge ? device.getPadIcon():device.getIcon();
    }
}
