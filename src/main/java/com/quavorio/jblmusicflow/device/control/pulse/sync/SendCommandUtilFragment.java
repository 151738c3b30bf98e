/*
 * Base fragment that keeps sending a query to the device until the subclass marks every expected
 * reply as received. onResume chooses Wi-Fi or Bluetooth from AppConfig, sets up the channel
 * manager, and starts a handler that reposts itself. onPause cancels the pending tick and nulls
 * that handler. Replies reach mWifiUIHandler or mBtUIHandler and are passed to the subclass, which
 * sets its flags. initIsReceiverData runs at the start of each resume, so the flags are fresh
 * before the first tick.
 */
package com.quavorio.jblmusicflow.device.control.pulse.sync;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

/**
 * 发送命令工具类的fragment
 * 使用的是bluetooth通道和wifi通道。
 */
public abstract class SendCommandUtilFragment extends Fragment {

	/** 用于表示特定fragment中的接收命令情况 */
	protected boolean[] mIsReceiverData;

	/**
	 * Handler that drives the Wi-Fi retry loop; it is null while the fragment is paused.
	 */
	protected Handler mWifiRevDataHandler;

	protected DeviceWifiManager mDeviceWifiManager;
	private Handler mBtRevDataHandler;
	protected BluetoothUtilHelper mBluetoothUtilHelper;
	/**
	 * 发送命令的次数
	 */
	private int times = 0;

	@Override
	public void onResume() {
		super.onResume();
		// 初始化接收数据的代表
		initIsReceiverData();
		if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
			// 初始化wifi相关功能
			if (mDeviceWifiManager == null) {
				// The manager is obtained and the heartbeat started only once per fragment
				// instance; later resumes only point the UI handler back at this fragment.
				mDeviceWifiManager = DeviceWifiManager
						.getInstance(getActivity());
				mDeviceWifiManager.keepHeartBeat();// 开始心跳
			}
			// Set again on every resume so device replies reach this fragment's handler.
			mDeviceWifiManager.setUIHandler(mWifiUIHandler);
			if (mWifiRevDataHandler == null) {
				mWifiRevDataHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 如果没有收到数据，那么向设备查询它当前的数据信息
						if (!isReceiverData()) {
							sendCommandByWifi();
							// onPause removes the pending retry and nulls this field, which ends the
							// loop. Wi-Fi retries every 200 ms with no limit.
							if (mWifiRevDataHandler != null) {
								mWifiRevDataHandler.sendEmptyMessageDelayed(0,
										200);
							}
						}
					}
				};
			}
			// The first tick fires 10 ms after resume.
			mWifiRevDataHandler.sendEmptyMessageDelayed(0, 10);

		} else {
			// 初始化bt相关功能
			if (mBluetoothUtilHelper == null) {
				mBluetoothUtilHelper = BluetoothUtilHelper
						.getInstance(mBtRevDataHandler);
				// Initialised only once per fragment instance, like the Wi-Fi manager.
				mBluetoothUtilHelper.init();
			}
			mBluetoothUtilHelper.setUIHandler(mBtUIHandler);
			if (mBtRevDataHandler == null) {
				mBtRevDataHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 如果没有收到数据，那么向设备查询它当前的数据信息
						if (!isReceiverData()) {
							// times is never reset, so the ten-send budget covers the whole life
							// of the fragment. Trace from a fresh start: sends go out at ticks 10
							// ms, 2010 ms, …, 18010 ms (ten sends), and the tick at 20010 ms calls
							// handleTimeout. handleTimeout does not repost, so the loop ends
							// there.
							if (times < 10) {
								times++;
								sendCommandByBt();
								if (mBtRevDataHandler != null) {
									mBtRevDataHandler.sendEmptyMessageDelayed(
											0, 2000);
								}
							} else {
								handleTimeout();
							}
						}
					}
				};
			}
			// The first Bluetooth tick also fires 10 ms after resume.
			mBtRevDataHandler.sendEmptyMessageDelayed(0, 10);
		}
	}

	/**
	 * wifi数据通过
	 */
	protected Handler mWifiUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DeviceHelper.RECEIVE_COMMAND_STATUS:
				CommandStatus cmdStatus = (CommandStatus) msg.obj;
				// Wi-Fi status is passed on whether or not the flags are already set, unlike the
				// Bluetooth path.
				handleWifiData(cmdStatus);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * bt数据通过
	 */
	protected Handler mBtUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once all flags are true, later Bluetooth replies are dropped.
			if (!isReceiverData()) {
				// 处理接收到的数据
				handleBtData(msg);
			}
		};
	};

	/**
	 * 是否接受到相应的数据，如果都接受到了，那么就停止发送命令。
	 * 
	 * @return
	 */
	protected boolean isReceiverData() {

		// An empty array returns true at once, so no command is sent. The array must be set by
		// initIsReceiverData before the first tick.
		for (int i = 0; i < mIsReceiverData.length; i++) {
			if (!mIsReceiverData[i]) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// XXX 涉及到将接收数据的handler置为空。
		if (mWifiRevDataHandler != null) {
			// Without this removal, a queued tick could still fire and send while the fragment is
			// paused.
			mWifiRevDataHandler.removeMessages(0);
		}
		mWifiRevDataHandler = null;
		if (mBtRevDataHandler != null) {
			mBtRevDataHandler.removeMessages(0);
		}
		mBtRevDataHandler = null;
	}

	/**
	 * 使用wifi发送命令
	 */
	protected abstract void sendCommandByWifi();

	/**
	 * 使用bt发送命令
	 */
	protected abstract void sendCommandByBt();

	/**
	 * 初始化接收数据的代表
	 */
	protected abstract void initIsReceiverData();

	/**
	 * 处理从wifi通道来的数据
	 * 
	 * @param cmdStatus
	 */
	protected abstract void handleWifiData(CommandStatus cmdStatus);

	/**
	 * 处理从bt通道来的数据
	 * 
	 * @param msg
	 */
	protected abstract void handleBtData(Message msg);

	/**
	 * 处理连接超时
	 */
	protected abstract void handleTimeout();
}
