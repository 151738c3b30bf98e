package com.quavorio.jblmusicflow.pad.device.authetics.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

/**
 * Shows the user manual layout. The activity is held per instance and refreshed from the hosting
 * activity on resume, so an instance built with the empty constructor uses its current host.
 */
@SuppressLint("ValidFragment")
public class AutheticsUserMunalFragment extends Fragment {

    private View mRootView;
    private JBLPadAutheticsActivity mJblPadAutheticsActivity;
    private BluetoothUtilHelper mBluetoothUtilHelper;
    private DeviceWifiManager mDeviceWifiManager;

    public AutheticsUserMunalFragment() {

    }

    public AutheticsUserMunalFragment(JBLPadAutheticsActivity jblPadAutheticsActivity, BluetoothUtilHelper mBluetoothUtilHelper, DeviceWifiManager mDeviceWifiManager) {
        this.mBluetoothUtilHelper = mBluetoothUtilHelper;
        this.mDeviceWifiManager = mDeviceWifiManager;
        mJblPadAutheticsActivity = jblPadAutheticsActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof JBLPadAutheticsActivity) {
            mJblPadAutheticsActivity = (JBLPadAutheticsActivity) getActivity();
        }
        // Null when not hosted by a JBLPadAutheticsActivity and not passed in; resetUIHandler is then skipped.
        if(mJblPadAutheticsActivity!=null){
            mJblPadAutheticsActivity.resetUIHandler();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.pad_authentics_user_manual_activity, container, false);
        return mRootView;
    }
}
