/*
 * Lets the user control a speaker over Wi-Fi. On create it wires the views and seeds the center
 * ring with bass and volume 0. Unless the remote address is missing or "demo", it then registers
 * mHandler with the shared DeviceWifiManager, starts the heartbeat and queries name, source,
 * volume and mute. Each reply reaches mHandler, which stores it in a field and refreshes the
 * title. Disconnect messages show an error dialog. The plus and minus buttons step bass and volume
 * by 2 within 0 to 30, while ring drags set them directly. Both paths share mCurrBassVal and
 * mCurrVolumeVal, so a button tap after a drag steps from the dragged value.
 */
package com.quavorio.jblmusicflow.device.control.soundtube.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.control.soundtube.listener.SoundtubeCenterRingListener;
import com.quavorio.jblmusicflow.device.control.view.SoundtubeCenterRingView;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleD;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

/**
 * Registers itself as the center ring's listener, so ring drags and taps arrive through the four
 * interface methods at the end of the class.
 */
public class SoundtubeActivity extends Activity implements SoundtubeCenterRingListener {
    private TextView mHKOneMainTitleTextView;
    private TextView mMyHKOneTitleTextView;
    private ImageView mRingImageView;
    private TextView mBassNameTextView;
    private TextView mVolumeNameTextView;
    private ImageButton mUpdateImageButton;
    private ImageButton mPowerImageButton;
    private ImageButton mBassMinusImageButton;
    private ImageButton mBassPlusImageButton;
    private ImageButton mVolumeMinusImageButton;
    private ImageButton mVolumePlusImageButton;

    private SoundtubeCenterRingView mCenterRingView;
    private BottomBar mBottomBar;

    private DialogStyleD mRenameDialog;
    private DialogStyleA mDialogA;

    private DeviceWifiManager mDeviceManager;
    /**
     * Both start at 0, which is the value drawn on the ring until a step or a drag changes it.
     */
    private int mCurrBassVal = 0;
    private int mCurrVolumeVal = 0;
    /**
     * Holds the last mute reply: true only when the reply's text is "on".
     */
    private boolean isMuteOn = true;
    /**
     * Last volume the device reported, parsed from the reply text; updateUI copies it into
     * mCurrVolumeVal.
     */
    private int mVolumeValue;
    private String mCurrentSource;
    /**
     * Stays null until a device_name reply arrives; updateUI writes it into the title after every
     * status reply.
     */
    private String mDeviceName;

    /**
     * A no-argument Handler runs its messages on the thread that created the activity, so the
     * cases below can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // received command status
                case DeviceHelper.RECEIVE_COMMAND_STATUS: {
                    // For this message type, obj carries the parsed status reply.
                    CommandStatus commandStatus = (CommandStatus) msg.obj;
                    handleCommandState(commandStatus);
                }
                break;
                // heart beat stopped / speaker lost
                case DeviceHelper.DEVICE_DISCONNECTED:
                case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
                    ErrorUtil.showHeartStopDialog(SoundtubeActivity.this,
                            R.string.bds3_heart_stop_tip,
                            R.string.bds3_heart_stop_tip_content);
                    break;
                // cannot connect to device
                case 51:
                    ErrorUtil.showHeartStopDialog(SoundtubeActivity.this,
                            R.string.cannot_connect_device_title,
                            R.string.cannot_connect_device_message);
            }
        }
    };

    /**
     * Stores the reply's value in the field matching its name. A "power" reply, or a name not
     * listed, changes no field, but every non-null reply still ends in updateUI. For example, name
     * "volume" with para "18" sets mVolumeValue to 18. After updateUI, the next volumePlus then
     * sends 20.
     */
    private void handleCommandState(CommandStatus commandStatus) {
        if (commandStatus != null) {
            if (!commandStatus.name.equals("power")) {
                if (commandStatus.name.equals("volume")) {
                    mVolumeValue = Integer.parseInt(commandStatus.para);
                } else if (commandStatus.name.equals("mute")) {
                    if (commandStatus.para.equals("on")) {
                        isMuteOn = true;
                    } else {
                        isMuteOn = false;
                    }
                } else if (commandStatus.name.equals("source")) {
                    mCurrentSource = commandStatus.para;
                } else if (commandStatus.name.equals("device_name")) {
                    mDeviceName = commandStatus.para;
                }
            }
            updateUI();
        }
    }

    /**
     * Makes the reported volume the base for the next button step and shows the stored device name
     * as the title.
     */
    void updateUI() {
        mCurrVolumeVal = mVolumeValue;
        mMyHKOneTitleTextView.setText(mDeviceName);
    }

