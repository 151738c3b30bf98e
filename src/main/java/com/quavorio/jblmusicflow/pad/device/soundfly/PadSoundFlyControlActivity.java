/*
 * Drives two vertical bars for a Bluetooth speaker. One sets the phone's music-stream volume
 * through AudioManager, and the other sends a room-EQ level to the speaker. onCreate clears the
 * shared AppConfig.EVENT_FROM_DEVICE_SOUNDFLY flag, builds the views, wires the listeners and
 * posts a delayed message that sets up the volume bar. onResume binds BluetoothUtilHelper to
 * mBtUIHandler and asks for the room EQ; the reply comes back through handleBtData and moves the
 * widening bar. A receiver for ACL disconnects shows a dialog once the speaker has lost both of
 * its audio profiles.
 */
package com.quavorio.jblmusicflow.pad.device.soundfly;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VerticalClickSeekBar;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BTManager;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtils;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

import java.io.IOException;

public class PadSoundFlyControlActivity extends Activity {

	private BottomBar mBottomBar;

	/**
	 * Lets setAudioVolume read the system volume only on its first run; later runs reuse
	 * mVolumeValue.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Ratio of the stream's maximum index to the 100 bar steps. Example: a maximum of 15 gives
	 * 0.15, so bar progress 50 maps to round(7.5) = 8.
	 */
	private double rate = 0;
	private VerticalClickSeekBar soundfly_sound_volume_seekbar;
	private VerticalClickSeekBar soundfly_stereo_widening_seekbar;
	private AudioManager mAudioManager;
	private View viewBg;
	private View vertical_bar;

	public int mVolumeValue = 0;
	public int mWideningValue = 0;

	protected BluetoothUtilHelper mBluetoothUtilHelper;

	/**
	 * Equals 1006, which keeps it apart from the Bluetooth codes 7 and 13 that handleBtData
	 * handles.
	 */
	private static int STATE_FOR_VOLUME_BAR = 1000 + 6;

