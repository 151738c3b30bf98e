package com.quavorio.jblmusicflow.device.control.pulse.sync;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;

/**
 * 升级结果的fragment: shown when the firmware has been sent to the Pulse, which then restarts to
 * install it. Like the finished-update view of the Pulse screens, the phone shows
 * assets/upgrade.html and the tablet the finished image for its orientation. The bottom bar's back
 * button of UpgradeFragmentActivity closes the page.
 */
public class SyncResultFragment extends Fragment {

	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (AppConfig.IS_PAD) {
			mRootView = inflater.inflate(R.layout.pad_pulse_sync_result_fragment, container, false);
			ImageView finishView = (ImageView) mRootView.findViewById(R.id.finish_update_view);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				finishView.setImageResource(R.drawable.finished_send_data_landscape);
			} else {
				finishView.setImageResource(R.drawable.finished_send_data_portrait);
			}
		} else {
			mRootView = inflater.inflate(R.layout.pulse_sync_result_fragment, container, false);
			WebView finishView = (WebView) mRootView.findViewById(R.id.finish_update_view);
			finishView.getSettings().setUseWideViewPort(true);
			finishView.getSettings().setBuiltInZoomControls(true);
			finishView.setInitialScale(80);
			finishView.loadUrl("file:///android_asset/upgrade.html");
		}
		return mRootView;
	}
}
