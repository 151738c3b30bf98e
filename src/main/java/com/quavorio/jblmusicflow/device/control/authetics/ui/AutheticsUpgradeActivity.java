/*
 * Shows whether an Authentics L8 or L16 speaker needs a firmware upgrade by comparing the version
 * the speaker reports with the version in an XML index fetched over HTTP. onResume fetches the
 * index on a worker thread and parses it through XmlDomUtils. The speaker's version arrives
 * through handleWifiData or handleBtData, after sendCommandByWifi or sendCommandByBt sends the
 * query. Both paths end in update(), which posts to the UI-thread handler and shows one of four
 * panels. mUrl is set during onCreate, so it is ready before onResume fetches.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.entry.DeviceVersion;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.util.http.HTTPRequest;
import com.quavorio.jblmusicflow.util.xml.XmlDomUtils;

public class AutheticsUpgradeActivity extends SendCommandUtilActivity {

    private BottomBar mBottomBar;
    private String mDeviceName;
    private LinearLayout mOldLayout, mNewLayout, mNoNetworkLayout;
    private ScrollView mStepLayout;
    private Button mNextstepButton;

    private String mUrl;
    /**
     * These are static, so both versions carry over into a new instance of this activity.
     * mNetVersion uses 0 for "not known yet" and -1 for an index request that answered with a 404
     * text.
     */
    private static int mCurrentVersion = 0, mNetVersion = 0;
    /**
     * Raw body of the last index request, written by the worker thread in onResume.
     */
    private String result;
    private TextView mDeviceNameTv;
    // The update server is a setting: the system property jbl.update.base (such as
    // http://127.0.0.1:8080) stands for the host for runs and tests.
    private String urlL16 = System.getProperty("jbl.update.base", "http://firmware.example") + "/Authentics/Authentics_L16_upgrade_index.xml";
    private String urlL8 = System.getProperty("jbl.update.base", "http://firmware.example") + "/Authentics/Authentics_L8_upgrade_index.xml";

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity and
     * its posts run on the UI thread. update and showNoNetworkLayout post through it because the
     * worker thread calls them.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.authetics_upgrade_activity);

        if (getIntent() != null) {
            // getStringExtra returns null when "device_name" is absent, and loadL8OrL16Data then
            // throws on toLowerCase, so callers must pass this extra.
            mDeviceName = getIntent().getStringExtra("device_name");
        }

        // initParam uses the views found here, so initView must run first.
        initView();
        initParam();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resetting this means a version from an earlier resume is never compared while the new
        // fetch is still pending.
        mNetVersion = 0;
        if (isConnectInternet()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result = getVersionFromUrl(mUrl);
                        if (result != null) {
                            // A body containing "HTTP: 404" counts as a missing index. -1 then
                            // goes into update's first branch, where a device version of 0 gives 0
                            // >= -1 and shows the new layout.
                            if (result.contains("HTTP: 404")) {
                                mNetVersion = -1;
                            } else {
                                getVersion(result);
                            }
                        }
                        // A null body leaves mNetVersion at 0, so this shows the no-network panel.
                        update();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in the fetch or the parse lands here. showNoNetworkLayout
                        // posts to mHandler, so it can be called from this thread.
                        showNoNetworkLayout();
                    }
                }
            }).start();
            // This runs before the worker finishes, while mNetVersion is still 0, so the
            // no-network panel shows until the fetched result replaces it.
            update();
        } else {
            showNoNetworkLayout();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself available. Both false
     * cases also switch to the no-network panel.
     */
    private boolean isConnectInternet() {
        boolean result = false;
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null && mgr.getActiveNetworkInfo() != null) {
            if (mgr.getActiveNetworkInfo().isAvailable()) {
                result = true;
            } else {
                showNoNetworkLayout();
            }
        } else {
            showNoNetworkLayout();
        }
        return result;
    }

    private void initView() {
        mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);
        mStepLayout = (ScrollView) findViewById(R.id.authentics_upgrade_steps);
        mOldLayout = (LinearLayout) findViewById(R.id.authentics_upgrade_old);
        mNewLayout = (LinearLayout) findViewById(R.id.authentics_upgrade_new);
        mNextstepButton = (Button) findViewById(R.id.authentics_next_step);
        mNoNetworkLayout = (LinearLayout) findViewById(R.id.authentics_upgrade_no_network);
        mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);
        // The upgrade screen has no EQ, so the bottom bar's EQ view is hidden.
        mBottomBar.getEQView().setVisibility(View.GONE);
    }

    private void initParam() {

        Typeface regularTypeface = TypefaceUtil.getTypeface(this, "OpenSans-Regular.ttf");
        mDeviceNameTv.setTypeface(regularTypeface);
        mDeviceNameTv.setText(mDeviceName);

        // Sets mUrl, which onResume needs, and fills the type-specific texts.
        loadL8OrL16Data();

        mNextstepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStepLayout();
            }
        });

        mBottomBar.setLogoDisplay();
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setNotFromStartActivity(false);
                finish();
            }
        });

        // The panel shown first, until update replaces it.
        showOldLayout();
    }

    private void loadL8OrL16Data() {
        View v = findViewById(R.id.authentics_bg);
        String type;
        // The match ignores case, so "Authentics L16" selects L16. Any name without "l16", such as
        // "Authentics L8", falls back to L8.
        if (mDeviceName.toLowerCase().contains("l16")) {
            type = "L16";
            mUrl = urlL16;
            v.setBackgroundResource(R.drawable.authetics_l16_image);
        } else {
            type = "L8";
            mUrl = urlL8;
            v.setBackgroundResource(R.drawable.authetics_l8_image);
        }

        // Each string resource is formatted with the type ("L8" or "L16") as its only argument.
        String authetics_upgrade_text5 = getResources().getString(R.string.authetics_upgrade_text5);
        authetics_upgrade_text5 = String.format(authetics_upgrade_text5, type);
        ((TextView) findViewById(R.id.authetics_upgrade_text5)).setText(authetics_upgrade_text5);

        String authetics_upgrade_text1 = getResources().getString(R.string.authetics_upgrade_text1);
        authetics_upgrade_text1 = String.format(authetics_upgrade_text1, type);
        ((TextView) findViewById(R.id.authetics_upgrade_text1)).setText(authetics_upgrade_text1);

        String authetics_upgrade_text6 = getResources().getString(R.string.authetics_upgrade_text6);
        authetics_upgrade_text6 = String.format(authetics_upgrade_text6, type);
        ((TextView) findViewById(R.id.authetics_upgrade_text6)).setText(authetics_upgrade_text6);

        String authetics_upgrade_text17 = getResources().getString(R.string.authetics_upgrade_text17);
        authetics_upgrade_text17 = String.format(authetics_upgrade_text17, type);
        ((TextView) findViewById(R.id.authetics_upgrade_text17)).setText(authetics_upgrade_text17);

        String authetics_upgrade_text27 = getResources().getString(R.string.authetics_upgrade_text27);
        authetics_upgrade_text27 = String.format(authetics_upgrade_text27, type);
        ((TextView) findViewById(R.id.authetics_upgrade_text27)).setText(authetics_upgrade_text27);

        String authetics_upgrade_text47 = getResources().getString(R.string.authetics_upgrade_text47);
        authetics_upgrade_text47 = String.format(authetics_upgrade_text47, type);
        ((TextView) findViewById(R.id.authetics_upgrade_text47)).setText(authetics_upgrade_text47);
    }

    private void update() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Example: device 120 and index 130 show the old (upgrade needed) panel. Device
                // 130 and index 130 show the new panel. An index of 0 (unknown) shows the
                // no-network panel.
                if (mNetVersion != 0) {
                    if (mCurrentVersion >= mNetVersion) {
                        showNewLayout();
                    } else {
                        showOldLayout();
                    }
                } else if (mNetVersion == -1) {
                    showNewLayout();
                } else {
                    showNoNetworkLayout();
                }
            }
        });
    }

    private String getVersionFromUrl(String url) throws Exception {
        HTTPRequest request = new HTTPRequest();
        // Returns the response body text, and any exception goes to the worker's catch block in
        // onResume.
        return request.httpRequestString(url);
    }

    private void getVersion(String result) {
        // Stores the version number parsed from the index XML. update compares it against
        // mCurrentVersion.
        mNetVersion = XmlDomUtils.getVersionFromXml(result);
    }

    /**
     * Each show method hides the other three panels, so only one of the four is visible at a time.
     */
    private void showOldLayout() {
        mStepLayout.setVisibility(View.GONE);
        mNewLayout.setVisibility(View.GONE);
        mNoNetworkLayout.setVisibility(View.GONE);
        mOldLayout.setVisibility(View.VISIBLE);
    }

    private void showNewLayout() {
        mOldLayout.setVisibility(View.GONE);
        mStepLayout.setVisibility(View.GONE);
        mNoNetworkLayout.setVisibility(View.GONE);
        mNewLayout.setVisibility(View.VISIBLE);
    }

    private void showStepLayout() {
        mOldLayout.setVisibility(View.GONE);
        mNewLayout.setVisibility(View.GONE);
        mNoNetworkLayout.setVisibility(View.GONE);
        mStepLayout.setVisibility(View.VISIBLE);
    }

    private void showNoNetworkLayout() {
        // Posted because onResume's worker thread and catch block call this method off the UI
        // thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mOldLayout.setVisibility(View.GONE);
                mNewLayout.setVisibility(View.GONE);
                mNoNetworkLayout.setVisibility(View.VISIBLE);
                mStepLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void handleWifiData(CommandStatus commandStatus) {
        // Only the "sys_version" reply is handled. para must be a decimal integer, or parseInt
        // throws NumberFormatException.
        if (commandStatus != null && commandStatus.name.equals("sys_version")) {
            // Marks the only slot of the array sized in initIsReceiverData as answered.
            mIsReceiverData[0] = true;
            mCurrentVersion = Integer.parseInt(commandStatus.para);
            update();
        }
    }

    @Override
    protected void handleBtData(Message msg) {
        switch (msg.what) {
        // device version query result
        case 6:
            mIsReceiverData[0] = true;
            DeviceVersion deviceVersion = (DeviceVersion) msg.obj;
            // Dots are removed so the version becomes a plain integer: "1.2.3" becomes "123", then
            // 123, and that number is compared with the index version.
            String str = deviceVersion.getApplication_version().replace(".", "");
            mCurrentVersion = Integer.parseInt(str);
            update();
            break;

        }
    }

    @Override
    protected void sendCommandByWifi() {
        // With no network, the version query is not sent, and isConnectInternet shows the
        // no-network panel instead.
        if (isConnectInternet()) {
            mDeviceWifiManager.sendCommand("QUERY_STATUS_SYSTEM_VERSION");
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
        // One slot, for the single version query this screen sends.
        mIsReceiverData = new boolean[1];
    }

}
