/*
 * Runs the main screen for a Bluetooth LED light device. It plays a preview clip of the selected
 * light pattern in a surface view and hosts either a pattern list fragment or an effect library
 * fragment below that view. It also drives firmware upgrades. Callbacks from the two fragment
 * listener fields send LED commands through PulseCommandUtils and mBluetoothUtilHelper. Device
 * replies and upgrade events come back through handleBtData, which updates the cached pattern
 * index and settings and forwards some messages to whichever fragment registered mDelegateHandler.
 * The flags IS_SEND_COMMAND, isSyncing and isForV127 live in PulseConfig, are shared with other
 * classes, and are set and cleared around each upgrade. Outside demo mode a background heartbeat
 * thread pings the device every 30 seconds. A bright-screen wake lock is held from onCreate until
 * onDestroy.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.service.MusicService;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.DialogUtils;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.ClickListener;
import com.quavorio.jblmusicflow.device.control.pulse.model.PatternModel;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseConfig;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.http.DownloadUtil;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.main.MainActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.CircularProgressBar;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

import java.util.Timer;
import java.util.TimerTask;

/**
 *Controller_Pulse 的mainActivity
 */
public class JBLPulseActivity extends PulseBaseActivity {
    /**
     * Message code used by HeartBeatHandler for its self-rescheduling heartbeat; stopHeartBeat
     * removes pending messages with this same what value.
     */
    public static final int MSG_BT_HEART_BEAT = 291;
    private static final String TAG = "JBLPulseActivity";
    private static final int HANDLERTHREAD_CODE = 0;
    /**
     * Static, so every instance shares it. The list fragment's light switch sets it, and the
     * effect library reads it back through getLightStatus.
     */
    public static boolean mLightStatus = true;//记录灯的状态
    /**
     * Set to the newest instance in onCreate and not cleared anywhere in this class.
     */
    public static JBLPulseActivity _instance = null;
    /**
     * Static flag telling onPause that the activity is leaving for the manual, light editor or FAQ
     * screen, so it must not finish and jump to MainActivity. onResume clears it again.
     */
    private static boolean isToUserManualActivityOrLightEditorActivity = false;
    private CircularProgressBar mUpgradeProgressBar;
    private WebView mUpdateFinishView;
    /**
     * Pattern index last reported by or sent to the device; -1 means no index is known yet.
     * changeLightStatus and lightEffectSwitch treat index 5 as the light-off state.
     */
    private int mCurrentIndex = -1;
    /**
     * Speed, intensity and colour of the current pattern come from device replies. They are saved
     * and restored together with the index when the light is switched off and on.
     */
    private int mCurrentIndexSpeed = -1;
    private int mCurrentIndexIntensity = -1;
    private int mCurrentIndexColor = -1;
    /**
     * Firmware file path handed over by the effect library through showUpgrade; startUpdate
     * refuses to run while it is null or empty.
     */
    private String mUpgradeBinFilePath;
    private SurfaceView mSurfaceView;
    private TeslaMediaPlayer mMediaPlayer;
    private PowerManager.WakeLock mWakeLock;
    private TextView mTipTextView;
    private Button mSyncView;
    private DialogStyleA dialogDeviceDisconnected;
    private LinearLayout mFragmentLayout;
    private LinearLayout mMainLayout;
    private BottomBar mBottomBar;
    /**
     * onCreate replaces this with the AudioManager maximum for the music stream, which becomes the
     * divisor when volume changes are scaled for the device.
     */
    private double localMax = 100.0;
    EffectLibraryFragment mEffectLibraryFragment;
    JBLPulseListChangeFragment mListChangeFragment;
    /**
     * Handler supplied by whichever fragment last called setDelegateHandler; device replies that
     * fragment needs are passed to it.
     */
    private Handler mDelegateHandler;
    /**
     * Fixed at construction from AppConfig.IS_DEMO. When false, onResume and toListChangeFragment
     * show the text tip instead of querying the device.
     */
    private boolean isConnected = (!AppConfig.IS_DEMO);// 用于显示是否连接蓝牙的提示,true表示连接，false表示未连接
    private  AudioManager mAudioManager;
    private HandlerThread mHeartBeatThread = null;
    private HeartBeatHandler mHeartBeatHandler = null;
    int bottomMargin = 0;

