/*
 * Speaks a byte-command protocol with a speaker over a Bluetooth link. Public query and set
 * methods write small command arrays through BluetoothUtils.sendEQData. A background receive loop
 * reads each reply, dispatches it on its first byte to a parser, caches the decoded value in a
 * field and forwards it to a shared UI Handler as a Message. One instance is shared through
 * getInstance, and init must run before any reply is read. Firmware upgrade runs on its own
 * HandlerThread: after the device accepts, a trigger packet carrying count, length and CRC32 goes
 * out, then 128-byte data packets, each sent after the previous one is acknowledged, while timer
 * Runnables resend or report errors when replies stop.
 */
package com.quavorio.jblmusicflow.device.bt.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.quavorio.jblmusicflow.config.LogTool;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.device.bt.util.entry.DeviceVersion;
import com.quavorio.jblmusicflow.device.net.http.DownloadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the command templates, the last values reported by the device and the threads that receive
 * replies and drive upgrades; the constructor is private, so callers go through getInstance.
 */
public class BluetoothUtilHelper {

	/**
	 * Created lazily by getInstance and returned to every later caller.
	 */
	private static BluetoothUtilHelper mUtilHelper;

	private HandlerThread mSendHandlerThread;
	private HandlerThread mReceiverHandlerThread;
	/**
	 * Handler on the "rec" thread; each message it handles performs one blocking read and then
	 * posts the next message, forming the receive loop. The upgrade watchdog heartRunnable is also
	 * posted here.
	 */
	private RecevierHandler mReceiverHandler;

	private HandlerThread mUpdateHandlerThread;
	/**
	 * Created by startFirmwareUpgrade along with its thread; it holds the open firmware file and
	 * the transfer position, so a new instance restarts the transfer from offset zero.
	 */
	private UpdateHandler mUpdateHandler;

	/**
	 * Sent to the UI handler when setDeviceWifi fails to write its command.
	 */
	public static final int SEND_MSG_ERROR = 10086;

	/**
	 * Several of these codes reach the UI handler as msg.what: the name, volume/mute and EQ mode
	 * parsers post MSG_QUERY_NAME, MSG_QUERY_VOLUME_MUTE and MSG_QUERY_EQ_MODE. The receive
	 * handler ignores what, so init's MSG_QUERY_CAPABLILITY only starts the loop.
	 */
	public static final int MSG_QUERY_CAPABLILITY = 0;
	public static final int MSG_QUERY_EQ_MODE = 1;
	public static final int MSG_QUERY_VOLUME_MUTE = 2;

	public static final int MSG_QUERY_WIFI = 3;
	public static final int MSG_QUERY_NAME = 4;

	public static final int MSG_QUERY_WIFI_ADDRESS = 10;

	public static final int MSG_SET_EQ_MODE = 5;
	public static final int MSG_SET_VOLUME = 6;
	public static final int MSG_SET_VOLUME_MUTE_ON = 7;
	public static final int MSG_SET_VOLUME_MUTE_OFF = 8;
	public static final int MSG_SET_NAME = 9;
	public static final int MSG_SET_WIFI = 11;
	public static final int MSG_TRIGGER_FIRMWARE_UPGRADE = 12;
	public static final int MSG_QUERY_VERSION = 13;

	public static final int MSG_ADD_VOLUME = 107;
	public static final int MSG_MINUS_VOLUME = 108;
	public static final int MSG_ADD_BASS = 109;
	public static final int MSG_MINUS_BASS = 110;

	public static final int MSG_QUERY_ROOM_EQ = 14;
	public static final int MSG_SET_ROOM_EQ_ON = 15;
	public static final int MSG_SET_ROOM_EQ_OFF = 16;
	public static final int MSG_SET_ROOM_EQ_VALUE = 17;

	public static final int MSG_QUERY_SOURCE = 19;
	public static final int MSG_QUERY_BATTERY = 18;

	public static final int MSG_QUERY_EQ_SETTING_ALL = 20;
	public static final int MSG_QUERY_EQ_SETTING = 21;
	public static final int MSG_QUERY_SERIES_ID = 22;
	public static final int MSG_QUERY_POWER_STATUS = 23;
	public static final int MSG_SET_POWER_STATUS = 23;
	private static final int MSG_SET_SOURCE = 24;
	private static final int MSG_SET_EQ_SETTING = 25;
	private static final int MSG_SET_POWER_ON = 26;
	private static final int MSG_SET_POWER_OFF = 27;

	/**
	 * Command type codes: byte 0 of every command and reply. parserEqValue dispatches on this
	 * byte, and the battery, source, EQ setting, series, power, room EQ and firmware version
	 * parsers reuse the same code as their UI msg.what.
	 */
	public static final byte TYPE_CAPABLILITY = 0;
	public static final byte TYPE_EQ_MODE = 1;
	public static final byte TYPE_VOLUME_MUTE = 2;
	public static final byte TYPE_WIFI = 3;
	public static final byte TYPE_NAME = 4;
	public static final byte TYPE_UPGRADE = 5;
	public static final byte TYPE_FIRMWARE_VERSION = 6;
	public static final byte TYPE_ROOM_EQ = 7;
	public static final byte TYPE_BATTERY = 0x0f;
	public static final byte TYPE_SOURCE = 0x0e;
	public static final byte TYPE_EQ_SETTING = 0x0d;
	public static final byte TYPE_SERIES_ID = 0x0c;
	public static final byte TYPE_POWER_STATUS = 0x0b;
	public static final byte TYPE_LED = 0x10;


	/**
	 * Values of byte 1 in TYPE_LED replies, matched by parserLED; TYPE_LED_INDEX_TYPE_DATA,
	 * TYPE_LED_CURRENT_INDEX and TYPE_LED_All also serve as the UI msg.what for those replies.
	 */
	public static final byte TYPE_LED_ORDER = 0x02;
	public static final byte TYPE_LED_BRIGHTNESS = 0x01;

	public static final byte TYPE_LED_COLOR = 0x02;
	public static final byte TYPE_LED_SPEED = 0x00;

	public static final byte TYPE_LED_INDEX_TYPE_DATA = 0x05;
	public static final byte TYPE_LED_CURRENT_INDEX = 0x08;

	public static final byte TYPE_LED_All = 0x0a;



	/**
	 * Bundle keys that parserLEDIndexTypeData and parserLEDAll put in the UI message.
	 */
	public static final String KEY_LED_INDEX = "index";
	public static final String KEY_LED_TYPE = "type";
	public static final String KEY_LED_LENGTH = "length";
	public static final String KEY_LED_DATA = "data";

	public static final String KEY_LED_COLOR = "color";
	public static final String KEY_LED_SPEED = "speed";
	public static final String KEY_LED_INTENSITY = "intensity";
	/**
	 * UI msg.what for the LED order reply; msg.obj carries an int array of indexes.
	 */
	public static final int TYPE_LED_ORDER_UIHANDLER = 0x272A;
	public static final int MSG_UI_WIFI_IP_ADDRESS = 175;
	public final static String WIFI_ADDRESS = "NETWORKS_ADDRESS";

	// Source
	/**
	 * set device source
	 */
	public final static byte SOURCE_DOCK = 0;
	public final static byte SOURCE_AIRPLAY = 1;
	public final static byte SOURCE_BT = 2;
	public final static byte SOURCE_AUX = 3;
	public final static byte SOURCE_OPT = 4;
	public final static byte SOURCE_PHONO = 5;
	public final static byte SOURCE_DLNA = 6;
	public final static byte SOURCE_TV = 7;

	public final static byte SOURCE_HDMI_1_8 = 0x10;
	public final static byte SOURCE_HDMI_2_8 = 0x11;
	public final static byte SOURCE_HDMI_3_8 = 0x12;
	public final static byte SOURCE_HDMI_4_8 = 0x13;
	public final static byte SOURCE_HDMI_5_8 = 0x14;
	public final static byte SOURCE_HDMI_6_8 = 0x15;
	public final static byte SOURCE_HDMI_7_8 = 0x16;
	public final static byte SOURCE_HDMI_8_8 = 0x17;
	public final static byte SOURCE_HDMI_9_8 = 0x18;
	public final static byte SOURCE_HDMI_ARC_1_8 = 0x19;
	public final static byte SOURCE_HDMI_ARC_2_8 = 0x1A;
	public final static byte SOURCE_HDMI_ARC_3_8 = 0x1B;
	public final static byte SOURCE_HDMI_ARC_4_8 = 0x1C;
	public final static byte SOURCE_HDMI_ARC_5_8 = 0x1D;
	public final static byte SOURCE_HDMI_ARC_6_8 = 0x1E;
	public final static byte SOURCE_HDMI_ARC_7_8 = 0x1F;



	// Volume and Mute
	public final static byte HARMAN_VOLUME = 0x01;
	public final static byte HARMAN_VOLUME_MEDIUM = 0x01;
	public final static byte HARMAN_VOLUME_HIGHT = 0x00;
	public final static byte HARMAN_VOLUME_LOW = 0x02;
	public final static byte HARMAN_VOLUME_OFF = 0x03;

	// EQ type

	public static final byte EQ_Off = 0;
	public static final byte EQ_Music = 1;
	public static final byte EQ_Movies = 2;
	public static final byte EQ_InternetRadio = 3;
	public static final byte EQ_Chat = 4;
	public static final byte EQ_Games = 5;
	public static final byte EQ_Video = 6;
	public static final byte EQ_RockMusic = 7;
	public static final byte EQ_JazzMusic = 8;
	public static final byte EQ_PopMusic = 9;
	public static final byte EQ_StereoWidening = 10;
	public static final byte EQ_ClubMixMusic = 11;

