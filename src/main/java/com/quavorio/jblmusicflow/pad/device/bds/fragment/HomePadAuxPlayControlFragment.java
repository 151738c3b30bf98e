/*
 * Shows a radio group of six input options for the device and maps the checked option to a
 * per-input handler. onCreateView inflates the layout, looks up the group and its buttons, then
 * registers this fragment as the group's change listener. Each handler only writes an error-level
 * log entry under tag "dev" and sends nothing to the device.
 */
package com.quavorio.jblmusicflow.pad.device.bds.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavorio.jblmusicflow.R;

public class HomePadAuxPlayControlFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener {
	private View mView;
	private Context mContext;
	// 选项组
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private RadioButton mRadioButton3;
	private RadioButton mRadioButton4;
	private RadioButton mRadioButton5;
	private RadioButton mRadioButton6;

	/**
	 * Keeps the host activity as the context field before delegating to the base attach.
	 */
	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; initView must run before initListener because the listener is
		// set on the group that initView looks up.
		mView = inflater.inflate(R.layout.pad_bds_device_aux_control_fragment,
				null);
		initView();
		initListener();
		return mView;
	}

	private void initView() {
		mRadioGroup = (RadioGroup) mView
				.findViewById(R.id.rg_bds_source_list_option);
		mRadioButton1 = (RadioButton) mView
				.findViewById(R.id.rb_bds_aux_option1);
		mRadioButton2 = (RadioButton) mView
				.findViewById(R.id.rb_bds_aux_option2);
		mRadioButton3 = (RadioButton) mView
				.findViewById(R.id.rb_bds_aux_option3);
		mRadioButton4 = (RadioButton) mView
				.findViewById(R.id.rb_bds_aux_option4);
		mRadioButton5 = (RadioButton) mView
				.findViewById(R.id.rb_bds_aux_option5);
		mRadioButton6 = (RadioButton) mView
				.findViewById(R.id.rb_bds_aux_option6);
	}

	private void initListener() {
		mRadioGroup.setOnCheckedChangeListener(this);

	}

	/**
	 * Fires with the id of the newly checked button; checking the button that is already checked
	 * does not fire, so choosing the same input twice runs its handler once. An id of -1, sent
	 * when the group is cleared, falls to the default branch.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_bds_aux_option1:
			onOptical1Click();
			break;
		case R.id.rb_bds_aux_option2:
			onOptical2Click();
			break;
		case R.id.rb_bds_aux_option3:
			onStereoLR1Click();
			break;
		case R.id.rb_bds_aux_option4:
			onStereoLR2Clilck();
			break;
		case R.id.rb_bds_aux_option5:
			onCoaxialClick();
			break;
		case R.id.rb_bds_aux_option6:
			onHdmiARCClick();
			break;

		default:
			break;
		}
	}

	// 不确定命令
	private void onOptical1Click() {
		Log.e("dev", "不确定命令: onOptical1Click");
	}

	private void onOptical2Click() {
		Log.e("dev", "不确定命令: onOptical2Click");
	}

	private void onStereoLR1Click() {
		Log.e("dev", "不确定命令: onStereoLR1Click");
	}

	private void onStereoLR2Clilck() {
		Log.e("dev", "不确定命令: onStereoLR2Clilck");
	}

	private void onCoaxialClick() {
		Log.e("dev", "不确定命令: onCoaxialClick");
	}

	private void onHdmiARCClick() {
		Log.e("dev", "不确定命令: onHdmiARCClick");
	}
}
