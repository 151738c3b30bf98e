/*
 * Builds the navigation remote page for MainActivity. A CircleLayout pad sends arrow and "ok"
 * commands, and a set of buttons sends menu commands such as "home", "options" and "zoom", all
 * through the DeviceWifiManager singleton. The constructor inflates the layout, then finds the
 * views, configures the pad and registers listeners, in that order. A self-reposting runnable
 * cycles the pad's center image every 200 ms; it is restarted when the view attaches to a window
 * and stopped when it detaches. The page's back button leaves the screen, while the remote back
 * button only sends "back" to the device.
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
import com.quavorio.jblmusicflow.device.control.bds3.ui.view.CircleLayout;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class NavigationLayout implements View.OnClickListener, CircleLayoutListener, View.OnLongClickListener{

	/**
	 * Host activity, used to inflate the layout, start PowerActivity and finish the screen when
	 * the user leaves.
	 */
	private MainActivity mActivity = null;
	private CircleLayout mCircleLayout = null;
	private ImageButton mRemoteHomeButton = null;
	private ImageButton mRemoteBackButton = null;
	private ImageButton mRemoteKeyboardButton = null;
	private ImageButton mRemoteOptionsButton = null;
	private ImageButton mRemoteProgramButton = null;
	private ImageButton mRemoteBookmarkButton = null;
	private ImageButton mRemoteThumbnailButton = null;
	private ImageButton mRemoteZoomButton = null;
	private ImageButton mBackButton = null;
	private ImageButton mPowerButton = null;
	private ImageView mHarmanImageView=null;
	
	// 200ms, circle center animation refresh
	private Handler mHandler = new Handler();
	/**
	 * Root view returned by getView; it is not attached to a window until a caller adds it.
	 */
	private View mNavigationView = null;
	
	private Runnable circleUpdaterRunnable = new Runnable() {
		// Frame index. Starting from 1, successive runs pass 2 through 15 and then wrap to 1, so
		// 15 frames repeat.
		int i = 1;

		@Override
		public void run() {
			if (i < 15) {
				i++;
			} else {
				i = 1;
			}
			mCircleLayout.setCircleRelativeLayoutBackgroundResource(i);
			// Reposts itself each time, so it keeps running while the page is attached to a window.
			mHandler.postDelayed(circleUpdaterRunnable, 200);
		}
	};

	/**
	 * The order matters, because initParam and initListen dereference the view fields that
	 * initView fills.
	 */
	public NavigationLayout(MainActivity _fragmentActivity) {
		mActivity = _fragmentActivity;
		LayoutInflater mInflater = LayoutInflater.from(_fragmentActivity);
		mNavigationView = mInflater.inflate(R.layout.bds3_control_navigation,	null);
		
		// init view
		initView();
		// init param
		initParam();
		// init listen
		initListen();
	}

	public View getView(){
		return mNavigationView;
	}
	
	private void sendCommand(String command){
		// Looked up on every send; it is the same singleton that PowerActivity and ControlLayout
		// use.
		DeviceWifiManager deviceManager=DeviceWifiManager.getInstance(mActivity);
		deviceManager.sendCommand(command);
	}
	
	/**
	 * Forwards to the pad; this class never calls the method itself.
	 */
	public void CircleLayoutBitmapRecycle(){
		mCircleLayout.CircleAnimationViewBitmapRecycle();
	}
	
	/**
	 * initView
	 */
	private void initView() {
		mBackButton = (ImageButton) mNavigationView.findViewById(R.id.navigation_btn_back);
		mPowerButton = (ImageButton) mNavigationView.findViewById(R.id.navigation_btn_power);
		mCircleLayout = (CircleLayout) mNavigationView.findViewById(R.id.navigation_circle_layout);
		mRemoteHomeButton = (ImageButton) mNavigationView.findViewById(R.id.navigation_btn_remote_home);
		mRemoteBackButton = (ImageButton) mNavigationView.findViewById(R.id.navigation_btn_remote_back);
		mRemoteKeyboardButton = (ImageButton) mNavigationView.findViewById(R.id.navigation_btn_remote_keyboard);
		mRemoteOptionsButton = (ImageButton) mNavigationView.findViewById(R.id.navigation_btn_remote_options);
		mRemoteProgramButton = (ImageButton) mNavigationView.findViewById(R.id.navigation_btn_remote_program);
		mRemoteBookmarkButton = (ImageButton) mNavigationView.findViewById(R.id.navigation_btn_remote_bookmark);
		mRemoteThumbnailButton = (ImageButton) mNavigationView.findViewById(R.id.navigation_btn_remote_thumbnail);
		mRemoteZoomButton = (ImageButton) mNavigationView.findViewById(R.id.navigation_btn_remote_zoom);
		mHarmanImageView=(ImageView)mNavigationView.findViewById(R.id.bds3_hk_logo);
	}

	private void initParam() {
		// Unlike the control page, this pad gets arrow and OK selectors, and the first two
		// arguments are both the OK selector.
		mCircleLayout.setSource(R.drawable.bds3_navigation_remote_ok_selector,
				R.drawable.bds3_navigation_remote_ok_selector,
				R.drawable.bds3_navigation_remote_up_selector,
				R.drawable.bds3_navigation_remote_down_selector,
				R.drawable.bds3_navigation_remote_left_selector,
				R.drawable.bds3_navigation_remote_right_selector);

		mCircleLayout.setDuration(200);
		// The point 120,120 is the middle of the 240 by 240 bitmap set on the next line.
		mCircleLayout.setCenterXY(120, 120);
		mCircleLayout.setNewBitmapSize(240,240);
		// start the animation of the center image
		mHandler.post(circleUpdaterRunnable);
		// The animation runs only while the page is attached to a window.
		mNavigationView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Removing first keeps one copy of the runnable queued, so the initial post from
				// this method and the attach post do not run two loops at double speed.
				mHandler.removeCallbacks(circleUpdaterRunnable);
				mHandler.post(circleUpdaterRunnable);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Once the pending post is removed, the loop stays stopped until the next attach.
				mHandler.removeCallbacks(circleUpdaterRunnable);
			}
		});
	}
	
	private void initListen() {
		mBackButton.setOnClickListener(this);
		mPowerButton.setOnClickListener(this);
		mRemoteHomeButton.setOnClickListener(this);
		mRemoteBackButton.setOnClickListener(this);
		mRemoteKeyboardButton.setOnClickListener(this);
		mRemoteOptionsButton.setOnClickListener(this);
		mRemoteProgramButton.setOnClickListener(this);
		mRemoteBookmarkButton.setOnClickListener(this);
		// Bookmark is the only view given the long-click listener, which is why onLongClick does
		// not check the view id.
		mRemoteBookmarkButton.setOnLongClickListener(this);
		mRemoteThumbnailButton.setOnClickListener(this);
		mRemoteZoomButton.setOnClickListener(this);
		mCircleLayout.setCircleListener(this);
		mHarmanImageView.setOnClickListener(this);
	}


	/**
	 * onclick listen
	 */
	@Override
	public void onClick(View _view) {
		switch (_view.getId()) {
		// The OK and arrow cases send the same commands as the pad callbacks onOKClick, onUpClick
		// and the others below.
		case R.id.navigation_btn_remote_ok:
			ok();
			break;
		case R.id.navigation_btn_remote_up:
			up();
			break;
		case R.id.navigation_btn_remote_down:
			down();
			break;
		case R.id.navigation_btn_remote_left:
			left();
			break;
		case R.id.navigation_btn_remote_right:
			right();
			break;
		case R.id.bds3_hk_logo:
			openHarmanView();
			break;
		case R.id.navigation_btn_back:
			// Leaves the screen by sending "bye_bye" and then finishing the host activity, whereas
			// the remote back case below only sends "back".
			backDiscovery();
			break;
		case R.id.navigation_btn_power:
			power();
			break;
		case R.id.navigation_btn_remote_home:
			home();
			break;
		case R.id.navigation_btn_remote_back:
			back();
			break;
		case R.id.navigation_btn_remote_keyboard:
			keyboard();
			break;
		case R.id.navigation_btn_remote_options:
			options();
			break;
		case R.id.navigation_btn_remote_program:
			program();
			break;
		case R.id.navigation_btn_remote_bookmark:
			bookmark();
			break;
		case R.id.navigation_btn_remote_thumbnail:
			thumbmail();
			break;
		case R.id.navigation_btn_remote_zoom:
			zoom();
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Any long press here comes from bookmark, so it sends "bookmark_mode" instead of the
		// tap's "bookmard".
		bookmarkMode();
		// Returning true consumes the long press, so no tap command follows it.
		return true;
	}
	
	/**
	 * go back to discovery
	 */
	private void backDiscovery(){
		sendCommand("bye_bye");
		mActivity.finish();
	}
	
	/**
	 * go to power ui
	 */
	private void power(){
		Intent intent=new Intent();
		// PowerActivity sets its own UI handler on the shared manager while it is open.
		intent.setClass(mActivity, PowerActivity.class);
		mActivity.startActivity(intent);
	}
	/**
	 * cmd:home
	 */
	private void home() {
		sendCommand("home");
	}
	/**
	 * cmd:back
	 */
	private void back() {

		sendCommand("back");
	}
	/**
	 * cmd:keyboard
	 */
	private void keyboard() {
		sendCommand("keyboard");
	}
	/**
	 * cmd:options
	 */
	private void options() {
		sendCommand("options");
	}

	/**
	 * cmd:up
	 */
	private void up() {
		sendCommand("up");
	}
	/**
	 * cmd:down
	 */
	private void down() {
		sendCommand("down");
	}
	/**
	 * cmd:left
	 */
	private void left() {
		sendCommand("left");
	}
	/**
	 * cmd:right
	 */
	private void right() {
		sendCommand("right");
	}
	/**
	 * cmd:ok
	 */
	private void ok() {
		sendCommand("ok");
	}
	/**
	 * cmd:program
	 */
	private void program() {
		sendCommand("program");
	}
	/**
	 * cmd:bookmard
	 */
	private void bookmark() {
		sendCommand("bookmard");
	}
	/**
	 * cmd:bookmark_mode
	 */
	private void bookmarkMode() {
		sendCommand("bookmark_mode");
	}
	/**
	 * cmd:thumbnail
	 */
	private void thumbmail() {
		sendCommand("thumbnail");
	}
	/**
	 * cmd:zoom
	 */
	private void zoom() {
		sendCommand("zoom");
	}
	@Override
	public void onUpClick(int _viewID) {
		up();

	}

	@Override
	public void onLeftClick(int _viewID) {
		left();

	}

	@Override
	public void onRightClick(int _viewID) {
		right();

	}

	@Override
	public void onDownClick(int _viewID) {
		down();

	}

	@Override
	public void onOKClick(int _viewID) {
		ok();
	}


	/**
	 * onHold function
	 */
	@Override
	public void onUpLongHold(int _viewID) {
		
		// Holding up or down repeats the move; holding left or right does nothing.
		up();

	}

	@Override
	public void onDownLongHold(int _viewID) {
		
		down();

	}

	@Override
	public void onLeftLongHold(int _viewID) {

	}

	@Override
	public void onRightLongHold(int _viewID) {

	}
	/**
	 * open harman view
	 */
	private void openHarmanView(){
		ControlUtil.openHarmanView(mActivity);
	}
}