	// Surround Mode

	public final static byte SURROUND_MODE = 2;
	public final static byte SURROUND_MODE_STEREO = 0x00; // Stereo
	public final static byte SURROUND_MODE_VIRTUAL = 0x01; // Simulated
															// Surround
	public final static byte SURROUND_MODE_WAVE = 0x02;

	// Room EQ size
	public final static byte ROOM_SIZE = 3;
	public final static byte ROOM_SIZE_LARGE = 0x00;
	public final static byte ROOM_SIZE_MEDIUM = 0x01;
	public final static byte ROOM_SIZE_SMALL = 0x02;
	public final static byte ROOM_SIZE_OFF = 0x03;

	/**
	 * Command templates: byte 0 is a TYPE_ code and byte 1 an operation. Fixed queries are sent as
	 * they are. Where a template has trailing parameter bytes, the matching method overwrites them
	 * in place before each send, so the shared array keeps the last caller's values.
	 */
	private static final byte[] QUERY_CAPABLILITY = { TYPE_CAPABLILITY, 0x01 };
	private static final byte[] QUERY_EQ_MODE = { TYPE_EQ_MODE, 0x01 };
	private static final byte[] QUERY_VOLUME_MUTE = { TYPE_VOLUME_MUTE, 0x01 };
	private static final byte[] QUERY_WIFI = { TYPE_WIFI, 0x01 };
	private static final byte[] QUERY_NAME = { TYPE_NAME, 0x01 };
	private static final byte[] QUERY_WIFI_ADDRESS = { TYPE_WIFI, 0x05 };
	private static final byte[] TRIGGER_FIRMWARE_UPGRADE = { TYPE_UPGRADE, 0x06 };
	private static final byte[] QUERY_VERSION = { TYPE_FIRMWARE_VERSION, 0x01 };
	private static final byte[] QUERY_ROOM_EQ = { TYPE_ROOM_EQ, 0x01 };
	private static final byte[] QUERY_BATTERY = { TYPE_BATTERY, 0x01 };
	private static final byte[] QUERY_SOURCE = { TYPE_SOURCE, 0x01 };
	private static final byte[] QUERY_EQ_SETTING_ALL = { TYPE_EQ_SETTING, 0x01 };
	private static final byte[] QUERY_EQ_SETTING = { TYPE_EQ_SETTING, 0x01, 0x00 };
	private static final byte[] QUERY_SERIES_ID = { TYPE_SERIES_ID, 0x01 };
	private static final byte[] QUERY_POWER_STATUS = { TYPE_POWER_STATUS, 0x01 };
	private static final byte[] QUERY_EQ_TYPE = { TYPE_EQ_SETTING, 0x02, 0x00 };

	private static final byte[] QUERY_LED_INDEX = { TYPE_LED, 0x01 };
	private static final byte[] QUERY_LED_INDEX_TYPE = { TYPE_LED, 0x04, 0x00, 0x00 };
	private static final byte[] QUERY_LED_CURRENT_INDEX = { TYPE_LED, 0x07 };

	/**
	 * Shares its first two bytes with QUERY_LED_INDEX_TYPE, with fixed third and fourth bytes;
	 * sendBtHeartBeat sends it unchanged.
	 */
	private static final byte[] BT_HEART_BEAT = { TYPE_LED, 0x04, 0x00,(byte) 0xf0 };

	
	
	
	
	private static final byte[] SET_EQ_MODE = { TYPE_EQ_MODE, 0x03, 0x00 };
	private static final byte[] SET_VOLUME = { TYPE_VOLUME_MUTE, 0x03, 0x00 };
	private static final byte[] SET_VOLUME_MUTE = { TYPE_VOLUME_MUTE, 0x03, 0x00 };
	private static final byte[] SET_NAME = { TYPE_NAME, 0x03, 0x00 };

	private static final byte[] SET_ROOM_EQ = { TYPE_ROOM_EQ, 0x03, 0x00, 0x00 };
	/**
	 * Not final: setEQSetting(int, int) writes the type into byte 2 and the value into byte 3
	 * before each send.
	 */
	private static byte[] SET_EQ_SETTING = { TYPE_EQ_SETTING, 0x04, 0x00, 0x00 };
	private static byte[] SET_WIFI = { TYPE_WIFI, 0x04, 0x00 };

	private static final byte[] SET_POWER_STATUS_ON  = { TYPE_POWER_STATUS, 0x03,0x00, 0x20 };
	private static final byte[] SET_POWER_STATUS_OFF = { TYPE_POWER_STATUS, 0x03, 0x00, 0x20 };
	private static final byte[] SET_POWER_STATUS_LONG_PRESS_DOWN = { TYPE_POWER_STATUS, 0x03, 0x01, 0x20 };
	private static final byte[] SET_POWER_STATUS_LONG_PRESS_UP = { TYPE_POWER_STATUS, 0x03, 0x02, 0x20 };

	/**
	 * setLEDIndexOrder overwrites byte 2 with the index count before appending the indexes.
	 */
	private static byte[] SET_LED_INDEX_ORDER = {TYPE_LED,0x03,0x05};

	private static final byte[] SET_LED_INDEX_TYPE_DATA = {TYPE_LED,0x06,0x00,0x00,0x00,0x00};

	private static final byte[] SET_LED_INDEX = {TYPE_LED,0x06,0x00,0x03};
	private static final byte[] SET_LED_CLOSE = {TYPE_LED,0x06,0x05};

	private static final byte[] SET_LED_ON = {TYPE_LED,0x06,0x00,0x0f};


	private static byte[] SET_SOURCE = { TYPE_SOURCE, 0x03, 0x00 };

	/**
	 * Key-event commands sent by the volume, bass and mute methods; only the last byte differs
	 * between them.
	 */
	private static byte[] KEYEVENT_VOLUME_ADD = { 0x8, 0x2, 0x00, 0x02 };
	private static byte[] KEYEVENT_VOLUME_MINUS = { 0x8, 0x2, 0x00, 0x01 };
	private static byte[] KEYEVENT_BASS_ADD = { 0x8, 0x2, 0x00, 0x1a };
	private static byte[] KEYEVENT_BASS_MINUS = { 0x8, 0x2, 0x00, 0x19 };
	private static byte[] KEYEVENT_MUTE = { 0x8, 0x2, 0x00, 0x11 };

	private static byte[] SET_MUTE_OFF = { TYPE_VOLUME_MUTE, 0x04, 0x00 };;
	private static byte[] SET_MUTE_ON = { TYPE_VOLUME_MUTE, 0x04, 0x01 };

	/**
	 * Same two bytes as TRIGGER_FIRMWARE_UPGRADE; parserUpgrade turns statuses 3 and 4 of an
	 * operation 7 reply into the USB present and absent UI messages.
	 */
	private static byte[] QUERY_HAS_USB = { 0x5, 0x6 };

	/**
	 * Last values decoded from device replies; each parser overwrites its field before posting the
	 * UI message.
	 */
	private int mEQ;
	private int mVolume;
	private int mMute;
	private String mName;
	private int mWifiCount;
	private String mWifiAddress;
	/**
	 * Networks from each TYPE_WIFI list reply accumulate here until clearWifiModeList empties the
	 * list; every Wi-Fi UI message carries the whole list.
	 */
	private ArrayList<WifiMode> mWifiList = new ArrayList<WifiMode>();
	private byte mRoomEQState;
	private byte mRoomEQValue;
	private byte mBattery;
	private byte mSourceType;
	private DeviceVersion mDeviceVersion;
	/**
	 * Static, so each getInstance(non-null) or setUIHandler call moves all replies to the new
	 * handler. Most parsers post to it directly, so it must be set before init starts the receive
	 * loop.
	 */
	private static Handler mUIHandler;
	private EQSetting mEQSetting;
	private byte[] mSeries;
	private boolean mPowerStatus;
	public static final int MSG_UI_TEST = 0x708;

	public static final int MSG_UI_UPGRADE_PROGRESS = 0x709;
	public static final int MSG_UI_UPGRADE_REJECT = 0x097;
	public static final int MSG_UI_UPGRADE_START = 0x0a1;
	public static final int MSG_UI_UPGRADE_ERROR = 0x085;
	public static final int MSG_UI_UPGRADE_HAS_USB = 0x076C;
	public static final int MSG_UI_UPGRADE_HAS_NO_USB = 0x076D;
	public static final int MSG_UI_UPGRADE_SUCCESS = 0x0aa;
	public static final int MSG_UI_UPGRADE_FAILED = 0x00ab;
	/**
	 * Used as a what both for UpdateHandler (case 4) and for the UI handler, once the whole
	 * firmware file has been read.
	 */
	public static final int UPGRADE_FILE_PROVING = 4;

	public static final String WIFI_PARAMETERS = "NETWORKS_PARAMETERS";
	public static final String WIFI_COUNT = "NETWORKS_COUNT";
	public final static byte WIFI_MODE_NO_ENCYPTION = 0x00;

	public static final int MSG_UI_WIFI_COUNT = 0x00ad;
	public static final int MSG_UI_WIFI_PARAMETERS = 0x00ae;

	/**
	 * what codes handled by UpdateHandler, kept apart from the UI message codes.
	 */
	private static final int SEND_UPDATE_BIN_TRIGGER = 0;
	private static final int SEND_UPDATE_BIN_TRANSFER = 1;
	private static final int SEND_UPDATE_RECEIVER_TIMEOUT = 2;
	private static final int SEND_UPDATE_DEVICE_STOP = 3;
	/**
	 * Gates receiverHeartRunnable: sendUpdateBinTrigger sets it true, and it turns false once the
	 * file is fully read, which stops the resend timer.
	 */
	private boolean isReceiverHeart = true;

