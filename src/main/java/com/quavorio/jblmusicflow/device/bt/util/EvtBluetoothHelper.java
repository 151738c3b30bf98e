/*
 * Keeps one shared instance that wraps the default adapter and the BluetoothHeadset and
 * BluetoothA2dp proxies from the reflect package, all created once by init. Connection queries and
 * disconnects go through those proxies, and bond removal goes through BluetoothDeviceUtil. A null
 * adapter or proxy makes methods return false or do nothing. DeviceConfig.PHONE_API_VISION, set in
 * init, decides whether getConnectedSinks is read as a Set or a List. getCurrentHeadset may yield
 * a single device or a list, so hasConnected and disconnectAllExcept handle both shapes.
 */
package com.quavorio.jblmusicflow.device.bt.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.quavorio.jblmusicflow.device.bt.reflect.BluetoothA2dp;
import com.quavorio.jblmusicflow.device.bt.reflect.BluetoothDeviceUtil;
import com.quavorio.jblmusicflow.device.bt.reflect.BluetoothHeadset;

import java.util.List;
import java.util.Set;

/**
 * Bluetooth utils class
 */

public class EvtBluetoothHelper {

    private Context mContext = null;
    private BluetoothAdapter mBluetoothAdapter = null;// 蓝牙适配器
    private BluetoothHeadset mBluetoothHeadset = null;

    private BluetoothA2dp mBluetoothA2dp = null;

    // 单例的实例
    private static EvtBluetoothHelper mSelfInstance = null;

    /**
     * 构造函数
     */
    private EvtBluetoothHelper(Context context) {
        // A failed init is only logged. The instance is still built and cached, and later calls
        // rely on the null checks in each method.
        boolean flag = this.init(context);
        if (flag == false) {
            Log.e("eric", "初始化失败...");
        }
    }

    /**
     * 函数功能:获取本类的一个单例实例，同时会初始化相关数据
     *
     * @param context 调用者的UI上下文
     * @return 本类的一个单例实例
     */
    public static EvtBluetoothHelper getInstance(Context context) {
        // Only the first call builds the instance, so its context is kept and any context passed
        // later is ignored.
        if (mSelfInstance == null) {
            mSelfInstance = new EvtBluetoothHelper(context);
        }
        return mSelfInstance;
    }

