/*
 * A Dialog that uses the R.style.DialogStyle theme when built from only a context, and keeps that
 * context in a field.
 */
package com.quavorio.jblmusicflow.device.control.soundbar.ui;

import android.app.Dialog;
import android.content.Context;

import com.quavorio.jblmusicflow.R;

public class DialogWave extends Dialog {

	private Context mContext;
	
	public DialogWave(Context context) {
        this(context, R.style.DialogStyle);
    }

    public DialogWave(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
}
