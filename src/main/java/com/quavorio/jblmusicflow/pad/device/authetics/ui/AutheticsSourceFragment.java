/*
 * Shows the speaker's six input sources as image buttons and keeps at most one of them
 * highlighted. A tap goes through onClick to sendChangeSouceCommand, which first redraws the
 * highlight through changeSourceType and checkSource and then sends the switch either as a Wi-Fi
 * text command or through the Bluetooth helper, depending on AppConfig.IS_CONNECTED_WAY_BY_WIFI.
 * Device replies arrive in handleWifiData or handleBtData and become the same numeric codes: 1
 * AirPlay, 2 Bluetooth, 3 aux, 4 optical, 5 phono, 6 DLNA. Those codes are redrawn the same way.
 * The static mCurrentSource carries the last known code across instances. On device names without
 * "l16" the phono and Spotify rows are made invisible and the phono button gets a Spotify
 * background.
 */
package com.quavorio.jblmusicflow.pad.device.authetics.ui;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.util.Util;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogSpotify;

@SuppressLint("ValidFragment")
public class AutheticsSourceFragment extends SendCommandUtilFragment implements View.OnClickListener {

    private View mRootView;

    private ImageView mBluetoothSourceImg;
    private ImageView mAirPlaySourceImg;
    private ImageView mDlnaSourceImg;
    private ImageView mOpticalSourceImg;
    private ImageView mAuxSourceImg;
    private ImageView mPhonoSourceImg;
    private TextView mPhonoSourceText;

    /**
     * Buttons in the fixed order Bluetooth, AirPlay, DLNA, optical, aux, phono. This index order,
     * not the numeric source code, picks the drawable pair in mSwitchSourceBmpId.
     */
    private ImageView[] mSourceListImgViews;

    /**
     * Static, so the last source code is shared by every instance and kept when the fragment is
     * re-created. The values -1 and 0 match no button, so nothing is highlighted.
     */
    private static int mCurrentSource = -1;

    /**
     * Two drawables per button, "on" at index 2*i and "off" at 2*i+1, in the same order as
     * mSourceListImgViews. For example, DLNA is slot 2, so it uses entry 4 when on and entry 5
     * when off.
     */
    private int[] mSwitchSourceBmpId = new int[]{R.drawable.source_bluetooth_on, R.drawable.source_bluetooth_off,
            R.drawable.source_airplay_on, R.drawable.source_airplay_off, R.drawable.source_dlna_on, R.drawable.source_dlna_off,
            R.drawable.source_optical_on, R.drawable.source_optical_off, R.drawable.source_aux_on, R.drawable.source_aux_off,
            R.drawable.source_phono_on, R.drawable.source_phono_off};
    private View source_spotify_layout;

    private LinearLayout layout;

    public AutheticsSourceFragment() {

    }

    public AutheticsSourceFragment(JBLPadAutheticsActivity jblPadAutheticsActivity, BluetoothUtilHelper bluetoothUtilHelper
            , DeviceWifiManager deviceWifiManager) {
        super(jblPadAutheticsActivity, bluetoothUtilHelper, deviceWifiManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.pad_authentics_source_activity, container, false);
        // initView must run before initParam, because initParam uses the buttons and the phono
        // layout that initView looks up.
        initView();
        initParam();
        return mRootView;
    }

