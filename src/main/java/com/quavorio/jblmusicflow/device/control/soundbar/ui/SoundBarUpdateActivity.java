/*
 * Drives a soundbar firmware update screen. After a 100 ms delay it asks for confirmation,
 * downloads the firmware through DownloadUtil, then hands the upgrade to BluetoothUtilHelper.
 * Callbacks from the download listener, the Bluetooth helper, the disconnect receiver and the
 * version-check thread are each turned into a message on mUIHandler, whose switch updates the
 * progress bar and shows the result dialogs on the handler's thread. The installed version and the
 * device name come from the launching intent. onDestroy unregisters the receiver, stops the
 * upgrade and clears queued messages, so delayed timers do not fire after the screen is gone.
 */
package com.quavorio.jblmusicflow.device.control.soundbar.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.NetworkConfig;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.control.soundbar.parserxml.XMLModel;
import com.quavorio.jblmusicflow.device.control.soundbar.parserxml.XMLParser;
import com.quavorio.jblmusicflow.device.net.http.DownloadListener;
import com.quavorio.jblmusicflow.device.net.http.DownloadUtil;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleB;
import com.quavorio.jblmusicflow.main.MainActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.main.MainPadActivity;

public class SoundBarUpdateActivity extends Activity implements DownloadListener {

	/**
	 * Message codes for mUIHandler; each must differ from every other case label in its switch,
	 * including 4, 10000 and the BluetoothUtilHelper codes, or the switch does not compile.
	 */
	public final static int MSG_START_UPDATA_DEVICE = 1000;
	public final static int MSG_START_UPDATA_DEVICE_WAIT = 1001;
	public final static int MSG_START_UPDATA_DEVICE_BEGIN = 1002;
	public final static int MSG_START_UPDATA_DEVICE_REJECT = 1003;

	public final static int MSG_DOWNLOAD_COMPLETED = 1004;
	public final static int MSG_DOWNLOAD_ERROR = 1005;
	public final static int MSG_DOWNLOAD_NO_NETWORK = 1006;
	public final static int MSG_DOWNLOAD_CURRENT_PROGRESS = 1007;
	public final static int MSG_DOWNLOAD_START = 1008;

	public final static int MSG_UPGRADE_START = 1009;
	public final static int MSG_UPGRADE_CURRENT_PROGRESS = 1010;
	public final static int MSG_NOT_NETWORK = 1100;
	public final static int MSG_LATEST_VERSION = 1200;

	private BottomBar mBottomBar;

	private ProgressBar mProgressBar;
	private TextView mTextView;

	private TextView mTitleTV;
	private TextView mTipTextView;

	/**
	 * Version passed as the source side of versionContrast, so it is treated as the installed one;
	 * read once from the intent extra "version".
	 */
	private String version;

	private DialogStyleB mDialogStyleB;

	/**
	 * Filled by the worker thread in requestModel; its urlStr becomes DownloadUtil.URL_BIN when
	 * the server version is newer.
	 */
	private XMLModel mXmlModel;
	/**
	 * Fills the device_disconnected text shown when the Bluetooth link drops.
	 */
	private String deviceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Get version
		Intent intent = getIntent();
		version = intent.getStringExtra("version");
		deviceName = intent.getStringExtra("device_name");

		setContentView(R.layout.bds4_soundbar_upgrade);

		// Must follow setContentView, since initView looks its views up in that layout.
		initView();

