/*
 * Holds one process-wide RFCOMM link to a speaker in static fields, together with helpers for the
 * frames sent over it. connectRfcommSocket tears down any earlier link, opens a Serial Port
 * Profile socket and publishes its streams in out and in, then marks the link up and records the
 * address. close and closeSpp undo all of that. sendEQData and recevieEQData write and read raw
 * bytes on those shared streams, while getByte, getInt, int2hex and calCRC32 build or inspect
 * frame fields. Connect first: with null streams, both send and receive only log.
 */
package com.quavorio.jblmusicflow.device.bt.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.quavorio.jblmusicflow.config.LogTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

public class BluetoothUtils {
    /**
     * Values repeat across the constant groups: NO_DEVICE and DEVICE_CAPABILITY are both 0, and
     * FOUND_DEVICE and DEVICE_EQ are both 1, so a bare number does not tell which group it belongs
     * to.
     */
    public static final int FOUND_DEVICE = 1;
    public static final int NO_DEVICE = 0;
    public static final int NOT_SUPPORT = 2;
    public static final int TRIGGER_ERROR = 0x10;
    public static final int TRANSFER_ERROR = 0x22;

    public static final int CONTINUE_NUMBER = 1;
    public static final int DEVICE_CAPABILITY = 0;

    public static final int DEVICE_EQ = 1;
    public static final String EQ = "eq";
    /**
     * The preset indices 0 to 4 continue into FIRMWARE_UPGRADE 5, VERSION_QUERY 6 and ROOM_EQ 7,
     * and the string constants sit beside the numbers they go with.
     */
    public static final int DEVICE_EQ_MUSIC = 0;
    public static final int DEVICE_EQ_MOVIE = 1;
    public static final int DEVICE_EQ_RADIO = 2;
    public static final int DEVICE_EQ_CHAT = 3;
    public static final int DEVICE_EQ_GAMES = 4;
    public static final int FIRMWARE_UPGRADE = 5;
    public static final String FIRMWARE = "firmware";

    public static final int VERSION_QUERY = 6;
    public static final String VERSION = "version";

    public static final int ROOM_EQ = 7;
    public static final String ROOMEQ = "roomeq";

    /**
     * Gates the per-byte hex log in sendEQData and the socket-close log in closeSpp.
     */
    private static boolean DE_BUG = true;
    private static final String TAG = "BluetoothUtils";
    public static boolean SUPPORT_FIRMWARE = false;
    public static int ROOM_EQ_GAIN = 11;
    public static int EQ_VALUE = 0;

    /**
     * Shared by every caller: the socket and its streams are replaced on each connect and set to
     * null on close, so references copied out earlier point at closed objects afterwards.
     */
    public static BluetoothSocket bluetoothSocket = null;
    public static Handler handler = null;
    public static boolean isLoop = true;
    public static OutputStream out = null;
    public static InputStream in = null;
    public static HashMap<String, Integer> capabilityMap = new HashMap<String, Integer>();

    /**
     * curAddress is empty whenever disconnected has run, because disconnected clears both it and
     * isConnect.
     */
    private static String curAddress = "";
    private static boolean isConnect = false;