	/**
	 * Receives both the delayed local message and the replies from BluetoothUtilHelper, which
	 * onResume registers with this handler.
	 */
	private Handler mBtUIHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == STATE_FOR_VOLUME_BAR) {
				setAudioVolume();
			} else {
				handleBtData(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppConfig.EVENT_FROM_DEVICE_SOUNDFLY = false;
		setContentView(R.layout.pad_sound_fly_control_activity);
		initView();
		initParam();
	}

	// 通过AudioManager获取音量值。
	private void setAudioVolume() {
		final int maxPro = 100;
		soundfly_sound_volume_seekbar.setMax(maxPro);// 100
		soundfly_sound_volume_seekbar.setProgress(50);
		mAudioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		final double localMax = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Must be computed before the first conversion below, because the listener also uses rate
		// to turn progress back into a stream index.
		rate = (localMax / maxPro);
		// Converts the current stream volume to the 0..100 scale. Example: volume 6 with a maximum
		// of 15 gives 6 / 0.15 = 40.
		if (isFirstLoad) {
			mVolumeValue = (int) Math.round((mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC) / rate));
			isFirstLoad = false;
		}

		soundfly_sound_volume_seekbar.setProgress(mVolumeValue);
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initParam, which runs from onCreate.
		unregisterReceiver(mBtReceiver);
		// Set back to true on the way out so that further bar events are ignored.
		AppConfig.EVENT_FROM_DEVICE_SOUNDFLY = true;
	}

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Bar changes take effect only while EVENT_FROM_DEVICE_SOUNDFLY is false; onCreate clears it, onDestroy
			// and a connection status message set it true.
			if (!AppConfig.EVENT_FROM_DEVICE_SOUNDFLY) {
				if (seekBar == soundfly_sound_volume_seekbar.getSeekBar()) {
					// Stays null until the delayed message runs setAudioVolume, so volume-bar
					// changes before then only update the stored value.
					if (mAudioManager != null) {
						mAudioManager
								.setStreamVolume(
										AudioManager.STREAM_MUSIC,
										(int) Math
												.round(progress * rate),
										0);
					}
					System.out
							.println("soundfly_sound_volume_seekbar" + fromUser
									+ ",progress=" + progress);
					mVolumeValue = progress;
					soundfly_sound_volume_seekbar.setProgress(mVolumeValue);
				} else if (seekBar == soundfly_stereo_widening_seekbar
						.getSeekBar()) {
					System.out
							.println("soundfly_stereo_widening_seekbar"
									+ fromUser + ",progress=" + progress);
					mWideningValue = progress;
					// The bar runs from 0 to 30 (see initView), and the value sent is inverted.
					// Example: progress 10 sends 20, and progress 30 sends 0, which sendRoomEq
					// marks as disabled.
					sendRoomEq(30 - mWideningValue);
					soundfly_stereo_widening_seekbar.setProgress(mWideningValue);
				}
			}
		}
	};

	private void initParam() {
		soundfly_sound_volume_seekbar
				.setOnSeekBarChangeListener(seekBarChangeListener);
		soundfly_stereo_widening_seekbar
				.setOnSeekBarChangeListener(seekBarChangeListener);
		// Starts the widening bar at the middle of its 0..30 range.
		soundfly_stereo_widening_seekbar.setProgress(15);

		mBottomBar.setLogoDisplay();
		mBottomBar.setHelpDisplay();

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(mBtReceiver, filter);

		mBottomBar.setOkBtnContent(getResources().getString(
				R.string.help_dialog_ok));

		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The volume bar is set up one second after start, through mBtUIHandler rather than
		// directly.
		mBtUIHandler.sendEmptyMessageDelayed(STATE_FOR_VOLUME_BAR, 1000);

	}

	private void initView() {
		soundfly_sound_volume_seekbar = (VerticalClickSeekBar) this
				.findViewById(R.id.pad_soundfly_volume_seekbar);
		soundfly_stereo_widening_seekbar = (VerticalClickSeekBar) this
				.findViewById(R.id.pad_stereo_widening_seekbar);
		// This 30 must stay in step with the 30 used for inversion in the listener and in
		// updataUI.
		soundfly_stereo_widening_seekbar.setMax(30);

		mBottomBar = (BottomBar) this.findViewById(R.id.main_bottom_bar);
		TextView device_name_tv = (TextView) findViewById(R.id.device_name_tv);
		Typeface mTracktypeface_bd = TypefaceUtil.getTypeface(this,
				"OpenSans-Bold.ttf");
		device_name_tv.setTypeface(mTracktypeface_bd);

		viewBg = findViewById(R.id.pad_authentics_bg);
		vertical_bar = findViewById(R.id.Vertical_bar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isScreenChange returns true only in landscape, so any other orientation gets the
		// portrait layout.
		if (isScreenChange()) {
			setLandBg();
		} else {
			setPortBg();
		}

		// Passing mBtUIHandler routes the device's replies, such as the room-EQ level, into
		// handleBtData.
		mBluetoothUtilHelper = BluetoothUtilHelper.getInstance(mBtUIHandler);
		mBluetoothUtilHelper.init();

		// Waits 50 ms on the UI thread between init and the room-EQ query.
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mBluetoothUtilHelper.queryRoomEQ();

	}

	private void handleBtData(Message msg) {
		switch (msg.what) {
		case 7: // current room EQ level
			mWideningValue = msg.arg2;
			updataUI();
			break;
		case 13: // connection status
			int msgWhat = msg.arg1;
			int connStatus = msg.arg2;
			AppConfig.EVENT_FROM_DEVICE_SOUNDFLY = true;
			break;
		}
	}

	private void updataUI() {
		// The reverse of the inversion in the listener. Example: a device level of 20 puts the bar
		// at 10.
		soundfly_stereo_widening_seekbar.setProgress(30-mWideningValue);
	}

	/**
	 * Builds a 4-byte packet. It starts with the fixed bytes 0x07 and 0x03, then a flag that is
	 * 0x01 for enabled or 0x00 when the position is 0, and ends with the first value from
	 * BluetoothUtils.getByte cast to a byte.
	 */
	private void sendRoomEq(int postion) {
		final int[] intByte = BluetoothUtils.getByte(postion);
		byte[] val = new byte[4];
		val[0] = 0x07;
		val[1] = 0x03;
		val[2] = 0x01;// roomEQ enabled
		if (postion == 0) {
			val[2] = 0x00;// roomEQ disabled
		}
		val[3] = (byte) intByte[0];
		try {
			BluetoothUtils.sendEQData(val);
		} catch (IOException e) {
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Swaps the background image and the layout weights when the orientation changes; an
		// orientation that is neither landscape nor portrait leaves the layout as it is.
		final int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLandBg();
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortBg();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The portrait weights 5 and 13 give the bar area a bigger share than the landscape weights 5
	 * and 8 do.
	 */
	private void setPortBg() {
		((LinearLayout.LayoutParams) viewBg.getLayoutParams()).weight = 5;
		((LinearLayout.LayoutParams) vertical_bar.getLayoutParams()).weight = 13;
		viewBg.setBackgroundResource(R.drawable.pad_soundfly_bt_image_portrait);

	}

	private void setLandBg() {
		((LinearLayout.LayoutParams) viewBg.getLayoutParams()).weight = 5;
		((LinearLayout.LayoutParams) vertical_bar.getLayoutParams()).weight = 8;
		viewBg.setBackgroundResource(R.drawable.pad_soundfly_bt_image_landscape);

	}

	/**
	 * Returns true only for landscape; portrait and any other value give false.
	 */
	public boolean isScreenChange() {
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;

	}

	private BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Disconnects are ignored while the app is connected over Wi-Fi.
			if (!AppConfig.IS_CONNECTED_WAY_BY_WIFI) {
				BluetoothDevice removeDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// The dialog appears only when the disconnected device has neither an A2DP nor a
				// headset connection left.
				if (!BTManager.getInstance(context).isA2DPConnected(
						removeDevice)
						&& !BTManager.getInstance(context).isHeadsetConnected(
								removeDevice)) {
					ErrorUtil.showHeartStopDialog(
							PadSoundFlyControlActivity.this,
							R.string.bds3_heart_stop_tip,
							R.string.bds3_heart_stop_tip_content);
				}
			}
		}
	};
}
