/*
 * Builds a radio-group row of up to eight options: labels from optionName and checked states from
 * isChecked are applied to the layout's buttons in order, and a change of selection reports the
 * chosen button's text together with currType to the listener. When optionName is null or empty,
 * only the layout is inflated, so no buttons are looked up or labelled and no listener is
 * attached.
 */
package com.quavorio.jblmusicflow.device.control.bds.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavorio.jblmusicflow.R;

public class SourceListOptionItemView{
	private String currType;
	private View mView;
	
	private Context mContext;
	private RadioGroup mRadioGroup;
	
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private RadioButton mRadioButton3;
	private RadioButton mRadioButton4;
	private RadioButton mRadioButton5;
	private RadioButton mRadioButton6;
	private RadioButton mRadioButton7;
	private RadioButton mRadioButton8;
	private RadioButton[] mRadioButtons;
	
	private SourceListenerItemListener mItemListener;
	
	public SourceListOptionItemView(Context context,String[] optionName,boolean[] isChecked,SourceListenerItemListener itemListener,String currType){
		mContext = context;
		this.currType = currType;
		mItemListener = itemListener;
		mView = LayoutInflater.from(mContext).inflate(R.layout.bds_source_list_option_item, null);
		
		if(optionName!=null&&optionName.length>0){
			initView();
			// initParam runs before initListener, so the starting checked states are applied
			// without firing the listener.
			initParam(optionName,isChecked);
			initListener();
		}
	}
	
	public View getView(){
		return mView;
	}
	
	private void initView(){
		mRadioGroup = (RadioGroup)mView.findViewById(R.id.rg_bds_source_list_option);
		mRadioButton1 = (RadioButton)mView.findViewById(R.id.rb_bds_aux_option1);
		mRadioButton2 = (RadioButton)mView.findViewById(R.id.rb_bds_aux_option2);
		mRadioButton3 = (RadioButton)mView.findViewById(R.id.rb_bds_aux_option3);
		mRadioButton4 = (RadioButton)mView.findViewById(R.id.rb_bds_aux_option4);
		mRadioButton5 = (RadioButton)mView.findViewById(R.id.rb_bds_aux_option5);
		mRadioButton6 = (RadioButton)mView.findViewById(R.id.rb_bds_aux_option6);
		mRadioButton7 = (RadioButton)mView.findViewById(R.id.rb_bds_aux_option7);
		mRadioButton8 = (RadioButton)mView.findViewById(R.id.rb_bds_aux_option8);
		mRadioButtons = new RadioButton[]{mRadioButton1,mRadioButton2,mRadioButton3,mRadioButton4,mRadioButton5,mRadioButton6,mRadioButton7,mRadioButton8};
	}
	
	private void initParam(String[] optionName,boolean[] isChecked){
		// Names beyond the eighth are skipped by the length check; isChecked must have at least as
		// many entries as the names actually applied, or indexing it throws. Unused buttons keep
		// whatever visibility the layout gives them.
		for(int i=0;i<optionName.length;i++){
			if(i<mRadioButtons.length){
				mRadioButtons[i].setText(optionName[i]);
				mRadioButtons[i].setChecked(isChecked[i]);
				mRadioButtons[i].setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initListener(){
		mRadioGroup.setOnCheckedChangeListener(mCheckedChangeListener);
	}
	
	private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked id is resolved back to its button so that its label, converted to a
			// String, can be sent; mItemListener must not be null.
			RadioButton rb = (RadioButton)mView.findViewById(checkedId);
			Log.e("eric", "............... "+checkedId+"  ****** "+rb.getText());
			mItemListener.onOptionItemClickListener((rb.getText())+"",currType);
		}
	};
}
