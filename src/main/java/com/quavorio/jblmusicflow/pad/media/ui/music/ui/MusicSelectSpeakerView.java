/*
 * Builds a speaker chooser: it inflates a titled layout, sets the semibold font on the title and
 * attaches the layout as this view's child. setGroupData then fills the layout's RadioGroup with
 * one button per device, all using the regular font held in mRadioTypeface. When the selection
 * changes, the group's listener receives the checked index as its id.
 */
package com.quavorio.jblmusicflow.pad.media.ui.music.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.main.entry.DashboardDevice;

import java.util.List;

public class MusicSelectSpeakerView extends LinearLayout  {
	
	private Context mContext;
	private RadioGroup mSpeakerRadioGroup;
	private Typeface mRadioTypeface;

	public MusicSelectSpeakerView(Context context) {
		this(context,null);
	}
	
	public MusicSelectSpeakerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		initView();		
	}


	private void initView() {
		// Inflated with no parent, so the tree is attached by hand through addView at the end of
		// this method.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pad_bds_music_seleclt_speaker_dialog, null);
		TextView text = (TextView) view.findViewById(R.id.select_speaker_title);
		Typeface tf = TypefaceUtil.getTypeface(mContext, "OpenSans-SemiBold.ttf");
		text.setTypeface(tf);
		// Loaded once here and reused by every button setGroupData creates, so this must run
		// before that method is called.
		mRadioTypeface = TypefaceUtil.getTypeface(mContext, "OpenSans-Regular.ttf");

		
		mSpeakerRadioGroup = (RadioGroup) view.findViewById(R.id.select_device_group);
        mSpeakerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			// checkedId is the list index set on the button, so it maps back to the device at that
			// position in the list given to setGroupData.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Toast.makeText(mContext, "dddd+" + checkedId, Toast.LENGTH_SHORT).show();
			}
		});
		
		addView(view);
	}

	public void setGroupData(List<DashboardDevice> list) {
		// one radio button per device, its id being the device's index in the list
		for(int i = 0; i < list.size(); i++){

			RadioButton radio = new RadioButton(mContext);
			
			radio.setButtonDrawable(R.drawable.bds_eq_radio_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
            radio.setText(list.get(i).getName());
            radio.setTypeface(mRadioTypeface);
            // The plain float overload takes scaled pixels, so the label follows the user's font
            // size setting.
            radio.setTextSize(18);
            radio.setId(i);
            radio.setLayoutParams(params);
            // Buttons are appended, so a second call adds its buttons after those already in the
            // group.
            mSpeakerRadioGroup.addView(radio);
		}
		
	}



}
