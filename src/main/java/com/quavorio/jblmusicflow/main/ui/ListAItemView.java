/*
 * Builds one settings list row from an inflated layout, with a title label in the light OpenSans
 * face and an optional "more" button. The integer tag given at construction is captured by the
 * row's click listener and picks the action: opening the help screen, the share window, the
 * feedback email window or the tutorial. Other tags only log. Callers place the row by adding
 * getView() to their own container.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ShareUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.main.SettingHelpActivity;
import com.quavorio.jblmusicflow.main.tutorial.TutorialActivity;

public class ListAItemView {
	private Context mContext;
	private View mView;
	private TextView mNameTextView;
	private ImageButton mMoreImageButton;
	/**
	 * These are the tag values passed to the constructors, and only the ones with a case in
	 * onClick do more than log. 17 has no case and reaches only the final log line.
	 */
	public static final int SETTINGS_HELP = 1;
	public static final int SETTINGS_SHARE_HK_APP = 2;
	public static final int SETTINGS_SEND_FEEDBACK = 3;
	public static final int SETTINGS_SOFWARE_VERSION = 4;
	public static final int HELP_DASHBOARD = 5;
	public static final int HELP_MUSIC_PLAYER = 6;
	public static final int HELP_BDS_GESTURE = 7;
	public static final int SETTINGS_HELP_PAD = 17;
	private View mClickView;

	public ListAItemView(Context context,String titleName,boolean isMoreVisible,int listenerTag,View clickView) {
		mClickView = clickView;
		init(context,titleName,isMoreVisible,listenerTag);
	}
	
	public ListAItemView(Context context,String titleName,boolean isMoreVisible,int listenerTag) {
		init(context,titleName,isMoreVisible,listenerTag);
	}
	
	/**
	 * Order matters here. mContext is set before inflation, and initView must find the child views
	 * before initParam and initListener use them.
	 */
	private void init(Context context,String titleName,boolean isMoreVisible,int listenerTag){
		mContext = context;
		// The row is inflated with no parent, so the root's layout_ attributes take effect only
		// once the caller adds it to a container.
		mView = LayoutInflater.from(mContext).inflate(R.layout.bds4_settings_list_a_item, null);
		initView();
		initParam(titleName,isMoreVisible);
		initListener(listenerTag);
	}
	
	private void initListener(final int listenerTag) {
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each case ends in break, so every click, matched or not, also reaches the tag
				// log after the switch.
				switch (listenerTag) {
				case SETTINGS_HELP:
					mContext.startActivity(new Intent(mContext, SettingHelpActivity.class));
					break;
				case SETTINGS_SHARE_HK_APP:
					ShareUtil.getInstance(mContext).showShareWindow(mContext.getResources().getString(R.string.settings_item_share_title),
							mContext.getResources().getString(R.string.settings_item_share_subject),
							mContext.getResources().getString(R.string.settings_item_share_content));
					break;
				case SETTINGS_SEND_FEEDBACK:
					// The feedback window takes an array of recipients, and here it holds one
					// address from resources.
					String[] email = new String[]{mContext.getResources().getString(R.string.share_email_name)};
					ShareUtil.getInstance(mContext).showFeedbackEmailWindow(email,
							mContext.getResources().getString(R.string.settings_item_email_title),
							mContext.getResources().getString(R.string.settings_item_email_subject),
							mContext.getResources().getString(R.string.settings_item_email_content));
					break;
				case SETTINGS_SOFWARE_VERSION:
					Log.e("devlog", "print: SETTINGS_SOFWARE_VERSION");
					break;
				case HELP_DASHBOARD:
					Intent tuIntent = new Intent(mContext,TutorialActivity.class);
					// The launch is marked with from=help for the tutorial screen.
					tuIntent.putExtra("from", "help");
					mContext.startActivity(tuIntent);
					break;
				case HELP_MUSIC_PLAYER:
					Log.e("devlog", "print: HELP_MUSIC_PLAYER");
					break;
				case HELP_BDS_GESTURE:
					Log.e("devlog", "print: HELP_BDS_GESTURE");
				break;
				default:
					break;
				}
				Log.e("devlog", "print: " + listenerTag);
			}
		});
		
	}

	private void initParam(String titleName,boolean isMoreVisible) {
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
		mNameTextView.setTypeface(helveticaneueltstd_lt);
		
		mNameTextView.setText(titleName);
		// GONE, not INVISIBLE, is used so the hidden button takes no space. When the flag is true,
		// the button keeps whatever visibility the layout gives it.
		if(!isMoreVisible){
			mMoreImageButton.setVisibility(View.GONE);
		}
	}

	private void initView() {
		mNameTextView = (TextView)mView.findViewById(R.id.list_a_text_name);
		mMoreImageButton = (ImageButton)mView.findViewById(R.id.list_a_button_more);
	}
	
	/**
	 * This returns the same inflated row on every call, and it has no parent until the caller adds
	 * it.
	 */
	public View getView(){
		return mView;
	}

}
