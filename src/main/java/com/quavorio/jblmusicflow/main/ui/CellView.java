/*
 * A horizontal LinearLayout cell that inflates a phone or tablet cell layout, chosen by
 * WelcomeActivity.sIsScreenLarge, and shows a device image, a name and a surrounding panel. The
 * panel background carries the connection state: a frame animation while connecting, or a
 * connected or unconnected drawable. removeAnimation stops that animation and swaps the device
 * image's background.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.main.WelcomeActivity;

public class CellView extends LinearLayout {

    private Context mContext;
    private LinearLayout mRingSoundLayout;
    private ImageView mRingDeviceView;
    private TextView mNameTextView;

    /**
     * Frame animation started by setConnectingAnimation and kept so removeAnimation can stop it;
     * it stays set after stopping.
     */
    private AnimationDrawable animation;

    public CellView(Context context) {
        super(context);
        this.mContext = context;
        init();

    }

    public CellView(Context context, AttributeSet set) {
        super(context, set);
        this.mContext = context;
        init();
    }

    private void init() {
        View view;
        if (WelcomeActivity.sIsScreenLarge) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.pad_main_cell, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.main_cell,
                    null);
        }

        mRingSoundLayout = (LinearLayout) view
                .findViewById(R.id.main_cell_panle);

        mRingDeviceView = (ImageView) view.findViewById(R.id.main_cell_view);

        mNameTextView = (TextView) view.findViewById(R.id.main_cell_name);

        // The margin of 39 is in raw pixels, not dp. These params sit on the cell itself, so a
        // parent that adds the cell with its own params replaces them.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = 39;

        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(lp);
        addView(view);
    }

    public void setName(String name) {
        Log.e("dana", "-------CellView------setName---->" + name);
        mNameTextView.setText(name);
    }

    /**
     * rid must name an animation-list drawable; any other drawable type makes the cast throw
     * ClassCastException. The animation starts at once.
     */
    public void setConnectingAnimation(int rid) {
        mRingSoundLayout.setBackgroundResource(rid);
        animation = (AnimationDrawable) (mRingSoundLayout.getBackground());
        animation.start();
    }

    public void setSoundConnectingAnimation() {
    }

    /**
     * Stops the panel's frame animation, which leaves its current frame shown, and cancels any
     * view animation on the device image. It then sets that image's background to rid; the panel
     * background itself is not changed here.
     */
    public void removeAnimation(int rid) {
        if (animation != null) {
            animation.stop();
            if (mRingDeviceView.getAnimation() != null) {
                mRingDeviceView.getAnimation().cancel();
            }
        }
        mRingDeviceView.clearAnimation();
        mRingDeviceView.setBackgroundResource(rid);
    }

    /**
     * Sets the device image's source drawable, which draws over the background that
     * removeAnimation sets.
     */
    public void setBackground(int resourceId) {
        mRingDeviceView.setImageResource(resourceId);
    }

    public void setTransferAnimation(Animation animation) {
    }

    public void setSoundTransferAnimation() {
    }

    /**
     * Either state setter replaces the panel background, so a running connecting animation stops
     * being shown; the stored animation reference is left unchanged.
     */
    public void setSoundConnectedBackground(int resid) {
        mRingSoundLayout.setBackgroundResource(resid);
    }

    public void setSoundUnConnectedBackground(int resid) {
        mRingSoundLayout.setBackgroundResource(resid);
    }
}
