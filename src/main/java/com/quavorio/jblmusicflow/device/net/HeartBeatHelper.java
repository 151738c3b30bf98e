/*
 * Counts heartbeat runs since the device last answered and reports when too many go unanswered.
 * heartRunnable runs on the heartbeat handler's thread. It sends the command and re-posts itself
 * every 10 seconds while Wi-Fi stays up. initHeartBeatNum, called when data arrives, resets the
 * count.
 */
package com.quavorio.jblmusicflow.device.net;

import android.content.Context;
import android.os.Message;

/**
 * @ClassName: HeartBeatHelper
 * @Description: 心跳帮助类
 */
public class HeartBeatHelper {

	// 用来计算错误次数
	private int mHeartBeatNum = 0;
	private CommandSet mCommand = null;
	private DeviceWifiManager.HeartBeatHandler mHeartBeatHandler;
	private String mHeartBeatCommand = "heart_alive";
	private Context mContext = null;

	public HeartBeatHelper(Context context,
			DeviceWifiManager.HeartBeatHandler mHeartBeatHandler, CommandSet command) {
		this.mContext = context;
		this.mHeartBeatHandler = mHeartBeatHandler;
		this.mCommand = command;
	}

	public void initHeartBeatNum() {
		mHeartBeatNum = 0;
	}

	public void startHeartBeat(String heartBeatCommand) {
		this.mHeartBeatCommand = heartBeatCommand;
		initHeartBeatNum();
		if (mHeartBeatHandler != null)
			mHeartBeatHandler.post(heartRunnable);
	}

	public void stopHeartBeat() {
		initHeartBeatNum();
		mHeartBeatHandler.removeCallbacks(heartRunnable);
	}

	private Runnable heartRunnable = new Runnable() {
		@Override
		public void run() {
			mHeartBeatNum++;

			// With the count reset to 0, runs 1 and 2 send; run 3 reports HEART_STOP_ERROR and
			// stops re-posting.
			if (mHeartBeatNum > 2) {
				mHeartBeatHandler
						.sendEmptyMessage(DeviceHelper.HEART_STOP_ERROR);
			} else {
				try {
					DeviceHelper.sendMessage(mCommand
							.getCommandByte(mHeartBeatCommand));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (DeviceHelper.checkNetworkInfo(mContext)) {
					mHeartBeatHandler.postDelayed(heartRunnable, 10000);
				} else {
					// Lost Wi-Fi also ends the cycle, and is reported as HEART_SEND_NO_WIFI.
					Message message = mHeartBeatHandler
							.obtainMessage(DeviceHelper.HEART_SEND_NO_WIFI);
					mHeartBeatHandler.sendMessage(message);
				}
			}
		}
	};
}
