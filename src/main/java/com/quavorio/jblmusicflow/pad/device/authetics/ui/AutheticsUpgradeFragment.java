/*
 * Shows whether the connected speaker's firmware is current by comparing a version reported by the
 * device with a version read from an XML index downloaded for its model. onResume shows the
 * progress bar, picks the L16 or L8 index from the activity's device name, and when online starts
 * a worker thread that fetches and parses that index. Device replies arrive through handleWifiData
 * or handleBtData. Both paths end in update, which posts to the handler's thread and picks one
 * layout from the two shared version numbers. The next-step button switches to the step layout.
 */
package com.quavorio.jblmusicflow.pad.device.authetics.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.entry.DeviceVersion;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.util.http.HTTPRequest;
import com.quavorio.jblmusicflow.util.xml.XmlDomUtils;

@SuppressLint("ValidFragment")
public class AutheticsUpgradeFragment extends SendCommandUtilFragment {

    private View mRootView;
    private Button mNextstepButton;
    private Handler mHandler = new Handler();
    /**
     * Static, so the value is shared by every instance; it stays 0 until a device reply sets it.
     */
    private static int mCurrentVersion = 0;
    /**
     * Static and shared: 0 means no index version is known yet, -1 means the response held the 404
     * marker, and any other value was parsed from the index XML.
     */
    private static int mNetVersion = 0;
    private LinearLayout mOldLayout;
    private LinearLayout mNewLayout;
    private LinearLayout mNoNetworkLayout;
    private LinearLayout mStepLayout;
    private ProgressBar progressbar;
    // The update server is a setting: the system property jbl.update.base (such as
    // http://127.0.0.1:8080) stands for the host for runs and tests.
    private String urlL16 = System.getProperty("jbl.update.base", "http://storage.vendor.example") + "/Authentics/Authentics_L16_upgrade_index.xml";
    private String urlL8 = System.getProperty("jbl.update.base", "http://storage.vendor.example") + "/Authentics/Authentics_L8_upgrade_index.xml";
    private String mUrl;
    private String result;
    /**
     * Written on the worker thread and read in runnables posted to mHandler, hence volatile.
     */
    private volatile boolean mFetching = false;

    public AutheticsUpgradeFragment() {

    }

