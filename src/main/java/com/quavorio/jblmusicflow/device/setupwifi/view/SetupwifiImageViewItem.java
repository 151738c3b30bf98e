/*
 * List row that only shows an image. The image comes from the model's bitmap, or otherwise from
 * its drawable resource id.
 */
package com.quavorio.jblmusicflow.device.setupwifi.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.quavorio.jblmusicflow.R;

public class SetupwifiImageViewItem extends BaseViewItem {
	private ImageView mImageView;

	public SetupwifiImageViewItem(Context context) {
		super(context);
	}

	private void onConnection() {
		mChangListener.onConnectedChang(id);
	}

	@Override
	protected void initView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.bds_setup_wifi_list_imageview_item, null);

		mImageView = (ImageView) mView.findViewById(R.id.iv_bds_setup_wifi_img);
	}

	@Override
	protected void initParam() {
		// The bitmap takes priority. A resDrawable of 0 means no image, and the previous
		// background is left unchanged.
		if (mWifiModel.bitmap != null) {
			mImageView.setBackgroundDrawable(new BitmapDrawable(mWifiModel.bitmap));
		} else if (mWifiModel.resDrawable != 0) {
			mImageView.setBackgroundResource(mWifiModel.resDrawable);
		}
	}

	/**
	 * This row registers no click handler, so it never calls mChangListener.
	 */
	@Override
	protected void initListener() {

	}
}
