/*
 * An Android remote-control screen that sends text commands to a device through the
 * DeviceWifiManager singleton, one fixed string per button, long press or gesture on one of two
 * circular pads. onCreate runs in a set order: set the layout, look up the views, configure the
 * pads and start their 200 ms frame animation on mHandler, wire every listener, and finally start
 * the heartbeat. mHandler is shared by two jobs: it runs the animation loop and it receives
 * connection-loss messages from the device manager, which raise a dialog. onDestroy stops the
 * loop, recycles the pad bitmaps and disconnects.
 */
package com.quavorio.jblmusicflow.device.control.bds3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.control.ControlUtil;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.CircleLayoutListener;
import com.quavorio.jblmusicflow.device.control.bds3.ui.view.CircleLayout;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

/**
 * Acts as the single listener for every button (click and long click) and for both circular pads,
 * so each callback switches on the view or layout id to pick a command.
 */
public class PadMainActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener, CircleLayoutListener {

	/**
	 * Each button field is bound by id in initView and handed this activity as its click listener
	 * in initListener; most handlers just send one command string.
	 */
	private ImageButton mRemoteNextImageButton;
	private ImageButton mRemoteReverseImageButton;
	private ImageButton mRemotePreviousImageButton;
	private ImageButton mRemoteForwardImageButton;
	private ImageButton mRemoteHdmi2Button;
	private ImageButton mRemotePicasaButton;
	private ImageButton mRemoteReplayImageButton;
	private ImageButton mRemoteDiscButton;
	private ImageButton mRemotePauseImageButton;
	private ImageButton mRemoteRepeatImageButton;
	private ImageButton mRemoteHdmi3Button;
	private ImageButton mRemoteStopImageButton;
	private ImageButton mRemoteYoutubeButton;
	private ImageButton mRemoteDisplayButton;
	private ImageButton mPowerImageButton;
	private ImageButton mRemotePopupButton;
	private ImageButton mRemoteBluetoothButton;
	private ImageButton mRemoteTopmenuButton;
	private ImageButton mRemoteRadioButton;
	private ImageButton mRemoteSurroundButton;
	private ImageButton mRemoteUsbButton;
	private ImageButton mRemoteHomeImageButton;
	private ImageButton mRemoteHdmi1Button;
	private ImageButton mBackImageButton;
	private ImageButton mRemoteOptionsImageButton;
	private ImageButton mRemoteAuxButton;
	private ImageButton mRemoteKeyboardImageButton;
	private ImageButton mRemoteProgramImageButton;
	private ImageButton mRemoteBackImageButton;
	private ImageButton mRemoteBookmarkImageButton;
	private ImageButton mRemotePlayImageButton;
	private ImageButton mRemoteThumbnailImageButton;
	private ImageButton mRemoteCompButton;
	private ImageButton mRemoteZoomImageButton;

	/**
	 * The two circular pads report up, down, left, right and center taps through
	 * CircleLayoutListener with their own layout id, which is how the callbacks tell the control
	 * pad (volume, channel, mute) from the navigation pad (directions, ok).
	 */
	private CircleLayout mRemoteControlCircle;
	private CircleLayout mRemoteNavigationCircle;

	private ImageButton mRemoteTVImageButton;
	private ImageButton mRemotePowerImageButton;
	private ImageButton mRemoteEjectImageButton;
	private ImageView mHarmanImageView;

	/**
	 * Set once in initParam and used by connect and onDestroy; sendCommand does not use this field
	 * and instead calls getInstance itself.
	 */
	private DeviceWifiManager mDeviceManager;