    public AutheticsUpgradeFragment(JBLPadAutheticsActivity jblPadAutheticsActivity,
                                    BluetoothUtilHelper mBluetoothUtilHelper,
                                    DeviceWifiManager mDeviceWifiManager) {
        super(jblPadAutheticsActivity, mBluetoothUtilHelper,
                mDeviceWifiManager);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.pad_authentics_upgrade_activity, container, false);
        // initView must run first, because initParam sets the listener on the button that initView
        // looks up.
        initView();
        initParam();
        return mRootView;
    }

    private void initView() {
        mStepLayout = (LinearLayout) mRootView.findViewById(R.id.pad_authentics_upgrade_steps);
        mOldLayout = (LinearLayout) mRootView.findViewById(R.id.pad_authentics_upgrade_old);
        mNewLayout = (LinearLayout) mRootView.findViewById(R.id.pad_authentics_upgrade_new);
        mNextstepButton = (Button) mRootView.findViewById(R.id.pad_authentics_next_step);
        mNoNetworkLayout = (LinearLayout) mRootView.findViewById(R.id.pad_authentics_upgrade_no_network);
        progressbar = (ProgressBar) mRootView.findViewById(R.id.pad_authentics_progressBark);
    }

    private void initParam() {
        mNextstepButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showStepLayout();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showProgressbar();
        // Reset on every resume so a value left in the static field by an earlier resume cannot
        // decide the layout before this fetch finishes.
        mNetVersion = 0;
        loadL8OrL16Data();
        if (isConnectInternet()) {
            // Set before the thread starts and before the update call below, so that update sees
            // mNetVersion 0 with a fetch running and leaves the progress bar showing instead of
            // the no-network layout.
            mFetching = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result = getVersionFromUrl(mUrl);
                        // A null result leaves mNetVersion at 0; with mFetching now false, update
                        // then shows the no-network layout.
                        if (result != null) {
                            // A plain substring check on the response text; -1 is nonzero, so
                            // update compares against it and any version of 0 or more shows the
                            // new layout.
                            if(result.contains("HTTP: 404")){
                                mNetVersion = -1;
                            }else {
                                getVersion(result);
                            }
                        }
                        mFetching = false;
                        update();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mFetching = false;
                        // Any failure in the fetch or parse ends on the no-network layout, posted
                        // through mHandler because this runs off the UI thread.
                        showNoNetworkLayout();
                    }
                }
            }).start();
            update();
        } else {
            showNoNetworkLayout();
        }
    }

    private void loadL8OrL16Data() {
        String itemString;
        // The match is case-insensitive, and any name without "l16" falls through to the L8 index.
        if (JBLPadAutheticsActivity.mDeviceNameText.toLowerCase().contains("l16")) {
            itemString = "L16";
            mUrl= urlL16;
        } else {
            itemString = "L8";
            mUrl= urlL8;
        }


        // Each string resource is a format pattern filled with the model label "L8" or "L16".
        String text1 = getResources().getString(R.string.authetics_upgrade_text5);
        text1 = String.format(text1, itemString);
        ((TextView) mRootView.findViewById(R.id.authetics_upgrade_text5)).setText(text1);

        String text2 = getResources().getString(R.string.authetics_upgrade_text1);
        text2 = String.format(text2, itemString);
        ((TextView) mRootView.findViewById(R.id.authetics_upgrade_text1)).setText(text2);

        String text3 = getResources().getString(R.string.authetics_upgrade_text6);
        text3 = String.format(text3, itemString);
        ((TextView) mRootView.findViewById(R.id.authetics_upgrade_text6)).setText(text3);

        String text4 = getResources().getString(R.string.authetics_upgrade_text17);
        text4 = String.format(text4, itemString);
        ((TextView) mRootView.findViewById(R.id.authetics_upgrade_text17)).setText(text4);

        String text5 = getResources().getString(R.string.authetics_upgrade_text27);
        text5 = String.format(text5, itemString);
        ((TextView) mRootView.findViewById(R.id.authetics_upgrade_text27)).setText(text5);

        String text6 = getResources().getString(
                R.string.authetics_upgrade_text47);
        text6 = String.format(text6, itemString);
        ((TextView) mRootView.findViewById(R.id.authetics_upgrade_text47))
                .setText(text6);
    }

    /**
     * Posted so it is safe to call from the worker thread. With a nonzero index version, a device
     * version at or above it counts as up to date. For example, current 120 against index 121
     * shows the old layout, and current 0 (no reply yet) against 121 also shows the old layout.
     */
    private void update() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNetVersion != 0) {
                    if (mCurrentVersion >= mNetVersion) {
                        showNewLayout();
                    } else {
                        showOldLayout();
                    }
                } else {
                    // With mNetVersion 0, the no-network layout appears only once the fetch has
                    // ended; while it runs, the progress bar stays.
                    if(mNetVersion==-1){
                        showNewLayout();
                    }else if (!mFetching) {
                        showNoNetworkLayout();
                    }
                }
            }
        });
    }

    private String getVersionFromUrl(String url) throws Exception {
        HTTPRequest loader = new HTTPRequest();
        return loader.httpRequestString(url);
    }

    private void getVersion(String result) {
        // A parsed value of 0 is indistinguishable from "not fetched" in update.
        mNetVersion = XmlDomUtils.getVersionFromXml(result);
    }

    private void showOldLayout() {
        mStepLayout.setVisibility(View.GONE);
        mNewLayout.setVisibility(View.GONE);
        mNoNetworkLayout.setVisibility(View.GONE);
        mOldLayout.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
    }

    private void showNewLayout() {
        mOldLayout.setVisibility(View.GONE);
        mStepLayout.setVisibility(View.GONE);
        mNoNetworkLayout.setVisibility(View.GONE);
        mNewLayout.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
    }

    private void showStepLayout() {
        mOldLayout.setVisibility(View.GONE);
        mNewLayout.setVisibility(View.GONE);
        mNoNetworkLayout.setVisibility(View.GONE);
        mStepLayout.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
    }

    /**
     * Called directly from onResume on the UI thread, unlike showNoNetworkLayout, which posts
     * because it is also reached from the worker thread.
     */
    private void showProgressbar(){
        mOldLayout.setVisibility(View.GONE);
        mNewLayout.setVisibility(View.GONE);
        mNoNetworkLayout.setVisibility(View.GONE);
        mStepLayout.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
    }

    private void showNoNetworkLayout() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOldLayout.setVisibility(View.GONE);
                mNewLayout.setVisibility(View.GONE);
                mNoNetworkLayout.setVisibility(View.VISIBLE);
                mStepLayout.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Returns true only when the fragment is attached and an active network reports itself
     * available. With no active network it returns false without touching the UI. A network that
     * exists but is unavailable also switches to the no-network layout.
     */
    private boolean isConnectInternet() {
        boolean isConnect = false;
        if (getActivity() != null) {
            ConnectivityManager connectService = (ConnectivityManager) getActivity()
                    .getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (connectService != null) {
                if (connectService.getActiveNetworkInfo() != null) {
                    if (!connectService.getActiveNetworkInfo().isAvailable()) {
                        showNoNetworkLayout();
                    }
                    isConnect = connectService.getActiveNetworkInfo()
                            .isAvailable();
                }
            }
        }
        return isConnect;
    }

    @Override
    protected void handleWifiData(CommandStatus resultCommandStatus) {
        if(resultCommandStatus!=null){
            // Only "sys_version" replies are handled; a para that is not a plain integer makes
            // parseInt throw NumberFormatException.
            if(resultCommandStatus.name.equals("sys_version")){
                // Slot 0 of the array sized in initIsReceiverData marks that the version reply
                // arrived.
                mIsReceiverData[0] = true;
                mCurrentVersion = Integer.parseInt(resultCommandStatus.para);
                update();
            }
        }
    }

    @Override
    protected void handleBtData(Message msg) {
        switch (msg.what) {
            case 6:
                mIsReceiverData[0] = true;
                DeviceVersion deviceVersion = (DeviceVersion) msg.obj;
                // Dots are stripped to form one integer, so "1.2.3" becomes 123, which is then
                // compared with the index version.
                String currentVersion = deviceVersion.getApplication_version().replace(".","");
                mCurrentVersion =Integer.parseInt(currentVersion);
                update();
                break;
            default:
                break;
        }
    }

    @Override
    protected void sendCommandByWifi() {
        // The device is queried only when isConnectInternet returns true.
        if (isConnectInternet()) {
            mDeviceWifiManager
                    .sendCommand("QUERY_STATUS_SYSTEM_VERSION");
        }

    }

    @Override
    protected void sendCommandByBt() {
        if (isConnectInternet()) {
            mBluetoothUtilHelper.queryDeviceVersion();
        }
    }

    @Override
    protected void initIsReceiverData() {
        // One slot, for the single version reply this screen expects.
        mIsReceiverData = new boolean[1];
    }
}
