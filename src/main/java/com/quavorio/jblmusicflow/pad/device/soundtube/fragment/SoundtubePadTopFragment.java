/*
 * Shows the device's name together with power and upgrade controls in a top panel, and handles
 * renaming. A tap on the ring image, the main title or the name label opens a rename dialog;
 * confirming it sends SET_DEVICE_NAME with the typed name, closes the dialog and opens a
 * one-button notice. The power button sends power_off, and the upgrade button only writes a log
 * line. setDeviceManager must be called before any of these taps.
 */
package com.quavorio.jblmusicflow.pad.device.soundtube.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleD;

public class SoundtubePadTopFragment extends Fragment implements View.OnClickListener{


    private ImageView mRingImageView;
    private TextView mMainNameTextView;
    private TextView mMyNameTextView;
    private ImageButton mPowerImageButton;
    private ImageButton mUpgradeImageButton;

    private DeviceWifiManager mDeviceWifiManager;
    private View mView;
    private Context mContext;
    /**
     * Both dialog fields are replaced with a new instance each time a dialog opens; their
     * listeners use these fields to dismiss whichever instance is current.
     */
    private DialogStyleD mRenameDialog;
    private DialogStyleA mDialogA;

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_bds_soundtube_top_fragment, null);
        initView();
        initParam();
        initListener();
        return mView;
    }

    public void setDeviceManager(DeviceWifiManager deviceWifiManager) {
        mDeviceWifiManager = deviceWifiManager;
    }
    /**
     * Before onCreateView the label is still null, so a name passed in that early is dropped
     * rather than kept for later.
     */
    public void setDeviceName(String nameStr) {
        if (mMyNameTextView!=null) {
            mMyNameTextView.setText(nameStr);
        }

    }


    private void initView() {
        mRingImageView = (ImageView) mView.findViewById(R.id.img_hk_one_ring) ;
        mMainNameTextView = (TextView) mView.findViewById(R.id.text_hk_one_main_title);
        mMyNameTextView = (TextView) mView.findViewById(R.id.text_hk_one_title);
        mPowerImageButton = (ImageButton)mView.findViewById(R.id.ib_hk_one_power);
        mUpgradeImageButton = (ImageButton) mView.findViewById(R.id.ib_hk_one_update);
    }

    private void initParam() {

    }

    /**
     * Three separate views all lead to the rename dialog, so the name area responds to a tap
     * anywhere on it.
     */
    private void initListener() {
        mRingImageView.setOnClickListener(this);
        mMainNameTextView.setOnClickListener(this);
        mMyNameTextView.setOnClickListener(this);
        mPowerImageButton.setOnClickListener(this);
        mUpgradeImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_hk_one_ring:
                onRingClick();
                break;
            case R.id.text_hk_one_main_title:
                onMainTitleClick();
                break;
            case R.id.text_hk_one_title:
                onMyTitleClick();
                break;
            case R.id.ib_hk_one_power:
                onPowerClick();
                break;
            case R.id.ib_hk_one_update:
                onUpdateClick();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new rename dialog on every call, starting with an empty value and a hint, so the
     * text field does not begin with the current name.
     */
    private void showRenameDialog(String name) {

        mRenameDialog = new DialogStyleD(mContext, false);
        // Taps outside the dialog do not close it; only the OK and cancel callbacks below dismiss
        // it.
        mRenameDialog.setCanceledOnTouchOutside(false);
        mRenameDialog.show();
        mRenameDialog.setValue(getResources().getString(R.string.soundtube_rename_pop_title), "");
        mRenameDialog.setDeviceNameHit(getResources().getString(R.string.soundtube_rename_dialog_hint));
        mRenameDialog.setDialogStyleDClickListener(new DialogStyleDClickListener() {
            @Override
            public void onOKClick(String pin, String DeviceName) {
                mDeviceWifiManager.sendCommand("SET_DEVICE_NAME", DeviceName);
                mRenameDialog.dismiss();
                showDialogA();
            }

            @Override
            public void onCancelClick(String pin, String DeviceName) {
                mRenameDialog.dismiss();
            }
        });
    }

    /**
     * Shows a single-button notice whose OK callback only logs and closes it.
     */
    private void showDialogA() {
        mDialogA = new DialogStyleA(mContext);
        mDialogA.show();
        mDialogA.setValue(getResources().getString(R.string.help_ok_dialog_title));
        mDialogA.setListener(new DialogStyleAClickListener() {
            @Override
            public void onOKClick(String content) {
                Log.i("smile","mDialogA ok ");
                mDialogA.dismiss();
            }
        });

    }

    private void onRingClick() {
        showRenameDialog(mMyNameTextView.getText().toString());
    }

    private void onMainTitleClick() {
        showRenameDialog(mMyNameTextView.getText().toString());
    }

    private void onMyTitleClick() {
        showRenameDialog(mMyNameTextView.getText().toString());
    }



    private void onPowerClick() {
        // Sends the command without asking for confirmation.
        mDeviceWifiManager.sendCommand("power_off");
    }

    private void onUpdateClick() {
        Log.e("dev", "更新(跳转网页 or 下载数据包): onUpdateClick");
    }





}
