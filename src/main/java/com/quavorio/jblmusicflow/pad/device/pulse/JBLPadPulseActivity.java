/*
 * Drives the tablet screen for a Bluetooth light-show speaker. It shows a row of five top patterns
 * and a grid of library patterns, which can be tapped to select or dragged to swap. Each change is
 * sent over mBluetoothUtilHelper and saved through PulseConfig. Device replies arrive in
 * handleBtData, which updates the selected index, pattern arguments, order and firmware progress.
 * A server check in onResume may flag a newer effect library; EffectDownloadTask fetches it,
 * mDelegateHandler carries progress and results back to the UI thread, and startUpdate pushes the
 * downloaded bin to the device. Shared PulseConfig statics gate touches, tabs, commands and back
 * navigation.
 */
package com.quavorio.jblmusicflow.pad.device.pulse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.service.MusicService;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.DialogUtils;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.config.NetworkConfig;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.ClickListener;
import com.quavorio.jblmusicflow.device.control.pulse.EffectAdapter;
import com.quavorio.jblmusicflow.device.control.pulse.EffectFileHelper;
import com.quavorio.jblmusicflow.device.control.pulse.JBLPulseListChangeFragment;
import com.quavorio.jblmusicflow.device.control.pulse.PulseBaseActivity;
import com.quavorio.jblmusicflow.device.control.pulse.PulseCommandUtils;
import com.quavorio.jblmusicflow.device.control.pulse.TeslaMediaPlayer;
import com.quavorio.jblmusicflow.device.control.pulse.VolumeViewDevice;
import com.quavorio.jblmusicflow.device.control.pulse.model.MD5FileUtil;
import com.quavorio.jblmusicflow.device.control.pulse.model.PatternModel;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseConfig;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseUtils;
import com.quavorio.jblmusicflow.device.control.pulse.parserxml.XMLModel;
import com.quavorio.jblmusicflow.device.control.pulse.parserxml.XMLParser;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.http.DownloadUtil;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.CircularProgressBar;
import com.quavorio.jblmusicflow.pad.main.MainPadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The three tabs in mPulseTotalRG choose the library, light editor or manual fragment. Children 1
 * and 2 of that group are enabled or disabled as downloads, upgrades and the light switch change
 * state.
 */
public class JBLPadPulseActivity extends PulseBaseActivity implements OnClickListener {

    /**
     * The heartbeat message. Each one handled sends a heartbeat to the device and queues the next
     * in 30 seconds, so one message keeps the cycle going until stopHeartBeat removes it.
     */
    public static final int MSG_BT_HEART_BEAT = 0x123;
    private static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Each library version is stored in its own folder under this root. handleDownloadCompleted
     * passes this root and the new version's folder to RecursionDeleteFile.
     */
    private static final String EFFECT_PATH = SD_CARD_PATH + "/JBL/Effect/";

    /**
     * Sent to the light editor fragment's handler. The first asks it to redraw from the current
     * speed, intensity and color; the second tells it the light was switched off.
     */
    private static final int LIGHTEDITOR_UPDATE_UI = 10086;
    private static final int LIGHTEDITOR_SWITCH_OFF = 10010;
    /**
     * Posted to mDelegateHandler with a clip path in obj, so the demo clip starts 500 ms after
     * onResume.
     */
    private static final int PLAY_DEMO_MP4 = 10011;

    /**
     * Static, so it outlives this activity. It stays -1 until the device reports its current
     * pattern, and index 5 means the light is off.
     */
    private static int mCurrentIndex = -1;
    private static int mState = 1;
    private static final int CHECK_ID_EffectLibraryUpdateFragment = 0;
    private static final int CHECK_ID_EffectLibraryLoadFragment = 1;
    private static final int CHECK_ID_EffectLibraryListFragment = 2;
    private static final int CHECK_ID_LightEditorFragment = 3;
    private static final int CHECK_ID_UserManalFragment = 4;
    private static final int CHECK_ID_EffectLibraryUpdateFoundFragment = 5;

    /**
     * The last speed, intensity and color the device reported for mCurrentIndex, or -1 before any
     * reply. LightEditorFragment reads them through its callback.
     */
    private int mCurrentIndexSpeed = -1;
    private int mCurrentIndexIntensity = -1;
    private int mCurrentIndexColor = -1;
    private BottomBar mBottomBar;
    private RadioGroup mPulseTotalRG;
    private RadioGroup mPatternRadioGroup;
    private ImageView mSwitchImgView;
    private ImageView mSyncArrowImgView;
    private Button mSyncImgView;
    private ImageView mFinishUpdateImg;
    private SurfaceView mSurfaceView;
    private LinearLayout mFragmentLayout;
    private LinearLayout mEffectGroupLayout;
    private LinearLayout mSwitchLayout;
    private LinearLayout mMainLayout;
    private View mDividerView;

    private CircularProgressBar mUpgradeProgressBar;

    private EffectLibraryLoadFragment mEffectLibraryLoadFragment;
    private EffectLibraryUpdateFragment mEffectLibraryUpdateFragment;
    private EffectLibraryUpdateFoundFragment mUpdateFoundFragment;
    private EffectLibraryListFragment mEffectLibraryListFragment;
    private LightEditorFragment mLightEditorFragment;
    private UserManalFragment mUserManalFragment;
    private Fragment mCurrentFragment;
    private Fragment mShownFragment;
    private TeslaMediaPlayer mMediaPlayer;
    /**
     * Raw screen coordinates for dragging a library item. last* follow the finger from event to
     * event, and old* keep the press point for the 20-pixel tap test.
     */
    int lastX, lastY;
    int oldX, oldY;
    /**
     * Set by requestVersionFromServer when the server's library version compares newer than the
     * saved one. It is cleared when a download completes and in demo mode.
     */
    private boolean isNewEffect = false;
    private boolean isDownload = false;
    private VolumeViewDevice mVolumeView;
    /**
     * Replaced whenever the list fragment asks for an adapter or a download completes, so
     * refreshNewEffects notifies the newest instance.
     */
    private EffectAdapter mEffectAdapter = new EffectAdapter(this, PulseConfig.downList);

    private boolean isScreenSize7;

    private View mNewEffectDrag;

    private View mNewEffectView;

    private RadioButton mEffectDrag;

    private boolean isConnected = AppConfig.IS_DEMO ? false : true;

    private AudioManager mAudioManager;

    /**
     * The maximum music stream volume, read in onCreate. The default matters only if a volume
     * broadcast arrives before that.
     */
    private double localMax = 100.0;
    /**
     * Set by LightEditorFragment through setHandle. It is null until the editor tab has been
     * opened, and until then updates to the editor are skipped.
     */
    private Handler mLightEditorHandler = null;

    /**
     * The bin path chosen by showUpgrade and used by startUpdate. A null or empty path makes
     * startUpdate show the failure dialog instead.
     */
    private String mUpgradeBinFilePath;

    /**
     * The heartbeat runs on its own looper thread, created once by initHeartBeat and quit by
     * stopHeartBeat.
     */
    private HandlerThread mHeartBeatThread = null;
    private HeartBeatHandler mHeartBeatHandler = null;

    private final int STATE_LIBRARY_newEffect = 1;
    private final int STATE_LIBRARY_newVersionInfo = 2;
    private final int STATE_LIBRARY_downloading = 3;
    private final int STATE_LIBRARY_sync = 4;
    private final int STATE_LIBRARY_syncing = 5;
    private final int STATE_LIGHT_EDITOR = 6;
    private final int STATE_USER_MAMUAL = 7;
    /**
     * Carries results from the download task and the server-check thread onto the UI thread,
     * because views and fragments may only be changed there. It is created while the activity is
     * built on the main thread, so it runs on the main looper.
     */
    private Handler mDelegateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1005:
                    // 1005 follows a failed or partial download. If versionCompare still holds for
                    // the saved library version against the device's application version, the bin
                    // already stored can update the device, so the list is shown and the upgrade
                    // offered. Otherwise the network error dialog appears and the tabs are
                    // unlocked.
                    if (PulseConfig.deviceVersion != null && PulseUtils.versionCompare(PulseConfig.loadPulseServerVersion(JBLPadPulseActivity.this),
                            PulseConfig.deviceVersion.getApplication_version())) {
                        toEffectLibraryListFragment();
                        showUpgrade();
                    } else {
                        showDialogForMessage();
                        setDownloadingstatus(false);
                    }

                    break;

                case 1007:
                    // 1007 carries download progress in arg1, sent from doInBackground after each
                    // file.
                    int progress = msg.arg1;
                    mEffectLibraryLoadFragment.setProgress(progress);
                    break;

                case 1008:
                    // 1008 comes from onPreExecute. It resets the bar and locks the tabs before
                    // any file is fetched.
                    mEffectLibraryLoadFragment.setProgress(0);
                    setDownloadingstatus(true);
                    break;

                case 1004:
                    // 1004 means every queued file downloaded.
                    handleDownloadCompleted();
                    break;

                case 1300:
                    // 1300 follows a successful server check in requestVersionFromServer.
                    updateUI();
                    break;

