/*
 * A bar view that inflates a phone or tablet layout, depending on WelcomeActivity.sIsScreenLarge,
 * and adds it as its only child. Callers switch which controls show through groups of setters. The
 * back and settings icons share one slot, the help, EQ and playlist-edit icons share another, and
 * the title text and logo share a third. The bar also opens a help dialog that can send the user
 * to a help web address. It builds popup windows anchored to a caller's view and keeps the newest
 * in popupWindow so that dismiss can close it.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleB;
import com.quavorio.jblmusicflow.main.WelcomeActivity;

public class BottomBar extends LinearLayout {

    private Context mContext;

    private ImageView settingsImageView;
    private ImageView backImageView;
    private ImageView logoImageView;
    ImageView helpImageView;
    private TextView titleTextView;
    private ImageView eqImageView;
    private ImageView bottom_bar_playlist_edit;

    private RelativeLayout bgLayout;
    /**
     * Read by getBottomHeight; updated on each measure pass.
     */
    private int mHeight;

    /**
     * Holds only the most recent popup from any showEq variant; a newer call replaces it, so
     * dismiss and getPopWindow no longer reach an older one.
     */
    private PopupWindow popupWindow;

    /**
     * Label for the help dialog's OK button; when null or empty, setOkBtnContent is not called on
     * the dialog.
     */
    private String okBtnContent;

    private DialogStyleB mDialogStyleB;
    private ImageView bottom_bar_devider;

    public BottomBar(Context context) {
        super(context);
        // mContext is stored before init because init inflates the layout and loads the typeface
        // through it.
        this.mContext = context;
        init();

    }

    public BottomBar(Context context, AttributeSet set) {
        super(context, set);
        this.mContext = context;
        init();
    }

    /**
     * Exposes the EQ icon view, which a caller can pass as the anchor root to showEq.
     */
    public View getEQView() {
        return eqImageView;
    }

    public View getSettingView() {
        return settingsImageView;
    }

    public void setBackground(int bgResId) {
        bgLayout.setBackgroundResource(bgResId);
    }

    public void setDeviderGone(boolean isgone) {
        if (isgone) {
            bottom_bar_devider.setVisibility(View.VISIBLE);
        } else {
            bottom_bar_devider.setVisibility(View.GONE);
        }
    }

    private void init() {
        View view;
        // Both layouts must define every id looked up below, or findViewById returns null and the
        // later setters throw.
        if (WelcomeActivity.sIsScreenLarge) {
            view = LayoutInflater.from(mContext).inflate(R.layout.pad_music_bottom_bar, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.music_bottom_bar, null);
        }
        settingsImageView = ((ImageView) view
                .findViewById(R.id.bottom_bar_setttings));
        eqImageView = (ImageView) view.findViewById(R.id.bottom_bar_eq);
        bgLayout = (RelativeLayout) view.findViewById(R.id.bottom_bar_bg);
        backImageView = ((ImageView) view.findViewById(R.id.bottom_bar_back));

        helpImageView = (ImageView) view.findViewById(R.id.bottom_bar_help);

        logoImageView = ((ImageView) view.findViewById(R.id.bottom_bar_logo));
        titleTextView = (TextView) view.findViewById(R.id.bottom_bar_title);
        bottom_bar_playlist_edit = (ImageView) view
                .findViewById(R.id.bottom_bar_playlist_edit);

        bottom_bar_devider = (ImageView) view
                .findViewById(R.id.bottom_bar_devider);


        Typeface mTracktypeface_bd = TypefaceUtil.getTypeface(mContext,
                "OpenSans-Bold.ttf");
        titleTextView.setTypeface(mTracktypeface_bd);

        // Added without layout params, so the inflated bar gets this LinearLayout's default
        // wrap-content params.
        addView(view);
    }

    public int getBottomHeight() {
        return mHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mHeight = getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBackOnClickListener(OnClickListener onClickListener) {
        backImageView.setOnClickListener(onClickListener);
    }

    public void setSettingBackground(int resid) {
        settingsImageView.setBackgroundResource(resid);
    }

    public void setSettingOnClickListener(OnClickListener onClickListener) {
        settingsImageView.setOnClickListener(onClickListener);
    }

    public void setEqOnClickListener(OnClickListener onClickListener) {
        eqImageView.setOnClickListener(onClickListener);
    }

    public void setPlaylist_editClickListener(
            OnClickListener onClickListenr) {
        bottom_bar_playlist_edit.setOnClickListener(onClickListenr);
    }

    /**
     * Back and settings are exclusive: each of these two setters shows one icon and removes the
     * other from layout.
     */
    public void setBackDisplay() {
        backImageView.setVisibility(View.VISIBLE);
        settingsImageView.setVisibility(View.GONE);
    }

    public void setSettingDisplay() {
        settingsImageView.setVisibility(View.VISIBLE);
        backImageView.setVisibility(View.GONE);
    }

    /**
     * Each right-side setter leaves at most one of help, EQ and playlist edit visible;
     * setRightAllGone hides all three.
     */
    public void setEqDisplay() {
        helpImageView.setVisibility(View.GONE);
        eqImageView.setVisibility(View.VISIBLE);
        bottom_bar_playlist_edit.setVisibility(View.GONE);
    }

    /**
     * Unlike setUnHelpDisplay, this also wires the help icon to open the help dialog;
     * setUnHelpDisplay leaves whatever listener was set before.
     */
    public void setHelpDisplay() {
        helpImageView.setVisibility(View.VISIBLE);
        eqImageView.setVisibility(View.GONE);
        bottom_bar_playlist_edit.setVisibility(View.GONE);
        helpImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showHelpDialog();
            }
        });
    }

    public void setRightAllGone() {
        helpImageView.setVisibility(View.GONE);
        eqImageView.setVisibility(View.GONE);
        bottom_bar_playlist_edit.setVisibility(View.GONE);
    }

    public void setUnHelpDisplay() {
        helpImageView.setVisibility(View.VISIBLE);
        eqImageView.setVisibility(View.GONE);
        bottom_bar_playlist_edit.setVisibility(View.GONE);
    }

    public void setPlaylist_editDisplay() {
        helpImageView.setVisibility(View.GONE);
        eqImageView.setVisibility(View.GONE);
        bottom_bar_playlist_edit.setVisibility(View.VISIBLE);
    }

    public void setPlaylistEdit(int resId) {
        bottom_bar_playlist_edit.setImageResource(resId);
    }

    public void setOkBtnContent(String okBtnContent) {
        this.okBtnContent = okBtnContent;
    }

    /**
     * A new DialogStyleB is made on every call, and only the newest is kept in mDialogStyleB,
     * which both button callbacks dismiss. The message text is set after show is called.
     */
    private void showHelpDialog() {
        mDialogStyleB = new DialogStyleB(mContext);
        mDialogStyleB.show();
        mDialogStyleB.setValue(getResources().getString(
                R.string.help_dialog_centent));
        // Overrides the OK label only when setOkBtnContent supplied non-empty text.
        if (okBtnContent != null && okBtnContent.length() > 0) {
            mDialogStyleB.setOkBtnContent(okBtnContent);
        }
        mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {
            @Override
            public void onOKClick(String value) {
                mDialogStyleB.dismiss();
                // Opens the address from the help_jbl_uri string with ACTION_VIEW; startActivity
                // throws ActivityNotFoundException if nothing on the device can handle it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(getResources().getString(
                        R.string.help_jbl_uri));
                intent.setData(content_url);
                mContext.startActivity(intent);
            }

            @Override
            public void onCancelClick(String value) {
                mDialogStyleB.dismiss();
            }
        });
    }

    public void setTitleText(int resid) {
        titleTextView.setText(resid);
    }

    public void setTitleText(CharSequence charSe) {
        titleTextView.setText(charSe);
    }

    /**
     * Title and logo are exclusive, like the back and settings pair.
     */
    public void setTitleDisplay() {
        logoImageView.setVisibility(View.GONE);
        titleTextView.setVisibility(View.VISIBLE);
    }

    public void setLogoDisplay() {
        logoImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.GONE);

        // Setting any OnClickListener, even an empty one, makes the logo clickable, so taps on it
        // are consumed there.
        logoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Same as setLogoDisplay(), but also sets the logo's background to the given drawable
     * resource.
     */
    public void setLogoDisplay(int resid) {
        logoImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.GONE);
        logoImageView.setBackgroundResource(resid);
        logoImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Sizes and offsets are given in dp and converted with AppConfig.dip2px, and the popup drops
     * below root, shifted by x and y. Because the popup is focusable, outside-touchable and has a
     * background, an outside tap or the back key closes it, and d is told when it closes. The
     * Phone variants use eq_background_big as the popup background.
     */
    public void showEqPhone(View root, View contentView,
            PopupWindow.OnDismissListener d, int x, int y, int width,
            int height) {
        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(contentView);
        popupWindow.setHeight(AppConfig.dip2px(mContext, height));
        popupWindow.setWidth(AppConfig.dip2px(mContext, width));

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.eq_background_big));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(d);

        popupWindow.showAsDropDown(root, AppConfig.dip2px(mContext, x),
                AppConfig.dip2px(mContext, y));

    }

    /**
     * Same as the variant above, but with no dismiss listener.
     */
    public void showEqPhone(View root, View contentView, int x, int y,
            int width, int height) {
        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(contentView);
        popupWindow.setHeight(AppConfig.dip2px(mContext, height));
        popupWindow.setWidth(AppConfig.dip2px(mContext, width));
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.eq_background_big));
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(root, AppConfig.dip2px(mContext, x),
                AppConfig.dip2px(mContext, y));

    }

    /**
     * Uses an empty BitmapDrawable as the background, so the popup draws no frame of its own. The
     * non-null background still lets outside taps and the back key close it.
     */
    public void showEq(View root, View contentView, int x, int y, int width,
            int height) {

        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(contentView);
        popupWindow.setHeight(AppConfig.dip2px(mContext, height));
        popupWindow.setWidth(AppConfig.dip2px(mContext, width));
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(root, AppConfig.dip2px(mContext, x),
                AppConfig.dip2px(mContext, y));

    }

    /**
     * Same as the showEq above, plus it notifies d when the popup closes.
     */
    public void showEq(View root, View contentView,
            PopupWindow.OnDismissListener d, int x, int y, int width,
            int height) {

        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(contentView);
        popupWindow.setHeight(AppConfig.dip2px(mContext, height));
        popupWindow.setWidth(AppConfig.dip2px(mContext, width));
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(d);

        popupWindow.showAsDropDown(root, AppConfig.dip2px(mContext, x),
                AppConfig.dip2px(mContext, y));

    }

    /**
     * Null before any show call; after each new show call, it returns that newer popup.
     */
    public PopupWindow getPopWindow() {
        return popupWindow;
    }

    /**
     * Returns true only when a popup existed, was showing and has now been closed; false if none
     * was ever made or it was already dismissed.
     */
    public boolean dismiss() {
        boolean isDismiss = false;
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            isDismiss = true;
        }
        return isDismiss;
    }
}