    public static boolean connectRfcommSocket(Context context, String address) {
        Log.e("", "bluetoothSocket.connect----------------begin");
        boolean ret = false;
        // Serial Port Profile UUID
        BluetoothDevice bluetoothDevice = null;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        try {
            // Closing first drops any earlier socket and clears the recorded address, then the
            // thread waits 1.5 s before the new socket is created.
            close();
            Thread.sleep(1500);
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID
                    .fromString("00001101-0000-1000-8000-00805F9B34FB"));
            // connect blocks until the link is up or throws. Any failure in this block, including
            // an interrupted sleep, lands in the catch, which closes everything and returns false.
            bluetoothSocket.connect();
            out = bluetoothSocket.getOutputStream();
            in = bluetoothSocket.getInputStream();
            // The flag and address are set only after both streams have been obtained.
            connected();
            setAddress(address);
            ret = true;
            Log.e("", "bluetoothSocket.connect----------------ok5");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "bluetoothSocket.connect----------------" + e.getMessage());
            close();
            Log.e("", "bluetoothSocket.connect----------------end");
            ret = false;
        }
        return ret;
    }

    public static String reverseCapabilityStr(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        // Left-pads with zeros to eight characters without reordering anything. For example, "101"
        // becomes "00000101", and a string of eight or more characters comes back unchanged.
        for (int i = 0; i < (8 - str.length()); i++) {
            stringBuilder.append("0");
        }
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    public static void close() {
        try {
            // Clears the flag and address first, then closes output, input and socket in that
            // order. An exception from one close skips the rest and leaves the later fields set.
            disconnected();
            if (out != null) {
                out.close();
                out = null;
            }
            if (in != null) {
                in.close();
                in = null;
            }
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
                bluetoothSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same teardown as close, with an extra debug log before the socket is closed.
     */
    public static void closeSpp() {
        try {
            disconnected();
            if (out != null) {
                out.close();
                out = null;
            }
            if (in != null) {
                in.close();
                in = null;
            }
            if (bluetoothSocket != null) {
                if (DE_BUG) {
                    Log.e(TAG, "bluetoothSocket.close()");
                }
                bluetoothSocket.close();
                bluetoothSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void connected() {
        isConnect = true;
    }

    private static void disconnected() {
        isConnect = false;
        curAddress = "";
    }

    private static void setAddress(String address) {
        curAddress = address;
    }

    public static boolean isConnected() {

        return isConnect;
    }

    public static String curDeviceAddress() {
        return curAddress;
    }

    /**
     * True when the device of a Bluetooth broadcast, such as an ACL disconnect, is the linked one.
     * With no link open, or no device in the intent, every device counts.
     */
    public static boolean isCurDevice(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        return !isConnect || device == null || curAddress.equals(device.getAddress());
    }

    public static boolean checkBTDisConnect(Context context) {
        boolean isDisconnect = false;
        // Returns true at once when the adapter is off. Otherwise every non-null bonded device
        // sets the result to true, and the loop stops with false only at a device that BTManager
        // reports as A2DP-connected and whose address equals curAddress. With no bonded devices
        // the result stays false.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            isDisconnect = true;
        } else {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Set<BluetoothDevice> btDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
                for (BluetoothDevice bd : btDevices) {
                    if (bd != null) {
                        isDisconnect = true;
                        if (BTManager.getInstance(context).isA2DPConnected(bd)) {
                            if (!curAddress.equals(bd.getAddress())) {
                                isDisconnect = true;
                            } else {
                                isDisconnect = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isDisconnect;
    }

    public static void sendEQData(byte[] b) throws IOException {
        try {
            // Any exception from write or flush closes the whole link and is swallowed here, so
            // the declared IOException does not reach the caller from this method.
            if (out != null) {
                LogTool.e("---------> sendEQData count:" + b.length);
                out.write(b);
                out.flush();
                if (DE_BUG) {
                    for (byte bb : b) {
                        Log.e(TAG, "b :" + BluetoothUtils.int2hex(bb));
                    }
                }
            } else {
                LogTool.e("---------> sendEQData count: out is null");
            }
        } catch (Exception e) {
            close();
            e.printStackTrace();
        }
    }

    public static String int2hex(byte b) {
        // Masking to 0–255 gives an unsigned value before the zero pad. For example, (byte) -1
        // gives "ff" and 5 gives "05".
        String s = Integer.toHexString(b & 0xFF);
        if (s.length() < 2) {
            s = "0" + s;
        }
        return s;
    }

    public static byte[] recevieEQData() throws IOException {
        byte[] buf = null;
        try {
            if (in != null) {
                // Reads one chunk of at most 4096 bytes, blocking until data arrives, and returns
                // a copy trimmed to the count read. Null comes back when the input stream is null
                // or the read fails. At end of stream, read returns -1, and the negative array
                // size throws into the same catch.
                byte[] data = new byte[1024 * 4];
                int count = in.read(data);
                buf = new byte[count];
                System.arraycopy(data, 0, buf, 0, count);
            } else {
                LogTool.e("---------> recevieEQData count: input is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }

    /**
     * Splits an int into four bytes, least significant first.
     */
    public static int[] getByte(int fileSize) {
        // Left-pads the binary form to 32 digits and cuts it into four 8-bit slices, each 0–255.
        // For example, 300 is 100101100, which gives b[0]=44 (00101100), b[1]=1, b[2]=0 and
        // b[3]=0.
        String hex = Integer.toBinaryString(fileSize);
        int count = 32 - hex.length();
        StringBuilder stringBuilder = new StringBuilder();
        int[] b = new int[4];
        for (int j = 0; j < count; j++) {
            stringBuilder.append("0");
        }
        stringBuilder.append(hex);
        hex = stringBuilder.toString();
        b[3] = Integer.valueOf(hex.substring(0, 8), 2);
        b[2] = Integer.valueOf(hex.substring(8, 16), 2);
        b[1] = Integer.valueOf(hex.substring(16, 24), 2);
        b[0] = Integer.valueOf(hex.substring(24), 2);
        return b;
    }

    /**
     * Inverse of getByte for a byte array: byte i is masked to 0–255 and shifted left by 8*i. For
     * example, {44, 1} gives 44 + 256 = 300.
     */
    public static int getInt(byte[] buf) {
        int iOutcome = 0;
        byte bLoop;
        for (int i = 0; i < buf.length; i++) {
            bLoop = buf[i];
            iOutcome += (bLoop & 0xFF) << (8 * i);
        }
        return iOutcome;
    }

    /**
     * The CRC-32 comes back in the low 32 bits of a non-negative long.
     */
    public static long calCRC32(byte[] b) {
        CRC32 crc32 = new CRC32();
        crc32.update(b);
        return crc32.getValue();
    }
}