	/**
	 * Each runnable carries its own transfer state, separate from UpdateHandler's fields.
	 */
	private UpdateBinTriggerRunnable mTriggerRunnable = new UpdateBinTriggerRunnable();
	private UpdateBinTransferRunnable mTransferRunnable = new UpdateBinTransferRunnable();

	/**
	 * Number of 128-byte packets in the firmware file; set when the trigger packet is built and
	 * reported to the UI as progress arg2.
	 */
	private int totalPacketNumber;
	private static final int STEP = 200;
	/**
	 * heartRunnable ticks once a second, so 20 ticks without any upgrade reply raise
	 * MSG_UI_UPGRADE_ERROR.
	 */
	private static final int TIME_OUT = 20;
	/**
	 * Seconds since the last TYPE_UPGRADE reply; parserEqValue resets it to zero on every such
	 * reply.
	 */
	private int mBlockTime = 0;
	/**
	 * Status codes offset from STEP: MSG_ACCEPT is 200 and MSG_FAILED is 206.
	 */
	public static int MSG_ACCEPT = STEP;
	public static int MSG_REJECT = STEP + 1;
	public static int MSG_PENDING = STEP + 2;
	public static int MSG_CURRENT_SUCCESS = STEP + 3;
	public static int MSG_CURRENT_FAILED = STEP + 4;
	public static int MSG_SUCCESS = STEP + 5;
	public static int MSG_FAILED = STEP + 6;

	/**
	 * Maps each capability name to its supported flag; parserCapablility fills it.
	 */
	private HashMap<String, Boolean> mCapablilityHashMap = new HashMap<String, Boolean>();

	public static final String CAPABLILITY_DeviceEQ = "Device EQ";
	public static final String CAPABLILITY_VolumeControl = "Volume Control";
	public static final String CAPABLILITY_WirelessNetworkSetup = "Wireless Network Setup";
	public static final String CAPABLILITY_DeviceNameSetup = "Device Name Setup";
	public static final String CAPABLILITY_FirmwareUpgrade = "FirmwareUpgrade";
	public static final String CAPABLILITY_VersionQuery = "Version query";
	public static final String CAPABLILITY_RoomEQ = "Room EQ";
	public static final String CAPABLILITY_KeyEvent = "key event";
	public static final String CAPABLILITY_AlarmSync = "Alarm Sync";
	public static final String CAPABLILITY_PowerStatusControl = "Power Status control";
	public static final String CAPABLILITY_SeriesID = "Series ID";
	public static final String CAPABLILITY_BassBoostControl = "Bass Boost Control";
	public static final String CAPABLILITY_SourceSwitch = "Source Switch";
	public static final String CAPABLILITY_FirmwareRecoveryUpgrade = "Firmware Recovery Upgrade";
	/**
	 * Order matters: index i is bit i of the capability reply, taking the eight bits of byte 2
	 * first and then the low four bits of byte 3.
	 */
	public final static String[] CAPABLILITY_KEYS = { CAPABLILITY_DeviceEQ, CAPABLILITY_VolumeControl,
			CAPABLILITY_WirelessNetworkSetup, CAPABLILITY_DeviceNameSetup, CAPABLILITY_FirmwareUpgrade,
			CAPABLILITY_VersionQuery, CAPABLILITY_RoomEQ, CAPABLILITY_KeyEvent, CAPABLILITY_AlarmSync,
			CAPABLILITY_PowerStatusControl, CAPABLILITY_SeriesID, CAPABLILITY_BassBoostControl,
			CAPABLILITY_SourceSwitch, CAPABLILITY_FirmwareRecoveryUpgrade, };

	private BluetoothUtilHelper() {
	}

	/**
	 * Replaces the static UI handler only when a non-null one is passed, so getInstance(null)
	 * fetches the instance without changing where replies go. The instance is built on the first
	 * call and reused afterwards.
	 */
	public static BluetoothUtilHelper getInstance(Handler handler) {
		if (handler != null) {
			mUIHandler = handler;
		}

		if (mUtilHelper == null) {
			mUtilHelper = new BluetoothUtilHelper();
		}
		return mUtilHelper;
	}

	/**
	 * Calls close first, so a repeated init does not leave an old receive thread running. It then
	 * starts the "rec" thread and posts message 0, which begins the read loop. Nothing is posted
	 * if the looper is unavailable.
	 */
	public void init() {
		close();

		if (mReceiverHandlerThread == null) {
			mReceiverHandlerThread = new HandlerThread("rec");
			mReceiverHandlerThread.start();
			if (mReceiverHandlerThread != null && mReceiverHandlerThread.getLooper() != null) {
				mReceiverHandler = new RecevierHandler(mReceiverHandlerThread.getLooper());
				mReceiverHandler.sendEmptyMessage(MSG_QUERY_CAPABLILITY);
			}
		}
	}

	/**
	 * Removes the pending loop message (what 0) and quits each HandlerThread that exists, nulling
	 * the field so that init and startFirmwareUpgrade build fresh ones. mReceiverHandler itself is
	 * kept and still refers to the quit looper.
	 */
	public void close() {
		if (mReceiverHandler != null) {
			mReceiverHandler.removeMessages(0);
		}
		if (mSendHandlerThread != null) {
			mSendHandlerThread.quit();
			mSendHandlerThread = null;
		}
		if (mReceiverHandlerThread != null) {
			mReceiverHandlerThread.quit();
			mReceiverHandlerThread = null;
		}
		if (mUpdateHandlerThread != null) {
			mUpdateHandlerThread.quit();
			mUpdateHandlerThread = null;
		}
	}

	/**
	 * Ignores msg.what: every message means read one reply and process it.
	 */
	class RecevierHandler extends Handler {

