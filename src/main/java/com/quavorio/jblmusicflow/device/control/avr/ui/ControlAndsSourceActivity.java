/*
 * Drives a remote-control screen for an audio/video receiver. Each button tap becomes a command
 * string handed to DeviceWifiManager, and nothing is sent when the device key marks demo mode.
 * onCreate reads intent extras, picks one of two layouts, binds views, shows the control tab,
 * attaches listeners and then sets labels, in an order the views require. Two groups of panels
 * form a control tab and a source tab, and touching a tab label swaps which group is visible. A
 * zone switch and a Handler share the same manager: the switch pushes the chosen zone, and the
 * Handler receives connection failures and shows dialogs.
 */
package com.quavorio.jblmusicflow.device.control.avr.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.control.avr.ui.view.SlipButton;
import com.quavorio.jblmusicflow.device.control.avr.ui.view.SlipButton.OnChangedListener;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

/**
 * The annotation silences the lint warning raised by the anonymous Handler subclass assigned to
 * mHandler, which keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class ControlAndsSourceActivity extends Activity {
	/**
	 * Comes from the "fileName" extra. Substring checks on it in init choose the label of iv_4 and
	 * whether the zone controls stay visible.
	 */
	private String name;
	/**
	 * Read from the "remark" extra with a default of 3. Every command path first passes it to
	 * DeviceHelper.isDemo, and when that returns true no heartbeat is started and no command is
	 * sent, though the UI still reacts.
	 */
	private int selectKey = 0;

	/**
	 * The five control_ panels make up the control tab and the five source_ panels make up the
	 * source tab. The tab touch listeners always show one whole group and hide the other. The
	 * casts in findView must match the view classes declared in both layouts.
	 */
	private RelativeLayout control_1 = null;
	private LinearLayout control_2 = null;
	private LinearLayout control_3 = null;
	private LinearLayout control_4 = null;
	private RelativeLayout control_5 = null;
	private LinearLayout source_1 = null;
	private RelativeLayout source_2 = null;
	private RelativeLayout source_3 = null;
	private LinearLayout source_4 = null;
	private LinearLayout source_5 = null;
	private TextView control_tv = null;
	private TextView source_tv = null;
	private TextView main_zone_tv = null;
	private TextView zone2_tv = null;
	/**
	 * Overlay image shown only while a direction button is held; its background is swapped to a
	 * press image for that direction.
	 */
	private ImageView circle_2_iv = null;
	private Button back_iv = null;
	private Button home_iv = null;
	private Button options_iv = null;
	private Button info_iv = null;
	private Button ok_iv = null;
	private Button btn_up_iv = null;
	private Button btn_down_iv = null;
	private Button btn_left_iv = null;
	private Button btn_right_iv = null;
	private Button voldown_iv = null;
	private Button volmute_iv = null;
	private Button volup_iv = null;
	private Button previous_iv = null;
	private Button pause_iv = null;
	private Button next_iv = null;
	private Button play_iv = null;
	private Button forward_iv = null;
	private Button reverse_iv = null;
	private Button poweron_iv = null;
	private Button poweroff_iv = null;
	private Button sleep_iv = null;
	private Button quit_iv = null;
	private Button iv_1 = null;
	private Button iv_2 = null;
	private Button iv_3 = null;
	private Button iv_4 = null;
	private Button iv_5 = null;
	private Button iv_6 = null;
	private Button iv_7 = null;
	private Button iv_8 = null;
	private Button iv_9 = null;
	private Button iv_10 = null;
	private Button iv_11 = null;
	private Button iv_12 = null;
	private Button iv_13 = null;
	private Button iv_14 = null;
	private Button iv_15 = null;
	private Button iv_16 = null;
	/**
	 * Custom toggle whose checked state picks Zone 2 and whose unchecked state picks Main Zone;
	 * see onChange.
	 */
	private SlipButton zone_button = null;
	/**
	 * Assigned in onCreate after the listeners are attached. Every handler that sends a command,
	 * and the zone listener, use it.
	 */
	private DeviceWifiManager mDeviceManager = null;

	/**
	 * Read from the "type" extra with a default of 0. DeviceHelper.avrType(type) chooses the
	 * layout, the source labels and images, and which command several shared buttons send.
	 */
	private int type = 0;
	/**
	 * Starts as "Main Zone" to match the unchecked switch. It is pushed to the manager once in
	 * onCreate and again on every switch change.
	 */
	private String selectedZone = "Main Zone";

	/**
	 * Runs on the main thread and receives the messages the manager posts after connect()
	 * registers it; codes outside the three cases are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message code 51 shows the cannot-connect dialog with its own title and message
			// resources.
			case 51:
				ErrorUtil.showHeartStopDialog(ControlAndsSourceActivity.this,
						R.string.cannot_connect_device_title,
						R.string.cannot_connect_device_message);
				break;
			// A disconnect and a failed connection fall through to the same heart-stop dialog.
			case DeviceHelper.DEVICE_DISCONNECTED:
			case DeviceHelper.FAIL_CONNECTION_TO_DEVICE:
				ErrorUtil.showHeartStopDialog(ControlAndsSourceActivity.this,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtra();
		findView();
		inisSelectTab();
		setListener();
		init();
		mDeviceManager = DeviceWifiManager.getInstance(this);
		if (!DeviceHelper.isDemo(selectKey)) {
			connect();
		}
		mDeviceManager.setSelectedZoneByAVR(selectedZone);
	}

	/**
	 * Single path from every button handler to the manager; callers do the demo check themselves.
	 */
	private void sendCommand(String commandName) {
		mDeviceManager.sendCommand(commandName);
	}

	/**
	 * The handler is registered before the heartbeat starts, so failures found by the heartbeat
	 * can reach mHandler.
	 */
	private void connect() {
		mDeviceManager.setUIHandler(mHandler);
		mDeviceManager.keepHeartBeat();
	}

	@Override
	protected void onDestroy() {
		// DeviceHelper.close runs on every destroy, in demo mode too, and quit_iv leads here
		// through finish().
		DeviceHelper.close();
		super.onDestroy();
	}

	/**
	 * Defaults are remark 3 and type 0; fileName has no default. The layout is set here rather
	 * than in onCreate because the choice depends on type.
	 */
	private void getExtra() {
		selectKey = getIntent().getExtras().getInt("remark", 3);
		type = getIntent().getExtras().getInt("type", 0);
		name = getIntent().getExtras().getString("fileName");

		if (DeviceHelper.avrType(type)) {
			setContentView(R.layout.controlsource);
		} else {
			setContentView(R.layout.controlsourceother);
		}
	}

	/**
	 * Every source button gets the helper's typeface. The branch then gives each of the 16
	 * positions a label that matches the command its click handler sends for the same type.
	 */
	private void init() {
		iv_1.setTypeface(DeviceHelper.getTypeface(this));
		iv_2.setTypeface(DeviceHelper.getTypeface(this));
		iv_3.setTypeface(DeviceHelper.getTypeface(this));
		iv_4.setTypeface(DeviceHelper.getTypeface(this));
		iv_5.setTypeface(DeviceHelper.getTypeface(this));
		iv_6.setTypeface(DeviceHelper.getTypeface(this));
		iv_7.setTypeface(DeviceHelper.getTypeface(this));
		iv_8.setTypeface(DeviceHelper.getTypeface(this));
		iv_9.setTypeface(DeviceHelper.getTypeface(this));
		iv_10.setTypeface(DeviceHelper.getTypeface(this));
		iv_11.setTypeface(DeviceHelper.getTypeface(this));
		iv_12.setTypeface(DeviceHelper.getTypeface(this));
		iv_13.setTypeface(DeviceHelper.getTypeface(this));
		iv_14.setTypeface(DeviceHelper.getTypeface(this));
		iv_15.setTypeface(DeviceHelper.getTypeface(this));
		iv_16.setTypeface(DeviceHelper.getTypeface(this));

		// source labels and control images depend on the AVR type
		if (DeviceHelper.avrType(type)) {
			// sleep_iv is looked up and wired only in this branch, so it stays null for the other
			// layout, and any new use of it has to sit behind the same avrType check.
			sleep_iv = (Button) findViewById(R.id.sleep_iv);
			sleep_iv.setOnClickListener(sleep_iv_click);
			// iv_14 is removed from the layout here, so its sirius command cannot be reached on
			// this type; iv_16 keeps the text from the XML.
			iv_14.setVisibility(View.GONE);
			iv_1.setText(R.string.cable);
			iv_2.setText(R.string.tv);
			iv_3.setText(R.string.disc);
			// A name containing "161" or "171" shows the literal label "MHL", but the iv_4 handler
			// still sends source_server. For example, a name "AVR 161" shows MHL while any other
			// name shows the server string.
			if (name.contains("161")
					|| name.contains("171")) {
				iv_4.setText("MHL");
			} else {
				iv_4.setText(R.string.server);
			}
			iv_5.setText(R.string.aux);
			iv_6.setText(R.string.game);
			iv_7.setText(R.string.stb);
			iv_8.setText(R.string.audio);
			iv_9.setText(R.string.ipod);
			iv_10.setText(R.string.usb);
			iv_11.setText(R.string.fm);
			iv_12.setText(R.string.am);
			iv_13.setText(R.string.home);
			iv_15.setText(R.string.vtuner);
			iv_13.setBackgroundResource(R.drawable.source_left_selector);
			iv_15.setBackgroundResource(R.drawable.source_mid_selector);
			// Only names containing "171" keep the zone label and switch. All others hide them and
			// show sleep instead. For example, "AVR 161" loses the zone switch while "AVR 171"
			// keeps it, though both get the MHL label.
			if (!name.contains("171")) {
				main_zone_tv.setVisibility(View.INVISIBLE);
				zone2_tv.setVisibility(View.INVISIBLE);
				zone_button.setVisibility(View.INVISIBLE);
				sleep_iv.setVisibility(View.VISIBLE);
			}
			// These images match the tune_up, tune_down and tone commands the forward, reverse and
			// info handlers send for this type.
			forward_iv.setBackgroundResource(R.drawable.tuneup_selector);
			reverse_iv.setBackgroundResource(R.drawable.tunedown_selector);
			info_iv.setBackgroundResource(R.drawable.tone_selector);
		} else {
			// The zone labels get text and typeface only in this branch; in the other branch they
			// come from the layout.
			main_zone_tv.setText(R.string.mainzone);
			zone2_tv.setText(R.string.zone2);
			main_zone_tv.setTypeface(DeviceHelper.getTypeface(this));
			zone2_tv.setTypeface(DeviceHelper.getTypeface(this));
			iv_1.setText(R.string.cable);
			iv_2.setText(R.string.disc);
			iv_3.setText(R.string.dvr);
			iv_4.setText(R.string.radio);
			iv_5.setText(R.string.tv);
			iv_6.setText(R.string.usb);
			iv_7.setText(R.string.game);
			iv_8.setText(R.string.media);
			iv_9.setText(R.string.home);
			iv_10.setText(R.string.aux);
			// iv_11 and iv_12 show blank text and are disabled, so their click handlers never fire
			// for this type.
			iv_11.setText(R.string.blank);
			iv_12.setText(R.string.blank);
			iv_11.setEnabled(false);
			iv_12.setEnabled(false);
			// The last four positions carry blank text and the A to D backgrounds, matching the
			// source_source_a to d commands.
			iv_13.setText(R.string.blank);
			iv_14.setText(R.string.blank);
			iv_15.setText(R.string.blank);
			iv_16.setText(R.string.blank);
			iv_13.setBackgroundResource(R.drawable.source_a_selector);
			iv_14.setBackgroundResource(R.drawable.source_b_selector);
			iv_15.setBackgroundResource(R.drawable.source_c_selector);
			iv_16.setBackgroundResource(R.drawable.source_d_selector);
			forward_iv.setBackgroundResource(R.drawable.forward_selector);
			reverse_iv.setBackgroundResource(R.drawable.reverse_selector);
			info_iv.setBackgroundResource(R.drawable.info_selector);
		}

	}

	/**
	 * Sets the starting state: control tab visible, source tab hidden. The power images match what
	 * a power-off tap leaves, because no device state is read.
	 */
	private void inisSelectTab() {
		control_1.setVisibility(View.VISIBLE);
		control_2.setVisibility(View.VISIBLE);
		control_3.setVisibility(View.VISIBLE);
		control_4.setVisibility(View.VISIBLE);
		control_5.setVisibility(View.VISIBLE);
		source_1.setVisibility(View.INVISIBLE);
		source_2.setVisibility(View.INVISIBLE);
		source_3.setVisibility(View.INVISIBLE);
		source_4.setVisibility(View.INVISIBLE);
		source_5.setVisibility(View.INVISIBLE);
		poweroff_iv
				.setBackgroundResource(R.drawable.power_off_enable_selector);
		poweron_iv.setBackgroundResource(R.drawable.power_on_disable_selector);
	}

	/**
	 * Binds every view except sleep_iv, which init binds only for one type. Each cast must hold in
	 * both controlsource and controlsourceother, or a ClassCastException is thrown at startup.
	 */
	private void findView() {
		control_1 = (RelativeLayout) findViewById(R.id.control_1);
		control_2 = (LinearLayout) findViewById(R.id.control_2);
		control_3 = (LinearLayout) findViewById(R.id.control_3);
		control_4 = (LinearLayout) findViewById(R.id.control_4);
		control_5 = (RelativeLayout) findViewById(R.id.control_5);
		source_1 = (LinearLayout) findViewById(R.id.source_1);
		source_2 = (RelativeLayout) findViewById(R.id.source_2);
		source_3 = (RelativeLayout) findViewById(R.id.source_3);
		source_4 = (LinearLayout) findViewById(R.id.source_4);
		source_5 = (LinearLayout) findViewById(R.id.source_5);
		control_tv = (TextView) findViewById(R.id.control_tv);
		source_tv = (TextView) findViewById(R.id.source_tv);
		main_zone_tv = (TextView) findViewById(R.id.main_zone_tv);
		zone2_tv = (TextView) findViewById(R.id.zone2_tv);
		circle_2_iv = (ImageView) findViewById(R.id.circle_2_iv);
		ok_iv = (Button) findViewById(R.id.ok_iv);
		btn_up_iv = (Button) findViewById(R.id.btn_up_iv);
		btn_down_iv = (Button) findViewById(R.id.btn_down_iv);
		btn_left_iv = (Button) findViewById(R.id.btn_left_iv);
		btn_right_iv = (Button) findViewById(R.id.btn_right_iv);
		back_iv = (Button) findViewById(R.id.back_iv);
		home_iv = (Button) findViewById(R.id.home_iv);
		options_iv = (Button) findViewById(R.id.options_iv);
		info_iv = (Button) findViewById(R.id.info_iv);
		voldown_iv = (Button) findViewById(R.id.voldown_iv);
		volmute_iv = (Button) findViewById(R.id.volmute_iv);
		volup_iv = (Button) findViewById(R.id.volup_iv);
		previous_iv = (Button) findViewById(R.id.previous_iv);
		pause_iv = (Button) findViewById(R.id.pause_iv);
		next_iv = (Button) findViewById(R.id.next_iv);
		reverse_iv = (Button) findViewById(R.id.reverse_iv);
		play_iv = (Button) findViewById(R.id.play_iv);
		forward_iv = (Button) findViewById(R.id.forward_iv);
		poweron_iv = (Button) findViewById(R.id.poweron_iv);
		poweroff_iv = (Button) findViewById(R.id.poweroff_iv);
		quit_iv = (Button) findViewById(R.id.quit_iv);
		iv_1 = (Button) findViewById(R.id.iv_1);
		iv_2 = (Button) findViewById(R.id.iv_2);
		iv_3 = (Button) findViewById(R.id.iv_3);
		iv_4 = (Button) findViewById(R.id.iv_4);
		iv_5 = (Button) findViewById(R.id.iv_5);
		iv_6 = (Button) findViewById(R.id.iv_6);
		iv_7 = (Button) findViewById(R.id.iv_7);
		iv_8 = (Button) findViewById(R.id.iv_8);
		iv_9 = (Button) findViewById(R.id.iv_9);
		iv_10 = (Button) findViewById(R.id.iv_10);
		iv_11 = (Button) findViewById(R.id.iv_11);
		iv_12 = (Button) findViewById(R.id.iv_12);
		iv_13 = (Button) findViewById(R.id.iv_13);
		iv_14 = (Button) findViewById(R.id.iv_14);
		iv_15 = (Button) findViewById(R.id.iv_15);
		iv_16 = (Button) findViewById(R.id.iv_16);
		zone_button = (SlipButton) findViewById(R.id.zone_button);
	}

	// 设置listener
	private void setListener() {
		// The tab labels use touch listeners rather than click listeners; see control_tv_touch for
		// which events act.
		control_tv.setOnTouchListener(control_tv_touch);
		source_tv.setOnTouchListener(source_tv_touch);

		control_tv.setTypeface(DeviceHelper.getTypeface(this));
		source_tv.setTypeface(DeviceHelper.getTypeface(this));
		control_tv.setText(R.string.control);
		source_tv.setText(R.string.source);

		ok_iv.setOnClickListener(ok_iv_click);

		// Direction buttons use touch listeners so the press overlay can show while the finger is
		// down and the command goes out on release.
		btn_up_iv.setOnTouchListener(btn_up_iv_click);
		btn_down_iv.setOnTouchListener(btn_down_iv_click);
		btn_left_iv.setOnTouchListener(btn_left_iv_click);
		btn_right_iv.setOnTouchListener(btn_right_iv_click);

		back_iv.setOnClickListener(back_iv_click);
		home_iv.setOnClickListener(home_iv_click);
		home_iv.setOnClickListener(home_iv_click);
		options_iv.setOnClickListener(options_iv_click);
		info_iv.setOnClickListener(info_iv_click);

		voldown_iv.setOnClickListener(voldown_iv_click);
		volmute_iv.setOnClickListener(volmute_iv_click);
		volup_iv.setOnClickListener(volup_iv_click);

		previous_iv.setOnClickListener(previous_iv_click);
		pause_iv.setOnClickListener(pause_iv_click);
		next_iv.setOnClickListener(next_iv_click);

		reverse_iv.setOnClickListener(reverse_iv_click);
		play_iv.setOnClickListener(play_iv_click);
		forward_iv.setOnClickListener(forward_iv_click);

		poweron_iv.setOnClickListener(poweron_iv_click);
		poweroff_iv.setOnClickListener(poweroff_iv_click);
		quit_iv.setOnClickListener(quit_iv_click);

		iv_1.setOnClickListener(iv_1_touch);
		iv_2.setOnClickListener(iv_2_touch);
		iv_3.setOnClickListener(iv_3_touch);
		iv_4.setOnClickListener(iv_4_touch);
		iv_5.setOnClickListener(iv_5_touch);
		iv_6.setOnClickListener(iv_6_touch);
		iv_7.setOnClickListener(iv_7_touch);
		iv_8.setOnClickListener(iv_8_touch);
		iv_9.setOnClickListener(iv_9_touch);
		iv_10.setOnClickListener(iv_10_touch);
		iv_11.setOnClickListener(iv_11_touch);
		iv_12.setOnClickListener(iv_12_touch);
		iv_13.setOnClickListener(iv_13_touch);
		iv_14.setOnClickListener(iv_14_touch);
		iv_15.setOnClickListener(iv_15_touch);
		iv_16.setOnClickListener(iv_16_touch);

		// The custom setter on SlipButton routes toggles to onChange.
		zone_button.SetOnChangedListener(onChange);
	}

	/**
	 * A checked switch means Zone 2: Zone 2's label turns white, Main Zone's turns gray, and "Zone
	 * 2" is pushed to the manager. Unchecking reverses the colors and pushes "Main Zone".
	 */
	private OnChangedListener onChange = new OnChangedListener() {
		@Override
		public void OnChanged(boolean CheckState) {
			if (CheckState) {
				selectedZone = "Zone 2";
				main_zone_tv.setTextColor(Color.GRAY);
				zone2_tv.setTextColor(Color.WHITE);
			} else {
				selectedZone = "Main Zone";
				main_zone_tv.setTextColor(Color.WHITE);
				zone2_tv.setTextColor(Color.GRAY);
			}

			mDeviceManager.setSelectedZoneByAVR(selectedZone);
		}
	};
	/**
	 * Only ACTION_UP switches to the control tab. ACTION_DOWN and every other action do nothing,
	 * but returning true consumes them all so the label keeps receiving the gesture through to the
	 * release.
	 */
	private OnTouchListener control_tv_touch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				control_1.setVisibility(View.VISIBLE);
				control_2.setVisibility(View.VISIBLE);
				control_3.setVisibility(View.VISIBLE);
				control_4.setVisibility(View.VISIBLE);
				control_5.setVisibility(View.VISIBLE);
				source_1.setVisibility(View.INVISIBLE);
				source_2.setVisibility(View.INVISIBLE);
				source_3.setVisibility(View.INVISIBLE);
				source_4.setVisibility(View.INVISIBLE);
				source_5.setVisibility(View.INVISIBLE);
				control_tv.setTextColor(Color.WHITE);
				source_tv.setTextColor(Color.GRAY);
				control_tv.setBackgroundResource(R.drawable.control_select);
				// A resource id of 0 clears the other label's background, so only the active tab
				// shows the selection drawable.
				source_tv.setBackgroundResource(0);
				break;
			}
			return true;
		}
	};
	/**
	 * Mirror of control_tv_touch: on release it shows the five source panels, hides the control
	 * panels and moves the highlight and white text to the source label.
	 */
	private OnTouchListener source_tv_touch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				control_1.setVisibility(View.INVISIBLE);
				control_2.setVisibility(View.INVISIBLE);
				control_3.setVisibility(View.INVISIBLE);
				control_4.setVisibility(View.INVISIBLE);
				control_5.setVisibility(View.INVISIBLE);
				source_1.setVisibility(View.VISIBLE);
				source_2.setVisibility(View.VISIBLE);
				source_3.setVisibility(View.VISIBLE);
				source_4.setVisibility(View.VISIBLE);
				source_5.setVisibility(View.VISIBLE);
				control_tv.setTextColor(Color.GRAY);
				source_tv.setTextColor(Color.WHITE);
				control_tv.setBackgroundResource(0);
				source_tv.setBackgroundResource(R.drawable.control_select);
				break;
			}
			return true;
		}
	};
	/**
	 * finish() leads to onDestroy, which calls DeviceHelper.close.
	 */
	private OnClickListener quit_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * On press the overlay shows the up image. On release the "up" command is sent unless in demo
	 * mode, and the overlay is hidden, so a held button sends one command, not a stream.
	 */
	private OnTouchListener btn_up_iv_click = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				circle_2_iv.setVisibility(View.VISIBLE);
				circle_2_iv.setBackgroundResource(R.drawable.press_up);
				break;
			case MotionEvent.ACTION_UP:
				if (!DeviceHelper.isDemo(selectKey)) {
					sendCommand("up");
				}
				circle_2_iv.setVisibility(View.INVISIBLE);
				break;
			}
			return false;
		}
	};

	/**
	 * Same pattern as btn_up_iv_click, using the press_down image and the "down" command.
	 */
	private OnTouchListener btn_down_iv_click = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				circle_2_iv.setVisibility(View.VISIBLE);
				circle_2_iv.setBackgroundResource(R.drawable.press_down);
				break;
			case MotionEvent.ACTION_UP:
				if (!DeviceHelper.isDemo(selectKey)) {
					sendCommand("down");
				}
				circle_2_iv.setVisibility(View.INVISIBLE);
				break;
			}
			return false;
		}
	};
	/**
	 * Same pattern as btn_up_iv_click, using the press_left image and the "left" command.
	 */
	private OnTouchListener btn_left_iv_click = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				circle_2_iv.setVisibility(View.VISIBLE);
				circle_2_iv.setBackgroundResource(R.drawable.press_left);
				break;
			case MotionEvent.ACTION_UP:
				if (!DeviceHelper.isDemo(selectKey)) {
					sendCommand("left");
				}
				circle_2_iv.setVisibility(View.INVISIBLE);
				break;
			}
			return false;
		}
	};

	/**
	 * Same pattern as btn_up_iv_click, using the press_right image and the "right" command.
	 */
	private OnTouchListener btn_right_iv_click = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				circle_2_iv.setVisibility(View.VISIBLE);
				circle_2_iv.setBackgroundResource(R.drawable.press_right);
				break;
			case MotionEvent.ACTION_UP:
				if (!DeviceHelper.isDemo(selectKey)) {
					sendCommand("right");
				}
				circle_2_iv.setVisibility(View.INVISIBLE);
				break;
			}
			// Returning false passes the event on to the button, so its own touch handling still
			// runs for this direction.
			return false;
		}
	};
	/**
	 * Sends "ok" for both device types.
	 */
	private OnClickListener ok_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("ok");
			}
		}
	};
	private OnClickListener back_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("back");
			}
		}
	};
	private OnClickListener home_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("home");
			}
		}
	};
	private OnClickListener options_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("options");
			}
		}
	};
	/**
	 * The same button sends "tone" on the AVR type, matching the tone image set in init, and
	 * "info" otherwise.
	 */
	private OnClickListener info_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("tone");
				} else {
					sendCommand("info");
				}
			}
		}
	};
	/**
	 * The three volume buttons send fixed commands; mute is a toggle, so this screen keeps no mute
	 * state of its own.
	 */
	private OnClickListener voldown_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("volume_down");
			}
		}
	};
	private OnClickListener volmute_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("mute_toggle");
			}
		}
	};
	private OnClickListener volup_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("volume_up");
			}
		}
	};
	/**
	 * Transport buttons previous, pause, next and play send the same command for both types.
	 */
	private OnClickListener previous_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("previous");
			}
		}
	};
	private OnClickListener pause_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("pause");
			}
		}
	};
	private OnClickListener next_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("next");
			}
		}
	};
	/**
	 * On the AVR type this button tunes down, matching the tunedown image; otherwise it sends
	 * "reverse".
	 */
	private OnClickListener reverse_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("tune_down");
				} else {
					sendCommand("reverse");
				}
			}
		}
	};
	private OnClickListener play_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("play");
			}
		}
	};
	/**
	 * On the AVR type this button tunes up, matching the tuneup image; otherwise it sends the
	 * string literal shown below.
	 */
	private OnClickListener forward_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("tune_up");
				} else {
					sendCommand("forword");
				}
			}
		}
	};
	/**
	 * The images swap before the demo check, so in demo mode or when sending fails the screen
	 * still shows power on; the images track the last tap, not the device.
	 */
	private OnClickListener poweron_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			poweron_iv.setBackgroundResource(R.drawable.power_on_enable_selector);
			poweroff_iv.setBackgroundResource(R.drawable.power_off_disable_selector);
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("power_on");
			}
		}
	};
	/**
	 * Reverse of poweron_iv_click: it restores the images set by inisSelectTab and then sends
	 * "power_off" unless in demo mode.
	 */
	private OnClickListener poweroff_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			poweron_iv.setBackgroundResource(R.drawable.power_on_disable_selector);
			poweroff_iv.setBackgroundResource(R.drawable.power_off_enable_selector);
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("power_off");
			}
		}
	};
	/**
	 * Attached only on the AVR type, in init.
	 */
	private OnClickListener sleep_iv_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("power_sleep");
			}
		}
	};
	/**
	 * Position 1 sends the same cable/satellite command for both types.
	 */
	private OnClickListener iv_1_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				sendCommand("source_cable_sat");
			}
		}
	};
	/**
	 * From here on each source position sends a command chosen by type that lines up with the
	 * label init gave it; position 2 is TV on the AVR type and disc otherwise.
	 */
	private OnClickListener iv_2_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_tv");
				} else {
					sendCommand("source_disc");
				}
			}
		}
	};
	private OnClickListener iv_3_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_disc");
				} else {
					sendCommand("dource_dvr");
				}
			}
		}
	};
	/**
	 * On the AVR type this sends source_server even when the label reads MHL for a matching name.
	 */
	private OnClickListener iv_4_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_server");
				} else {
					sendCommand("dource_radio");
				}
			}
		}
	};
	private OnClickListener iv_5_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_aux");
				} else {
					sendCommand("source_tv");
				}
			}
		}
	};
	private OnClickListener iv_6_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_game");
				} else {
					sendCommand("source_usb");
				}
			}
		}
	};
	private OnClickListener iv_7_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_stb");
				} else {
					sendCommand("source_game");
				}
			}
		}
	};
	private OnClickListener iv_8_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_audio");
				} else {
					sendCommand("source_media_server");
				}
			}
		}
	};
	/**
	 * Position 9 is iPod on the AVR type and home network otherwise, matching the home label init
	 * sets for that type.
	 */
	private OnClickListener iv_9_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_ipod");
				} else {
					sendCommand("source_home_network");
				}
			}
		}
	};
	private OnClickListener iv_10_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_usb");
				} else {
					sendCommand("source_aux");
				}
			}
		}
	};
	/**
	 * Positions 11 and 12 send FM and AM on the AVR type; for the other type those buttons are
	 * disabled in init, so their branches here are not reached.
	 */
	private OnClickListener iv_11_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_fm");
				} else {
					sendCommand("source_aux");
				}
			}
		}
	};
	private OnClickListener iv_12_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_am");
				} else {
					sendCommand("source_aux");
				}
			}
		}
	};
	/**
	 * Positions 13 to 16 send the A to D commands for the non-AVR type, matching the letter
	 * backgrounds set in init.
	 */
	private OnClickListener iv_13_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_home_network");
				} else {
					sendCommand("source_source_a");
				}
			}
		}
	};
	/**
	 * On the AVR type iv_14 is GONE, so only the non-AVR branch can be reached by a tap.
	 */
	private OnClickListener iv_14_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_sirius_radio");
				} else {
					sendCommand("source_source_b");
				}
			}
		}
	};
	private OnClickListener iv_15_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_vtuner");
				} else {
					sendCommand("source_source_c");
				}
			}
		}
	};
	/**
	 * On the AVR type init sets no text for iv_16, so its label comes from the layout while this
	 * sends the pandora command.
	 */
	private OnClickListener iv_16_touch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!DeviceHelper.isDemo(selectKey)) {
				if (DeviceHelper.avrType(type)) {
					sendCommand("source_pandora");
				} else {
					sendCommand("source_source_d");
				}
			}
		}
	};

	/**
	 * Returning true marks every trackball event that reaches the activity as handled, so such
	 * events cause no action on this screen.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}
}
