/*
 * Keeps the lists of speakers for the dashboard in one shared instance. Devices reported over
 * Wi-Fi or Bluetooth enter through `add`, are filtered by lowercase name substrings and queued at
 * the front of `dashboardDevices`. `getNext` then moves the oldest queued one to the front of
 * `displayDevices`. Streaming targets are kept apart: `streamDevices` holds the local phone or pad
 * entry and DMR renderers, and `btDevices` holds Bluetooth speakers that both control and stream.
 * `mDevicesMap` counts `checkDeviceIsAlive` passes since each address was last added, so a
 * non-Bluetooth device that stops being reported is dropped and, if it was displayed, the listener
 * is told.
 */
package com.quavorio.jblmusicflow.main.entry;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.talbeza.android.nflc.nflcDevice;
import com.quavorio.jblmusicflow.device.bt.util.BTDevice;
import com.quavorio.jblmusicflow.device.bt.util.BTManager;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothDeviceHelper;
import com.quavorio.jblmusicflow.device.net.Device;
import com.quavorio.jblmusicflow.main.WelcomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DashboardDeviceControl {
    public static final int DEVICE_TYPE_NONE = 0;
    public static final int DEVICE_TYPE_WIFI = 1;
    public static final int DEVICE_TYPE_BT = 2;
    public static final int DEVICE_TYPE_WIFI_AND_BT = 3;
    public static final int DEVICE_TYPE_DMR = 4;

    public static final int STREAM_DEVICES_TYPE = 0;
    public static final int STREAM_DEVICES_TYPE_DMC = 1;

    private static final String TAG = "DashboardDeviceControl";
    private static DashboardDeviceControl mDeviceControl;
    /**
     * Lowercase name fragments matched with `String.contains`, so "jbl pulse 2" matches "jbl
     * pulse". Callers lowercase the name first.
     */
    private static ArrayList<String> mControlNameList = new ArrayList<String>();
    static {
        mControlNameList.add("jbl pulse");
        mControlNameList.add("jbl l8 bt");
        mControlNameList.add("jbl l16 bt");
        mControlNameList.add("l8");
        mControlNameList.add("l16");
        mControlNameList.add("soundfly bt");
    }

    /**
     * The trailing spaces in "jbl l8 " and "jbl l16 " mean a name only matches when a space
     * follows the model number, as in "jbl l8 bt".
     */
    private static ArrayList<String> mBTStreamNameList = new ArrayList<String>();

    static {
        mBTStreamNameList.add("pulse");
        mBTStreamNameList.add("jbl pulse");
        mBTStreamNameList.add("jbl l8 ");
        mBTStreamNameList.add("jbl l16 ");
        mBTStreamNameList.add("soundfly bt");
    }

    // Every name is accepted, whether or not it is in the list.
    public static boolean isInControlNameList(String name) {
        for (String temp : mControlNameList) {
            if (name.contains(temp)) {
                return true;
            }
        }
        // Because this also returns true, the name test in `add` reduces to a non-null, non-empty
        // name, and `getDisplayDevices2` keeps every device.
        return true;
    }

    /**
     * Names matching this list are treated as both controllable and streamable, so `add` also
     * offers them to `btDevices`.
     */
    private static ArrayList<String> mControlAndStreamNameList = new ArrayList<>();

    static {
        mControlAndStreamNameList.add("pulse");
        mControlAndStreamNameList.add("jbl pulse");
        mControlAndStreamNameList.add("jbl l8 bt");
        mControlAndStreamNameList.add("jbl l16 bt");
        mControlAndStreamNameList.add("soundfly bt");
    }

    /**
     * Returns true when the lowercase name contains any fragment of `mBTStreamNameList`. An empty
     * fragment list would give false.
     */
    private boolean mBTStreamNameList(String name) {
        for (String temp : mBTStreamNameList) {
            if (name.contains(temp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same substring test as above, against `mControlAndStreamNameList`.
     */
    private boolean mControlAndStreamNameList(String name) {
        for (String temp : mControlAndStreamNameList) {
            if (name.contains(temp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Streaming targets: the local entry inserted by `clearAll` plus DMR renderers from
     * `addDmrDevice`.
     */
    private List<DashboardDevice> streamDevices = new ArrayList<DashboardDevice>();
    private List<DashboardDevice> btDevices = new ArrayList<>();

    /**
     * Queue of devices waiting to be shown; `add` inserts at index 0, so the last element is the
     * oldest.
     */
    public List<DashboardDevice> dashboardDevices = new ArrayList<DashboardDevice>();
    /**
     * Devices already handed out by `getNext`, newest first.
     */
    public List<DashboardDevice> displayDevices = new ArrayList<DashboardDevice>();

    private HashMap<String, Integer> mDmcMap = new HashMap<String, Integer>();
    private HashMap<String, Integer> mDmcOldMap = new HashMap<String, Integer>();

    private DashboardDeviceControl() {

    }

    /**
     * Created lazily on first call and returned on every later call, so all callers share the same
     * lists.
     */
    public static DashboardDeviceControl getInstance() {
        if (mDeviceControl == null) {
            mDeviceControl = new DashboardDeviceControl();
        }
        return mDeviceControl;
    }

    /**
     * Despite the name, this returns one device, the next queued one, or null when the queue is
     * empty.
     */
    public DashboardDevice getDisplayDevices() {
        Log.i(TAG, "getDisplayDevices");
        return getNext();
    }

    /**
     * Copies `dashboardDevices` through the name filter; since `isInControlNameList` accepts
     * everything, the result holds all entries in order.
     */
    private ArrayList<DashboardDevice> getDisplayDevices2() {
        ArrayList<DashboardDevice> list = new ArrayList<DashboardDevice>();
        for (int i = 0; i < dashboardDevices.size(); i++) {
            DashboardDevice device = dashboardDevices.get(i);
            if (isInControlNameList(device.getName().toLowerCase())) {
                list.add(device);
            }
        }
        return list;
    }

    public static boolean isNew = false;

    /**
     * Moves the oldest queued device to the display list. With `dashboardDevices` [C, B, A], where
     * A was added first, it returns A, puts A at index 0 of `displayDevices` and leaves [C, B].
     */
    public DashboardDevice getNext() {
        int count = dashboardDevices.size();
        Log.i(TAG, "rance dev== display deviceSize :" + count);
        if (count > 0) {
            try {
                DashboardDevice device = dashboardDevices.get(count - 1);
                Log.i(TAG, "rance dev== display device:" + device.getName());
                displayDevices.add(0, device);
                isNew = true;
                // Removal is by object after the insert; any exception is logged and the method
                // falls through to return null.
                dashboardDevices.remove(device);
                return device;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public List<DashboardDevice> getStreamDevices() {
        return streamDevices;
    }

    public List<DashboardDevice> getBTDevices() {
        return btDevices;
    }

    public OnDeviceChangeLintener onDeviceChangeLintener;

    public void setListener(OnDeviceChangeLintener lintener) {
        this.onDeviceChangeLintener = lintener;
    }

    /**
     * Wraps each `BluetoothDevice` from `BluetoothDeviceHelper.getAllDevice` in a `BTDevice` and
     * passes it through `add`, which applies the name filters.
     */
    public void addBTDevices(Context context) {
        ArrayList<BluetoothDevice> list = BluetoothDeviceHelper.getAllDevice();
        for (int i = 0; i < list.size(); i++) {
            BTDevice btDevice = new BTDevice();
            BluetoothDevice device = list.get(i);
            btDevice.name = device.getName();
            btDevice.address = device.getAddress();
            // A device counts as connected when either the A2DP or the headset profile reports it
            // connected.
            if (BTManager.getInstance(context).isA2DPConnected(device) || BTManager.getInstance(context).isHeadsetConnected(device)) {
                btDevice.isConnected = true;
            }
            add(btDevice);
        }
    }

    /**
     * Walks the same device list looking for `bt`'s address. Other devices met before it are added
     * only if connected. When `bt` is found it is marked connected if a profile reports it so,
     * then added, and the walk stops.
     */
    public void addBTDevices(Context context, BTDevice bt) {
        ArrayList<BluetoothDevice> list = BluetoothDeviceHelper.getAllDevice();
        for (int i = 0; i < list.size(); i++) {
            BluetoothDevice device = list.get(i);
            Log.i(TAG, "BluetoothDevice:" + device.getName() + "  bt:" + bt.getName());

            // Devices after `bt` in the list are never visited; if no address matches, `bt` itself
            // is not added.
            if (!bt.address.equals(device.getAddress())) {
                if (BTManager.getInstance(context).isA2DPConnected(device) || BTManager.getInstance(context).isHeadsetConnected(device)) {
                    BTDevice btDevice = new BTDevice();
                    btDevice.isConnected = true;
                    btDevice.name = device.getName();
                    btDevice.address = device.getAddress();
                    Log.i(TAG, "Has connected BluetoothDevice:" + device.getName());
                    add(btDevice);
                }
            } else {
                if (BTManager.getInstance(context).isA2DPConnected(device) || BTManager.getInstance(context).isHeadsetConnected(device)) {

                    bt.isConnected = true;
                }
                add(bt);
                break;
            }
        }
    }

    /**
     * Rebuilds the DMR part of `streamDevices`. Old DMR entries are removed first, so renderers
     * missing from this array disappear; a null array only clears them.
     */
    public void addDmrDevice(nflcDevice[] devices) {
        removeDmcDevice();
        for (int i = 0; devices != null && i < devices.length; i++) {
            DashboardDevice dashboardDevice = new DashboardDevice();
            dashboardDevice.mNflcDevice = devices[i];
            dashboardDevice.type = DEVICE_TYPE_DMR;
            // Entries that are null or have no UUID are skipped; the UUID serves as the address
            // for duplicate checks.
            if (devices[i] != null && devices[i].deviceUUID() != null) {
                dashboardDevice.setAddress(devices[i].deviceUUID());
                dashboardDevice.setName(devices[i].deviceName());
                addStreamDevice(dashboardDevice, STREAM_DEVICES_TYPE_DMC);
            }

        }
    }

    /**
     * Appends to `streamDevices` unless an entry already has the same address. For
     * `STREAM_DEVICES_TYPE` it also refuses names outside `mBTStreamNameList`.
     */
    private void addStreamDevice(DashboardDevice dashboardDevice, int type) {
        Log.i(TAG, " dash.name dashboardDevice add  " + dashboardDevice.getName());
        String localAddress = dashboardDevice.getAddress();
        String localName = dashboardDevice.getName();
        for (int i = 0; i < streamDevices.size(); i++) {
            DashboardDevice dash = streamDevices.get(i);
            String address = dash.getAddress();
            // Both tests sit inside the loop, so on an empty list nothing is checked. That is how
            // `clearAll` can insert "My Phone" although it matches no name fragment.
            if (address.equals(localAddress) 
                    || (
                            (type == STREAM_DEVICES_TYPE) 
                            && !(mBTStreamNameList(localName.toLowerCase())))) {
                return;
            }
        }
        streamDevices.add(dashboardDevice);
    }

    /**
     * Same checks as `addStreamDevice` and run against `streamDevices`, but a device that passes
     * is appended to `btDevices`.
     */
    private void addBTStreamDevice(DashboardDevice dashboardDevice, int type) {
        Log.i(TAG, " dash.name dashboardDevice add  " + dashboardDevice.getName());
        String localAddress = dashboardDevice.getAddress();
        String localName = dashboardDevice.getName();
        for (int i = 0; i < streamDevices.size(); i++) {
            DashboardDevice dash = streamDevices.get(i);
            String address = dash.getAddress();
            if(address.equals(localAddress)
                    || (
                            (type == STREAM_DEVICES_TYPE) 
                            && !(mBTStreamNameList(localName.toLowerCase())))){
                return;
            }
        }
        btDevices.add(dashboardDevice);
    }
    /**
     * Removes every Bluetooth entry from the waiting queue only; `displayDevices` and `btDevices`
     * keep theirs.
     */
    public void remoteBTDevice(){
        if(dashboardDevices==null || dashboardDevices.size()<=0){
            return;
        }
        for (int i = 0; i < dashboardDevices.size(); i++) {
            DashboardDevice dashboardDevice = dashboardDevices.get(i);
            if (dashboardDevice.type == DashboardDeviceControl.DEVICE_TYPE_BT) {
                // Stepping `i` back keeps the element that shifted into slot `i` from being
                // skipped.
                dashboardDevices.remove(i);
                i--;
            }
        }
    }
    /**
     * Same in-place removal pattern, for DMR entries in `streamDevices`.
     */
    private void removeDmcDevice() {
        for (int i = 0; i < streamDevices.size(); i++) {
            DashboardDevice dashboardDevice = streamDevices.get(i);
            if (dashboardDevice.type == DashboardDeviceControl.DEVICE_TYPE_DMR) {
                streamDevices.remove(i);
                i--;
            }
        }
    }

    /**
     * Resets every list and the liveness counters, then inserts the local entry with address
     * "local". The order matters: the insert must come after `streamDevices` is empty so it passes
     * `addStreamDevice`.
     */
    public void clearAll() {
        streamDevices.clear();
        btDevices.clear();
        dashboardDevices.clear();
        displayDevices.clear();
        mDevicesMap.clear();
        DashboardDevice dd = new DashboardDevice();
        if (WelcomeActivity.sIsScreenLarge) {
            dd.setName("My Pad");
        }else{
            dd.setName("My Phone");
        }
        dd.setAddress("local");
        addStreamDevice(dd, STREAM_DEVICES_TYPE);
    }

    /**
     * Address to number of `checkDeviceIsAlive` passes since `add` last saw that address.
     */
    private HashMap<String, Integer> mDevicesMap = new HashMap<String, Integer>();
    /**
     * The counter value at which a device is treated as gone.
     */
    private int REMOVE_COUNT = 20;

    /**
     * Wraps a reported `Device` and, if its name passes the filters, queues it for display. Every
     * accepted name also resets its liveness counter, which keeps known Wi-Fi devices alive
     * without queueing them again. Exceptions are logged and swallowed.
     */
    public void add(Device device) {
        if (device != null) {
            try {
                DashboardDevice dash = new DashboardDevice();

                String name = device.getName();
                dash.device=device;
                Log.i(TAG, "rance dev== type= "+" dash.name="+name+"  addres="+dash.address);
                    if (name != null && name.length() != 0&&(isInControlNameList(name.toLowerCase())||mBTStreamNameList(name.toLowerCase()))) {
                        Log.i(TAG, "rance dev== type= "+" dash.name="+name+"  end");

                        if (device instanceof BTDevice) {
                            dash.type = DEVICE_TYPE_BT;
                            dash.setAddress(device.address);
                            dash.isStreamConnected=((BTDevice)device).isConnected;
                        } else {
                            dash.type = DEVICE_TYPE_WIFI;
                            dash.setAddress(device.address);
                        }
                        Log.i(TAG, "dash.name dashboardDevices:"+dashboardDevices.size()+" displayDevices:"+displayDevices.size());

                        // `contains` returns 0, which is `DEVICE_TYPE_NONE`, when no queued or
                        // displayed entry has this address.
                        int type = contains(dash.address);
                        if (dash.type == DashboardDeviceControl.DEVICE_TYPE_BT) {
                            // Bluetooth devices are forced to "not present", so one is queued
                            // again each time it is reported even if its address is already
                            // listed.
                            type = DEVICE_TYPE_NONE;
                        }
                        Log.i(TAG, "rance dev== type="+type+" dash.name="+name+"  addres="+dash.address);
                        if (type == DEVICE_TYPE_NONE) {
                            // Names matching the control-and-stream list also go to `btDevices`,
                            // subject to `addBTStreamDevice`'s checks. Other Bluetooth names are
                            // queued only when they match `mBTStreamNameList`, and Wi-Fi devices
                            // always are.
                            if (mControlAndStreamNameList(name.toLowerCase())) {
                                addBTStreamDevice(dash, STREAM_DEVICES_TYPE);
                                dashboardDevices.add(0, dash);
                            } else {
                                if (dash.type == DashboardDeviceControl.DEVICE_TYPE_BT) {
                                    Log.i(TAG, "BluetoothDevice addStreamDevice:" + device.getName());
                                    if (mBTStreamNameList(name.toLowerCase())) {
                                        dashboardDevices.add(0, dash);
                                    }
                                } else {
                                    dashboardDevices.add(0, dash);
                                }
                            }
                        }
                        // Runs for every accepted name, queued or not, restarting the count toward
                        // `REMOVE_COUNT`.
                        mDevicesMap.put(dash.address, 0);
                    }
            } catch (Exception e) {
                Log.e(TAG, "add device failed", e);
            }
        }
    }

    /**
     * Called repeatedly to age every entry. After `add` sets a counter to 0, passes 1 to 20 raise
     * it to 20, and the 21st pass without a new `add` removes the device.
     */
    public void checkDeviceIsAlive() {
        Log.i(TAG, "checkDeviceIsAlive");
        Iterator<Map.Entry<String, Integer>> iter = mDevicesMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String key = entry.getKey();
            int val = entry.getValue();
            // The "local" entry is never removed by this check, so its counter just keeps rising.
            if (!"local".equals(key) && val == REMOVE_COUNT && key != null) {
                DashboardDevice dash = getLocation(key);

                Log.i(TAG, "dash.name 我们爱讲冷笑话:"+ "dashboardDevices:" + key); 
                if (dash != null) {
                    // A Bluetooth device still in the queue is skipped, leaving its counter at
                    // `REMOVE_COUNT` so it is tested again on every pass.
                    if(dash.type == DashboardDeviceControl.DEVICE_TYPE_BT){
                        continue;
                    }
                    Log.i(TAG, "dash.name 我们爱讲冷笑话:"+ "dashboardDevices:" + key); 
                    dashboardDevices.remove(dash);
                    // The iterator's own remove drops the entry safely during iteration; the
                    // following map remove then finds nothing.
                    iter.remove();
                    mDevicesMap.remove(key);
                } else {
                    dash = getLocationDisplay(key);
                    if (dash != null) {
                        displayDevices.remove(dash);
                        onDeviceChangeLintener.remove(dash);
                        iter.remove();
                        mDevicesMap.remove(key);
                    }
                }
                // Runs whether or not an entry was found. If neither list holds the address, the
                // counter stays at `REMOVE_COUNT` and the entry stays in the map.
                streamDevices.remove(dash);
            } else {
                // Replacing the value of an existing key does not change the map's structure, so
                // the iteration continues.
                mDevicesMap.put(key, val + 1);
            }
        }
    }

    /**
     * Finds a queued device by address, skipping entries whose address is null.
     */
    private DashboardDevice getLocation(String deviceAddress) {
        for (int i = 0; i < dashboardDevices.size(); i++) {
            DashboardDevice device = dashboardDevices.get(i);
            String name = device.getAddress();
            if (name != null && name.equals(deviceAddress)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Finds a displayed device by address; used after the queue lookup fails.
     */
    private DashboardDevice getLocationDisplay(String deviceAddress) {
        for (int i = 0; i < displayDevices.size(); i++) {
            DashboardDevice device = displayDevices.get(i);
            String name = device.getAddress();
            if (name.equals(deviceAddress)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Returns the type of the first queued, then displayed, entry with this address, or 0 when
     * there is none.
     */
    private int containsInDashboard(String deviceAddress) {
        Iterator<DashboardDevice> iterator = dashboardDevices.iterator();
        while (iterator.hasNext()) {
            DashboardDevice dashboardDevice = iterator.next();
            String address = dashboardDevice.getAddress();
            if (address.equals(deviceAddress)) {
                return dashboardDevice.type;
            }
        }
        iterator = displayDevices.iterator();
        while (iterator.hasNext()) {
            DashboardDevice dashboardDevice = iterator.next();
            String address = dashboardDevice.getAddress();
            if (address.equals(deviceAddress)) {
                return dashboardDevice.type;
            }
        }
        return 0;
    }

    /**
     * Same lookup restricted to `displayDevices`.
     */
    public int containsInDisplay(String deviceAddress) {
        Iterator<DashboardDevice> iterator = displayDevices.iterator();
        while (iterator.hasNext()) {
            DashboardDevice dashboardDevice = iterator.next();
            String address = dashboardDevice.getAddress();
            if (address.equals(deviceAddress)) {
                return dashboardDevice.type;
            }
        }
        return 0;
    }

    /**
     * Like `containsInDashboard`, but skips null entries in both lists.
     */
    public int contains(String deviceAddress) {
        Iterator<DashboardDevice> iterator = dashboardDevices.iterator();
        while (iterator.hasNext()) {
            DashboardDevice dashboardDevice = iterator.next();
            if(dashboardDevice==null){
                continue;
            }
            String address = dashboardDevice.getAddress();
            if (address.equals(deviceAddress)) {
                return dashboardDevice.type;
            }
        }
        iterator = displayDevices.iterator();
        while (iterator.hasNext()) {
            DashboardDevice dashboardDevice = iterator.next();
            if(dashboardDevice!=null){
                String address = dashboardDevice.getAddress();
                if (address.equals(deviceAddress)) {
                    return dashboardDevice.type;
                }
            }
        }
        return 0;
    }

    /**
     * Keeps only those displayed devices that also appear in the given list. `DashboardDevice`
     * does not override `equals`, so a match means the very same object.
     */
    public void remove(List<DashboardDevice> mDashboardDevices) {
        List<DashboardDevice> temp = new ArrayList<DashboardDevice>();
        Iterator<DashboardDevice> iterator = displayDevices.iterator();
        while (iterator.hasNext()) {
            DashboardDevice dashboardDevice = iterator.next();
            if (!mDashboardDevices.contains(dashboardDevice)) {
                temp.add(dashboardDevice);
                iterator.remove();
            }
        }
        displayDevices.removeAll(temp);
    }
}
