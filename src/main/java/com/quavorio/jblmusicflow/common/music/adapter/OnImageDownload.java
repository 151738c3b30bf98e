/*
 * Callback that passes a downloaded bitmap, its URL and the target ImageView.
 */
package com.quavorio.jblmusicflow.common.music.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	public void onDownloadSucc(Bitmap bitmap,String url,ImageView view);
}
