/*
 * Listens for system connectivity changes and checks whether Wi-Fi is connected. It stores the
 * result in a static flag that other code can read, then sends it on as one of two app-specific
 * actions.
 */
package com.quavorio.jblmusicflow.common.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiStateReceiver extends BroadcastReceiver {

	public static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	
	public static final String WIFI_STATE_ON = "com.quavorio.jblmusicflow.common.music.receiver.ON";
	public static final String WIFI_STATE_OFF = "com.quavorio.jblmusicflow.common.music.receiver.OFF";
	/**
	 * Starts as true, so Wi-Fi counts as on until the first connectivity broadcast arrives.
	 */
	public static boolean mIsWifiOn = true;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(netACTION)){
			//获取联网状态的NetworkInfo对象
			ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			// Only CONNECTED counts as on. Every other state, such as connecting or disconnected,
			// sets the flag to false and sends WIFI_STATE_OFF.
			if(NetworkInfo.State.CONNECTED == state)
			{
				mIsWifiOn = true;
				context.sendBroadcast(new Intent(WIFI_STATE_ON));
			}
			else
			{
				mIsWifiOn = false;
				context.sendBroadcast(new Intent(WIFI_STATE_OFF));
			}
		}
	}

}
