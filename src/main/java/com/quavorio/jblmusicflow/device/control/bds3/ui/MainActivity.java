/*
 * Hosts the BDS3 remote screen. Three layouts (source, navigation, control) sit in a
 * NoTouchViewPager, and a bottom GalleryFlow of matching images drives its page, so selecting a
 * gallery item or an up-scroll event moves the pager. onCreate builds the pager before the
 * gallery, because the gallery listener and the scroll-duration hook both use mPager. It then
 * starts a heartbeat unless the remote IP is missing or "demo". mHandler turns connection messages
 * into error dialogs, back sends bye_bye, and onDestroy frees layout bitmaps and disconnects.
 */
package com.quavorio.jblmusicflow.device.control.bds3.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.control.bds3.ui.control.ControlLayout;
import com.quavorio.jblmusicflow.device.control.bds3.ui.control.NavigationLayout;
import com.quavorio.jblmusicflow.device.control.bds3.ui.control.SourceLayout;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.MyListener;
import com.quavorio.jblmusicflow.device.control.bds3.ui.view.FixedSpeedScroller;
import com.quavorio.jblmusicflow.device.control.bds3.ui.view.GalleryFlow;
import com.quavorio.jblmusicflow.device.control.bds3.ui.view.LimitlessImageAdapter;
import com.quavorio.jblmusicflow.device.control.bds3.ui.view.LimitlessPagerAdapter;
import com.quavorio.jblmusicflow.device.control.bds3.ui.view.NoTouchViewPager;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MainActivity extends FragmentActivity implements MyListener {
	private DeviceWifiManager mDeviceManager;
	private static final String TAG = "MainActivity";
	/**
	 * Static, so every instance shares it. Once the first selection has been skipped it stays
	 * false for the rest of the process, and later instances move the pager on their first
	 * selection.
	 */
	private static boolean IS_FIRST_SCROLL = true;
	private NoTouchViewPager mPager;
	/**
	 * Last gallery position, which onUpEventScroll reapplies to the pager.
	 */
	private int mPostion;
	/**
	 * The pager and the gallery both start at this same index, so their first items line up.
	 */
	private int mCurrentIndex = 500002;
	private SourceLayout mSourceLayout = null;
	private NavigationLayout mNavigationLayout = null;
	private ControlLayout mControlLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bds3_main_control);
		initViewPager();
		initTextView();
		mDeviceManager = DeviceWifiManager.getInstance(this);
		// connect device
		if (DeviceWifiManager.mRemoteIp != null
				&& !DeviceWifiManager.mRemoteIp.equalsIgnoreCase("demo")) {
			connect();
		}

	}

	/**
	 * The UI handler is set before the heartbeat starts so that loss messages reach mHandler.
	 */
	private void connect() {
		mDeviceManager.setUIHandler(mHandler);
		mDeviceManager.keepHeartBeat();
	}

	private void queryBds3State() {

	}

	/** Shows an error dialog when the connection or heartbeat is lost */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 51:
				ErrorUtil.showHeartStopDialog(MainActivity.this,
						R.string.cannot_connect_device_title,
						R.string.cannot_connect_device_message);
				break;
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				ErrorUtil.showHeartStopDialog(MainActivity.this,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				break;
			}
		}
	};

	private void initViewPager() {
		mPager = (NoTouchViewPager) findViewById(R.id.vPager);
		// Each layout view is added twice, in source, navigation, control order, which is the same
		// order as the six gallery images, so one position means the same page in both.
		ArrayList<View> list = new ArrayList<View>();
		mSourceLayout = new SourceLayout(this);
		mNavigationLayout = new NavigationLayout(this);
		mControlLayout = new ControlLayout(this);
		list.add(mSourceLayout.getView());
		list.add(mNavigationLayout.getView());
		list.add(mControlLayout.getView());
		list.add(mSourceLayout.getView());
		list.add(mNavigationLayout.getView());
		list.add(mControlLayout.getView());
		mPager.setAdapter(new LimitlessPagerAdapter(this, list));
		mPager.setCurrentItem(mCurrentIndex);
	}

	private void initTextView() {
		Integer[] images = { R.drawable.bds3_bottom_source,
				R.drawable.bds3_bottom_navigation,
				R.drawable.bds3_bottom_control, R.drawable.bds3_bottom_source,
				R.drawable.bds3_bottom_navigation,
				R.drawable.bds3_bottom_control };
		LimitlessImageAdapter mAdapter = new LimitlessImageAdapter(this, images);
		mAdapter.createReflectedImages();
		GalleryFlow gallery = (GalleryFlow) findViewById(R.id.Gallery01);
		gallery.setFadingEdgeLength(0);
		gallery.setSpacing(AppConfig.dip2px(this, 0));
		gallery.setAdapter(mAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mPostion = position;
				// The first selection is skipped so that the initial setSelection does not move
				// the pager, which initViewPager already placed at mCurrentIndex.
				if (IS_FIRST_SCROLL) {
					IS_FIRST_SCROLL = false;
				} else {
					mPager.setCurrentItem(position);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gallery.setSelection(mCurrentIndex);
		setScrollDuration();

	}

	/**
	 * Swaps ViewPager's private mScroller for a FixedSpeedScroller with a 600 ms accelerating
	 * scroll. If the field is missing or inaccessible, the error is printed and the default
	 * scroller stays.
	 */
	private void setScrollDuration() {
		Field field;
		try {
			field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mPager.getContext(), new AccelerateInterpolator());
			scroller.setmDuration(600);
			field.set(mPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sent after super.onBackPressed; "bye_bye" is a key defined in CommandSetBds3.
		DeviceWifiManager.getInstance(this).sendCommand("bye_bye");
	}

	@Override
	protected void onDestroy() {
		// Layout bitmaps are recycled and the connection is closed before super.onDestroy.
		mControlLayout.CircleLayoutBitmapRecycle();
		mNavigationLayout.CircleLayoutBitmapRecycle();
		mDeviceManager.disconnect();
		super.onDestroy();
	}

	@Override
	public void onUpEventScroll() {
		mPager.setCurrentItem(mPostion);
	}

}
