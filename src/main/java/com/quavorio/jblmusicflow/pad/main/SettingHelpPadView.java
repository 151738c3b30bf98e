/*
 * A LinearLayout that inflates the pad help panel, shows a version line and handles two taps. The
 * dashboard row starts TutorialPadActivity with extra "from" set to "help". The back button
 * dismisses the popup passed in through setPopupWindow, so the owner must call that first, as
 * SettingPadView.showHelp does before showing the panel.
 */
package com.quavorio.jblmusicflow.pad.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;

public class SettingHelpPadView extends LinearLayout{


	private Context mContext;
	private PopupWindow mPopupWindow;

	public SettingHelpPadView(Context context) {
		this(context, null);
	}
	
	public SettingHelpPadView(Context context, AttributeSet attrs) {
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
	
	public void setPopupWindow(PopupWindow window) {
		mPopupWindow = window;
	}
	
	/**
	 * Builds the label from the package versionName and NflcUtil.NFLC_VERSION. For example, "2.1"
	 * with "3" gives "2.1(3)", an empty versionName with "3" gives "(3)", and with neither the
	 * result is empty. A failed package lookup is printed and treated as having no versionName.
	 */
	private String getVersion(){
		String versionStr = "";
		String pName = mContext.getPackageName();
		PackageInfo pinfo = null;
		try {
			pinfo = mContext.getPackageManager().getPackageInfo(pName,  
			                               0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pinfo != null&&!TextUtils.isEmpty(pinfo.versionName)){
			versionStr = pinfo.versionName;
		}
		
		if(!TextUtils.isEmpty(NflcUtil.NFLC_VERSION)){
			versionStr = versionStr+"("+NflcUtil.NFLC_VERSION+")";
		}
		
		return versionStr;
	}

	private void initView() {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated with no parent, so the root's layout params are ignored and addView at the end
		// attaches it with default LinearLayout params.
		View  mSettingsHelpLayout = inflater.inflate(R.layout.pad_bds4_settings_helper, null);
		TextView tv = (TextView) mSettingsHelpLayout.findViewById(R.id.version);
		TextView settings_help_dashboard_tv = (TextView)mSettingsHelpLayout.findViewById(R.id.settings_help_dashboard_tv);
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
		Typeface helveticaneueltstd_bd = TypefaceUtil.getTypeface(mContext, "OpenSans-Bold.ttf");
		Button settings_help_back = (Button)mSettingsHelpLayout.findViewById(R.id.settings_help_back);
		TextView settings_help_help = (TextView)mSettingsHelpLayout.findViewById(R.id.settings_help_help);
		settings_help_dashboard_tv.setTypeface(helveticaneueltstd_lt);
		settings_help_help.setTypeface(helveticaneueltstd_bd);
		settings_help_back.setTypeface(helveticaneueltstd_lt);
		// Only the version label is null-checked; the other lookups are used directly, so the
		// layout must contain them.
		if(tv!=null){
			tv.setText("Software version: " + getVersion());
		}
		
		
		RelativeLayout dashboardLayout = (RelativeLayout) mSettingsHelpLayout.findViewById(R.id.settings_help_dashboard);
		dashboardLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "from" extra ends up in TutorialPadActivity.mFrom, which passes it on to the
				// last tutorial page.
				mContext.startActivity(new Intent(mContext, TutorialPadActivity.class).putExtra("from", "help"));
			}
		});
		
		settings_help_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});
		addView(mSettingsHelpLayout);
	}


}
