/*
 * Shows the Wi-Fi setup options for one speaker type in a list fragment and opens the screen that
 * matches the option the user taps. The speaker type arrives as a string resource id in the
 * launching intent. onCreate must call initView before initParam, because initParam configures
 * mBottomBar. initParam builds the option models and the mItemPath table, then gives both the
 * models and this activity as listener to the fragment. onItemClicked uses mItemPath to turn the
 * tapped option's text into an activity class and start it.
 */
package com.quavorio.jblmusicflow.device.setupwifi.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.setupwifi.listener.ListViewListener;
import com.quavorio.jblmusicflow.device.setupwifi.model.SetupSpeakerModel;
import com.quavorio.jblmusicflow.device.setupwifi.model.SetupwifiModel;
import com.quavorio.jblmusicflow.device.setupwifi.view.SetupwifiListView;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

import java.util.ArrayList;
import java.util.HashMap;

public class SetupSpeakerActivity extends FragmentActivity implements ListViewListener {
	/**
	 * Intent extra key whose int value is a string resource id such as R.string.setup_wifi_bds;
	 * getInt returns 0 when the key is absent, which matches no case in initParam and leaves the
	 * list empty.
	 */
	public static final String DEVICE_NAME = "device_name";
	/**
	 * Fragment tag that lets initParam find a fragment the FragmentManager restored after
	 * recreation, so that a second list is not added.
	 */
	private static final String MAIN_LAYOUT = "main_layout";
	private BottomBar mBottomBar;
	private ArrayList<SetupwifiModel> models = new ArrayList<SetupwifiModel>();
	private ArrayList<View> mPageContentViews = new ArrayList<View>();
	/**
	 * Maps each option's displayed text to a fully qualified activity class name. Because the key
	 * is localized text, two options with the same text would share one entry.
	 */
	private HashMap<String, String> mItemPath = new HashMap<String, String>();
	private int device_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(WelcomeActivity.sIsScreenLarge){
			setContentView(R.layout.pad_bds_setup_wifi_speaker);
		}else{
			setContentView(R.layout.bds_setup_wifi_speaker);
			// Only small screens are locked to portrait; large screens keep the system
			// orientation.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Intent intent = getIntent();
		device_name = intent.getExtras().getInt(DEVICE_NAME);
		initView();
		initParam();
		initListener();
	}

	private void initView() {
		mBottomBar = (BottomBar) findViewById(R.id.bds_setup_wifi_bottom_bar);
	}

	private void initParam() {
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.setup_speaker_bottombar_title);
		mBottomBar.setBackDisplay();
		SetupwifiModel easyModel = null;
		SetupwifiModel manualModel = null;
		SetupwifiModel wpsModel = null;
		String itemName;
		// Each case is keyed by a speaker-type string resource id. Any other value creates no
		// models, so the list stays empty.
		switch (device_name) {
		// BDS offers a single WPS option, which leads to BDSWPSActivity.
		case R.string.setup_wifi_bds:
			itemName = getResources().getString(R.string.setup_wps);
			wpsModel = new SetupSpeakerModel(0, itemName, true);
			// BDS
			mItemPath.put(itemName, "com.quavorio.jblmusicflow.device.setupwifi.ui.BDSWPSActivity");
			break;
		// The next three cases each map easy, manual and WPS setup to the same three activities.
		case R.string.setup_wifi_hk_ones:
			itemName = getResources().getString(R.string.setup_easy_setup);
			easyModel = new SetupSpeakerModel(0, itemName, true);
			// 一步设置
			mItemPath.put(itemName, "com.quavorio.jblmusicflow.device.setupwifi.ui.EasySetupActivity");

			itemName = getResources().getString(R.string.setup_manual_setup);
			manualModel = new SetupSpeakerModel(0, itemName, true);
			// 手动设置
			mItemPath.put(itemName, "com.quavorio.jblmusicflow.device.setupwifi.ui.ManualActivity");

			itemName = getResources().getString(R.string.setup_wps);
			wpsModel = new SetupSpeakerModel(0, itemName, true);
			// WPS
			mItemPath.put(itemName, "com.quavorio.jblmusicflow.device.setupwifi.ui.HKONEWPSActivity");
			break;
		case R.string.setup_wifi_authetics:
			itemName = getResources().getString(R.string.setup_easy_setup);
			easyModel = new SetupSpeakerModel(0, itemName, true);
			// 一步设置
			mItemPath.put(itemName, "com.quavorio.jblmusicflow.device.setupwifi.ui.EasySetupActivity");

			itemName = getResources().getString(R.string.setup_manual_setup);
			manualModel = new SetupSpeakerModel(0, itemName, true);
			// 手动设置
			mItemPath.put(itemName, "com.quavorio.jblmusicflow.device.setupwifi.ui.ManualActivity");

			itemName = getResources().getString(R.string.setup_wps);
			wpsModel = new SetupSpeakerModel(0, itemName, true);
			// WPS
			mItemPath.put(itemName, "com.quavorio.jblmusicflow.device.setupwifi.ui.HKONEWPSActivity");
			break;
		case R.string.setup_wifi_soundtube:
			itemName = getResources().getString(R.string.setup_easy_setup);
			easyModel = new SetupSpeakerModel(0, itemName, true);
			// 一步设置
			mItemPath.put(itemName, "com.quavorio.jblmusicflow.device.setupwifi.ui.EasySetupActivity");

			itemName = getResources().getString(R.string.setup_manual_setup);
			manualModel = new SetupSpeakerModel(0, itemName, true);
			// 手动设置
			mItemPath.put(itemName, "com.quavorio.jblmusicflow.device.setupwifi.ui.ManualActivity");

			itemName = getResources().getString(R.string.setup_wps);
			wpsModel = new SetupSpeakerModel(0, itemName, true);
			// WPS
			mItemPath.put(itemName, "com.quavorio.jblmusicflow.device.setupwifi.ui.HKONEWPSActivity");
			break;
		}
		// Models are appended in a fixed order (easy, manual, WPS) and null entries are skipped,
		// so BDS ends up with one row and the other types with three.
		if (easyModel != null) {
			models.add(easyModel);
		}
		if (manualModel != null) {
			models.add(manualModel);
		}
		if (wpsModel != null) {
			models.add(wpsModel);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		SetupwifiListView listView = (SetupwifiListView) fragmentManager.findFragmentByTag(MAIN_LAYOUT);
		if (listView == null) {
			listView = new SetupwifiListView();
			transaction.add(R.id.layout_setup_speaker_content, listView, MAIN_LAYOUT);
		}
		transaction.commit();
		// Running the transaction now attaches the fragment, so its context is set before
		// setModels builds the adapter. If its view does not exist yet, onCreateView applies the
		// stored models later.
		fragmentManager.executePendingTransactions();

		listView.setModels(models);
		listView.setListener(this);
	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClicked(SetupwifiModel model, int id) {
		// If the option text is not in mItemPath, className is null and Class.forName throws. The
		// catch below only logs the error, so no screen opens.
		String className = mItemPath.get(model.name);
		try {
			startActivity(new Intent(this, Class.forName(className)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
