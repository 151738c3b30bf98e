/*
 * A Dialog that takes its theme and layout from resources, sets the window to a 32-bit RGBA pixel
 * format and closes on a touch outside. It extends Dialog, not android.app.ProgressDialog, so
 * MusicThread's constructor cannot take it.
 */
package com.quavorio.jblmusicflow.common.music.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;

public class ProgressDialog extends Dialog {

    TextView mTextMessage = null;
    public ProgressDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        setContentView(R.layout.music_progress);

        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.format = PixelFormat.RGBA_8888;
        // Passes the changed parameters back so the window uses the new pixel format.
        onWindowAttributesChanged(lp);


        this.setCanceledOnTouchOutside(true);
    }
}
