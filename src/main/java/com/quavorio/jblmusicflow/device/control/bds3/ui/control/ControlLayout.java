/*
 * Builds the main remote-control page as a plain View for MainActivity. It inflates a layout,
 * binds its buttons and a CircleLayout pad, and turns each press into a command string sent
 * through the DeviceWifiManager singleton. The pad's callbacks map up and down to volume, left and
 * right to channel, and the center to mute. A static mode flag, flipped by a long press on next or
 * previous, decides whether those buttons skip tracks or seek, and every instance shares it. A
 * self-reposting runnable cycles the pad's center image every 200 ms while the view is attached to
 * a window.
 */
package com.quavorio.jblmusicflow.device.control.bds3.ui.control;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.ControlUtil;
import com.quavorio.jblmusicflow.device.control.bds3.ui.MainActivity;
import com.quavorio.jblmusicflow.device.control.bds3.ui.PowerActivity;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.CircleLayoutListener;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.LongHoldButtonListener;
import com.quavorio.jblmusicflow.device.control.bds3.ui.view.CircleLayout;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class ControlLayout implements View.OnClickListener,CircleLayoutListener, LongHoldButtonListener, View.OnLongClickListener {

	/**
	 * Host activity, used to inflate the layout, start PowerActivity and finish the screen when
	 * the user leaves.
	 */
	private MainActivity mActivity = null;
	private CircleLayout mCircleLayout = null;
	private ImageButton mRemoteDisplayButton = null;
	private ImageButton mRemoteTopmenuButton = null;
	private ImageButton mPowerImageButton = null;
	private ImageButton mRemoteReplayImageButton = null;
	private ImageButton mRemoteSurroundButton = null;
	private ImageButton mRemotePreviousImageButton = null;
	private ImageButton mRemotePopupButton = null;
	private ImageButton mRemotePlayImageButton = null;
	private ImageButton mRemoteNextImageButton = null;
	private ImageButton mBackImageButton = null;
	private ImageButton mRemoteRepeatImageButton = null;
	private ImageView mHarmanImageView=null;


	
	/**
	 * Root of the inflated page; callers place it on screen through getView.
	 */
	private View mControlView = null;
	
	// 200ms, circle center animation refresh
	private Handler mHandler = new Handler();
	private static final int STATE_FAST = 0;
	private static final int STATE_PREVIOUS = 1;
	/**
	 * Because this field is static, a mode chosen on one page carries over to every instance built
	 * later in the process. initParam reads it to pick the starting icons.
	 */
	private static int fastOrPreviousState = STATE_PREVIOUS;

	private Runnable circleUpdaterRunnable = new Runnable() {
		// Frame index passed to the pad. Starting from 1, successive runs pass 2, 3 and so on up
		// to 15, then 1, then 2 again, so 15 frames repeat in a loop.
		int i = 1;

		@Override
		public void run() {
			if (i < 15) {
				i++;
			} else {
				i = 1;
			}
			mCircleLayout.setCircleRelativeLayoutBackgroundResource(i);
			// Reposting forms the loop; it ends only when removeCallbacks clears the pending post.
			mHandler.postDelayed(circleUpdaterRunnable, 200);
		}
	};

	/**
	 * The three init steps must run in this order, because initParam and initListen use the views
	 * that initView finds and would throw on null fields otherwise.
	 */
	public ControlLayout(MainActivity fragmentActivity) {
		mActivity = fragmentActivity;
		LayoutInflater mInflater = LayoutInflater.from(mActivity);
		// With a null root the page is returned unattached; the attach listener set in initParam
		// fires once a caller adds getView() to a window.
		mControlView = mInflater.inflate(R.layout.bds3_control_control,	null);
		
		// init view
		initView();
		// init param
		initParam();
		// init listen
		initListen();
	}

	public View getView(){
		return mControlView;
	}
	
	private void sendCommand(String command){
		// The singleton is fetched again on every send rather than kept in a field.
		DeviceWifiManager deviceManager=DeviceWifiManager.getInstance(mActivity);
		deviceManager.sendCommand(command);
	}

	/**
	 * Only forwards to the pad; the freed bitmaps belong to the CircleLayout, and this class never
	 * calls the method itself.
	 */
	public void CircleLayoutBitmapRecycle(){
		mCircleLayout.CircleAnimationViewBitmapRecycle();
	}
	/**
	 * initView
	 */
	private void initView() {
		mCircleLayout = (CircleLayout) mControlView
				.findViewById(R.id.control_circle_layout);
		mRemoteDisplayButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_display);
		mRemoteTopmenuButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_topmenu);
		mPowerImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_power);
		mRemoteReplayImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_replay);
		mRemoteSurroundButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_surround);

		mRemotePreviousImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_previous);
		mRemotePopupButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_popup);
		mRemotePlayImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_play);
		mRemoteNextImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_next);
		mBackImageButton = (ImageButton)mControlView
				.findViewById(R.id.control_btn_back);
		mRemoteRepeatImageButton = (ImageButton) mControlView
				.findViewById(R.id.control_btn_remote_repeat); 
		mHarmanImageView=(ImageView) mControlView
				.findViewById(R.id.bds3_hk_logo);

	}

	private void initParam() {
		// The first two arguments are the same mute selector; the remaining four are the volume
		// and channel selectors.
		mCircleLayout.setSource(R.drawable.bds3_control_remote_mute_selector,
				R.drawable.bds3_control_remote_mute_selector,
				R.drawable.bds3_control_remote_vol_up_selector,
				R.drawable.bds3_control_remote_vol_down_selector,
				R.drawable.bds3_control_remote_ch_left_selector,
				R.drawable.bds3_control_remote_ch_right_selector);

		mCircleLayout.setDuration(200);
		// The center point 120,120 is exactly half of the 240 by 240 bitmap size set on the next
		// line, so it sits in the middle of the bitmap.
		mCircleLayout.setCenterXY(120, 120);
		mCircleLayout.setNewBitmapSize(240,240);

		// Show the icons that match the shared skip/seek mode.
		if (fastOrPreviousState == STATE_FAST) {
			// With the shared flag already in fast mode, the skip buttons start out with the
			// long-press icons.
			mRemoteNextImageButton.setImageResource(R.drawable.bds3_control_remote_next_long_selector);
			mRemotePreviousImageButton.setImageResource(R.drawable.bds3_control_remote_provious_long_selector);
		}

		// start the animation of the center image
		mHandler.post(circleUpdaterRunnable);
		// The animation runs only while the page is attached to a window.
		mControlView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Removing first keeps at most one copy queued. Without it, the post from
				// initParam plus this one would run two loops, and the image would change twice as
				// fast.
				mHandler.removeCallbacks(circleUpdaterRunnable);
				mHandler.post(circleUpdaterRunnable);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Stops the loop so the pad is not updated while off screen; the next attach
				// starts it again.
				mHandler.removeCallbacks(circleUpdaterRunnable);
			}
		});
	}

	private void initListen() {
		mBackImageButton.setOnClickListener(this);
		mPowerImageButton.setOnClickListener(this);
		mRemotePopupButton.setOnClickListener(this);
		mRemoteDisplayButton.setOnClickListener(this);
		mRemoteTopmenuButton.setOnClickListener(this);
		mRemoteSurroundButton.setOnClickListener(this);
		mRemoteReplayImageButton.setOnClickListener(this);
		mRemotePreviousImageButton.setOnClickListener(this);
		mRemotePlayImageButton.setOnClickListener(this);
		mRemoteNextImageButton.setOnClickListener(this);
		mRemoteRepeatImageButton.setOnClickListener(this);
		// Repeat and the two skip buttons are the only views on this page with long-press
		// handling.
		mRemoteRepeatImageButton.setOnLongClickListener(this);
		mHarmanImageView.setOnClickListener(this);
		mCircleLayout.setCircleListener(this);

		mRemoteNextImageButton.setOnLongClickListener(this);
		mRemotePreviousImageButton.setOnLongClickListener(this);
	}


	/**
	 * onclick listen
	 */
	@Override
	public void onClick(View _view) {
		switch (_view.getId()) {
		case R.id.control_btn_back:
			backDiscovery();
			break;
		case R.id.bds3_hk_logo:
			openHarmanView();
			break;
		case R.id.control_btn_power:
			power();
			break;
		case R.id.control_btn_remote_popup:
			popUP();
			break;
		case R.id.control_btn_remote_display:
			display();
			break;
		case R.id.control_btn_remote_topmenu:
			topMenu();
			break;
		case R.id.control_btn_remote_surround:
			surround();
			break;
		case R.id.control_btn_remote_replay:
			replay();
			break;
		case R.id.control_btn_remote_previous:
			// With the default STATE_PREVIOUS, a tap on previous sends "previous". After one long
			// press switches the mode to STATE_FAST, the same tap sends "reverse".
			if (fastOrPreviousState == STATE_FAST) {
				fastReverse();
			} else {
				previous();
			}
			break;
		case R.id.control_btn_remote_play:
			play();
			break;
		case R.id.control_btn_remote_next:
			if (fastOrPreviousState == STATE_FAST) {
				fastForward();
			} else {
				next();
			}
			break;
		case R.id.control_btn_remote_repeat:
			repeat();
			break;
		}
	}

	@Override
	public boolean onLongClick(View _view) {
		switch (_view.getId()) {
		case R.id.control_btn_remote_previous:
		case R.id.control_btn_remote_next:
			if (fastOrPreviousState == STATE_FAST) {
				// Each long press on either skip button flips the shared mode and swaps both icons
				// together, so the icons match the commands onClick will send.
				fastOrPreviousState = STATE_PREVIOUS;
				mRemoteNextImageButton.setImageResource(R.drawable.bds3_control_remote_next_selector);
				mRemotePreviousImageButton.setImageResource(R.drawable.bds3_control_remote_provious_selector);
			} else {
				fastOrPreviousState = STATE_FAST;
				mRemoteNextImageButton.setImageResource(R.drawable.bds3_control_remote_next_long_selector);
				mRemotePreviousImageButton.setImageResource(R.drawable.bds3_control_remote_provious_long_selector);
			}
			break;
		case R.id.control_btn_remote_repeat:
			repeatAB();
			break;
		}
		// Returning true consumes the long press, so Android does not also deliver a click that
		// would send a skip or repeat command.
		return true;
	}

	/**
	 * go back to discovery
	 */
	private void backDiscovery(){
		// Unlike the other buttons, this one leaves the screen: the device is sent "bye_bye"
		// first, then the host activity finishes.
		sendCommand("bye_bye");
		mActivity.finish();
	}
	
	/**
	 * go to power ui
	 */
	private void power() {
		// PowerActivity registers its own UI handler on the shared manager, so connection messages
		// go to it while it is open.
		Intent intent = new Intent();
		intent.setClass(mActivity, PowerActivity.class);
		mActivity.startActivity(intent);
	}

	/**
	 * popup function of the device
	 */
	private void popUP() {
		sendCommand("popup");
	}

	/**
	 * cmd: display
	 */
	private void display() {
		sendCommand("display");
	}

	/**
	 * cmd: top_mune
	 */
	private void topMenu() {
		sendCommand("top_mune");
	}

	/**
	 * cmd: surround
	 */
	private void surround() {
		sendCommand("surround");
	}

	/**
	 * cmd: channel_minus
	 */
	private void chLeft() {
		sendCommand("channel_minus");
	}

	/**
	 * cmd: channel_plus
	 */
	private void chRight() {
		sendCommand("channel_plus");
	}

	/**
	 * cmd: volume_up
	 */
	private void volUP() {
		sendCommand("volume_up");
	}

	/**
	 * cmd: volume_down
	 */
	private void volDown() {
		sendCommand("volume_down");
	}

	/**
	 * cmd: mute_on
	 */
	private void mute() {
		sendCommand("mute_on");
	}

	/**
	 * cmd: replay
	 */
	private void replay() {
		sendCommand("replay");
	}

	/**
	 * cmd: previous
	 */
	private void previous() {
		sendCommand("previous");
	}

	/**
	 * cmd: next
	 */
	private void next() {
		sendCommand("next");
	}

	/**
	 * cmd: forword
	 */
	private void fastForward() {
		sendCommand("forword");
	}

	/**
	 * cmd: reverse
	 */
	private void fastReverse() {
		sendCommand("reverse");
	}

	/**
	 * cmd: play
	 */
	private void play() {
		sendCommand("play");
	}

	/**
	 * cmd: repeat
	 */
	private void repeat() {
		sendCommand("repeat");
	}

	/**
	 * cmd: repeat_ab
	 */
	private void repeatAB() {
		sendCommand("repeat_ab");
	}

	@Override
	public void onUpClick(int _viewID) {
		volUP();
	}

	@Override
	public void onLeftClick(int _viewID) {
		chLeft();
	}

	@Override
	public void onRightClick(int _viewID) {
		chRight();
	}

	@Override
	public void onDownClick(int _viewID) {
		volDown();
	}

	@Override
	public void onOKClick(int _viewID) {
		mute();
	}

	/**
	 * onHold function
	 */
	@Override
	public void onUpLongHold(int _viewID) {
		// Holding up or down repeats the volume step; holding left or right sends nothing.
		volUP();
	}

	@Override
	public void onDownLongHold(int _viewID) {
		volDown();
	}

	@Override
	public void onLeftLongHold(int _viewID) {

	}

	@Override
	public void onRightLongHold(int _viewID) {

	}

	@Override
	public void onLongHold(int _viewId) {
		// Holding a skip button seeks whatever the mode flag says: previous sends "reverse" and
		// next sends "forword".
		switch (_viewId) {
		case R.id.control_btn_remote_previous:
			fastReverse();
			break;
		case R.id.control_btn_remote_next:
			fastForward();
			break;
		}
	}
	/**
	 * open harman view
	 */
	private void openHarmanView(){
		ControlUtil.openHarmanView(mActivity);
	}
}
