/*
 * Collects speakers found over Wi-Fi (renderers from the nflcDmc controller and devices reported
 * by DeviceWifiManager) and over Bluetooth (bonded devices with an A2DP link), and shows them in a
 * horizontal strip that is resized to fit. Wi-Fi results arrive as messages on mHandler, and
 * Bluetooth results come from a polling thread. Both feed the DashboardDeviceControl singleton,
 * and loadDevice then moves one candidate at a time into mDashboardDevices, whose first entry is
 * always an "add" placeholder. The fields device, tempIpAdress and mDashboardDevices are shared
 * between the UI thread and worker threads. setListView and setItem must be called before
 * onResume, because setData and requery use the list view and the cell size.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmc;
import com.talbeza.android.nflc.nflcDmcDmrListUpdatedEventReceiver;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcDmcApplication;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.config.MediaRouterCallBack;
import com.quavorio.jblmusicflow.device.bt.util.BTDevice;
import com.quavorio.jblmusicflow.device.bt.util.BTManager;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothDeviceHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.net.Device;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleB;
import com.quavorio.jblmusicflow.main.entry.DashboardDevice;
import com.quavorio.jblmusicflow.main.entry.DashboardDeviceControl;
import com.quavorio.jblmusicflow.main.entry.OnDeviceChangeLintener;
import com.quavorio.jblmusicflow.common.music.util.ProgressDialog;
import com.quavorio.jblmusicflow.main.ui.FindDeviceAdapter;
import com.quavorio.jblmusicflow.main.ui.HorizontalListView;
import com.quavorio.jblmusicflow.main.ui.MenuDialog;
import com.quavorio.jblmusicflow.main.ui.SpeakerDialog;
import com.quavorio.jblmusicflow.pad.main.ui.SelectSpeakerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Receives remove callbacks for displayed devices and dmrListUpdated callbacks from the renderer
 * controller.
 */
public class DeviceBaseActivity extends Activity implements OnDeviceChangeLintener, nflcDmcDmrListUpdatedEventReceiver {
  private static String TAG = "MainActivity";
  public static final int POPWINDOW_EQ = 1; // 控制弹出框哪一个
  public static final int POPWINDOW_SETTINGS = 2;
  public static final int POPWINDOW_STREAMDIALOG = 3;
  public static final int POPWINDOW_BDSEQ = 4;
  public static final int READ_BT_STATUS = 15;
  private HorizontalListView mHorizontalListView;
  private DeviceWifiManager mDeviceManager = null;
  private nflcDmc dmc = null;
  /**
   * Holds the last array from dmc.dmrList(), so that dmrListUpdated can release it before it
   * fetches the next one.
   */
  private nflcDevice dmrList[];
  SpeakerDialog speakerDialog = null;
  /** 负责记录设备列表 **/
  private List<DashboardDevice> mDashboardDevices;
  private DashboardDeviceControl mDeviceControl;
  /**
   * Cell size in dp. requery converts it with dip2px to size the strip.
   */
  private int mItemWidth, mItemHeight;
  private FindDeviceAdapter mDeviceAdapter;
  private DialogStyleB mDialogStyleB;
  private boolean isLoadBTDeviceStop = false; // 是否可以继续添加蓝牙设备
  /**
   * Created here but not started. onResume quits it through closeHandlerThread and then builds and
   * starts a new one.
   */
  private HandlerThread mHandlerThread = new HandlerThread("load_bt_device");
  /**
   * Network address that the Bluetooth-linked speaker reports through mBTSPPHandler. onResume
   * clears it. requery copies it onto type 2 entries and removes the type 1 entry that has the
   * same address.
   */
  private String tempIpAdress = "";
  /**
   * Set by requery to the last type 2 entry that received tempIpAdress.
   */
  DashboardDevice tempDevice = null; // 临时保存当前连接的device
  /**
   * Static flags. isOpenBT is set when the user accepts the Bluetooth prompt or Bluetooth is
   * already on. isHome is true from onCreate until onDestroy, and showBtDialog prompts only while
   * it is true.
   */
  public static boolean isOpenBT = false;
  public static boolean isHome = false;
  private int connectCount = 0;
  boolean btIsConnected = false;
  /**
   * A single pending slot shared by loadDevice, its posted runnables, moveDevice and
   * animationListener. Each consumer adds the value and then nulls it, so a newer loadDevice call
   * overwrites any value that has not been consumed yet.
   */
  private DashboardDevice device;

