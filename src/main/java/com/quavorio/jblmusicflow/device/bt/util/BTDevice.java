/*
 * Describes one Bluetooth speaker as a parcelable Device and routes it to a control screen.
 * connect() records that the link is not Wi-Fi, picks an activity from the lower-cased device name
 * (phone or pad variant per AppConfig.IS_PAD), then broadcasts an "android.init" action. getIcon()
 * and getPadIcon() use the same name test to choose a drawable plus a connecting animator. The
 * parcel form carries only name, address and the connected flag, so writeToParcel and
 * readFromParcel must keep the same field order.
 */
package com.quavorio.jblmusicflow.device.bt.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.control.authetics.ui.JBLAutheticsActivity;
import com.quavorio.jblmusicflow.device.control.pulse.sync.UpgradeFragmentActivity;
import com.quavorio.jblmusicflow.device.control.soundfly.SoundFlyControlActivity;
import com.quavorio.jblmusicflow.device.net.Device;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.JBLPadAutheticsActivity;
import com.quavorio.jblmusicflow.pad.device.soundfly.PadSoundFlyControlActivity;

public class BTDevice extends Device implements Parcelable { 
	/**Connect success
	 */
	public boolean isConnected; 
	private Context mContext;
	
	/**
	 * Shortens a full product name to its model: "JBL L16 xyz" becomes "L16". The three tests run
	 * in turn on the possibly rewritten name, but a shortened name no longer contains "JBL", so at
	 * most one rewrite applies. A null name is left as is.
	 */
	public void handlerName(){
		if(name != null && name.toUpperCase().contains("JBL L16") ){
			name = "L16";
		}	
		if(name != null && name.toUpperCase().contains("JBL L8") ){
			name = "L8";
		}	 
		if(name != null && name.toUpperCase().contains("JBL PULSE") ){
			name = "PULSE";
		}	
	}
	
	
	public BTDevice(){
		
	}
	
	 
	
	/** Constructor for parcel
     */
    public BTDevice(Parcel in) {
        readFromParcel(in);
    }
    
	
    /**
     * Connect to device
     * @param context
     */
	@Override
	public boolean connect(Context context) {
			mContext =context;
			AppConfig.IS_CONNECTED_WAY_BY_WIFI = false;		
			goToTarget(context); 
			Intent toBindIntent = new Intent("android.init");  
			context.sendBroadcast(toBindIntent); 
			Log.e("eric", "-------------->绑定结束");
		return true;
	} 

	/**
	 * Needs a non-null name. Tests run in order pulse, then l8/l16, then soundfly: "JBL Pulse 2"
	 * opens UpgradeFragmentActivity. A name matching none of them starts nothing. Only the L8/L16
	 * screens receive the name as the "name" extra.
	 */
	private void goToTarget(Context context) {
		if(name.toLowerCase().contains("pulse") || name.toLowerCase().contains("pulse")){
			if (AppConfig.IS_PAD) {
				context.startActivity(new Intent(context, UpgradeFragmentActivity.class));
			} else {
				context.startActivity(new Intent(context, UpgradeFragmentActivity.class));
			}
		}else if(name.toLowerCase().contains("l8") || name.toLowerCase().contains("l16")){
			if (AppConfig.IS_PAD) {
				Intent intent = new Intent(context,JBLPadAutheticsActivity.class);
				intent.putExtra("name", name);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context,JBLAutheticsActivity.class);
				intent.putExtra("name", name);
				context.startActivity(intent);
			}
		}else if(name.toLowerCase().contains("soundfly")){
			if (AppConfig.IS_PAD) {
				Intent intent = new Intent(context,PadSoundFlyControlActivity.class);
	    		context.startActivity(intent);
			} else {
				Intent intent = new Intent(context,SoundFlyControlActivity.class);
	    		context.startActivity(intent);
			}
		}
	}
	  
	
	@Override
	public String getAddress() { 
		return address;
	}
	 
	/**
	 * Get device icon resource ID
	 */
	@Override
	public int[] getIcon() {
		if (name.toLowerCase().contains("l8")) {
			return new int[]{R.drawable.ring_authentics_dark_l8,R.animator.ring_authentics_m_connecting}; 
		}else if (name.toLowerCase().contains("l16")) {
			return new int[]{R.drawable.ring_authentics_dark_l16,R.animator.ring_authentics_m_connecting}; 
		}else if (name.toLowerCase().contains("pulse")) {
			return new int[]{R.drawable.ring_authentics_dark_pulse,R.animator.ring_authentics_m_connecting}; 
		}else if (name.toLowerCase().contains("soundfly")) {
			return new int[]{R.drawable.ring_authentics_dark_soundfly,R.animator.ring_authentics_m_connecting}; 
		} 
		return super.getIcon();
	}
	@Override
	public int[] getPadIcon() { 
		if (name.toLowerCase().contains("l8")) {
			return new int[]{R.drawable.ring_authentics_dark_l8,R.animator.ring_authentics_m_connecting}; 
		}else if (name.toLowerCase().contains("l16")) {
			return new int[]{R.drawable.ring_authentics_dark_l16,R.animator.ring_authentics_m_connecting}; 
		}else if (name.toLowerCase().contains("pulse")) {
			return new int[]{R.drawable.ring_authentics_dark_pulse,R.animator.ring_authentics_m_connecting}; 
		}else if (name.toLowerCase().contains("soundfly")) {
			return new int[]{R.drawable.ring_authentics_dark_soundfly,R.animator.ring_authentics_m_connecting}; 
		} 
		return super.getPadIcon();
	}

	@Override
	public int describeContents() {
		return 0;
	}



	@Override
	public void initConnect(DeviceWifiManager.ReceiverCommandHandler receiverCommandHandler) {
		 
		
	}
	
	  
    

	/** Restore a device object from parcel data.
     * @param in  Parel data
     */
    public void readFromParcel(Parcel in) {
    	name = in.readString();
    	address  = in.readString();
		int bool = in.readInt();
		if (bool==1) {
			isConnected = true;
		}else isConnected = false;
 
    }

    /**Write a data into a Parcel
     * @param dest  Parcel data
     * @param flags
     */
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as 1 for connected and 0 otherwise, since it is written as an int
        // rather than a boolean.
        dest.writeString(name);
        dest.writeString(address);
        if (isConnected) dest.writeInt(1);
        else  dest.writeInt(0);
    }
 
    @Override
	public void processName() { 
		
	}
 
    /**Bluetooth device creator
     */
    public static final Parcelable.Creator<BTDevice> CREATOR = new Parcelable.Creator<BTDevice>() {
        public BTDevice[] newArray(int size) {
            return new BTDevice[size];
        }
        public BTDevice createFromParcel(Parcel in) {
            return new BTDevice(in);
        }
    };   
}
