/*
 * Lets the user pick a speaker's playback source from six image buttons and keeps the highlighted
 * button in step with what the device reports. A tap first sends a change-source command and then
 * redraws the buttons through changeSourceType and checkSource. The command goes over Wi-Fi as a
 * text command or over Bluetooth as a type number, chosen by AppConfig.IS_CONNECTED_WAY_BY_WIFI.
 * Device replies arrive through the inherited handleWifiData and handleBtData hooks and take the
 * same changeSourceType path. The device name from the intent picks the L16 or L8 background and
 * decides whether the Phono slot is shown or redrawn as a Spotify button.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.util.Util;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.Source;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogSpotify;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

public class AutheticsSourceActivity extends SendCommandUtilActivity implements View.OnClickListener{

    private TextView mDeviceNameTv;
    private ImageView mSwitchImgView;
    private ImageView mBluetoothSourceImg,mAirPlaySourceImg,mDlnaSourceImg,mOpticalSourceImg,
            mAuxSourceImg,mPhonoSourceImg;

    /**
     * 是否开启切换开关的标志
     */
    private boolean isSwitchOn = false;
    /**
     * Index 0 is the "on" image and index 1 the "off" image, used by switchOn and switchOff.
     */
    private int[] mSwitchStatusBmpId = new int[]{
            R.drawable.switch_on,
            R.drawable.switch_off
    };

    private ImageView[] mSourceListImgViews;
    /**
     * Holds on/off pairs in the same order as mSourceListImgViews: slot i uses index i*2 when
     * selected and i*2+1 otherwise. Reordering either array mismatches images and buttons.
     */
    private int[] mSwitchSourceBmpId = new int[]{
            R.drawable.source_bluetooth_on,
            R.drawable.source_bluetooth_off,
            R.drawable.source_airplay_on,
            R.drawable.source_airplay_off,
            R.drawable.source_dlna_on,
            R.drawable.source_dlna_off,
            R.drawable.source_optical_on,
            R.drawable.source_optical_off,
            R.drawable.source_aux_on,
            R.drawable.source_aux_off,
            R.drawable.source_phono_on,
            R.drawable.source_phono_off,
    };

    /**
     * Replaced by the intent extra whenever an intent exists. It must be non-null by initParam,
     * because checkSource and loadL8OrL16Data call toLowerCase on it.
     */
    private String mDeviceName = "Authentics L16";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.authetics_source_activity);

        if(getIntent()!=null){
            mDeviceName = getIntent().getStringExtra("device_name");
        }


        initView();
        // initParam configures the views that initView looks up, so it must run second.
        initParam();
    }

    private TextView mPhonoSourceText;
    private View source_spotify_layout ;

    /**
     * Source Phono 的布局，仅 L16 显示
     */
    private LinearLayout layout ;
    private BottomBar mBottomBar;
    /**
     * 加载视图
     */
    private void initView(){
        mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);


        mSwitchImgView = (ImageView) findViewById(R.id.switch_imgView);

        mBluetoothSourceImg = (ImageView) findViewById(R.id.source_bluetooth_imgbtn);
        mAirPlaySourceImg = (ImageView) findViewById(R.id.source_airplay_imgbtn);
        mDlnaSourceImg = (ImageView) findViewById(R.id.source_dlna_imgbtn);
        mOpticalSourceImg = (ImageView) findViewById(R.id.source_optical_imgbtn);
        mAuxSourceImg = (ImageView) findViewById(R.id.source_aux_imgbtn);
        mPhonoSourceImg = (ImageView) findViewById(R.id.source_phono_imgbtn);
        mPhonoSourceText = (TextView) findViewById(R.id.source_phono_text);

        source_spotify_layout = findViewById(R.id.source_spotify_layout);


        // Positions 0 to 5 fix each button's pair in mSwitchSourceBmpId, so this order must match
        // that array.
        mSourceListImgViews = new ImageView[6];
        mSourceListImgViews[0] = mBluetoothSourceImg;
        mSourceListImgViews[1] = mAirPlaySourceImg;
        mSourceListImgViews[2] = mDlnaSourceImg;
        mSourceListImgViews[3] = mOpticalSourceImg;
        mSourceListImgViews[4] = mAuxSourceImg;
        mSourceListImgViews[5] = mPhonoSourceImg;

        mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);
        // The bottom bar's EQ view is hidden on this screen.
        mBottomBar.getEQView().setVisibility(View.GONE);

        layout    = (LinearLayout) findViewById(R.id.source_phono_layout);


    }

    private void initParam(){
        Typeface face = TypefaceUtil.getTypeface(AutheticsSourceActivity.this,
                "OpenSans-Regular.ttf");
        mDeviceNameTv.setTypeface(face);
        mDeviceNameTv.setText(mDeviceName);


        // isSwitchOn is set here and in switchOff, but no branch in this activity reads it.
        switchOn();

        // With -1, mCurrentSourceType stays null and no button is selected, so all six show their
        // "off" image until the device reports a source.
        changeSourceType(-1);

        mSwitchImgView.setOnClickListener(this);
        // The switch is hidden, and onClick has no case for its id, so its clicks fall to the
        // default branch.
        mSwitchImgView.setVisibility(View.INVISIBLE);
        mBluetoothSourceImg.setOnClickListener(this);
        mAirPlaySourceImg.setOnClickListener(this);
        mDlnaSourceImg.setOnClickListener(this);
        mOpticalSourceImg.setOnClickListener(this);
        mAuxSourceImg.setOnClickListener(this);
        mPhonoSourceImg.setOnClickListener(this);



        // Runs after the first checkSource, so the L16 check decides the Phono layout's visibility
        // on top of the images already set.
        loadL8OrL16Data();


        mBottomBar.setLogoDisplay();
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNotFromStartActivity(false);
                finish();
            }
        });


        mBottomBar.setSettingOnClickListener(null);
        mBottomBar.setEqOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isclick = true;

                if (isclick) {

                    // The EQ button opens AutheticsVolumeControlActivity.
                    startActivity(new Intent(AutheticsSourceActivity.this, AutheticsVolumeControlActivity.class));

                } else {
                    BDSEQPadView padView = new BDSEQPadView(AutheticsSourceActivity.this);
                    mBottomBar.showEq(v, padView, 0, -10, 324, 474);
                }

            }
        });

        TextView spotify_name = (TextView)findViewById(R.id.spotify_name);
        TextView spotify_link = (TextView)findViewById(R.id.spotify_link);
        spotify_name.setTypeface(face);
        spotify_link.setTypeface(face);

        View spotify_link_layout = findViewById(R.id.spotify_link_layout);
        spotify_link_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSpotifyDialog();

            }
        });
    }

    /**
     * Kept as a field so the listener callbacks can dismiss it. Each call to showSpotifyDialog
     * creates a new dialog and replaces this reference.
     */
    DialogSpotify mDialogStyleB;
    private void showSpotifyDialog() {
        mDialogStyleB = new DialogSpotify(this);
        mDialogStyleB.show();
        mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {

            @Override
            public void onOKClick(String val) {
                if (AutheticsSourceActivity.this.mDialogStyleB != null) {
                    AutheticsSourceActivity.this.mDialogStyleB.dismiss();
                }
                setNotFromStartActivity(false);

                // The dialog is dismissed before Util.toSpotify is called.
                Util.toSpotify(AutheticsSourceActivity.this);
            }

            @Override
            public void onCancelClick(String val) {
                if (AutheticsSourceActivity.this.mDialogStyleB != null) {
                    AutheticsSourceActivity.this.mDialogStyleB.dismiss();
                }
            }
        });
    }
    /**
     * 设置L8/L16的logo，及显示Source Phono
     */
    private void loadL8OrL16Data(){

        View v = findViewById(R.id.authentics_bg);
        // The match is a case-insensitive substring test. For example, "Authentics L16" gets the
        // L16 background and shows the Phono layout, while "Authentics L8" hides it with
        // INVISIBLE, which still keeps its space.
        if(mDeviceName.toLowerCase().contains("l16")){
            v.setBackgroundResource(R.drawable.authetics_l16_image);
            layout.setVisibility(View.VISIBLE);
        }else{
            layout.setVisibility(View.INVISIBLE);

            v.setBackgroundResource(R.drawable.authetics_l8_image);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void switchOn(){
        isSwitchOn = true;
        mSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[0]);
    }

    private void switchOff(){
        isSwitchOn = false;
        mSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[1]);
    }

    /**
     * Holds the Source description of the last selected or reported type. sendChangeSouceCommand
     * and handleBtData compare against it to skip repeat work.
     */
    private String mCurrentSourceType;
    /**
     * 改变音源
     *
     * @param sourceType 音源代表值 包括<br>
     * 蓝牙bluetooth（0x02）<br>
     * AirPlay（0x01）<br>
     * Optical（0x04）<br>
     * AUX（0x03）<br>
     * Phono（0x05）<br>
     * DLNA（0x06）<br>
     * 音源没有改变传-1
     */
    private void changeSourceType(int sourceType){
        // -1 only clears the highlight and keeps the recorded source.
        if(sourceType != -1){
            mCurrentSourceType = Source.getDescriptionBySourceType((byte)sourceType);
        }

        ImageView selectView = null;
        // Maps type numbers to buttons: 1 AirPlay, 2 Bluetooth, 3 AUX, 4 Optical, 5 Phono, 6 DLNA.
        // Any other value, including 0 and -1, leaves selectView null, so every button shows
        // "off".
        switch(sourceType){
            case 1:
                selectView = mAirPlaySourceImg;
                break;
            case 2:
                selectView = mBluetoothSourceImg;
                break;
            case 3:
                selectView = mAuxSourceImg;
                break;
            case 4:
                selectView = mOpticalSourceImg;
                break;
            case 5:
                selectView = mPhonoSourceImg;
                break;
            case 6:
                selectView = mDlnaSourceImg;
                break;
            default:
                break;
        }


        checkSource(selectView);
    }

    private void checkSource(ImageView selectView){
        // Example: selecting mOpticalSourceImg matches at i = 3, so it gets index 6
        // (source_optical_on). The other five buttons get their odd "off" indices.
        for(int i=0;i<mSourceListImgViews.length;i++){
            if(selectView == mSourceListImgViews[i]){
                mSourceListImgViews[i].setBackgroundResource(mSwitchSourceBmpId[i*2]);
            }else{
                mSourceListImgViews[i].setBackgroundResource(mSwitchSourceBmpId[i*2+1]);
            }
        }

        // On a non-L16 device this runs after every loop, so the Phono slot always shows the
        // Spotify selector whatever is selected.
        if(!mDeviceName.toLowerCase().contains("l16")) {
            mPhonoSourceImg.setBackgroundResource(R.drawable.source_spotify_selector);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each case sends first and updates second. changeSourceType overwrites mCurrentSourceType
        // with the new value, so reversing the order makes the send's equality check match and
        // nothing is sent.
        switch (id) {
            case R.id.source_airplay_imgbtn:
                sendChangeSouceCommand(1);
                changeSourceType(1);
                break;
            case R.id.source_bluetooth_imgbtn:
                sendChangeSouceCommand(2);
                changeSourceType(2);
                break;
            case R.id.source_dlna_imgbtn:
                sendChangeSouceCommand(6);
                changeSourceType(6);
                // DLNA additionally offers the Spotify dialog.
                showSpotifyDialog();
                break;
            case R.id.source_optical_imgbtn:
                sendChangeSouceCommand(4);
                changeSourceType(4);
                break;
            case R.id.source_aux_imgbtn:
                sendChangeSouceCommand(3);
                changeSourceType(3);
                break;
            case R.id.source_phono_imgbtn:
                sendChangeSouceCommand(5);
                changeSourceType(5);
                break;
            default:
                break;
        }



    }


    private void sendChangeSouceCommand(int selectsourcetype) {
        String currentSourceType = Source
                .getDescriptionBySourceType((byte) selectsourcetype);
        // Selecting the source already recorded sends nothing. The description returned by Source
        // must be non-null, because equals is called on it.
        if (currentSourceType.equals(mCurrentSourceType)) {

            return;
        }
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            // Wi-Fi uses text commands keyed by type number. Values outside 1 to 6 send nothing.
            switch (selectsourcetype) {
                case 2:
                    mDeviceWifiManager
                            .sendCommand("source_bluetooth");
                    break;
                case 1:
                    mDeviceWifiManager
                            .sendCommand("SOURCE_AIRPLAY");
                    break;
                case 4:
                    mDeviceWifiManager
                            .sendCommand("SOURCE_OPTICAL1");
                    break;
                case 3:
                    mDeviceWifiManager
                            .sendCommand("source_aux");
                    break;
                case 5:
                    mDeviceWifiManager
                            .sendCommand("source_phono");
                    break;
                case 6:
                    mDeviceWifiManager
                            .sendCommand("source_dlna");
                    break;
            }
        } else {

            // Over Bluetooth, the type number itself is handed to setSource.
            mBluetoothUtilHelper.setSource(selectsourcetype);
        }


    }

    @Override
    protected void handleWifiData(CommandStatus commandStatus) {
        if (null != commandStatus) {
            if (commandStatus.name.equals("source")) {
                // Marks the single tracked reply as received.
                mIsReceiverData[0] = true;

                // para must be non-null. It is lowercased, so "OPTICAL1" and "optical1" both map
                // to 4.
                String destriptionSource = commandStatus.para.toLowerCase();
                // An unrecognised value stays 0. changeSourceType(0) then clears every highlight
                // and records Source's description for type 0.
                int sourceTypeInt = 0;

                if ("bluetooth".equals(destriptionSource)) {
                    sourceTypeInt = 2;
                } else if ("airplay".equals(destriptionSource)) {
                    sourceTypeInt = 1;
                } else if ("dlna".equals(destriptionSource)) {
                    sourceTypeInt = 6;
                } else if ("optical1".equals(destriptionSource)) {
                    sourceTypeInt = 4;
                } else if ("aux".equals(destriptionSource)) {
                    sourceTypeInt = 3;
                } else if ("phono".equals(destriptionSource)) {
                    sourceTypeInt = 5;
                }

                changeSourceType(sourceTypeInt);

            }
        }

    }

    @Override
    protected void handleBtData(Message msg) {
        switch (msg.what) {
            // 音源改变
            case 14: {
                mIsReceiverData[0] = true;
                String sourcetype = (String) msg.obj;
                if (!sourcetype.equals(mCurrentSourceType)) {
                    changeSourceType(msg.arg1);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void sendCommandByWifi() {
        // Asks the device for its current source over Wi-Fi. The reply is named "source" and is
        // handled in handleWifiData.
        mDeviceWifiManager
                .sendCommand("QUERY_STATUS_SOURCE");
    }

    @Override
    protected void sendCommandByBt() {
        // Bluetooth counterpart of the Wi-Fi query. The result is handled as message 14 in
        // handleBtData.
        mBluetoothUtilHelper.querySource();
    }

    @Override
    protected void initIsReceiverData() {
        // One flag is enough because only the source reply is tracked, and both handlers set index
        // 0.
        mIsReceiverData = new boolean[1];
    }
}
