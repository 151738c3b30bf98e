/*
 * Hosts a horizontal strip of discovered speakers: a HorizontalListView fed by FindDeviceAdapter
 * over dashboardDevices, plus a progress bar and an add control that callers toggle with
 * setRefresh and setAdd. The list is seeded at construction from DashboardDeviceControl. After
 * that, a runnable polls getDisplayDevices every 3 seconds while the view is attached. A polled
 * device with a non-zero type is parked in the device field. moveDevice appends it at once when
 * the strip has no children; otherwise it first slides every child 80 dp right and appends the
 * device when that animation ends. The view can also open a popup listing the control's stream
 * devices as radio buttons.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.net.Device;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.entry.DashboardDevice;
import com.quavorio.jblmusicflow.main.entry.DashboardDeviceControl;

import java.util.ArrayList;
import java.util.List;

public class FindDeviceView extends HorizontalScrollView {

	/**
	 * The adapter holds this same list object, so appending here and notifying the adapter shows a
	 * new device.
	 */
	private List<DashboardDevice> dashboardDevices;
	private List<DashboardDevice> streamDevices;

	private HorizontalListView mHorizontalListView;
	private LinearLayout mAddLayout;
	private ProgressBar mRefreshDevice;
	private FindDeviceAdapter mDeviceAdapter;

	private String TAG = "FindDeviceView";

	public int curScreen = 0;

	private DashboardDeviceControl mDeviceControl;
	/**
	 * Intrinsic pixel width of the ring_dark_s1 drawable, measured in both constructors.
	 */
	private int mCellWidth;
	private Context mContext;

	/**
	 * Pending device shared by the poll, moveDevice and the animation end callback; it is set back
	 * to null once appended.
	 */
	private DashboardDevice device;

	/**
	 * removeAnimation reads this list and dashboardDevices by the same index, so entry i must be
	 * the cell for device i.
	 */
	private List<CellView> cellViews = new ArrayList<CellView>();

	private Handler mHandler = new Handler();

	// polls the device control every 3 seconds for a newly found device
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// A null result, or a device of type 0, is skipped, and the poll waits for its next
			// pass.
			device = mDeviceControl.getDisplayDevices();
			if (device != null) {
				if (device.type != 0) {
					moveDevice();
				}
			}
			// Reposts itself on every pass, whatever the result, so polling keeps running every
			// 3000 ms while the view is attached.
			mHandler.postDelayed(runnable, 3000);
		}
	};

	public FindDeviceView(Context context) {
		super(context);
		mContext = context;
		mCellWidth = mContext.getResources()
				.getDrawable(R.drawable.ring_dark_s1).getIntrinsicWidth();
		Log.i(TAG, "mCellWidth:" + mCellWidth);
		initLayout();
	}

	public FindDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCellWidth = mContext.getResources()
				.getDrawable(R.drawable.ring_dark_s1).getIntrinsicWidth();
		Log.i(TAG, "mCellWidth:" + mCellWidth);
		initLayout();
	}

	/**
	 * Adds the control's current display device only when it has a non-empty name; otherwise
	 * nothing is added.
	 */
	private void addNotNullDashboardDevice() {
		DashboardDevice dashboardDevice = mDeviceControl.getDisplayDevices();
		if (dashboardDevice != null && dashboardDevice.getName() != null
				&& dashboardDevice.getName().length() > 0) {
			dashboardDevices.add(dashboardDevice);
		}
	}

	private void initLayout() {
		mDeviceControl = DashboardDeviceControl.getInstance();
		dashboardDevices = new ArrayList<DashboardDevice>();
		// Seven calls give up to seven initial entries; a call whose result is null or unnamed
		// adds nothing.
		addNotNullDashboardDevice();
		addNotNullDashboardDevice();
		addNotNullDashboardDevice();
		addNotNullDashboardDevice();
		addNotNullDashboardDevice();
		addNotNullDashboardDevice();
		addNotNullDashboardDevice();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(layoutParams);
		View cellPanleView;
		if (WelcomeActivity.sIsScreenLarge) {
			cellPanleView = LayoutInflater.from(mContext).inflate(
					R.layout.pad_music_find_device_view, null);
		} else {
			cellPanleView = LayoutInflater.from(mContext).inflate(
					R.layout.music_find_device_view, null);
		}
		RelativeLayout.LayoutParams cellPanellayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mRefreshDevice = (ProgressBar) cellPanleView
				.findViewById(R.id.find_device_refresh);
		mHorizontalListView = (HorizontalListView) cellPanleView
				.findViewById(R.id.find_device_view);
		mAddLayout = (LinearLayout) cellPanleView
				.findViewById(R.id.find_device_add);
		cellPanleView.setLayoutParams(cellPanellayoutParams);
		addView(cellPanleView);

		mDeviceAdapter = new FindDeviceAdapter(mContext, dashboardDevices);
		mHorizontalListView.setAdapter(mDeviceAdapter);
		// The first poll is posted from the constructor; onAttachedToWindow later removes and
		// reposts it.
		mHandler.post(runnable);
	}

	public void setAddClickListener(OnClickListener l) {
		mAddLayout.setOnClickListener(l);
	}

	public void setRefreshClickListener(OnClickListener l) {
		mRefreshDevice.setOnClickListener(l);
	}

	/**
	 * Shows the progress bar in place of the add control, and setAdd does the reverse, so only one
	 * of the two is visible at a time.
	 */
	public void setRefresh() {
		mRefreshDevice.setVisibility(View.VISIBLE);
		mAddLayout.setVisibility(View.GONE);
	}

	public void setAdd() {
		mRefreshDevice.setVisibility(View.GONE);
		mAddLayout.setVisibility(View.VISIBLE);
	}

	public void moveDevice() {
		// Counts the list view's current child views, not the size of the data list.
		int count = mHorizontalListView.getChildCount();
		if (count > 0) {
			Animation animation = getMoveAnimation();
			// One Animation object is started on every child, from last to first. Its listener is
			// attached before the start on child 0, and its end callback appends the pending
			// device.
			for (int i = count - 1; i >= 0; i--) {
				if (i == 0) {
					animation.setAnimationListener(animationListener);
				}
				mHorizontalListView.getChildAt(i).startAnimation(animation);
			}
		} else {
			// With no children to slide, the device is appended, the adapter is notified and set
			// again straight away, and the pending slot is cleared.
			dashboardDevices.add(device);
			mDeviceAdapter.notifyDataSetChanged();
			mHorizontalListView.setAdapter(mDeviceAdapter);
			device = null;
		}
	}

	public void disconnectedDevice() {

	}

	/**
	 * Resets every cell except the selected one to its idle icon 0.
	 */
	private void removeAnimation(CellView mSelectCellView) {
		int cellsize = cellViews.size();
		for (int index = 0; index < cellsize; index++) {
			CellView cellView = cellViews.get(index);
			if (cellView != mSelectCellView) {
				cellView.removeAnimation(dashboardDevices.get(index).getIcon()[0]);
			}
		}
	}

	/**
	 * Same zoom-in fade as FindDeviceAdapter.getMaxAnimation: half to full scale about the centre
	 * and alpha 0 to 1 over duration ms, holding the end state.
	 */
	public static Animation getMaxAnimation(int duration) {
		AnimationSet animationset = new AnimationSet(true);
		Animation maxAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		animationset.addAnimation(maxAnimation);
		animationset.addAnimation(alphaAnimation);
		animationset.setDuration(duration);
		animationset.setFillAfter(true);
		return animationset;
	}

	/**
	 * Registers the device with the shared control, which the poll reads through
	 * getDisplayDevices.
	 */
	public void findDevice(Device device) {
		mDeviceControl.add(device);
		mHandler.sendEmptyMessage(0);
	}

	private void removeDevice(String id) {

		int location = dashboardDevices.indexOf(id);
		if (location != -1) {
			cellViews.remove(location);
		}
	}

	public void showStreamDialog(View view) {
		// With no stream devices the method returns without showing anything.
		streamDevices = mDeviceControl.getStreamDevices();
		int listSize = streamDevices.size();
		if (listSize > 0) {
			View contentView = null;
			if (WelcomeActivity.sIsScreenLarge) {
				contentView = LayoutInflater.from(mContext).inflate(
						R.layout.pad_bds_seleclt_device_dialog, null);
			} else {
				contentView = LayoutInflater.from(mContext).inflate(
						R.layout.bds_seleclt_device_dialog, null);
			}
			TextView selctDeviceTitle = (TextView) contentView
					.findViewById(R.id.select_speaker_title);
			Typeface typeface = TypefaceUtil.getTypeface(mContext,
					"OpenSans-SemiBold.ttf");
			selctDeviceTitle.setTypeface(typeface);

			Typeface radiotypeface = TypefaceUtil.getTypeface(mContext,
					"OpenSans-Regular.ttf");

			RadioGroup mSpeakerRadioGroup = (RadioGroup) contentView
					.findViewById(R.id.select_device_group);
			mSpeakerRadioGroup.setOnCheckedChangeListener(changeListener);
			int count = 0;

			for (int i = 0; i < streamDevices.size(); i++) {
				RadioButton speakerRadioButton = new RadioButton(mContext);
				speakerRadioButton
						.setButtonDrawable(R.drawable.bds_eq_radio_selector);
				FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				speakerRadioButton.setText(streamDevices.get(i).getName());
				speakerRadioButton.setTypeface(radiotypeface);
				speakerRadioButton.setTextSize(18);
				// Each button's id is its list index (0, 1, 2 and so on), so the checkedId passed
				// to changeListener equals the device's index in streamDevices.
				speakerRadioButton.setId(count++);
				speakerRadioButton.setLayoutParams(ps);
				mSpeakerRadioGroup.addView(speakerRadioButton);
			}

			// A new popup replaces the field on each call. It is 500 by 500 pixels, focusable and
			// outside-touchable, with an empty BitmapDrawable as its background.
			popupWindow = new PopupWindow(mContext);

			popupWindow.setContentView(contentView);

			popupWindow.setHeight(500);
			popupWindow.setWidth(500);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);

			// 设置好参数之后再show

			popupWindow.showAsDropDown(view, -500, -290);
		}
	}

	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only reports the checked index in a short toast.
			Toast.makeText(mContext, " select id:" + checkedId,
					Toast.LENGTH_SHORT).show();
		}
	};

	private PopupWindow popupWindow;

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Appends the device parked by the poll once the slide finishes, then clears the slot
			// so a later poll can fill it.
			dashboardDevices.add(device);
			mDeviceAdapter.notifyDataSetChanged();
			device = null;
		}
	};

	public void moveFirst() {
		// Scrolls the outer scroll view to its leftmost edge.
		this.fullScroll(HorizontalScrollView.FOCUS_LEFT);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a single polling chain; the constructor has already posted one, and
		// each attach would otherwise add another.
		mHandler.removeCallbacks(runnable);
		mHandler.post(runnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops polling while detached, so no pass touches the list until the next attach reposts
		// it.
		mHandler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	public void checkDeviceIsAlive() {
		mDeviceControl.checkDeviceIsAlive();
	}

	public Animation getMoveAnimation() {
		AnimationSet animationset = new AnimationSet(true);
		// Shifts by 80 dp converted to pixels over 500 ms. fillAfter leaves the children at the
		// shifted position.
		Animation maxAnimation = new TranslateAnimation(0, AppConfig.dip2px(
				mContext, 80.0f), 0, 0);
		animationset.addAnimation(maxAnimation);
		animationset.setDuration(500);
		animationset.setFillAfter(true);
		return animationset;
	}

}