                case PLAY_DEMO_MP4:
                    // Sent by onResume in demo mode with the first top pattern's clip location.
                    String path = (String) msg.obj;
                    playMp4(path);
                    break;
            }
        }

    };

    private int mLastCurrentIndex = 0;

    /**
     * Mirrors the phone's music volume onto the speaker whenever the system reports a volume
     * change.
     */
    private BroadcastReceiver volumeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                // Scale the music stream volume to the device's 0-16 range
                int value = (int) Math.round(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100.0
                        / localMax);
                // Worked example: with a maximum of 15 and a stream volume of 7, 700/15 rounds to
                // 47, and 47*16/100 = 7.52 truncates to 7. Full volume gives 100 and then 16.
                value = (int) (value * 16.0 / 100.0);
                // The helper comes from the base class and may not exist yet when a broadcast
                // arrives.
                if (mBluetoothUtilHelper != null) {
                    mBluetoothUtilHelper.setDeviceVolume(value);
                }
            }
        }
    };

    /**
     * The null check keeps this to one thread per instance. The first heartbeat is sent at once,
     * and handleMessage schedules the rest.
     */
    private void initHeartBeat() {
        if (mHeartBeatThread == null) {
            mHeartBeatThread = new HandlerThread("bt_heart_beat");
            mHeartBeatThread.start();
            mHeartBeatHandler = new HeartBeatHandler(mHeartBeatThread.getLooper());
            mHeartBeatHandler.sendEmptyMessage(MSG_BT_HEART_BEAT);
        }
    }

    /**
     * Removing the pending message ends the 30-second chain, and quitting ends the looper. The
     * fields keep their values, so a later initHeartBeat in the same instance sees a thread and
     * creates none.
     */
    private void stopHeartBeat() {
        if (mHeartBeatHandler != null) {
            mHeartBeatHandler.removeMessages(MSG_BT_HEART_BEAT);
        }
        if (mHeartBeatThread != null) {
            mHeartBeatThread.quit();
        }
    }

    /**
     * The clip source is chosen by path length. A null or empty path plays the bundled default; a
     * path longer than 11 characters is played as a URL or file path; a shorter one is played as
     * an asset name. For example, the 11-character "music05.mp4" is treated as an asset. Nothing
     * plays until onResume has created the player.
     */
    private void playMp4(String path) {
        if (mMediaPlayer != null) {
            if (path == null || path.length() == 0) {
                mMediaPlayer.playAsset("music05.mp4");
            } else {
                if (path.length() > 11) {
                    mMediaPlayer.playUrl(path);
                } else {
                    mMediaPlayer.playAsset(path);
                }

            }
        }
    }

    /**
     * Runs on the heartbeat thread, so the Bluetooth send happens off the UI thread.
     */
    class HeartBeatHandler extends Handler {
        public HeartBeatHandler(Looper looper) {
            super(looper);
        }


        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BT_HEART_BEAT:
                    PulseCommandUtils.sendBtHeartBeat(mBluetoothUtilHelper);
                    // Reschedules through the field, which refers to this same handler, keeping
                    // one heartbeat every 30 seconds.
                    mHeartBeatHandler.sendEmptyMessageDelayed(MSG_BT_HEART_BEAT, 30 * 1000);
                    break;
            }
        }

    }

    /**
     * Downloads the firmware bin and each effect's images and clip for one library version in the
     * background. It reports progress through mDelegateHandler and picks the follow-up by its
     * result code.
     */
    class EffectDownloadTask extends AsyncTask<XMLModel, Void, Integer> {
        /**
         * The count of queued files. onPostExecute compares the result with it to tell full
         * success from a partial run.
         */
        private int totalSize;
        private XMLModel effectXmlModel;

        @Override
        public void onPreExecute() {
            // Marks the download globally before it starts. While the flag is set, sendCommandByBt
            // skips its queries and back presses are ignored.
            PulseConfig.isDownloading = true;
            mDelegateHandler.sendEmptyMessage(1008);
            super.onPreExecute();
        }

        @Override
        public Integer doInBackground(XMLModel... params) {
            effectXmlModel = params[0];
            // A null argument means no server model is known yet. The model is fetched here and
            // stored in mXmlModel for handleDownloadCompleted, and no model gives -1.
            if (effectXmlModel == null) {
                mXmlModel = XMLParser.parserXMLGetModel(PulseConfig.SERVER_URL);
                effectXmlModel = mXmlModel;
                if (effectXmlModel == null) {
                    return -1;
                }
            }
            // Each task is "url|index". The bin uses index -1 and is queued first, so its checksum
            // is tested before any effect file is fetched.
            List<String> totalTasks = new ArrayList<String>();
            if (effectXmlModel.updateBinUrl != null) {
                totalSize++;
                totalTasks.add(effectXmlModel.updateBinUrl + "|" + -1);
            }

            if (effectXmlModel.effectInfos != null) {
                for (int i = 0; i < effectXmlModel.effectInfos.size(); i++) {
                    XMLModel.EffectInfo effectInfo = effectXmlModel.effectInfos.get(i);


                    if (effectInfo != null) {
                        if (effectInfo.imageUrl != null) {
                            totalTasks.add(effectInfo.imageUrl
                                    + "|" + effectInfo.index);
                            totalSize++;
                        }
                        if (effectInfo.imageHighUrl != null) {
                            totalTasks.add(effectInfo.imageHighUrl
                                    + "|" + effectInfo.index);
                            totalSize++;
                        }
                        if (effectInfo.mp4Url != null) {
                            totalTasks.add(effectInfo.mp4Url
                                    + "|" + effectInfo.index);
                            totalSize++;
                        }
                    }
                }
            }

            // Having nothing to fetch counts as failure, and this guard also keeps the division
            // below from dividing by zero.
            if (totalSize == 0) {
                return -1;
            }
            // Each file's share is an integer. With 7 files each step is 14, so progress reads 14,
            // 28 and so on up to 98; handleDownloadCompleted sets the final 100.
            int everyProgress = 100 / totalSize;
            int hasDownload = 0;
            for (int i = 0; i < totalTasks.size(); i++) {
                boolean success = EffectFileHelper.getInstance().downloadFile(
                        effectXmlModel.versionStr, totalTasks.get(i));
                // The first failed file ends the loop with hasDownload below totalSize, which
                // onPostExecute treats as failure.
                if (!success) {
                    break;
                }
                // A task URL containing ".bin" is the firmware. The stored file must match
                // updateNote's MD5, or the task ends with -2.
                if (totalTasks.get(i).contains(".bin")) {
                    String binFilePath = EffectFileHelper.getInstance()
                            .getBinFilePath(mXmlModel.versionStr);
                    if (!MD5FileUtil.isValidFile(binFilePath,
                            XMLModel.updateNote.md5))
                        return -2;
                }
                hasDownload++;
                Message message = mDelegateHandler
                        .obtainMessage(1007);
                message.arg1 = hasDownload * everyProgress;
                mDelegateHandler.sendMessage(message);
            }

            // This equals totalSize only when every file succeeded.
            return hasDownload;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Cleared before dispatch, so the follow-up handlers see the download as finished.
            PulseConfig.isDownloading = false;
            // Full success goes to handleDownloadCompleted and a checksum mismatch to the
            // invalid-file dialog. A result of -1 or a partial count goes to the 1005 branch.
            if (result == totalSize) {
                mDelegateHandler
                        .sendEmptyMessage(1004);
            } else if (result == -2) {
                showInvalidFileDialog();
            } else {
                mDelegateHandler.sendEmptyMessage(1005);
            }

        }

    }

    /**
     * Asks MusicService to pause through a command intent, so phone playback stops while firmware
     * is sent.
     */
    private void pauseMusicPlay() {
        Intent i = new Intent(this, MusicService.class);
        i.setAction("com.quavorio.jblmusicflow.android.music.ui.musicservicecommand");
        i.putExtra("command", "pause");
        startService(i);
    }

    /**
     * On confirm, the bin stored for mXmlModel's version is deleted, so a later download fetches
     * it again, and the screen closes.
     */
    private void showInvalidFileDialog() {
        DialogUtils.show(this, R.string.tips, R.string.invalid_file,
                new DialogUtils.DialogPosListener() {
                    @Override
                    public void onPositiveClick() {
                        String binFilePath = EffectFileHelper.getInstance()
                                .getBinFilePath(mXmlModel.versionStr);
                        File file = new File(binFilePath);
                        file.delete();
                        finish();
                    }
                });
    }

    /**
     * Runs on the UI thread after every file has downloaded. The new version is saved first, so
     * later version checks compare against it.
     */
    protected void handleDownloadCompleted() {
        mEffectLibraryLoadFragment.setProgress(100);
        setDownloadingstatus(false);
        isNewEffect = false;
        PulseConfig.savePulseServerVersion(this, mXmlModel.versionStr);

        setNewEffectsDrag(true);
        // Old version folders are cleared, the library list is rebuilt from the new files and
        // saved, and the top row is updated to the new patterns. The device is then asked for its
        // current index so the selection matches. Any exception here is swallowed, so the
        // completion dialog still appears.
        try {
            File file = new File(EFFECT_PATH);
            File fileDir = new File(EFFECT_PATH + mXmlModel.versionStr);
            EffectFileHelper.getInstance()
                    .RecursionDeleteFile(file, fileDir);
            PulseConfig.clearDownList(this);
            PulseConfig.init(this);
            PulseConfig.saveDownList(this);
            mEffectAdapter = new EffectAdapter(this,
                    PulseConfig.downList);

            mEffectAdapter.setData(PulseConfig.downList);
            PulseConfig.updateTopListPatternByNewPattern();
            PulseConfig.saveUpList(this);
            PulseCommandUtils
                    .queryLEDCurrentIndex(mBluetoothUtilHelper);
            refreshNewEffects();
            refreshDefaultEffects();
        } catch (Exception e) {
        }
        showDownloadCompletedUpgradeTips();
    }

    /**
     * Restores the sync button and hides the progress bar so the user can retry, and lets command
     * sending resume.
     */
    protected void handleUpgradeError() {
        mSyncArrowImgView.setVisibility(View.VISIBLE);
        mSyncImgView.setVisibility(View.VISIBLE);
        mUpgradeProgressBar.setVisibility(View.GONE);
        setNewEffectsDrag(false);
        setDownloadingstatus(false);
        PulseConfig.IS_SEND_COMMAND = true;
    }

    /**
     * The device refused the upgrade. After the USB notice, the library tab is selected, and the
     * editor tab is enabled only while the light is on.
     */
    protected void handleUpgradeReject() {
        showNoUsbDialog();
        mSyncArrowImgView.setVisibility(View.VISIBLE);
        mSyncImgView.setVisibility(View.VISIBLE);
        mUpgradeProgressBar.setVisibility(View.GONE);
        if (JBLPulseListChangeFragment.isLightOn) {
            mPulseTotalRG.check(R.id.jbl_effect_library);
            mPulseTotalRG.getChildAt(2).setEnabled(true);
            mPulseTotalRG.getChildAt(1).setEnabled(true);
        } else {
            mPulseTotalRG.check(R.id.jbl_effect_library);
            mPulseTotalRG.getChildAt(2).setEnabled(true);
            mPulseTotalRG.getChildAt(1).setEnabled(false);
        }
    }

    @Override
    protected void initIsReceiverData() {
        // Two receive flags: slot 0 is set by an LED order reply and slot 1 by a current-index
        // reply in handleBtData.
        mIsReceiverData = new boolean[2];
    }

    @Override
    protected void handleWifiData(CommandStatus status) {

    }

    /**
     * Handles Bluetooth replies and upgrade events that the base class routes through its UI
     * handler.
     */
    @Override
    protected void handleBtData(Message msg) {
        switch (msg.what) {
            case 4:
                // Arms a 30 s timer for MSG_UI_UPGRADE_FAILED. MSG_UI_UPGRADE_SUCCESS cancels it.
                mBtUIHandler.sendEmptyMessageDelayed(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED, 30000);
                break;

            case BluetoothUtilHelper.MSG_UI_UPGRADE_ERROR:
                handleUpgradeError();
                // isSyncing blocks the light switch in onClick and the heartbeat start in
                // onCreate. Error, reject and success each clear it.
                PulseConfig.isSyncing = false;
                break;
            case BluetoothUtilHelper.MSG_UI_UPGRADE_PROGRESS:
                handleUpgradeCurrentProgress(msg);
                break;

            case BluetoothUtilHelper.MSG_UI_UPGRADE_REJECT:
                // A reject re-enables commands and dragging before handleUpgradeReject resets the
                // tabs.
                PulseConfig.IS_SEND_COMMAND = true;
                setNewEffectsDrag(true);
                handleUpgradeReject();
                PulseConfig.isSyncing = false;
                break;
            case BluetoothUtilHelper.MSG_UI_UPGRADE_START:
                // From here until success, error or reject, the light switch ignores clicks.
                PulseConfig.isSyncing = true;
                break;
            case BluetoothUtilHelper.MSG_UI_UPGRADE_SUCCESS:
                mBtUIHandler.removeMessages(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
                setNewEffectsDrag(true);
                PulseConfig.isSyncing = false;
                break;

            case BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED:
                // Only clears any further queued copy of the timeout.
                mBtUIHandler.removeMessages(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
                break;
                
            case 5:
                // 5 is a speed, intensity or color reply for one pattern.
                handlePatternArgsBack(msg);

            break;

        case 10:
            // 10 means the device changed pattern by itself and sent all of that pattern's
            // arguments.
            handleDeviceChangePattern(msg);
            break;
            case 8:
                // 8 is the device's current pattern index, carried in arg1.
                mIsReceiverData[1] = true;
                handleCurrentIndexBack(msg);
                break;

            case BluetoothUtilHelper.TYPE_LED_ORDER_UIHANDLER:
                mIsReceiverData[0] = true;
                handleLEDOrder(msg);
                break;

            default:
                break;
        }

    }

    @Override
    protected void sendCommandByBt() {
        // Asks for the pattern order and the current index unless a download is running. The
        // replies come back as TYPE_LED_ORDER_UIHANDLER and case 8.
        if (!PulseConfig.isDownloading) {
            PulseCommandUtils.queryLEDOrder(mBluetoothUtilHelper);
            PulseCommandUtils.queryLEDCurrentIndex(mBluetoothUtilHelper);
        }
    }

    @Override
    protected void sendCommandByWifi() {

    }
    /**
     * Replies for any index other than mCurrentIndex are dropped, so a late answer about an
     * earlier pattern cannot overwrite the editor values.
     */
    protected void handlePatternArgsBack(Message msg) {
        Bundle bundle = msg.getData();
        if(bundle==null) {
            return;
        }
        
        int dataIndex = bundle.getInt("index");
        
        if(dataIndex!=mCurrentIndex) {
            return;
        }
        
        int dataType = bundle.getInt("type");
        byte[] data = bundle.getByteArray("data");
        // Type 0: speed, 1: intensity, 2: color
        if (dataType == 0) {
            if(data!=null&&data.length>=1) {
                mCurrentIndexSpeed=data[0];
            }

        } else if (dataType == 1) {
            if(data!=null&&data.length>=1) {
                mCurrentIndexIntensity=data[0];
            }
            
        } else if (dataType == 2) {
            // Color needs at least three bytes, but only the first is stored as the color index.
            if(data!=null&&data.length>=3) {
                mCurrentIndexColor=data[0];
            }
            
        }
        updateLightEditorUI();
    }

    /**
     * The device switched pattern by itself, and the index and all three arguments arrive in one
     * bundle, so no follow-up query is made. The selection, clip, switch and editor are updated to
     * match without sending a command back.
     */
    protected void handleDeviceChangePattern(Message msg) {
        Bundle bundleAll = msg.getData();
        mCurrentIndex = bundleAll.getInt("index");
        saveLastPattern(mCurrentIndex);
        mCurrentIndexColor=bundleAll.getInt("color");
        mCurrentIndexIntensity=bundleAll.getInt("intensity");
        mCurrentIndexSpeed=bundleAll.getInt("speed");
        
        updatePatternByIndex(mCurrentIndex);
        playMp4(PulseConfig.getMp4PathByIndex(mCurrentIndex));

        updateSwitchState();
        updateLightEditorUI();
    }

    /**
     * The reply to a current-index query. It selects that pattern, asks for its three arguments,
     * plays its clip and sets the switch, with index 5 meaning off.
     */
    protected void handleCurrentIndexBack(Message msg) {
        mCurrentIndex = msg.arg1;
        saveLastPattern(mCurrentIndex);
        PulseConfig.setSelectPatternByIndex(mCurrentIndex);
        refreshDefaultEffects();
        refreshNewEffects();

        queryPatternArgs();

        playMp4(PulseConfig.getMp4PathByIndex(mCurrentIndex));
        
        updateSwitchState();
        updateLightEditorUI();
    }

    /**
     * The device's pattern order rearranges the top and library lists through
     * checkPatternsSyncDevice. The top order is then saved and both views redrawn.
     */
    protected void handleLEDOrder(Message msg) {
        int[] indexs = (int[]) msg.obj;
        PulseConfig.checkPatternsSyncDevice(indexs);
        PulseConfig.saveUpList(this);
        mEffectAdapter.setData(PulseConfig.downList);
        refreshDefaultEffects();
        refreshNewEffects();
    }

    /**
     * Progress is computed from packet counts: packet 45 of 90 gives 50 percent.
     */
    protected void handleUpgradeCurrentProgress(final Message msg) {
        int packetNumber = msg.arg1;
        int totalPacketNumber = msg.arg2;
        int currentProgress = (int) (((double) (packetNumber) * 100.0) / (totalPacketNumber));
        mUpgradeProgressBar.setProgress(currentProgress);
        if (mUpgradeProgressBar.getProgress() >= 100) {
            // The visibility check makes the completion steps run once, even if more 100-percent
            // packets arrive, because the first one hides the bar.
            if (mUpgradeProgressBar.getVisibility() == View.VISIBLE) {
                mUpgradeProgressBar.setVisibility(View.GONE);

                showUpgradeSuccessDialog();
                // Swallow touches on the finished-update image
                mFinishUpdateImg.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                // Unlocks tabs, dragging, commands and the light switch now that the device has
                // the firmware.
                setDownloadingstatus(false);
                setNewEffectsDrag(true);
                PulseConfig.IS_SEND_COMMAND = true;
                PulseConfig.isSyncing = false;
                // Waits one second on the calling thread before restarting the default clip.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                playMp4(null);
            }
        }
    }

    protected void showUpgradeFailDialog() {
        ErrorUtil.showHeartStopDialog(this, "Tip", "Update failed.Please try again.");
    }

    protected void showNoUsbDialog() {
        Log.e("pulse","Connect your product to its power ada");
        ErrorUtil.showHeartStopDialog(this, "Tip",
                "Connect your product to its power adapter via USB");
    }

    /**
     * The bin is copied to the root path before startFirmwareUpgrade tells the device to begin.
     * IS_SEND_COMMAND is set true on entry and false only after the start command has been sent.
     */
    private void startUpdate() {
        PulseConfig.IS_SEND_COMMAND = true;
        if (mUpgradeBinFilePath == null || "".equals(mUpgradeBinFilePath)) {
            showUpgradeFailDialog();
            setDownloadingstatus(false);
            return;
        }
        DownloadUtil.copyFileToRootPath(mUpgradeBinFilePath);
        mSyncArrowImgView.setVisibility(View.GONE);
        mSyncImgView.setVisibility(View.GONE);
        mUpgradeProgressBar.setVisibility(View.VISIBLE);
        mUpgradeProgressBar.setProgress(0);
        PulseCommandUtils.startFirmwareUpgrade(mBluetoothUtilHelper);
        setNewEffectsDrag(false);
        PulseConfig.IS_SEND_COMMAND = false;
        setDownloadingstatus(true);
        // Phone playback is paused while the firmware is sent.
        pauseMusicPlay();
    }

    /**
     * Picks the bin for the model just fetched from the server, or else for the saved library
     * version, and shows the sync button. The upgrade starts by itself only when the forced flow
     * has set isForV127, and clearing the flag first makes that happen once.
     */
    private void showUpgrade() {
        if (mXmlModel != null && mXmlModel.versionStr != null) {
            mUpgradeBinFilePath = EffectFileHelper.getInstance()
                    .getBinFilePath(mXmlModel.versionStr);
        } else {
            mUpgradeBinFilePath = EffectFileHelper.getInstance()
                    .getBinFilePath(PulseConfig
                    .loadPulseServerVersion(JBLPadPulseActivity.this));
        }
        mSyncArrowImgView.setVisibility(View.VISIBLE);
        mSyncImgView.setVisibility(View.VISIBLE);
        if (PulseConfig.isForV127){
            PulseConfig.isForV127 = false;
            startUpdate();
        }
    }

	
    /**
     * Reaches the editor only after it has registered its handler.
     */
    private void updateLightEditorUI() {
        if(mLightEditorHandler!=null) {
            mLightEditorHandler.sendEmptyMessage(LIGHTEDITOR_UPDATE_UI);
        }
    }
    private void updateSwitchState() {
        // Index 5 is the "light off" pattern
        if(mCurrentIndex==5) {
            switchOff();
        } else {
            switchOn();
        }
    }
    /**
     * Asks for the color (2), intensity (1) and speed (0) of mCurrentIndex off the UI thread. The
     * replies come back as case 5 in handleBtData.
     */
    private void queryPatternArgs() {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex, 2);
                PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex, 1);
                PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex, 0);
            }
        }).start();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sets the standard padding and a left and right margin of margin dp on one top pattern
     * button. The layout params are changed in place, so the change shows at the next layout pass.
     */
    private void adjustEffectItem(int index, int margin) {
        View v = mPatternRadioGroup.getChildAt(index);
        v.setPadding(
                (int) (getResources().getDimension(R.dimen.pad_effects_padding_lr)),
                (int) (getResources().getDimension(R.dimen.pad_effects_padding_tb)),
                (int) (getResources().getDimension(R.dimen.pad_effects_padding_lr)),
                (int) (getResources().getDimension(R.dimen.pad_effects_padding_tb)));

        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) v
                .getLayoutParams();
        par.leftMargin = AppConfig.dip2px(this, margin);
        par.rightMargin = AppConfig.dip2px(this, margin);
    }

    /**
     * On 7-inch screens the video surface is fixed at 480 by 320 dp.
     */
    private void adjustViewForSize7() {
        ViewGroup.LayoutParams rParams = mSurfaceView.getLayoutParams();
        rParams.width = AppConfig.dip2px(this, 480);
        rParams.height = AppConfig.dip2px(this, 320);
        mSurfaceView.requestLayout();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a download runs or the upgrade bar is visible. Otherwise the
        // heartbeat is stopped before leaving.
        if (!PulseConfig.isDownloading
                && !mUpgradeProgressBar.isShown()) {
            stopHeartBeat();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {

        // The upgrade and connection are stopped on the way out, and isSyncing is cleared so a new
        // screen starts unblocked. The receiver is unregistered here because onResume registered
        // it.
        super.onDestroy();
        stopHeartBeat();
        unregisterReceiver(volumeChangeReceiver);
        PulseConfig.isSyncing = false;
        if (mBluetoothUtilHelper != null) {
            mBluetoothUtilHelper.stopUpgrade();
            mBluetoothUtilHelper.close();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which initView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // PulseConfig is loaded before the first tab check, because the tab listener reads
        // downList.
        PulseConfig.init(this);
        PulseConfig.initState();
        initView();
        initBottomBar();
        initLisitener();
        // Checking the library tab after the listener is attached fires it and shows the first
        // fragment.
        mPulseTotalRG.check(R.id.jbl_effect_library);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // volumeChangeReceiver scales the device volume from this maximum.
        localMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Demo mode disables the light switch and the editor tab. Otherwise the heartbeat starts,
        // unless an upgrade is still syncing.
        if (getIntent().hasExtra("demo")) {
            PulseConfig.setIsDemo(true);
            mSwitchImgView.setEnabled(false);
            mPulseTotalRG.getChildAt(1).setEnabled(false);
            PulseConfig.setIsDemo(true);
        } else {
            if(PulseConfig.isSyncing == false) {
                PulseConfig.setIsDemo(false);
                initHeartBeat();
            }
        }
    }

    private void initLisitener() {
        // The sync button starts pushing the stored bin to the device.
        mSyncImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });
        mSwitchImgView.setOnClickListener(this);
        mPulseTotalRG
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The manual tab hides the top pattern row and its divider.
                        if (checkedId == R.id.jbl_user_manua) {
                            mEffectGroupLayout.setVisibility(View.GONE);
                            mDividerView.setVisibility(View.GONE);
                        } else {
                            mEffectGroupLayout.setVisibility(View.VISIBLE);
                            mDividerView.setVisibility(View.VISIBLE);
                        }
                        switch (checkedId) {

                            case R.id.jbl_effect_library:
                                // An empty library with a newer server version shows the
                                // update-found screen instead of the list.
                                if (PulseConfig.downList != null
                                        && PulseConfig.downList.size() == 0 && isNewEffect) {
                                    toEffectLibraryUpdateFoundFragment();
                                } else {
                                    toEffectLibraryListFragment();
                                }
                                break;

                            case R.id.jbl_light_editor:
                                Log.i("smile","mPulseTotalRG   jbl_light_editor");
                                toLightEditorFragment();
                                break;

                            case R.id.jbl_user_manua:
                                Log.i("smile","mPulseTotalRG   jbl_user_manua");
                                toUserManalFragment();
                                break;
                            default:
                                break;

                        }
                    }

                });
    }

    /**
     * 7-inch screens use a layout locked to portrait, and other screens share one layout. Both
     * layouts must define every id looked up here.
     */
    private void initView() {
        isScreenSize7 = AppConfig.isScreenSize7(this);
        if (isScreenSize7) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.pad_jbl_activity_size7);
        } else {
            setContentView(R.layout.pad_jbl_pulse_activity);
        }
        mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSyncArrowImgView = (ImageView) findViewById(R.id.sync_image_view_pad);
        mSyncImgView = (Button) findViewById(R.id.phone_image_view_pad);
        mFinishUpdateImg = (ImageView) findViewById(R.id.finish_update_view);
        mUpgradeProgressBar = (CircularProgressBar) findViewById(R.id.upgrade_progress_pad);

        mFragmentLayout = (LinearLayout) findViewById(R.id.fragment_layout);
        mSwitchImgView = (ImageView) findViewById(R.id.jbl_light_effect_switch);
        mPulseTotalRG = (RadioGroup) findViewById(R.id.pad_pulse_top);
        mSwitchLayout = (LinearLayout) findViewById(R.id.jbl_light_effect);

        mEffectGroupLayout = (LinearLayout) findViewById(R.id.effect_group_layout);
        mDividerView = findViewById(R.id.divider_view);
        mPatternRadioGroup = (RadioGroup) findViewById(R.id.effect_rg);
        mEffectDrag = (RadioButton) findViewById(R.id.effect_drag);
        mNewEffectDrag = findViewById(R.id.effect_new_drag);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new player is made on each resume and starts the default clip once it is ready;
        // onPause stops it.
        if (mSurfaceView != null) {
            mMediaPlayer = new TeslaMediaPlayer(this, mSurfaceView,
                    new TeslaMediaPlayer.MediaPlayerCreateListener() {
                        @Override
                        public void onMediaPlayerCreated(
                                TeslaMediaPlayer mediaPlayer) {
                            mediaPlayer.playAsset("music05.mp4");
                        }
                    });
        }
        // While a download runs, only the clip is restored, and the layout, receiver and version
        // checks are skipped. Posting defers playback to the handler's next turn.
        if (PulseConfig.isDownloading) {
            mBtUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    playMp4(PulseConfig.getMp4PathByIndex(mCurrentIndex));
                }
            });
        } else {
            if (AppConfig.isScreenSize7(this)) {
                adjustViewForSize7();
            } else {
                // Base margins are 10 dp, raised to 20 dp below in landscape.
                for (int i = 0; i < mPatternRadioGroup.getChildCount(); i++) {
                    adjustEffectItem(i, 10);
                }
            }
            if (!AppConfig.isScreenSize7(this)
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) mSwitchLayout
                        .getLayoutParams();
                par.rightMargin = AppConfig.dip2px(this, 30);

                for (int i = 0; i < mPatternRadioGroup.getChildCount(); i++) {
                    adjustEffectItem(i, 20);
                }
                mFinishUpdateImg
                        .setImageResource(R.drawable.finished_send_data_landscape);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mFinishUpdateImg
                        .setImageResource(R.drawable.finished_send_data_portrait);
            }
            // Binds the top buttons to topList and attaches their drag handlers before anything
            // selects a pattern.
            initTopPatterns();
            IntentFilter soundFilter = new IntentFilter(
                    "android.media.VOLUME_CHANGED_ACTION");
            registerReceiver(volumeChangeReceiver, soundFilter);
            playMp4(PulseConfig.getMp4PathByIndex(mCurrentIndex));
            // Demo mode treats the current top list as the device's order, selects the first top
            // pattern and plays its clip 500 ms later.
            if (PulseConfig.isDemo()) {
                int[] indexs = new int[PulseConfig.topList.size()];
                for (int i = 0; i < PulseConfig.topList.size(); i++) {
                    PatternModel modelTmp = PulseConfig.topList.get(i);
                    indexs[i] = modelTmp.index;
                }
                PulseConfig.checkPatternsSyncDevice(indexs);
                PulseConfig.saveUpList(this);
                if (mEffectAdapter != null) {
                    mEffectAdapter.setData(PulseConfig.downList);
                }
                PatternModel model = PulseConfig.topList
                        .get(0);
                PulseConfig.setSelectPatternByModel(model);
                refreshDefaultEffects();
                refreshNewEffects();
                Message msg = new Message();
                msg.what = PLAY_DEMO_MP4;
                msg.obj = model.mp4Location;
                mDelegateHandler.sendMessageDelayed(msg, 500);


            } else {
                // A pending forced upgrade asks first. Otherwise, a stored library that compares
                // newer than the device firmware offers the upgrade, and the server is then
                // checked for a newer library.
                if (PulseConfig.isForV127) {
                    showForceUpgradeTips();
                } else {
                    String localVersion = PulseConfig.loadPulseServerVersion(JBLPadPulseActivity.this);
                    if (PulseConfig.deviceVersion != null) {
                        if (PulseUtils.versionCompare(localVersion, PulseConfig.deviceVersion.getApplication_version())) {
                            showUpgrade();
                        }
                    }
                    requestVersionFromServer();
                }
            }
        }
    }

    /**
     * Leaving the screen stops the clip, cancels a running download and clears its flag. Outside
     * demo mode the activity closes and returns to the main screen, so it is built anew on the
     * next visit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if (mEffectDownloadTask != null) {
            mEffectDownloadTask.cancel(true);
            PulseConfig.isDownloading = false;
            mEffectDownloadTask = null;
        }
        if (!PulseConfig.isDemo()) {
            finish();
            startActivity(new Intent(this, MainPadActivity.class));
        }
    }

    /**
     * 7-inch screens are locked to portrait. Other sizes reapply margins, surface size and offsets
     * from the resources for the new orientation, and load the matching finish image.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (AppConfig.isScreenSize7(this)) {

        } else {
            int radioMargin = (int) getResources().getDimension(
                    R.dimen.pulse_radio_margin);
            for (int i = 0; i < mPatternRadioGroup.getChildCount(); i++) {
                adjustEffectItem(i, radioMargin);
            }
            mPatternRadioGroup.requestLayout();

            ViewGroup.LayoutParams rParams = mSurfaceView.getLayoutParams();
            rParams.width = (int) getResources()
                    .getDimension(R.dimen.pulse_surface_with);
            rParams.height = (int) getResources().getDimension(
                    R.dimen.pulse_surface_height);
            mSurfaceView.requestLayout();

            int dividerTop = (int) getResources().getDimension(
                    R.dimen.pulse_divider_margintop);
            LinearLayout.LayoutParams dividerP = (LinearLayout.LayoutParams) mDividerView
                    .getLayoutParams();
            dividerP.topMargin = dividerTop;
            mDividerView.requestLayout();

            int effectGroupTop = (int) getResources().getDimension(
                    R.dimen.pulse_margintop);
            LinearLayout.LayoutParams effectParams = (LinearLayout.LayoutParams) mEffectGroupLayout
                    .getLayoutParams();
            effectParams.topMargin = effectGroupTop;
            mEffectGroupLayout.requestLayout();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mFinishUpdateImg
                        .setImageResource(R.drawable.finished_send_data_landscape);
            } else {
                mFinishUpdateImg
                        .setImageResource(R.drawable.finished_send_data_portrait);
            }
        }
    }

    private void showSyncingView() {
        mPulseTotalRG.check(R.id.jbl_effect_library);
        toEffectLibraryLoadFragment();
        mSyncImgView.setVisibility(View.VISIBLE);
        mSyncArrowImgView.setVisibility(View.VISIBLE);
    }

    private void showSyncView() {
        mPulseTotalRG.check(R.id.jbl_effect_library);
        toEffectLibraryListFragment();
        mSyncImgView.setVisibility(View.VISIBLE);
        mSyncArrowImgView.setVisibility(View.VISIBLE);
    }

    private void showDownloadingView() {
        mPulseTotalRG.check(R.id.jbl_effect_library);
        toEffectLibraryLoadFragment();
    }

    private void showNewVersionInfo() {
        mPulseTotalRG.check(R.id.jbl_effect_library);
        toEffectLibraryUpdateFragment();
    }

    /**
     * Acts only when the list fragment exists and is visible.
     */
    private void showNewEffectButton() {
        if (mEffectLibraryListFragment != null
                && !mEffectLibraryListFragment.isHidden()) {
            mEffectLibraryListFragment.showUpdateBtn();
        }
    }

    /**
     * Binds each top radio button to the topList entry at the same position. topList needs at
     * least as many entries as the group has buttons.
     */
    private void initTopPatterns() {
        for (int i = 0; i < mPatternRadioGroup.getChildCount(); i++) {
            initTopMove(i);
        }
    }
    /**
     * A selection made in the UI. It sends the index to the device and then mirrors the choice
     * locally, fetching arguments only while the editor is on screen.
     */
    private void updatePatternByModel(PatternModel model) {
        mCurrentIndex = model.index;
        playMp4(model.mp4Location);
        PulseCommandUtils.setLEDCurrentIndex(mBluetoothUtilHelper,
                model.index);
        PulseConfig.setSelectPatternByModel(model);

        refreshDefaultEffects();
        refreshNewEffects();
        if(mCurrentFragment==mLightEditorFragment) {
            queryPatternArgByIndex(model.index);
        }
        
        saveLastPattern(model.index);
        updateLightEditorUI();
    }
    
    /**
     * The same local update as updatePatternByModel, but nothing is sent. It is used when the
     * device firmware is behind the stored library.
     */
    private void updatePatternByModelNoCommand(PatternModel model) {
        mCurrentIndex = model.index;
        playMp4(model.mp4Location);
        PulseConfig.setSelectPatternByModel(model);

        refreshDefaultEffects();
        refreshNewEffects();
        if(mCurrentFragment==mLightEditorFragment) {
            queryPatternArgByIndex(model.index);
        }
        
        saveLastPattern(model.index);
        updateLightEditorUI();
    }
    
    /**
     * A local selection only, used when the device itself reported the change.
     */
    private void updatePatternByIndex(int currentIndex) {
        mCurrentIndex=currentIndex;
        PulseConfig.setSelectPatternByIndex(currentIndex);
        refreshDefaultEffects();
        refreshNewEffects();
        saveLastPattern(currentIndex);
    }
    
    /**
     * Runs the same three queries as queryPatternArgs, after first making index the current
     * pattern.
     */
    private void queryPatternArgByIndex(final int index) {
        mCurrentIndex = index;
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex, 2);
                PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex, 1);
                PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex, 0);
            }
        }).start();
    }

    /**
     * Redraws each top button from topList at the same position, so the views follow list changes
     * such as swaps.
     */
    private void refreshDefaultEffects() {
        for (int i = 0; i < mPatternRadioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) mPatternRadioGroup
                    .getChildAt(i);
            PatternModel model = PulseConfig.topList.get(i);
            model.generateNewDefaultView(button, this);
        }
    }

    @SuppressWarnings("deprecation")
    private void initTopMove(final int position) {
        final RadioButton moveRB = (RadioButton) mPatternRadioGroup
                .getChildAt(position);
        final PatternModel model = PulseConfig.topList.get(position);

        model.generateNewDefaultView(moveRB, this);
        moveRB.setOnTouchListener(new OnTouchListener() {

            // These hide the activity fields of the same names, so top-row drags and library drags
            // keep separate coordinates.
            private int lastX;
            private int lastY;
            private int oldX;
            private int oldY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While touches are disabled, the event is consumed and ignored.
                if (!PulseConfig.isTouchEnable()) {
                    return true;
                }
                // The tag is read on each touch, rather than the model captured at setup, so a
                // button acts for whatever pattern it shows after swaps.
                PatternModel tempModel = (PatternModel) moveRB.getTag();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        oldX = lastX;
                        lastY = (int) event.getRawY();
                        oldY = lastY;
                        tempModel.generateDeflautDragViewForPad(
                                JBLPadPulseActivity.this, mEffectDrag,
                                mPatternRadioGroup, moveRB);
                        moveRB.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The drag view moves by the change since the last event; a finger at x
                        // 300 after x 290 shifts it 10 px right.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int l = mEffectDrag.getLeft() + dx;
                        int r = mEffectDrag.getRight() + dx;
                        int t = mEffectDrag.getTop() + dy;
                        int b = mEffectDrag.getBottom() + dy;
                        mEffectDrag.layout(l, t, r, b);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        mEffectDrag.setVisibility(View.INVISIBLE);
                        int upPos = (int) event.getRawX();
                        int upY = (int) event.getRawY();
                        // A short movement counts as a tap that selects the pattern
                        if ((Math.abs(upPos - oldX) < 20)
                                && (Math.abs(upY - oldY) < 20)) {
                            // A release at (305, 412) after a press at (300, 400) moves 5 and 12
                            // pixels, both under 20, so it counts as a tap.
                            moveRB.setVisibility(View.VISIBLE);
                            if(PulseConfig.isTouchEnable()) {
                                updatePatternByModel(tempModel);
                            }
                            
                            break;
                        }
                        int[] location = new int[2];
                        mPatternRadioGroup.getLocationOnScreen(location);
                        int mEffectRGY = location[1];
                        Rect globeRect = new Rect();
                        mPatternRadioGroup.getLocalVisibleRect(globeRect);
                        int[] location2 = new int[2];
                        mEffectDrag.getLocationOnScreen(location2);
                        int dragY = location2[1];

                        // A drop counts only if both the finger and the drag view's top lie within
                        // the row's visible vertical span on screen.
                        if (upY > mEffectRGY
                                && upY < (globeRect.bottom + mEffectRGY)
                                && dragY < (globeRect.bottom + mEffectRGY)) {
                            for (int i = 0; i < mPatternRadioGroup
                                    .getChildCount(); i++) {
                                // Each child's left and right are offset by the group's left. For
                                // a group at left 40 and a child spanning 100 to 220, x must lie
                                // between 140 and 260.
                                if (upPos > (mPatternRadioGroup.getChildAt(i)
                                        .getLeft() + mPatternRadioGroup
                                        .getLeft())
                                        && upPos < (mPatternRadioGroup
                                        .getChildAt(i).getRight() + mPatternRadioGroup
                                        .getLeft())) {
                                    RadioButton radioButton = ((RadioButton) mPatternRadioGroup
                                            .getChildAt(i));
                                    PatternModel model = (PatternModel) radioButton
                                            .getTag();
                                    // The two buttons swap views first, then saveSwapUpUpData
                                    // swaps the models in topList and sends the new order.
                                    model.generateNewDefaultView(moveRB,
                                            getApplicationContext());
                                    tempModel.generateNewDefaultView(
                                            radioButton,
                                            getApplicationContext());
                                    saveSwapUpUpData(tempModel, model);
                                    refreshDefaultEffects();

                                    break;
                                }
                            }

                        }
                        // A drop outside the row, or between buttons, leaves the order unchanged.
                        moveRB.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Attaches drag handling to one library grid item and to the grid. The item listener starts
     * the drag on press, and the grid listener also handles moves and releases, sharing lastX,
     * oldX, tempModel and mNewEffectView with it. A tap selects the item's pattern, and a drop on
     * a top button swaps the two patterns between the row and the library.
     */
    public void setNewEffectDragEventHandle(View convertView) {



        mEffectLibraryListFragment.mGridView
                .setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE:
                                // With dragging off, returning false leaves the event to the grid.
                                if (!PulseConfig.IS_CAN_DRAG) {
                                    return false;
                                }
                                if (mNewEffectDrag.getVisibility() == View.VISIBLE) {
                                    if (mNewEffectView != null) {
                                        mNewEffectView.findViewById(R.id.image_view)
                                                .setVisibility(View.INVISIBLE);
                                    }
                                    int dx = (int) event.getRawX() - lastX;
                                    int dy = (int) event.getRawY() - lastY;
                                    int l = mNewEffectDrag.getLeft() + dx;
                                    int r = mNewEffectDrag.getRight() + dx;
                                    int t = mNewEffectDrag.getTop() + dy;
                                    int b = mNewEffectDrag.getBottom() + dy;
                                    mNewEffectDrag.layout(l, t, r, b);
                                    lastX = (int) event.getRawX();
                                    lastY = (int) event.getRawY();
                                }

                                break;

                            case MotionEvent.ACTION_UP:
                                mNewEffectDrag.setVisibility(View.INVISIBLE);
                                int upPos = (int) event.getRawX();
                                int upY = (int) event.getRawY();
                                if (Math.abs(upPos - oldX) < 20
                                        && Math.abs(upY - oldY) < 20) {
                                    if(PulseConfig.isTouchEnable()) {
                                        // When versionCompare holds for the stored library against
                                        // the device firmware, a tap only updates the screen and
                                        // sends no command.
                                        if(PulseConfig.deviceVersion != null && PulseUtils.versionCompare(PulseConfig.loadPulseServerVersion(JBLPadPulseActivity.this),
                                                PulseConfig.deviceVersion
                                                .getApplication_version())){
                                            updatePatternByModelNoCommand(tempModel);
                                            return true;
                                        }
                                        if(!PulseConfig.isTouchEnable()) {
                                            if (mNewEffectView != null) {
                                                mNewEffectView
                                                        .findViewById(R.id.image_view).setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        }
                                        updatePatternByModel(tempModel);
                                    }
                                  
                                    break;
                                }
                                if (!PulseConfig.IS_CAN_DRAG) {
                                    return false;
                                }
                                int[] location = new int[2];
                                mPatternRadioGroup.getLocationOnScreen(location);
                                int mEffectRGY = location[1];
                                Rect globeRect = new Rect();
                                mPatternRadioGroup.getLocalVisibleRect(globeRect);
                                if (upY > mEffectRGY
                                        && upY < (globeRect.bottom + mEffectRGY)) {
                                    for (int i = 0; i < mPatternRadioGroup
                                            .getChildCount(); i++) {
                                        if (upPos > (mPatternRadioGroup.getChildAt(i)
                                                .getLeft() + mPatternRadioGroup
                                                .getLeft())
                                                && upPos < (mPatternRadioGroup
                                                .getChildAt(i).getRight() + mPatternRadioGroup
                                                .getLeft())) {
                                            if(PulseConfig.isTouchEnable()) {
                                                // A drop while the device firmware is behind offers
                                                // the forced download instead of swapping, and
                                                // redraws both views to clear the drag look.
                                                if(PulseConfig.deviceVersion != null && PulseUtils.versionCompare(PulseConfig.loadPulseServerVersion(JBLPadPulseActivity.this),
                                                        PulseConfig.deviceVersion
                                                        .getApplication_version())){
                                                    showForceDownloadTips();
                                                    refreshDefaultEffects();
                                                    refreshNewEffects();
                                                    return true;
                                                }
                                                RadioButton radioButton = ((RadioButton) mPatternRadioGroup
                                                        .getChildAt(i));
                                                PatternModel model = (PatternModel) radioButton
                                                        .getTag();

                                                // The library pattern goes onto the top button and
                                                // the top pattern into the library item's view.
                                                // saveSwapUpDownData then swaps them in both lists
                                                // and sends the order.
                                                tempModel.generateNewDefaultView(
                                                        radioButton,
                                                        JBLPadPulseActivity.this);
                                                model.generateNewView(
                                                        JBLPadPulseActivity.this,
                                                        mNewEffectView);
                                                saveSwapUpDownData(tempModel, model);
                                                if (mEffectAdapter != null) {
                                                    
                                                mEffectAdapter
                                                        .setData(PulseConfig.downList);
                                                }
                                                refreshDefaultEffects();
                                                refreshNewEffects();
                                            }
                                            
                                            break;
                                        }
                                    }

                                }
                                // After any drop that was not a tap, the dragged item and its
                                // image are shown again.
                                if (mNewEffectView != null) {
                                    mNewEffectView.setVisibility(View.VISIBLE);
                                    mNewEffectView.findViewById(R.id.image_view)
                                            .setVisibility(View.VISIBLE);
                                }

                                break;
                        }
                        // Returning false lets the grid keep its own handling, such as scrolling.
                        return false;
                    }
                });

        convertView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touched item and its model are kept in fields, so the grid listener can
                // finish a drag that continues over it.
                mNewEffectView = v;
                tempModel = (PatternModel) v.getTag();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        oldX = lastX;
                        lastY = (int) event.getRawY();
                        oldY = lastY;
                        // The press point is recorded even while touches are disabled, and then
                        // the event is declined.
                        if (!PulseConfig.isTouchEnable()) {
                            return false;
                        }
                     
                        // Builds the floating copy of the item over the fragment layout. Moves
                        // follow it only while it is visible.
                        tempModel.generateNewDragViewForPad(JBLPadPulseActivity.this,
                                mNewEffectDrag, mEffectLibraryListFragment.mGridView,
                                findViewById(R.id.fragment_layout), v);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!PulseConfig.isTouchEnable()) {
                            return false;
                        }
                        if (mNewEffectDrag.getVisibility() == View.VISIBLE) {
                            v.findViewById(R.id.image_view).setVisibility(
                                    View.INVISIBLE);

                            int dx = (int) event.getRawX() - lastX;
                            int dy = (int) event.getRawY() - lastY;
                            int l = mNewEffectDrag.getLeft() + dx;
                            int r = mNewEffectDrag.getRight() + dx;
                            int t = mNewEffectDrag.getTop() + dy;
                            int b = mNewEffectDrag.getBottom() + dy;
                            mNewEffectDrag.layout(l, t, r, b);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mNewEffectDrag.setVisibility(View.INVISIBLE);
                        int upPos = (int) event.getRawX();
                        int upY = (int) event.getRawY();
                        if (Math.abs(upPos - oldX) < 20
                                && Math.abs(upY - oldY) < 20) {
                            if (PulseConfig.isTouchEnable()) {
                                if(PulseConfig.deviceVersion != null && PulseUtils.versionCompare(PulseConfig.loadPulseServerVersion(JBLPadPulseActivity.this),
                                        PulseConfig.deviceVersion
                                        .getApplication_version())){
                                    updatePatternByModelNoCommand(tempModel);
                                    return true;
                                }
                                if(!PulseConfig.isTouchEnable()) {
                                    v.findViewById(R.id.image_view).setVisibility(
                                            View.VISIBLE);
                                    break;
                                }
                                updatePatternByModel(tempModel);
                            }

                            break;
                        }
                        if (!PulseConfig.IS_CAN_DRAG) {
                            return false;
                        }
                        int[] location = new int[2];
                        mPatternRadioGroup.getLocationOnScreen(location);
                        int mEffectRGY = location[1];
                        Rect globeRect = new Rect();
                        mPatternRadioGroup.getLocalVisibleRect(globeRect);
                        if (upY > mEffectRGY
                                && upY < (globeRect.bottom + mEffectRGY)) {
                            for (int i = 0; i < mPatternRadioGroup
                                    .getChildCount(); i++) {
                                if (upPos > (mPatternRadioGroup.getChildAt(i)
                                        .getLeft() + mPatternRadioGroup
                                        .getLeft())
                                        && upPos < (mPatternRadioGroup
                                        .getChildAt(i).getRight() + mPatternRadioGroup
                                        .getLeft())) {
                                    if (PulseConfig.isTouchEnable()) {
                                        if(PulseConfig.deviceVersion != null && PulseUtils.versionCompare(PulseConfig.loadPulseServerVersion(JBLPadPulseActivity.this),
                                                PulseConfig.deviceVersion
                                                .getApplication_version())){
                                            showForceDownloadTips();
                                            refreshDefaultEffects();
                                            refreshNewEffects();
                                            return true;
                                        }
                                        RadioButton radioButton = ((RadioButton) mPatternRadioGroup
                                                .getChildAt(i));
                                        PatternModel model = (PatternModel) radioButton
                                                .getTag();

                                        tempModel.generateNewDefaultView(
                                                radioButton,
                                                JBLPadPulseActivity.this);

                                        model.generateNewView(
                                                JBLPadPulseActivity.this, v);
                                        saveSwapUpDownData(tempModel, model);

                                        refreshDefaultEffects();
                                        refreshNewEffects();
                                    }
                                    
                                    break;
                                }
                            }

                        }

                        // The item's view and image are shown again after any release that was not
                        // a tap.
                        v.setVisibility(View.VISIBLE);
                        v.findViewById(R.id.image_view).setVisibility(View.VISIBLE);
                        break;
                }
                return true;

            }
        });
    }

    /**
     * topModel is the pattern from the library and downModel the one from the top row. Each
     * position is found by looking up the other argument. If downModel is top entry 2 and topModel
     * is library entry 4, they trade places, the order is sent and both lists are saved. A model
     * missing from its list leaves everything unchanged.
     */
    private void saveSwapUpDownData(PatternModel topModel, PatternModel downModel) {
        int topIndex = PulseConfig.topList.indexOf(downModel);
        int downIndex = PulseConfig.downList.indexOf(topModel);
        if (topIndex == -1 || downIndex == -1) {
            return;
        }
        PulseConfig.topList.remove(topIndex);
        PulseConfig.topList.add(topIndex, topModel);

        PulseConfig.downList.remove(downIndex);
        PulseConfig.downList.add(downIndex, downModel);
        setLEDIndexOrder();
        PulseConfig.saveDownList(this);
        PulseConfig.saveUpList(this);
    }

    /**
     * Swaps two top entries by position. For source 1 and destination 3, slot 1 gets the
     * destination model and slot 3 the source. Equal positions leave the list as it was, and both
     * models must be in topList because remove(-1) throws.
     */
    private void saveSwapUpUpData(PatternModel srcModel, PatternModel dstModel) {
        int indexSrc = PulseConfig.topList.indexOf(srcModel);
        int indexDst = PulseConfig.topList.indexOf(dstModel);
        PulseConfig.topList.remove(indexSrc);
        PulseConfig.topList.add(indexSrc, dstModel);

        PulseConfig.topList.remove(indexDst);
        PulseConfig.topList.add(indexDst, srcModel);

        PulseConfig.saveUpList(this);
        setLEDIndexOrder();
    }

    /**
     * Redraws the library grid from the adapter's current data.
     */
    private void refreshNewEffects() {
        if (mEffectAdapter != null) {
            mEffectAdapter.notifyDataSetChanged();
        }
    }

    // Order sent to the device: five top patterns, the off pattern (5), then the library patterns
    private void setLEDIndexOrder() {
        int[] order = new int[PulseConfig.topList.size()
                + PulseConfig.downList.size() + 1];
        // With five top and three library patterns, the array holds 9 values: t0 to t4, then 5,
        // then d0, d1 and d2.
        for (int i = 0; i < 5; i++) {
            order[i] = PulseConfig.topList.get(i).index;
        }
        order[5] = 5;
        for (int i = 0; i < PulseConfig.downList.size(); i++) {
            order[i + 6] = PulseConfig.downList.get(i).index;
        }
        PulseCommandUtils.setLEDIndexOrder(mBluetoothUtilHelper, order);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Does nothing in demo mode. The editor tab is enabled only when no download runs, and the
     * clip of the last pattern other than off is played.
     */
    private void switchOn() {
        if(!PulseConfig.isDemo()) {
            JBLPulseListChangeFragment.isLightOn = true;
            mSwitchImgView
            .setBackgroundResource(R.drawable.telsa_jbl_pulse_switch_on_selector);
            if(PulseConfig.isDownloading==false) {
                mPulseTotalRG.getChildAt(1).setEnabled(true);
            }
            playMp4(PulseConfig.getMp4PathByIndex(loadLastPattern()));
            updateLightEditorUI();
        }
    }

    /**
     * Sets the shared light flag read by handleUpgradeReject and onClick, disables the editor tab
     * and plays the default clip.
     */
    private void switchOff() {
    	JBLPulseListChangeFragment.isLightOn = false;
        mSwitchImgView
                .setBackgroundResource(R.drawable.telsa_jbl_pulse_switch_off_selector);
        mPulseTotalRG.getChildAt(1).setEnabled(false);
        playMp4(null);
    }

    private int loadLastPattern() {
        return mLastCurrentIndex;
    }
    
    /**
     * Index 5 is never stored, so turning the light back on returns to the last real pattern,
     * which is 0 before any pattern is seen.
     */
    private void saveLastPattern(int index) {
        if(index!=5) {
            mLastCurrentIndex=index;
        }
    }

    private void initBottomBar() {
        mBottomBar.setBackDisplay();
        mBottomBar.setTitleDisplay();
        mBottomBar.setTitleText(R.string.pulse);
        // Uses the same guard as onBackPressed. The Bluetooth helper is closed after finish, and
        // any error from closing is only printed.
        mBottomBar.setBackOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!PulseConfig.isDownloading
                        && !mUpgradeProgressBar.isShown()) {
                    stopHeartBeat();
                    finish();
                    try {
                        mBluetoothUtilHelper.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mBottomBar.setEqOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The volume popup is not offered during a firmware upgrade. Dismissing it hands
                // UI messages back through restoreUIHandler.
                if (!mUpgradeProgressBar.isShown()) {
                    mVolumeView = new VolumeViewDevice(JBLPadPulseActivity.this);
                    mBottomBar.showEq(mBottomBar.getEQView(), mVolumeView,
                            new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    restoreUIHandler();
                                }
                            }, -10, -20, 324, 156);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.jbl_light_effect_switch:
                // The switch is ignored while the device is syncing firmware.
                if (!PulseConfig.isSyncing) {
                    if (JBLPulseListChangeFragment.isLightOn == true) {
                        // Turning off sends close, clears the selection with -1 and tells the
                        // editor.
                        switchOff();
                        PulseCommandUtils
                                .setLEDClose(mBluetoothUtilHelper);
                        PulseConfig.setSelectPatternByIndex(-1);
                        refreshDefaultEffects();
                        refreshNewEffects();
                        
                        if(mLightEditorHandler!=null) {
                            mLightEditorHandler.sendEmptyMessage(LIGHTEDITOR_SWITCH_OFF);
                        }
                    } else {
                        // Turning on resumes the last pattern other than off on the device,
                        // fetches its arguments and selects it.
                        switchOn();

                        PulseCommandUtils.setLEDCurrentIndex(mBluetoothUtilHelper,
                                loadLastPattern());
                        queryPatternArgByIndex(loadLastPattern());
                        PulseConfig.setSelectPatternByIndex(loadLastPattern());
                        refreshDefaultEffects();
                        refreshNewEffects();
                    }
                }
                break;
        }
    }

    /**
     * The update-found screen's button opens the upgrade tips.
     */
    private void toEffectLibraryUpdateFoundFragment() {
        if (mUpdateFoundFragment == null) {
            mUpdateFoundFragment = new EffectLibraryUpdateFoundFragment();
        }
        mUpdateFoundFragment
                .setNewEffectListener(new EffectLibraryUpdateFoundFragment.NewEffectListener() {

                    @Override
                    public OnClickListener getNewEffectLister() {
                        return NewEffectBtnOnClickListener;
                    }
                });
        mCurrentFragment = mUpdateFoundFragment;
        toFragment();

    }

    private void toUserManalFragment() {
        if (mUserManalFragment == null) {
            mUserManalFragment = new UserManalFragment();
        }
        mCurrentFragment = mUserManalFragment;
        toFragment();
    }

    private void toLightEditorFragment() {
        // Opening the editor first sends the last top index as the current pattern. It then asks
        // which index is current, so handleCurrentIndexBack fetches that pattern's arguments.
        int _currentIndex = PulseConfig.getLastUpIndex();
        PulseCommandUtils.setLEDCurrentIndex(mBluetoothUtilHelper,
                _currentIndex);
        PulseCommandUtils.queryLEDCurrentIndex(mBluetoothUtilHelper);
        if (mLightEditorFragment == null) {
            mLightEditorFragment = new LightEditorFragment();
        }
        // The callback gives the fragment the Bluetooth helper plus the current index and
        // arguments. It also takes the fragment's handler, so updateLightEditorUI can reach it.
        mLightEditorFragment.setCallBack(new LightEditorFragment.LinghtEditorCallBack() {

            @Override
            public BluetoothUtilHelper getBluetoothUtilHelper() {
                return mBluetoothUtilHelper;
            }

            @Override
            public int getIndex() {
                return mCurrentIndex;
            }

            @Override
            public void setHandle(Handler handler) {
                mLightEditorHandler = handler;
            }

            @Override
            public int getColorIndex() {
                return mCurrentIndexColor;
            }

            @Override
            public int getIntensityIndex() {
                return mCurrentIndexIntensity;
            }

            @Override
            public int getSpeedIndex() {
                return mCurrentIndexSpeed;
            }
            
        });
        mCurrentFragment = mLightEditorFragment;
        toFragment();
    }

    private void toEffectLibraryListFragment() {
        if (mEffectLibraryListFragment == null) {
            mEffectLibraryListFragment = new EffectLibraryListFragment();
        }

        mEffectLibraryListFragment
                .setCallBack(new EffectLibraryListFragment.EffectLibraryListCallBack() {

                    @Override
                    public OnClickListener getNewEffectListener() {
                        return NewEffectBtnOnClickListener;
                    }

                    @Override
                    public boolean getHasNewEffect() {
                        return isNewEffect;
                    }

                    @Override
                    public EffectAdapter getAdapter() {
                        // A new adapter is made each time the fragment asks. It is stored so that
                        // refreshNewEffects and the drag handlers update the adapter the grid
                        // shows.
                        mEffectAdapter = new EffectAdapter(
                                JBLPadPulseActivity.this, PulseConfig.downList);
                        return mEffectAdapter;
                    }

                });

        mCurrentFragment = mEffectLibraryListFragment;
        toFragment();
    }

    private void toEffectLibraryLoadFragment() {
        if (mEffectLibraryLoadFragment == null) {
            mEffectLibraryLoadFragment = new EffectLibraryLoadFragment();
        }
        mCurrentFragment = mEffectLibraryLoadFragment;
        toFragment();
    }

    private void toEffectLibraryUpdateFragment() {
        if (mEffectLibraryUpdateFragment == null) {
            mEffectLibraryUpdateFragment = new EffectLibraryUpdateFragment();
        }
        // The update screen gets the server model to display and the listener that starts the
        // download.
        mEffectLibraryUpdateFragment
                .setUpdateEffectListener(new EffectLibraryUpdateFragment.UpdateEffectListener() {

                    @Override
                    public OnClickListener getUpdateLister() {
                        return mUpdateOnclickListener;
                    }

                    @Override
                    public XMLModel getModel() {
                        return mXmlModel;
                    }

                });


        mCurrentFragment = mEffectLibraryUpdateFragment;
        toFragment();
    }

    private void toFragment() {
        // No fragment change is made once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The tab group reports one check twice. A fragment put in place of itself is left as it
        // is, as newer support libraries do: support-v4 r7 would take it out of the container.
        if (mCurrentFragment != null && mCurrentFragment != mShownFragment) {
            mShownFragment = mCurrentFragment;
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.fragment_layout, mCurrentFragment);
            // Allowing state loss lets the switch happen even after state was saved, for example
            // from a dialog callback.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The negative choice opens the update screen; the positive one does nothing.
     */
    private void showUpgradeTips() {
        CharSequence content = Html.fromHtml(PulseConfig.upgradeString3);
        DialogUtils.show(this, "Tips", "Cancel", "Ok", content,
                new DialogUtils.DialogPosNavListener() {

                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {
                        mPulseTotalRG.check(R.id.jbl_effect_library);
                        toEffectLibraryUpdateFragment();
                    }
                });
    }

    /**
     * Shown after a library download. The positive choice shows the list with its update button.
     * The negative choice sets isForV127, so showUpgrade starts the firmware push at once.
     */
    private void showDownloadCompletedUpgradeTips() {
        CharSequence content = Html.fromHtml(PulseConfig.upgradeString);
        DialogUtils.show(this, "Tips", "Cancel", "Continue", content,
                new DialogUtils.DialogPosNavListener() {

                    @Override
                    public void onPositiveClick() {
                        toEffectLibraryListFragment();
                        showNewEffectButton();
                    }

                    @Override
                    public void onNegativeClick() {
                        PulseConfig.isForV127 = true;
                        toEffectLibraryListFragment();
                        showUpgrade();
                    }
                });
    }



    protected void showUpgradeSuccessDialog() {

        DialogUtils.show(this, "Tip", PulseConfig.upgradeSuccess,
                new DialogUtils.DialogPosListener() {

                    @Override
                    public void onPositiveClick() {

                    }
                });
    }

    @Override
    protected void onBtDiscontectReceiver(Context mContext, Intent intent) {
        // On a Bluetooth disconnect the connection is closed and a dialog shown. Its OK turns the
        // light UI off, hides the fragments and closes the screen unless the finish image is
        // visible.
        if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(intent
                .getAction())) {
            Log.i("ryan", "-------------广播： 蓝牙已断开---------------------->");
            BluetoothUtils.close();
            ErrorUtil.showHeartStopDialog(this, "Tip",
                    getResources().getString(R.string.bt_disconntected_tip),
                    new ClickListener() {

                        @Override
                        public void clickOK() {
                            jblLightOffMode();
                            if (!mFinishUpdateImg.isShown()) {
                                finish();
                            }
                        }
                    });
        }
    }

    private void jblLightOffMode() {
        switchOff();
        mFragmentLayout.setVisibility(View.GONE);
    }

    /**
     * IS_CAN_DRAG gates library drops, and the grid is redrawn to reflect it.
     */
    private void setNewEffectsDrag(boolean bool) {
        PulseConfig.IS_CAN_DRAG = bool;
        refreshNewEffects();
    }

    /**
     * Selects the library tab on every call, and disables tabs 1 and 2 while downloading.
     */
    private void setDownloadingstatus(boolean isdownloading) {
        mPulseTotalRG.check(R.id.jbl_effect_library);
        mPulseTotalRG.getChildAt(1).setEnabled(!isdownloading);
        mPulseTotalRG.getChildAt(2).setEnabled(!isdownloading);

    }

    /**
     * Runs after a server check. An empty library leads to the update-found screen; otherwise a
     * visible list shows its update button when a newer version exists.
     */
    private void updateUI() {
        if (PulseConfig.isDemo()) {
            isNewEffect = false;
        }
        if (PulseConfig.downList != null && PulseConfig.downList.size() == 0) {
            toEffectLibraryUpdateFoundFragment();
        } else {
            if (mEffectLibraryListFragment != null
                    && !mEffectLibraryListFragment.isHidden() && isNewEffect) {
                mEffectLibraryListFragment.showUpdateBtn();
            }
        }

    }

    /**
     * Shared by the list and update-found fragments to open the upgrade tips.
     */
    OnClickListener NewEffectBtnOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showUpgradeTips();
        }
    };

    /**
     * mXmlModel may still be null, in which case the task fetches the model itself.
     */
    OnClickListener mUpdateOnclickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            toEffectLibraryLoadFragment();
            mEffectDownloadTask = new EffectDownloadTask();
            mEffectDownloadTask.execute(mXmlModel);
        }
    };

    /**
     * The running download, kept so onPause can cancel it.
     */
    private EffectDownloadTask mEffectDownloadTask;
    /**
     * The server model from the last successful check or download. It is read by the update screen
     * and by the download and upgrade handlers.
     */
    private XMLModel mXmlModel = null;

    /**
     * With a network, the server model is fetched on a new thread. isNewEffect is set when
     * versionCompare holds for the server version against the saved one, and 1300 makes the UI
     * thread act on it.
     */
    private void requestVersionFromServer() {
        boolean isNetworkConnect = NetworkConfig.isNetWorkConnect(JBLPadPulseActivity.this);
        if (!isNetworkConnect) {
            mDelegateHandler.sendEmptyMessage(1100);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    mXmlModel = XMLParser
                            .parserXMLGetModel(PulseConfig.SERVER_URL);

                    if (mXmlModel != null && mXmlModel.versionStr != null) {
                        isNewEffect = PulseUtils.versionCompare(mXmlModel.versionStr,
                                PulseConfig
                                        .loadPulseServerVersion(JBLPadPulseActivity.this));
                        mDelegateHandler
                                .sendEmptyMessage(1300);

                    } else {
                        mDelegateHandler
                                .sendEmptyMessage(1400);
                    }
                }
            }).start();
        }
    }

    public void showDialogForMessage() {
        ErrorUtil.showHeartStopDialog(JBLPadPulseActivity.this, "Tip",
                getString(R.string.error_network_download),
                new ClickListener() {

                    @Override
                    public void clickOK() {
                        // Only the forced flow closes the screen; otherwise the user stays on it.
                        if (PulseConfig.isForV127){
                            finish();
                        }
                    }
                });
    }

    /**
     * The library model under the finger. The item listener sets it and the grid listener reads
     * it.
     */
    PatternModel tempModel;

    /**
     * The forced path. The positive choice blocks commands and downloads the library with
     * isForV127 set. If that download fails while the stored library still compares ahead of the
     * device, the 1005 branch calls showUpgrade, which starts the push. The negative choice leaves
     * the screen.
     */
    private void showForceUpgradeTips() {
        CharSequence content = Html.fromHtml(PulseConfig.v127tipsString);
        DialogUtils.show(this, "Tips", content,
                new DialogUtils.DialogPosNavListener() {

                    @Override
                    public void onPositiveClick() {
                        PulseConfig.isForV127 = true;
                        PulseConfig.IS_SEND_COMMAND = false;
                        toEffectLibraryLoadFragment();
                        mEffectDownloadTask = new EffectDownloadTask();
                        mEffectDownloadTask.execute(mXmlModel);
                    }

                    @Override
                    public void onNegativeClick() {
                        finish();
                    }
                });
    }
    
    /**
     * Runs the same download as the forced tips, but commands stay enabled and declining does
     * nothing.
     */
    private void showForceDownloadTips() {
        CharSequence content = Html.fromHtml(PulseConfig.v127tipsString);
        DialogUtils.show(this, "Tips", content,
                new DialogUtils.DialogPosNavListener() {
                    @Override
                    public void onPositiveClick() {
                        PulseConfig.isForV127 = true;
                        toEffectLibraryLoadFragment();
                        mEffectDownloadTask = new EffectDownloadTask();
                        mEffectDownloadTask.execute(mXmlModel);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
    }

}