    /**
     * The order of steps matters. requestWindowFeature must come before setContentView, and views
     * can only be found after the layout is set. initParam and initListener use the fields that
     * initView fills, and connect comes last so replies find the views ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bds_soundtube_main);

        // One manager instance is shared with the EQ screen, which sends its commands through the
        // same getInstance call.
        mDeviceManager = DeviceWifiManager.getInstance(this);

        //init layout
        initView();

        //parameter initialization
        initParam();

        //component listener
        initListener();

        connect();
    }

    /**
     * When the address is missing or equals "demo" in any letter case, no handler is registered
     * and no queries go out. In that case this screen receives no status replies and shows no
     * disconnect dialogs.
     */
    private void connect() {
        if (DeviceWifiManager.mRemoteIp != null && !DeviceWifiManager.mRemoteIp.equalsIgnoreCase("demo")) {
            // The handler is registered before the queries so that their replies have somewhere to
            // go.
            mDeviceManager.setUIHandler(mHandler);
            // Replies to these four queries arrive as RECEIVE_COMMAND_STATUS messages and pass
            // through handleCommandState.
            mDeviceManager.keepHeartBeat();
            mDeviceManager.sendCommand("QUERY_STATUS_DEVICE_NAME");
            mDeviceManager.sendCommand("QUERY_STATUS_SOURCE");
            mDeviceManager.sendCommand("QUERY_STATUS_VOLUME");
            mDeviceManager.sendCommand("QUERY_STATUS_MUTE");
        }
    }

    private void sendCommand(String commandName) {
        mDeviceManager.sendCommand(commandName);
    }

    private void sendCommand(String commandName, String val) {
        mDeviceManager.sendCommand(commandName, val);
    }

    /**
     * Must run after setContentView, since findViewById searches the layout that has already been
     * set.
     */
    private void initView() {
        mHKOneMainTitleTextView = (TextView) findViewById(R.id.text_hk_one_main_title);
        mMyHKOneTitleTextView = (TextView) findViewById(R.id.text_hk_one_title);
        mBassNameTextView = (TextView) findViewById(R.id.text_soundtube_bass);
        mVolumeNameTextView = (TextView) findViewById(R.id.text_soundtube_volume);
        mRingImageView = (ImageView) findViewById(R.id.img_hk_one_ring);
        mUpdateImageButton = (ImageButton) findViewById(R.id.ib_hk_one_update);
        mPowerImageButton = (ImageButton) findViewById(R.id.ib_hk_one_power);
        mBassMinusImageButton = (ImageButton) findViewById(R.id.ib_soundtube_bass_minus);
        mBassPlusImageButton = (ImageButton) findViewById(R.id.ib_soundtube_bass_plus);
        mVolumeMinusImageButton = (ImageButton) findViewById(R.id.ib_soundtube_volume_minus);
        mVolumePlusImageButton = (ImageButton) findViewById(R.id.ib_soundtube_volume_plus);
        mCenterRingView = (SoundtubeCenterRingView) findViewById(R.id.view_soundtube_center_ring);
        mBottomBar = (BottomBar) findViewById(R.id.bar_soundtube_bottom);
    }

    private void initParam() {
        Typeface regularTypeface = TypefaceUtil.getTypeface(this, "OpenSans-Regular.ttf");
        mHKOneMainTitleTextView.setTypeface(regularTypeface);
        mMyHKOneTitleTextView.setTypeface(regularTypeface);
        mBassNameTextView.setTypeface(regularTypeface);
        mVolumeNameTextView.setTypeface(regularTypeface);
        // Routes the ring's callbacks to this activity's getBassValue, getVolumeValue and
        // onSoundtubeEQClick.
        mCenterRingView.setListener(this);

        // No status has arrived yet, so the ring starts at the initial 0 values.
        mCenterRingView.setBassValue(mCurrBassVal);
        mCenterRingView.setVolumeValue(mCurrVolumeVal);
        mBottomBar.setTitleDisplay();
        mBottomBar.setTitleText("Soundtube");
        mBottomBar.setBackDisplay();
    }

