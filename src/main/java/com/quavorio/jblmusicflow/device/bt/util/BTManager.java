/*
 * Wraps the default BluetoothAdapter and EvtBluetoothHelper behind one lazily created instance for
 * scanning, pairing, connecting and disconnecting speakers. startDiscovery() seeds
 * BluetoothDeviceHelper's cache with bonded devices and then scans. connectBluetooth(address,
 * listener) looks the device up in that cache, pairs it with the shared PIN, connects both the
 * headset and A2DP profiles, and reports the outcome to the stored listener. Connection state
 * checks are delegated to EvtBluetoothHelper.
 */
package com.quavorio.jblmusicflow.device.bt.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.quavorio.jblmusicflow.device.bt.reflect.BluetoothDeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BTManager {
	private EvtBluetoothHelper mEvtBluetoothHelper;
	private static BTManager mBluetoothManager; 
    private BluetoothAdapter mBtAdapter = null;
    /**
     * Set by connectBluetooth(String, listener) and kept for later calls of
     * connectBluetooth(BluetoothDevice).
     */
    private ConnectA2DPChangListener mA2dpChangListener;
    
    public static interface ConnectA2DPChangListener{
    	public void onConnectSuccess(BluetoothDevice device);
    	public void onConnectError(BluetoothDevice device);
    }
    
    private BTManager(Context context){
    	mEvtBluetoothHelper = EvtBluetoothHelper.getInstance(context);
    	mBtAdapter = BluetoothAdapter.getDefaultAdapter();	
    }
    
    /**
     * The first caller's context builds the instance; later contexts are ignored.
     */
    public static BTManager getInstance(Context context){
    	if (mBluetoothManager== null) {
			mBluetoothManager = new BTManager(context);
		} 
		return mBluetoothManager;
    }
    
    public void openBluetooth(){
    	 if (!(BluetoothAdapter.getDefaultAdapter().isEnabled())){    
    		 BluetoothAdapter.getDefaultAdapter().enable();
    	 }   
    }
    
    public boolean hasConnected(){
    	 
    	return mEvtBluetoothHelper.hasConnected();
    }
    
    public void closeBluetooth(){
    	try {
			BluetoothAdapter.getDefaultAdapter().disable();
		} catch (Exception e) { 
			e.printStackTrace();
		}
    }
    
    /**
     * Runs in this order: stop scanning, drop the link to the given device, then remove every
     * bond, not only this device's.
     */
    public void cleanBluetooth(BluetoothDevice device){
    	//Stop discovering devices
		stopDiscovery();
		//Disconnect device
		disconnected(device);
		//Remove device
		removeAllBond();
    }
    
    /** Searching device ,and add pair device to device list
     */
    public void startDiscovery(){
    	// Bonded devices are cached first so they appear in the list even when the scan does not
    	// find them.
    	try {
    			addPairedDevices(); 
    			startSearchDevice();
		} catch (Exception e) { 
			e.printStackTrace();
		}
    }
    /** Stop scan device
     */
    public void stopDiscovery(){
    	if(mBtAdapter.isDiscovering()){ mBtAdapter.cancelDiscovery(); }
    }
    
    /**Connection device by address
     * @param address  device address
     */
    public void connectBluetooth(String address,ConnectA2DPChangListener listener){
    	mA2dpChangListener = listener;
    	stopDiscovery();
    	BluetoothDevice device = BluetoothDeviceHelper.getDeviceByAddress(address);
    	mBluetoothManager.createBond(device);
    	mBluetoothManager.connectBluetooth(device);
    }
    
    /**Connection device
     * @param device  device to connect
     */
    public void connectBluetooth(BluetoothDevice device){
    	 // Drops links to other devices first, then connects only if the headset or A2DP profile
    	 // is still missing. Both profiles are attempted; failure of either reports
    	 // onConnectError, and success of both reports onConnectSuccess. When both were already
    	 // connected or no listener is set, no callback fires.
    	 if(mEvtBluetoothHelper.isOtherDevicesConnected(device)){
    		 	mEvtBluetoothHelper.disconnectAllExcept(device);  
    	 }  
    	 if(!isHeadsetConnected(device) || !isA2DPConnected(device) ){
    		 boolean isHeadSet = mEvtBluetoothHelper.connectToHeadset(device);
    		 boolean isA2DP  = mEvtBluetoothHelper.connectToA2DP(device);    		 
    		 if(mA2dpChangListener!=null && (!isHeadSet || !isA2DP)){
    			 mA2dpChangListener.onConnectError(device);
    		 }else if(mA2dpChangListener!=null && isHeadSet && isA2DP){ 
    			 Log.e("", "isHeadset-------->:"+isHeadsetConnected(device) );
    			 Log.e("", "isA2DP-------->:"+isA2DPConnected(device) );
    			 mA2dpChangListener.onConnectSuccess(device);
    		 }
    	 }
    }
    
    /**Determine whether A2DP service connected
     * @param device
     * @return  if true ,A2DP connected
     */
    public boolean isA2DPConnected(BluetoothDevice device){
    	 return  mEvtBluetoothHelper.isA2DPConnected(device);
    }
    
    /**Determine whether Headset service connected
     * @param device
     * @return if true ,Headset service connected
     */
    public boolean isHeadsetConnected(BluetoothDevice device){
    	return mEvtBluetoothHelper.isHeadsetConnected(device);    	
    }

    /**Create bond
     * @param device
     * @return success or not
     */
    public  boolean createBond(BluetoothDevice device) { 
    	// A pairing left in the bonding state is removed and followed by a 500 ms pause before
    	// pairing again. A device already bonded returns true at once; otherwise the result comes
    	// from BluetoothDeviceUtil.createBond using the shared PIN. Any exception leaves the
    	// result false.
    	boolean isPaired = false;
    	Log.e("", "bluetoothSocket.connect----------------createBond"+device.getBondState());
			if(device.getBondState()==BluetoothDevice.BOND_BONDING){ 
				try {
					BluetoothDeviceUtil.removeBond(device); 
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			
			if(device.getBondState()!=BluetoothDevice.BOND_BONDED){
				try {   
					BluetoothDeviceUtil.setPin(device, BluetoothDeviceHelper.BT_PIN);
					isPaired = BluetoothDeviceUtil.createBond(device,BluetoothDeviceHelper.BT_PIN);
				} catch (Exception e) { 
					e.printStackTrace();
				}
			} else {
				isPaired = true;
			}
    	return isPaired; 
    }
    /**Create bond
     * @param address
     * @return success or not
     */
    public boolean createBond(String address){
    	// Unlike connectBluetooth(String, listener), this gets the device from the adapter by
    	// address and does not consult the cache.
    	BluetoothDevice device= mBluetoothManager.mBtAdapter.getRemoteDevice(address); 
    	return mBluetoothManager.createBond( device );
    }
    
    /** Get device infomation(name,address,connectStatus)
     * @return
     */
    public List<HashMap<String, Object>> getDevicesInfo(){ 
    	// Each map holds "name", "address" and "isConnected" (A2DP state), the keys that
    	// BTSearchService.convertToBTDevice reads back.
    	List<HashMap<String, Object>> listBT = new ArrayList<HashMap<String,Object>>();
    	List<BluetoothDevice> mBTDeviceList = BluetoothDeviceHelper.getAllDevice();
    	
    	for (int i = 0; i < mBTDeviceList.size(); i++) {
    		HashMap<String, Object> map = new HashMap<String, Object>();
    		BluetoothDevice device = mBTDeviceList.get(i);
    		map.put("name", device.getName());
    		map.put("address", device.getAddress());
    		map.put("isConnected", mEvtBluetoothHelper.isA2DPConnected(device));
    		listBT.add(map);
    	}  
    	return listBT;
    }
    
    /** Get connect device
     * @return  device object, or null if none is connected
     */
    public BluetoothDevice getConnectedDevice(){
    	// Returns the first cached device whose A2DP profile is connected; a device with only the
    	// headset profile connected is not returned.
    	BluetoothDevice device = null;
    	List<BluetoothDevice> mBTDeviceList = BluetoothDeviceHelper.getAllDevice();
    	for (int i = 0; i < mBTDeviceList.size(); i++) { 
    	 device = mBTDeviceList.get(i);
    	 if(mEvtBluetoothHelper.isA2DPConnected(device)) return device;
    	}   
    	return null;  
    }
    /**Disconnect device
     * @param device
     */
    
	public void disconnected(BluetoothDevice device){		
		mEvtBluetoothHelper.disconnect(device); 
	}
	
	/**Disconnect device
     * @param address
     */
	public void disconnected(String address){
		mEvtBluetoothHelper.disconnect(BluetoothDeviceHelper.getDeviceByAddress(address)); 
	}
	
	/**Remove all bond
     */
	public void removeAllBond(){
		mEvtBluetoothHelper.removeAllBond();
	}
	
	/**Remove one bond
     */
	public void removeBond(BluetoothDevice device){
		mEvtBluetoothHelper.removeBond(device);
	}
    
	private void addPairedDevices() {
		final Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		if (pairedDevices != null && pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) { 
				BluetoothDeviceHelper.addNewDevice(device); 
			} 
		}  
	} 
	
	private void startSearchDevice(){  
		 // Cancels any running scan before restarting, and refreshes the adapter field from the
		 // default adapter.
		 stopDiscovery();
         mBtAdapter = BluetoothAdapter.getDefaultAdapter();
         boolean isbool = mBtAdapter.startDiscovery();
         //Retry until discovery starts, while the adapter is on
         while (!isbool && mBtAdapter.isEnabled()) {  
              isbool = mBtAdapter.startDiscovery(); 
         }  
   }
}
