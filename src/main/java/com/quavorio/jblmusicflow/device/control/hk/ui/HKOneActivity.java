/*
 * Runs a control screen for one speaker over Wi-Fi or Bluetooth, chosen by
 * AppConfig.IS_CONNECTED_WAY_BY_WIFI. Taps and seekbar moves become commands sent through
 * DeviceWifiManager or BluetoothUtilHelper, and most are followed by a query. Replies come back on
 * mHandler for Wi-Fi, as CommandStatus objects, or on mUIHandler for Bluetooth, as numbered
 * messages. Both handlers write the replies into the fields for volume, mute, source, battery,
 * name and widening, and updateUI redraws every widget from those fields. onCreate sets up only
 * the manager for the chosen transport, and every sending path checks the same flag to pick which
 * one to call.
 */
package com.quavorio.jblmusicflow.device.control.hk.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.device.control.view.VolumeSeekbar;
import com.quavorio.jblmusicflow.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleD;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

public class HKOneActivity extends Activity implements RenameDialogListener,
        VolumeSeekbarChangListener {

    private ImageView mRingImageView;
    private TextView mHKOneMainTitleTextView;
    private TextView mMyHKOneTitleTextView;
    private TextView mSourceTitleTextView;
    private TextView mWideningTitleTextView;
    private TextView mBatteryTitleTextView;
    private TextView mBatteryTextView;
    private TextView mVolumeTitleTextView;
    private TextView mWideningTextView;
    private ImageButton mPowerImageButton;
    private ImageButton mWideningImageButton;
    private ImageButton mUpdateImageButton;
    private ImageButton mBatteryImageButton;
    private BottomBar mBottomBar;
    private Button mDLNAButton;
    private Button mAirPlayButton;
    private Button mAUXButton;
    private VolumeSeekbar mVolumeSeekbar2;
    private int mVolumeValue = 0;// 当前音量
    /**
     * Volume saved by onMuteClick when it mutes, and put back when it unmutes.
     */
    private int mLastVolumeValue;// 之前音量
    /**
     * Shown in the widening text only by initParam; the first updateWidenUI call replaces it with
     * a widening label.
     */
    private String mCurrentSource = "Stereo Widening";
    /**
     * -1 matches no source case in updateUI, so all three source buttons show off until a source
     * reply arrives.
     */
    private int mCurrentSourceNumber = -1;
    private int mBatteryLevel = 80;// 电池电量
    private String mDeviceName = "HK ONE";// 当前设备名称

    private BluetoothUtilHelper mBluetoothUtilHelper;

    private DialogStyleA mDialogA;
    private DialogStyleD mRenameDialog;

    private DeviceWifiManager mDeviceWifiManager;
    /**
     * Starts true, so widening shows on until a Bluetooth EQ reply or a tap changes it.
     */
    private boolean isWiden = true;
    /**
     * Starts true, so the seekbar first shows muted at volume 0 until a mute reply arrives.
     */
    private boolean isMuteOn = true;

    /**
     * Gets the Wi-Fi manager's messages once setUIHandler has been called in onCreate; the
     * connection-failure codes open a dialog and status replies go to handleCommandState.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 51:
                    ErrorUtil.showHeartStopDialog(HKOneActivity.this,
                            R.string.cannot_connect_device_title,
                            R.string.cannot_connect_device_message);
                    break;
                case DeviceHelper.DEVICE_DISCONNECTED:
                case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
                    ErrorUtil.showHeartStopDialog(HKOneActivity.this, R.string.bds3_heart_stop_tip,
                            R.string.bds3_heart_stop_tip_content);
                    break;
                case DeviceHelper.RECEIVE_COMMAND_STATUS:
                    CommandStatus commandStatus = (CommandStatus) msg.obj;
                    handleCommandState(commandStatus);
                    break;
                default:
                    break;
            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bds4_hk_one);
        initView();
        initParam();
        // The flag decides which manager is created, and the other one stays null for the life of
        // the activity.
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            mDeviceWifiManager = DeviceWifiManager.getInstance(this);
            mDeviceWifiManager.setUIHandler(mHandler);
            // Heartbeat failures come back on mHandler as the disconnect and connection-failure
            // codes handled there.
            mDeviceWifiManager.keepHeartBeat();
            queryStatus();
        } else {
            // Passing mUIHandler routes every Bluetooth reply into the handler below.
            mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
            mBluetoothUtilHelper.init();
            mBluetoothUtilHelper.queryBattery();
            // The delayed Runnable runs on the thread that created this Handler, which is the main
            // thread, so the two 50 ms sleeps hold that thread while they space the three queries
            // apart.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothUtilHelper.queryDeviceVolumeAndMute();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mBluetoothUtilHelper.querySource();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mBluetoothUtilHelper.queryDeviceName();
                }
            }, 50);

        }
        // Listeners are attached last, after the manager exists, because every click path calls
        // it.
        initListener();
    }

    /**
     * Bluetooth reply codes: 15 carries the battery level in arg1, 4 the name in obj, 14 the
     * source number in arg1 and its name in obj, 2 the volume in arg1 and mute in arg2, and 13 the
     * EQ pair.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 15:
                    mBatteryLevel = msg.arg1;
                    break;
                case 4:
                    mDeviceName = msg.obj.toString();
                    break;
                case 14:
                    mCurrentSourceNumber = msg.arg1;
                    mCurrentSource = msg.obj.toString();
                    break;
                case 2:
                    mVolumeValue = msg.arg1;
                    // arg2 0 means unmuted and any other value means muted.
                    if (msg.arg2 == 0) {
                        isMuteOn = false;
                    } else {
                        isMuteOn = true;
                    }
                    break;
                // Widened only for arg1 2 with arg2 0, the pair the widening button sends through
                // setEQSetting to turn widening on; it sends (2, 1) to turn it off. This case runs
                // on into default, which only breaks.
                case 13:
                    if (msg.arg1 == 2 && msg.arg2 == 0) {
                        isWiden = true;
                    } else {
                        isWiden = false;
                    }
                default:
                    break;
            }
            // Every message, including unknown codes, ends in a full redraw.
            updateUI();
        }
    };

    /**
     * 初始化控件
     */
    private void initView() {
        mRingImageView = (ImageView) findViewById(R.id.img_hk_one_ring);
        mHKOneMainTitleTextView = (TextView) findViewById(R.id.text_hk_one_main_title);
        mMyHKOneTitleTextView = (TextView) findViewById(R.id.text_hk_one_title);
        mSourceTitleTextView = (TextView) findViewById(R.id.text_hk_one_source_title);
        mWideningTitleTextView = (TextView) findViewById(R.id.text_hk_one_widening_title);
        mBatteryTitleTextView = (TextView) findViewById(R.id.text_hk_one_battery_title);
        mVolumeTitleTextView = (TextView) findViewById(R.id.text_hk_one_volume_title);
        mWideningTextView = (TextView) findViewById(R.id.text_hk_one_widening);
        mBatteryTextView = (TextView) findViewById(R.id.text_hk_one_battery);
        mDLNAButton = (Button) findViewById(R.id.btn_hk_one_dlna);
        mAirPlayButton = (Button) findViewById(R.id.btn_hk_one_airplay);
        mAUXButton = (Button) findViewById(R.id.btn_hk_one_aux);
        mPowerImageButton = (ImageButton) findViewById(R.id.ib_hk_one_power);

        mUpdateImageButton = (ImageButton) findViewById(R.id.ib_hk_one_update);
        mBatteryImageButton = (ImageButton) findViewById(R.id.ib_hk_one_battery);
        mWideningImageButton = (ImageButton) findViewById(R.id.ib_hk_one_widening);
        mBottomBar = (BottomBar) findViewById(R.id.bar_hk_one_bottom);
        // This seekbar's id is also the one onVolumeClick matches to route mute taps.
        mVolumeSeekbar2 = (VolumeSeekbar) findViewById(R.id.volume_seekbar_bds_hk_one_mute);
    }

    /**
     * 初始化参数
     */
    private void initParam() {
        Typeface typeface = TypefaceUtil.getTypeface(this,
                "OpenSans-Regular.ttf");
        mHKOneMainTitleTextView.setTypeface(typeface);
        mMyHKOneTitleTextView.setTypeface(typeface);
        mSourceTitleTextView.setTypeface(typeface);
        mBatteryTitleTextView.setTypeface(typeface);
        mBatteryTextView.setTypeface(typeface);
        mWideningTextView.setTypeface(typeface);
        mWideningTitleTextView.setTypeface(typeface);
        mVolumeTitleTextView.setTypeface(typeface);
        mDLNAButton.setTypeface(typeface);
        mAirPlayButton.setTypeface(typeface);
        mAUXButton.setTypeface(typeface);
        mHKOneMainTitleTextView.setText(R.string.hk_one_main_title);
        mMyHKOneTitleTextView.setText(R.string.hk_one_title);
        mSourceTitleTextView.setText(R.string.hk_one_source_title);
        mBatteryTitleTextView.setText(R.string.hk_one_battery_title);
        // Shows the default of 80 percent until a battery reply arrives.
        setBatteryText(mBatteryLevel);

        mWideningTitleTextView.setText(R.string.hk_one_widening_title);
        mWideningTextView.setText(mCurrentSource);
        mVolumeTitleTextView.setText(R.string.hk_one_volume_title);
        mDLNAButton.setText(R.string.hk_one_btn_dlna);
        mAirPlayButton.setText(R.string.hk_one_btn_airplay);
        mAUXButton.setText(R.string.hk_one_btn_aux);
        mBottomBar.setTitleDisplay();
        // The bottom bar title is set only here, from the "HK ONE" default; updateUI later changes
        // only the main title.
        mBottomBar.setTitleText(mDeviceName);// 底栏名称
        mBottomBar.setHelpDisplay();
        mBottomBar.setBackDisplay();

        mVolumeSeekbar2.setVolumeVal(mVolumeValue);
        mVolumeSeekbar2.setISMute(isMuteOn);

        mVolumeSeekbar2.setVolumeMax(30);
        mVolumeSeekbar2.setVolumeImg(R.drawable.button44_mute_off,
                R.drawable.button44_mute_on);

    }

    /**
     * Builds the label from the argument, which hides the field of the same name; for example, 80
     * gives "80%".
     */
    private void setBatteryText(int mBatteryLevel) {
        mBatteryTextView.setText(new StringBuilder(String.valueOf(mBatteryLevel))
                .append("%").toString());
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
        mRingImageView.setOnClickListener(mOnClickListener);
        mHKOneMainTitleTextView.setOnClickListener(mOnClickListener);
        mMyHKOneTitleTextView.setOnClickListener(mOnClickListener);
        mPowerImageButton.setOnClickListener(mOnClickListener);
        mUpdateImageButton.setOnClickListener(mOnClickListener);
        mDLNAButton.setOnClickListener(mOnClickListener);
        mAirPlayButton.setOnClickListener(mOnClickListener);
        mAUXButton.setOnClickListener(mOnClickListener);
        mWideningImageButton.setOnClickListener(mOnClickListener);
        mBatteryImageButton.setOnClickListener(mOnClickListener);
        // Seekbar drags arrive in onProgressChang and mute-icon taps in onVolumeClick.
        mVolumeSeekbar2.setListener(this);
        mBottomBar.setBackOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * After any click, including unmatched ids, updateUI runs, so the screen is redrawn from the
     * current fields before the device answers.
     */
    private android.view.View.OnClickListener mOnClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // All three title views open the same dialog, prefilled from the secondary title,
                // which holds the fixed hk_one_title string and not mDeviceName.
                case R.id.img_hk_one_ring:
                    // 点击环形键弹出重命名窗口
                    showRenameDialog(mMyHKOneTitleTextView.getText().toString());
                    break;
                case R.id.text_hk_one_main_title:
                    showRenameDialog(mMyHKOneTitleTextView.getText().toString());
                    break;
                case R.id.text_hk_one_title:
                    showRenameDialog(mMyHKOneTitleTextView.getText().toString());
                    break;
                case R.id.ib_hk_one_power:
                    onPowerClick();
                    break;
                case R.id.btn_hk_one_dlna:
                    // Source buttons send the change and then query the source, so the highlight
                    // follows the device reply rather than the tap. On Bluetooth the numbers 6, 1
                    // and 3 are the ones updateUI matches for DLNA, AirPlay and AUX. On Wi-Fi the
                    // reply's source name is turned into the same numbers.
                    if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
                        mDeviceWifiManager.sendCommand("source_source_c");
                        mDeviceWifiManager.sendCommand("QUERY_STATUS_SOURCE");
                    } else {
                        mBluetoothUtilHelper.setSource(6);
                        mBluetoothUtilHelper.querySource();
                    }
                    break;
                case R.id.btn_hk_one_airplay:
                    if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
                        mDeviceWifiManager.sendCommand("SOURCE_AIRPLAY");
                        mDeviceWifiManager.sendCommand("QUERY_STATUS_SOURCE");
                    } else {
                        mBluetoothUtilHelper.setSource(1);
                        mBluetoothUtilHelper.querySource();
                    }
                    break;
                case R.id.btn_hk_one_aux:
                    if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
                        mDeviceWifiManager.sendCommand("source_aux");
                        mDeviceWifiManager.sendCommand("QUERY_STATUS_SOURCE");
                    } else {
                        mBluetoothUtilHelper.setSource(3);
                        mBluetoothUtilHelper.querySource();
                    }
                    break;
                case R.id.ib_hk_one_widening:
                    if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
                        // The command is chosen from the state before the toggle: while isWiden is
                        // true, Wi-Fi sends SET_EQ_MODE_BASIC and Bluetooth sends (2, 1), both to
                        // turn widening off.
                        mDeviceWifiManager.sendCommand(isWiden ? "SET_EQ_MODE_BASIC" : "SET_EQ_MODE_STEREO");
                    } else {
                        mBluetoothUtilHelper.setEQSetting(2, isWiden ? 1 : 0);
                        // The EQ reply comes back as message 13 and overwrites the local flag set
                        // just below.
                        mBluetoothUtilHelper.queryDeviceEQSetting((byte) 0x02);
                    }
                    // The local flip makes the button change at once, without waiting for a reply.
                    if (isWiden) {
                        isWiden = false;
                    } else {
                        isWiden = true;
                    }
                    updateWidenUI();
                    break;
                default:
                    break;
            }
            updateUI();
        }
    };

    @Override
    public void onProgressChang(int id, int progress) {
        mVolumeValue = progress;
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            mDeviceWifiManager.sendCommand("SET_SYSTEM_VOLUME", String.valueOf(progress));
        } else {
            mBluetoothUtilHelper.setDeviceVolume(progress);
            if (progress == 0) {
                mBluetoothUtilHelper.setMuteOn();
                mBluetoothUtilHelper.queryDeviceVolumeAndMute();
            }
        }
    }

    @Override
    public void onVolumeClick(int id) {
        // Only this screen's seekbar is handled; other ids do nothing.
        switch (id) {
            case R.id.volume_seekbar_bds_hk_one_mute:
                onMuteClick();
                break;
            default:
                break;
        }
    }

    /**
     * Each reply arrives on mHandler as a CommandStatus and is applied by handleCommandState one
     * at a time.
     */
    private void queryStatus() {
        mDeviceWifiManager.sendCommand("QUERY_STATUS_DEVICE_NAME");
        mDeviceWifiManager.sendCommand("QUERY_STATUS_BATTERY_LEVEL");
        mDeviceWifiManager.sendCommand("QUERY_STATUS_SOURCE");
        mDeviceWifiManager.sendCommand("QUERY_STATUS_VOLUME");
        mDeviceWifiManager.sendCommand("QUERY_STATUS_DEVICE_NAME");
        mDeviceWifiManager.sendCommand("QUERY_STATUS_MUTE");
    }

    /**
     * The number updateUI lights for a source name that the Wi-Fi source buttons send. Any other
     * source gives -1, which shows all three off. The tablet page uses it too.
     */
    public static int sourceNumber(String source) {
        // The match ignores case, so "airplay" also gives 1, and a null source matches nothing and
        // gives -1.
        if ("Airplay".equalsIgnoreCase(source)) {
            return 1;
        } else if ("AUX".equalsIgnoreCase(source)) {
            return 3;
        } else if ("Source C".equalsIgnoreCase(source)) {
            return 6;
        }
        return -1;
    }

    /**
     * A null status does nothing. Unknown names and "power" change no field but still trigger a
     * redraw. For "volume" and "battery_level" a non-numeric para makes parseInt throw
     * NumberFormatException out of the handler. For "mute", any para other than "on" counts as
     * off.
     */
    private void handleCommandState(CommandStatus commandStatus) {
        if (commandStatus != null) {
            if (commandStatus.name.equals("power")) {
            } else if (commandStatus.name.equals("volume")) {
                mVolumeValue = Integer.parseInt(commandStatus.para);
            } else if (commandStatus.name.equals("mute")) {
                if (commandStatus.para.equals("on")) {
                    isMuteOn = true;
                } else {
                    isMuteOn = false;
                }
            } else if (commandStatus.name.equals("source")) {
                mCurrentSource = commandStatus.para;
                mCurrentSourceNumber = sourceNumber(mCurrentSource);
            } else if (commandStatus.name.equals("battery_level")) {
                mBatteryLevel = Integer.parseInt(commandStatus.para);
            } else if (commandStatus.name.equals("device_name")) {
                mDeviceName = commandStatus.para;
            }
            updateUI();
        }
    }

    /**
     * 更新UI界面
     */
    private void updateUI() {
        mVolumeSeekbar2.setISMute(isMuteOn);
        mVolumeSeekbar2.setVolumeVal(mVolumeValue);
        setBatteryText(mBatteryLevel);
        mHKOneMainTitleTextView.setText(mDeviceName);
        updateWidenUI();
        // Each case sets all three icons, so at most one source is lit at a time; -1 or any
        // unmatched number turns all three off.
        switch (mCurrentSourceNumber) {
            case 1:
                mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.button44_airplay_on);
                mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.button44_dlna_off);
                mAUXButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.button44_aux_off);
                break;
            case 3:
                mAUXButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.button44_aux_on);
                mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.button44_airplay_off);
                mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.button44_dlna_off);
                break;
            case 6:
                mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.button44_dlna_on);
                mAUXButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.button44_aux_off);
                mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.button44_airplay_off);
                break;
            default:
                mDLNAButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.button44_dlna_off);
                mAUXButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.button44_aux_off);
                mAirPlayButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.button44_airplay_off);
                break;
        }

    }

    /**
     * Swaps both the icon and the caption, showing the widening label when on and the press prompt
     * when off.
     */
    private void updateWidenUI() {

        if (isWiden) {
            mWideningImageButton.setBackgroundResource(R.drawable.button44_widening_on_s1);
            mWideningTextView.setText(R.string.hk_one_widening);
        } else {
            mWideningImageButton.setBackgroundResource(R.drawable.button44_widening_off_s1);
            mWideningTextView.setText(R.string.hk_one_widening_press);
        }
    }

    /**
     * Worked case: at volume 12, muting stores 12 and sets 0, and unmuting restores 12.
     * mLastVolumeValue starts at 0 and isMuteOn starts true, so a first tap unmutes to 0. No
     * redraw happens here; on Bluetooth the query reply on message 2 redraws the screen.
     */
    private void onMuteClick() {
        isMuteOn = !isMuteOn;
        if (isMuteOn) {
            mLastVolumeValue = mVolumeValue;
            mVolumeValue = 0;
        } else {
            mVolumeValue = mLastVolumeValue;
        }
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            if (isMuteOn) {
                mDeviceWifiManager.sendCommand("mute_on");
            } else {
                mDeviceWifiManager.sendCommand("mute_off");
            }
        } else {
            if (isMuteOn) {
                mBluetoothUtilHelper.setMuteOn();
                mBluetoothUtilHelper.queryDeviceVolumeAndMute();
            } else {
                mBluetoothUtilHelper.setMuteOff();
                mBluetoothUtilHelper.queryDeviceVolumeAndMute();
            }
        }
    }

    /**
     * Sends only a power-on command; it changes no field and does not redraw.
     */
    protected void onPowerClick() {
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            mDeviceWifiManager.sendCommand("power_on");
        } else {
            mBluetoothUtilHelper.setPowerOn();
        }
    }

    /**
     * Confirmation shown after a rename is sent; its OK button only logs the text and closes it.
     */
    private void showDialogA() {
        mDialogA = new DialogStyleA(this);
        mDialogA.show();
        mDialogA.setValue(getResources().getString(R.string.help_ok_dialog_title));
        mDialogA.setListener(new DialogStyleAClickListener() {

            @Override
            public void onOKClick(String etext) {
                Log.i("smile", "mDialogA ok " + etext);
                mDialogA.dismiss();
            }

        });
    }

    /**
     * 创建重命名对话框
     *
     * @param defaultName
     */
    private void showRenameDialog(String defaultName) {
        // A new dialog is built on each call and stored in mRenameDialog, so onRenameFinished can
        // close the latest one.
        mRenameDialog = new DialogStyleD(this, defaultName, false);
        // Only the dialog's buttons close it, not a tap outside.
        mRenameDialog.setCanceledOnTouchOutside(false);
        mRenameDialog.show();
        mRenameDialog.setValue(getResources()
                .getString(R.string.hk_one_rename_pop_title), "");
        mRenameDialog.setDeviceNameHit(getResources().getString(R.string.soundtube_rename_dialog_hint));
        mRenameDialog.setDialogStyleDClickListener(new DialogStyleDClickListener() {
            @Override
            public void onOKClick(String srcname, String etext) {
                // The name is sent but mDeviceName is left unchanged, so the main title changes
                // only when the device reports a name.
                if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
                    DeviceWifiManager.getInstance(HKOneActivity.this).sendCommand("SET_DEVICE_NAME", etext);
                } else {
                    mBluetoothUtilHelper.setDeviceName(etext);
                }
                mRenameDialog.dismiss();
                showDialogA();
            }

            @Override
            public void onCancelClick(String srcname, String etext) {
                Log.i("smile", "RenameDialog Cancel ");
                mRenameDialog.dismiss();
            }
        });
    }

    @Override
    public void onRenameFinished(String name) {
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            DeviceWifiManager.getInstance(this).sendCommand("SET_DEVICE_NAME", name);
        } else {
            mBluetoothUtilHelper.setDeviceName(name);
        }
        mRenameDialog.dismiss();
        mRenameDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Any exception from either close call is swallowed. On Wi-Fi, mBluetoothUtilHelper is
        // null, so its call throws into this empty catch.
        super.onDestroy();
        try {
            BluetoothUtils.close();
            mBluetoothUtilHelper.close();
        } catch (Exception e) {
        }
    }
}
