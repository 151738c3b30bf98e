/*
 * Holds a single process-wide TCP connection to a device, plus the message codes that the
 * manager's handlers exchange. connectRemote opens the socket and caches its streams. sendMessage
 * and receiveMessage then use those streams; while the streams are unset, they do nothing or
 * return null. close releases all three. Every member is static, so all callers share the same
 * connection. The class also checks whether Wi-Fi is connected and caches a font loaded from
 * assets.
 */
package com.quavorio.jblmusicflow.device.net;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.xml.sax.SAXException;

/**
 * @ClassName: DeviceHelper
 * @Description: 协议帮助器
 */
public class DeviceHelper {

    /**
     * Shared by every caller; connectRemote replaces it and close nulls it, and isConnected
     * reports on it.
     */
    private static Socket socket = null;
    /**
     * TCP port used for every device connection; only the host varies.
     */
    public static final int CONNECT_PORT = 10025;

    private static OutputStream output = null;
    private static InputStream input = null;

    /**
     * Holds the last chunk read by receiveMessage; it keeps its value when a later call returns
     * null.
     */
    private static String receiveMsg = "";
    /**
     * Filled lazily by getTypeface and then reused on every later call.
     */
    public static Typeface typeface = null;

    /**
     * 搜索发送数据
     */
    public static final int SEARCH_SEND_MSG = 0x01;

    /**
     * 搜索接收结果数据
     */
    public static final int SEARCH_RECEIVE_MSG = 0x02;

    /**
     * 演示状态
     */
    public static final int DEMO_CODE = 0x03;

    /**
     * 连接状态
     */
    public static final int CONNECT_CODE = 0x04;

    /**
     * 接收结果数据有误
     */
    public static final int SEARCH_RECEIVE_ERROR = 0x06;

    /**
     * 接受数据不是来自wifi网络
     */
    public static final int SEARCH_RECEIVE_NO_WIFI = 0x07;

    /**
     * 更新DMR
     */
    public static final int UPDATE_DMR = 0X20000;

    /**
     * 发送心跳时判断网络状态
     */
    public static final int HEART_SEND_NO_WIFI = 0x95;

    public static final int HEART_MAX_ERROR_NUMBER = 3;

    public static final int RECEIVE_HEART_BEAT = 0x32;

    public static final int HEART_CONTINUE = 0x31;

    public static final int RECEIVE_COMMAND_STATUS = 0x50;

    public static final int FAIL_CONNECTION_TO_DEVICE = 0x35;

    public static final int DEVICE_DISCONNECTED = 0x34;

    public static final int SEARCH_SEND_MSG_COMPLETED = 1001;

    public static final int HEART_STOP_ERROR = 0x15C;

    public static final int NOT_CONNECTED_TO_WIFI = 0x33;

    public static final int SUCCESS_CONNECTION_TO_DEVICE = 0x36;
    /**
     * 接收数据超时时间
     */
    public static final int RECEIVE_TIME_OUT = 6000;

    // 更新主线程标识
    public static final int NOTIFY_MAIN_THREAD_UPDATE = 1004;



    public static final int MSG_COUNT = 0x06;

    /**
     * 检查是否为wifi网络
     *
     * @param context
     * @return
     */
    public static boolean checkNetworkInfo(Context context) {
        // Reports only the Wi-Fi network's state, so a connected mobile network still yields
        // false.
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState(); // wifi
        return wifi == NetworkInfo.State.CONNECTED ? true : false;
    }

    public static void connectRemote(String strRemoteIP) throws IOException {
        // A blank address makes the call return without opening a socket and without throwing.
        if (!"".equals(strRemoteIP.trim())) {
            Log.e("", "connectRemote-------------------------------1"
                    + strRemoteIP);
            socket = new Socket();
            // Reads then block for at most 60 seconds before a SocketTimeoutException, which
            // receiveMessage passes on to its caller.
            socket.setSoTimeout(60000);
            InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(strRemoteIP), CONNECT_PORT);
            if (socket != null) {
                // Gives up after 15 seconds; a failure throws here, and the streams keep their
                // earlier values.
                socket.connect(socketAddress, 15000);
                output = socket.getOutputStream();
                input = socket.getInputStream();
                Log.e("", "connectRemote-------------------------------2");
            }
            Log.e("", "connectRemote-------------------------------3");

        }
    }

    /**
     * 发送消息
     *
     * @param message
     */
    public static void sendMessage(byte[] message) {
        try {
            if (output != null) {
                // Null or empty messages are skipped without error.
                if (message != null && message.length > 0) {
                    String outString = new String(message);
                    output.write(message);
                    output.flush();
                    // Messages containing these markers are written but not logged.
                    if (!outString.contains("heart-alive") && !outString.contains("spectrum_data")){
                        Log.e("", "---------------outString = " + outString);
                    }
                }
            }
        } catch (Exception e) {
            // A write failure only drops the stream, so later sends do nothing until connectRemote
            // runs again; the caller is not told.
            output = null;
        }
    }

    /**
     * 接收消息
     *
     * @throws SAXException
     * @throws IOException
     */
    public static String receiveMessage() throws IOException, SAXException {
        if (input != null) {
            // One read fills at most 5 KB, so a longer reply, or one that TCP splits, arrives
            // across several calls.
            byte[] buffer = new byte[5 * 1024];
            int len = -1;
            // A return of -1 means the device closed the stream.
            if ((len = input.read(buffer)) == -1) {
                return null;
            }
            // Kept in a field; when input is null, null is returned instead.
            receiveMsg = new String(buffer, 0, len);
            if (!receiveMsg.contains("heart-alive") && !receiveMsg.contains("spectrum_data")) {
                Log.e("", "----------------receiveMsg = " + receiveMsg);
            }
        } else {
            return null;
        }
        return receiveMsg;
    }

    /**
     * 关闭功能
     */
    public static void close() {
        // One try covers all three closes, so an exception from one close skips the ones after it.
        try {
            if (output != null) {
                output.close();
                output = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 如果连接成功则可接收命令请求
     */
    public static boolean isConnected() {
        boolean isConnected = false;
        if (socket != null) {
            // Socket.isConnected stays true after a successful connect even if the device later
            // drops, so this only reports that a connect happened and close has not run since.
            isConnected = socket.isConnected();
        }
        return isConnected;
    }

    /**
     * True only for type 1.
     */
    public static boolean avrType(int type) {
        return type == 1;
    }

    public static boolean isDemo(int selectKey) {
        return DEMO_CODE == selectKey;
    }

    public static Typeface getTypeface(Context mContext) {
        // Loaded once from the avr.ttf asset; the Context passed on later calls is ignored.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(mContext.getAssets(),
                    "avr.ttf");
        }
        return typeface;
    }
}
