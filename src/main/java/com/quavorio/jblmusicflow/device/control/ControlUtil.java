/*
 * Opens the URI constant from AppConfig with an ACTION_VIEW intent; if no installed app handles
 * it, startActivity throws ActivityNotFoundException.
 */
package com.quavorio.jblmusicflow.device.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavorio.jblmusicflow.config.AppConfig;

public class ControlUtil {
	public static void openHarmanView(Context context) {
    	Uri harmanUri = Uri.parse(AppConfig.HARMAN_URI);
		Intent intent = new Intent(Intent.ACTION_VIEW, harmanUri);
		context.startActivity(intent);
	}
}