  /**
   * Created on the UI thread and given to DeviceWifiManager in onResume, so every case here runs
   * on the main thread.
   */
  private Handler mHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
      case DeviceHelper.UPDATE_DMR:
        addDmrList();
        // Reposts itself, which makes a Wi-Fi renderer poll every 10 s. onCreate starts it, and
        // the loop ends only when onDestroy removes the pending message.
        mHandler.sendEmptyMessageDelayed(DeviceHelper.UPDATE_DMR, 10000);
        break;
      case DeviceHelper.DEVICE_DISCONNECTED:
        Log.e("", "DEVICE_DISCONNECTED---");
        break;
      case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
        Log.e("", "FAIL_CONNECTION_TO_DEVICE---");
        ErrorUtil.showHeartStopDialog(DeviceBaseActivity.this, R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
        break;
      case DeviceHelper.SUCCESS_CONNECTION_TO_DEVICE:
        Log.e("", "SUCCESS_CONNECTION_TO_DEVICE---");
        final Device device = (Device) msg.obj;
        // On a successful connection, the Device object opens its own screen from this activity.
        device.startActivity(DeviceBaseActivity.this);
        break;
      case DeviceHelper.NOTIFY_MAIN_THREAD_UPDATE:
        Device dev = (Device) msg.obj;
        // A plain Device goes through add, while a BTDevice goes through addBTDevices. loadDevice
        // then pulls the next display candidate from the control.
        if (dev != null && !(dev instanceof BTDevice)) {
          mDeviceControl.add(dev);
        }
        if (dev != null && (dev instanceof BTDevice)) {
          mDeviceControl.addBTDevices(getApplicationContext(), (BTDevice) dev);
        }
        loadDevice();
        break;
      case DeviceHelper.SEARCH_SEND_MSG_COMPLETED:
        Log.i(TAG, "reSearch checkDevice");
        // A new search starts as soon as the last one finishes, and dead devices are pruned each
        // round, so searching repeats until stopSearch.
        mDeviceManager.search();
        mDeviceControl.checkDeviceIsAlive();
        break;
      default:
        break;
      }
    }
  };

  /**
   * Cell width and height in dp. They must be set before requery runs, because it divides the
   * screen width by the converted width.
   */
  public void setItem(int w, int h) {
    mItemWidth = w;
    mItemHeight = h;
  }

  /**
   * Drops the stored renderer array without passing it to releaseDeviceList.
   */
  public void dmsColse() {
    this.dmrList = null;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add("menu");// 必须创建一项
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  // 依照老的SDK，按下menu弹出菜单，但是菜单项要自己定制
  public boolean onMenuOpened(int featureId, Menu menu) {
    // Normally reuses the dialog built by initMeunView, whose close button kills the process. This
    // branch, where close only finishes the activity, runs only when menuDialog is null.
    if (null == menuDialog) {
      menuDialog = new MenuDialog(this);
      menuDialog.setCanceledOnTouchOutside(false);
      menuDialog.setCloseListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          finish();
        }
      }); 
      menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
           // A second press of the menu key closes the dialog. Returning false lets the key event
           // carry on normally.
           if (keyCode == KeyEvent.KEYCODE_MENU) {    
             menuDialog.dismiss();
           }
          return false;
        }
      }); 
      menuDialog.show();
    } else {
       menuDialog.show();
    }
    // Returning false keeps the system menu from opening, so only MenuDialog is seen.
    return false;
  }

  /**
   * Takes one candidate from the control and adds it only if its type is nonzero, it has a name,
   * and its address is not already listed. The change to the list always runs on the UI thread.
   */
  private void loadDevice() {
    // Stored in the field rather than a local so that the runnables below can read it and clear
    // it.
    device = mDeviceControl.getDisplayDevices();
    if (device != null && device.type != 0 && device.getName() != null && device.getName().length() > 0 && index(device.getAddress()) == -1) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.e("", "---------------------loadDevice");
          // The size check passes whenever setData has run, because the "add" placeholder sits at
          // index 0. The list is empty only after onDestroy clears it.
          if (mDashboardDevices.size() > 0 && device != null) {
            // A type 2 entry with no IP yet is held back 500 ms off the UI thread. This gives
            // MSG_UI_WIFI_IP_ADDRESS a chance to fill tempIpAdress before requery copies it onto
            // the entry.
            if (device.type == 2 && TextUtils.isEmpty(tempIpAdress)) {
              new Thread(new Runnable() {
                @Override
                public void run() {
                  try {
                    Thread.sleep(500);
                  } catch (InterruptedException e) {
                    e.printStackTrace();
                  }
                  runOnUiThread(new Runnable() {
                    public void run() {
                      if (device != null) {
                        mDashboardDevices.add(device);
                      }
                      requery();
                      // Resetting the adapter makes the horizontal list rebuild its cells.
                      mHorizontalListView.setAdapter(mDeviceAdapter);
                      device = null;
                    }
                  });
                }
              }).start();
            } else {
              if (device != null) {
                mDashboardDevices.add(device);
              }
              requery();
              mHorizontalListView.setAdapter(mDeviceAdapter);
              device = null;

            }
          }
        }
      });

    } else {
      // A rejected candidate is cleared so that moveDevice or the animation listener cannot add it
      // later.
      device = null;
    }
  }

  /**
   * Performs the same insertion as loadDevice, but synchronously on the calling thread, including
   * the 500 ms wait for a type 2 entry that has no address yet. It touches the list view, so it
   * must run on the UI thread.
   */
  public void moveDevice() {
    mHorizontalListView.getChildCount();
    if (mDashboardDevices.size() > 0 && device != null) {
      if (device.type == 2 && TextUtils.isEmpty(tempIpAdress)) {
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      if (device != null) {
        mDashboardDevices.add(device);
      }
      requery();
      mHorizontalListView.setAdapter(mDeviceAdapter);
      device = null;

    }
  }

  /**
   * Feeds renderers to the control only when Wi-Fi is enabled and a controller exists. Unlike
   * dmrListUpdated, it does not keep the returned array.
   */
  private void addDmrList() {
    WifiManager wifiManger = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    int state = wifiManger.getWifiState();
    if (mDeviceManager != null && state == WifiManager.WIFI_STATE_ENABLED && dmc != null) {
      mDeviceControl.addDmrDevice(dmc.dmrList());
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "Is this a test version?============================================" + false);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    mDeviceManager = DeviceWifiManager.getInstance(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
    filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
    filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    // These two receivers stay registered for the whole activity life, until onDestroy. mReceiver
    // is paired with onResume and onPause instead.
    registerReceiver(mBTReceiver, filter);
    IntentFilter intentFilter_init = new IntentFilter();
    intentFilter_init.addAction("android.init");
    registerReceiver(mReceiver_init, intentFilter_init);
    WindowManager windowManager = getWindowManager();
    Display display = windowManager.getDefaultDisplay();
    // Value in pixels. requery divides it by the cell width in pixels to decide how many cells fit.
    mScreenWidth = display.getWidth();
    NflcUtil.NFLC_VERSION = "";
    Log.d("sky", "NFLC_V  " + NflcUtil.NFLC_VERSION);
    isHome = true;
    // Builds the menu dialog ahead of time, so that the first menu press reuses it.
    initMeunView();
    dmc = NflcDmcApplication.newDmc();
    if (NflcDmcApplication.isNewDmc()) {
      // The controller is opened only when the application reports that it was newly created.
      dmc.open();
    }
    // Starts the 10 s UPDATE_DMR loop handled in mHandler.
    mHandler.sendEmptyMessageDelayed(DeviceHelper.UPDATE_DMR, 10000);
  }

  private MenuDialog menuDialog;
  /**
   * The close button here ends the whole process with killProcess, not just this activity.
   */
  private void initMeunView() {
    menuDialog = new MenuDialog(this);
    menuDialog.setCanceledOnTouchOutside(false);
    menuDialog.setCloseListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    }); 
    menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
         if (keyCode == KeyEvent.KEYCODE_MENU) {    
           menuDialog.dismiss();
         }
        return false;
      }
    }); 
  }

  public void setListView(HorizontalListView listView) {
    mHorizontalListView = listView;
  }

  private void requery() {

    for (int x = 0; x < mDashboardDevices.size(); x++) {
      if (mDashboardDevices.get(x).type == 2 && !TextUtils.isEmpty(tempIpAdress)) {
        mDashboardDevices.get(x).setIpAddressBT(tempIpAdress);
        tempDevice = mDashboardDevices.get(x);
      }
      if (!TextUtils.isEmpty(tempIpAdress) && mDashboardDevices.get(x).type == 1 && mDashboardDevices.get(x).getAddress().equals(tempIpAdress)) {
        mDashboardDevices.remove(x);
        break;
      }
    }
    mDeviceAdapter.notifyDataSetChanged();
    // Passes the whole displayed list to the control after every change.
    mDeviceControl.remove(mDashboardDevices);
    // Integer division: with a 1080 px screen and cells 200 px wide, max is 5. With 3 devices the
    // width becomes dip2px(600) and the strip is centred. At 5 or more it wraps its content.
    int max = mScreenWidth / AppConfig.dip2px(this, mItemWidth);
    int count = mDeviceAdapter.getCount();
    Log.i(TAG, "Count :" + count);
    RelativeLayout.LayoutParams layoutParams = null;
    if (count < max) {
      layoutParams = new RelativeLayout.LayoutParams(AppConfig.dip2px(this, mItemWidth * count), AppConfig.dip2px(this, mItemHeight));
    } else {
      layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppConfig.dip2px(this, mItemHeight));
    }
    // The strip is centred in its parent whether it has a fixed width or wraps its content.
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    mHorizontalListView.setLayoutParams(layoutParams);
  }

  private ProgressDialog mBackDialog;
  /**
   * The handler returned by getUIHandler. It is a plain handler on the main thread, not mHandler.
   */
  private Handler handler = new Handler();

  /**
   * Prompts only while this screen is home and the adapter is off. OK only sets isOpenBT, and the
   * adapter itself is not switched on here.
   */
  public void showBtDialog() {
    if (isHome && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
      mDialogStyleB = new DialogStyleB(this);
      mDialogStyleB.show();
      mDialogStyleB.setValue(getResources().getString(R.string.dashborad_open_bt_message));
      mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {

        @Override
        public void onCancelClick(String value) {
          mDialogStyleB.dismiss();
        }

        @Override
        public void onOKClick(String value) {
          isOpenBT = true;
          mDialogStyleB.dismiss();
        }
      });
    } else {
      isOpenBT = true;
    }
  }

  /**
   * On every resume: clear the old address, restart the handler thread, reattach DeviceWifiManager
   * to mHandler and search, rebuild the list, start Bluetooth polling, and drop any leftover
   * progress dialog.
   */
  protected void onResume() {
    super.onResume();
    // Cleared so that requery does not stamp an address from an earlier session onto new entries.
    tempIpAdress = "";
    isLoadBTDeviceStop = false;
    closeHandlerThread();
    initHandlerThread();
    MediaRouterCallBack.getMediaRouterCallBack(this);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.quavorio.jblmusicflow.common.music.receiver.ON");
    intentFilter.addAction("com.quavorio.jblmusicflow.common.music.receiver.OFF");
    registerReceiver(mReceiver, intentFilter);
    // The manager disconnects before it gets the handler and searches, so each resume starts from
    // a fresh search.
    mDeviceManager.disconnect();
    mDeviceManager.setUIHandler(mHandler);
    mDeviceManager.search();
    Log.e(TAG, "onResume");
    setData();
    initBTDevice();
    dismissBackDialog();
  }

  private BroadcastReceiver mReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The ON broadcast repeats the restart that onResume performs. OFF is accepted and ignored.
      if (action.equals("com.quavorio.jblmusicflow.common.music.receiver.ON")) {
        mDeviceManager.disconnect();
        mDeviceManager.setUIHandler(mHandler);
        mDeviceManager.search();
      } else if (action.equals("com.quavorio.jblmusicflow.common.music.receiver.OFF")) {
      }
    }
  };
  private BroadcastReceiver mReceiver_init = new BroadcastReceiver() {

    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("android.init")) {
        Log.d("sky", "dismissBackDialog()");
        // Dismisses now and again 1 s later. This replaces any 30 s timeout that a tap on a
        // Bluetooth device had scheduled.
        mDismissBackDialogHandler.removeMessages(0);
        mDismissBackDialogHandler.sendEmptyMessageDelayed(0, 1000);
        dismissBackDialog();
        if (mDeviceAdapter.mIndexView == null) {
        }
      }
    };
  };

  /**
   * Quits the thread and nulls the field, so that initHandlerThread always creates and starts a
   * new one.
   */
  private void closeHandlerThread() {
    if (mHandlerThread != null) {
      mHandlerThread.quit();
      mHandlerThread = null;
    }
  }

  private void initHandlerThread() {
    if (mHandlerThread == null) {
      mHandlerThread = new HandlerThread("load_bt_device");
      mHandlerThread.start();
    }
  }

  /**
   * Written from the UI thread and read in the scan loop. mScanThread is volatile so that an older
   * thread sees it has been replaced.
   */
  private boolean isScanBtDevice = false;
  private volatile Thread mScanThread;

  /**
   * Each call with Bluetooth on starts a new polling thread, and any earlier one stops at its next
   * loop check. The current thread stops when onPause or a later step sets isScanBtDevice to false.
   */
  private void initBTDevice() {
    if (BluetoothAdapter.getDefaultAdapter() != null) {
      if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
        isScanBtDevice = true;
        mScanThread = new Thread(new Runnable() {
          public void run() {
            try {
              // Waits 3 s before the first pass.
              Thread.sleep(3000);
            } catch (InterruptedException e1) {
              e1.printStackTrace();
            }
            while (isScanBtDevice && mScanThread == Thread.currentThread()) {
              final Set<BluetoothDevice> btDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
              Iterator<BluetoothDevice> ibtDevices = btDevices.iterator();
              // Handles at most one device per pass, because of the break below. A device without
              // an A2DP link is skipped by continue and does not end the pass.
              while (ibtDevices.hasNext() && isScanBtDevice && mScanThread == Thread.currentThread()) {
                final BluetoothDevice bd = ibtDevices.next();
                if (bd == null) {
                  continue;
                }
                final BTDevice btDevice = new BTDevice();
                btDevice.name = bd.getName();
                btDevice.address = bd.getAddress();
                boolean a2dp = BTManager.getInstance(DeviceBaseActivity.this).isA2DPConnected(bd);
                if (!a2dp) {
                  continue;
                }
                // The device already linked as the current one is marked connected without opening
                // a new socket.
                if (BluetoothUtils.isConnected() && BluetoothUtils.curDeviceAddress().equals(bd.getAddress())) {
                  btDevice.isConnected = true;
                }
                // 连接音箱
                else if (btDevice.name == null || !btDevice.name.toLowerCase().contains("sound")) {
                  // Any name containing "sound", in any letter case, skips this socket attempt and
                  // stays unconnected. A null name does try the socket.
                  btDevice.isConnected = BluetoothUtils.connectRfcommSocket(DeviceBaseActivity.this, bd.getAddress());
                }
                if (btDevice.isConnected && isScanBtDevice) {
                  runOnUiThread(new Runnable() {
                    public void run() {
                      DashboardDeviceControl.getInstance().add(btDevice);
                    }
                  });
                  // The helper is bound to mBTSPPHandler, which stores any address it receives as
                  // MSG_UI_WIFI_IP_ADDRESS.
                  bluetoothUtilHelper = BluetoothUtilHelper.getInstance(mBTSPPHandler);
                  bluetoothUtilHelper.init();
                  bluetoothUtilHelper.queryCurrentDeviceAddress();
                  try {
                    // After asking for the address, the thread waits 3 s so that the reply can
                    // reach mBTSPPHandler.
                    Thread.sleep(3000);
                  } catch (InterruptedException e) {
                    e.printStackTrace();
                  }
                }
                Log.e("eric", "------------------>load" + btDevice.name);
                // Each processed device, connected or not, goes to mDeviceHandler. Because that
                // handler and runOnUiThread share the main queue, addBTDevices runs before the
                // loadDevice posted next.
                Message msg = mDeviceHandler.obtainMessage();
                Object[] deviceList = new Object[] { bd, btDevice };
                msg.obj = deviceList;
                mDeviceHandler.sendMessage(msg);
                runOnUiThread(new Runnable() {
                  public void run() {
                    loadDevice();
                  }
                });
                break;
              }
              try {
                // Waits 3 s between passes over the bonded set.
                Thread.sleep(3000);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }
        });
        mScanThread.start();
      } else {
        // With Bluetooth off, no thread starts, and any existing helper is closed.
        if (bluetoothUtilHelper != null) {
          bluetoothUtilHelper.close();
        }
      }
    }
  }

  private BluetoothUtilHelper bluetoothUtilHelper;
  /**
   * Case 3 asks again for the speaker address on a worker thread. The helper is re-initialised if
   * none exists or no address has arrived yet, and there is a 50 ms pause before the query.
   */
  private Handler mBTSPPHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
      case 3:
        new Thread(new Runnable() {
          public void run() {
            if (bluetoothUtilHelper == null || TextUtils.isEmpty(tempIpAdress)) {
              bluetoothUtilHelper = BluetoothUtilHelper.getInstance(mBTSPPHandler);
              bluetoothUtilHelper.init();
            }
            try {
              Thread.sleep(50);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            bluetoothUtilHelper.queryCurrentDeviceAddress();
            Log.e(TAG, "--------queryCurrentDeviceAddress-------->");
          }
        }).start();
        break;
      case BluetoothUtilHelper.MSG_UI_WIFI_IP_ADDRESS:
        String tempIp = msg.getData().getString("NETWORKS_ADDRESS");
        Log.e(TAG, "--------tempIp-------->" + tempIp);
        if (!tempIp.equals(tempIpAdress)) {
          Log.e(TAG, "--------tempIp------tempIpAdress-->" + tempIpAdress);
          tempIpAdress = tempIp;
          requery();
        }
        break;
      }
    }
  };

  /**
   * Expects obj to be Object[]{BluetoothDevice, BTDevice}, in that order, as built by the scan
   * thread.
   */
  private Handler mDeviceHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      Object[] objects = (Object[]) msg.obj;
      Log.e("sky", "mDeviceHandler.handleMessage");
      BluetoothDeviceHelper.addNewDevice((BluetoothDevice) objects[0]);
      DashboardDeviceControl.getInstance().addBTDevices(DeviceBaseActivity.this, (BTDevice) objects[1]);
    }
  };

  @Override
  protected void onPause() {
    super.onPause();
    // Ends the scan loop at its next check. The UPDATE_DMR loop in mHandler keeps running until
    // onDestroy.
    isScanBtDevice = false;
    unregisterReceiver(mReceiver);
     mDeviceManager.stopSearch();
    closeHandlerThread();
    mDismissBackDialogHandler.removeMessages(0);
    dismissBackDialog();
  }

  /**
   * Rebuilds the display from scratch. It clears the control, creates a new list with the "add"
   * placeholder at index 0 and a new adapter, and lays out the strip. Earlier entries are
   * discarded.
   */
  private void setData() {
    mDeviceControl = DashboardDeviceControl.getInstance();
    mDeviceControl.clearAll();
    mDeviceControl.setListener(this);
    mDashboardDevices = new ArrayList<DashboardDevice>();
    mDashboardDevices.clear();
    DashboardDevice cDevice = new DashboardDevice();
    cDevice.setName("add");
    mDashboardDevices.add(0, cDevice);
    mDeviceAdapter = new FindDeviceAdapter(this, mDashboardDevices);
    mHorizontalListView.setAdapter(mDeviceAdapter);
    mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      public void onItemClick(AdapterView<?> adapterView, View view, int postion, long arg3) {

        // A tap on the placeholder at position 0 does nothing.
        if (postion == 0) {

        } else {
          if (mDashboardDevices == null || postion >= mDashboardDevices.size()) {
            return;
          }
          final FindDeviceAdapter.FindHolder holder = (FindDeviceAdapter.FindHolder) view.getTag();
          final DashboardDevice device = mDashboardDevices.get(postion);
          if (device != null) {
            runOnUiThread(new Runnable() {
              public void run() {
                // Records the tapped cell in the adapter. A Bluetooth device then shows the
                // progress dialog, with a 30 s timeout to dismiss it.
                mDeviceAdapter.mIndexView = holder.cellView;
                if (device.device instanceof BTDevice) {
                  showBackDialog();
                  mDismissBackDialogHandler.removeMessages(0);
                  mDismissBackDialogHandler.sendEmptyMessageDelayed(0, 30000);
                }

              }
            });

          }
        }
      }
    });
    requery();
  }

  private int mScreenWidth;

  private SelectSpeakerView mSelectSpeakerView;

  /**
   * Creates the dialog once, or re-shows it if it is hidden. Any exception from show is caught and
   * printed.
   */
  private void showBackDialog() {
    try {
      if (mBackDialog == null) {
        mBackDialog = new ProgressDialog(this);
        mBackDialog.show();
      } else if (!mBackDialog.isShowing()) {
        mBackDialog.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void dismissBackDialog() {
    if (mBackDialog != null) {
      try {
        mBackDialog.dismiss();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Nulled so that the next showBackDialog creates a new dialog.
      mBackDialog = null;
    }
  }

  /**
   * Handles message 0 only. It is the delayed dismissal scheduled after a tap (30 s) or after the
   * init broadcast (1 s).
   */
  private Handler mDismissBackDialogHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      Log.e("eric", "-------------> mDismissBackDialogHandler dismiss; ");
      dismissBackDialog();
      if (mDeviceAdapter.mIndexView == null) {
      }
    }
  };

  /**
   * Stops the search and the renderer poll, and unregisters the two receivers registered in
   * onCreate. It also resets the static flags, so showBtDialog stops prompting.
   */
  protected void onDestroy() {
     mDeviceManager.stopSearch();
    mHandler.removeMessages(DeviceHelper.UPDATE_DMR);
    unregisterReceiver(mBTReceiver);
    unregisterReceiver(mReceiver_init);
    mDashboardDevices.clear();
    isOpenBT = false;
    isHome = false;
    super.onDestroy();
  }

  /**
   * Registered in onCreate for ACL connect, ACL disconnect and bond changes.
   */
  private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, final Intent intent) {
      final String action = intent.getAction();
      // Of the three registered actions, only ACL disconnect acts: it closes BT if the linked
      // device dropped, rebuilds the list and restarts scanning.
      if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
        if (BluetoothUtils.isCurDevice(intent)) {
          BluetoothUtils.close();
        }
        // A disconnect rebuilds the list and starts a new polling thread, which replaces any
        // earlier one.
        setData();
        initBTDevice();
      }
    }
  };

  /******************************************** ANIM ********************************************************************/
  private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    // Inserts the pending device at index 1, directly after the placeholder, then clears the slot.
    @Override
    public void onAnimationEnd(Animation animation) {
      if (device != null) {
        Log.i(TAG, "  rance dev== add onAnimationEnd " + device.getName());
        mDashboardDevices.add(1, device);
        requery();
        device = null;
      }
    }
  };

  /**
   * Slides the view right by twice the given dp over 500 ms. For example, length 50 gives
   * dip2px(100). fillAfter keeps the view at its end position.
   */
  public Animation getMoveAnimation(int length) {
    AnimationSet animationset = new AnimationSet(true);
    Animation maxAnimation = new TranslateAnimation(0, AppConfig.dip2px(this, length * 2), 0, 0);
    animationset.addAnimation(maxAnimation);
    animationset.setDuration(500);
    animationset.setFillAfter(true);
    return animationset;
  }

  /**
   * Grows the view from half size to full size, pivoting on its bottom-right corner, while it
   * fades in. The duration is i in milliseconds.
   */
  public static Animation getMaxAnimation(int i) {
    AnimationSet animationset = new AnimationSet(true);
    Animation maxAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1.0f);
    Animation alphaAnimation = new AlphaAnimation(0.f, 1.0f);
    animationset.addAnimation(maxAnimation);
    animationset.addAnimation(alphaAnimation);
    animationset.setDuration(i);
    animationset.setFillAfter(true);
    return animationset;
  }

  @Override
  public void onChanged() {

  }

  // 判断设备是否已经存在
  private int index(String address) {
    int index = -1;
    for (int i = 0; i < mDashboardDevices.size(); i++) {
      DashboardDevice dev = mDashboardDevices.get(i);
      Log.i(TAG, "  rance dev== has : " + dev.getName());
      if (address.equals(dev.getAddress())) {
        index = i;
        break;
      }
    }

    return index;

  }

  @Override
  public void remove(DashboardDevice device) {
    mDashboardDevices.remove(device);
    requery();
  }

  private List<DashboardDevice> streamDevices;

  /**
   * Opens a dialog only if none is showing and the control has stream devices. Done nulls the
   * field so that the next call builds a new dialog. The call then also pulls one candidate
   * through loadDevice.
   */
  public void showStreamDialog() {
    if (null == speakerDialog || !speakerDialog.isShowing()) {
      streamDevices = mDeviceControl.getStreamDevices();
      int size = streamDevices.size();
      if (size > 0) {
        speakerDialog = new SpeakerDialog(DeviceBaseActivity.this);
        speakerDialog.setGroupData(streamDevices);
        speakerDialog.setDoneListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (speakerDialog != null) {
              speakerDialog.dismiss();
              speakerDialog = null;
            }
          }
        });
        speakerDialog.setCanceledOnTouchOutside(true);
        speakerDialog.show();
        loadDevice();
      }
    }
  }

  /**
   * Pad variant. It unregisters and replaces any previous SelectSpeakerView. If a popup is already
   * showing, popupWindow leaves it in place, and the new view receives that existing window.
   */
  public void showStreamDialog(View v, int xoff, int yoff, int width, int height) { //弹出揩屏
    streamDevices = mDeviceControl.getStreamDevices();
    int size = streamDevices.size();
    if (size > 0) {
      if (mSelectSpeakerView != null) {
        mSelectSpeakerView.unRegisterReceiver();
        mSelectSpeakerView = null;
      }
      mSelectSpeakerView = new SelectSpeakerView(DeviceBaseActivity.this, R.layout.pad_bds_seleclt_device_dialog);
      mSelectSpeakerView.setGroupData(streamDevices);
      popupWindow(v, mSelectSpeakerView, xoff, yoff, width, height);
      mSelectSpeakerView.setPopupWindow(popupWindow);
    }
  }

  /**
   * Same as popupWindow, except that the background is the resource drawable rather than an empty
   * BitmapDrawable.
   */
  public void popupWindowPhone(View clickView, View contentView, int xoff, int yoff, int width, int height) {
    if (popupWindow == null || !popupWindow.isShowing()) {
      popupWindow = new PopupWindow(DeviceBaseActivity.this);
      popupWindow.setContentView(contentView);
      popupWindow.setHeight(AppConfig.dip2px(this, height));
      popupWindow.setWidth(AppConfig.dip2px(this, width));
      popupWindow.setFocusable(true);
      popupWindow.setBackgroundDrawable(DeviceBaseActivity.this.getResources().getDrawable(R.drawable.bds_eq_background_big));
      popupWindow.setOutsideTouchable(true);
      popupWindow.showAsDropDown(clickView, AppConfig.dip2px(this, xoff), AppConfig.dip2px(this, yoff));
    }

  }

  private PopupWindow popupWindow;

  public void popupWindow(View clickView, View contentView, int xoff, int yoff, int width, int height) {
    if (popupWindow == null || !popupWindow.isShowing()) {
      popupWindow = new PopupWindow(DeviceBaseActivity.this);
      popupWindow.setContentView(contentView);
      popupWindow.setHeight(AppConfig.dip2px(this, height));
      popupWindow.setWidth(AppConfig.dip2px(this, width));
      popupWindow.setFocusable(true);
      // PopupWindow needs a background drawable for outside touches to dismiss it.
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      popupWindow.setOutsideTouchable(true);
      popupWindow.showAsDropDown(clickView, AppConfig.dip2px(this, xoff), AppConfig.dip2px(this, yoff));
    }

  }

  /**
   * Returns true only when it closed a showing popup, and it also clears the field.
   */
  public boolean dismiss() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
      popupWindow = null;
      return true;
    } else {
      return false;
    }
  }

  @Override
  public Handler getUIHandler() {
    return (handler);
  }

  /**
   * Skipped while Wi-Fi is off, in which case the old array is kept. Otherwise the previous array
   * is released before the new one is fetched and stored for the next release.
   */
  public void dmrListUpdated() {
    Log.d("[Activity]", "before dmc.releaseDeviceList(dmrList)");
    Log.d("[Activity]", "after dmc.releaseDeviceList(dmrList)");
    Log.d("[Activity]", "after dmc.dmrList()");
    WifiManager wifiManger = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    int state = wifiManger.getWifiState();
    if (mDeviceManager != null && state == WifiManager.WIFI_STATE_ENABLED && dmc != null) {
      if (dmrList != null) {
        dmc.releaseDeviceList(dmrList);
      }
      dmrList = dmc.dmrList();
      mDeviceControl.addDmrDevice(dmrList);
    }

  }

}
