/*
 * Coordinates finding devices on the local network and keeping one of them connected. search
 * builds a UDP helper on two HandlerThreads. Replies reach ReceiveDeviceHandler, and onDeviceFound
 * and parserMsgDevice turn matching replies into Device objects. mDeviceManagerHandler then
 * forwards those devices to the UI handler, and nothing reaches the UI until setUIHandler has been
 * called. connect opens the TCP link through DeviceHelper on a worker thread, and keepHeartBeat
 * must follow it, because it needs the command set and handlers that connect creates;
 * keepHeartBeat then runs a read loop and a heartbeat that reports DEVICE_DISCONNECTED after
 * missed replies. The command set, message handler and address are static, so every instance
 * shares them.
 */
package com.quavorio.jblmusicflow.device.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavorio.jblmusicflow.device.control.authetics.comand.DeviceAuthetics;
import com.quavorio.jblmusicflow.device.control.avr.comand.DeviceAvr;
import com.quavorio.jblmusicflow.device.control.bds.comand.DeviceBDS;
import com.quavorio.jblmusicflow.device.control.bds3.command.DeviceBds3;
import com.quavorio.jblmusicflow.device.control.hk.comand.DeviceHK;
import com.quavorio.jblmusicflow.device.control.soundbar.comand.DeviceSB;
import com.quavorio.jblmusicflow.device.control.soundtube.comand.DeviceSoundTube;

/**
 * @ClassName: DeviceWifiManager
 * @Description: 设备管理器
 */
@SuppressLint("HandlerLeak")
public class DeviceWifiManager {

    // 控制指令集
    private static CommandSet mCommandSet;

    // 消息处理器
    private static MessageHandler mMessageHandler;

    /**
     * Address of the current device; disconnect clears it to an empty string, and the value "demo"
     * stops the read loop.
     */
    public static String mRemoteIp;

    /**
     * udpClient 客户端发送及接收指令信息
     */
    private UdpClientHelper mUdpClientHelper = null;

    // 手机APP和设备相互发送心跳接口
    private HeartBeatHelper mHeartBeatHelper = null;

    /**
     * 搜索接收信息处理器
     */
    private ReceiveDeviceHandler mReceiverDeviceHandler = null;

    private SearchDeviceHandler mSearchDeviceHandler = null;

    private HeartBeatHandler mHeartBeatHandler = null;

    // 命令接收
    private ReceiverCommandHandler mReceiverCommandHandler = null;

    private HandlerThread mReceiveHandlerThread = null;

    private HandlerThread mSearchHandlerThread = null;

    private HandlerThread mHeartBeatHandlerThread = null;

    private HandlerThread mReceiverCommandHandlerThread = null;

    // 应用上层更新通知信息处理器
    private Handler mUIHandler;


    /**
     * Lazily created singleton; it keeps the Context given to the first getInstance call.
     */
    private static DeviceWifiManager mDeviceManager;

    private boolean mIsConnected = false;

    private Context mContext;

    /**
     * Number of search broadcasts sent; SearchDeviceHandler counts them, and each new search
     * resets the count.
     */
    private int sendCounts = 0;

    private DeviceWifiManager(Context context) {
        this.mContext = context;
    }

    /**
     * @Description: 获取设备管理器实例
     * @return DeviceManager 设备管理器实例
     */
    public static DeviceWifiManager getInstance(Context context) {
        if (mDeviceManager == null) {
            mDeviceManager = new DeviceWifiManager(context);
        }
        return mDeviceManager;
    }