		public RecevierHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			byte[] rev = null;
			try {
				rev = BluetoothUtils.recevieEQData();
				if (rev == null) {
					return;
				}
				for (int i = 0; i < rev.length; i++) {
					if (rev.length > 6) {
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (rev != null) {
				parserEqValue(rev);
			}
			mReceiverHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Dispatches on byte 0; an empty array or an unknown type is dropped without notice, and each
	 * parser checks its own minimum length.
	 */
	private void parserEqValue(byte[] rev) {
		if (rev.length == 0) {
			return;
		}
		byte cmdId = rev[0];
		switch (cmdId) {
		case TYPE_CAPABLILITY:
			parserCapablility(rev);
			break;
		case TYPE_EQ_MODE:
			parserEQ(rev);
			break;
		case TYPE_VOLUME_MUTE:
			parserVolumeMute(rev);
			break;
		case TYPE_WIFI:
			parserWifi(rev);
			break;
		case TYPE_NAME:
			parserName(rev);
			break;
		case TYPE_UPGRADE:
			// the device answered, reset the upgrade block timer
			mBlockTime = 0;
			parserUpgrade(rev);
			break;
		case TYPE_FIRMWARE_VERSION:
			parserFirmwareVerison(rev);
			break;
		case TYPE_ROOM_EQ:
			parserRoomEQ(rev);
			break;
		case TYPE_BATTERY:
			parserBattery(rev);
			break;
		case TYPE_SOURCE:
			parserSource(rev);
			break;
		case TYPE_EQ_SETTING:
			parserEQSetting(rev);
			break;
		case TYPE_SERIES_ID:
			parserSeriesID(rev);
			break;
		case TYPE_POWER_STATUS:
			parserPowerStatus(rev);
			break;
		case TYPE_LED:
			parserLED(rev);
			break;
		}
	}

	/**
	 * Sub-dispatches TYPE_LED replies on byte 1; other operation codes are ignored.
	 */
	private void parserLED(byte[] rev) {
		if (rev.length < 2) {
			return;
		}
		switch (rev[1]) {
		case TYPE_LED_ORDER:
			parserLEDOrder(rev);
			break;
		
		case TYPE_LED_INDEX_TYPE_DATA:
			parserLEDIndexTypeData(rev);
			break;
		case TYPE_LED_CURRENT_INDEX:
			parserLEDCurrentIndex(rev);
			break;
		case TYPE_LED_All:
			parserLEDAll(rev);
			break;
		}
	}


	/**
	 * Needs at least 7 bytes: index from byte 2, color from byte 3 and intensity from byte 6,
	 * while bytes 4 and 5 are not read. The values stay signed, so a byte 0xC8 arrives as -56.
	 */
	private void parserLEDAll(byte[] rev) {
		if (rev != null && rev.length >= 7) {
			Message msg = new Message();
			msg.what = TYPE_LED_All;
			Bundle bundle = new Bundle();
			bundle.putInt(KEY_LED_INDEX, rev[2]);
			bundle.putInt(KEY_LED_COLOR, rev[3]);
			bundle.putInt(KEY_LED_INTENSITY, rev[6]);
			msg.setData(bundle);
			mUIHandler.sendMessage(msg);
		}
	}
	

	/**
	 * Reply layout is type, operation, count, then count index bytes. Example: 16 2 3 1 0 2 posts
	 * the array {1, 0, 2}. A negative count, or a count that runs past the array, drops the reply.
	 */
	private void parserLEDOrder(byte[] rev) {
		
		// Space-separated dump used only for the log line.
		String string="";
		for (int i = 0; i < rev.length; i++) {
			string+=rev[i];
			string+=" ";
		}
		Log.e("pulse", "----->parserLEDOrder"+string);
		
		
		if (rev.length < 3 || rev[2] < 0 || rev.length < 3 + rev[2]) {
			return;
		}
		int[] indexs = new int[rev[2]];
		for (int i = 0; i < indexs.length; i++) {
			indexs[i]=rev[i+3];
		}
		Message msg = new Message();
		msg.what = TYPE_LED_ORDER_UIHANDLER;
		msg.obj=indexs;
		mUIHandler.sendMessage(msg);
		
	}

	/**
	 * Layout is type, operation, index, type, length, then length data bytes, which are copied
	 * into the bundle. Example: 16 5 1 2 3 a b c gives index 1, type 2, length 3 and data {a, b,
	 * c}. Bytes beyond length are ignored.
	 */
	private void parserLEDIndexTypeData(byte[] rev) {
		if (rev.length < 5 || rev[4] < 0 || rev.length < 5 + rev[4]) {
			return;
		}
		Message msg = new Message();
		msg.what = TYPE_LED_INDEX_TYPE_DATA;
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_LED_INDEX, rev[2]);
		bundle.putInt(KEY_LED_TYPE, rev[3]);
		bundle.putInt(KEY_LED_LENGTH, rev[4]);
		
		byte[] data =new byte[rev[4]];
		System.arraycopy(rev, 5, data, 0, data.length);
		System.out.println("---------begin------------>");
		for (byte b : rev) {
			System.out.println(b+",");
		}
		Log.e("pulse", "----->parserLEDIndexTypeData");
		System.out.println("---------end------------>");
		bundle.putByteArray(KEY_LED_DATA, data);
		msg.setData(bundle);
		mUIHandler.sendMessage(msg);
	}

	/**
	 * Needs 3 bytes; the current LED index from byte 2 goes out as arg1.
	 */
	private void parserLEDCurrentIndex(byte[] rev) {
		if (rev.length < 3) {
			return;
		}
		Message msg = new Message();
		msg.what = TYPE_LED_CURRENT_INDEX;
		Log.e("pulse", "----->parserLEDCurrentIndex"+" index="+rev[2]);
		msg.arg1=rev[2];
		mUIHandler.sendMessage(msg);
	}

	public  void queryLEDOrder() {
		byte[] command = QUERY_LED_INDEX;
		Log.e("pulse", "----->queryLEDOrder");
		sendEQData(command);
	}

	/**
	 * Writes index and type into the shared QUERY_LED_INDEX_TYPE array, truncated to a byte, and
	 * they stay there after the send.
	 */
	public void queryLEDIndexType(int index,int type) {
		byte[] command = QUERY_LED_INDEX_TYPE;
		command[2]=(byte) index;
		command[3]=(byte) type;
		Log.e("pulse", "----->queryLEDIndexType");
		sendEQData(command);

	}

	public  void queryLEDCurrentIndex() {
		Log.e("pulse", "----->queryLEDCurrentIndex");
		byte[] command = QUERY_LED_CURRENT_INDEX;
		sendEQData(command);
	}
	
	/**
	 * Overwrites byte 2 of the shared SET_LED_INDEX; the fourth byte stays fixed.
	 */
	public void setLEDCurrentIndex(int index) {
		Log.e("pulse", "pulse----->setLEDCurrentIndex-->"+index);
		byte[] command = SET_LED_INDEX;
		command[2]=(byte) index;
		sendEQData(command);
	}

	/**
	 * Sends the 3-byte header with byte 2 set to the count, followed by one byte per index.
	 * Example: {2, 0, 1} sends 16 3 3 2 0 1. Each index is truncated to a byte.
	 */
	public void setLEDIndexOrder(int[] indexs) {
		byte[] command = new byte[SET_LED_INDEX_ORDER.length+indexs.length];
		SET_LED_INDEX_ORDER[2]=(byte) indexs.length;
		for (int i = 0; i < SET_LED_INDEX_ORDER.length; i++) {
			command[i]=SET_LED_INDEX_ORDER[i];
		}
		for (int i = 0; i < indexs.length; i++) {
			command[SET_LED_INDEX_ORDER.length+i]=(byte) indexs[i];
		}
		
		String string="";
		for (int i = 0; i < command.length; i++) {
			string+=command[i];
			string+=" ";
		}
		
		Log.e("pulse", "pulse----->setLEDIndexOrder-->"+string);
		sendEQData(command);
	}

	/**
	 * Mirrors the reply layout parserLEDIndexTypeData reads, with operation byte 6. data must hold
	 * at least length bytes or the copy loop throws. A length above 127 wraps negative in the
	 * length byte, though every byte is still sent.
	 */
	public void setLEDIndexTypeData(int index, int type, int length, byte[] data) {
		byte[] command = new byte[5+length];
		command[0]=SET_LED_INDEX_TYPE_DATA[0];
		command[1]=SET_LED_INDEX_TYPE_DATA[1];
		command[2]=(byte)index;
		command[3]=(byte)type;
		command[4]=(byte)length;
		for (int i = 5; i < command.length; i++) {
			command[i]=data[i-5];
		}
		Log.e("pulse", "pulse----->setLEDIndexTypeData");
		sendEQData(command);
	}

	public void setLEDClose() {
		Log.e("pulse", "pulse----->setLEDClose");
		sendEQData(SET_LED_CLOSE);
	}


	
	/**
	 * Byte 2 selects the action: 0 sets mPowerStatus true and pauses playback through the shared
	 * service when one is bound, 1 sets it false, and 2 closes the SPP link. In every case,
	 * unknown values included, the UI gets the current flag as a Boolean in obj, so after 2 it is
	 * whatever the last 0 or 1 left. A RemoteException from pause is printed and the message still
	 * goes out.
	 */
	private void parserPowerStatus(byte[] rev) {
		if (rev.length < 3) {
			return;
		}
		if (rev[2] == 0x00) {
			mPowerStatus = true;
			try {
				if (ServiceUtil.mServiceUtil != null) {
					ServiceUtil.mServiceUtil.getService().pause();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (rev[2] == 0x01) {
			mPowerStatus = false;
		} else if(rev[2]==0x02)
		{
			Log.e("eric", "--------> closeSpp");
			BluetoothUtils.closeSpp();
		}
		Message msg = new Message();
		msg.what = TYPE_POWER_STATUS;
		msg.obj = mPowerStatus;
		mUIHandler.sendMessage(msg);
	}

	public void queryPowerStatus() {
		byte[] command = QUERY_POWER_STATUS;
		sendEQData(command);
	}

	/**
	 * Needs 10 bytes; the eight bytes 2 through 9 are kept in mSeries, and the UI message carries
	 * no data beyond its what.
	 */
	private void parserSeriesID(byte[] rev) {
		if (rev.length < 10) {
			return;
		}
		mSeries = new byte[8];
		System.arraycopy(rev, 2, mSeries, 0, 8);
		Message msg = new Message();
		msg.what = TYPE_SERIES_ID;
		mUIHandler.sendMessage(msg);
	}

	public void queryDeviceSeriesID() {
		byte[] command = QUERY_SERIES_ID;
		sendEQData(command);
	}

	/**
	 * Posts type from byte 2 as arg1, value from byte 3 as arg2 and, as obj, everything from byte
	 * 3 to the end; a 6-byte reply gives a 3-byte obj. EQSetting.read receives the whole reply.
	 */
	private void parserEQSetting(byte[] rev) {
		if (rev.length < 4) {
			return;
		}
		byte type = rev[2];
		byte value = rev[3];
		String s="";
		for (int i = 0; i < rev.length; i++) {
			s+=rev;
		}
		mEQSetting = EQSetting.read(rev);
		byte[] data = new byte[rev.length - 3];
		System.arraycopy(rev, 3, data, 0, data.length);
		Message msg = new Message();
		msg.what = TYPE_EQ_SETTING;
		msg.arg1 = type;
		msg.arg2 = value;
		msg.obj = data;
		mUIHandler.sendMessage(msg);
	}

	/**
	 * Writes the type into byte 2 of the shared QUERY_EQ_SETTING, so it stays there for the next
	 * call.
	 */
	public void queryDeviceEQSetting(byte type) {
		byte[] command = QUERY_EQ_SETTING;
		command[2] = type;
		sendEQData(command);
	}

	public void queryDeviceEQSettingAll() {
		byte[] command = QUERY_EQ_SETTING_ALL;
		sendEQData(command);
	}

	/**
	 * Same as queryDeviceEQSetting but with operation 2, using its own shared template.
	 */
	public void queryDeviceEQType(byte type) {
		byte[] command = QUERY_EQ_TYPE;
		command[2] = type;
		sendEQData(command);
	}

	/**
	 * Needs 3 bytes; byte 2 becomes arg1, and the result of Source.getDescriptionBySourceType for
	 * it becomes obj.
	 */
	private void parserSource(byte[] rev) {
		if (rev.length < 3) {
			return;
		}
		mSourceType = rev[2];
		Message msg = new Message();
		msg.what = TYPE_SOURCE;
		msg.arg1 = mSourceType;
		msg.obj = Source.getDescriptionBySourceType(mSourceType);
		mUIHandler.sendMessage(msg);
	}

	public void querySource() {
		byte[] command = QUERY_SOURCE;
		sendEQData(command);
	}

	/**
	 * The battery value is byte 2 as a signed byte, passed as arg1.
	 */
	private void parserBattery(byte[] rev) {
		if (rev.length < 3) {
			return;
		}
		mBattery = rev[2];
		Message msg = new Message();
		msg.what = TYPE_BATTERY;
		msg.arg1 = mBattery;
		mUIHandler.sendMessage(msg);
	}

	public void queryBattery() {
		byte[] command = QUERY_BATTERY;
		sendEQData(command);
	}
	
	public void sendBtHeartBeat()
	{
		byte[] command = BT_HEART_BEAT;
		sendEQData(command);
	}

	/**
	 * Room EQ set layout: type, operation, state in byte 2, value in byte 3. This variant sends
	 * state 0 with the new value.
	 */
	public void setRoomEQValue(byte value) {
		byte[] command = SET_ROOM_EQ;
		command[2] = 0;
		command[3] = value;
		sendEQData(command);
	}

	/**
	 * Sends state 0 with the value parserRoomEQ last cached, which is zero before any reply.
	 */
	public void setRoomEQOff() {
		byte[] command = SET_ROOM_EQ;
		command[2] = 0;
		command[3] = mRoomEQValue;
		sendEQData(command);
	}

	/**
	 * Writes into the shared SET_EQ_SETTING; values outside -128..127 are truncated, so 200 is
	 * sent as -56.
	 */
	public void setEQSetting(int type, int value) {
		byte[] command = SET_EQ_SETTING;
		command[2] = (byte) type;
		command[3] = (byte) value;
		sendEQData(command);
	}

	/**
	 * Builds a fresh array of value.length + 3 bytes: the two header bytes, the type, then value.
	 * Byte 3 of the template plays no part here.
	 */
	public void setEQSetting(int type, byte[] value) {
		byte[] command = SET_EQ_SETTING;
		command[2] = (byte) type;
		byte[] lastCommand = new byte[value.length + 3];
		lastCommand[0] = command[0];
		lastCommand[1] = command[1];
		lastCommand[2] = command[2];
		System.arraycopy(value, 0, lastCommand, 3, value.length);
		sendEQData(lastCommand);
	}

	/**
	 * Every command method except a few direct queries goes through here; send failures are
	 * printed and not rethrown, so callers see no error.
	 */
	private void sendEQData(byte[] command) {
		try {
			BluetoothUtils.sendEQData(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends state 1 together with the room value the device last reported through parserRoomEQ.
	 */
	public void setRoomEQOn() {
		byte[] command = SET_ROOM_EQ;
		command[2] = 1;
		command[3] = mRoomEQValue;
		sendEQData(command);
	}

	public void queryHasUsb() {
		byte[] command = QUERY_HAS_USB;
		sendEQData(command);
	}

	/**
	 * Uses only replies with operation byte 2 and at least 4 bytes. State goes to arg1 and value
	 * to arg2, and both are cached for setRoomEQOn and setRoomEQOff.
	 */
	private void parserRoomEQ(byte[] rev) {
		if (rev.length >= 4 && rev[1] == 2) {
			mRoomEQState = rev[2];
			mRoomEQValue = rev[3];
			Message msg = new Message();
			msg.what = TYPE_ROOM_EQ;
			msg.arg1 = mRoomEQState;
			msg.arg2 = mRoomEQValue;
			mUIHandler.sendMessage(msg);
		}
	}

	/**
	 * Every version reply also ends the upgrade thread through stopUpgrade. After a reported
	 * success parserUpgrade queries the version, so the upgrade closes this way.
	 * DeviceVersion.read receives the whole reply.
	 */
	private void parserFirmwareVerison(byte[] rev) {
		mDeviceVersion = DeviceVersion.read(rev);
		Log.e("pulse", "----->parserFirmwareVerison");
		Message msg = new Message();
		msg.what = TYPE_FIRMWARE_VERSION;
		msg.obj = mDeviceVersion;
		mUIHandler.sendMessage(msg);
		stopUpgrade();
	}

	/**
	 * Delays the UI message by timeout seconds, so a timeout byte of 5 delivers it after 5000 ms.
	 * Does nothing while no UI handler is set.
	 */
	private void sendUpgradeMsg(int what, int timeout) {
		if (mUIHandler != null) {
			mUIHandler.sendEmptyMessageDelayed(what, timeout * 1000);
		}
	}

	/**
	 * Byte 1 selects the reply: 2 stores the network count from byte 2, 3 decodes one network with
	 * WifiMode.read and appends it, and 6 reads a length-prefixed address string. Any other
	 * operation still posts a message with what 0. Each message carries the full accumulated list,
	 * the count and the last address.
	 */
	private void parserWifi(byte[] rev) {
		if (rev.length < 3) {
			return;
		}
		Message msg = new Message();
		msg.what = 0;
		if (rev[1] == 2) {
			mWifiCount = rev[2];
			msg.what = MSG_UI_WIFI_COUNT;
			Log.e("ryan01", "---------MSG_UI_WIFI_COUNT------------->" + MSG_UI_WIFI_COUNT);
		} else if (rev[1] == 3) {
			WifiMode mode = WifiMode.read(rev);
			if (mode == null) {
				return;
			}
			mWifiList.add(mode);
			Log.e("ryan01", "---------wifi------------->" + mode.network_id);
			msg.what = MSG_UI_WIFI_PARAMETERS;
		} else if (rev[1] == 6) {
			int length = rev[2];
			// Drops the address reply when the length byte is negative or runs past the array.
			if (length < 0 || rev.length < 3 + length) {
				return;
			}
			byte[] buf = new byte[length];
			System.arraycopy(rev, 3, buf, 0, length);
			// Decoded with the platform default charset.
			mWifiAddress = new String(buf);
			msg.what = MSG_UI_WIFI_IP_ADDRESS;
			Log.e("ryan01", "---------MSG_UI_WIFI_IP_ADDRESS------------->" + MSG_UI_WIFI_IP_ADDRESS);
		}
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(WIFI_PARAMETERS, mWifiList);
		bundle.putInt(WIFI_COUNT, mWifiCount);
		bundle.putString(WIFI_ADDRESS, mWifiAddress);
		msg.setData(bundle);

		mUIHandler.sendMessage(msg);

	}

	/**
	 * Call before a new network query, or list replies append to the earlier results.
	 */
	public void clearWifiModeList() {
		if (mWifiList != null) {
			mWifiList.clear();
		}
	}

	/**
	 * Needs 3 bytes; byte 1 chooses the reply. Operation 7 answers the trigger request: status 0
	 * starts the transfer, 1 rejects it, 2 reports an error delayed by byte 3 seconds, and 3 and 4
	 * report USB presence. Operation 3 acknowledges one data packet. Operation 9 reports the final
	 * result, and on success it queries the version, which stops the upgrade thread.
	 */
	private void parserUpgrade(byte[] rev) {
		if (rev.length < 3) {
			return;
		}
		Log.e("pulse","------------>parserUpgrade"+rev[1]);
		if (rev[1] == 0x07) {

			byte status = rev[2];
			// Start upgrade
			if (status == 0) {
				sendUpgradeMsg(MSG_UI_UPGRADE_START, 0);
				if (mUpdateHandler != null) {
					// The transfer starts only if startFirmwareUpgrade has created the update
					// handler; otherwise only the UI message goes out.
					mUpdateHandler.sendEmptyMessage(SEND_UPDATE_BIN_TRIGGER);
				}
			} else if (status == 1) {
				sendUpgradeMsg(MSG_UI_UPGRADE_REJECT, 0);
			} else if (status == 2) {
				if (rev.length >= 4) {
					int timeout = rev[3];
					sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, timeout);
				}
			} else if (status == 3) {
				sendUpgradeMsg(MSG_UI_UPGRADE_HAS_USB, 0);
			} else if (status == 4) {
				sendUpgradeMsg(MSG_UI_UPGRADE_HAS_NO_USB, 0);
			}
		} else if (rev[1] == 0x03 && rev.length >= 7) {

			// Needs at least 7 bytes; byte 6 is the packet result that steers the transfer.
			byte[] buf = new byte[4];

			System.arraycopy(rev, 2, buf, 0, buf.length);
			byte isSuccess = rev[6];
			
			
			
			// Every packet acknowledgement, good or bad, resets both resend counters, so
			// receiverHeartRunnable starts its count again.
			noReceiverCur=0;
			noReceiverTimeOutCur=0;
			
			// 如果为0， 返回的是设置升级的1包错误信息
			
			
			if (isSuccess == 1) {
				LogTool.e("-----> handlerthread:" + (mUpdateHandlerThread == null));
				LogTool.e("-----> handler:" + (mUpdateHandler == null));
				// A good acknowledgement asks for the next packet; any other result steps back one
				// chunk and resends through SEND_UPDATE_RECEIVER_TIMEOUT.
				if (mUpdateHandler != null) {
					mUpdateHandler.sendEmptyMessage(SEND_UPDATE_BIN_TRANSFER);
				}
			} else {
				if (mUpdateHandler != null) {
					mUpdateHandler.sendEmptyMessage(SEND_UPDATE_RECEIVER_TIMEOUT);
				}
			}

		} else if (rev[1] == 0x09) {
			byte status = rev[2];
			if (status == 1) {
				sendUpgradeMsg(MSG_UI_UPGRADE_SUCCESS, 0);
				queryDeviceVersion();
			} else if (status == 0) {
				sendUpgradeMsg(MSG_UI_UPGRADE_FAILED, 0);

			} else if (status == 2) {
				if (rev.length >= 4) {
					int timeout = rev[3];
					sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, timeout);
				}
			}
		}
	}

	/**
	 * Layout is type, operation, length, then the name bytes. For a reply whose byte 2 is 3,
	 * followed by 'a' 'b' 'c', obj is "abc". A negative or overlong length drops the reply. The
	 * name is decoded with the platform default charset.
	 */
	private void parserName(byte[] rev) {
		if (rev.length < 3 || rev[2] < 0 || rev.length < 3 + rev[2]) {
			return;
		}
		int length = rev[2];
		byte[] buf = new byte[length];
		System.arraycopy(rev, 3, buf, 0, length);
		mName = new String(buf);
		Message msg = new Message();
		msg.what = MSG_QUERY_NAME;
		msg.obj = mName;
		mUIHandler.sendMessage(msg);
	}

	/**
	 * Byte 2 is mute and byte 3 is volume, but arg1 carries volume and arg2 mute, the reverse of
	 * the byte order.
	 */
	private void parserVolumeMute(byte[] rev) {
		if (rev != null && rev.length >= 4) {
			mMute = rev[2];
			mVolume = rev[3];
			Message msg = new Message();
			msg.what = MSG_QUERY_VOLUME_MUTE;
			msg.arg1 = mVolume;
			msg.arg2 = mMute;
			mUIHandler.sendMessage(msg);
		}
	}

	/**
	 * The EQ mode comes from byte 3; byte 2 is not read.
	 */
	private void parserEQ(byte[] rev) {
		if (rev != null && rev.length >= 4) {
			mEQ = rev[3];
			Message msg = new Message();
			msg.what = MSG_QUERY_EQ_MODE;
			msg.arg1 = mEQ;
			mUIHandler.sendMessage(msg);
		}
	}

	/**
	 * Replies shorter than 5 bytes are ignored. Bits are read least significant first: the eight
	 * bits of byte 2 give keys 0 to 7, and the low four bits of byte 3 give keys 8 to 11. Example:
	 * byte 2 = 0x05 marks Device EQ and Wireless Network Setup true and the other six keys of that
	 * byte false. Keys 12 and 13 keep whatever they held before.
	 */
	private void parserCapablility(byte[] rev) {
		if (rev != null && rev.length >= 5) {
			byte b = rev[2];
			int j = 0;
			for (int i = 0; i <= 7; i++) {
				boolean temp = ((b & 1) == 1) ? true : false;
				// The shift keeps the sign bit, but only the low bit is tested each round and
				// there are at most eight shifts, so each original bit is still read once.
				b = (byte) (b >> 1);
				mCapablilityHashMap.put(CAPABLILITY_KEYS[j], temp);
				j++;
			}
			b = rev[3];
			for (int i = 0; i <= 3; i++) {
				boolean temp = ((b & 1) == 1) ? true : false;
				b = (byte) (b >> 1);
				mCapablilityHashMap.put(CAPABLILITY_KEYS[j], temp);
				j++;
			}
			b = rev[4];
			b = (byte) (b >> 7);
			if ((b & 1) == 1) {

			}
		}
	}

	/**
	 * When no update thread exists, it closes the old handler's file and builds a new thread and
	 * UpdateHandler, which reopens the file at packet 0. If a thread is still running, its handler
	 * and position are reused. It then sends the trigger request, and the device's operation 7
	 * reply decides in parserUpgrade whether the transfer starts.
	 */
	public void startFirmwareUpgrade() {
		if (mUpdateHandlerThread == null) {
			if (mUpdateHandler != null && mUpdateHandler.randomFile != null) {
				try {
					mUpdateHandler.randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mUpdateHandlerThread = new HandlerThread("update");
			mUpdateHandlerThread.start();

			mUpdateHandler = new UpdateHandler(mUpdateHandlerThread.getLooper());
		}
		Log.e("pulse","------------>startFirmwareUpgrade");
		doStartFirmwareUpgrade();
	}

	/**
	 * Quits the thread but keeps mUpdateHandler and its open file; the next startFirmwareUpgrade
	 * closes that file.
	 */
	public void stopUpgrade() {
		if (mUpdateHandlerThread != null) {
			mUpdateHandlerThread.quit();
			mUpdateHandlerThread = null;
		}
	}

	public void queryDeviceCapability() {
		try {
			BluetoothUtils.sendEQData(QUERY_CAPABLILITY);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void queryDeviceEQMode() {
		try {
			BluetoothUtils.sendEQData(QUERY_EQ_MODE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the mode into byte 2 of the shared SET_EQ_MODE.
	 */
	public void setDeviceEQMode(byte value) {
		byte[] command = SET_EQ_MODE;
		command[2] = value;
		sendEQData(command);
	}

	/**
	 * The value is truncated to a byte; SOURCE_HDMI_1_8, 0x10, is sent as 16.
	 */
	public void setSource(int value) {
		byte[] command = SET_SOURCE;
		command[2] = (byte) value;
		sendEQData(command);
	}

	public void queryDeviceVolumeAndMute() {
		try {
			BluetoothUtils.sendEQData(QUERY_VOLUME_MUTE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The volume goes in byte 2 of SET_VOLUME; values above 127 wrap negative.
	 */
	public void setDeviceVolume(int value) {
		byte[] command = SET_VOLUME;
		command[2] = (byte) value;
		sendEQData(command);
	}

	/**
	 * Sends the mute key event rather than an explicit state; setMuteOn and setMuteOff send the
	 * state command instead.
	 */
	public void setDeviceMuteOn() {
		sendEQData(KEYEVENT_MUTE);
	}
	public void setDeviceMuteOff() {
		sendEQData(KEYEVENT_MUTE);
	}

	/**
	 * Explicit mute state in byte 2: 0 for off, 1 for on.
	 */
	public void setMuteOff() {
		sendEQData(SET_MUTE_OFF);
	}

	public void setMuteOn() {
		sendEQData(SET_MUTE_ON);
	}

	public void queryCurrentNetwork() {
		byte[] command = QUERY_WIFI;
		sendEQData(command);
	}

	public void queryDeviceName() {
		byte[] command = QUERY_NAME;
		sendEQData(command);
	}

	public void queryDeviceVersion() {
		Log.e("pulse","------------>queryDeviceVersion");
		byte[] command = QUERY_VERSION;
		sendEQData(command);
	}

	public void queryRoomEQ() {
		byte[] command = QUERY_ROOM_EQ;
		sendEQData(command);
	}

	/**
	 * The length byte counts the bytes of getBytes() and all of them are copied. Example:
	 * "Room" sends 4 3 4 'R' 'o' 'o' 'm', seven bytes.
	 */
	public void setDeviceName(String name) {
		byte[] command = SET_NAME;
		// Uses the platform default charset; a name longer than 127 bytes wraps the length byte
		// negative while all of its bytes are still appended.
		byte[] nameBytes = name.getBytes();
		byte length = (byte) nameBytes.length;
		command[2] = length;
		byte[] buf = new byte[command.length + nameBytes.length];
		System.arraycopy(command, 0, buf, 0, command.length);
		System.arraycopy(nameBytes, 0, buf, command.length, nameBytes.length);
		sendEQData(buf);
	}

	/**
	 * Sends the two header bytes of SET_WIFI followed by WifiMode.toBytes, so the network id is
	 * not part of the command. A send failure sends SEND_MSG_ERROR to the UI.
	 */
	public void setDeviceWifi(WifiMode wifiMode) {
		try {
			byte[] command = new byte[wifiMode.toBytes().length + 2];
			command[0] = SET_WIFI[0];
			command[1] = SET_WIFI[1];
			System.arraycopy(wifiMode.toBytes(), 0, command, 2, wifiMode.toBytes().length);
			BluetoothUtils.sendEQData(command);
		} catch (IOException e) {
			e.printStackTrace();
			mUIHandler.sendEmptyMessage(SEND_MSG_ERROR);
		}
	}

	/**
	 * Sends the trigger request only and creates no update thread, so a status 0 reply starts
	 * nothing unless startFirmwareUpgrade has run.
	 */
	public void doStartFirmwareUpgrade() {
		try {
			BluetoothUtils.sendEQData(TRIGGER_FIRMWARE_UPGRADE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares TYPE_WIFI with QUERY_WIFI but uses operation 5.
	 */
	public void queryCurrentDeviceAddress() {
		byte[] command = QUERY_WIFI_ADDRESS;
		sendEQData(command);
	}

	public void addVolume() {
		byte[] command = KEYEVENT_VOLUME_ADD;
		sendEQData(command);
	}

	public void minusVolume() {
		byte[] command = KEYEVENT_VOLUME_MINUS;
		sendEQData(command);
	}

	public void addBass() {
		byte[] command = KEYEVENT_BASS_ADD;
		sendEQData(command);
	}

	public void minusBass() {
		byte[] command = KEYEVENT_BASS_MINUS;
		sendEQData(command);
	}
	
	public void setPowerOn()
	{
		byte[] command = SET_POWER_STATUS_ON;
		sendEQData(command);
	}
	
	public void setPowerOff()
	{
		byte[] command = SET_POWER_STATUS_OFF;
		sendEQData(command);
	}

	public void setPowerLongDown()
	{
		byte[] command = SET_POWER_STATUS_LONG_PRESS_DOWN;
		sendEQData(command);
	}

	public void setPowerLongUp()
	{
		byte[] command = SET_POWER_STATUS_LONG_PRESS_UP;
		sendEQData(command);
	}

	public static File getFileByPath(String filePath, String fileName) {
		return new File(filePath, fileName);
	}

	/**
	 * Builds the same 14-byte trigger packet as sendUpdateBinTrigger, but rounds the packet count
	 * to the nearest whole number and arms heartRunnable on the receive handler instead of the
	 * resend timer.
	 */
	class UpdateBinTriggerRunnable implements Runnable {

		@Override
		public void run() {
			File file = new File(DownloadUtil.SD_ROOT_PATH, DownloadUtil.FILE_BIN);
			long fileSize = file.length();
			// Rounds to the nearest whole number: 1000 bytes gives round(7.81) = 8, and 900 bytes
			// gives round(7.03) = 7.
			totalPacketNumber = (int) Math.round(fileSize / 128.0);
			// The whole file is read into memory so its CRC32 can be computed.
			byte[] bFile = new byte[(int) fileSize];

			int length = (int) fileSize;
			int[] intByte = null;
			try {
				intByte = BluetoothUtils.getByte(length);
				int len1, len2, len3, len4 = 0;
				len1 = intByte[0];
				len2 = intByte[1];
				len3 = intByte[2];
				len4 = intByte[3];
				intByte = BluetoothUtils.getByte(totalPacketNumber);
				int PackageNumber1, PackageNumber2, PackageNumber3, PackageNumber4 = 0;
				PackageNumber1 = intByte[0];
				PackageNumber2 = intByte[1];
				PackageNumber3 = intByte[2];
				PackageNumber4 = intByte[3];
				FileInputStream input = new FileInputStream(file);
				try {
					input.read(bFile);
				} finally {
					input.close();
				}
				intByte = BluetoothUtils.getByte((int) BluetoothUtils.calCRC32(bFile));
				int checkByte1, checkByte2, checkByte3, checkByte4 = 0;
				checkByte1 = intByte[0];
				checkByte2 = intByte[1];
				checkByte3 = intByte[2];
				checkByte4 = intByte[3];
				byte[] b = { 0x05, 0x01, (byte) PackageNumber4, (byte) PackageNumber3, (byte) PackageNumber2,
						(byte) PackageNumber1, (byte) len4, (byte) len3, (byte) len2, (byte) len1, (byte) checkByte4,
						(byte) checkByte3, (byte) checkByte2, (byte) checkByte1 };
				BluetoothUtils.sendEQData(b);
				// heartRunnable runs on the receive handler, so init must have created
				// mReceiverHandler first.
				mReceiverHandler.postDelayed(heartRunnable, 1000);
			} catch (IOException e) {
				e.printStackTrace();
				sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, 0);
			}
		}

	}

	/**
	 * Reads the 128-byte chunk at offset, then increments packetNumber before numbering the
	 * packet, so its first packet is 1. It sends only while packetNumber is at most
	 * totalPacketNumber + 1.
	 */
	class UpdateBinTransferRunnable implements Runnable {

		RandomAccessFile randomFile = null;
		byte[] b = null;
		int offset = 0;
		int count = 0;

		public int packetNumber = 0;
		/**
		 * 134 bytes: 2 header bytes, 4 packet-number bytes and 128 data bytes.
		 */
		byte[] bCmd = new byte[134];
		long checkSum;

		int currentByte1;
		int currentByte2;
		int currentByte3;
		int currentByte4;
		int checkByte1;
		int checkByte2;
		int checkByte3;
		int checkByte4;

		int[] intByte = null;

		@Override
		public void run() {
			try {
				b = new byte[128];

				randomFile.seek(offset);
				count = randomFile.read(b);
				LogTool.e("...... packetNumber:" + packetNumber);
				LogTool.e("...... offset:" + offset);
				LogTool.e("...... count:" + count);
				LogTool.e("...... totalPacketNumber:" + totalPacketNumber);
				if (count != -1) {
					packetNumber += 1;
					offset += 128;
				}
				if (packetNumber <= totalPacketNumber + 1) { // have next

					LogTool.e("...... packetNumber:" + packetNumber);
					LogTool.e("...... offset:" + offset);
					LogTool.e("...... count:" + count);
					// package
					intByte = BluetoothUtils.getByte(packetNumber);
					currentByte1 = intByte[0];
					currentByte2 = intByte[1];
					currentByte3 = intByte[2];
					currentByte4 = intByte[3];
					bCmd[0] = 0x05;
					bCmd[1] = 0x02;
					bCmd[2] = (byte) currentByte4;
					bCmd[3] = (byte) currentByte3;
					bCmd[4] = (byte) currentByte2;
					bCmd[5] = (byte) currentByte1;
					for (int i = 0; i < b.length; i++) {
						bCmd[i + 6] = b[i];
					}
					BluetoothUtils.sendEQData(bCmd);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// upgrade error
				sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, 0);
			}
		}

	}

	/**
	 * Owns the firmware file and transfer position on the update thread. Each transfer step runs
	 * here as a message, so offset and packetNumber change only inside handleMessage.
	 */
	@SuppressLint("HandlerLeak")
	class UpdateHandler extends Handler {

		RandomAccessFile randomFile = null;
		byte[] b = null;
		int offset = 0;
		int count = 0;

		public int packetNumber = 0;
		byte[] bCmd = new byte[134];
		long checkSum;

		int currentByte1;
		int currentByte2;
		int currentByte3;
		int currentByte4;
		int checkByte1;
		int checkByte2;
		int checkByte3;
		int checkByte4;

		int[] intByte = null;

		/**
		 * Opens the file read-write. If it is missing, the error is printed and randomFile stays
		 * null, so the first transfer step throws and reports MSG_UI_UPGRADE_ERROR.
		 */
		UpdateHandler(Looper looper) {
			super(looper);
			File file = new File(DownloadUtil.SD_ROOT_PATH, DownloadUtil.FILE_BIN);
			try {
				randomFile = new RandomAccessFile(file, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The retry timer ran out or a packet failed: step back one chunk so the same packet is sent again.
			case SEND_UPDATE_RECEIVER_TIMEOUT:
				packetNumber--;
				offset -= 128;
				mUpdateHandler.sendEmptyMessage(SEND_UPDATE_BIN_TRANSFER);
				break;
			// The trigger packet and the first data packet go out back to back, without waiting
			// for a reply to the trigger.
			case SEND_UPDATE_BIN_TRIGGER:
				// trigger update bin file
				sendUpdateBinTrigger();
				// transfer update bin file
				mUpdateHandler.sendEmptyMessage(SEND_UPDATE_BIN_TRANSFER);
				break;
			// Sends the chunk tagged with packetNumber before incrementing, so the first packet is
			// 0 and progress reports 1 of totalPacketNumber. b is freshly zeroed, so a short last
			// chunk goes out padded with zeros. For a 1000-byte file, packets 0 to 7 are sent, the
			// last holding 104 bytes, and the read at offset 1024 returns -1.
			case SEND_UPDATE_BIN_TRANSFER:
				try {
					b = new byte[128];
					// 传输单元。
					randomFile.seek(offset);
					// 读出单元。
					count = randomFile.read(b);
					LogTool.e("...... packetNumber:" + packetNumber);
					LogTool.e("...... offset:" + offset);
					LogTool.e("...... count:" + count);
					LogTool.e("...... totalPacketNumber:" + totalPacketNumber);
					
					LogTool.e("----------> receiverhandler:" + (mReceiverHandler == null));
					// package
					intByte = BluetoothUtils.getByte(packetNumber);
					currentByte1 = intByte[0];
					currentByte2 = intByte[1];
					currentByte3 = intByte[2];
					currentByte4 = intByte[3];
				
					
					// 如果读出的数目为-1，代表文件的字节数读完
					if (count == -1) {
						isReceiverHeart=false;
						// removeCallbacks drops a pending resend tick, and isReceiverHeart false
						// keeps a tick that is already running from reposting.
						mUpdateHandler.removeCallbacks(receiverHeartRunnable);
						mUpdateHandler.sendEmptyMessage(UPGRADE_FILE_PROVING);
					} else {
						packetNumber += 1;
						offset += 128;
						Message message = new Message();
						message.arg1 = packetNumber;
						message.arg2 = totalPacketNumber;
						message.what = MSG_UI_UPGRADE_PROGRESS;
						mUIHandler.sendMessage(message);
						LogTool.e("...... packetNumber:" + packetNumber);
						LogTool.e("...... offset:" + offset);
						LogTool.e("...... count:" + count);
						// package
						bCmd[0] = 0x05;
						bCmd[1] = 0x02;
						bCmd[2] = (byte) currentByte4;
						bCmd[3] = (byte) currentByte3;
						bCmd[4] = (byte) currentByte2;
						bCmd[5] = (byte) currentByte1;
						for (int i = 0; i < b.length; i++) {
							bCmd[i + 6] = b[i];
						}
						BluetoothUtils.sendEQData(bCmd);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// upgrade error
					sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, 0);
				}
				break;
			// Reached after receiverHeartRunnable gives up; it only logs, and the transfer stays
			// halted.
			case SEND_UPDATE_DEVICE_STOP:
				LogTool.e("-------> device stop <-------");
				break;
			// 4 is UPGRADE_FILE_PROVING: forwards the end-of-file signal to the UI.
			case 4:
				LogTool.e("---------> 等待验证 <--------------");
				mUIHandler.sendEmptyMessage(UPGRADE_FILE_PROVING);
				
				break;
			}
		}
	}

	// times out the upgrade when the device stops answering
	private Runnable heartRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Counts seconds since the last upgrade reply; at 20 the error goes to the UI and the
			// count restarts. The final postDelayed runs on every pass, so the timer keeps ticking
			// on the receive handler until that thread quits.
			mBlockTime++;
			if (mBlockTime >= TIME_OUT) {
				mBlockTime = 0;
				sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, 0);
				mReceiverHandler.removeCallbacks(heartRunnable);
			}
			mReceiverHandler.postDelayed(heartRunnable, 1000);
		}
	};
	
	/**
	 * Resend timer state: noReceiverCur counts 500 ms ticks since the last acknowledgement, and
	 * noReceiverTimeOutCur counts timeouts.
	 */
	private int noReceiverCur = 0;
	private int noReceiverTimeOutCur=0;
	
	/**
	 * More than 5 ticks (6 ticks, about 3 s) make a timeout; more than 3 timeouts, that is the
	 * fourth one, stop the transfer.
	 */
	public final static int noReceiverTimeOut = 5;
	public final static int noReceiverTimeOutNumber = 3;
	
	

	// resends the current packet when no acknowledgement arrives in time
	private Runnable receiverHeartRunnable = new Runnable() {

		@Override
		public void run() {

			// After noReceiverCur passes 5, it resets and counts a timeout. Timeouts 1 to 3 ask
			// UpdateHandler to resend the current packet, and the fourth sends
			// SEND_UPDATE_DEVICE_STOP and returns without rescheduling. Otherwise it reposts
			// itself every 500 ms for as long as isReceiverHeart stays true.
			if(isReceiverHeart)
			{
				
				
				noReceiverCur++;
				
				Log.e("eric1", "--------计时还在进行中, number ------->:"+noReceiverCur);
				if (noReceiverCur > noReceiverTimeOut) {
					noReceiverCur = 0;
					noReceiverTimeOutCur++;
					LogTool.e(	"-------- 发送中断了------->:"+noReceiverCur+"  :"+noReceiverTimeOutCur+"  :"+noReceiverTimeOutNumber);
					
					// stop
					if (noReceiverTimeOutCur > noReceiverTimeOutNumber) {
						LogTool.e(	"-------- 发送中断了, device sto ------->:"+noReceiverTimeOutCur);
						mUpdateHandler.sendEmptyMessage(SEND_UPDATE_DEVICE_STOP);
						return;
					} else {
						LogTool.e(	"-------- 发送中断了, resend ------->:");
						mUpdateHandler.sendEmptyMessage(SEND_UPDATE_RECEIVER_TIMEOUT);
					}
				}
				LogTool.e(	"-------- 发送中断了, 计时继续  ------->:");
				mUpdateHandler.postDelayed(receiverHeartRunnable, 500);
			}
		}
	};


	

	/**
	 * Counts packets by rounding up: 1000 bytes gives 7 full packets plus one for the 104-byte
	 * remainder, 8 in all, while 1024 gives exactly 8. It then reads the whole file for its CRC32
	 * and sends 5 1 followed by the count, length and CRC, each as the four getByte values in
	 * reverse index order. Any IOException reports MSG_UI_UPGRADE_ERROR instead.
	 */
	private void sendUpdateBinTrigger() {
		File file = new File(DownloadUtil.SD_ROOT_PATH, DownloadUtil.FILE_BIN);
		long fileSize = file.length();
		if(fileSize%128 !=0){
			totalPacketNumber = (int) (fileSize / 128) + 1;
		}else {
			totalPacketNumber = (int) (fileSize / 128);
		}
		
		byte[] bFile = new byte[(int) fileSize];

		int length = (int) fileSize;
		int[] intByte = null;
		try {
			intByte = BluetoothUtils.getByte(length);
			int len1, len2, len3, len4 = 0;
			len1 = intByte[0];
			len2 = intByte[1];
			len3 = intByte[2];
			len4 = intByte[3];
			intByte = BluetoothUtils.getByte(totalPacketNumber);
			int PackageNumber1, PackageNumber2, PackageNumber3, PackageNumber4 = 0;
			PackageNumber1 = intByte[0];
			PackageNumber2 = intByte[1];
			PackageNumber3 = intByte[2];
			PackageNumber4 = intByte[3];
			FileInputStream input = new FileInputStream(file);
			try {
				input.read(bFile);
			} finally {
				input.close();
			}
			intByte = BluetoothUtils.getByte((int) BluetoothUtils.calCRC32(bFile));
			int checkByte1, checkByte2, checkByte3, checkByte4 = 0;
			checkByte1 = intByte[0];
			checkByte2 = intByte[1];
			checkByte3 = intByte[2];
			checkByte4 = intByte[3];
			byte[] b = { 0x05, 0x01, (byte) PackageNumber4, (byte) PackageNumber3, (byte) PackageNumber2,
					(byte) PackageNumber1, (byte) len4, (byte) len3, (byte) len2, (byte) len1, (byte) checkByte4,
					(byte) checkByte3, (byte) checkByte2, (byte) checkByte1 };
			BluetoothUtils.sendEQData(b);
			// Set true before the resend timer is armed, so the first tick counts.
			isReceiverHeart = true;
			mUpdateHandler.postDelayed(receiverHeartRunnable, 500);
		} catch (IOException e) {
			e.printStackTrace();
			sendUpgradeMsg(MSG_UI_UPGRADE_ERROR, 0);
		}
	}

	/**
	 * Sets the same static field as getInstance, but also accepts null.
	 */
	public void setUIHandler(Handler handler) {
		mUIHandler = handler;
	}

	/**
	 * One network entry as it appears in Wi-Fi replies and set commands, with each array's length
	 * stored beside it; read, toBytes and the Parcel methods all depend on those lengths matching
	 * the arrays.
	 */
	public static class WifiMode implements Parcelable {

		byte network_id;
		byte SSID_Length;
		byte[] SSID_name;
		byte Encyption_Type;
		byte Authen_Type;
		byte WEP_Index;
		byte Password_Length;
		byte[] Password_value;

		public byte getNetwork_id() {
			return network_id;
		}

		public void setNetwork_id(byte network_id) {
			this.network_id = network_id;
		}

		public byte getSSID_Length() {
			return SSID_Length;
		}

		public void setSSID_Length(byte sSID_Length) {
			SSID_Length = sSID_Length;
		}

		public byte[] getSSID_name() {
			return SSID_name;
		}

		public void setSSID_name(byte[] sSID_name) {
			SSID_name = sSID_name;
		}

		public byte getEncyption_Type() {
			return Encyption_Type;
		}

		public void setEncyption_Type(byte encyption_Type) {
			Encyption_Type = encyption_Type;
		}

		public byte getAuthen_Type() {
			return Authen_Type;
		}

		public void setAuthen_Type(byte authen_Type) {
			Authen_Type = authen_Type;
		}

		public byte getWEP_Index() {
			return WEP_Index;
		}

		public void setWEP_Index(byte wEP_Index) {
			WEP_Index = wEP_Index;
		}

		public byte getPassword_Length() {
			return Password_Length;
		}

		public void setPassword_Length(byte password_Length) {
			Password_Length = password_Length;
		}

		public byte[] getPassword_value() {
			return Password_value;
		}

		public void setPassword_value(byte[] password_value) {
			Password_value = password_value;
		}

		/**
		 * Layout from byte 2: id, SSID length n, n SSID bytes, encryption, authentication, WEP
		 * index, password length m, then m password bytes. With n = 3, encryption is at 7,
		 * password length at 10 and the password starts at 11, so 11 + m bytes are needed. Returns
		 * null when either length is negative or runs past the reply.
		 */
		public static WifiMode read(byte[] rev) {
			if (rev.length < 8 || rev[3] < 0 || rev.length < 8 + rev[3]) {
				return null;
			}
			WifiMode mode = new WifiMode();
			mode.network_id = rev[2];
			mode.SSID_Length = rev[3];
			mode.SSID_name = new byte[mode.SSID_Length];
			System.arraycopy(rev, 4, mode.SSID_name, 0, mode.SSID_Length);
			mode.Encyption_Type = rev[4 + mode.SSID_Length];
			mode.Authen_Type = rev[5 + mode.SSID_Length];
			mode.WEP_Index = rev[6 + mode.SSID_Length];
			mode.Password_Length = rev[7 + mode.SSID_Length];
			if (mode.Password_Length < 0 || rev.length < 8 + mode.SSID_Length + mode.Password_Length) {
				return null;
			}
			mode.Password_value = new byte[mode.Password_Length];
			System.arraycopy(rev, 8 + mode.SSID_Length, mode.Password_value, 0, mode.Password_Length);
			return mode;
		}

		/**
		 * Same layout as read without the id byte, so the array is n + m + 5 long; an SSID of 3
		 * and a password of 4 give 12 bytes. Both arrays must hold at least their stated lengths.
		 */
		public byte[] toBytes() {
			int length = SSID_Length + Password_Length + 5;
			byte[] buf = new byte[length];
			buf[0] = SSID_Length;
			System.arraycopy(SSID_name, 0, buf, 1, SSID_Length);
			buf[SSID_Length + 1] = Encyption_Type;

			buf[SSID_Length + 2] = Authen_Type;

			buf[SSID_Length + 3] = WEP_Index;

			buf[SSID_Length + 4] = Password_Length;

			System.arraycopy(Password_value, 0, buf, SSID_Length + 5, Password_Length);
			return buf;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByte(network_id);
			dest.writeByte(SSID_Length);
			dest.writeByteArray(SSID_name);
			dest.writeByte(Encyption_Type);
			dest.writeByte(Authen_Type);
			dest.writeByte(WEP_Index);
			dest.writeByte(Password_Length);
			dest.writeByteArray(Password_value);
		}

		public static final Parcelable.Creator<WifiMode> CREATOR = new Parcelable.Creator<WifiMode>() {

			@Override
			public WifiMode createFromParcel(Parcel source) {
				WifiMode mode = new WifiMode();
				mode.network_id = source.readByte();
				mode.SSID_Length = source.readByte();
				mode.SSID_name = source.createByteArray();
				mode.Encyption_Type = source.readByte();
				mode.Authen_Type = source.readByte();
				mode.WEP_Index = source.readByte();
				mode.Password_Length = source.readByte();
				mode.Password_value = source.createByteArray();
				return mode;
			}

			@Override
			public WifiMode[] newArray(int size) {
				return new WifiMode[size];
			}

		};

	}

}
