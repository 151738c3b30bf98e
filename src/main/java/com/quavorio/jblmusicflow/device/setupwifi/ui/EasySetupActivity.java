/*
 * Runs a two-step Wi-Fi setup over a Bluetooth link. Step 1 shows a SetupOnewifiView fragment, and
 * step 2 shows a SetupwifiListView of the networks the device reports back. initBTDevice runs on
 * each resume and one second after any ACL connection. It finds bonded devices with A2DP
 * connected, opens RFCOMM links to them on background threads, and retries up to five times.
 * BluetoothUtilHelper results and the activity's own codes all arrive in mUIHandler, which fills
 * models2 and marks the chosen row.
 */
package com.quavorio.jblmusicflow.device.setupwifi.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.bt.util.BTDevice;
import com.quavorio.jblmusicflow.device.bt.util.BTManager;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothDeviceHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.setupwifi.listener.ListViewListener;
import com.quavorio.jblmusicflow.device.setupwifi.model.SetupwifiModel;
import com.quavorio.jblmusicflow.device.setupwifi.view.SetupOnewifiView;
import com.quavorio.jblmusicflow.device.setupwifi.view.SetupwifiListView;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleFClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleF;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.entry.DashboardDeviceControl;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class EasySetupActivity extends FragmentActivity implements View.OnClickListener {
	protected static final String TAG = "EasySetupActivity";

	private static final String STEP_CONTENT_ONE = "step_content_1";
	private static final String STEP_CONTENT_TWO = "step_content_2";

	/**
	 * Private message codes for mUIHandler, handled alongside the MSG_UI_* codes that
	 * BluetoothUtilHelper posts.
	 */
	private static final int DOUBLE_QUERY_NETWORK_SUSSE = 2014;
	private static final int DOUBLE_QUERY_NETWORK_ERROR = 2015;
	private static final int DOUBLE_INITBT = 2016;
	private TextView mTitleTextView;
	private ProgressBar mTopStateProgressBar;
	private Button mStep1Button;
	private Button mStep2Button;
	private BottomBar mBottomBar;

	private FragmentManager fragmentManager;
	/**
	 * Shared by two sides: initFragment begins it and queues removals, then onStep1 or onStep2
	 * adds a fragment and commits it. A committed transaction cannot be committed again, so every
	 * step switch must begin a new one first.
	 */
	private FragmentTransaction transaction;

	private ArrayList<SetupwifiModel> models1 = new ArrayList<SetupwifiModel>();
	private ArrayList<SetupwifiModel> models2 = new ArrayList<SetupwifiModel>();
	private SetupOnewifiView setupOneView;
	private SetupwifiListView listView2;
	private ArrayList<View> mPageContentViews = new ArrayList<View>();
	private BluetoothUtilHelper mUtilHelper;

	private SetupwifiModel mCurrWifiModel;
	private int onItemIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.pad_bds_setup_wifi_main);
		} else {
			setContentView(R.layout.bds_setup_wifi_main);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		fragmentManager = getSupportFragmentManager();
		// Begun before initView, which adds the step 1 fragment to this transaction and commits
		// it.
		transaction = fragmentManager.beginTransaction();
		initView();
		initParam();
		initListener();
		initReceiverUtil();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		// Registered here and unregistered in onDestroy, so the ACL listener lives exactly as long
		// as the activity.
		registerReceiver(mBTReceiver, intentFilter);
	}

	private void initReceiverUtil() {
		// Passes mUIHandler to the helper, whose MSG_UI_* results are handled there. This method
		// also runs again from the connect thread in initBTDevice.
		mUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
		mUtilHelper.init();
	}

	private View devider;
	private View ll;

	private void showHeader(boolean visible) {
		if (visible) {
			ll.setVisibility(View.VISIBLE);
			devider.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the header's space, so the content area does not
			// move between steps.
			ll.setVisibility(View.INVISIBLE);
			devider.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages, including queued DOUBLE_INITBT retries, so none of them run
		// after the activity is gone.
		mUIHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mBTReceiver);
	}

	private void initView() {
		ll = findViewById(R.id.ll);
		devider = findViewById(R.id.devider);
		mTitleTextView = (TextView) findViewById(R.id.text_setup_wifi_title);
		mTopStateProgressBar = (ProgressBar) findViewById(R.id.pb_setup_wifi_top_state);
		mStep1Button = (Button) findViewById(R.id.btn_setup_wifi_step1);
		mStep2Button = (Button) findViewById(R.id.btn_setup_wifi_step2);

		mBottomBar = (BottomBar) findViewById(R.id.setup_wifi_main_bottom_bar);
		setupOneView = (SetupOnewifiView) fragmentManager.findFragmentByTag(STEP_CONTENT_ONE);
		listView2 = (SetupwifiListView) fragmentManager.findFragmentByTag(STEP_CONTENT_TWO);
		// After a recreation, the step fragments come back from the manager by tag, and step 1 is
		// added only when it is absent. executePendingTransactions then attaches it before the
		// header is hidden for step 1.
		if (null == setupOneView) {
			setupOneView = new SetupOnewifiView();
			transaction.add(R.id.layout_setup_wifi_content, setupOneView,
					STEP_CONTENT_ONE);
		}
		transaction.commit();
		fragmentManager.executePendingTransactions();
		showHeader(false);
	}

	private void initParam() {
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("Easy Setup");

		mBottomBar.setBackDisplay();
		mTitleTextView.setText(R.string.setup_wifi_easy_setup_bottom_tip_wifi);
		mTopStateProgressBar.setVisibility(View.VISIBLE);

	}

	/**
	 * Begins a fresh transaction that removes whichever step fragments are attached and leaves it
	 * uncommitted. onStep1 or onStep2 must follow to add the new fragment and commit.
	 */
	private void initFragment() {
		setupOneView = (SetupOnewifiView) fragmentManager
				.findFragmentByTag(STEP_CONTENT_ONE);
		listView2 = (SetupwifiListView) fragmentManager.findFragmentByTag(STEP_CONTENT_TWO);
		transaction = fragmentManager.beginTransaction();
		if (null != setupOneView) {
			transaction.remove(setupOneView);
		}
		if (null != listView2) {
			transaction.remove(listView2);
		}
	}

	private void onStep1() {
		setupOneView = new SetupOnewifiView();
		transaction.add(R.id.layout_setup_wifi_content, setupOneView,
				STEP_CONTENT_ONE);
		transaction.commit();
	}

	private void onStep2() {
		listView2 = new SetupwifiListView();
		// The listener is set only here, so taps reach list2Listener only for lists this method
		// creates.
		listView2.setListener(list2Listener);
		mUtilHelper.clearWifiModeList();
		transaction.add(R.id.layout_setup_wifi_content, listView2,
				STEP_CONTENT_TWO);
		transaction.commit();
	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasySetupActivity.this.finish();
			}
		});
		mStep1Button.setOnClickListener(this);
		mStep2Button.setOnClickListener(this);
	}

	private void updateStepUI(int vId) {

		switch (vId) {
		case R.id.btn_setup_wifi_step1:
			showHeader(false);
			// Order matters: the old fragments are queued for removal, the new step is added and
			// committed, and then the button backgrounds swap to mark the active step.
			initFragment();
			onStep1();
			mStep1Button
					.setBackgroundResource(R.drawable.devider_2steps_step1_left);
			mStep2Button
					.setBackgroundResource(R.drawable.devider_2steps_step1_right);
			break;
		case R.id.btn_setup_wifi_step2:
			showHeader(true);
			initFragment();
			onStep2();
			mStep1Button
					.setBackgroundResource(R.drawable.devider_2steps_step2_left);
			mStep2Button
					.setBackgroundResource(R.drawable.devider_2steps_step2_right);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setup_wifi_step1:
			updateStepUI(v.getId());
			break;
		case R.id.btn_setup_wifi_step2:
			updateStepUI(v.getId());
			// The query is sent after updateStepUI, so listView2 is already set when the results
			// arrive as MSG_UI_WIFI_PARAMETERS.
			mUtilHelper.queryCurrentNetwork();
			break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds models2 from scratch on every parameter report, one model per WifiMode, with the
	 * name built from the SSID bytes in the platform charset; three reported networks give three
	 * rows. While step 1 is showing, listView2 is null, so the models are kept but nothing is
	 * redrawn.
	 */
	private void loadWifiMode(ArrayList<BluetoothUtilHelper.WifiMode> tempArrayList) {
		if (models2 != null && models2.size() > 0) {
			models2.clear();
		}
		for (int i = 0; i < tempArrayList.size(); i++) {
			SetupwifiModel mm = new SetupwifiModel();
			mm.mWifiMode = tempArrayList.get(i);
			mm.isArrowVisible = false;
			mm.deviceMold = "hk onyx";
			mm.name = new String(tempArrayList.get(i).getSSID_name());
			models2.add(mm);
		}
		if (listView2 != null) {
			listView2.setModels(models2);
			listView2.refresh();
		}
	}

	/**
	 * Clears every row's state, then marks only the row at index, and only while the tapped model
	 * is still in models2. A newer report replaces the models, so an older selection is then no
	 * longer marked. Tapping the third row gives index 2, so models2.get(2) is marked.
	 */
	private void refreshForWiFiMode(int index) {
		for (SetupwifiModel m : models2) {
			m.stateName = "";
		}
		if (models2.contains(mCurrWifiModel)) {
			models2.get(index).stateName = "Connected";
		}
		listView2.refresh();
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOUBLE_INITBT:
				initBTDevice();
				break;
			case DOUBLE_QUERY_NETWORK_SUSSE:
				try {
					// Posted after a successful RFCOMM connect; the 50 ms pause and the query both
					// run on the thread that owns mUIHandler.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mUtilHelper.queryCurrentNetwork();
				break;
			case DOUBLE_QUERY_NETWORK_ERROR:
				final DialogStyleA dialogDeviceDisconnected = new DialogStyleA(EasySetupActivity.this);
				dialogDeviceDisconnected.setCanceledOnTouchOutside(false);
				dialogDeviceDisconnected.show();
				dialogDeviceDisconnected.setValue("SPP connected error");
				dialogDeviceDisconnected.setListener(new DialogStyleAClickListener() {

					@Override
					public void onOKClick(String value) {
						dialogDeviceDisconnected.dismiss();

					}
				});
				break;

			// wifi ip address
			case BluetoothUtilHelper.MSG_UI_WIFI_IP_ADDRESS:
				String str = msg.getData().getString("NETWORKS_ADDRESS");
				// Only a pending secured join is marked, and only when the reported address is not
				// 0.0.0.0. Open networks are marked at once in list2Listener instead.
				if (onItemIndex != -1) {
					if (!str.trim().equals("0.0.0.0")) {
						refreshForWiFiMode(onItemIndex);
					}
				}
				Log.e("kim01",
						"---------------MSG_UI_WIFI_IP_ADDRESS--------------->"
								+ str);
				break;
			// wifi count
			case BluetoothUtilHelper.MSG_UI_WIFI_COUNT:
				int count = msg.getData().getInt("NETWORKS_COUNT");
				Log.e("kim01",
						"---------------MSG_UI_WIFI_COUNT--------------->"
								+ count);
				break;
			// wifi parameters
			case BluetoothUtilHelper.MSG_UI_WIFI_PARAMETERS:
				ArrayList<BluetoothUtilHelper.WifiMode> tempArrayList = msg
						.getData()
						.getParcelableArrayList("NETWORKS_PARAMETERS");
				loadWifiMode(tempArrayList);
				Log.e("kim01",
						"---------------MSG_UI_WIFI_PARAMETERS--------------->"
								+ tempArrayList.size());
				break;
			default:
				break;
			}
		}

	};
	private ListViewListener list2Listener = new ListViewListener() {

		@Override
		public void onItemClicked(SetupwifiModel model, final int index) {
			// Clears any earlier pending join, so an IP report that arrives before the new
			// password is entered cannot mark a row.
			onItemIndex = -1;
			mCurrWifiModel = model;
			// Encryption type 0 is handled as an open network: it is sent with no password, and
			// its row is marked Connected without waiting for an IP report.
			if (mCurrWifiModel.mWifiMode.getEncyption_Type() == 0) {
				mUtilHelper.setDeviceWifi(mCurrWifiModel.mWifiMode);
				refreshForWiFiMode(index);
			} else {
				final DialogStyleF dialog = new DialogStyleF(EasySetupActivity.this);
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setValue("Enter password", "");
				dialog.setDialogStyleFClickListener(new DialogStyleFClickListener() {

					@Override
					public void onOKClick(String title, String value) {
						byte[] val = value.getBytes();
						// The limit counts bytes, not characters, so multi-byte characters count
						// more than once. An 8-character ASCII password passes with length 8.
						// Empty input or more than 64 bytes shows an error and leaves the password
						// dialog open for another try.
						if (val.length > 0 && val.length <= 64) {
							byte length = (byte) (val.length & 0xff);
							mCurrWifiModel.mWifiMode.setPassword_Length(length);
							mCurrWifiModel.mWifiMode
									.setPassword_value(value.getBytes());
							mUtilHelper
									.setDeviceWifi(mCurrWifiModel.mWifiMode);
							dialog.dismiss();
							// Set only after the settings are sent, so the IP report for this join
							// marks this row.
							onItemIndex = index;
						} else {
							final DialogStyleA ieDialog = new DialogStyleA(EasySetupActivity.this);
							ieDialog.show();
							ieDialog.setCanceledOnTouchOutside(false);
							ieDialog.setValue("密码长度超出限制!");
							ieDialog.setListener(new DialogStyleAClickListener() {

								@Override
								public void onOKClick(String value) {
									ieDialog.dismiss();

								}
							});
						}

					}

					@Override
					public void onCancelClick(String title, String value) {
						dialog.dismiss();
					}
				});
			}
		}
	};

	private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				Log.e("lee", "--------------> connected <----------------");

				// Resetting the counter starts a fresh cycle of up to five attempts for each new
				// connection.
				connectCount = 0;
				mUIHandler.sendEmptyMessageDelayed(DOUBLE_INITBT, 1000);
			}
		}
	};

	/**
	 * Counts initBTDevice calls since the last ACL connection; a retry is scheduled only while it
	 * is below 5.
	 */
	private int connectCount = 0;
	/**
	 * Connect threads take this lock, so only one opens an RFCOMM link at a time, and a later
	 * thread re-checks the current link before trying its own.
	 */
	private final Object mConnectLock = new Object();

	/**
	 * 初始化蓝牙设备
	 */
	private void initBTDevice() {
		connectCount++;
		boolean tempBtIsConnected = false;
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Set<BluetoothDevice> btDevices = BluetoothAdapter
					.getDefaultAdapter().getBondedDevices();
			Iterator<BluetoothDevice> ibtDevices = btDevices.iterator();
			while (ibtDevices.hasNext()) {
				final BluetoothDevice bd = ibtDevices.next();
				if (null != bd) {
					final BTDevice btDevice = new BTDevice();
					btDevice.name = bd.getName();
					btDevice.address = bd.getAddress();
					// Only bonded devices with A2DP connected get a connect thread, and one thread
					// starts per such device on every call.
					btDevice.isConnected = BTManager.getInstance(
							EasySetupActivity.this).isA2DPConnected(bd);
					Log.e("kim01",
							"---------> initBTDevice  name  <------------"
									+ btDevice.name);
					Log.e("kim01",
							"---------> initBTDevice  connect  <------------"
									+ btDevice.isConnected);
					if (btDevice.isConnected) {
						tempBtIsConnected = true;
						Thread th = new Thread(new Runnable() {
							@Override
							public void run() {
								Log.e("kim01",
										"--------------> BT Listener="
												+ BluetoothUtils.isConnected());
								synchronized (mConnectLock) {
								// Skips the connect when an RFCOMM link to this same address
								// already exists; otherwise the thread waits 3 s and then
								// connects.
								if (!BluetoothUtils.isConnected()
										|| !BluetoothUtils.curDeviceAddress()
												.equals(bd.getAddress())) {
									try {
										Thread.sleep(3000);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
									boolean btIsConnected = BluetoothUtils
											.connectRfcommSocket(
													EasySetupActivity.this,
													bd.getAddress());
									Log.e("kim01",
											"--------------> btIsConnected="
													+ btIsConnected);
									// Only a successful connect triggers the network query. The
									// device is recorded with BluetoothDeviceHelper and
									// DashboardDeviceControl whatever the outcome.
									if (btIsConnected) {
										mUIHandler
												.sendEmptyMessage(DOUBLE_QUERY_NETWORK_SUSSE);
									}
									BluetoothDeviceHelper.addNewDevice(bd);
									DashboardDeviceControl.getInstance()
											.addBTDevices(EasySetupActivity.this,
													btDevice);
								}
								}
								// Runs outside the lock and even when no connect was needed, so
								// the helper is set up again from this background thread after
								// each check.
								initReceiverUtil();
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						});
						th.start();
					}
				}
			}
		}

		// retry a few times until a connected device shows up
		if (!tempBtIsConnected && connectCount < 5) {
			Log.e("kim01", "--------------> btIsConnected=" + connectCount);
			// tempBtIsConnected only records that an A2DP-connected bonded device was found, not
			// that its RFCOMM connect worked. Finding one therefore stops the retries even if the
			// connect later fails.
			mUIHandler.sendEmptyMessageDelayed(DOUBLE_INITBT, 1000);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume also increments connectCount without resetting it. A first resume makes
		// attempt 1, with retries at counts 2 to 5, one second apart. A later resume at count 6
		// tries once and schedules no retry until an ACL connection resets the counter.
		initBTDevice();
	}
}
