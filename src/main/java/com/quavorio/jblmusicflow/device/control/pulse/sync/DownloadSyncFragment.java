/*
 * Drives the update screen in two phases: downloading the update files, then syncing the firmware
 * .bin to the device over Bluetooth. onCreateView starts an EffectDownloadTask, which parses the
 * server listing, downloads the bin and effect media, and checks the bin's MD5. On success,
 * handleDownloadCompleted saves the server version and, if the version comparison requires it,
 * starts the sync. Sync progress and results arrive as messages on mHandler. The task, parsed
 * model and status flags are static, so all fragment instances share them. Failures show a dialog
 * that pops back to the previous fragment.
 */
package com.quavorio.jblmusicflow.device.control.pulse.sync;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.DialogUtils;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.control.pulse.EffectFileHelper;
import com.quavorio.jblmusicflow.device.control.pulse.JBLPulseActivity;
import com.quavorio.jblmusicflow.device.control.pulse.PulseCommandUtils;
import com.quavorio.jblmusicflow.device.control.pulse.model.MD5FileUtil;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseConfig;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseUtils;
import com.quavorio.jblmusicflow.device.control.pulse.parserxml.XMLModel;
import com.quavorio.jblmusicflow.device.control.pulse.parserxml.XMLParser;
import com.quavorio.jblmusicflow.device.net.http.DownloadUtil;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.CircularProgressBar;
import com.quavorio.jblmusicflow.pad.device.pulse.JBLPadPulseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadSyncFragment extends Fragment {
	
	private View mRootView;

	private CircularProgressBar mCircularProgressBar;

	private TextView mProgressTitle;

	/**
	 * Held statically; onDetach cancels it and clears the reference.
	 */
	private static EffectDownloadTask mEffectDownloadTask;

	/**
	 * Written on the background thread in doInBackground, then read on the main thread by the sync
	 * and dialog code.
	 */
	private static XMLModel mXmlModel;

	private static boolean isDownloading = false;
	
	private static boolean isSyncing = false;

	private String mUpgradeBinFilePath;
	
	private BluetoothUtilHelper mBluetoothUtilHelper;

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * creates the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BluetoothUtilHelper.MSG_UI_UPGRADE_PROGRESS:
				// sync progress
				handleSyncProgress(msg);
				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_ERROR:
				// sync error
				handleSyncError();
				break;
			case 4:
				// upgrade started: schedule the delayed check
				sendEmptyMessageDelayed(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED, 30000L);
				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_SUCCESS:
				// A success cancels the pending delayed failure message, so that message is never
				// delivered.
				mHandler.removeMessages(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
				break;
			// When the delayed failure arrives, it only clears other queued copies; no error is
			// shown from here.
			case BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED:
				mHandler.removeMessages(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
				break;
			case BluetoothUtilHelper.MSG_UI_UPGRADE_REJECT:
				// no USB power
				PulseConfig.IS_SEND_COMMAND = true;
				handleSyncNoUSB();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(
				R.layout.pulse_downloadsync_fragment, container, false);
		
		initView();
		startDownload();
		return mRootView;
	}

	/**
	 * Updates the progress from the packet counts and completes the sync at 100%.
	 */
	protected void handleSyncProgress(Message msg) {
		// For example, 50 of 200 packets gives 25. The cast rounds down, so completion fires only
		// once packetNumber reaches totalPacketNumber.
		int packetNumber = msg.arg1;
		int totalPacketNumber = msg.arg2; 
		int currentProgress = (int) (packetNumber * 100.0 / totalPacketNumber);
		updateProgressbar(currentProgress);
		
		if (currentProgress >= 100) {
			handleSyncCompleted();
		}
	}

	private void initView(){
		mCircularProgressBar = (CircularProgressBar) mRootView.findViewById(R.id.updating_progress);
		mCircularProgressBar.setCircleThickness(3);
		mCircularProgressBar.setTextColor(Color.BLACK);
		mCircularProgressBar.setProgressColor(Color.parseColor("#ee5c18"));
		
		mProgressTitle = (TextView) mRootView.findViewById(R.id.textView1);
		Typeface regularTypeface =  TypefaceUtil.getTypeface(getActivity(), "OpenSans-Regular.ttf");
		mProgressTitle.setTypeface(regularTypeface);
	}
	

	private void startDownload(){
		//Start download progress
		mCircularProgressBar.setProgress(0);
		mProgressTitle.setText("Downloading...");
		
		mEffectDownloadTask = new EffectDownloadTask();
		// The model passed in may be null or left over from an earlier run; doInBackground
		// replaces it with a fresh parse.
		mEffectDownloadTask.execute(mXmlModel);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		//リソース解放
		if (mEffectDownloadTask != null) {
			// cancel(true) interrupts the background work, and AsyncTask then skips onPostExecute,
			// so no result dialog appears after detaching.
			mEffectDownloadTask.cancel(true);
			mEffectDownloadTask = null;
		}
	}
	
	private void startSync() {
		isSyncing = true;
		mCircularProgressBar.setProgress(0);
		mProgressTitle.setText("Sync...");
		
		// Without a parsed version, the path comes from the version last saved by
		// handleDownloadCompleted.
		if (mXmlModel == null || mXmlModel.versionStr == null) {
			mUpgradeBinFilePath = EffectFileHelper.getInstance()
			.getBinFilePath(PulseConfig.loadPulseServerVersion(getActivity()));
		} else {
			// 最新の.binファイルを使う
			String binFilePath = EffectFileHelper.getInstance()
			.getBinFilePath(mXmlModel.versionStr);
			mUpgradeBinFilePath = binFilePath;
		}

		if (mUpgradeBinFilePath == null) {
			handleSyncError();
			return;
		}
		DownloadUtil.copyFileToRootPath(mUpgradeBinFilePath);
		sendSyncCommand();
	}

	/**
	 * Start to update
	 */
	private void sendSyncCommand() {
		// The helper is obtained with mHandler, which receives the upgrade messages handled above.
		mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mHandler);
		PulseCommandUtils.startFirmwareUpgrade(mBluetoothUtilHelper);
	}

	protected void handleDownloadStart() {
	}

	protected void updateProgressbar(int value) {
		mCircularProgressBar.setProgress(value);
	}


	/**
	 * Download完成
	 */
	protected void handleDownloadCompleted() {
		
		// 成功的处理
		PulseConfig.savePulseServerVersion(getActivity(), mXmlModel.versionStr);

		// Reads back the version just saved and compares it with the application version the
		// device reported. A true result starts the sync; otherwise the pulse activity opens.
		String currentActivityVersion = PulseConfig.loadPulseServerVersion(getActivity());
		String serverVersion = PulseConfig.deviceVersion.getApplication_version();

		boolean versionCompare = PulseUtils.versionCompare(currentActivityVersion, serverVersion);
		if (versionCompare) {
			startSync();
		} else {
			/*
			 * 不需要升级,跳转到最终状态显示.
			 */
			toJBLPulseActivity();
		}
		
	}

	/**
	 * 文件验证失败,.bin需要重下
	 */
	private void showInvalidFileDialog(){
		DialogUtils.show(getActivity(), R.string.tips, R.string.invalid_file,
				new DialogUtils.DialogPosListener() {

					@Override
					public void onPositiveClick() {
						// Deletes the bin for the parsed version so the next attempt downloads it
						// again, then returns to the previous fragment.
						String binFilePath = EffectFileHelper.getInstance().getBinFilePath(mXmlModel.versionStr);
						File file = new File(binFilePath);
						file.delete();
						
						toUpgradeFragment();
					}
			
		});
	}
	
	private void toJBLPulseActivity() {
		// IS_PAD selects which of the two pulse activities opens. The host activity is then
		// finished, so Back does not return here.
		if (AppConfig.IS_PAD) {
			getActivity().startActivity(
					new Intent(getActivity(), JBLPadPulseActivity.class));
		} else {
			getActivity().startActivity(
					new Intent(getActivity(), JBLPulseActivity.class));
		}
		getActivity().finish();
	}
	
	private void toUpgradeFragment() {
		// Exceptions from popping the back stack, such as after the state is saved, are only
		// logged.
		try {
			getFragmentManager().popBackStack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 下载失败的弹出对话框
	 */
	protected void handleDownloadError() {
		DialogUtils.show(getActivity(), "Tips", "Download Failed."
				+ "There is no internet.", new DialogUtils.DialogPosListener() {

			@Override
			public void onPositiveClick() {
				toUpgradeFragment();
			}
		});
	}

	
	/**
	 * Asks to connect USB power before retrying the sync.
	 */
	private void handleSyncNoUSB() {
		isSyncing = false;
		// The positive button retries startSync, which resets the progress and sends the command
		// again; the negative button pops back.
		DialogUtils.show(getActivity(), "Tip", "Connect your product to its power adapter via USB",
				new DialogUtils.DialogPosNavListener(){

					@Override
					public void onPositiveClick() {
						//开始syncUpgrade
						startSync();
					}
					
					@Override
					public void onNegativeClick() {
						toUpgradeFragment();
					}
					
		});
	}
	
	/**
	 * Sync 成功
	 */
	private void handleSyncCompleted() {
		isSyncing = false;
		//主线程的处理,显示完成状态
		showSuccessView();
	}
	
	/**
	 * Show the success view.
	 */
	private void showSuccessView(){
		// Assumes the host is an UpgradeFragmentActivity; any other host makes this cast throw.
		UpgradeFragmentActivity upgradeFragmentActivity = (UpgradeFragmentActivity) getActivity();
		upgradeFragmentActivity.toSyncResultFragment();
	}
	
	/**
	 * Sync error with the fail recive command
	 */
	private void handleSyncError() {
		//主线程的处理,显示失败状态
		isSyncing = false;
		DialogUtils.show(getActivity(), "Tips", "Sync Failed",
				new DialogUtils.DialogPosListener() {

					@Override
					public void onPositiveClick() {
						toUpgradeFragment();
					}
		
		});
	}
	
	
	/**
	 * 后台异步下载的任务
	 */
	class EffectDownloadTask extends AsyncTask<XMLModel, Integer, Integer>{
		/**
		 * Counts the queued files; onPostExecute treats the run as complete only when the returned
		 * count equals this number.
		 */
		private int totalSize;
		
		@Override
		public void onPreExecute() {
			//显示开始下载
			handleDownloadStart();
			super.onPreExecute();
		}

		@Override
		public Integer doInBackground(XMLModel... params) {
			isDownloading = true;
			mXmlModel = params[0];
			mXmlModel = XMLParser.parserXMLGetModel(PulseConfig.SERVER_URL);
			
			if (mXmlModel == null) {
				return -1; //获取Model失败
			}
			
			// Each queued item is 'url|index', and downloadFile receives it together with the
			// version.
			List<String> totalTasks = new ArrayList<String>();
			
			//first download sync bin file
			if (mXmlModel.updateBinUrl != null) {
				totalSize ++;
				// The bin is queued first with index -1, so its MD5 is checked before any media is
				// fetched.
				totalTasks.add(mXmlModel.updateBinUrl + "|" +(-1)); // index =-1,//被分割时,获取的下标.
			}
			
			if (mXmlModel.effectInfos != null) {
				for (int i = 0; i < mXmlModel.effectInfos.size(); i++) {
					XMLModel.EffectInfo effectInfo = mXmlModel.effectInfos.get(i);
					if (effectInfo != null) {
						if(effectInfo.imageUrl!= null) {
							totalTasks.add(effectInfo.imageUrl + "|" + effectInfo.index);
							totalSize ++;
						}
						if (effectInfo.imageHighUrl != null) {
							totalTasks.add(effectInfo.imageHighUrl + "|" + effectInfo.index);
							totalSize ++;
						}
						if (effectInfo.mp4Url != null) {
							totalTasks.add(effectInfo.mp4Url + "|" + effectInfo.index);
							totalSize ++;
						}
					}
				}
			}
			
			if (totalSize ==0) {
				return -1; //没有要下载的Task
			}
			
			// Each file adds an equal integer share. With 3 files each adds 33, so the bar ends at
			// 99 instead of 100.
			int everyProgress = 100/totalSize; //each download progress
			int hasDownload = 0; //当前完成的个数
			for (int i = 0; i < totalTasks.size(); i++) {
				boolean downloadResult;
				downloadResult = EffectFileHelper.getInstance().downloadFile(
						mXmlModel.versionStr, totalTasks.get(i));
				
				// A failed download stops the loop, so the returned count falls short of totalSize
				// and onPostExecute shows the download error.
				if (!downloadResult) {
					break;
				}
				
				//文件合法性验证
				if (totalTasks.get(i).contains(".bin")) {
					String binFilePath = EffectFileHelper.getInstance()
							.getBinFilePath(mXmlModel.versionStr);
					boolean checkResult = MD5FileUtil.isValidFile(binFilePath,
							XMLModel.updateNote.md5);
					if (!checkResult) {
						return -2;
					}
				}
				
				hasDownload++;
				int progress = hasDownload * everyProgress;
				publishProgress(progress);
			}
			
			return hasDownload;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgressbar(values[0]);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			isDownloading = false;
			// Both -1 cases (no model, nothing to download) and any partial count fall through to
			// the download error dialog.
			if (result == totalSize) {
				handleDownloadCompleted();
			} else if(result == -2){
				showInvalidFileDialog();
			} else {
				handleDownloadError();
			}
		}
	}
	
}
