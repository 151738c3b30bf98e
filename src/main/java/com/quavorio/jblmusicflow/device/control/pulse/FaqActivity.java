/*
 * Drives a test screen for a connected Bluetooth device. Nine buttons send commands through
 * PulseCommandUtils using the shared BluetoothUtilHelper, which is bound to mUIHandler: they query
 * or set the LED order, query the current index and its speed, intensity or color, or start a
 * firmware upgrade. Replies and upgrade events come back as messages to mUIHandler, which writes
 * them into the response EditText or shows a toast. mCurrentIndex, set by message 8, is sent with
 * each per-index query and filters which replies are shown. A screen wake lock and an
 * ACL-disconnect receiver are held from onCreate until onDestroy.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.net.http.DownloadUtil;

public class FaqActivity extends Activity implements View.OnClickListener {
	private static final int HANDLERTHREAD_CODE = 0;
	public static final int MSG_START_UPDATA_DEVICE = 1000;
	public static final int MSG_START_UPDATA_DEVICE_WAIT = 1001;
	public static final int MSG_START_UPDATA_DEVICE_BEGIN = 1002;
	public static final int MSG_START_UPDATA_DEVICE_REJECT = 1003;
	public static final int MSG_DOWNLOAD_COMPLETED = 1004;
	public static final int MSG_DOWNLOAD_ERROR = 1005;
	public static final int MSG_DOWNLOAD_NO_NETWORK = 1006;
	public static final int MSG_DOWNLOAD_CURRENT_PROGRESS = 1007;
	public static final int MSG_DOWNLOAD_START = 1008;
	/**
	 * Handled by mUIHandler itself: MSG_UPGRADE_START runs startUpdate, and
	 * MSG_UPGRADE_CURRENT_PROGRESS carries the file size in arg1 and the amount done in arg2.
	 */
	public static final int MSG_UPGRADE_START = 1009;
	public static final int MSG_UPGRADE_CURRENT_PROGRESS = 1010;
	public static final int MSG_NOT_NETWORK = 1100;
	public static final int MSG_LATEST_VERSION = 1200;
	private EditText mResponseEdit;
	private HandlerThread mHandlerThread;
	private BluetoothUtilHelper mBluetoothUtilHelper;
	private Button mControlBtn1;
	private Button mControlBtn2;
	private Button mControlBtn3;
	private Button mControlBtn4;
	private Button mControlBtn5;
	private Button mControlBtn6;
	private Button mControlBtn7;
	private Button mControlBtn8;
	private Button mControlBtn9;
	/**
	 * Acquired in onCreate with no timeout, so the screen stays bright until powerWakeLookRelease
	 * runs in onDestroy.
	 */
	private PowerManager.WakeLock mWakeLock;
	private UpgradeHandlerThread mUpgradeHandlerThread;
	/**
	 * Fires when the linked speaker's ACL link drops. It closes the Bluetooth link and shows the
	 * disconnect toast through message 10000.
	 */
	private BroadcastReceiver btReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both checks must pass, so a disconnect from any device that
			// BluetoothUtils.isCurDevice rejects is ignored.
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction()) && BluetoothUtils.isCurDevice(intent)) {
				BluetoothUtils.close();
				mUIHandler.sendEmptyMessage(10000);
			}
		}
	};

	/**
	 * Stays -1 until message 8 arrives, so per-index queries sent before then carry -1.
	 */
	private int mCurrentIndex = -1;
	/**
	 * Created with no Looper argument, so it uses the main thread's Looper, and every view update
	 * below runs on the UI thread.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				// The new index is shown at once and is later used to filter message-5 replies and
				// as the argument of buttons 7 to 9.
				mCurrentIndex = msg.arg1;
				mResponseEdit.setText("mCurrentIndex:" + mCurrentIndex);
				break;
			case 5:
				Bundle bundleValue = msg.getData();
				if (bundleValue != null) {
					int index = bundleValue.getInt("index");
					// A reply for any index other than the current one is dropped, so a late
					// answer to an older query cannot overwrite the display.
					if (index == mCurrentIndex) {
						int type = bundleValue.getInt("type");
						byte[] bytes = bundleValue.getByteArray("data");

						if (type == 0) {
							// 速度
							if (bytes != null && bytes.length >= 1) {
								// The byte is read signed, so a raw 0xC8 shows as -56.
								int mCurrentIndexSpeed = bytes[0];
								mResponseEdit.setText("mCurrentIndexSpeed:" + mCurrentIndexSpeed);
							}
						} else if (type == 1) {
							// 亮度
							if (bytes != null && bytes.length >= 1) {
								int mCurrentIndexIntensity = bytes[0];
								mResponseEdit.setText("mCurrentIndexIntensity:" + mCurrentIndexIntensity);
							}
						} else if (type == 2) {
							// 颜色
							if (bytes != null && bytes.length >= 3) {
								// Masking with 0xff makes each byte 0 to 255; Color.rgb adds full
								// alpha, so (255, 0, 0) packs to 0xFFFF0000 and prints as -65536.
								int mCurrentIndexColor = Color.rgb(bytes[0] & 0xff, bytes[1] & 0xff, bytes[2] & 0xff);
								mResponseEdit.setText("mCurrentIndexColor:" + mCurrentIndexColor);

								int red = Color.red(mCurrentIndexColor);
								int green = Color.green(mCurrentIndexColor);
								int blue = Color.blue(mCurrentIndexColor);
								// This text replaces the one set just above, adding the separate
								// channel values.
								mResponseEdit.setText(
										"mCurrentIndexColor:" + mCurrentIndexColor + "\n" + "red:" + red + "\n" + "green:" + green + "\n" + "blue:" + blue);
							}
						}
					}
				}
				break;
			case BluetoothUtilHelper.TYPE_LED_ORDER_UIHANDLER:
				int[] intOrder = (int[]) msg.obj;
				if (intOrder != null) {
					// Joins the order with a space after every entry, for example {1, 0, 2, 3, 4}
					// becomes "1 0 2 3 4 ".
					String strOrder = "";
					for (int i = 0; i < intOrder.length; i++) {
						strOrder += intOrder[i];
						strOrder += " ";
					}
					mResponseEdit.setText(strOrder);
				}

				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_ERROR:// 启动升级模式失败
				// Cancels the 30-second failure toast that message 4 scheduled, so only this error
				// toast appears.
				mUIHandler.removeMessages(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
				Toast.makeText(FaqActivity.this, "升级开始失败", Toast.LENGTH_SHORT).show();
				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_REJECT:// 启动升级模式超时
				Toast.makeText(FaqActivity.this, "升级开始超时", Toast.LENGTH_SHORT).show();
				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_START:// 进入升级模式
				Toast.makeText(FaqActivity.this, "升级开始", Toast.LENGTH_SHORT).show();
				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_SUCCESS:// 升级完成成功
				mUIHandler.removeMessages(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
				Toast.makeText(FaqActivity.this, "升级成功", Toast.LENGTH_SHORT).show();
				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED:
				Toast.makeText(FaqActivity.this, "升级失败", Toast.LENGTH_SHORT).show();
				break;
			case 10000:
				Toast.makeText(FaqActivity.this, "蓝牙断开", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// Schedules a failure toast (MSG_UI_UPGRADE_FAILED) 30 seconds out; only
				// MSG_UI_UPGRADE_ERROR and MSG_UI_UPGRADE_SUCCESS cancel it.
				mUIHandler.sendEmptyMessageDelayed(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED, 30000);
				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_PROGRESS: {
				// Reposted as MSG_UPGRADE_CURRENT_PROGRESS with the packet total first and the
				// packets sent second, so progress is turned into a percentage in one place.
				onUpgradeProgress(msg.arg2, msg.arg1);
			}
				break;
			case MSG_UPGRADE_START: {
				// 开始升级
				startUpdate();
			}
				break;
			case MSG_UPGRADE_CURRENT_PROGRESS: {

				int fileSize = msg.arg1;
				int totalSize = msg.arg2;
				// Example: arg1 200 and arg2 50 give 50 * 100.0 / 200 = 25. If arg1 is 0 the
				// double division gives Infinity (or NaN when arg2 is also 0), which the int cast
				// turns into Integer.MAX_VALUE (or 0).
				int currentProgress = (int) (totalSize * 100.0 / fileSize);
				setTextProgress(currentProgress);
			}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authetics_tone1_control_activity);
		initView();
		mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
		mBluetoothUtilHelper.init();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(btReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		initPowerWakeLookAcquire();
	}

	protected void onResume() {
		super.onResume();
		// If BluetoothUtils.checkBTDisConnect reports true, only the disconnect toast is shown.
		if (BluetoothUtils.checkBTDisConnect(this)) {
			mUIHandler.sendEmptyMessage(10000);
			return;
		}
	}

	private void initView() {
		mResponseEdit = (EditText) findViewById(R.id.response_tv);
		mControlBtn1 = (Button) findViewById(R.id.control_btn01);
		mControlBtn1.setText("JBL1 Query LED Pattern");
		mControlBtn2 = (Button) findViewById(R.id.control_btn02);
		mControlBtn2.setText("JBL2 - 0 1 2 3 4");
		mControlBtn3 = (Button) findViewById(R.id.control_btn03);
		mControlBtn3.setText("JBL2 - 1 0 2 3 4");
		mControlBtn4 = (Button) findViewById(R.id.control_btn04);
		mControlBtn4.setText("JBL2 - 1 2 0 3 4");
		mControlBtn5 = (Button) findViewById(R.id.control_btn05);
		mControlBtn5.setText("开始升级");
		mControlBtn6 = (Button) findViewById(R.id.control_btn06);
		mControlBtn6.setText("查询当前Index");

		mControlBtn7 = (Button) findViewById(R.id.control_btn07);
		mControlBtn7.setText("查询当前Index的速度");
		mControlBtn8 = (Button) findViewById(R.id.control_btn08);
		mControlBtn8.setText("查询当前Index的密度");
		mControlBtn9 = (Button) findViewById(R.id.control_btn09);
		mControlBtn9.setText("查询当前Index的颜色");

		mControlBtn1.setOnClickListener(this);
		mControlBtn2.setOnClickListener(this);
		mControlBtn3.setOnClickListener(this);
		mControlBtn4.setOnClickListener(this);
		mControlBtn5.setOnClickListener(this);
		mControlBtn6.setOnClickListener(this);
		mControlBtn7.setOnClickListener(this);
		mControlBtn8.setOnClickListener(this);
		mControlBtn9.setOnClickListener(this);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.control_btn01:
			PulseCommandUtils.queryLEDOrder(mBluetoothUtilHelper);
			break;
		case R.id.control_btn02:
			// A new int array starts as all zeros, so this sends {0, 1, 2, 3, 4}; buttons 3 and 4
			// build {1, 0, 2, 3, 4} and {1, 2, 0, 3, 4} the same way, matching their labels.
			int[] iIndex02 = new int[5];
			iIndex02[1] = 1;
			iIndex02[2] = 2;
			iIndex02[3] = 3;
			iIndex02[4] = 4;
			PulseCommandUtils.setLEDIndexOrder(mBluetoothUtilHelper, iIndex02);
			break;
		case R.id.control_btn03:
			int[] iIndex03 = new int[5];
			iIndex03[0] = 1;
			iIndex03[2] = 2;
			iIndex03[3] = 3;
			iIndex03[4] = 4;
			PulseCommandUtils.setLEDIndexOrder(mBluetoothUtilHelper, iIndex03);
			break;
		case R.id.control_btn04:
			int[] iIndex04 = new int[5];
			iIndex04[0] = 1;
			iIndex04[1] = 2;
			iIndex04[3] = 3;
			iIndex04[4] = 4;
			PulseCommandUtils.setLEDIndexOrder(mBluetoothUtilHelper, iIndex04);
			break;
		case R.id.control_btn05:
			// 开始升级
			DownloadUtil.FILE_BIN = "JBL_Pulse.bin";
			mUIHandler.sendEmptyMessageDelayed(MSG_UPGRADE_START, 100);
			break;
		case R.id.control_btn06:
			PulseCommandUtils.queryLEDCurrentIndex(mBluetoothUtilHelper);
			break;
		case R.id.control_btn07:
			// Sends mCurrentIndex as it stands, so the query targets -1 until button 6 has been
			// answered by message 8; types 0, 1 and 2 match the speed, intensity and color cases
			// of message 5.
			PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex, 0);
			break;
		case R.id.control_btn08:
			PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex, 1);
			break;
		case R.id.control_btn09:
			PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex, 2);
			break;
		}

	}

	private void startUpdate() {
		// Resets the display to "Progress:0" before the upgrade command goes out.
		setTextProgress(0);
		PulseCommandUtils.startFirmwareUpgrade(mBluetoothUtilHelper);
	}

	private void setTextProgress(int value) {
		mResponseEdit.setText("Progress:" + value);
	}

	/**
	 * Posts instead of touching the view directly, so it may be called from any thread; the text
	 * is set later by the MSG_UPGRADE_CURRENT_PROGRESS case.
	 */
	public void onUpgradeProgress(int fileSize, int totalSize) {
		Message msg = new Message();
		msg.what = MSG_UPGRADE_CURRENT_PROGRESS;
		msg.arg1 = fileSize;
		msg.arg2 = totalSize;
		mUIHandler.sendMessage(msg);
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(btReceiver);
		mBluetoothUtilHelper.stopUpgrade();
		closeHandlerThread();
		// Clears every pending message, including a scheduled failure toast, before the handler is
		// replaced.
		mUIHandler.removeCallbacksAndMessages(null);
		// From here on, sends through this field, for example from btReceiver or
		// onUpgradeProgress, reach a handler with no cases; this is also the handler passed to
		// getInstance on the next line.
		mUIHandler = new Handler();
		BluetoothUtilHelper.getInstance(mUIHandler).stopUpgrade();
		powerWakeLookRelease();
	}

	private void closeHandlerThread() {
		if (mUpgradeHandlerThread != null) {
			// Drops a pending HANDLERTHREAD_CODE message so it cannot post the failure toast
			// (MSG_UI_UPGRADE_FAILED) after teardown.
			mUpgradeHandlerThread.removeMessages(0);
		}
		if (mHandlerThread != null) {
			// Stops the thread's Looper; setting the field to null makes a second call do nothing.
			mHandlerThread.quit();
			mHandlerThread = null;
		}
	}

	private void initPowerWakeLookAcquire() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright_display");
		mWakeLock.acquire();
	}

	private void powerWakeLookRelease() {
		mWakeLock.release();
	}

	/**
	 * A Handler on a caller-supplied Looper that handles only HANDLERTHREAD_CODE, turning it into
	 * MSG_UI_UPGRADE_FAILED on mUIHandler, which shows the failure toast.
	 */
	class UpgradeHandlerThread extends Handler {
		public UpgradeHandlerThread(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLERTHREAD_CODE:
				mUIHandler.sendEmptyMessage(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
				break;
			}
		}
	}

}
