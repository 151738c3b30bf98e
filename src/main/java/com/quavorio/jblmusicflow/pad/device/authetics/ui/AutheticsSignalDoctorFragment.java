/*
 * Drives a pad signal-doctor screen over Wi-Fi or Bluetooth; AppConfig.IS_CONNECTED_WAY_BY_WIFI
 * picks the transport on each call. The switch image and a 0–9 level bar send on/off and level to
 * the device. Replies arrive through handleWifiData or handleBtData and update the switch, the
 * level and the SignalDoctorView spectrum graph. While the fragment is resumed, a static Timer
 * polls spectrum data. AppConfig.EVENT_FROM_DEVICE is shared with the level listener: it is set
 * true whenever device state is applied, and the listener sends only while it is false.
 */
package com.quavorio.jblmusicflow.pad.device.authetics.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VerticalClickSeekBar;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.entry.DeviceVersion;
import com.quavorio.jblmusicflow.device.control.authetics.ui.SignalDoctorView;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 功能描述：pad  authetics  EQ setting
 */
@SuppressLint("ValidFragment")
public class AutheticsSignalDoctorFragment extends SendCommandUtilFragment {

	//总布局
	private View mRootView;

	//信号图
	private SignalDoctorView mSignalDoctorView;

	//开关按钮
	private ImageView mSwitchImgView;

	//竖直的 level
	private VerticalClickSeekBar mLevelSeekBar;

	//竖直 level View
	private RelativeLayout pad_layout_level_seekbar;

	//随时更新的timer
	private static Timer mTimer;

	/**
	 * Device firmware version as an integer, taken from Wi-Fi sys_version or the Bluetooth
	 * application version with its dots removed. It is 0 until known, which keeps the level bar
	 * visible, and it is static, so every instance shares it.
	 */
	private static int mCurrentVersion = 0;

	/**
	 *  开关按钮的bmp图片
	 */
	private int[] mSwitchStatusBmpId = {R.drawable.switch_on,R.drawable.switch_off };

