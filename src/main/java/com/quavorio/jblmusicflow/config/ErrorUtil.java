/*
 * Shows the app's modal, non-cancelable error dialogs for a missing device, a missing network and
 * a lost heartbeat. Each button press becomes a follow-up action: resuming discovery, opening the
 * Wi-Fi settings screen, returning to the main screen, or calling a click callback. The shorter
 * overloads fill in a default title resource and delegate. Only the show step sits inside a try
 * block; a failure there is logged or printed and the dialog is not shown.
 */
package com.quavorio.jblmusicflow.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.ClickListener;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.DiscoveryListener;
import com.quavorio.jblmusicflow.main.MainActivity;
import com.quavorio.jblmusicflow.pad.main.MainPadActivity;

public class ErrorUtil {
    public static final int NO_DEVICE = 1;
    public static final int NO_NETWORK = 2;
    public static final int HEART_STOP = 3;

    /***
     * Dialog for tip
     */
    public static void showConfirmDialog(Context context, int titleID,
                                         int contentID, final DiscoveryListener discoveryListener) {
        // Builder setup runs outside the try block, so exceptions raised here reach the caller.
        // discoveryListener must be non-null because the confirm handler calls it without a check.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleID);
        builder.setIcon(android.R.drawable.ic_menu_more);
        builder.setMessage(contentID);
        builder.setPositiveButton(
                R.string.bds3_no_device_dialog_btn_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The confirm press is the only way to close this dialog, so discovery
                        // resumes only after the user acknowledges the message.
                        discoveryListener.continueSearch();
                    }
                });
        try {
            builder.create().setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();

        } catch (Exception e) {
            // A failure at show time is logged rather than thrown, so callers cannot tell whether
            // the dialog appeared.
            Log.e("eric", "Dialog show 显示前程序已经调用destory()...");
        }
    }

    /**
     * Uses the no-device tip string as the title.
     */
    public static void showConfirmDialog(Context context, int contentID, final DiscoveryListener discoveryListener) {
        ErrorUtil.showConfirmDialog(context, R.string.bds3_no_device_dialog_tip, contentID, discoveryListener);
    }

    /**
     * Heartbeat-loss dialog whose only button sends the user back to the main screen.
     */
    public static void showHeartStopDialog(final Context context, int titleID,
                                           int contentID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleID);
        builder.setIcon(android.R.drawable.ic_menu_info_details);
        builder.setMessage(contentID);
        builder.setPositiveButton(R.string.bds3_heart_stop_dialog_btn_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent;
                        // AppConfig.IS_PAD picks the tablet or the phone main activity, so each
                        // layout returns to its own root screen.
                        if (AppConfig.IS_PAD) {
                            intent = new Intent(context, MainPadActivity.class);
                        } else {
                            intent = new Intent(context, MainActivity.class);
                        }
                        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing
                        // instance of the target in the task, cutting the back stack down to the
                        // main screen; if there is no such instance, a new one starts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                });
        try {
            builder.create().setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the heartbeat-stop tip string as the title.
     */
    public static void showHeartStopDialog(final Context context, int contentID) {
        ErrorUtil.showHeartStopDialog(context,R.string.bds3_heart_stop_tip, contentID);
    }

    /**
     * Both buttons call noWIFIRefreshDevice, so the listener refreshes devices whether or not the
     * user goes to the Wi-Fi settings.
     */
    public static void showNoNetworkDialog(final Context context, int titleID, int contentID,
                                           final DiscoveryListener discoveryListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setTitle(titleID);
        builder.setMessage(contentID);
        builder.setIcon(android.R.drawable.ic_menu_info_details);
        builder.setPositiveButton(
                R.string.bds3_no_network_dialog_btn_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        discoveryListener.noWIFIRefreshDevice();
                        // After the refresh call, the yes button also opens the system Wi-Fi
                        // settings screen from the given context.
                        context.startActivity(new Intent(
                                Settings.ACTION_WIFI_SETTINGS));
                    }
                });
        builder.setNegativeButton(R.string.bds3_no_network_dialog_btn_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        discoveryListener.noWIFIRefreshDevice();
                    }
                });
        try {
            builder.create().setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the no-network tip string as the title.
     */
    public static void showNoNetworkDialog(final Context context,
                                           int contentID, final DiscoveryListener discoveryListener) {
        ErrorUtil.showNoNetworkDialog(context, R.string.bds3_no_network_dialog_tip, contentID,
                discoveryListener);

    }

    /**
     * Passing null as the listener gives a dialog whose confirm button only closes it.
     */
    public static void showHeartStopDialog(final Context context, String titleID,
                                           String contentID) {
        showHeartStopDialog(context, titleID, contentID, null);
    }

    /**
     * In this text-based variant, titleID and contentID are the displayed strings themselves, not
     * resource ids. The listener may be null because the click handler checks it before calling.
     */
    public static void showHeartStopDialog(final Context context, String titleID,
                                           String contentID, final ClickListener discoveryListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleID);
        builder.setIcon(android.R.drawable.ic_menu_more);
        builder.setMessage(contentID);
        builder.setPositiveButton(
                R.string.bds3_no_device_dialog_btn_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (discoveryListener != null) {
                            discoveryListener.clickOK();
                        }
                    }
                });
        try {
            builder.create().setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();

        } catch (Exception e) {
            Log.e("eric", "Dialog show 显示前程序已经调用destory()...");
        }
    }
}