    /**
     * Creates the heartbeat thread only once, because the null check stops a second call from
     * starting another thread. The first message is sent at once, and HeartBeatHandler then
     * reschedules itself.
     */
    private void initHeartBeat(){
        if(mHeartBeatThread==null){
            mHeartBeatThread = new HandlerThread("bt_heart_beat");
            mHeartBeatThread.start();
            mHeartBeatHandler = new HeartBeatHandler(mHeartBeatThread.getLooper());
            mHeartBeatHandler.sendEmptyMessage(MSG_BT_HEART_BEAT);
        }
    }

    /**
     * Called from both handleBackPress and onDestroy. The pending heartbeat is removed before the
     * looper quits so no further ping goes out, and the null checks let this run in demo mode,
     * where the heartbeat never started.
     */
    private void stopHeartBeat(){
        if(mHeartBeatHandler!=null){
            mHeartBeatHandler.removeMessages(MSG_BT_HEART_BEAT);
        }

        if(mHeartBeatThread!=null){
            mHeartBeatThread.quit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PulseConfig is initialised before the views and fragments are built, because they read
        // its state.
        PulseConfig.init(JBLPulseActivity.this);
        PulseConfig.initState();
        initView();
        toListChangeFragment();
        initPowerWakeLookAcquire();
        _instance = this;
        // An intent carrying a "demo" extra puts PulseConfig into demo mode and skips the
        // heartbeat; any other intent starts the heartbeat.
        if (getIntent().hasExtra("demo")){
            PulseConfig.setIsDemo (true);
        }else{
            PulseConfig.setIsDemo (false);
            initHeartBeat();
        }
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        localMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // onDestroy unregisters this receiver as its first step, so this registration and that
        // call must stay paired.
        registerReceiver(volumeChangeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    private void initView() {
        setContentView(R.layout.jbl_pulse_activity);
        mMainLayout = (LinearLayout) findViewById(R.id.main_layout);
        mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);
        // Local asset page shown at 80% initial scale with a wide viewport and zoom controls.
        // While this view is showing, onBtDiscontectReceiver keeps the activity open.
        mUpdateFinishView = (WebView) findViewById(R.id.finish_update_view);
        mUpdateFinishView.getSettings().setUseWideViewPort(true);
        mUpdateFinishView.getSettings().setBuiltInZoomControls(true);
        mUpdateFinishView.setInitialScale(80);
        mUpdateFinishView.loadUrl("file:///android_asset/upgrade.html");
        // The surface view must exist before the player is built, because the player renders into
        // it. Once the player is created it starts the default clip.
        addSurfaceView();
        if (mSurfaceView != null) {
            mMediaPlayer = new TeslaMediaPlayer(JBLPulseActivity.this, mSurfaceView, new TeslaMediaPlayer.MediaPlayerCreateListener() {
                @Override
                public void onMediaPlayerCreated(TeslaMediaPlayer mp) {
                    mp.playAsset("music05.mp4");
                }
            });
        }

        // Views are appended to mMainLayout in call order, so the fragment container goes below
        // the surface layout.
        addFragmentLayout();
        initBottomBar();
    }



    @Override
    protected void onResume() {
        super.onResume();


        // Cleared here so that the next onPause without a deliberate navigation finishes the
        // activity again.
        isToUserManualActivityOrLightEditorActivity = false;
        if (!isConnected) {

            showTextTip();
        } else {
            queryLEDCurrentIndex();
        }
        // Plays the clip for the cached index. The device's reply to the query above later replays
        // a clip through handleCurrentIndexBack.
        playMp4(PulseConfig.getMp4PathByIndex(mCurrentIndex));

        // In demo mode the list shows the disconnected state, the demo clip replaces the index
        // clip half a second later, and IS_SEND_COMMAND is turned off.
        if (getIntent().hasExtra("demo") || PulseConfig.isDemo()) {
            if(mListChangeFragment!=null){
                mListChangeFragment.setConnectedStatus(false);
            }
            mBtUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playMp4("music00.mp4");
                }
            }, 500);
            PulseConfig.IS_SEND_COMMAND = false;
        } else {
            // While isForV127 is set, the forced-upgrade prompt appears on every resume outside
            // demo mode.
            if(PulseConfig.isForV127){
                showForceUpgradeTips();
            }
        }

    }

    protected void showNoUsbDialog() {

        ErrorUtil.showHeartStopDialog(JBLPulseActivity.this, "Tip", "Connect your product to its power adapter via USB");


    }

    @Override
    protected void onStart() {
        super.onStart();
        mMediaPlayer.play();
    }


    /**
     * Inflates the preview area, wires the sync button to startUpdate, and sizes the surface to
     * full screen width at a 3:2 ratio.
     */
    private void addSurfaceView() {
        View surfaceLayout = LayoutInflater.from(this).inflate(R.layout.jbl_pulse_surface, null);
        mMainLayout.addView(surfaceLayout);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSyncView = (Button) findViewById(R.id.sync_image_view);
        mUpgradeProgressBar = (CircularProgressBar) findViewById(R.id.upgrade_progress);
        mSyncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Height is two thirds of the width. For example, a 1080-pixel-wide screen gives 1080 * 32
        // / 48 = 720 pixels, and integer division drops any remainder.
        int layoutHeight = screenWidth * 32 / 48;
        int layoutWidth = screenWidth;
        Log.e("sky", "layoutWidth  " + layoutWidth + "  layoutHeight  " + layoutHeight);
        ViewGroup.LayoutParams rParams = mSurfaceView.getLayoutParams();
        rParams.width = layoutWidth;
        rParams.height = layoutHeight;
        mSurfaceView.requestLayout();
    }

    private void addFragmentLayout() {
        mFragmentLayout = new LinearLayout(this);
        // Needs a fixed id because fragment transactions add fragments into a container by its id.
        mFragmentLayout.setId(20001);
        android.widget.LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mFragmentLayout.setLayoutParams(lParams);
        mMainLayout.addView(mFragmentLayout);
    }

    private void initBottomBar() {
        mBottomBar.setBackDisplay();
        mBottomBar.setTitleDisplay();
        mBottomBar.setTitleText(R.string.pulse);
        mBottomBar.setEqOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The EQ popup does not open while the effect library shows an upgrade in progress
                // or a running download.
                if (mEffectLibraryFragment != null && mEffectLibraryFragment.isVisible() && (mUpgradeProgressBar.isShown() || mEffectLibraryFragment.getDownloadstatus())) {
                    return;
                }
                boolean isclick = true;
                if (isclick) {
                    VolumeViewDevice view = new VolumeViewDevice(JBLPulseActivity.this);
                    int width = getWindowManager().getDefaultDisplay().getWidth();
                    int height = getWindowManager().getDefaultDisplay().getHeight();

                    Rect frameRect=new Rect();
                    int topHeight;
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frameRect);
                    topHeight=frameRect.top;
                    AppConfig.dip2px(JBLPulseActivity.this, 7);
                    // Popup height is the screen height minus the bottom bar and the status area
                    // above the visible frame. Both width and height are passed in dp.
                    height = height - mBottomBar.getHeight()-topHeight;
                    mBottomBar.showEqPhone(v,view, new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // When the popup closes, this calls restoreUIHandler from the base
                            // class.
                            restoreUIHandler();
                        }
                    }, 0, 1, AppConfig.px2dip(JBLPulseActivity.this, width), AppConfig.px2dip(JBLPulseActivity.this, height));
                } else {
                    BDSEQPadView view = new BDSEQPadView(JBLPulseActivity.this);
                    mBottomBar.showEq(v, view, 0, -10, 324, 474);
                }

            }
        });
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
    }

    /**
     * Inside the effect library, back returns to the pattern list unless an upgrade or download is
     * running, in which case it does nothing. From the list, back stops the heartbeat and closes
     * the activity.
     */
    private void handleBackPress() {
        if (mEffectLibraryFragment != null && mEffectLibraryFragment.isVisible()) {
            if (!mUpgradeProgressBar.isShown() && !mEffectLibraryFragment.getDownloadstatus()) {
                toListChangeFragment();
                mSyncView.setVisibility(View.GONE);
            }
        } else {
            stopHeartBeat();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the preview clip; onStart resumes it with play.
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }

        // Outside demo mode, leaving for any screen other than the three opened from the list
        // fragment ends this activity and returns to MainActivity.
        if (!isToUserManualActivityOrLightEditorActivity && !PulseConfig.isDemo()) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the receiver and heartbeat first, then the upgrade and the
        // Bluetooth link. The pending upgrade timeout is removed so it cannot fire after
        // destruction. Last come the wake lock release and the player stop.
        unregisterReceiver(volumeChangeReceiver);
        stopHeartBeat();
        // Cleared so that later screens do not see an upgrade as still running.
        PulseConfig.isSyncing = false;
        if (mBluetoothUtilHelper != null) {
            mBluetoothUtilHelper.stopUpgrade();
            mBluetoothUtilHelper.close();
        }
        mBtUIHandler.removeMessages(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
        powerWakeLookRelease();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        super.onDestroy();
    }

    /**
     * Swaps the effect library fragment out for the list fragment. Both fragment objects are kept
     * in fields and reused, so each add checks isAdded to avoid adding one twice.
     * commitAllowingStateLoss lets the swap run even after the state has been saved.
     */
    private void toListChangeFragment() {
        if (mListChangeFragment == null) {
            mListChangeFragment = new JBLPulseListChangeFragment();
            mListChangeFragment.setActionListener(mListChangeActionListener);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mEffectLibraryFragment != null && mEffectLibraryFragment.isAdded()) {
            transaction.remove(mEffectLibraryFragment);
        }
        if (!mListChangeFragment.isAdded()) {
            transaction.add(mFragmentLayout.getId(), mListChangeFragment, "fragment01");
        }
        transaction.commitAllowingStateLoss();
        mBottomBar.setTitleText(R.string.pulse);

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!isConnected) {
            showTextTip();
        }
    }

    private void queryLEDCurrentIndex() {
        PulseCommandUtils.queryLEDCurrentIndex(mBluetoothUtilHelper);
    }

    /**
     * Sends the three parameter queries off the UI thread. Replies come back as message 5 and land
     * in handlePatternArg, where type 0 is speed, type 1 is intensity and type 2 is colour.
     */
    private void queryPatternArgByIndex() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex, 0);
                PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex, 1);
                PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex, 2);
            }
        }).start();
    }

    private void handlePatternArg(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            int dataIndex = bundle.getInt("index");
            // Replies for any index other than the current one are ignored, so late answers about
            // a previous pattern cannot overwrite the settings.
            if (dataIndex == mCurrentIndex) {
                int dataType = bundle.getInt("type");
                byte[] data = bundle.getByteArray("data");
                if (dataType == 0) {
                    if (data != null && data.length >= 1) {

                        // Java bytes are signed, so a raw value above 127 becomes negative here;
                        // for example, 0xC8 gives -56.
                        mCurrentIndexSpeed = (int)data[0];
                    }
                } else if (dataType == 1) {
                    if (data != null && data.length >= 1) {
                        mCurrentIndexIntensity = (int)(data[0]);
                    }
                } else if (dataType == 2) {
                    // A colour reply is accepted only with at least three bytes, and only the
                    // first byte is stored.
                    if (data != null && data.length >= 3) {
                        mCurrentIndexColor = (int)(data[0]);
                    }
                }

            }
        }
    }

    /**
     * The device's current index arrives in arg1. After PulseConfig and the light switch are
     * updated, the same message goes to the delegate directly through handleMessage rather than
     * being queued.
     */
    private void handleCurrentIndexBack(Message msg) {
        mCurrentIndex = msg.arg1;
        PulseConfig.setSelectPatternByIndex(mCurrentIndex);
        changeLightStatus();
        if (mDelegateHandler != null) {
            mDelegateHandler.handleMessage(msg);
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a reply that lacks one of these fields sets
     * that value to 0.
     */
    private void handleDeviceChangePattern(Message msg) {
        Bundle bundleAll = msg.getData();
        mCurrentIndex = bundleAll.getInt("index");
        mCurrentIndexColor = bundleAll.getInt("color");
        mCurrentIndexIntensity = bundleAll.getInt("intensity");
        mCurrentIndexSpeed = bundleAll.getInt("speed");
        changeLightStatus();
        // The delegate is told to refresh only while an effect library fragment exists.
        if (mEffectLibraryFragment != null && mDelegateHandler != null) {

            mDelegateHandler.sendEmptyMessage(EffectLibraryFragment.MSG_UPDATE_PATTERN);
        }

    }

    /**
     * Progress is the percentage of packets sent; for example, packet 37 of 148 gives 3700 / 148 =
     * 25. Reaching 100 completes the upgrade here, before any success message arrives. With a
     * total of 0 the double division yields NaN or infinity, which the int cast turns into 0 or
     * Integer.MAX_VALUE.
     */
    private void handleUpgradeProgress(Message msg) {
        int packetNumber = msg.arg1;
        int totalPacketNumber = msg.arg2;

        int currentProgress = (int)((double)packetNumber * 100 / totalPacketNumber);
        mUpgradeProgressBar.setProgress(currentProgress);
        if (mUpgradeProgressBar.getProgress() >= 100) {

            handleUpgradeSuccess();
        }
    }

    /**
     * If the bar already reached 100, only the bar is hidden. Otherwise syncing is cleared, the
     * sync button comes back and the failure dialog appears.
     */
    private void handleUpgradeFailed() {
        PulseConfig.IS_SEND_COMMAND = true;
        if (mEffectLibraryFragment != null) {
            mEffectLibraryFragment.setNewEffectsDrag(true);
        }
        if (mUpgradeProgressBar.getProgress() >= 100) {
            mUpgradeProgressBar.setVisibility(View.GONE);
        } else {
            PulseConfig.isSyncing = false;
            mUpgradeProgressBar.setVisibility(View.GONE);
            mSyncView.setVisibility(View.VISIBLE);
            showUpgradeFailDialog();
        }

    }

    /**
     * Both a progress of 100 and the success message lead here. The visibility check lets the body
     * run at most once per upgrade, because the first call hides the bar.
     */
    protected void handleUpgradeSuccess() {
        if (mUpgradeProgressBar.getVisibility() != View.GONE) {
            PulseConfig.IS_SEND_COMMAND = true;
            PulseConfig.isSyncing = false;
            mUpgradeProgressBar.setVisibility(View.GONE);
            showUpgradeSuccessDialog();
            // Sleeps one second on the calling thread before switching back to the list.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mEffectLibraryFragment != null && mEffectLibraryFragment.isVisible()) {
                mEffectLibraryFragment.setNewEffectsDrag(true);
                PulseConfig.IS_SEND_COMMAND = true;
                toListChangeFragment();
                // A null path plays the default clip.
                playMp4(null);
            }
        }

    }

    /**
     * Mirrors toListChangeFragment: it removes the list fragment, adds the effect library under
     * tag "fragment02" and changes the title.
     */
    public void toEffectLibraryFragment() {
        if (mEffectLibraryFragment == null) {
            mEffectLibraryFragment = new EffectLibraryFragment();
            mEffectLibraryFragment.setActionListener(mEffectLibraryActionListener);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mListChangeFragment != null && mListChangeFragment.isAdded()) {
            transaction.remove(mListChangeFragment);
        }
        if (!mEffectLibraryFragment.isAdded()) {
            transaction.add(mFragmentLayout.getId(), mEffectLibraryFragment, "fragment02");
        }
        transaction.commitAllowingStateLoss();
        mBottomBar.setTitleText(R.string.jbl_effect_library);
    }


    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Callbacks from the list fragment. The three navigation callbacks set the static flag before
     * starting their screen, so onPause keeps this activity alive.
     */
    private JBLPulseListChangeFragment.JBLPulseListChangeActionListener mListChangeActionListener = new JBLPulseListChangeFragment.JBLPulseListChangeActionListener() {
        @Override
        public void userManualClick() {
            isToUserManualActivityOrLightEditorActivity = true;
            Intent intent = new Intent(JBLPulseActivity.this, UserManualActivity.class);
            startActivity(intent);

        }

        @Override
        public void lightEffectSwitch(boolean isChangeOn) {
            mLightStatus = isChangeOn;
            if (isChangeOn) {
                // Switching on from the off index 5, or from no known index, restores the pattern
                // saved when the light went off. If nothing was saved, every value comes back as
                // 0.
                if (mCurrentIndex == 5 || mCurrentIndex == -1) {
                    restoreOnLightOn();
                }
                PulseCommandUtils.setLEDCurrentIndex(mBluetoothUtilHelper, mCurrentIndex);
                playMp4(PulseConfig.getMp4PathByIndex(mCurrentIndex));
            } else {
                // The state is saved and the close command sent only while Bluetooth is not
                // reported disconnected; the default clip plays either way.
                if (!BluetoothUtils.checkBTDisConnect(JBLPulseActivity.this)) {

                    saveOnLightOff();
                    PulseCommandUtils.setLEDClose(mBluetoothUtilHelper);
                }
                playMp4(null);
            }

        }

        @Override
        public void lightEditorCilck() {
            isToUserManualActivityOrLightEditorActivity = true;
            Intent intent = new Intent(JBLPulseActivity.this, LightEditorActivity.class);
            startActivity(intent);
        }

        @Override
        public void fqaClick() {
            isToUserManualActivityOrLightEditorActivity = true;
            Intent intent = new Intent(JBLPulseActivity.this, FaqActivity.class);
            startActivity(intent);

        }

        @Override
        public void effectLibraryClick() {
            toEffectLibraryFragment();
        }

        @Override
        public void setDelegateHandler(Handler handler) {
            mDelegateHandler = handler;
        }

        @Override
        public void queryLEDCurrentIndex() {

            PulseCommandUtils.queryLEDCurrentIndex(mBluetoothUtilHelper);
        }

    };
    /**
     * Callbacks from the effect library fragment, which uses them to send order and index commands
     * and to trigger the upgrade.
     */
    private JBLPulseEffectLibraryActionListener mEffectLibraryActionListener = new JBLPulseEffectLibraryActionListener() {

        @Override
        public void queryVersion() {
        }

        @Override
        public void setLEDIndexOrder(int order[]) {

            PulseCommandUtils.setLEDIndexOrder(mBluetoothUtilHelper, order);
        }

        @Override
        public void setCurrentLedIndex(PatternModel model) {
            mCurrentIndex = model.index;
            // A model that shows the default image gets the default clip and sends no LED command.
            if (model.isShowDefaultImg) {
                playMp4(null);
                return;
            }
            PulseCommandUtils.setLEDCurrentIndex(mBluetoothUtilHelper, model.index);
            Log.i(TAG, "------------setCurrentLedIndex----------------->" + model.index);
            playMp4(model.mp4Location);

        }

        @Override
        public int getCurrentIndex() {
            return mCurrentIndex;
        }

        // Stores the firmware path and shows the sync button unless an upgrade is already running.
        // On the forced-upgrade path the flag is cleared and the upgrade starts without waiting
        // for a tap.
        @Override
        public void showUpgrade(String binFilePath) {
            mUpgradeBinFilePath = binFilePath;
            if (!PulseConfig.isSyncing) {
                mSyncView.setVisibility(View.VISIBLE);

                if (PulseConfig.isForV127) {
                    PulseConfig.isForV127 = false;
                    startUpdate();
                }
            }

        }

        @Override
        public void showDialogForMessage() {

            // After a download error, confirming the dialog closes the activity when the
            // forced-upgrade path is active.
            ErrorUtil.showHeartStopDialog(JBLPulseActivity.this, "Tip", JBLPulseActivity.this.getString(R.string.error_network_download), new ClickListener() {

                @Override
                public void clickOK() {
                    if (PulseConfig.isForV127) {
                        finish();
                    }
                }
            });
        }

        @Override
        public boolean getLightStatus() {
            return mLightStatus;
        }

        @Override
        public void setUIHandler() {
            restoreUIHandler();
        }

        @Override
        public void queryLEDOrder() {
            PulseCommandUtils.queryLEDOrder(mBluetoothUtilHelper);
        }

        @Override
        public void queryLEDCurrentIndex() {
            PulseCommandUtils.queryLEDCurrentIndex(mBluetoothUtilHelper);
        }

        // Unlike setCurrentLedIndex, this changes only the preview and sends nothing to the
        // device.
        @Override
        public void play(PatternModel model) {
            mCurrentIndex = model.index;
            if (model.isShowDefaultImg) {
                playMp4(null);
            } else {
                playMp4(model.mp4Location);
            }
        }

        @Override
        public void setDelegateHandler(Handler handler) {
            mDelegateHandler = handler;
        }
    };


    /**
     * Created on the main thread, so dismissTextTip runs there even though the message comes from
     * a Timer thread.
     */
    private Handler mTipDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissTextTip();
        }
    };

    /**
     * The tip stays visible for 8 seconds, and each call starts a new Timer.
     */
    public void showTextTip() {
        mTipTextView.setVisibility(View.VISIBLE);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                mTipDismissHandler.sendEmptyMessage(1);
            }
        }, 8000);
    }

    protected void showUpgradeFailDialog() {

        ErrorUtil.showHeartStopDialog(JBLPulseActivity.this, "Tip", "Update failed.Please try again.");

    }

    protected void showUpgradeSuccessDialog() {
        DialogUtils.show(JBLPulseActivity.this, "Tip", PulseConfig.upgradeSuccess, new DialogUtils.DialogPosListener() {
            @Override
            public void onPositiveClick() {

            }
        });
    }

    private void dismissTextTip() {

        mTipTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * A null path plays the default asset clip. A path longer than 11 characters is treated as a
     * URL, and anything shorter as an asset name; "music05.mp4" has exactly 11 characters and
     * stays an asset.
     */
    private void playMp4(String path) {
        if (mMediaPlayer != null) {
            if (path == null) {
                mMediaPlayer.playAsset("music05.mp4");
            } else if (path.length() > 11) {

                mMediaPlayer.playUrl(path);
            } else {
                mMediaPlayer.playAsset(path);
            }
        }
    }

    /**
     * Index 5 turns the list's light switch off and any other index turns it on. The clip for the
     * index plays only when a surface exists.
     */
    private void changeLightStatus() {
        if (5 == mCurrentIndex) {
            if (mListChangeFragment != null) {
                mListChangeFragment.switchLightOff();
            }
        } else {
            if (mListChangeFragment != null) {
                mListChangeFragment.switchLightOn();
            }
        }
        if (mSurfaceView != null) {
            playMp4(PulseConfig.getMp4PathByIndex(mCurrentIndex));
        }

    }

    /**
     * Stored in the activity's private preferences and read back by restoreOnLightOn; commit
     * writes synchronously.
     */
    private void saveOnLightOff() {
        SharedPreferences preference = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("mCurrentIndex", mCurrentIndex);
        editor.putInt("mCurrentIndexColor", mCurrentIndexColor);
        editor.putInt("mCurrentIndexIntensity", mCurrentIndexIntensity);
        editor.putInt("mCurrentIndexSpeed", mCurrentIndexSpeed);
        editor.commit();
    }

    private void restoreOnLightOn() {
        SharedPreferences preference = getPreferences(MODE_PRIVATE);
        mCurrentIndex = preference.getInt("mCurrentIndex", 0);
        mCurrentIndexColor = preference.getInt("mCurrentIndexColor", 0);
        mCurrentIndexIntensity = preference.getInt("mCurrentIndexIntensity", 0);
        mCurrentIndexSpeed = preference.getInt("mCurrentIndexSpeed", 0);
    }

    /**
     * Sends a "pause" command to MusicService; called when a firmware upgrade starts.
     */
    private void pauseMusicPlay() {
        Intent i = new Intent(this, MusicService.class);
        i.setAction("com.quavorio.jblmusicflow.android.music.ui.musicservicecommand");
        i.putExtra("command", "pause");
        startService(i);
    }

    /**
     * IS_SEND_COMMAND is true for the copy and the upgrade start, then false while the upgrade
     * runs, with effect library dragging disabled. The success, failure, error and reject handlers
     * set it back to true.
     */
    private void startUpdate() {

        PulseConfig.IS_SEND_COMMAND = true;
        if (mUpgradeBinFilePath == null || "".equals(mUpgradeBinFilePath)) {
            showUpgradeFailDialog();
            return;
        }
        // Copies the firmware file with DownloadUtil before the device is told to start the
        // upgrade.
        DownloadUtil.copyFileToRootPath(mUpgradeBinFilePath);
        mSyncView.setVisibility(View.GONE);
        mUpgradeProgressBar.setVisibility(View.VISIBLE);
        mUpgradeProgressBar.setProgress(0);
        PulseCommandUtils.startFirmwareUpgrade(mBluetoothUtilHelper);
        mEffectLibraryFragment.setNewEffectsDrag(false);
        PulseConfig.IS_SEND_COMMAND = false;
    }

    private void initPowerWakeLookAcquire() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is acquired without a timeout, so the screen stays bright until
        // powerWakeLookRelease runs in onDestroy.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright_display");
        mWakeLock.acquire();
    }

    private void powerWakeLookRelease() {
        mWakeLock.release();
    }

    private  BroadcastReceiver volumeChangeReceiver= new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")){
                // Scales music volume to the range 0 to 16: first to a rounded percentage, then
                // truncated to sixteenths. For example, level 7 of 15 gives round(46.67) = 47, and
                // 16 * 47 / 100 = 7.52 is sent as 7.
                int value = (int) Math.round((100.0 * mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) / localMax);
                value = (int) ((16.0 * value)/100.0);
                if (mBluetoothUtilHelper != null) {
                    mBluetoothUtilHelper.setDeviceVolume(value);
                }
            }
        }

        private void jblLightOffMode() {
            mListChangeFragment.switchLightOff();
            mUpgradeProgressBar.setVisibility(View.GONE);
            playMp4(null);
        }

    };
    /**
     * Shows the pattern list in its disconnected state, plays the demo clip and hides the sync
     * button.
     */
    private void showDemoUI(){
        toListChangeFragment();
        if(mListChangeFragment!=null){
            mListChangeFragment.setConnectedStatus(false);
        }
        playMp4("music00.mp4");
        mSyncView.setVisibility(View.GONE);
    }

    @Override
    protected void onBtDiscontectReceiver(Context context,Intent intent) {
        ErrorUtil.showHeartStopDialog(context, "Tip", getResources().getString(R.string.bt_disconntected_tip), new ClickListener(){

            @Override
            public void clickOK() {
                if (!mUpdateFinishView.isShown()) {
                    finish();
                }
            }

        });

    }

    @Override
    protected void handleWifiData(CommandStatus commandStatus) {

    }

    @Override
    protected void initIsReceiverData() {

        // Holds one flag, set when the device reports its current index as message 8.
        mIsReceiverData = new boolean[1];

    }


    @Override
    protected void sendCommandByWifi() {

    }

    @Override
    protected void sendCommandByBt() {

            // The Bluetooth command is a query for the current LED index, answered through message
            // 8.
            PulseCommandUtils.queryLEDCurrentIndex(mBluetoothUtilHelper);

    }

    @Override
    protected void handleBtData(Message msg) {
        switch (msg.what) {
            // Message 4 starts the upgrade timeout. The success and failure cases both remove it,
            // so only the first outcome to arrive cancels the pending one.
            case 4:
                // reported as failed if no result arrives within 30 s
                mBtUIHandler.sendEmptyMessageDelayed(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED,30000);

                break;
            case 5:
                handlePatternArg(msg);
                break;
            case 6:
                // Message 6, like the LED order message below, is forwarded unchanged to the
                // fragment's delegate when one is set.
                if (mDelegateHandler != null) {
                    mDelegateHandler.handleMessage(msg);
                }
                break;
            case 8:
                mIsReceiverData[0] = true;
                handleCurrentIndexBack(msg);
                break;
            case 10:
                handleDeviceChangePattern(msg);
                break;
            // An upgrade error re-enables dragging and resets both flags, but leaves the progress
            // bar and sync button as they are.
            case BluetoothUtilHelper.MSG_UI_UPGRADE_ERROR:
                if (mEffectLibraryFragment != null) {
                    mEffectLibraryFragment.setNewEffectsDrag(true);
                }
                PulseConfig.isSyncing = false;
                PulseConfig.IS_SEND_COMMAND = true;
                break;
            // A reject from the device shows the USB power tip and puts the screen back in the
            // ready-to-sync state.
            case BluetoothUtilHelper.MSG_UI_UPGRADE_REJECT:
                if (mEffectLibraryFragment != null) {
                    mEffectLibraryFragment.setNewEffectsDrag(true);
                }
                PulseConfig.IS_SEND_COMMAND = true;
                showNoUsbDialog();
                PulseConfig.isSyncing = false;
                mSyncView.setVisibility(View.VISIBLE);
                mUpgradeProgressBar.setVisibility(View.GONE);
                break;
            // Music is paused and isSyncing is set, which keeps showUpgrade from showing the sync
            // button again.
            case BluetoothUtilHelper.MSG_UI_UPGRADE_START:
                pauseMusicPlay();
                PulseConfig.isSyncing = true;
                break;
            case BluetoothUtilHelper.MSG_UI_UPGRADE_SUCCESS:
                mBtUIHandler.removeMessages(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
                handleUpgradeSuccess();
                break;
            case BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED:
                mBtUIHandler.removeMessages(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
                handleUpgradeFailed();
                break;
            case BluetoothUtilHelper.MSG_UI_UPGRADE_PROGRESS:
                handleUpgradeProgress(msg);
                break;
            case BluetoothUtilHelper.TYPE_LED_ORDER_UIHANDLER:
                if (mDelegateHandler != null) {
                    mDelegateHandler.handleMessage(msg);
                }
                break;
            default:
                break;

        }
    }

    /**
     * The tip text is HTML from PulseConfig. Accepting leads to the effect library for the
     * upgrade; declining closes the activity.
     */
    private void showForceUpgradeTips() {
        CharSequence strings = Html.fromHtml(PulseConfig.v127tipsString);
        DialogUtils.show(JBLPulseActivity.this, "Tips", strings, new DialogUtils.DialogPosNavListener() {

            @Override
            public void onPositiveClick() {
                toUpgradeView();
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        });

    }

    /**
     * Setting isForV127 here makes showUpgrade start the upgrade automatically once the effect
     * library supplies a firmware path.
     */
    private void toUpgradeView() {
        PulseConfig.IS_SEND_COMMAND = false;
        PulseConfig.isForV127 = true;
        toEffectLibraryFragment();
    }

    /**
     * Runs on the heartbeat thread's looper, so heartbeat commands go out off the main thread.
     */
    class HeartBeatHandler extends Handler{
        public HeartBeatHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_BT_HEART_BEAT:
                    PulseCommandUtils.sendBtHeartBeat(mBluetoothUtilHelper);
                    // Each ping schedules the next one 30 seconds later; stopHeartBeat breaks the
                    // cycle by removing the pending message.
                    mHeartBeatHandler.sendEmptyMessageDelayed(MSG_BT_HEART_BEAT,30000);
                    break;

            }

        }
    }

}
