/*
 * Shows a menu with a light on/off switch and entries for the effect library, light editor, user
 * manual and FAQ. Each tap is forwarded to a JBLPulseListChangeActionListener that the host
 * supplies through setActionListener; with no listener, taps only change local state. On resume
 * the fragment hands the listener its delegate Handler and asks it for the current LED index, then
 * reapplies the connection state; on pause it withdraws the handler. The connection state enables
 * or disables the controls and forces the switch on or off.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;

public class JBLPulseListChangeFragment extends Fragment implements View.OnClickListener {
	private JBLPulseListChangeActionListener mActionListener;
	private View mRootView;
	private RelativeLayout mLightEffectLayout;
	private TextView mLightEffectTv;
	private TextView mEffectLibraryTv;
	private TextView mLightEditorTv;
	private TextView mUserManuaTv;
	private TextView mFQATv;
	private ImageView mSwitchImgView;
	private boolean isConnected = !AppConfig.IS_DEMO;
	/**
	 * Static, so one value is shared by every instance and visible to other classes; only
	 * switchLightOn and switchLightOff change it.
	 */
	public static boolean isLightOn = true;
	/**
	 * Starts true, so the first onResume enables the controls and turns the switch on.
	 */
	private boolean isBTConnected = true;
	private Handler mDelegateHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.jbl_pulse_list_change_fragment, container, false);
		initView();
		return mRootView;
	}
	private void initView(){
		mLightEffectLayout = (RelativeLayout)mRootView.findViewById(R.id.jbl_light_effect);
		mLightEffectTv = (TextView)mRootView.findViewById(R.id.jbl_light_effect_tv);
		mSwitchImgView = (ImageView)mRootView.findViewById(R.id.jbl_light_effect_switch);
		mEffectLibraryTv = (TextView)mRootView.findViewById(R.id.jbl_effect_library);
		mLightEditorTv = (TextView)mRootView.findViewById(R.id.jbl_light_editor);
		mUserManuaTv = (TextView)mRootView.findViewById(R.id.jbl_user_manua);
		mFQATv = (TextView)mRootView.findViewById(R.id.jbl_fqa);

		mSwitchImgView.setOnClickListener(this);
		mEffectLibraryTv.setOnClickListener(this);
		mLightEditorTv.setOnClickListener(this);
		mUserManuaTv.setOnClickListener(this);
		mFQATv.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mActionListener != null) {
			mActionListener.setDelegateHandler(mDelegateHandler);
			mActionListener.queryLEDCurrentIndex();
		}
		// Runs on every resume, so while connected the switch returns to on even if the user had
		// turned it off.
		setConnectedStatus(isBTConnected);

	}
	/**
	 * Uses views that exist only after onCreateView, so it must not be called before then. The
	 * views are enabled first so that switchLightOn's isEnabled check sees the new state.
	 */
	public void setConnectedStatus(boolean hasBTConnect){
		mLightEffectLayout.setEnabled(hasBTConnect);
		mLightEffectTv.setEnabled(hasBTConnect);
		mSwitchImgView.setEnabled(hasBTConnect);
		mLightEditorTv.setEnabled(hasBTConnect);
		isBTConnected = hasBTConnect;
		if (hasBTConnect) {
			switchLightOn();
		}else{
			switchLightOff();
		}
	}
	public void switchLightOn(){
		Log.i("ryan", "--------------------switchLightOn-------------->");
		isLightOn = true;
		mSwitchImgView.setBackgroundResource(R.drawable.telsa_jbl_pulse_switch_on_selector);
		// The editor is re-enabled only when the switch itself is enabled, so a disconnected
		// screen keeps the editor off.
		if (mSwitchImgView.isEnabled()) {
			mLightEditorTv.setEnabled(true);
		}
	}
	public void switchLightOff(){
		Log.i("ryan", "--------------------switchLightOff-------------->");
		isLightOn = false;
		mSwitchImgView.setBackgroundResource(R.drawable.telsa_jbl_pulse_switch_off_selector);
		mLightEditorTv.setEnabled(false);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.jbl_light_effect_switch:
			// The local state flips first, and the listener then receives the new value.
			if (isLightOn) {
				switchLightOff();
			}else{
				switchLightOn();
			}
			if (mActionListener != null) {
				mActionListener.lightEffectSwitch(isLightOn);
			}
			break;
		case R.id.jbl_effect_library:
			if (mActionListener != null) {
				mActionListener.effectLibraryClick();
			}
			break;
		case R.id.jbl_light_editor:
			if (mActionListener != null) {
				mActionListener.lightEditorCilck();
			}
			break;
		case R.id.jbl_user_manua:
			if (mActionListener != null) {
				mActionListener.userManualClick();
			}
			break;
		case R.id.jbl_fqa:
			if (mActionListener != null) {
				mActionListener.fqaClick();
			}
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (mActionListener != null) {
			// Withdraws the handler given to the listener in onResume.
			mActionListener.setDelegateHandler(null);
		}
	}
	/**
	 * May be null; every call site checks before using it.
	 */
	public void setActionListener(JBLPulseListChangeActionListener actionListener) {
		this.mActionListener = actionListener;
	}

	public interface JBLPulseListChangeActionListener {
		public void lightEffectSwitch(boolean isLightOn);
		public void effectLibraryClick();
		public void lightEditorCilck();
		public void userManualClick();
		public void fqaClick();
		public void queryLEDCurrentIndex();
		public void setDelegateHandler(Handler delegate);
	}
}