    /**
     * 函数功能:初始化相关数据(只会执行一次)
     *
     * @param context  调用者的UI上下文
     */
    private boolean init(Context context) {
        boolean flag = false;
        /**
         * 检测SDK版本
         */
        DeviceConfig.getPhoneApiVision();

        mContext = context;

        // getDefaultAdapter yields null on hardware without Bluetooth. An exception from either
        // proxy constructor leaves the later fields null and init returns false.
        try {
            // 获取默认蓝牙适配器
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // 获取蓝牙耳机连接代理
            mBluetoothHeadset = new BluetoothHeadset(mContext);
            // 获取蓝牙A2DP耳机链接代理
            mBluetoothA2dp = new BluetoothA2dp(mContext);

            // Both proxies come from new and cannot be null at this point, so the flag in practice
            // depends on the adapter.
            if (mBluetoothAdapter != null && mBluetoothHeadset != null && mBluetoothA2dp != null) {
                flag = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

    /**
     * 函数功能:连接蓝牙耳机
     *
     * @param device
     * @return 是否连接成功
     */
    public boolean connectToHeadset(BluetoothDevice device) {
        return mBluetoothHeadset != null && mBluetoothHeadset.connectHeadset(device);
    }

    /**
     * 函数功能:蓝牙耳机是否已连接
     *
     * @param device
     * @return
     */
    public boolean isHeadsetConnected(BluetoothDevice device) {
        boolean isConnected = false;
        if (mBluetoothHeadset == null) {
            isConnected = false;
        } else {
            // Refreshes the shared API flag before asking the proxy.
            DeviceConfig.getPhoneApiVision();
            isConnected = mBluetoothHeadset.isConnected(device);
        }
        return isConnected;
    }

    /**
     * 函数功能:连接A2DP
     *
     * @param device 远程Blueooth设备
     * @return 是否连接成功
     */
    public boolean connectToA2DP(BluetoothDevice device) {
        boolean connected = false;
        try {
            DeviceConfig.getPhoneApiVision();
            // A null A2DP proxy throws a NullPointerException here, which the catch turns into
            // false.
            connected = mBluetoothA2dp.connectSink(device);
        } catch (Exception e) {
            e.printStackTrace();
            connected = false;
        }
        return connected;
    }

    /**
     * 函数功能:A2DP是否已经连接
     *
     * @param device 远程蓝牙设备
     * @return 是否已连接
     */
    public boolean isA2DPConnected(BluetoothDevice device) {
        return mBluetoothA2dp == null ? false : mBluetoothA2dp.isSinkConnected(device);
    }

    /**
     * 函数功能:其它设备是否已经与本设备建立连接
     *
     * @param except_device 排除对比的远程蓝牙设备
     * @return 是否连接
     */
    public boolean isOtherDevicesConnected(BluetoothDevice except_device) {
        if (mBluetoothAdapter == null)
            return false;
        boolean flag = false;

        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // A null except_device equals no bonded device, so every bonded device is checked.
                // The loop stops at the first one with A2DP or headset connected.
                if (!device.equals(except_device)) {
                    if (isA2DPConnected(device) || isHeadsetConnected(device)) {
                        flag = true;
                        break;
                    }
                }
            }
        }

        return flag;
    }

    /**
     * 函数功能:断开连接
     *
     * @param device
     */
    public void disconnect(BluetoothDevice device) {
        if (device == null)
            return;

        // Each profile is dropped only if it is currently connected for this device, A2DP before
        // headset. Headset errors are swallowed.
        if (mBluetoothA2dp != null) {
            if (mBluetoothA2dp.isSinkConnected(device)) {
                mBluetoothA2dp.disconnectSink(device);
            }
        }

        if (mBluetoothHeadset != null) {
            boolean isHeadsetConnected = mBluetoothHeadset.isConnected(device);
            if (isHeadsetConnected == true) {

                try {
                    mBluetoothHeadset.disconnectHeadset(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void disconnectHeadset(BluetoothDevice device) {
        if (mBluetoothHeadset != null) {
            boolean isHeadsetConnected = mBluetoothHeadset.isConnected(device);
            if (isHeadsetConnected == true) {

                try {
                    mBluetoothHeadset.disconnectHeadset(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean hasConnected() {
        if (mBluetoothA2dp == null) {
            // A2DP代理不可用
        } else if (DeviceConfig.PHONE_API_VISION == 0) {
            // The cast expects a Set when the flag is 0 and a List otherwise, matching the shape
            // the proxy returns for that API level.
            Set<BluetoothDevice> devs = (Set<BluetoothDevice>) mBluetoothA2dp.getConnectedSinks();
            if (devs != null && devs.size() > 0) {
                return true;
            }
        } else {
            List<BluetoothDevice> devs = (List<BluetoothDevice>) mBluetoothA2dp.getConnectedSinks();
            if (devs != null && devs.size() > 0) {
                return true;
            }
        }

        // 连接的耳机
        Object object = mBluetoothHeadset == null ? null : mBluetoothHeadset.getCurrentHeadset();
        // instanceof is false for null, so a missing headset proxy or no current headset falls
        // into the list branch, casts null and reports no connection.
        if (object instanceof BluetoothDevice) {
            BluetoothDevice blueDevice = (BluetoothDevice) object;
            if (blueDevice != null) {
                return true;
            }
        } else {
            List<BluetoothDevice> listDevices = (List<BluetoothDevice>) object;
            if (listDevices != null && listDevices.size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 函数功能:断开除指定设备外的所有连接
     *
     * @param except_device 排除对比的远程蓝牙设备
     */
    public void disconnectAllExcept(BluetoothDevice except_device) {
        // A2DP devs
        if (mBluetoothA2dp == null) {
            // A2DP代理不可用
        } else if (DeviceConfig.PHONE_API_VISION == 0) {
            Set<BluetoothDevice> devs = (Set<BluetoothDevice>) mBluetoothA2dp.getConnectedSinks();
            if (devs != null && devs.size() > 0) {
                for (BluetoothDevice device : devs) {
                    // With except_device set, every other sink is disconnected. With it null, all
                    // sinks are. Example: sinks {A, B} with except A disconnects only B, dropping
                    // both its A2DP and headset links through disconnect.
                    if (!device.equals(except_device) && except_device != null) {
                        disconnect(device);
                    } else if (except_device == null) {
                        disconnect(device);
                    }
                }
            }
        } else {
            List<BluetoothDevice> devs = (List<BluetoothDevice>) mBluetoothA2dp.getConnectedSinks();
            if (devs != null && devs.size() > 0) {
                for (BluetoothDevice device : devs) {
                    if (!device.equals(except_device) && except_device != null) {
                        disconnect(device);
                    } else if (except_device == null) {
                        disconnect(device);
                    }
                }
            }
        }

        //连接的耳机
        Object object = mBluetoothHeadset == null ? null : mBluetoothHeadset.getCurrentHeadset();
        // The headset side uses disconnectHeadset, so only the headset profile of these devices is
        // dropped.
        if (object instanceof BluetoothDevice) {
            BluetoothDevice blueDevice = (BluetoothDevice) object;
            if (blueDevice != null) {
                if (!blueDevice.equals(except_device) && except_device != null) {
                    disconnectHeadset(blueDevice);
                } else if (except_device == null) {
                    disconnectHeadset(blueDevice);
                }
            }
        } else {
            List<BluetoothDevice> listDevices = (List<BluetoothDevice>) object;
            if (listDevices != null && listDevices.size() > 0) {
                for (int i = 0; i < listDevices.size(); i++) {
                    if (listDevices.get(i) != null) {
                        if (!listDevices.get(i).equals(except_device) && except_device != null) {
                            disconnectHeadset(listDevices.get(i));
                        } else if (except_device == null) {
                            disconnectHeadset(listDevices.get(i));
                        }
                    }
                }
            }
        }

    }

    /**
     * 函数功能:取消配对
     *
     * @param device
     */
    public void removeBond(BluetoothDevice device) {
        if (device == null)
            return;

        try {
            // Exceptions from the reflective unbond are printed and swallowed, so the caller
            // cannot tell whether it worked.
            BluetoothDeviceUtil.removeBond(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 函数功能:取消所有的配对，除了指定的本地device
     *
     * @param except_device 排除对比的远程蓝牙设备
     */
    public void removeAllBondExcept(BluetoothDevice except_device) {
        if (mBluetoothAdapter == null)
            return;
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // A null except_device matches no device, so every bond is removed.
                if (!device.equals(except_device)) {
                    removeBond(device);
                }
            }
        }
    }

    /**
     * 函数功能:取消所有的配对
     */
    public void removeAllBond() {
        if (mBluetoothAdapter == null)
            return;
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                removeBond(device);
            }
        }
    }
}
