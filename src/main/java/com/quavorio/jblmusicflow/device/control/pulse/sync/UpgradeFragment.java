/*
 * Shows the upgrade prompt, with its label in the OpenSans face; tapping the button asks the host
 * activity to move to the download-and-sync step.
 */
package com.quavorio.jblmusicflow.device.control.pulse.sync;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;

/**
 * 向用户显示upgrade界面，然后由用户选择是否进行upgrade，如果进行upgrade，继续升级服务的下一步
 *
 */
public class UpgradeFragment extends Fragment {

	private View mRootView;
	private TextView mUpgradeTv;
	private Button mUpgradeButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.pulse_upgrade_fragment, container,  false);
		
		initView();
		
		return mRootView;
	}

	private void initView() {
		
		mUpgradeTv = (TextView) mRootView.findViewById(R.id.textView1);
		// 设置OpenSans为显示的样式
		Typeface typefaceRobotoRegular = TypefaceUtil.getTypeface(getActivity(), "OpenSans-Regular.ttf");
		mUpgradeTv.setTypeface(typefaceRobotoRegular);
		
		mUpgradeButton = (Button) mRootView.findViewById(R.id.pulse_upgrade_fragment_upgrade);
		
		mUpgradeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				upgrade();
			}
		});
	}
	
	/**
	 * 升级操作
	 */
	private void upgrade() {
		// The tap does nothing beyond moving to the next step; the download itself happens in that
		// step.
		toDownloadSyncFragment();
	}
	
	/**
	 * 进入下载升级地址并进行升级操作的界面
	 */
	private void toDownloadSyncFragment() {
		// The cast assumes the host is UpgradeFragmentActivity; any other host throws
		// ClassCastException.
		UpgradeFragmentActivity activity = (UpgradeFragmentActivity) getActivity();
		activity.toDownloadSyncFragment();
	}

}
