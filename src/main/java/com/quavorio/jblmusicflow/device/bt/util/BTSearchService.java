/*
 * Runs as a started, unbound service that listens to system Bluetooth broadcasts and turns them
 * into app broadcasts. A found device is wrapped as a parcelable BTDevice in
 * BROADCAST_DEVICE_FOUND and added to BluetoothDeviceHelper's cache, which BTManager reads when
 * connecting by address. ACL connect and disconnect events are rebroadcast as ACL_CONNECTED and
 * ACL_DISCONNECTED; a disconnect also makes the handler call BluetoothUtils.close() on a new
 * thread. Pairing may get the shared PIN on bond changes, and the service stops itself when the
 * adapter turns off.
 */
package com.quavorio.jblmusicflow.device.bt.util;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.quavorio.jblmusicflow.device.bt.reflect.BluetoothDeviceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class BTSearchService extends Service {
    /**Found device*/
    public static final String BROADCAST_DEVICE_FOUND =  "BROADCAST_DEVICE_FOUND"; 
    /**Found device have put into extras*/
    public static final String EXTRA_BT_DEVICE =   "EXTRA_BT_DEVICE";  
    /**Connected*/
    public static final String ACL_CONNECTED = "ACL_CONNECTED"; 
    /**Disconnected*/
    public static final String ACL_DISCONNECTED = "ACL_DISCONNECTED"; 

    private BTManager mBluetoothManager;  

    private Context mContext;
    @Override
    public IBinder onBind(Intent intent) {
         // Returning null means clients start this service rather than bind to it.
         return null;
    } 
    
    
    @Override
    public void onCreate() {
         super.onCreate();
         // Sets DeviceConfig.PHONE_API_VISION, which the receiver later reads to choose how bond
         // changes are handled, so it must run before the receiver is registered.
         DeviceConfig.getPhoneApiVision();
         mBluetoothManager = BTManager.getInstance(BTSearchService.this); 
         regBtReceiver();
    }  
 
    @Override
    public void onStart(Intent intent, int startId) { 
    	super.onStart(intent, startId); 
    }
        
    @Override
    public void onDestroy() {
         super.onDestroy();   
         // Pairs with the registration in onCreate so the receiver does not outlive the service.
         if(mDisCoveryReceiver!=null)
         unregisterReceiver(mDisCoveryReceiver);  
    }   
    
    private void regBtReceiver(){
         // Register the BroadcastReceiver
    	 IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    	 filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    	 filter.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
    	 filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
    	 filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
    	 filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
    	 filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
    	 filter.addAction(BluetoothDevice.EXTRA_BOND_STATE);
    	 filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    	 filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
    	 filter.addAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
    	 filter.addAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
    	 filter.addAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    	 filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
    	 filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    	 registerReceiver(mDisCoveryReceiver, filter); 
    	    
    } 
    
    private void doReceiverConnected(BluetoothDevice device){

    	Intent intent = new  Intent(ACL_CONNECTED);
    	sendBroadcast(intent);
    }
    
    private void doReceiverDisconnected(){

    	Intent intent = new Intent(ACL_DISCONNECTED);
    	sendBroadcast(intent);
       
    	// The close call runs on a separate thread started from the handler, off the thread that
    	// delivers broadcasts.
    	mHandler.sendEmptyMessage(MSG_ACL_DISCONNECTED);
    } 
    
    /** Device type: 0 unknown, 1 computer, 2 phone, 3 A2DP, 4 headset */
    private int bluetoothDeviceType(BluetoothDevice bluetoothDevice){

	    // Computer and phone major classes are decided first. Other devices are tested through
	    // reflection against the PROFILE_A2DP and then the PROFILE_HEADSET constants: for example,
	    // an audio device matching A2DP gives 3. A null device or class, no match, or any
	    // reflection failure gives 0.
	    int btType = 0;
	    if (bluetoothDevice == null ||
	            bluetoothDevice.getBluetoothClass() == null) {

	        return btType;
	    }

	    try {
	        switch (bluetoothDevice.getBluetoothClass().getMajorDeviceClass()) {
	            case BluetoothClass.Device.Major.COMPUTER:
	                return 1;
	            case BluetoothClass.Device.Major.PHONE:
	                return 2;
	            default:
	                BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();

	                boolean isClassA2DP = (Boolean) getBluetoothClassMethodValue(bluetoothClass, "doesClassMatch",
	                        getBluetoothClassFieldValue(bluetoothClass, "PROFILE_A2DP"));
	                if (isClassA2DP) {
	                    btType = 3;
	                    return btType;
	                }
	                boolean isClassHeadset = (Boolean) getBluetoothClassMethodValue(bluetoothClass, "doesClassMatch",
	                        getBluetoothClassFieldValue(bluetoothClass, "PROFILE_HEADSET"));
	                if (isClassHeadset) {
	                    btType = 4;
	                    return btType;
	                }
	                return btType;

	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        return btType;
	    }

	} 
    
    private BTDevice[] convertToBTDevice(List<HashMap<String, Object>> devicesInfoList){
    	// Reads the keys written by BTManager.getDevicesInfo(). "isConnected" is unboxed from a
    	// Boolean, so each map must hold a non-null value for it.
    	BTDevice[] list =  new BTDevice[devicesInfoList.size()]; 
    	for (int i= 0 ;i< devicesInfoList.size();i++) { 
    		 HashMap<String, Object> map = devicesInfoList.get(i);
    		 BTDevice btDevice = new BTDevice();
    		 btDevice.name =  (String) map.get("name");
    		 btDevice.address =  (String) map.get("address");
    		 btDevice.isConnected =  (Boolean) map.get("isConnected");
    		 list[i]=btDevice;
		} 
    	return list;
    }
    
    
    private int getBluetoothClassFieldValue(BluetoothClass btClass, String strField) throws Exception {
        // Reads a declared int constant of BluetoothClass by name; an absent field throws, which
        // bluetoothDeviceType catches.
        Field field = BluetoothClass.class.getDeclaredField(strField);//Get correlative field 
        field.setAccessible(true); 
        int PROFILE_A2DP = field.getInt(btClass);//Get field value
        return PROFILE_A2DP; 
	} 
   
    
	private Object getBluetoothClassMethodValue(
			BluetoothClass btClass, 
			String strMethod, 
			int type) throws Exception {
		// Calls the named declared method of BluetoothClass, which must take a single int
		// parameter, and returns its result boxed.
		final Method methodDoesClassMatchMethod = 
			BluetoothClass.class.getDeclaredMethod(
					strMethod,
					int.class);
        methodDoesClassMatchMethod.setAccessible(true); 
        Object object = 
        	methodDoesClassMatchMethod.invoke(btClass, type);
        
        return object;
	}
		
   private void doReceiverFound(BluetoothDevice device,Short rssi){
	   // Null devices are skipped. The connected flag copies the A2DP state at discovery time. The
	   // device is broadcast first and then cached by address, where duplicates are ignored.
	   if(device!=null){		   
	     String str = "SelectedDevice:"+device.getName()+" --- "+device.getAddress() +" --- "+device.getBondState()+" --- "+ mBluetoothManager.isA2DPConnected(device)
	     			+" --- "+" ---"+"蓝牙类型 "+bluetoothDeviceType(device);
	     
	     BTDevice btDevice = new BTDevice();
	     btDevice.name = device.getName();
	     btDevice.address = device.getAddress();
	     btDevice.isConnected = mBluetoothManager.isA2DPConnected(device);
	     
	     Intent intent = new Intent(BROADCAST_DEVICE_FOUND);
	     intent.putExtra(EXTRA_BT_DEVICE, btDevice);
	     sendBroadcast(intent); 
	     BluetoothDeviceHelper.addNewDevice(device);
	     mHandler.sendEmptyMessage(MSG_DEVICE_FOUND);
	   }
   }
    
    private final BroadcastReceiver mDisCoveryReceiver = new BroadcastReceiver() { 
         @Override
         public void onReceive(Context context, Intent intent) {
        	 // Several independent ifs run on each intent. EXTRA_DEVICE is read up front and may
        	 // be absent for adapter-level actions.
        	 mContext = context;
        	 String action = intent.getAction();
        	 Log.e("eric", " action-------->:"+action);
             BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
             if (BluetoothDevice.ACTION_FOUND.equals(action)) {  
            	  
                  Short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0);
                  doReceiverFound(device,rssi);
                  
             }
              
             if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){ 
            	  
            	  doReceiverDisconnected();
             } 
              
             
             if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){   
            	  doReceiverConnected(null);
             }  
             
             if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){  
            	 // With PHONE_API_VISION equal to 0, the shared PIN is set only on the step from
            	 // no bond to bonding; setPin errors are logged and pairing goes on. Any other
            	 // value falls into a switch whose cases take no action.
            	 if (DeviceConfig.PHONE_API_VISION==0) {
            		 int curState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                 	 int preState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,BluetoothDevice.BOND_NONE);
                 	 if((preState == BluetoothDevice.BOND_NONE) && (curState == BluetoothDevice.BOND_BONDING)){  
                     	try {
							BluetoothDeviceUtil.setPin(device,BluetoothDeviceHelper.BT_PIN);
						} catch (Exception e) { 
						 e.printStackTrace();
						}  
                 	 } 
				 } else {
					int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                	switch (state) {
					case BluetoothDevice.BOND_NONE:
						
						break;
					case BluetoothDevice.BOND_BONDING:
				   
						break;
					case BluetoothDevice.BOND_BONDED:
						
						
						break;

					default:
						break;
					} 
				}    
              }
             
             if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
            	int newState =  intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            	Log.e("eric", " new state-------->:"+newState);
            	// The service ends itself once the adapter reports STATE_OFF, and onDestroy then
            	// unregisters the receiver.
            	if(newState==BluetoothAdapter.STATE_OFF){
            		stopSelf(); 
            	}
             }
            
         }
    };
    
    
   private static final int MSG_CONNECT_TO_DEVICE = 1;
   private static final int MSG_LOCAL_DEVICE_OPEN = 2;
   private static final int MSG_DEVICE_FOUND	  = 3;
   private static final int MSG_ACL_DISCONNECTED = 4;
   /**
    * Created with the no-argument constructor, so messages run on the thread that constructed the
    * service. MSG_LOCAL_DEVICE_OPEN posts the discovery runnable, and MSG_ACL_DISCONNECTED closes
    * through BluetoothUtils.
    */
   private Handler mHandler = new Handler(){

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_LOCAL_DEVICE_OPEN:
				Log.e("eric", "-----------> 4");
				mHandler.post(mDiscoveryRunnable);
				 
				break;
				
			case MSG_ACL_DISCONNECTED: 
				 new Thread(new Runnable() { 
					@Override
					public void run() { 
						 BluetoothUtils.close();
					}
				}).start();
				break;
	
			default:
				break;
		}
	}
	   
   };
   
   private Runnable mDiscoveryRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				Log.e("eric", "-----------> 5+");
				// Discovery starts only while the adapter is on; exceptions from the scan are
				// logged instead of ending the handler.
				if(BluetoothAdapter.getDefaultAdapter().isEnabled())mBluetoothManager.startDiscovery();
			} catch (Exception e) {
				Log.e("eric", "-----------> error2");
				e.printStackTrace();
			}
		}
	}; 
	
   private Handler mBTSPPHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				 
				default:
					break;
			}
		};	
	}; 

}
