/*
 * Shows a user manual bundled as an HTML file in the app's assets inside a WebView, zoomed out and
 * zoomable; onCreateView inflates the layout and then initView sets up and loads the WebView,
 * while the click and message handlers do nothing.
 */
package com.quavorio.jblmusicflow.pad.device.pulse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;

public class UserManalFragment extends Fragment implements View.OnClickListener{
	
	
	private View mRootView;
	private boolean isConnected = !AppConfig.IS_DEMO;
	private boolean isLightOn = false;
	private WebView mWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.user_manal_fragment, container,false);
		
		// Must run after the inflate above, because initView looks up the WebView inside
		// mRootView.
		initView();
		return mRootView;
	}

	
	private void initView() {
		mWebView = (WebView) mRootView.findViewById(R.id.user_manual_webview);
		
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// The scale is a percentage, so 25 opens the page at a quarter size; with the wide
		// viewport and built-in zoom controls, the user can zoom in from there.
		mWebView.setInitialScale(25);
		if(mWebView != null ){
			mWebView.loadUrl("file:///android_asset/user_manual.html");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	private Handler mDelegateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
	
	}
	
}
