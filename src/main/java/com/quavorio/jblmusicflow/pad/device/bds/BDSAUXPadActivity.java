/*
 * Shows the AUX source list and routes taps from it back to this activity. onCreate loads the
 * layout, attaches the shared DeviceWifiManager to a handler that shows a dialog on disconnect or
 * connection failure, then fills the list. The list holds a divider, a title row and a single
 * option row built from index 0 of the static tables. A tap on an option calls
 * onOptionItemClickListener with the option name and its section title, which are matched back to
 * table indexes.
 */
package com.quavorio.jblmusicflow.pad.device.bds;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class BDSAUXPadActivity extends Activity implements
		SourceListenerItemListener {
	private ListView mListView;
	private ArrayList mItemViews;
	private SourceListAdapter mSourceAdapter;
	private TextView mTitle;
	/**
	 * Titles double as the type key compared in onOptionItemClickListener; only index 0 is placed
	 * in the list.
	 */
	private static final String[] mSourceTitles = new String[] { "source",
			"HDMI", };
	private static final String[][] mSourceOptions = new String[][] {
			{ "Optical 1", "Optical 2", "Stereo LR 1", "Stereo LR 2",
					"Coaxial", "HDMI ARC" },
	};
	/**
	 * Static, so the same array reference is passed to every option view this class creates.
	 */
	private static final boolean[][] mSourceOptionsChecked = new boolean[][] {
			{ false, false, false, false, false, false } };
	private static final String[][] mSourceCommands = new String[][] {
			{ "SOURCE_OPTICAL1", "SOURCE_OPTICAL2" } };

	private static final byte[][] mSourceBTCommands = new byte[][] { {} };
	private DeviceWifiManager mDeviceManager;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE: {
				ErrorUtil.showHeartStopDialog(BDSAUXPadActivity.this,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pad_bds_source_main);
		// init must run before any command is sent, and initView before initParam, which writes
		// into the found views.
		init();
		initView();
		initParam();
	}

	private void init() {
		mDeviceManager = DeviceWifiManager.getInstance(BDSAUXPadActivity.this);
		mDeviceManager.setUIHandler(mHandler);
	}

	private void sendCommand(String command) {
		mDeviceManager.sendCommand(command);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_bds_source_content);
		mTitle = (TextView) findViewById(R.id.text_bds_source_title);
	}

	private void initParam() {
		mTitle.setText("AUX");
		mItemViews = new ArrayList();
		mItemViews.add(new SourceListDividerItemView(BDSAUXPadActivity.this));
		mItemViews.add(new SourceListTitleItemView(BDSAUXPadActivity.this,
				mSourceTitles[0]));
		String[] auxOpts = mSourceOptions[0];
		boolean[] auxOptsIsChecked = mSourceOptionsChecked[0];
		// This activity is the click listener, and the section title given here comes back as the
		// type argument of onOptionItemClickListener.
		mItemViews.add(new SourceListOptionItemView(BDSAUXPadActivity.this,
				auxOpts, auxOptsIsChecked, BDSAUXPadActivity.this,
				mSourceTitles[0]));
		mSourceAdapter = new SourceListAdapter(BDSAUXPadActivity.this,
				mItemViews);
		mListView.setAdapter(mSourceAdapter);
	}

	@Override
	public void onOptionItemClickListener(String name, String type) {
		// Defaults to 0 when no title matches, so an unknown type falls back to the first section.
		int mCurrType = 0;
		for (int i = 0; i < mSourceTitles.length; i++) {
			if (mSourceTitles[i].equals(type)) {
				mCurrType = i;
				break;
			}
		}
		// Same lookup for the option within the chosen section, again defaulting to 0; "Coaxial",
		// for example, gives 4.
		int mSubCurrType = 0;
		for (int i = 0; i < mSourceOptions[mCurrType].length; i++) {
			if (mSourceOptions[mCurrType][i].equals(name)) {
				mSubCurrType = i;
				break;
			}
		}
		Log.e("dev", "命令缺少 onOptionItemClickListener");
	}
}