		// Only link-disconnect broadcasts reach btReceiver; the matching unregister is in
		// onDestroy.
		registerReceiver(this.btReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));

		// Defers the confirmation dialog until after onCreate returns; MSG_DOWNLOAD_START is
		// routed to startUpgrade, which asks before any download starts.
		mUIHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_START, 100);
	}

	/**
	 * Checks connectivity first: offline it posts MSG_NOT_NETWORK, whose dialog finishes the
	 * activity; online it starts the version check.
	 */
	private void initUpgrade() {

		boolean isOnLine = NetworkConfig.isNetWorkConnect(this);
		if (isOnLine == true) {
			requestModel();
		} else {
			mUIHandler.sendEmptyMessage(MSG_NOT_NETWORK);
		}

	}

	private void requestModel() {
		// With AppConfig.IsSB26 false nothing is fetched and no message is posted.
		if (AppConfig.IsSB26 == true) {
			// The XML fetch runs on a new thread to keep network I/O off the calling thread;
			// outcomes go back as mUIHandler messages.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The update server is a setting: the system property jbl.update.base (such as
					// http://127.0.0.1:8080) stands for the host for runs and tests.
					mXmlModel = XMLParser.parserXMLGetModel(System.getProperty("jbl.update.base", "http://storage.vendor.example") + "/Testing/SB26/SB26_upgrade_Test_index.xml");
					// A missing model, version or URL is reported as a download error rather than
					// as up to date.
					if ((mXmlModel != null)
							&& (mXmlModel.versionStr != null)
							&& (mXmlModel.urlStr != null)) {

						boolean isUpgrade = versionContrast(version,
								mXmlModel.versionStr);
						if (isUpgrade) {
							// URL_BIN is static, shared by every DownloadUtil, so it is set before
							// download() creates one.
							DownloadUtil.URL_BIN = mXmlModel.urlStr;
							download();
						} else {
							mUIHandler.sendEmptyMessage(MSG_LATEST_VERSION);
						}
					} else {
						mUIHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
					}
				}
			}).start();
		}
	}


	/**
	 * Returns true when objectVersion is newer than sourceVersion by dot-separated parts. More
	 * parts in objectVersion count as newer without parsing, fewer as not newer; with equal counts
	 * the parts are compared as integers left to right and the first difference decides. Equal
	 * versions give false. Example: source 1.2.3, object 1.3.0: 1 equals 1, then 3 > 2 returns
	 * true; source 1.2, object 1.2.1 is true on length alone; source 2.0, object 1.9 breaks at 1 <
	 * 2 and gives false.
	 */
	private boolean versionContrast(String sourceVersion,
			String objectVersion) {
		boolean isUpgrade = true;
		String[] sourceArr = sourceVersion.split("\\.");
		String[] objectArr = objectVersion.split("\\.");

		if (objectArr.length <= sourceArr.length) {
			if (objectArr.length < sourceArr.length) {
				isUpgrade = false;
			} else {
				// A part that is not an integer throws NumberFormatException into the empty catch
				// and falls through to false.
				try {
					for (int i = 0; i < objectArr.length; i++) {
						int sourceNum = Integer.parseInt(sourceArr[i]);
						int objectNum = Integer.parseInt(objectArr[i]);

						if (objectNum > sourceNum) {
							return isUpgrade;
						}
						if (objectNum < sourceNum) {
							break;
						}
					}
				} catch (Exception e) {
				}
				// Reached after a break, a parse failure or an all-equal loop, all of which mean
				// no upgrade.
				isUpgrade = false;
			}
		}
		return isUpgrade;
	}

	private void initView() {
		mTipTextView = (TextView) findViewById(R.id.text_bds_upgradebar_tip);
		mTitleTV = (TextView) findViewById(R.id.text_bds_upgradebar_name);

		mTextView = (TextView) findViewById(R.id.bds4_soundbar_upgrade_progress_text);
		mProgressBar = (ProgressBar) findViewById(R.id.bds4_soundbar_upgrade_progress);

		mBottomBar = (BottomBar) findViewById(R.id.bds4_soundbar_upgrade_bottomBar);

		// Max 100 makes every setProgressValue argument a percentage.
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);

		mBottomBar.setLogoDisplay();
		mBottomBar.setUnHelpDisplay();
		mBottomBar.setBackDisplay();
		mTitleTV.setText(R.string.soundbar_26);
		// The back button only finishes the activity; onDestroy then stops any running upgrade.
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTipTextView.setText(R.string.soundbar_downloading);
		setProgressValue(0);
	}

	/**
	 * Passes this activity, which implements DownloadListener; its callbacks below turn download
	 * events into mUIHandler messages.
	 */
	private void download() {
		mTipTextView.setText(R.string.soundbar_downloading);
		DownloadUtil downloadUtil = new DownloadUtil(this);
		downloadUtil.startDownload();
	}
	/**
	 * Runs after the download completes; resets the bar to 0 for the upgrade phase and passes
	 * mUIHandler to BluetoothUtilHelper, whose MSG_UI_UPGRADE_* codes the switch handles.
	 */
	private void  startUpdate(){
		mTipTextView.setText(R.string.soundbar_upgrading);
		setProgressValue(0);
		BluetoothUtilHelper.getInstance(mUIHandler).startFirmwareUpgrade();
	}

	private void setProgressValue(int value) {
		mProgressBar.setProgress(value);
		mTextView.setText(value + "%");
	}

	/**
	 * Acts only when BluetoothUtils.isCurDevice matches the disconnected device; it closes the
	 * Bluetooth link and posts 10000, whose dialog names deviceName and returns to the main
	 * screen.
	 */
	private BroadcastReceiver btReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && BluetoothUtils.isCurDevice(intent)) {
				BluetoothUtils.close();
				mUIHandler.sendEmptyMessage(10000);
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("SoundBarUpdate", "onStop--------->");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("SoundBarUpdate", "onDestroy--------->");
		unregisterReceiver(this.btReceiver);
		BluetoothUtilHelper.getInstance(mUIHandler).stopUpgrade();
		// removeCallbacksAndMessages(null) drops every pending message, including the 30 s failure
		// timer and a still-delayed MSG_DOWNLOAD_START, so none reaches a destroyed activity.
		mUIHandler.removeCallbacksAndMessages(null);
	}


	/**
	 * Re-posts upgrade progress as MSG_UPGRADE_CURRENT_PROGRESS; the handler divides arg2 by arg1,
	 * so filesize here is the total and totalsize the part done.
	 */
	public void onUpgradeProgress(int filesize, int totalsize) {
		Message msg = new Message();
		msg.what = MSG_UPGRADE_CURRENT_PROGRESS;
		msg.arg1 = filesize;
		msg.arg2 = totalsize;
		mUIHandler.sendMessage(msg);
	}

	@Override
	public void onDownloadCompleted() {
		// start upgrade
		mUIHandler.sendEmptyMessage(MSG_UPGRADE_START);
	}

	/**
	 * Only asks for confirmation: OK calls download() with the current DownloadUtil.URL_BIN,
	 * Cancel finishes the activity.
	 */
	private void startUpgrade() {

		mDialogStyleB = new DialogStyleB(this);
		mDialogStyleB.show();
		mDialogStyleB.setValue(
				getResources().getString(
						R.string.is_update_dialog_bigtitle),
				getResources().getString(
						R.string.is_update_dialog_title));
		mDialogStyleB
		.setDialogStyleBClickListener(new DialogStyleBClickListener() {

			@Override
			public void onOKClick(String val) {
				download();
				mDialogStyleB.dismiss();
			}

			@Override
			public void onCancelClick(String val) {
				mDialogStyleB.dismiss();
				finish();
			}
		});
	}

	@Override
	public void onDownloadProgress(int fileSize, int totalSize) {
		Log.e("SoundBarUpdate", "onDownloadProgress---------------> ");
		Message msg = new Message();
		msg.what = MSG_DOWNLOAD_CURRENT_PROGRESS;
		msg.arg1 = fileSize;
		msg.arg2 = totalSize;
		mUIHandler.sendMessage(msg);
	}

	@Override
	public void onDownloadError(int type, String msg) {
		if(type==0)
		mUIHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);

	}


	/**
	 * Built without a Looper argument, so it is bound to the thread that creates the activity and
	 * its messages run there; worker and callback threads post here instead of touching views.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int progress = 0;
			int fileSize = 0;
			int totalSize = 0;
			int tempProgress = 0;
			switch (msg.what) {
			// Arms a 30 s timeout: MSG_UI_UPGRADE_FAILED fires then unless a success or failure
			// message arrives first and removes it.
			case 4:
				mUIHandler.sendEmptyMessageDelayed(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED, 30 * 1000);
				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_SUCCESS:
				mUIHandler.removeMessages(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
				showSuccessStatus();
				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED:
				// Removing here also clears a pending timeout when the failure came from the
				// helper itself, so the fail dialog shows once.
				mUIHandler.removeMessages(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
				showFailStatus();
				break;
			case MSG_DOWNLOAD_COMPLETED:

				break;
			case MSG_DOWNLOAD_ERROR:
				final DialogStyleA dialogDownloadError = new DialogStyleA(SoundBarUpdateActivity.this);
				dialogDownloadError.show();
				dialogDownloadError.setValue(getResources().getString(R.string.failed_to_download));

				dialogDownloadError.setListener(new DialogStyleAClickListener() {

					@Override
					public void onOKClick(String val) {
						dialogDownloadError.dismiss();
						onBackPressed();
					}
				});
				break;
			case MSG_DOWNLOAD_CURRENT_PROGRESS:
				fileSize = msg.arg1;
				totalSize = msg.arg2;
				// Percent is arg2 * 100 / arg1 in double, truncated: arg1 2000, arg2 500 gives 25.
				progress = (int) (totalSize * 100.0 / fileSize);
				setProgressValue(progress);
				break;
			case MSG_UPGRADE_CURRENT_PROGRESS:
				int mfileSize = msg.arg1;
				int mtotalSize = msg.arg2;
				tempProgress = (int) (mtotalSize * 100.0 / mfileSize);
				setProgressValue(tempProgress);
				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_PROGRESS:
				// Swaps the arguments and re-posts, so the percentage is this message's arg1 * 100
				// / arg2: arg1 30, arg2 120 becomes onUpgradeProgress(120, 30), then 30 * 100 /
				// 120 shows 25%.
				onUpgradeProgress(msg.arg2, msg.arg1);
				break;
			case MSG_DOWNLOAD_NO_NETWORK:
				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_ERROR:
				showErrorDialog("");
				break;
			case 10000:
				final DialogStyleA dialogUpgradeSuccess = new DialogStyleA(SoundBarUpdateActivity.this);
				dialogUpgradeSuccess.show();
				dialogUpgradeSuccess.setValue(String.format(getResources().getString(R.string.device_disconnected), deviceName));
				dialogUpgradeSuccess.setListener(new DialogStyleAClickListener() {

					@Override
					public void onOKClick(String val) {
						dialogUpgradeSuccess.dismiss();
						Intent intent = null;
						// Returns to MainPadActivity on pads and MainActivity otherwise.
						if (AppConfig.IS_PAD) {
							intent = new Intent(SoundBarUpdateActivity.this, MainPadActivity.class);
						} else {
							intent = new Intent(SoundBarUpdateActivity.this, MainActivity.class);
						}
						// CLEAR_TOP finishes the activities above an existing instance of the main
						// screen, this one included, when that instance is already in the task.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
				break;
			case MSG_UPGRADE_START:
				startUpdate();
				break;
			case MSG_NOT_NETWORK:
				final DialogStyleA dialogNotNetwork = new DialogStyleA(SoundBarUpdateActivity.this);
				dialogNotNetwork.show();
				dialogNotNetwork.setValue(getResources()
						.getString(R.string.connect_to_internet));

				dialogNotNetwork.setListener(new DialogStyleAClickListener() {

					@Override
					public void onOKClick(String val) {
						dialogNotNetwork.dismiss();
						finish();
					}
				});
				break;
			case MSG_LATEST_VERSION:
				final DialogStyleA dialogA = new DialogStyleA(SoundBarUpdateActivity.this);
				dialogA.show();
				dialogA.setValue(getResources()
						.getString(R.string.the_version_latest));
				dialogA.setListener(new DialogStyleAClickListener() {

					@Override
					public void onOKClick(String val) {
						dialogA.dismiss();
						finish();
					}
				});
				break;
			case MSG_DOWNLOAD_START:
				// Opens the confirmation dialog; the download itself waits for OK.
				startUpgrade();
				break;
			}
		}
	};

	/**
	 * Shown for MSG_UI_UPGRADE_SUCCESS; OK goes back to the main screen the same way as the
	 * disconnect dialog.
	 */
	private void showSuccessStatus() {
		final DialogStyleA dialogUpgradeSuccess = new DialogStyleA(SoundBarUpdateActivity.this);
		dialogUpgradeSuccess.show();
		dialogUpgradeSuccess.setValue(getResources()
				.getString(R.string.upgrade_success));

		dialogUpgradeSuccess.setListener(new DialogStyleAClickListener() {

			@Override
			public void onOKClick(String val) {
				dialogUpgradeSuccess.dismiss();
				Intent intent = null;
				if(AppConfig.IS_PAD){
					intent = new Intent(SoundBarUpdateActivity.this, MainPadActivity.class);
				}else {
					intent = new Intent(SoundBarUpdateActivity.this, MainActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Shown on a reported failure or when the 30 s timeout fires; OK returns to the main screen
	 * like the success dialog.
	 */
	private void showFailStatus() {
		final DialogStyleA dialogUpgradeFail = new DialogStyleA(SoundBarUpdateActivity.this);
		dialogUpgradeFail.show();
		dialogUpgradeFail.setValue(getResources()
				.getString(R.string.upgrade_failed));

		dialogUpgradeFail.setListener(new DialogStyleAClickListener() {

			@Override
			public void onOKClick(String val) {
				dialogUpgradeFail.dismiss();
				Intent intent = null;
				if(AppConfig.IS_PAD){
					intent = new Intent(SoundBarUpdateActivity.this, MainPadActivity.class);
				}else {
					intent = new Intent(SoundBarUpdateActivity.this, MainActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
	private void showErrorDialog(String errorMsg) {
	}

}
