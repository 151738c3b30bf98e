/*
 * Hosts the steps of the speaker upgrade flow in one container, starting with the version query.
 * Each step fragment is created on first use and kept, so going back to a step reuses the same
 * instance. Steps move the flow forward by calling the public to…Fragment methods. From creation
 * to destruction, the activity listens for Bluetooth ACL disconnects; on one from the current
 * speaker it closes the link and warns the user.
 */
package com.quavorio.jblmusicflow.device.control.pulse.sync;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.DialogUtils;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseConfig;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

/**
 * 该UpgradeFragmentActivity是升级activity。<br>
 * 一共有几个子fragment,包括:
 * {@link QueryDeviceVersionFragment}查询版本的fragment,
 * {@link UpgradeFragment}升级之前的fragment,
 * {@link DownloadSyncFragment}升级中的fragment,
 * {@link SyncResultFragment}升级结果的fragment
 */
public class UpgradeFragmentActivity extends FragmentActivity{

	/**
	 * Cached step fragments, each created the first time its step is shown.
	 */
	private Fragment mQueryDeviceVersionFragment;
	private Fragment mUpgradeFragment;
	private Fragment mDownloadSyncFragment;
	private Fragment mSyncResultFragment;
	private BottomBar mBottomBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppConfig.IS_PAD) {
			// Phones are locked to portrait; on tablets rotation stays free.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.jbl_pulse_update_activity);
		// The fragment commit here is asynchronous, so initParam resets PulseConfig before the
		// query fragment resumes and starts sending.
		initView();
		initParam();
		registerRev();
	}

	private void initParam() {
		PulseConfig.initState();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver lives exactly as long as the
		// activity.
		unRegisterRev();
	}

	private void registerRev() {
		// 监听断开连接的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(mBTReceiver, filter);
	}
	
	private void unRegisterRev() {
		unregisterReceiver(mBTReceiver);
	}

	private void initView() {
		initBottomBar();
		toQueryDeviceVersionFragment();
	}
	
	private void initBottomBar() {
		mBottomBar = ((BottomBar)findViewById(R.id.main_bottom_bar));
		// The EQ control is hidden in this flow.
		mBottomBar.getEQView().setVisibility(View.GONE);
		mBottomBar.setBackDisplay();
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.pulse);
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back control finishes the whole activity, not just the top step on the back
				// stack.
				finish();
			}
		});
	}
	
	/**
	 * 进入到升级fragment
	 */
	public void toUpgradeFragment() {
		if (mUpgradeFragment == null) {
			mUpgradeFragment = new UpgradeFragment();
		}
		
		// Replaced without a back stack entry, so system back from this step leaves the activity.
		replaceFragment(mUpgradeFragment);
	}
	
	/**
	 * 进入到升级下载同步fragment
	 */
	public void toDownloadSyncFragment() {
		if (mDownloadSyncFragment == null) {
			mDownloadSyncFragment = new DownloadSyncFragment();
		}
		// Only the download step goes on the back stack, so system back from it returns to the
		// upgrade prompt.
		addToBackStack(mDownloadSyncFragment);
	}
	
	/**
	 * 进入到查询版本fragment
	 */
	public void toQueryDeviceVersionFragment() {
		if (mQueryDeviceVersionFragment == null) {
			mQueryDeviceVersionFragment = new QueryDeviceVersionFragment();
		}
		
		replaceFragment(mQueryDeviceVersionFragment);
	}
	
	/**
	 * 进入到有关升级fragment的升级结果fragment
	 */
	public void toSyncResultFragment() {
		if (mSyncResultFragment == null) {
			mSyncResultFragment = new SyncResultFragment();
		}
		
		replaceFragment(mSyncResultFragment);
	}
	
	/**
	 * 将fragment替换掉
	 * @param fragment
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.main_layout, fragment);
		// commitAllowingStateLoss lets a step change go through even after the activity's state is
		// saved, for example when a device reply arrives while it is in the background. The change
		// may then be missing after a restore.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * 将fragment替换掉，并将其添加到backstack中
	 * @param fragment
	 */
	private void addToBackStack(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.main_layout, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * 等到断开连接的广播接收器
	 */
	private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			// Only the linked speaker's ACL disconnect acts here.
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && BluetoothUtils.isCurDevice(intent)) {
				// The link is closed before the dialog appears, so no more commands go out while
				// the user reads it.
				BluetoothUtils.close();
				// 提示用户
				DialogUtils.show(context, R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content, new DialogUtils.DialogPosListener() {
							@Override
							public void onPositiveClick() {
								// The activity stays open only while the result step is showing,
								// so the user can still read the outcome; otherwise confirming
								// closes the flow.
								if (mSyncResultFragment == null || !mSyncResultFragment.isVisible()) {
									finish();
								}
							}
						});
			}

		}

	};
}
