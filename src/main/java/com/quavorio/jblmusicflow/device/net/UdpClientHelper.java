package com.quavorio.jblmusicflow.device.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: UdpClientHelper
 * @Description: 搜索设备的UDP客户端. Sends the SSDP M-SEARCH request once a second, MSG_COUNT + 1
 * times, and reports each send to the search handler as SEARCH_SEND_MSG. Every datagram that comes
 * back on the same socket goes to the receive handler as SEARCH_RECEIVE_MSG with the reply text as
 * obj. The target is the SSDP multicast group 239.255.255.250:1900 unless the system properties
 * jbl.discovery.host / jbl.discovery.port name another one (for example 127.0.0.1).
 */
public class UdpClientHelper {

    private static final String DEFAULT_HOST = "239.255.255.250";

    private static final int DEFAULT_PORT = 1900;

    // 发送间隔
    private static final long SEND_INTERVAL = 1000;

    private Context mContext;

    private Handler mReceiveHandler;

    private Handler mSearchHandler;

    /**
     * One socket sends the requests and receives the replies, since devices answer to the port
     * the request came from.
     */
    private DatagramSocket mSocket;

    private Timer mSendTimer;

    private volatile boolean mReceiving = false;

    public UdpClientHelper(Context context, Handler receiveHandler, Handler searchHandler) {
        this.mContext = context;
        this.mReceiveHandler = receiveHandler;
        this.mSearchHandler = searchHandler;
        try {
            mSocket = new DatagramSocket();
            // The receive loop wakes up this often to check that Wi-Fi is still there.
            mSocket.setSoTimeout(DeviceHelper.RECEIVE_TIME_OUT);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 发送搜索数据. Starts the timed sends; a second call restarts them.
     */
    public synchronized void sendMessage() {
        if (mSendTimer != null) {
            mSendTimer.cancel();
        }
        final String host = System.getProperty("jbl.discovery.host", DEFAULT_HOST);
        final int port = Integer.getInteger("jbl.discovery.port", DEFAULT_PORT);
        final Timer timer = new Timer("udp_search", true);
        mSendTimer = timer;
        timer.schedule(new TimerTask() {

            private int count = 0;

            @Override
            public void run() {
                DatagramSocket socket = mSocket;
                if (socket != null) {
                    try {
                        byte[] data = getSearchRequest(host, port).getBytes();
                        socket.send(new DatagramPacket(data, data.length,
                                InetAddress.getByName(host), port));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Counted even when the send failed, so the search still ends after the last one.
                mSearchHandler.sendEmptyMessage(DeviceHelper.SEARCH_SEND_MSG);
                count++;
                if (count > DeviceHelper.MSG_COUNT) {
                    timer.cancel();
                }
            }
        }, 0, SEND_INTERVAL);
    }

    /**
     * @Description: 接收搜索结果. Starts the receive thread unless it is already running.
     */
    public synchronized void receiveMessage() {
        if (mReceiving) {
            return;
        }
        final DatagramSocket socket = mSocket;
        if (socket == null) {
            mReceiveHandler.sendEmptyMessage(DeviceHelper.SEARCH_RECEIVE_ERROR);
            return;
        }
        mReceiving = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                byte[] buffer = new byte[5 * 1024];
                while (mReceiving) {
                    if (!DeviceHelper.checkNetworkInfo(mContext)) {
                        mReceiveHandler.sendEmptyMessage(DeviceHelper.SEARCH_RECEIVE_NO_WIFI);
                        break;
                    }
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        Message msg = mReceiveHandler.obtainMessage(DeviceHelper.SEARCH_RECEIVE_MSG);
                        msg.obj = new String(packet.getData(), packet.getOffset(), packet.getLength());
                        mReceiveHandler.sendMessage(msg);
                    } catch (SocketTimeoutException e) {
                        // nothing arrived in this interval; wait again
                    } catch (IOException e) {
                        // close() ends a blocked receive this way; only an unexpected failure is
                        // reported.
                        if (mReceiving) {
                            mReceiveHandler.sendEmptyMessage(DeviceHelper.SEARCH_RECEIVE_ERROR);
                        }
                        break;
                    }
                }
                mReceiving = false;
            }
        }, "udp_receive").start();
    }

    /**
     * @Description: 停止发送和接收
     */
    public synchronized void stop() {
        mReceiving = false;
        if (mSendTimer != null) {
            mSendTimer.cancel();
            mSendTimer = null;
        }
    }

    /**
     * @Description: 关闭socket
     */
    public synchronized void close() {
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }

    private static String getSearchRequest(String host, int port) {
        return "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + host + ":" + port + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: 3\r\n"
                + "ST: ssdp:all\r\n"
                + "\r\n";
    }
}
