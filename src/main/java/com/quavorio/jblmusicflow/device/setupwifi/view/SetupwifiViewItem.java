/*
 * List row that shows a name, an optional arrow, a status icon area and optional state text for
 * one Wi-Fi model. The view is inflated once in initView, each setModel rebinds every widget from
 * the model, and a click reports the row id to the listener set through BaseViewItem.
 */
package com.quavorio.jblmusicflow.device.setupwifi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;

public class SetupwifiViewItem extends BaseViewItem {
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private TextView mNameTextView, mStateTextView;
	private ImageView mArrowImageView;
	private RelativeLayout mTopLayout;

	public SetupwifiViewItem(Context context) {
		super(context);
	}

	private void onConnection() {
		mChangListener.onConnectedChang(id);
	}

	@Override
	protected void initView() {
		// Inflating with a null parent means the layout's root layout parameters are not applied
		// until the list attaches the view.
		mView = LayoutInflater.from(mContext).inflate(R.layout.bds_setup_wifi_list_item, null);

		mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_bds_setup_wifi_connect);
		mImageView = (ImageView) mView.findViewById(R.id.iv_bds_setup_wifi_check);
		mNameTextView = (TextView) mView.findViewById(R.id.text_bds_setup_wifi_name);
		mStateTextView = (TextView) mView.findViewById(R.id.text_bds_setup_wifi_state);
		mArrowImageView = (ImageView) mView.findViewById(R.id.iv_bds_setup_wifi_arrow);
		mTopLayout = (RelativeLayout) mView.findViewById(R.id.layout_bds_setup_wifi_icon);
	}

	@Override
	protected void initParam() {
		mNameTextView.setText(mWifiModel.name);

		// Unlike the HK One row, arrow visibility comes from the model's flag and not from the
		// state text.
		if (mWifiModel.isArrowVisible) {
			mArrowImageView.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.GONE);
		}
		switch (mWifiModel.state) {
		// A state of 0 hides the whole icon area.
		case 0:
			mTopLayout.setVisibility(View.GONE);
			break;
		// A state of 1 shows the progress spinner and hides the check image.
		case 1:
			mTopLayout.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
			break;
		// A state of 2 shows the check image and hides the spinner.
		case 2:
			mTopLayout.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			break;
		// A state of 3 hides both icons but leaves mTopLayout as an earlier bind set it. Any other
		// state value changes nothing.
		case 3:
			mProgressBar.setVisibility(View.GONE);
			mImageView.setVisibility(View.GONE);
			break;
		}

		// A null or empty stateName hides the state view;
		// otherwise the text is set and the state view is shown.
		if (mWifiModel.stateName != null && !"".equals(mWifiModel.stateName)) {
			mStateTextView.setText(mWifiModel.stateName);
			mStateTextView.setVisibility(View.VISIBLE);
		} else {
			mStateTextView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListener() {
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the stored row id to the listener. mChangListener must have been set
				// before a click arrives.
				mChangListener.onItemClicked(id);
			}
		});

	}
}
