package com.quavorio.jblmusicflow.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state check used before talking to the update and effect servers.
 */
public class NetworkConfig {

    /**
     * True when there is an active network of any kind (Wi-Fi, mobile, Ethernet) and it is
     * connected.
     */
    public static boolean isNetWorkConnect(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