	// 查询信号医生状态
	private Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message re-queries signal-doctor status, whatever its what value; Bluetooth
			// query type 5 is the same status read that sendCommandByBt uses.
			if( AppConfig.IS_CONNECTED_WAY_BY_WIFI ) {
				mDeviceWifiManager.sendCommand("QUERY_STATUS_MAC_SIGNAL_DOCTOR");
			}
			else {
				mBluetoothUtilHelper.queryDeviceEQType((byte) 5);
			}
		}
	};

	private int mStopTask = -2;
	private boolean mStopTaskBool = false;

	public AutheticsSignalDoctorFragment() {}


	public AutheticsSignalDoctorFragment(JBLPadAutheticsActivity activity,
			BluetoothUtilHelper bluetoothUtilHelper,
			DeviceWifiManager deviceWifiManager) {
		super(activity, bluetoothUtilHelper, deviceWifiManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initParam, because switchOn in initParam touches the views
		// found there.
		mRootView = inflater.inflate(R.layout.pad_authentics_doctor_activity, container, false);
		initView();
		initParam();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// mTimer is static, so a timer left by an earlier instance is cancelled before a new one
		// starts.
		if( mTimer != null ) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		MyTimerTask timerTask = new MyTimerTask();
		// First poll after 1000 ms, then every 300 ms, on the Timer's own thread.
		mTimer.schedule(timerTask, 1000, 300);
	}

	private void initView() {
		mSwitchImgView = (ImageView) mRootView.findViewById(R.id.signal_switch_imgView);
		mLevelSeekBar = (VerticalClickSeekBar)mRootView.findViewById(R.id.level_seekbar);
		mSignalDoctorView = (SignalDoctorView)mRootView.findViewById(R.id.signal_doctor_view);
		pad_layout_level_seekbar = (RelativeLayout)mRootView.findViewById(R.id.pad_layout_level_seekbar);

		// Set true before setProgress(5) so the initial programmatic progress is not sent to the
		// device.
		AppConfig.EVENT_FROM_DEVICE=true;
		mLevelSeekBar.setMax(9);
		mLevelSeekBar.setProgress(5);
		mLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only while the flag is false. For example, with the switch on and level 7, Wi-Fi
				// sends "on||7" and Bluetooth sends bytes {1, 7} as EQ type 5. With the switch
				// off, Wi-Fi sends just "off".
				if(!AppConfig.EVENT_FROM_DEVICE){
					if( AppConfig.IS_CONNECTED_WAY_BY_WIFI ) {
						if( isSwitchOn ) {
							String string = "on||";
							string += mLevelSeekBar.getSeekBar().getProgress();
							if( mDeviceWifiManager != null ) {
								mDeviceWifiManager.sendCommand("SIGNAL_DOCTOR_CONTROL", string);
							}
						}
						else {
							if( mDeviceWifiManager != null ) {
								mDeviceWifiManager.sendCommand("SIGNAL_DOCTOR_CONTROL", "off");
							}
						}
					}
					else {
						byte[] data = new byte[2];
						data[0] = isSwitchOn ? (byte)1 : (byte)0;
						data[1] = (byte) progress;
						if( mBluetoothUtilHelper != null ) {
							mBluetoothUtilHelper.setEQSetting(5, data);
						}
					}

				}


			}
		});
	}

	private void initParam() {
		// The screen starts in the on state until a device reply says otherwise.
		switchOn();
		setLevelSeekBarVisible();

		mSwitchImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStopTaskBool = true;
				if( AppConfig.IS_CONNECTED_WAY_BY_WIFI ) {
					// The command is chosen from the state before the toggle, and the UI flips
					// afterwards.
					if( !isSwitchOn ) {
						String string = "on||";
						string += mLevelSeekBar.getSeekBar().getProgress();
						mDeviceWifiManager.sendCommand("SIGNAL_DOCTOR_CONTROL", string);
						switchOn();
					}
					else {
						mDeviceWifiManager.sendCommand("SIGNAL_DOCTOR_CONTROL", "off");
						switchOff();
					}
				}
				else {
					// Byte 0 is the new on/off flag and byte 1 the current level, sent as EQ type
					// 5.
					byte[] data = new byte[2];
					if( isSwitchOn ) {
						data[0]=0x00;
						switchOff();
					}
					else {
						data[0]=0x01;
						switchOn();
					}
					data[1] = (byte) mLevelSeekBar.getSeekBar().getProgress();
					mBluetoothUtilHelper.setEQSetting(5, data);
				}
			}
		});
	}

	/**
	 * Local copy of the switch state, read by the level listener and the click handler.
	 */
	private boolean isSwitchOn = false;
	/**
	 * Switching on also shows the level bar and its label; switchOff only disables the bar and
	 * does not hide them.
	 */
	private void switchOn() {
		isSwitchOn = true;
		mSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[0]);
		mLevelSeekBar.setEnabled(true);
		mLevelSeekBar.setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.level_tv).setVisibility(View.VISIBLE);
		mLevelSeekBar.setOnOrOffSlider(isSwitchOn);
	}

	private void switchOff() {
		isSwitchOn = false;
		mSwitchImgView.setBackgroundResource(mSwitchStatusBmpId[1]);
		mLevelSeekBar.setEnabled(false);
		mLevelSeekBar.setOnOrOffSlider(isSwitchOn);
	}

	/**
	 * revData[0] holds a count n, followed by n big-endian unsigned 16-bit values. For example,
	 * {2, 0x01, 0x02, 0x00, 0xFF} gives {258, 255}. handleBtData checks that the length is n*2+1
	 * before calling this.
	 */
	private int[] parseSpectrumData2(byte[] revData) { 
		int[] data = new int[revData[0]];
		for( int i=0 ; i<data.length ; i++ ) {
			int a=0;
			int b1 = (revData[i*2+1]<0)?(256+revData[i*2+1]):(revData[i*2+1]);
			int b2 = (revData[i*2+2]<0)?(256+revData[i*2+2]):(revData[i*2+2]);
			a = a | ( (b1&0xff) * 256 );
			a = a | b2;
			data[i] = a;
		}
		return data;
	}

	/**
	 * The GBK bytes of para are paired into big-endian unsigned 16-bit values, with no count
	 * prefix. For example, "AB" gives 0x41*256+0x42 = 16706. Empty input returns null, and an odd
	 * byte count logs an error and also returns null.
	 */
	private int[] parseSpectrumDataWifi2(String para) { 
		int[] data = null;
		if( !TextUtils.isEmpty(para) ) {
			byte[] revData = null;
			try {
				revData = para.getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if( revData.length % 2 != 0 ) {
				Log.e("", "返回的数据数量不是偶数");
			}
			else {
				data = new int[revData.length/2];
				System.out.println("==================================================parse bytes.length  "+data.length);
				for( int i=0 ; i<data.length ; i++ ) {
					int a=0;
					int b1 = (revData[i*2]<0)?(256+revData[i*2]):(revData[i*2]);
					int b2 = (revData[i*2+1]<0)?(256+revData[i*2+1]):(revData[i*2+1]);
					a = a | ( (b1&0xff) * 256 );
					a = a | b2;
					data[i] = a;
				}
			}

		}
		return data;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops spectrum polling while the screen is not in the foreground.
		if( mTimer != null ) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Restores the flag so later programmatic progress changes are not sent.
		AppConfig.EVENT_FROM_DEVICE=true;
		// Polling stops in onPause; this cancels any timer still running.
		if( mTimer != null ) {
			mTimer.cancel();
		}
	}


	/**
	 * Requests one spectrum sample: QUERY_STATUS_SPECTRUM_DATA over Wi-Fi, or query type 6 over
	 * Bluetooth. Replies land in the spectrum_data branch of handleWifiData or the type 6 branch
	 * of handleBtData.
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if( AppConfig.IS_CONNECTED_WAY_BY_WIFI ) {
				if( mDeviceWifiManager != null ) {
					mDeviceWifiManager.sendCommand("QUERY_STATUS_SPECTRUM_DATA");
				}
			}
			else {
				if( mBluetoothUtilHelper != null ) {
					mBluetoothUtilHelper.queryDeviceEQType((byte) 6);
				}
			}
		}
	}
	
	@Override
	protected void handleWifiData(CommandStatus commandStatus) {
		if(commandStatus == null)
			return;

		String name = commandStatus.name;
		String para = commandStatus.para;
		if( TextUtils.isEmpty(name) || TextUtils.isEmpty(para) ) return;
		if( name.equalsIgnoreCase("signal_doctor") ) {
			// Marks the single status slot as received. The flag is raised before the switch and
			// level change so that setProgress is not echoed back to the device.
			mIsReceiverData[0]=true;
			AppConfig.EVENT_FROM_DEVICE=true;
			// "off" anywhere in para means off; otherwise para is expected as "on||level". For
			// example, "on||3" splits into {"on", "3"} and sets level 3.
			if(para.contains("off")) {
				switchOff();
			}
			else {
				switchOn();
				String[] s = para.split("\\|\\|");
				if( s != null && s.length >= 2 ) {
					int level = Integer.parseInt(s[1]);
					mLevelSeekBar.setProgress(level);
				}
			}

		}
		else if( name.equalsIgnoreCase("spectrum_data") ) {
			int[] signalData = parseSpectrumDataWifi2(commandStatus.para);
			mSignalDoctorView.setSignalData(signalData);
		}else if(name.equals("sys_version")){
			mCurrentVersion = Integer.parseInt(commandStatus.para);
			setLevelSeekBarVisible();
		}

	}
	/**
	 * 按设备版本决定是否隐藏 level 条
	 */
	private void setLevelSeekBarVisible(){
		// Hides the bar for versions 129 to 199 inclusive; nothing here makes it visible again.
		if(mCurrentVersion < 200 && mCurrentVersion >= 129){
			pad_layout_level_seekbar.setVisibility(View.INVISIBLE);
		}

	}
	@Override
	protected void handleBtData(Message msg) {
		switch (msg.what) {
			// For example, "1.3.5" becomes 135, which falls in the 129–199 range and hides the
			// level bar.
			case 6:
				DeviceVersion deviceVersion = (DeviceVersion)msg.obj;
				String str = deviceVersion.getApplication_version().replace(".","");
				mCurrentVersion = Integer.parseInt(str);
				setLevelSeekBarVisible();
				break;
			// arg1 selects the payload: 5 is switch and level, and 6 is spectrum data.
			case 13:
				int type = msg.arg1;
				if( type == 5 ) {
					AppConfig.EVENT_FROM_DEVICE=true;
					mIsReceiverData[0]=true;
					byte[] data = (byte[]) msg.obj;
					if( data.length >= 2 ) {
						byte isOn = data[0];
						if( isOn == 1 ) {
							switchOn();
						}
						else {
							switchOff();
						}
						byte progress = data[1];
						mLevelSeekBar.setProgress(progress);
					}
				}
				else if( type == 6 ) {
					byte[] data = (byte[]) msg.obj;
					if( data != null && data.length > 0 ) {
						int count = data[0];
						// The packet is accepted only when its length matches the count prefix;
						// for example, a count of 3 needs 7 bytes.
						if( data.length == count*2+1 ) {
							int[] signalData = parseSpectrumData2(data);
							mSignalDoctorView.setSignalData(signalData);
						}
					}
				}

				break;
			default:
				break;
		}
	}

	/*
	 * Wifi get setting*/
	@Override
	protected void sendCommandByWifi() {
		mDeviceWifiManager.sendCommand("QUERY_STATUS_MAC_SIGNAL_DOCTOR");

		// The version query is sent only when the pad itself has an available network.
		if(isConnectInternet()){
			mDeviceWifiManager.sendCommand("QUERY_STATUS_SYSTEM_VERSION");
		}

	}

	/*
	 * Bt get setting*/
	@Override
	protected void sendCommandByBt() {
		mBluetoothUtilHelper.queryDeviceEQType((byte) 5);

		if(isConnectInternet()){
			// The device version reply arrives as what 6 in handleBtData.
			mBluetoothUtilHelper.queryDeviceVersion();
		}

	}
	@Override
	protected void initIsReceiverData() {
		// One slot, set when signal-doctor status arrives over either transport.
		mIsReceiverData = new boolean[1];

	}
	//pad是否连接网络，没有网络不发筛查版本命令到设备
	private boolean isConnectInternet(){
		// True only when an active network exists and reports itself available.
		boolean isConnectInternet = false;

		if(getActivity()!=null){
			ConnectivityManager mgr = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(mgr != null && null != mgr.getActiveNetworkInfo() ){
				mgr.getActiveNetworkInfo().isAvailable();
				if( mgr.getActiveNetworkInfo().isAvailable()){
					isConnectInternet = true;
				}

			}
		}

		return isConnectInternet;
	}
}
