/*
 * Binds the app's own music service and exposes its AIDL interface through a shared static
 * reference once the connection is up. getInstance hands out one instance, and bindService starts
 * the bind and stores a listener that is called on connection. getService returns null until the
 * connection is established.
 */
package com.quavorio.jblmusicflow.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;

public class ServiceUtil implements ServiceConnection {
    private Context mContext;
    /**
     * Static, so it survives unBindService clearing the singleton; only onServiceDisconnected
     * resets it.
     */
    private static IJBLPulseMusicService sService;

    private ServiceConnectedListener mListener;
    public static ServiceUtil mServiceUtil;

    public interface ServiceConnectedListener {
        void onServiceConnected();
    }

    public static ServiceUtil getInstance(Context context) {
        if (mServiceUtil == null) mServiceUtil = new ServiceUtil(context);

        return mServiceUtil;
    }

    private ServiceUtil(Context context) {
        mContext = context;
    }

    public void bindService(ServiceConnectedListener listener) {
        mListener = listener;
        // setPackage limits the implicit action to this app's package, and BIND_AUTO_CREATE starts
        // the service if it is not already running.
        mContext.bindService(new Intent("com.quavorio.jblmusicflow.media.music.service.MusicService").setPackage(mContext.getPackageName()), this, Context.BIND_AUTO_CREATE);
    }

    public void unBindService() {

        try {
            mContext.unbindService(this);
            // Clearing the singleton makes the next getInstance build a fresh instance. An
            // exception from unbinding, as when the service is not bound, is swallowed and leaves
            // the singleton in place.
            mServiceUtil = null;
        } catch (Exception e) {

        }
    }

    public IJBLPulseMusicService getService() {
        return sService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Stub.asInterface wraps the binder as the service interface and returns the local object
        // directly when the service runs in this process.
        sService = IJBLPulseMusicService.Stub.asInterface(service);
        if (mListener != null) mListener.onServiceConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        sService = null;
    }
}