    private void initListener() {
        // The ring image and both title views share one case in mOnClickListener, so tapping any
        // of them opens the rename dialog.
        mRingImageView.setOnClickListener(mOnClickListener);
        mHKOneMainTitleTextView.setOnClickListener(mOnClickListener);
        mMyHKOneTitleTextView.setOnClickListener(mOnClickListener);
        mUpdateImageButton.setOnClickListener(mOnClickListener);
        mPowerImageButton.setOnClickListener(mOnClickListener);
        mBassMinusImageButton.setOnClickListener(mOnClickListener);
        mBassPlusImageButton.setOnClickListener(mOnClickListener);
        mVolumeMinusImageButton.setOnClickListener(mOnClickListener);
        mVolumePlusImageButton.setOnClickListener(mOnClickListener);

        mBottomBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Dispatches every button and title tap by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_hk_one_ring:
                case R.id.text_hk_one_main_title:
                case R.id.text_hk_one_title:
                    showRenameDialog(mMyHKOneTitleTextView.getText().toString());
                    break;
                // The update button only writes a log line and sends no command.
                case R.id.ib_hk_one_update:
                    Log.e("eric", "----> web url");
                    break;
                case R.id.ib_hk_one_power:
                    onPower();
                    break;
                case R.id.ib_soundtube_bass_minus:
                    bassMinus();
                    break;
                case R.id.ib_soundtube_bass_plus:
                    bassPlus();
                    break;
                case R.id.ib_soundtube_volume_minus:
                    volumeMinus();
                    break;
                case R.id.ib_soundtube_volume_plus:
                    volumePlus();
                    break;
            }
        }
    };


    /**
     * Each call creates a new dialog and replaces the stored reference; tapping outside it does
     * not close it. On OK, the entered name goes out as SET_DEVICE_NAME and a confirmation dialog
     * follows. The title is not changed here: it changes only when a device_name reply reaches
     * handleCommandState.
     */
    private void showRenameDialog(String name) {
        mRenameDialog = new DialogStyleD(this, false);
        mRenameDialog.setCanceledOnTouchOutside(false);
        mRenameDialog.show();
        mRenameDialog.setValue(getResources().getString(R.string.soundtube_rename_pop_title), "");
        mRenameDialog.setDeviceNameHit(getResources().getString(R.string.soundtube_rename_dialog_hint));
        mRenameDialog.setDialogStyleDClickListener(new DialogStyleDClickListener() {
            @Override
            public void onOKClick(String speakerName, String deviceName) {
                sendCommand("SET_DEVICE_NAME", deviceName);
                mRenameDialog.dismiss();
                showDialogA();
            }

            @Override
            public void onCancelClick(String speakerName, String deviceName) {
                mRenameDialog.dismiss();
            }
        });
    }

    /**
     * Shows a confirmation whose single OK button only closes it.
     */
    private void showDialogA() {
        mDialogA = new DialogStyleA(this);
        mDialogA.show();
        mDialogA.setValue(getResources().getString(R.string.help_ok_dialog_title));
        mDialogA.setListener(new DialogStyleAClickListener() {
            @Override
            public void onOKClick(String content) {
                Log.i("smile", "mDialogA ok ");
                mDialogA.dismiss();
            }
        });
    }


    /**
     * Only sends the command; no field or view changes here.
     */
    private void onPower() {
        sendCommand("power_off");
    }

    /**
     * Lowers bass by 2 with a floor of 0. An odd value from the ring, such as 1, goes to -1 and is
     * clamped to 0. The ring is redrawn before the command is sent.
     */
    private void bassMinus() {
        mCurrBassVal -= 2;
        if (mCurrBassVal <= 0) {
            mCurrBassVal = 0;
        }
        mCenterRingView.setBassValue(mCurrBassVal);
        sendCommand("SET_BASS_LEVEL", String.valueOf(mCurrBassVal));
    }

    /**
     * Raises bass by 2 with a ceiling of 30. For example, a dragged value of 29 goes to 31 and is
     * clamped to 30.
     */
    private void bassPlus() {
        mCurrBassVal += 2;
        if (mCurrBassVal >= 30) {
            mCurrBassVal = 30;
        }
        mCenterRingView.setBassValue(mCurrBassVal);
        sendCommand("SET_BASS_LEVEL", String.valueOf(mCurrBassVal));
    }

    /**
     * Same stepping as bassMinus, applied to volume. The base may be the device's reported volume,
     * because updateUI copies it into mCurrVolumeVal.
     */
    private void volumeMinus() {
        mCurrVolumeVal -= 2;
        if (mCurrVolumeVal <= 0) {
            mCurrVolumeVal = 0;
        }
        mCenterRingView.setVolumeValue(mCurrVolumeVal);
        sendCommand("SET_SYSTEM_VOLUME", String.valueOf(mCurrVolumeVal));
    }

    /**
     * Same stepping as bassPlus, applied to volume. For example, a reported 25 becomes 27, and 29
     * becomes 31, which is clamped to 30.
     */
    private void volumePlus() {
        mCurrVolumeVal += 2;
        if (mCurrVolumeVal >= 30) {
            mCurrVolumeVal = 30;
        }
        mCenterRingView.setVolumeValue(mCurrVolumeVal);
        sendCommand("SET_SYSTEM_VOLUME", String.valueOf(mCurrVolumeVal));
    }

    /**
     * The ring reports the value it now shows, so the ring is not redrawn here. The value is
     * stored and sent as given: the 0 to 30 limits apply only to the button steps.
     */
    @Override
    public void getBassValue(int bassValue) {
        mCurrBassVal = bassValue;
        sendCommand("SET_BASS_LEVEL", String.valueOf(mCurrBassVal));
    }

    /**
     * Same as getBassValue, applied to volume and SET_SYSTEM_VOLUME.
     */
    @Override
    public void getVolumeValue(int volumeValue) {
        mCurrVolumeVal = volumeValue;
        sendCommand("SET_SYSTEM_VOLUME", String.valueOf(mCurrVolumeVal));
    }

    @Override
    public void onSoundtubeEQClick() {
        // Opens the EQ preset screen on top of this one; finishing it returns here.
        startActivity(new Intent(this, SoundtubeEQActivity.class));
    }

    @Override
    public void onMoreAngle() {
    }

}
