/*
 * Shows the AUX source screen: a list holding a divider, a title and six input options, with a
 * bottom bar whose back button finishes the activity. onCreate runs init, initView, initParam and
 * initListener in that order, and initParam ends by sending "source_aux" through
 * DeviceWifiManager. Connection failures come back as messages to mHandler, which shows a dialog.
 * Option taps arrive through onOptionItemClickListener, which maps the tapped name to indexes in
 * the static tables and logs.
 */
package com.quavorio.jblmusicflow.device.control.bds.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.control.bds.adapter.SourceListAdapter;
import com.quavorio.jblmusicflow.device.control.bds.view.SourceListDividerItemView;
import com.quavorio.jblmusicflow.device.control.bds.view.SourceListOptionItemView;
import com.quavorio.jblmusicflow.device.control.bds.view.SourceListTitleItemView;
import com.quavorio.jblmusicflow.device.control.bds.view.SourceListenerItemListener;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

import java.util.ArrayList;

/**
 * BDS AUX Page
 * 
 *
 */
public class BDSAUXActivity extends Activity implements SourceListenerItemListener {

	private ListView mListView;
	private TextView mTitleTextView;
	private SourceListAdapter mSourceListAdapter;
	private BottomBar mBottomBar;

	private DeviceWifiManager mDeviceManager;

	private static final String[] mSourceTitles = new String[] { "source", "HDMI" };

	/**
	 * One row per title index, and only row 0 exists; its order fixes the indexes
	 * onOptionItemClickListener finds, e.g. "Coaxial" is index 4.
	 */
	private static final String[][] mSourceOptions = new String[][] { { "Optical 1", "Optical 2", "Stereo LR 1",
			"Stereo LR 2", "Coaxial", "HDMI ARC" } };


	/**
	 * Six flags matching row 0 of mSourceOptions, all false by default; this static array is
	 * handed to the option view, so every instance of this activity shares it.
	 */
	private static final boolean[][] mSourceOptionsChecked = new boolean[][] { new boolean[6] };

	private static final String[][] mSourceCommands = new String[][] { { "SOURCE_OPTICAL1", "SOURCE_OPTICAL2" } };
	private static final byte[][] mSourceBTCommands = new byte[][] { {} };
	
	private ArrayList<Object> itemViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bds_source_main);

		// Order matters: initParam sends a command through the manager set up in init and fills
		// the views found in initView.
		init();
		initView();
		initParam();
		initListener();

	}

	/**
	 * 初始化及添加相关监听器
	 */
	private void init() {
		mDeviceManager = DeviceWifiManager.getInstance(this);
		// mHandler is assigned by its field initializer during construction, so it is already
		// non-null when handed over here.
		mDeviceManager.setUIHandler(mHandler);
	}
	
	/**
	 * 发送命令
	 * @param commandName
	 */
	private void sendCommand(String commandName) {
		mDeviceManager.sendCommand(commandName);
	}

	/**
	 * 初始化相关View
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_bds_source_content);
		mTitleTextView = (TextView) findViewById(R.id.text_bds_source_title);
		mBottomBar = (BottomBar) findViewById(R.id.bar_bds_source_bottom);
	}

	/**
	 * 初始化相关参数
	 */
	private void initParam() {
		mTitleTextView.setText("AUX");

		itemViews = new ArrayList<Object>();
		itemViews.add(new SourceListDividerItemView(this));
		itemViews.add(new SourceListTitleItemView(this, mSourceTitles[0]));
		String[] aux = mSourceOptions[0];
		boolean[] auxIsChecked = mSourceOptionsChecked[0];
		itemViews.add(new SourceListOptionItemView(this, aux, auxIsChecked, this,  mSourceTitles[0]));
		
		mSourceListAdapter = new SourceListAdapter(this, itemViews);
		mListView.setAdapter(mSourceListAdapter);

		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("Source");
		mBottomBar.setBackDisplay();
		// Runs on every onCreate, so a recreated activity sends the AUX switch again.
		sendCommand("source_aux");
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Built without an explicit Looper, so it binds to the thread that constructs the activity and
	 * handleMessage runs there; any what value not listed below is ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 设备不存在或者WIFI没有连接上的情况
			case 51:
				ErrorUtil.showHeartStopDialog(BDSAUXActivity.this, R.string.cannot_connect_device_title,
						R.string.cannot_connect_device_message);
				break;
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				ErrorUtil.showHeartStopDialog(BDSAUXActivity.this, R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				break;
			default:
				break;
			}
		}
	};


	@Override
	public void onOptionItemClickListener(String checkedName, String Type) {

		// Both indexes start at 0, so a name that matches nothing resolves to the first entry;
		// e.g. Type "source" with checkedName "Stereo LR 2" gives 0 and 3.
		int currType = 0;
		int currSecType = 0;
		for (int i = 0; i < mSourceTitles.length; i++) {
			if (mSourceTitles[i].equals(Type)) {
				currType = i;
				break;
			}
		}

		for (int j = 0; j < mSourceOptions[currType].length; j++) {
			if (mSourceOptions[currType][j].equals(checkedName)) {
				currSecType = j;
				break;
			}
		}
		// 命令缺少
		Log.e("eric", "命令缺少 onOptionItemClickListener");
	}

}