	/**
	 * Handler built with no Looper argument, so it binds to the thread that creates the activity;
	 * messages posted here and the animation runnable both run on that thread, which lets them
	 * touch views directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both disconnect and connection-failure codes lead to the same dialog; any other code
			// is ignored.
			switch (msg.what) {
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				ErrorUtil.showHeartStopDialog(PadMainActivity.this,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Self-rescheduling animation loop that steps both pads through background frames 1 to 15; the
	 * counter lives in this anonymous instance, so both pads always show the same frame.
	 */
	private Runnable circleUpdaterRunnable = new Runnable() {
		int i = 1;

		@Override
		public void run() {
			// Counter wraps after 15: starting from 1 the sequence is 2, 3, ..., 15, 1, 2, ..., so
			// one full cycle is 15 frames times 200 ms, which is 3 seconds.
			if (i < 15) {
				i++;
			} else {
				i = 1;
			}

			mRemoteControlCircle.setCircleRelativeLayoutBackgroundResource(i);
			mRemoteNavigationCircle.setCircleRelativeLayoutBackgroundResource(i);
			// Re-posting itself keeps the loop running with no end condition of its own; only
			// removeCallbacks in onDestroy stops it.
			mHandler.postDelayed(circleUpdaterRunnable, 200);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById returns views only from the
		// content view.
		setContentView(R.layout.bds3_pad_main);

		// initParam and initListener dereference the view fields, so initView has to run first or
		// they would throw NullPointerException.
		initView();
		initParam();
		initListener();

		// Connecting last means the handler and all listeners exist before any connection message
		// can arrive.
		connect();

	}

	/**
	 * Every command, from buttons, long presses and pad gestures, goes out through this one
	 * helper.
	 */
	private void sendCommand(String cmd) {
		DeviceWifiManager.getInstance(this).sendCommand(cmd);
	}

	private void initView() {
		// Note the two back ids: pad_main_btn_back is bound to mRemoteBackImageButton and closes
		// the screen, while pad_main_navigation_btn_remote_back is bound to mBackImageButton and
		// sends the back command.
		mRemoteNextImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_next);
		mRemoteReverseImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_reverse);
		mRemotePreviousImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_previous);
		mRemoteForwardImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_forward);
		mRemoteHdmi2Button = (ImageButton) findViewById(R.id.pad_main_btn_remote_hdmi2);
		mRemotePicasaButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_picasa);
		mRemoteReplayImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_replay);
		mRemoteDiscButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_disc);
		mRemotePauseImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_pause);
		mRemoteRepeatImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_repeat);
		mRemoteHdmi3Button = (ImageButton) findViewById(R.id.pad_main_btn_remote_hdmi3);
		mRemoteStopImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_stop);
		mRemoteYoutubeButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_youtube);
		mRemoteDisplayButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_display);
		mPowerImageButton = (ImageButton) findViewById(R.id.pad_main_btn_power);
		mRemotePopupButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_popup);
		mRemoteBluetoothButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_bluetooth);
		mRemoteTopmenuButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_topmenu);
		mRemoteRadioButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_radio);
		mRemoteSurroundButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_surround);
		mRemoteUsbButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_usb);
		mRemoteHomeImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_home);
		mRemoteHdmi1Button = (ImageButton) findViewById(R.id.pad_main_btn_remote_hdmi1);
		mBackImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_back);
		mRemoteOptionsImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_options);
		mRemoteAuxButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_aux);
		mRemoteKeyboardImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_keyboard);
		mRemoteProgramImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_program);
		mRemoteBackImageButton = (ImageButton) findViewById(R.id.pad_main_btn_back);
		mRemoteBookmarkImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_bookmark);
		mRemotePlayImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_play);
		mRemoteThumbnailImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_thumbnail);
		mRemoteCompButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_comp);
		mRemoteZoomImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_zoom);

		// These layout ids are also the id argument passed to the CircleLayoutListener callbacks,
		// so changing them means changing every pad switch below.
		mRemoteControlCircle = (CircleLayout) findViewById(R.id.pad_main_control_circle_layout);
		mRemoteNavigationCircle = (CircleLayout) findViewById(R.id.pad_main_navigation_circle_layout);

		mRemoteTVImageButton = (ImageButton) findViewById(R.id.bds3_pad_main_power_btn_tv);
		mRemotePowerImageButton = (ImageButton) findViewById(R.id.bds3_pad_main_power_btn_power);
		mRemoteEjectImageButton = (ImageButton) findViewById(R.id.bds3_pad_main_power_btn_eject);
		mHarmanImageView = (ImageView) findViewById(R.id.bds3_hk_logo);
	}

	private void initParam() {

		mDeviceManager = DeviceWifiManager.getInstance(this);

		// Six drawables per pad; the first two arguments are the same selector, followed by
		// selectors whose names match up, down, left and right.
		mRemoteControlCircle.setSource(
				R.drawable.bds3_pad_main_control_remote_mute_selector,
				R.drawable.bds3_pad_main_control_remote_mute_selector,
				R.drawable.bds3_pad_main_control_remote_vol_up_selector,
				R.drawable.bds3_pad_main_control_remote_vol_down_selector,
				R.drawable.bds3_pad_main_control_remote_ch_left_selector,
				R.drawable.bds3_pad_main_control_remote_ch_right_selector);

		mRemoteNavigationCircle
				.setSource(
						R.drawable.bds3_pad_main_navigation_remote_ok_selector,
						R.drawable.bds3_pad_main_navigation_remote_ok_selector,
						R.drawable.bds3_pad_main_navigation_remote_up_selector,
						R.drawable.bds3_pad_main_navigation_remote_down_selector,
						R.drawable.bds3_pad_main_navigation_remote_left_selector,
						R.drawable.bds3_pad_main_navigation_remote_right_selector);

		// The center 120, 120 is exactly half of the 240 by 240 bitmap size set next, placing the
		// center in the middle of each pad; changing one without the other would shift it.
		mRemoteControlCircle.setCenterXY(120, 120);
		mRemoteNavigationCircle.setCenterXY(120, 120);

		mRemoteControlCircle.setNewBitmapSize(240, 240);

		mRemoteNavigationCircle.setNewBitmapSize(240, 240);

		// The 200 ms duration matches the 200 ms re-post delay of circleUpdaterRunnable.
		mRemoteControlCircle.setDuration(200);
		mRemoteNavigationCircle.setDuration(200);

		// Posting rather than running directly queues the first frame step on the handler; the
		// first run shows frame 2.
		mHandler.post(circleUpdaterRunnable);

	}

	/**
	 * Every button routes clicks to onClick; only the sleep/power, repeat and bookmark buttons
	 * also take long clicks, and both pads report to the CircleLayoutListener methods.
	 */
	private void initListener() {
		mRemoteForwardImageButton.setOnClickListener(this);
		mRemoteDisplayButton.setOnClickListener(this);
		mPowerImageButton.setOnClickListener(this);
		mRemotePopupButton.setOnClickListener(this);
		mRemotePlayImageButton.setOnClickListener(this);
		mRemoteAuxButton.setOnClickListener(this);
		mRemoteTopmenuButton.setOnClickListener(this);
		mRemoteYoutubeButton.setOnClickListener(this);
		mRemoteNextImageButton.setOnClickListener(this);
		mRemoteSurroundButton.setOnClickListener(this);
		mRemoteHdmi1Button.setOnClickListener(this);
		mRemoteHdmi3Button.setOnClickListener(this);
		mRemoteHomeImageButton.setOnClickListener(this);
		mRemoteReverseImageButton.setOnClickListener(this);
		mRemoteBluetoothButton.setOnClickListener(this);
		mBackImageButton.setOnClickListener(this);
		mRemoteCompButton.setOnClickListener(this);
		mRemoteReplayImageButton.setOnClickListener(this);
		mRemoteOptionsImageButton.setOnClickListener(this);
		mRemoteDiscButton.setOnClickListener(this);
		mRemoteUsbButton.setOnClickListener(this);
		mRemoteKeyboardImageButton.setOnClickListener(this);
		mRemotePauseImageButton.setOnClickListener(this);
		mRemoteBackImageButton.setOnClickListener(this);
		mRemoteProgramImageButton.setOnClickListener(this);
		mRemotePicasaButton.setOnClickListener(this);
		mRemoteRepeatImageButton.setOnClickListener(this);
		mRemoteBookmarkImageButton.setOnClickListener(this);
		mRemotePreviousImageButton.setOnClickListener(this);
		mRemoteRadioButton.setOnClickListener(this);
		mRemoteThumbnailImageButton.setOnClickListener(this);
		mRemoteStopImageButton.setOnClickListener(this);
		mRemoteHdmi2Button.setOnClickListener(this);
		mRemoteZoomImageButton.setOnClickListener(this);

		mRemoteControlCircle.setCircleListener(this);
		mRemoteNavigationCircle.setCircleListener(this);

		mRemoteTVImageButton.setOnClickListener(this);
		mRemotePowerImageButton.setOnClickListener(this);
		mRemoteEjectImageButton.setOnClickListener(this);

		// onLongClick returns true, which tells Android the long press was consumed, so a long
		// press on these three sends only its long-press command and not the click command as
		// well.
		mRemotePowerImageButton.setOnLongClickListener(this);
		mRemoteRepeatImageButton.setOnLongClickListener(this);
		mRemoteBookmarkImageButton.setOnLongClickListener(this);

		// The logo image is clickable too and opens a separate view through ControlUtil.
		mHarmanImageView.setOnClickListener(this);
	}

	/**
	 * The heartbeat starts only when a remote IP is set and is not "demo" in any letter case (for
	 * example "Demo" also skips it); in that case no handler is registered, so no disconnect
	 * dialog can appear, yet buttons still call sendCommand.
	 */
	private void connect() {
		if ((DeviceWifiManager.mRemoteIp != null)
				&& (!DeviceWifiManager.mRemoteIp
						.equalsIgnoreCase("demo"))) {
			mDeviceManager.setUIHandler(mHandler);
			mDeviceManager.keepHeartBeat();
		}

	}

	private void queryBds3State() {

	}

	@Override
	public void onClick(View v) {
		// Ids not listed, including any view wired later without a matching case, fall to default
		// and do nothing.
		switch (v.getId()) {
		case R.id.bds3_hk_logo:
			openHarmanView();
			break;
		case R.id.pad_main_btn_back:
			backDiscovery();
			break;
		// pad_main_btn_power opens PowerActivity, while the separate sleep/power button below
		// sends commands directly.
		case R.id.pad_main_btn_power:
			power();
			break;
		case R.id.bds3_pad_main_power_btn_tv:
			tvClick();
			break;
		case R.id.bds3_pad_main_power_btn_power:
			powerClick();
			break;
		case R.id.bds3_pad_main_power_btn_eject:
			ejectClick();
			break;

		case R.id.pad_main_btn_remote_disc:
			disc();
			break;
		case R.id.pad_main_btn_remote_hdmi1:
			hdmi1();
			break;
		case R.id.pad_main_btn_remote_hdmi2:
			hdmi2();
			break;
		case R.id.pad_main_btn_remote_hdmi3:
			hdmi3();
			break;
		case R.id.pad_main_btn_remote_radio:
			radio();
			break;
		case R.id.pad_main_btn_remote_aux:
			aux();
			break;
		case R.id.pad_main_btn_remote_comp:
			comp();
			break;
		case R.id.pad_main_btn_remote_picasa:
			picasa();
			break;
		case R.id.pad_main_btn_remote_youtube:
			youtube();
			break;
		case R.id.pad_main_btn_remote_bluetooth:
			bluetooth();
			break;
		case R.id.pad_main_btn_remote_usb:
			usb();
			break;

		case R.id.pad_main_control_btn_remote_previous:
			previous();
			break;
		case R.id.pad_main_control_btn_remote_replay:
			replay();
			break;
		case R.id.pad_main_control_btn_remote_reverse:
			fastReverse();
			break;
		case R.id.pad_main_control_btn_remote_pause:
			pause();
			break;
		case R.id.pad_main_control_btn_remote_play:
			play();
			break;
		case R.id.pad_main_control_btn_remote_forward:
			fastForward();
			break;
		case R.id.pad_main_control_btn_remote_stop:
			stop();
			break;
		case R.id.pad_main_control_btn_remote_next:
			next();
			break;
		case R.id.pad_main_control_btn_remote_repeat:
			repeat();
			break;

		case R.id.pad_main_navigation_btn_remote_home:
			home();
			break;
		case R.id.pad_main_navigation_btn_remote_options:
			options();
			break;
		case R.id.pad_main_navigation_btn_remote_back:
			back();
			break;
		case R.id.pad_main_navigation_btn_remote_keyboard:
			keyboard();
			break;
		case R.id.pad_main_control_btn_remote_display:
			display();
			break;
		case R.id.pad_main_control_btn_remote_topmenu:
			topMenu();
			break;
		case R.id.pad_main_control_btn_remote_popup:
			popUP();
			break;
		case R.id.pad_main_control_btn_remote_surround:
			surround();
			break;

		case R.id.pad_main_navigation_btn_remote_program:
			program();
			break;
		case R.id.pad_main_navigation_btn_remote_bookmark:
			bookmark();
			break;

		case R.id.pad_main_navigation_btn_remote_thumbnail:
			thumbmail();
			break;
		case R.id.pad_main_navigation_btn_remote_zoom:
			zoom();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {

		// Returns true for every view, even ids that match no case, so any long press on a view
		// wired here is consumed.
		switch (v.getId()) {
		case R.id.bds3_pad_main_power_btn_power:
			powerLongClick();
			break;
		case R.id.pad_main_control_btn_remote_repeat:
			repeatAB();
			break;
		case R.id.pad_main_navigation_btn_remote_bookmark:
			bookmarkMode();
			break;
		default:
			break;
		}
		return true;

	}

	/**
	 * On the navigation pad up is a direction key; on the control pad it raises volume.
	 */
	@Override
	public void onUpClick(int id) {
		switch (id) {
		case R.id.pad_main_navigation_circle_layout:
			up();
			break;
		case R.id.pad_main_control_circle_layout:
			volUP();
			break;
		default:
			break;
		}
	}

	/**
	 * Left and right change channel down and up on the control pad.
	 */
	@Override
	public void onLeftClick(int id) {
		switch (id) {
		case R.id.pad_main_navigation_circle_layout:
			left();
			break;
		case R.id.pad_main_control_circle_layout:
			chLeft();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightClick(int id) {
		switch (id) {
		case R.id.pad_main_navigation_circle_layout:
			right();
			break;
		case R.id.pad_main_control_circle_layout:
			chRight();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDownClick(int id) {
		switch (id) {
		case R.id.pad_main_navigation_circle_layout:
			down();
			break;
		case R.id.pad_main_control_circle_layout:
			volDown();
			break;
		default:
			break;
		}
	}

	/**
	 * The center of the navigation pad confirms with ok; the center of the control pad sends the
	 * mute command.
	 */
	@Override
	public void onOKClick(int id) {
		switch (id) {
		case R.id.pad_main_navigation_circle_layout:
			ok();
			break;
		case R.id.pad_main_control_circle_layout:
			mute();
			break;
		default:
			break;
		}

	}

	/**
	 * Holding up or down sends the same command as a single tap, once per callback from the pad,
	 * so repeated calls step volume or move the cursor repeatedly.
	 */
	@Override
	public void onUpLongHold(int id) {
		if (id == R.id.pad_main_control_circle_layout) {
			volUP();
		} else if (id == R.id.pad_main_navigation_circle_layout) {
			up();
		}
	}

	@Override
	public void onDownLongHold(int id) {
		if (id == R.id.pad_main_control_circle_layout) {
			volDown();
		} else if (id == R.id.pad_main_navigation_circle_layout) {
			down();
		}
	}

	@Override
	public void onLeftLongHold(int id) {

	}

	@Override
	public void onRightLongHold(int id) {

	}

	/**
	 * The farewell command is sent before finish, and finishing then runs onDestroy, which
	 * disconnects the manager.
	 */
	private void backDiscovery() {
		sendCommand("bye_bye");
		finish();
	}

	/**
	 * Opens PowerActivity with no extras on top of this screen, so returning from it lands back
	 * here with the connection still open.
	 */
	private void power() {
		Intent intent = new Intent();
		intent.setClass(PadMainActivity.this, PowerActivity.class);
		startActivity(intent);
	}

	private void popUP() {
		sendCommand("popup");
	}

	private void display() {
		sendCommand("display");
	}

	private void topMenu() {
		sendCommand("top_mune");
	}

	private void surround() {
		sendCommand("surround");
	}

	private void chLeft() {
		sendCommand("channel_minus");
	}

	private void chRight() {
		sendCommand("channel_plus");
	}

	private void volUP() {
		sendCommand("volume_up");
	}

	private void volDown() {
		sendCommand("volume_down");
	}

	private void mute() {
		sendCommand("mute_off");
	}

	private void replay() {
		sendCommand("replay");
	}

	private void previous() {
		sendCommand("previous");
	}

	private void next() {
		sendCommand("next");
	}

	private void fastForward() {
		sendCommand("forword");
	}

	private void fastReverse() {
		sendCommand("reverse");
	}

	private void play() {
		sendCommand("play");
	}

	private void repeat() {
		sendCommand("repeat");
	}

	private void repeatAB() {
		sendCommand("repeat_ab");
	}

	private void home() {
		sendCommand("home");
	}

	private void back() {
		sendCommand("back");
	}

	private void keyboard() {
		sendCommand("keyboard");
	}

	private void options() {
		sendCommand("options");
	}

	private void up() {
		sendCommand("up");
	}

	private void down() {
		sendCommand("down");
	}

	private void left() {
		sendCommand("left");
	}

	private void right() {
		sendCommand("right");
	}

	private void ok() {
		sendCommand("ok");
	}

	private void program() {
		sendCommand("program");
	}

	private void bookmark() {
		sendCommand("bookmard");
	}

	private void bookmarkMode() {
		sendCommand("bookmark_mode");
	}

	private void thumbmail() {
		sendCommand("thumbnail");
	}

	private void zoom() {
		sendCommand("zoom");
	}

	private void disc() {
		sendCommand("source_disc");
	}

	private void usb() {
		sendCommand("source_usb");
	}

	private void bluetooth() {
		sendCommand("source_bluetooth");
	}

	private void youtube() {
		sendCommand("source_youtube");
	}

	private void picasa() {
		sendCommand("source_picasa");
	}

	private void comp() {
		sendCommand("source_component");
	}

	private void aux() {
		sendCommand("source_aux");
	}

	private void radio() {
		sendCommand("dource_radio");
	}

	private void hdmi3() {
		sendCommand("source_hdim3");
	}

	private void hdmi2() {
		sendCommand("source_hdmi2");
	}

	private void hdmi1() {
		sendCommand("source_hdmi1");
	}

	private void pause() {
		sendCommand("pause");
	}

	private void stop() {
		sendCommand("stop");
	}

	private void ejectClick() {
		sendCommand("eject");
	}

	/**
	 * A tap on the power button sends the sleep command; a long press, handled by powerLongClick,
	 * sends the power-off command instead.
	 */
	private void powerClick() {
		sendCommand("power_sleep");
	}

	private void powerLongClick() {
		sendCommand("power_off");
	}

	private void tvClick() {
		sendCommand("tv");
	}

	/**
	 * Delegates to ControlUtil with this activity as the context.
	 */
	private void openHarmanView() {
		ControlUtil.openHarmanView(this);
	}

	@Override
	protected void onDestroy() {
		// stop the background animation loop before the bitmaps are recycled
		mHandler.removeCallbacks(circleUpdaterRunnable);
		// Both pads release their bitmaps after the loop is removed, since a pending frame step
		// would otherwise draw with recycled bitmaps.
		mRemoteNavigationCircle.CircleAnimationViewBitmapRecycle();
		mRemoteControlCircle.CircleAnimationViewBitmapRecycle();
		// Disconnect is called whether or not connect started a heartbeat, for example in demo
		// mode; super.onDestroy runs last so the activity tears down only after these resources
		// are released.
		mDeviceManager.disconnect();
		super.onDestroy();
	}

}