    private void initView() {

        source_spotify_layout = mRootView.findViewById(R.id.source_spotify_layout);
        mBluetoothSourceImg = (ImageView) mRootView.findViewById(R.id.source_bluetooth_imgbtn);
        mAirPlaySourceImg = (ImageView) mRootView.findViewById(R.id.source_airplay_imgbtn);
        mDlnaSourceImg = (ImageView) mRootView.findViewById(R.id.source_dlna_imgbtn);
        mOpticalSourceImg = (ImageView) mRootView.findViewById(R.id.source_optical_imgbtn);
        mAuxSourceImg = (ImageView) mRootView.findViewById(R.id.source_aux_imgbtn);
        mPhonoSourceImg = (ImageView) mRootView.findViewById(R.id.source_phono_imgbtn);
        mPhonoSourceText = (TextView) mRootView.findViewById(R.id.source_phono_text);


        // The slot order here must stay in step with the drawable pairs in mSwitchSourceBmpId, or
        // buttons show another source's icon.
        mSourceListImgViews = new ImageView[6];
        mSourceListImgViews[0] = mBluetoothSourceImg;
        mSourceListImgViews[1] = mAirPlaySourceImg;
        mSourceListImgViews[2] = mDlnaSourceImg;
        mSourceListImgViews[3] = mOpticalSourceImg;
        mSourceListImgViews[4] = mAuxSourceImg;
        mSourceListImgViews[5] = mPhonoSourceImg;

        layout = (LinearLayout) mRootView.findViewById(R.id.source_phono_layout);
        TextView spotify_name = (TextView) mRootView.findViewById(R.id.spotify_name);
        TextView spotify_link = (TextView) mRootView.findViewById(R.id.spotify_link);
        Typeface regularTypeface = TypefaceUtil.getTypeface(getActivity(), "OpenSans-Regular.ttf");
        spotify_name.setTypeface(regularTypeface);
        spotify_link.setTypeface(regularTypeface);

        View spotify_link_layout = mRootView.findViewById(R.id.spotify_link_layout);
        // The whole Spotify link row opens the same dialog that tapping DLNA opens.
        spotify_link_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               showSpotifyDialog();

            }
        });
    }

    /**
     * Holds the dialog shown last. Each call to showSpotifyDialog replaces it, and the callbacks
     * dismiss whichever dialog the field holds when they run.
     */
    DialogSpotify mDialogStyleB;

    private void showSpotifyDialog(){
        mDialogStyleB = new DialogSpotify(getActivity());
        mDialogStyleB.show();
        mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {

            @Override
            public void onCancelClick(String val) {
                if (mDialogStyleB != null) {
                    mDialogStyleB.dismiss();
                }
            }

            @Override
            public void onOKClick(String val) {
                // OK dismisses the dialog and then hands off to Util.toSpotify, while cancel only
                // dismisses.
                if (mDialogStyleB != null) {
                    mDialogStyleB.dismiss();
                }
                Util.toSpotify(getActivity());
            }
        });
    }

    private void initParam() {
        // Redraws the highlight from the static code before any device reply, so a re-created view
        // shows the last known source at once.
        changeSourceType(mCurrentSource);
        mBluetoothSourceImg.setOnClickListener(this);
        mAirPlaySourceImg.setOnClickListener(this);
        mDlnaSourceImg.setOnClickListener(this);
        mOpticalSourceImg.setOnClickListener(this);
        mAuxSourceImg.setOnClickListener(this);
        mPhonoSourceImg.setOnClickListener(this);

        showPhono(JBLPadAutheticsActivity.mDeviceNameText);
    }

    private void showPhono(String name) {

        // The name is lowercased first, so "L16" and "l16" both match, and it must not be null.
        // Any other name hides both the phono row and the Spotify row.
        if (name.toLowerCase().contains("l16")) {
            layout.setVisibility(View.VISIBLE);
            mPhonoSourceImg.setOnClickListener(this);
        } else {
            source_spotify_layout.setVisibility(View.INVISIBLE);
            layout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Turns a protocol code into its button. For example, 4 picks the optical button, which sits
     * in array slot 3, so checkSource applies drawable entry 6. Any code outside 1 to 6 leaves
     * checkImageView null, and every button is turned off.
     */
    private void changeSourceType(int sourceType) {
        mCurrentSource = sourceType;
        ImageView checkImageView = null;

        // 当前音源
        if (sourceType == 1) {
            checkImageView = mAirPlaySourceImg;
        } else if (sourceType == 2) {
            checkImageView = mBluetoothSourceImg;
        } else if (sourceType == 3) {
            checkImageView = mAuxSourceImg;
        } else if (sourceType == 4) {
            checkImageView = mOpticalSourceImg;
        } else if (sourceType == 5) {
            checkImageView = mPhonoSourceImg;
        } else if (sourceType == 6) {
            checkImageView = mDlnaSourceImg;
        }

        checkSource(checkImageView);
    }



    /**
     *
     * @param checkImageView 选中的音源
     */
    private void checkSource(ImageView checkImageView) {

        for (int i = 0; i < mSourceListImgViews.length; i++) {
            // Compares references, so only the button passed in is lit, and a null argument lights
            // none.
            if (checkImageView == mSourceListImgViews[i]) {
                mSourceListImgViews[i].setBackgroundResource(mSwitchSourceBmpId[i * 2]);
            } else {
                mSourceListImgViews[i].setBackgroundResource(mSwitchSourceBmpId[i * 2 + 1]);
            }
        }

        // Runs after the loop, so on non-l16 devices it overrides the phono on/off drawable
        // whatever the current source is.
        if (!JBLPadAutheticsActivity.mDeviceNameText.toLowerCase().contains("l16"))
            mPhonoSourceImg.setBackgroundResource(R.drawable.source_spotify_selector);

    }

    /**
     * 单击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.source_airplay_imgbtn:// 当前音源=选中音源
                sendChangeSouceCommand(1);
                break;

            case R.id.source_bluetooth_imgbtn:// 当前音源=选中音源
                sendChangeSouceCommand(2);
                break;

            case R.id.source_dlna_imgbtn:
                // Besides switching, choosing DLNA also opens the Spotify dialog.
                sendChangeSouceCommand(6);
                showSpotifyDialog();
                break;

            case R.id.source_optical_imgbtn:
                sendChangeSouceCommand(4);
                break;


            case R.id.source_aux_imgbtn:
                sendChangeSouceCommand(3);
                break;

            case R.id.source_phono_imgbtn:
                sendChangeSouceCommand(5);
                break;
            default:
                break;
        }

    }

    private void sendChangeSouceCommand(int selectSourceType) {
        // The highlight is redrawn before sending, without waiting for the device to confirm. A
        // later reply through handleWifiData or handleBtData overwrites it.
        changeSourceType(selectSourceType);

        // Wi-Fi sends one text command per code. The Bluetooth path passes the numeric code
        // unchanged, so it relies on the same numbering as changeSourceType.
        if (AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
            switch (selectSourceType) {
                case 1:
                    mDeviceWifiManager.sendCommand("SOURCE_AIRPLAY");
                    break;
                case 2:
                    mDeviceWifiManager.sendCommand("source_bluetooth");
                    break;
                case 3:
                    mDeviceWifiManager.sendCommand("source_" + "aux");
                    break;
                case 4:
                    mDeviceWifiManager.sendCommand("SOURCE_OPTICAL1");
                    break;
                case 5:
                    mDeviceWifiManager.sendCommand("source_" + "phono");
                    break;

                case 6:
                    mDeviceWifiManager.sendCommand("source_" + "dlna");
                    break;

                default:
                    break;
            }
        } else {
            mBluetoothUtilHelper.setSource(selectSourceType);
        }
    }

    @Override
    protected void handleWifiData(CommandStatus cmdSt) {
        // Only replies named "source" are handled. The reply flag is set even for an empty
        // parameter, but the highlight changes only for a non-empty one.
        if (cmdSt != null && cmdSt.name.equals("source")) {
            mIsReceiverData[0] = true;
            int temp;
            if (!TextUtils.isEmpty(cmdSt.para)) {
                // Lowercasing makes the match case-insensitive: "OPTICAL1" gives 4. Any unlisted
                // value gives 0, which clears every highlight.
                String para = cmdSt.para.toLowerCase();
                if ("bluetooth".equals(para)) {
                    temp = 2;
                } else if ("airplay".equals(para)) {
                    temp = 1;
                } else if ("dlna".equals(para)) {
                    temp = 6;
                } else if ("optical1".equals(para)) {
                    temp = 4;
                } else if ("aux".equals(para)) {
                    temp = 3;
                } else if ("phono".equals(para)) {
                    temp = 5;
                } else {
                    temp = 0;
                }
                mCurrentSource = temp;
                changeSourceType(mCurrentSource);
            }
        }
    }

    @Override
    protected void handleBtData(Message msg) {
        mIsReceiverData[0] = true;
        // arg1 is taken as the source code directly, with the same numbering as the Wi-Fi path. A
        // value outside 1 to 6 clears every highlight.
        int source = msg.arg1;
        mCurrentSource = source;
        changeSourceType(source);
    }

    @Override
    protected void sendCommandByWifi() {
        // Asks the device over Wi-Fi for its current source. sendCommandByBt below does the same
        // over Bluetooth.
        mDeviceWifiManager.sendCommand("QUERY_STATUS_SOURCE");
    }

    @Override
    protected void sendCommandByBt() {
        mBluetoothUtilHelper.querySource();
    }

    @Override
    protected void initIsReceiverData() {
        // One slot, because the only reply this fragment tracks is the source, and both handlers
        // mark index 0.
        mIsReceiverData = new boolean[1];
    }

}
