/*
 * Shows and drives a device's tone controls: bass, mid and high bars (0 to 10), a tone switch, a
 * signal-doctor switch with a level bar (0 to 9) and a spectrum view. Each action goes either as
 * WiFi text commands through DeviceWifiManager or as Bluetooth EQ type codes through
 * BluetoothUtilHelper, chosen per call by AppConfig.IS_CONNECTED_WAY_BY_WIFI. onCreateView builds
 * the views, sets defaults before attaching listeners, then asks the device for its current state.
 * Device replies come back through handleActivityMsg (Bluetooth) or handleActivityMsgWifi (WiFi),
 * which move the bars and switches. A Timer polls spectrum data every 300 ms until onDetach
 * cancels it.
 */
package com.quavorio.jblmusicflow.pad.device.authetics.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VerticalClickSeekBar;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.control.authetics.ui.SignalDoctorView;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class AutheticsToneControlFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Static, so every instance shares this helper with mTimer and mDeviceWifiManager; the
     * three-argument constructor overwrites them, and the no-argument constructor leaves whatever
     * an earlier instance stored.
     */
    private static BluetoothUtilHelper mBluetoothUtilHelper;
    /**
     * Mirrors the tone switch image; it is set only through switchOn and switchOff, which do not
     * send anything to the device.
     */
    private boolean isToneSwitchOn = false;
    private static Timer mTimer;
    private static DeviceWifiManager mDeviceWifiManager;

    /**
     * Index 0 is the "on" image and index 1 the "off" image, for both the tone switch and the
     * signal-doctor switch.
     */
    private int[] mSwitchStatusBmpId = new int[] { R.drawable.switch_on,
            R.drawable.switch_off };
    private View mRootView;

    private ImageView mToneSwitchImgView;
    private VerticalClickSeekBar mBassSeekBar;
    private VerticalClickSeekBar mMidSeekBar;
    private VerticalClickSeekBar mHighSeekBar;
    private VerticalClickSeekBar mLevelSeekBar;
    private Button mButtonRestore = null;
    /**
     * Runs on the main thread; it ignores msg.what, so any message posted here restarts polling
     * and the status queries.
     */
    private Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Starts the spectrum poll, which runs immediately and then every 300 ms on the Timer
            // thread. It then queries bass (0), mid (7), high (8), tone switch (10), level (5) and
            // spectrum (6) in that order. Each query is spaced 150 ms apart by delayed posts on
            // this handler's thread.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            // A cancelled TimerTask cannot be scheduled again, so a fresh MyTimerTask is made each
            // time.
            if (timerTask != null) {
                timerTask.cancel();// 先将原来的任务清除掉
                timerTask = null;// 清除里面的变量
            }
            timerTask = new MyTimerTask();
            mTimer.schedule(timerTask, 0, 300);

            mBluetoothUtilHelper
                    .queryDeviceEQType((byte) 0);
            queryEQTypeDelayed((byte) 7, 150L);
            queryEQTypeDelayed((byte) 8, 300L);
            queryEQTypeDelayed((byte) 10, 450L);
            queryEQTypeDelayed((byte) 5, 600L);
            queryEQTypeDelayed((byte) 6, 750L);
        }
    };

    /**
     * Fallback activity for onResume when the fragment is hosted by some other activity.
     */
    private JBLPadAutheticsActivity mJblPadAutheticsActivity;

    private Handler mDelegateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 13:
                int type = msg.arg1;
                int value = msg.arg2;
                if (type == 0) {
                    mBassSeekBar.setProgress(value);
                } else if (type == 7) {
                    mMidSeekBar.setProgress(value);
                } else if (type == 8) {
                    mHighSeekBar.setProgress(value);
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * Remembers which bar sent last: 0 none yet, 1 bass, 2 mid, 3 high. It drives the debounce in
     * seekBarChangeListener.
     */
    private int mPreviousEQSetting = 0;
    /**
     * Queue for EQ sends; each delayed runnable posted here can be dropped by the debounce before
     * it runs.
     */
    private Handler mSendEQSettingHandler = new Handler();

    /**
     * Sends one EQ value, either as a WiFi command or as a Bluetooth (type, data) pair.
     */
    private class SendEQSettingRunnable implements Runnable {
        private byte mType = 0x0;
        private byte mData = 0x0;

        public SendEQSettingRunnable(byte type, byte data) {
            mType = type;
            mData = data;
        }

        /**
         * Over WiFi only types 0, 7 and 8 map to a command, so any other type, such as 10 from the
         * restore and tone switch paths, sends nothing. The byte is sent as decimal text, so 7
         * becomes "7".
         */
        @Override
        public void run() {
            if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
                if (mType == 0) {
                    mDeviceWifiManager.sendCommand("SET_BASS_LEVEL", mData + "");
                } else if (mType == 7) {
                    mDeviceWifiManager.sendCommand("SET_MID_LEVEL", mData + "");
                } else if (mType == 8) {
                    mDeviceWifiManager.sendCommand("SET_High_LEVEL", mData + "");
                }

            } else {
                if (mBluetoothUtilHelper != null) {
                    mBluetoothUtilHelper.setEQSetting(mType, mData);
                }
            }
        }
    }
    /**
     * Shared by the bass, mid and high bars; it tells them apart by comparing the inner SeekBar
     * each one returns.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // Changes are forwarded only while EVENT_FROM_DEVICE is false; handleActivityMsg sets
            // it true before moving bars, so values that came from the device are not sent back.
            if (!AppConfig.EVENT_FROM_DEVICE) {
                if (seekBar == mBassSeekBar.getSeekBar()) {
                    // Debounce: while the same bar keeps moving, the pending send is dropped and a
                    // new one is queued 100 ms out. For example, if bass goes 5 to 6 to 7 within
                    // 100 ms, only 7 is sent. removeCallbacksAndMessages(null) clears every
                    // pending runnable on this handler, not only the bass one.
                    if (mPreviousEQSetting == 1) {
                        mSendEQSettingHandler.removeCallbacksAndMessages(null);
                    }

                    // Cached so the last user value is known locally without a device reply.
                    mBass = progress;
                    mSendEQSettingHandler.postDelayed(
                            new SendEQSettingRunnable(
                                    (byte) 0,
                                    (byte) progress), 100);

                    mPreviousEQSetting = 1;
                } else if (seekBar == mMidSeekBar.getSeekBar()) {
                    // Same debounce as bass, keyed on 2; a pending bass send survives a switch to
                    // mid, because only a repeat of the same bar clears the queue.
                    if (mPreviousEQSetting == 2) {
                        mSendEQSettingHandler.removeCallbacksAndMessages(null);
                    }

                    mMid = progress;
                    mSendEQSettingHandler.postDelayed(
                            new SendEQSettingRunnable(
                                    (byte) 7,
                                    (byte) progress), 100);

                    mPreviousEQSetting = 2;
                } else if (seekBar == mHighSeekBar.getSeekBar()) {
                    // Same debounce for high, keyed on 3; type code 8 is the high band, as used in
                    // the queries and in handleActivityMsg.
                    if (mPreviousEQSetting == 3) {
                        mSendEQSettingHandler.removeCallbacksAndMessages(null);
                    }

                    mHigh = progress;
                    mSendEQSettingHandler.postDelayed(
                            new SendEQSettingRunnable(
                                    (byte) 8,
                                    (byte) progress), 100);

                    mPreviousEQSetting = 3;
                }
            }
        }
    };

    /**
     * Stores the helpers into the shared static fields; all sending code depends on them being
     * non-null.
     */
    public AutheticsToneControlFragment(
            JBLPadAutheticsActivity jblPadAutheticsActivity,
            BluetoothUtilHelper bluetoothUtilHelper,
            DeviceWifiManager deviceWifiManager) {
        mBluetoothUtilHelper = bluetoothUtilHelper;
        mDeviceWifiManager = deviceWifiManager;
        mJblPadAutheticsActivity = jblPadAutheticsActivity;
    }

    public AutheticsToneControlFragment() {
    }

    /**
     * The view must be inflated before initView and initParam run, because both look up children
     * of mRootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.pad_authentics_tone_activity,
                container, false);

        initView();
        initParam();


        // WiFi asks for the state at once. Bluetooth waits 1 s and then mEventHandler starts the
        // spectrum poll and the staggered queries.
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            queryStatus();
        } else {
            if(mEventHandler == null){
                mEventHandler = new Handler();
            }
            mEventHandler.sendEmptyMessageDelayed(0, 1000);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the hosting activity when it is a JBLPadAutheticsActivity, else the one passed to
        // the constructor; skipped when neither is available.
        JBLPadAutheticsActivity autheticsActivity = getActivity() instanceof JBLPadAutheticsActivity
                ? (JBLPadAutheticsActivity) getActivity() : mJblPadAutheticsActivity;
        if (autheticsActivity != null) {
            autheticsActivity.resetUIHandler();
        }
    }

    private SignalDoctorView mSignalDoctorView;

    private ImageView mSignalSwitchImgView;

    /**
     * Bars are looked up through VerticalClickSeekBar. Level's default of 5 is set before its
     * listener is attached, so that initial value is not sent.
     */
    private void initView() {
        this.mToneSwitchImgView = (ImageView) mRootView
                .findViewById(R.id.tone_switch_imgView);
        this.mSignalSwitchImgView = (ImageView) mRootView
                .findViewById(R.id.signal_switch_imgView);
        this.mBassSeekBar = (VerticalClickSeekBar) mRootView
                .findViewById(R.id.bass_seekbar);
        this.mMidSeekBar = (VerticalClickSeekBar) mRootView
                .findViewById(R.id.mid_seekbar);
        this.mHighSeekBar = (VerticalClickSeekBar) mRootView
                .findViewById(R.id.high_seekbar);
        this.mLevelSeekBar = (VerticalClickSeekBar) mRootView
                .findViewById(R.id.level_seekbar);

        this.mSignalDoctorView = (SignalDoctorView) mRootView
                .findViewById(R.id.signal_doctor_view);

        // Bass, mid and high range from 0 to 10, so the restore value 5 is the midpoint; level
        // ranges from 0 to 9.
        mBassSeekBar.setMax(10);
        mMidSeekBar.setMax(10);
        mHighSeekBar.setMax(10);
        mLevelSeekBar.setMax(9);
        mLevelSeekBar.setProgress(5);

        this.mButtonRestore = (Button) mRootView
                .findViewById(R.id.tone_restore);
        mButtonRestore.setOnClickListener(this);

        mLevelSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    // Unlike the band bars, this listener does not check EVENT_FROM_DEVICE, so it
                    // sends on every progress change, including ones made by handleActivityMsg and
                    // handleActivityMsgWifi.
                    @Override
                    public void onProgressChanged(SeekBar arg0, int arg1,
                            boolean arg2) {
                        // WiFi sends "on||<level>" while the doctor is on, for example "on||5",
                        // and "off" otherwise; the level is read from the bar rather than from
                        // arg1.
                        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
                            if (isDoctorSwitchOn) {
                                String s = "on||"
                                        + mLevelSeekBar.getSeekBar()
                                                .getProgress();
                                mDeviceWifiManager.sendCommand(
                                        "SIGNAL_DOCTOR_CONTROL", s);

                            } else {
                                mDeviceWifiManager.sendCommand(
                                        "SIGNAL_DOCTOR_CONTROL", "off");

                            }

                        } else {
                            // Bluetooth payload for type 5 is two bytes: the switch flag (1 on, 0
                            // off) followed by the level 0 to 9. handleActivityMsg reads the same
                            // layout back.
                            byte[] data = new byte[2];
                            data[0] = (byte) (isDoctorSwitchOn ? 1 : 0);
                            data[1] = (byte) arg1;
                            mBluetoothUtilHelper
                                    .setEQSetting(
                                            5,
                                            data);
                        }

                    }
                });
    }

    /**
     * Defaults are set before the band listeners are attached, so the starting value of 5 is not
     * sent to the device.
     */
    private void initParam() {

        switchOn();
        switchDoctorOn();
        mBassSeekBar.setProgress(5);
        mMidSeekBar.setProgress(5);
        mHighSeekBar.setProgress(5);

        this.mBassSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        this.mMidSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        this.mHighSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        this.mToneSwitchImgView.setOnClickListener(this);

        this.mSignalSwitchImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
                    if (!isDoctorSwitchOn) {
                        String s = "on||"
                                + mLevelSeekBar.getSeekBar().getProgress();
                        mDeviceWifiManager.sendCommand("SIGNAL_DOCTOR_CONTROL",
                                s);
                        switchDoctorOn();
                    } else {
                        mDeviceWifiManager.sendCommand("SIGNAL_DOCTOR_CONTROL",
                                "off");
                        switchDoctorOff();
                    }
                } else {
                    byte[] data = new byte[2];
                    if (isDoctorSwitchOn) {
                        data[0] = 0;
                        switchDoctorOff();
                    } else {
                        data[0] = 1;
                        switchDoctorOn();
                    }
                    data[1] = (byte) mLevelSeekBar.getSeekBar().getProgress();

                    mBluetoothUtilHelper.setEQSetting(
                            5, data);
                }
            }
        });
    }

    /**
     * Posting on mEventHandler means onDetach's removeCallbacksAndMessages also cancels queries
     * that have not run yet.
     */
    private void queryEQTypeDelayed(final byte type, long delayMillis) {
        mEventHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothUtilHelper.queryDeviceEQType(type);
            }
        }, delayMillis);
    }

    /**
     * Runs during onCreateView and sleeps the calling thread 100 ms between the two queries. The
     * replies arrive later through handleActivityMsgWifi as "bass_level" and "signal_doctor".
     */
    private void queryStatus() {
        mDeviceWifiManager.sendCommand("QUERY_STATUS_BASS_LEVEL");

        try {
            Thread.sleep(100L);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        mDeviceWifiManager.sendCommand("QUERY_STATUS_MAC_SIGNAL_DOCTOR");
    }

    private void handleCommandState(CommandStatus mCommandStatus) {
        
    }

    /**
     * Updates only the flag and the image; the callers decide whether the device is told.
     */
    private void switchOn() {
        isToneSwitchOn = true;
        mToneSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[0]);
    }

    private void switchOff() {
        isToneSwitchOn = false;
        mToneSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[1]);
    }

    private boolean isDoctorSwitchOn = false;

    /**
     * Besides the image, this enables or disables the level bar, so the level can be changed only
     * while the doctor is on.
     */
    private void switchDoctorOn() {
        isDoctorSwitchOn = true;
        mSignalSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[0]);
        mLevelSeekBar.setEnabled(true);
    }

    private void switchDoctorOff() {
        isDoctorSwitchOn = false;
        mSignalSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[1]);
        mLevelSeekBar.setEnabled(false);
    }

    /**
     * Handles the restore button and the tone switch image; both are registered with this fragment
     * as listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.tone_restore:
            // Resetting the bars to 5 fires seekBarChangeListener for any bar whose value actually
            // changes, which may queue band sends. The explicit reset command then follows:
            // "SET_MANUALS_EQ off" over WiFi, or type 10 with 0 over Bluetooth.
            if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
                mBassSeekBar.setProgress(5);
                mMidSeekBar.setProgress(5);
                mHighSeekBar.setProgress(5);
                mDeviceWifiManager.sendCommand("SET_MANUALS_EQ", "off");
            } else {
                mBassSeekBar.setProgress(5);
                mMidSeekBar.setProgress(5);
                mHighSeekBar.setProgress(5);
                mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable(
                        (byte) 10, (byte) 0), 100);
            }
            break;

        case R.id.tone_switch_imgView:
            // WiFi handles the switch inline. Turning off resets the bars to 5, disables them and
            // sends "off"; turning on only re-enables them and sends "on", leaving the device to
            // supply the values.
            if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {

                if (isToneSwitchOn) {
                    switchOff();
                    mBassSeekBar.setProgress(5);
                    mMidSeekBar.setProgress(5);
                    mHighSeekBar.setProgress(5);
                    mBassSeekBar.setEnabled(false);
                    mMidSeekBar.setEnabled(false);
                    mHighSeekBar.setEnabled(false);
                    mDeviceWifiManager.sendCommand("SET_MANUALS_EQ", "off");
                } else {
                    switchOn();
                    mBassSeekBar.setEnabled(true);
                    mMidSeekBar.setEnabled(true);
                    mHighSeekBar.setEnabled(true);
                    mDeviceWifiManager.sendCommand("SET_MANUALS_EQ", "on");
                }

            } else {
                if (isToneSwitchOn) {
                    toneOff();
                } else {
                    toneOn();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Bluetooth tone off: the bars are reset and disabled, then type 10 with 0 is queued 100 ms
     * out on the same handler as the band sends.
     */
    private void toneOff() {
        mBassSeekBar.setProgress(5);
        mMidSeekBar.setProgress(5);
        mHighSeekBar.setProgress(5);

        mBassSeekBar.setEnabled(false);
        mMidSeekBar.setEnabled(false);
        mHighSeekBar.setEnabled(false);

        switchOff();

        mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable(
                (byte) 10, (byte) 0), 100);

    }

    /**
     * Bluetooth tone on re-enables the bars and queues type 10 with 1, without changing the bar
     * values.
     */
    private void toneOn() {
        mBassSeekBar.setEnabled(true);
        mMidSeekBar.setEnabled(true);
        mHighSeekBar.setEnabled(true);

        switchOn();

        mSendEQSettingHandler.postDelayed(new SendEQSettingRunnable(
                (byte) 10, (byte) 1), 100);
    }

    /**
     * Applies a Bluetooth reply. Only msg.what 13 is handled; arg1 is the EQ type, arg2 its value,
     * and types 5 and 6 carry their bytes in msg.obj.
     */
    public void handleActivityMsg(Message msg) {
        switch (msg.what) {
        case 13:
            int type = msg.arg1;
            int value = msg.arg2;
            // Set before setProgress so seekBarChangeListener skips these device-driven changes.
            AppConfig.EVENT_FROM_DEVICE = true;
            if (type == 0) {
                mBass = value;
                mBassSeekBar.setProgress(value);
            } else if (type == 7) {
                mMid = value;
                mMidSeekBar.setProgress(value);
            } else if (type == 8) {
                mHigh = value;
                mHighSeekBar.setProgress(value);
            } else if (type == 5) {
                byte[] data = (byte[]) msg.obj;

                // Type 5 needs at least two bytes: [switch flag, level]. A flag of 1 turns the
                // doctor on and any other value turns it off.
                if (data.length >= 2) {
                    byte isOn = data[0];
                    if ((int) isOn == 1) {
                        switchDoctorOn();
                    } else {
                        switchDoctorOff();
                    }
                    byte progress = data[1];
                    mLevelSeekBar.setProgress((int) progress);
                }
            } else if (type == 6) {
                byte[] data = (byte[]) msg.obj;
                // data[0] is the pair count and must be followed by exactly that many byte pairs.
                // For example, count 3 needs 7 bytes. A count byte of 0x80 or above reads as
                // negative, so the length check can never match and the frame is dropped.
                if (data != null && data.length > 0) {
                    int count = data[0];
                    if (data.length == 2 * count + 1) {
                        int[] signalData = parseSpectrumData2(data);
                        mSignalDoctorView.setSignalData(signalData);
                    }
                }
            }
            else if (type == 10) {
                // Only 0 and 1 change the tone switch; other values leave it as it is.
                if (value == 0) {
                    switchOff();
                } else if (value == 1) {
                    switchOn();
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Last known band levels, written by user moves and by device replies.
     */
    private int mBass = 0;
    private int mMid = 0;
    private int mHigh = 0;

    private void updateSwitchTone() {
        if (mBass <= 0 && mMid <= 0 && mHigh <= 0) {
            switchOff();
        } else {
            switchOn();
        }
    }

    private int[] parseSpectrumData(byte[] revData) {
        int[] data = new int[revData[0]];
        for (int i = 0; i < data.length; i++) {
            int a = 0;

            byte b1 = revData[i * 2 + 1];
            byte b2 = revData[i * 2 + 2];

            a = (0xff00 & b1) | b2;
            if (a < 0) {
                a = a & 0x00ff;
            }

            data[i] = a;
        }

        return data;
    }

    /**
     * Turns pairs after the count byte into unsigned 16-bit values with the high byte first.
     * Adding 256 undoes Java's signed bytes; for example, the bytes 0x01 and 0xF4 (read as -12,
     * then 244) give 1*256 | 244 = 500. Results range from 0 to 65535.
     */
    private int[] parseSpectrumData2(byte[] revData) {
        int[] data = new int[revData[0]];
        for (int i = 0; i < data.length; i++) {
            int a = 0;

            int b1 = 0;
            if (revData[i * 2 + 1] < 0) {
                b1 = (int) revData[i * 2 + 1] + 256;
            } else {
                b1 = (int) revData[i * 2 + 1];
            }

            int b2 = 0;
            if (revData[i * 2 + 2] < 0) {
                b2 = (int) revData[i * 2 + 2] + 256;
            } else {
                b2 = (int) revData[i * 2 + 2];
            }

            a = (b1 & 0x00ff) * 256 | b2; // 把两个8位二进制数转为int类型

            data[i] = a;

        }

        return data;
    }

    /**
     * Like parseSpectrumData2 but without a count byte: the string is turned into GBK bytes and
     * paired from index 0. It returns null for an empty string or an odd byte count.
     */
    private int[] parseSpectrumDataWifi2(String para) {
        int[] data = null;

        if (!TextUtils.isEmpty(para)) {

            byte[] revData = null;
            try {
                revData = para.getBytes("gbk");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            if (revData.length % 2 != 0) {
                Log.e("", "返回的数据数量不是偶数");
            } else {
                data = new int[revData.length / 2];

                System.out
                        .println("==================================================parse bytes.length  "
                                + data.length);

                for (int i = 0; i < data.length; i++) {
                    int a = 0;

                    int b1 = 0;
                    if (revData[i * 2 + 0] < 0) {
                        b1 = (int) revData[i * 2 + 0] + 256;
                    } else {
                        b1 = (int) revData[i * 2 + 0];
                    }

                    int b2 = 0;
                    if (revData[i * 2 + 1] < 0) {
                        b2 = (int) revData[i * 2 + 1] + 256;
                    } else {
                        b2 = (int) revData[i * 2 + 1];
                    }

                    a = (b1 & 0x00ff) * 256 | b2; // 把两个8位二进制数转为int类型

                    data[i] = a;

                }
            }
        }

        return data;
    }

    private int[] parseSpectrumDataWifi(String para) {
        int[] data = null;

        if (!TextUtils.isEmpty(para)) {
            byte[] revData = para.getBytes();

            if (revData.length % 2 != 0) {
                Log.e("", "返回的数据数量不是偶数");
            } else {
                data = new int[revData.length / 2];

                System.out
                        .println("==================================================parse bytes.length  "
                                + data.length);

                for (int i = 0; i < data.length; i++) {
                    int a = 0;

                    byte b1 = revData[i * 2 + 0];
                    byte b2 = revData[i * 2 + 1];

                    a = (0xff00 & b1) | b2;
                    if (a < 0) {
                        a = a & 0x00ff;
                    }

                    data[i] = a;
                    System.out.println(data[i]);
                }
            }
        }

        return data;
    }

    private void sendSpecialMsg() {
        String mCategoryName = "mm";

        String body = "POST " + mCategoryName + " HTTP/1.1\r\n"
                + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<name>query-status</name>" + "<para>spectrum_data</para>";

        DeviceHelper.sendMessage(body.getBytes());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppConfig.EVENT_FROM_DEVICE = true;
        mEventHandler.removeCallbacksAndMessages(null);
        if (timerTask != null) {
            timerTask.cancel();// 先将原来的任务清除掉
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Applies a WiFi reply by its name. Null status, empty name or empty para is ignored, and
     * unknown names do nothing.
     */
    public void handleActivityMsgWifi(CommandStatus mCommandStatus) {
        if (mCommandStatus != null) {
            String name = mCommandStatus.name;
            String para = mCommandStatus.para;

            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(para)) {
                int index;
                String bassMidHigh;

                if (name.equalsIgnoreCase("bass_level")) {

                    // Any para containing "off" means manual EQ is off, so the bars are reset to
                    // 5, disabled and the tone switch set off.
                    if (para.contains("off")) {
                        mBassSeekBar.setProgress(5);
                        mMidSeekBar.setProgress(5);
                        mHighSeekBar.setProgress(5);
                        mBassSeekBar.setEnabled(false);
                        mMidSeekBar.setEnabled(false);
                        mHighSeekBar.setEnabled(false);
                        switchOff();
                    } else {
                        switchOn();
                        // The three characters after '@' are bass, mid and high, one digit each;
                        // with no '@', indexOf gives -1 and the whole para is used. For "x@5:7"
                        // the result is bass 5, mid 10 (':' does not parse) and high 7.
                        index = para.indexOf("@");
                        bassMidHigh = para.substring(index + 1);
                        try {
                            mBass = Integer.parseInt(bassMidHigh.charAt(0) + "");
                        } catch (Exception e) {
                             // A bad bass character becomes 10 only if it is ':'; otherwise mBass
                             // keeps its previous value. Mid and high become 10 on any failure,
                             // including a string too short for charAt.
                             if (bassMidHigh.startsWith(":")){
                                 mBass = 10;
                            }
                        }

                        try {
                            mMid = Integer.parseInt(bassMidHigh.charAt(1) + "");
                        } catch (Exception e) {
                            mMid = 10;
                        }

                        try {
                            mHigh = Integer
                                    .parseInt(bassMidHigh.charAt(2) + "");
                        } catch (Exception e) {
                            mHigh = 10;

                        }

                        mBassSeekBar.setProgress(mBass);
                        mMidSeekBar.setProgress(mMid);
                        mHighSeekBar.setProgress(mHigh);
                        mBassSeekBar.setEnabled(true);
                        mMidSeekBar.setEnabled(true);
                        mHighSeekBar.setEnabled(true);
                    }

                } else if (name.equalsIgnoreCase("signal_doctor")) {
                    if (para.contains("off")) {
                        switchDoctorOff();
                    } else {
                        switchDoctorOn();
                        // Expects "on||<level>", split on the literal "||", so "on||7" sets the
                        // level to 7. A non-numeric level throws NumberFormatException out of this
                        // method.
                        String[] s = para.split("\\|\\|");
                        if (s != null && s.length >= 2) {
                            int level = Integer.parseInt(s[1]);
                            mLevelSeekBar.setProgress(level);
                        }

                    }
                } else if (name.equalsIgnoreCase("spectrum_data")) {

                    int[] signalData =
                            parseSpectrumDataWifi2(mCommandStatus.para);
                    mSignalDoctorView.setSignalData(signalData);
                }
            }
        }

    }

    /**
     * Runs on the Timer's own thread, not the main thread. It asks for spectrum data, whose
     * replies come back as "spectrum_data" (WiFi) or type 6 (Bluetooth).
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
                if (mDeviceWifiManager != null) {
                    mDeviceWifiManager.sendCommand("QUERY_STATUS_SPECTRUM_DATA");
                }
            } else {
                if (mBluetoothUtilHelper != null) {
                    mBluetoothUtilHelper
                            .queryDeviceEQType((byte) 6);
                }
            }

        }
    }

    /**
     * Current polling task, replaced in mEventHandler.handleMessage and cancelled in onDetach.
     */
    private TimerTask timerTask;
}