    /**
     * 发送命令方法
     */
    public void sendCommand(String action) {

        if (mCommandSet != null) {
            try {
                // Does nothing until connect sets the command set; write errors are swallowed
                // inside DeviceHelper.sendMessage.
                DeviceHelper.sendMessage(mCommandSet.getCommandByte(action));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 携带参数的发送命令方法
     */
    public void sendCommand(String action, String param) {

        if (mCommandSet != null) {
            try {
                DeviceHelper.sendMessage(mCommandSet.getCommandByte(action, param));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSelectedZoneByAVR(String zoneName) {
        // Does nothing while no device is connected.
        if (mCommandSet != null) {
            mCommandSet.setSelectedZoneByAVR(zoneName);
            mCommandSet.initCommandHashMap();
        }
    }

    /**
     * @Description: 开始搜索设备
     */
    public void search() {

        // Stops any earlier search (its UDP helper and threads) so initSearch builds fresh ones.
        stopSearch();
        // Resets the broadcast counter so that replies are accepted again.
        sendCounts = 0;

        if (DeviceHelper.checkNetworkInfo(mContext)) {
            initSearch();
            startDiscoveryDevice();
        } else {
            // Without Wi-Fi, no UDP helper or threads are created; the UI only receives
            // NOT_CONNECTED_TO_WIFI.
            mDeviceManagerHandler
                    .sendEmptyMessage(DeviceHelper.NOT_CONNECTED_TO_WIFI);
        }
    }

    public void stopSearch() {
        closeUDP();
        closeSearchHandler();
    }

    /**
     * @Description: 搜索设备
     */
    private void startDiscoveryDevice() {

        // Sends the search and then starts listening, both through the UDP helper built in
        // initSearch.
        if (mUdpClientHelper != null) {
            mUdpClientHelper.sendMessage();
        }

        if (mUdpClientHelper != null) {
            mUdpClientHelper.receiveMessage();
        }
    }

    /**
     * @Description: 连接设备
     * @param device 要连接的设备
     */
    public void connect(final Device device) {
        // Tears down any earlier connection, heartbeat and receive threads before fresh ones are
        // built.
        disconnect();
        initConnectClass();
        // Must come after initConnectClass, which creates the command handler handed to the device
        // here.
        device.initConnect(mReceiverCommandHandler);
        // These are set before the connect thread starts, so they stay non-null even if the
        // connection then fails.
        mCommandSet = device.getCommand();
        mMessageHandler = device.getMessageHandler();
        mRemoteIp = device.getAddress();
        // The socket connect runs on its own thread because Android rejects network calls on the
        // main thread; the outcome arrives as a message that carries the device.
        Thread connect = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                try {
                    DeviceHelper.connectRemote(mRemoteIp);

                    msg = new Message();
                    msg.what = DeviceHelper.SUCCESS_CONNECTION_TO_DEVICE;
                    msg.obj = device;
                    mDeviceManagerHandler.sendMessage(msg);
                    mIsConnected = true;
                } catch (Exception e) {
                    msg = new Message();
                    msg.what = DeviceHelper.FAIL_CONNECTION_TO_DEVICE;
                    msg.obj = device;
                    mDeviceManagerHandler.sendMessage(msg);
                    e.printStackTrace();
                    mIsConnected = false;
                }
            }
        });
        connect.start();

    }

    /**
     * @Description: 保持心跳
     */
    public void keepHeartBeat() {

        // A null command set means connect has not been called, or disconnect has run since; the
        // UI then gets FAIL_CONNECTION_TO_DEVICE.
        if (mCommandSet != null) {

            // Stopping the previous helper removes its pending heartbeat, so two heartbeats do not
            // run on the same handler.
            if (mHeartBeatHelper != null) {
                // 停止发送心跳
                mHeartBeatHelper.stopHeartBeat();
            }

            // 启动设备心跳
            mHeartBeatHelper = new HeartBeatHelper(mContext,
                    mHeartBeatHandler, mCommandSet);

            // 开始接收数据
            mReceiverCommandHandler.post(receiverCommandRunnable);

            // 发送心跳
            mHeartBeatHelper.startHeartBeat("heart_alive");

        } else {
            mDeviceManagerHandler.sendEmptyMessage(DeviceHelper.FAIL_CONNECTION_TO_DEVICE);
        }
    }

    public void setUIHandler(Handler uiHandler) {
        this.mUIHandler = uiHandler;
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }

    /**
     * @Description: 断开连接
     */
    public void disconnect() {
        // Closes the socket first, which makes a read blocked in receiveMessage end with an
        // exception.
        DeviceHelper.close();
        closeCommandHandler();
        mCommandSet = null;
        mMessageHandler = null;
        mRemoteIp = "";
    }


    private void initSearch() {
        // Each piece is created only when null; closeSearchHandler nulls them, so a new search
        // rebuilds all of them.
        if (mReceiveHandlerThread == null) {
            mReceiveHandlerThread = new HandlerThread("receive_msg");
            mReceiveHandlerThread.start();
        }
        if (mReceiverDeviceHandler == null) {
            mReceiverDeviceHandler = new ReceiveDeviceHandler(
                    mReceiveHandlerThread.getLooper());
        }
        if (mSearchHandlerThread == null) {
            mSearchHandlerThread = new HandlerThread("search_msg");
            mSearchHandlerThread.start();
        }
        if (mSearchDeviceHandler == null) {
            mSearchDeviceHandler = new SearchDeviceHandler(
                    mSearchHandlerThread.getLooper());
        }

        // Built last because it needs both handlers created above.
        if (mUdpClientHelper == null) {
            mUdpClientHelper = new UdpClientHelper(mContext,
                    mReceiverDeviceHandler, mSearchDeviceHandler);
        }
    }

    private void initConnectClass() {
        // Created unconditionally; connect calls disconnect first, so the previous threads have
        // already been quit.
        mReceiverCommandHandlerThread = new HandlerThread("receive_command-msg");
        mReceiverCommandHandlerThread.start();
        mReceiverCommandHandler = new ReceiverCommandHandler(
                mReceiverCommandHandlerThread.getLooper());
        mHeartBeatHandlerThread = new HandlerThread("heart-msg");
        mHeartBeatHandlerThread.start();
        mHeartBeatHandler = new HeartBeatHandler(
                mHeartBeatHandlerThread.getLooper());

    }

    private void closeUDP() {
        sendCounts = 0;
        // Stops the helper before closing it, then drops it so that initSearch builds a new one.
        if (mUdpClientHelper != null) {
            mUdpClientHelper.stop();
            mUdpClientHelper.close();
            mUdpClientHelper = null;
        }
    }

    private void closeSearchHandler() {
        if (mSearchHandlerThread != null) {
            // quit discards the messages still queued on these threads, so late search results are
            // dropped.
            mSearchHandlerThread.quit();
            mSearchHandlerThread = null;
        }
        if (mReceiveHandlerThread != null) {
            mReceiveHandlerThread.quit();
            mReceiveHandlerThread = null;
        }
        // The handlers are nulled along with their threads, so initSearch pairs new handlers with
        // the new loopers.
        mSearchDeviceHandler = null;
        mReceiverDeviceHandler = null;
    }

    private void closeCommandHandler() {

        // 断开后则停止设备的心跳
        if (mHeartBeatHelper != null) {
            mHeartBeatHelper.stopHeartBeat();
        }

        if (mHeartBeatHandlerThread != null) {
            mHeartBeatHandlerThread.quit();
            mHeartBeatHandlerThread = null;
        }
        // Quitting this looper ends the read loop once its current receiveMessage call returns,
        // because the re-post then fails.
        if (mReceiverCommandHandlerThread != null) {
            mReceiverCommandHandlerThread.quit();
            mReceiverCommandHandlerThread = null;
        }

    }

    /**
     * @ClassName: ReceiveDeviceHandler
     * @Description: 处理搜索接收信息
     */
    class ReceiveDeviceHandler extends Handler {

        public ReceiveDeviceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {

            // Runs on the receive_msg thread, so device parsing below, including the description
            // lookup, stays off the main thread.
            switch (msg.what) {
                case DeviceHelper.SEARCH_RECEIVE_ERROR:
                    Log.e("eric", "------------> SEARCH_RECEIVE_ERROR:");
                    break;
                case DeviceHelper.SEARCH_RECEIVE_NO_WIFI:
                    mDeviceManagerHandler
                            .sendEmptyMessage(DeviceHelper.NOT_CONNECTED_TO_WIFI);
                    break;
                case DeviceHelper.SEARCH_RECEIVE_MSG:
                    if (sendCounts <= 6) {
                        String msgContent = msg.obj.toString();
                        // Messages that contain the search request line are the search itself, not
                        // a device reply, and are skipped.
                        if (!msgContent.contains("M-SEARCH * HTTP/1.1")) {
                            onDeviceFound(msgContent);
                        }
                    }
                    break;
            }
        }
    }

    class SearchDeviceHandler extends Handler {

        public SearchDeviceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DeviceHelper.SEARCH_SEND_MSG:
                    // Counts each broadcast: counts 1 to 6 pass, and count 7 triggers stopSearch
                    // and SEARCH_SEND_MSG_COMPLETED.
                    sendCounts++;
                    if (sendCounts > 6) {
                        stopSearch();
                        mDeviceManagerHandler.sendEmptyMessage(DeviceHelper.SEARCH_SEND_MSG_COMPLETED);
                    }
                    break;
            }
        }
    }

    /**
     * @ClassName: ReceiverCommandHandler
     * @Description: 处理命令接收信息
     */
    public class ReceiverCommandHandler extends Handler {

        public ReceiverCommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // A heartbeat reply is relayed to the heartbeat thread, where the miss counter is
                // reset.
                case DeviceHelper.RECEIVE_HEART_BEAT:
                    // 接收心跳状态信息
                    mHeartBeatHandler
                            .sendEmptyMessage(DeviceHelper.HEART_CONTINUE);
                    break;
                case DeviceHelper.RECEIVE_COMMAND_STATUS:
                    // 接收来自设备的命令状态更新信息

                    if (mUIHandler != null) {
                        // A new Message is obtained because the incoming one is still being
                        // dispatched and is recycled once handleMessage returns; the object is
                        // passed along unchanged.
                        Message message = mUIHandler
                                .obtainMessage(DeviceHelper.RECEIVE_COMMAND_STATUS);
                        message.obj = msg.obj;
                        mUIHandler.sendMessage(message);
                    }
                    break;
            }
        }

    }

    /**
     * @ClassName: HeartBeatHandler
     * @Description: 处理心跳状态信息
     */
    class HeartBeatHandler extends Handler {

        public HeartBeatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DeviceHelper.HEART_CONTINUE:
                    // With the counter back at 0, the next two sends can go unanswered; the third
                    // run then reports HEART_STOP_ERROR.
                    mHeartBeatHelper.initHeartBeatNum();
                    break;
                case DeviceHelper.HEART_SEND_NO_WIFI:
                    mDeviceManagerHandler
                            .sendEmptyMessage(DeviceHelper.NOT_CONNECTED_TO_WIFI);
                    break;
                case DeviceHelper.HEART_STOP_ERROR:
                    mDeviceManagerHandler
                            .sendEmptyMessage(DeviceHelper.DEVICE_DISCONNECTED);
                    break;
            }
        }

    }

    /**
     * @Description: 设备管理信息处理
     */
    private Handler mDeviceManagerHandler = new Handler() {
        // Built with no Looper argument, so it runs on the Looper of the thread that first called
        // getInstance; every message is dropped while no UI handler is set.
        public void handleMessage(Message msg) {
            if (mUIHandler == null) {
                return;
            }
            // Copies what and obj into a new Message because the one being handled cannot be sent
            // again.
            final Message message = new Message();
            message.what = msg.what;
            message.obj = msg.obj;
            switch (msg.what) {
                // Set by onDeviceFound for a found device.
                case DeviceHelper.NOTIFY_MAIN_THREAD_UPDATE:
                    // 发现合法设备通知
                    mUIHandler.sendMessage(message);
                    break;
                case DeviceHelper.SEARCH_SEND_MSG_COMPLETED:
                    // Completion, disconnect and no-Wi-Fi notices are forwarded without an obj.
                    mUIHandler.sendEmptyMessage(DeviceHelper.SEARCH_SEND_MSG_COMPLETED);
                    break;
                case DeviceHelper.SUCCESS_CONNECTION_TO_DEVICE:
                    mUIHandler.sendMessage(message);
                    break;
                case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
                    mUIHandler.sendMessage(message);
                    break;
                case DeviceHelper.DEVICE_DISCONNECTED:
                    mUIHandler
                            .sendEmptyMessage(DeviceHelper.DEVICE_DISCONNECTED);
                    break;
                case DeviceHelper.NOT_CONNECTED_TO_WIFI:
                    mUIHandler
                            .sendEmptyMessage(DeviceHelper.NOT_CONNECTED_TO_WIFI);
                    break;
            }
        }
    };

    public void onDeviceFound(final String msg) {

        if (msg.toLowerCase().contains("jbl")){
            System.out.println("sssssssssssssssssssssssssssssssssssssssssssssssssssssssss");
        }

        // Matching uses a lower-cased copy, while parsing and device construction get the original
        // text.
        String strMsg = msg.toLowerCase();
        Device device = null;
        Message message = this.mDeviceManagerHandler.obtainMessage();
        message.what = DeviceHelper.NOTIFY_MAIN_THREAD_UPDATE;

        // The signature pairs are tried in order, and only the first match counts. The first two
        // fetch and parse the device description. The third is recognised but left without a
        // device. The last marker builds a device straight from the reply.
        if (strMsg.contains("knos/3.2 upnp/1.0 dmp/3.5") && strMsg.contains("8080/description.xml")) {
            device = parserMsgDevice(msg);
        } else if (strMsg.contains("posix, upnp/1.0, intel microstack/1.0.2777") && strMsg.contains("8080/dd.xml")) {
            device = parserMsgDevice(msg);
        } else if (strMsg.contains("urn:schemas-frontier-silicon-com:fs_reference:iptunnelling:1") && strMsg.contains("8080/description.xml")) {
            // 此类设备不处理
        } else if (strMsg.contains("jbl_authentics")) {
            device = new DeviceAuthetics(msg);
        }
        // Unmatched replies, or replies whose description gave no known family, send nothing.
        if (device != null) {
            message.obj = device;
            mDeviceManagerHandler.sendMessage(message);
        }
    }

    private Device parserMsgDevice(String msg) {

        Device mTempDevice = null;

        if (msg == null || msg.length() == 0) {
            return null;
        }

        String[] msgs = msg.split("\r\n");
        for (int i = 0; i < msgs.length; i++) {
            String tempString = msgs[i];
            // Compares the header name, up to and including the first colon, case-insensitively; a
            // line with no colon gives an empty prefix and is skipped.
            if ("location:".equals(tempString.substring(0, tempString.indexOf(":") + 1).toLowerCase().trim())) {
                String location = tempString;
                if (location.length() > 0) {
                    String url = location.substring(location.indexOf(":") + 1).trim();
                    if (url.contains("description.xml") || url.contains("dd.xml")) {
                        // Only description.xml or dd.xml locations are parsed; any other URL
                        // leaves the device null.
                        DescriptonMode descriptonMode = DescriptionParserUtil.parserDescriptonMode(url);
                        String strName = "";
                        // modelName wins unless it is empty or "none"; then friendlyName is used.
                        // The name picks the family; each device is built from the whole reply.
                        if (descriptonMode != null && !TextUtils.isEmpty(descriptonMode.modelName) && descriptonMode.modelName.length() > 0 && !descriptonMode.modelName.toLowerCase().equals("none")) {
                            strName = descriptonMode.modelName;
                        } else if (descriptonMode != null && descriptonMode.friendlyName.length() > 0) {
                            strName = descriptonMode.friendlyName;
                        }
                        String family = strName.toLowerCase();
                        // Order matters: the two numbered bds models are checked before any other
                        // bds name, which goes to DeviceBds3. A name that matches no branch leaves
                        // the result unchanged. A later location line that yields a device
                        // replaces an earlier one.
                        if (family.contains("jbl_authentics")) {
                            mTempDevice = new DeviceAuthetics(msg);
                            System.out.println(mTempDevice);
                        } else if (family.contains("avr")) {
                            mTempDevice = new DeviceAvr(msg);
                        } else if (family.contains("bds 580") || family.contains("bds 280")) {
                            mTempDevice = new DeviceBDS(msg);
                        } else if (family.contains("bds")) {
                            mTempDevice = new DeviceBds3(msg);
                        } else if (family.contains("hk one")) {
                            mTempDevice = new DeviceHK(msg);
                        } else if (family.contains("soundtube")) {
                            mTempDevice = new DeviceSoundTube(msg);
                        } else if (family.contains("soundbar")) {
                            mTempDevice = new DeviceSB(msg);
                        }
                    }
                }
            }
        }
        return mTempDevice;
    }

    /**
     * @Title: Receive
     * @Description: 接收数据
     */
    private Runnable receiverCommandRunnable = new Runnable() {

        @Override
        public void run() {
            if ((mRemoteIp == null || mRemoteIp.equalsIgnoreCase("demo")))
                return;

            try {

                if (DeviceHelper.checkNetworkInfo(mContext)) {

                    // Blocks on the socket for up to 60 seconds; a timeout or a closed socket
                    // throws and is caught below, which ends the loop.
                    String msg = DeviceHelper.receiveMessage();

                    // The runnable re-posts itself only after a non-empty read, so a null read, an
                    // exception or lost Wi-Fi ends the loop until keepHeartBeat posts it again.
                    if (msg != null && msg.length() > 0) {

                        // Any data from the device counts as a sign of life and resets the
                        // missed-heartbeat counter.
                        mHeartBeatHelper.initHeartBeatNum();
                        // 将消息通知业务模块
                        mMessageHandler.handleMessage(msg);

                        mReceiverCommandHandler.post(receiverCommandRunnable);

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


}
