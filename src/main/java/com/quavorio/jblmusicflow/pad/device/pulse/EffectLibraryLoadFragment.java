package com.quavorio.jblmusicflow.pad.device.pulse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.CircularProgressBar;

/**
 * The page shown while the effect library downloads: a progress circle from 0 to 100. setProgress
 * may be called before onCreateView; the last value is shown once the view exists.
 */
public class EffectLibraryLoadFragment extends Fragment {

	private View mRootView;
	private CircularProgressBar mCircularProgressBar;
	private int mProgress = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.effect_library_load_fragment, container,
				false);
		mCircularProgressBar = (CircularProgressBar) mRootView.findViewById(R.id.updating_progress);
		mCircularProgressBar.setTextColor(getResources().getColor(R.color.jbl_orange));
		mCircularProgressBar.setProgress(mProgress);
		return mRootView;
	}

	/**
	 * @param progress the downloaded share in percent, 0 to 100
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		if (mCircularProgressBar != null) {
			mCircularProgressBar.setProgress(progress);
		}
	}
}
