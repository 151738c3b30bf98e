/*
 * A LinearLayout holding the pad settings panel. It inflates pad_bds4_settings, fills in the
 * version, applies the bold and light fonts, and sends taps on the help, share and feedback rows
 * to onClick. Share and feedback go to the ShareUtil singleton with strings from resources. Help
 * builds a SettingHelpPadView in a new PopupWindow anchored below the view given to the
 * two-argument constructor, and stores that popup in MainPadActivity.mHelpPopupWindow.
 */
package com.quavorio.jblmusicflow.pad.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ShareUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;

@SuppressLint("InflateParams")
public class SettingPadView extends LinearLayout implements View.OnClickListener {


	private Context mContext;
	private RelativeLayout mHelpLayout;
	private RelativeLayout mShareLayout;
	private RelativeLayout mFeedbackLayout;
	/**
	 * Anchor for the help popup; only the (Context, View) constructor sets it.
	 */
	private View mView;

	private PopupWindow popupWindow;
	
	public SettingPadView(Context context, View v) {
		super(context);
		mContext = context;
		mView = v;
		init();
	}

	public SettingPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		initView();
	}

	private void initView() {

		Typeface helveticaneueltstd_bd = TypefaceUtil.getTypeface(mContext,
				"OpenSans-Bold.ttf");
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext,
				"OpenSans-Light.ttf");

		// Inflated with no parent, which the class-level @SuppressLint silences; addView at the
		// end attaches it with default LinearLayout params.
		View mSettingsLayout = View.inflate(getContext(),R.layout.pad_bds4_settings, null);

		TextView tv = (TextView) mSettingsLayout.findViewById(R.id.version);
		// The version view is used without a null check, so the layout must define R.id.version.
		tv.setText("Software version: " + getVersion());

		TextView text_title_name_information = (TextView) mSettingsLayout
				.findViewById(R.id.text_title_name_information);
		TextView text_title_name = (TextView) mSettingsLayout
				.findViewById(R.id.text_title_name);

		TextView settings_text_help = (TextView) mSettingsLayout
				.findViewById(R.id.settings_text_help);
		TextView settings_text_share = (TextView) mSettingsLayout
				.findViewById(R.id.settings_text_share);
		TextView settings_text_send_feedback = (TextView) mSettingsLayout
				.findViewById(R.id.settings_text_send_feedback);

		TextView version = (TextView) mSettingsLayout
				.findViewById(R.id.version);

		text_title_name_information.setTypeface(helveticaneueltstd_bd);
		text_title_name.setTypeface(helveticaneueltstd_bd);

		settings_text_help.setTypeface(helveticaneueltstd_lt);
		settings_text_share.setTypeface(helveticaneueltstd_lt);
		settings_text_send_feedback.setTypeface(helveticaneueltstd_lt);

		version.setTypeface(helveticaneueltstd_lt);

		version.setTypeface(helveticaneueltstd_lt);

		mHelpLayout = (RelativeLayout) mSettingsLayout
				.findViewById(R.id.settings_help);
		mHelpLayout.setOnClickListener(this);

		mShareLayout = (RelativeLayout) mSettingsLayout
				.findViewById(R.id.settings_share);
		mShareLayout.setOnClickListener(this);

		mFeedbackLayout = (RelativeLayout) mSettingsLayout
				.findViewById(R.id.settings_send_feedback);
		mFeedbackLayout.setOnClickListener(this);

		addView(mSettingsLayout);
	}

	/**
	 * Same rule as SettingHelpPadView.getVersion: versionName, then NFLC_VERSION in parentheses,
	 * each only when non-empty. "2.1" and "3" give "2.1(3)". A NameNotFoundException is printed
	 * and leaves out the versionName part.
	 */
	private String getVersion() {
		String versionStr = "";
		String pName = mContext.getPackageName();
		PackageInfo pinfo = null;
		try {
			pinfo = mContext.getPackageManager().getPackageInfo(pName,
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pinfo != null && !TextUtils.isEmpty(pinfo.versionName)) {
			versionStr = pinfo.versionName;
		}

		if (!TextUtils.isEmpty(NflcUtil.NFLC_VERSION)) {
			versionStr = versionStr + "(" + NflcUtil.NFLC_VERSION + ")";
		}

		return versionStr;
	}

	@Override
	public void onClick(View v) {

		// Dispatches by view id, so the one listener set on all three rows in initView serves each
		// of them; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.settings_help:
			showHelp();
			break;
		case R.id.settings_share:
			ShareUtil.getInstance(mContext).showShareWindow(
					mContext.getResources().getString(
							R.string.settings_item_share_title),
					mContext.getResources().getString(
							R.string.settings_item_share_subject),
					mContext.getResources().getString(
							R.string.settings_item_share_content));
			break;
		case R.id.settings_send_feedback:
			// The recipient list holds a single address taken from R.string.share_email_name.
			String[] email = { mContext.getResources().getString(
					R.string.share_email_name) };
			ShareUtil.getInstance(mContext).showFeedbackEmailWindow(
					email,
					mContext.getResources().getString(
							R.string.settings_item_email_title),
					mContext.getResources().getString(
							R.string.settings_item_email_subject),
					mContext.getResources().getString(
							R.string.settings_item_email_content));
			break;

		default:
			break;
		}
	}

	/**
	 * Each call creates a new SettingHelpPadView and PopupWindow sized 324 by 405 dip, placed 2
	 * dip right of and 20 dip above mView's lower-left corner.
	 */
	public void showHelp() {
		SettingHelpPadView settingHelpView = new SettingHelpPadView(mContext);
		popupWindow = new PopupWindow(mContext);
		// The popup is handed to the panel before it is shown, so the panel's back button has a
		// popup to dismiss.
		settingHelpView.setPopupWindow(popupWindow);
		popupWindow.setContentView(settingHelpView);
		popupWindow.setHeight(AppConfig.dip2px(mContext, 405));
		popupWindow.setWidth(AppConfig.dip2px(mContext, 324));

		popupWindow.setFocusable(true);
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(mView,
				AppConfig.dip2px(mContext, 2),
				AppConfig.dip2px(mContext, -20));

		// Stores the newest help popup in a static field of MainPadActivity; each call overwrites
		// the previous reference.
		MainPadActivity.mHelpPopupWindow = popupWindow;

	}

}
