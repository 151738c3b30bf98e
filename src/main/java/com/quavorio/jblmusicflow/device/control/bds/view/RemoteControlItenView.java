/*
 * Builds a remote-control panel from a layout and routes every button tap through one click
 * handler, which maps the tapped view's id to a fixed command string sent by the DeviceWifiManager
 * singleton. The constructor looks up all buttons and only then registers this object as their
 * click listener, so the lookup must come first. A long press on the repeat button instead shows a
 * BDSDialog with the text Repeat AB, which dismisses itself after two seconds. The seek and
 * 10-minute buttons send nothing and only write an error-level log entry; several other buttons
 * send their command and also log.
 */
package com.quavorio.jblmusicflow.device.control.bds.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.dialogstyle.ui.BDSDialog;

//遥控器界面
public class RemoteControlItenView implements View.OnClickListener{
	/**
	 * Holds the dialog shown most recently. The delayed dismiss in showBDSDialog closes the
	 * dialog shown by the same call.
	 */
	private BDSDialog mBDSDialog;

	private View mView;
	private Context mContext;

	private ImageButton mHomeImageButton;
	private ImageButton mPopupImageButton;
	private ImageButton mBackImageButton;
	private ImageButton mSeekImageButton;
	private ImageButton mTopmenuImageButton;
	private ImageButton mKeyboardImageButton;
	private ImageButton mSurroundImageButton;
	private ImageButton mOptionImageButton;
	private ImageButton mArrowUpImageButton;
	private ImageButton mArrowDownImageButton;
	private ImageButton mArrowLeftImageButton;
	private ImageButton mArrowRightImageButton;
	private ImageButton mOKImageButton;
	private ImageButton mVolUpImageButton;
	private ImageButton mCHPlusImageButton;
	private ImageButton mVolDownImageButton;
	private ImageButton mCHMinusImageButton;
	private ImageButton mPreviousImageButton;
	private ImageButton mMinuteImageButton;
	private ImageButton mBackwardImageButton;
	private ImageButton mPauseImageButton;
	private ImageButton mPlayImageButton;
	private ImageButton mNextImageButton;
	private ImageButton mStopImageButton;
	private ImageButton mForwardImageButton;
	private ImageButton mRepeatImageButton;
	private ImageButton mProgramImageButton;
	private ImageButton mBookmarkImageButton;
	private ImageButton mThumbnailImageButton;
	private ImageButton mZoomImageButton;

	/**
	 * The layout is inflated without a parent, so the caller must add getView() to its own
	 * container before any button can be tapped.
	 */
	public RemoteControlItenView(Context context) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.bds_device_remote_item, null);

		initView();
		initParam();

		initListener();
	}

	public View getView() {
		return mView;
	}

	/**
	 * Each field is looked up by id in the inflated layout; findViewById returns null for an id
	 * absent from it, and initListener would then throw a NullPointerException on that field.
	 */
	private void initView() {
		mHomeImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_home);
		mPopupImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_popup);
		mBackImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_back);
		mSeekImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_seek);
		mTopmenuImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_topmenu);
		mKeyboardImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_keyboard);
		mSurroundImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_surround);
		mOptionImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_option);
		mArrowUpImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_arrow_up);
		mArrowDownImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_arrow_down);
		mArrowLeftImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_arrow_left);
		mArrowRightImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_arrow_right);
		mVolUpImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_vol_up);

		mVolDownImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_vol_down);
		mCHPlusImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_ch_plus);
		mCHMinusImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_ch_minus);
		mOKImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_ok);
		mPreviousImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_previous);
		mMinuteImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_10minute);
		mBackwardImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_backward);
		mPauseImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_pause);
		mPlayImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_play);
		mNextImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_next);
		mStopImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_stop);
		mForwardImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_forward);
		mRepeatImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_repeat);
		mProgramImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_program);
		mBookmarkImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_bookmark);
		mThumbnailImageButton = (ImageButton) mView
				.findViewById(R.id.ib_remote_thumbnail);
		mZoomImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_zoom);
	}

	private void initParam() {
	}

	private void initListener() {
		// Every button gets this same listener, so onClick must handle each id; the repeat button
		// also gets a long-click listener below.
		mHomeImageButton.setOnClickListener(this);
		mPopupImageButton.setOnClickListener(this);
		mBackImageButton.setOnClickListener(this);
		mSeekImageButton.setOnClickListener(this);
		mTopmenuImageButton.setOnClickListener(this);
		mKeyboardImageButton.setOnClickListener(this);
		mSurroundImageButton.setOnClickListener(this);
		mOptionImageButton.setOnClickListener(this);

		mOKImageButton.setOnClickListener(this);
		mArrowUpImageButton.setOnClickListener(this);
		mArrowDownImageButton.setOnClickListener(this);
		mArrowRightImageButton.setOnClickListener(this);
		mArrowLeftImageButton.setOnClickListener(this);

		mVolUpImageButton.setOnClickListener(this);
		mCHPlusImageButton.setOnClickListener(this);
		mVolDownImageButton.setOnClickListener(this);
		mCHMinusImageButton.setOnClickListener(this);
		mPreviousImageButton.setOnClickListener(this);

		mMinuteImageButton.setOnClickListener(this);
		mBackwardImageButton.setOnClickListener(this);
		mPauseImageButton.setOnClickListener(this);
		mPlayImageButton.setOnClickListener(this);
		mNextImageButton.setOnClickListener(this);
		mStopImageButton.setOnClickListener(this);
		mForwardImageButton.setOnClickListener(this);
		mRepeatImageButton.setOnClickListener(this);
		mProgramImageButton.setOnClickListener(this);
		mBookmarkImageButton.setOnClickListener(this);
		mThumbnailImageButton.setOnClickListener(this);
		mZoomImageButton.setOnClickListener(this);

		// Returning true consumes the long press, so Android does not also deliver a click, and
		// sendCommandRepeat is not called after the dialog appears.
		mRepeatImageButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showBDSDialog("Repeat AB");
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each recognised id calls exactly one helper; ids of views not wired in initListener fall
		// to the default branch and send nothing.
		switch (v.getId()) {
		case R.id.ib_remote_home:
			sendCommandHome();
			break;
		case R.id.ib_remote_popup:
			sendCommandPopup();
			break;
		case R.id.ib_remote_back:
			sendCommandBack();
			break;
		case R.id.ib_remote_seek:
			sendCommandSeek();
			break;
		case R.id.ib_remote_topmenu:
			sendCommandTopmenu();
			break;
		case R.id.ib_remote_keyboard:
			sendCommandKeyboard();
			break;
		case R.id.ib_remote_surround:
			sendCommandSurround();
			break;
		case R.id.ib_remote_option:
			sendCommandOption();
			break;
		case R.id.ib_remote_ok:
			sendCommandOK();
			break;

		case R.id.ib_remote_arrow_up:
			sendCommandArrowUp();
			break;
		case R.id.ib_remote_arrow_right:
			sendCommandArrowRight();
			break;
		case R.id.ib_remote_arrow_down:
			sendCommandArrowDown();
			break;
		case R.id.ib_remote_arrow_left:
			sendCommandArrowLeft();
			break;

		case R.id.ib_remote_vol_up:
			sendCommandVolUp();
			break;
		case R.id.ib_remote_ch_plus:
			sendCommandCHPlus();
			break;
		case R.id.ib_remote_vol_down:
			sendCommandVolDown();
			break;
		case R.id.ib_remote_ch_minus:
			sendCommandCHMinus();
			break;
		case R.id.ib_remote_previous:
			sendCommandPrevious();
			break;

		case R.id.ib_remote_10minute:
			sendCommand10Minute();
			break;
		case R.id.ib_remote_backward:
			sendCommandBackward();
			break;
		case R.id.ib_remote_pause:
			sendCommandPause();
			break;
		case R.id.ib_remote_play:
			sendCommandPlay();
			break;
		case R.id.ib_remote_next:
			sendCommandNext();
			break;
		case R.id.ib_remote_stop:
			sendCommandStop();
			break;
		case R.id.ib_remote_forward:
			sendCommandForward();
			break;
		case R.id.ib_remote_repeat:
			sendCommandRepeat();
			break;
		case R.id.ib_remote_program:
			sendCommandProgram();
			break;
		case R.id.ib_remote_bookmark:
			sendCommandBookmark();
			break;
		case R.id.ib_remote_thumbnail:
			sendCommandThumbnail();
			break;
		case R.id.ib_remote_zoom:
			sendCommandZoom();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Each call builds a new dialog with the MyDialog style, shows it and posts its dismissal 2000
	 * ms later. The no-argument Handler binds to the calling thread's Looper, which here is the UI
	 * thread because the call comes from a long-click callback.
	 */
	private void showBDSDialog(String showtring) {
		Log.i("smile", "showBDSDialog showtring======" + showtring);
        mBDSDialog = new BDSDialog(mContext, R.style.MyDialog,showtring);
        // The runnable captures this local copy rather than reading mBDSDialog, so a second long
        // press within two seconds replaces the field without redirecting the first dismiss to the
        // new dialog.
        final BDSDialog dialog = mBDSDialog;
        mBDSDialog.show();
        Handler handler = new Handler();  
        handler.postDelayed(new Runnable() {  
            public void run() {  
            	dialog.dismiss();
            }  
        }, 2000);  
	}
	
	/**
	 * All helpers funnel through here; the singleton is fetched on every send, and each string
	 * goes to the device exactly as written, so editing a literal changes what the device
	 * receives.
	 */
	private void sendCommand(String cmd){
		DeviceWifiManager.getInstance(mContext).sendCommand(cmd);
	}

	private void sendCommandHome() {
		sendCommand("home");
	}

	private void sendCommandPopup() {
		sendCommand("popup");
	}

	private void sendCommandBack() {
		sendCommand("back");
	}

	private void sendCommandSeek() {
		// No command is sent for this button; the tap only produces an error-level log entry under
		// the eric tag.
		Log.e("eric", "无命令sendCommandSeek");
	}

	private void sendCommandTopmenu() {
		sendCommand("top_mune");
	}

	private void sendCommandKeyboard() {
		sendCommand("keyboard");
	}

	private void sendCommandSurround() {
		// The command goes out first and the error-level log line follows; backward, next,
		// forward, repeat and bookmark use the same send-then-log pattern.
		sendCommand("surround");
		Log.e("eric", "不确定的命令sendCommandSurround");
	}

	private void sendCommandOption() {
		sendCommand("options");
	}

	private void sendCommandArrowUp() {
		sendCommand("up");
	}

	private void sendCommandArrowRight() {
		sendCommand("right");
	}

	private void sendCommandArrowDown() {
		sendCommand("down");
	}

	private void sendCommandArrowLeft() {
		sendCommand("left");
	}

	/**
	 * Volume here moves in steps through volume_up and volume_down with no value attached, unlike
	 * the absolute SET_SYSTEM_VOLUME value sent by the play view.
	 */
	private void sendCommandVolUp() {
		sendCommand("volume_up");
	}

	private void sendCommandCHPlus() {
		sendCommand("channel_plus");
	}

	private void sendCommandVolDown() {
		sendCommand("volume_down");
	}

	private void sendCommandCHMinus() {
		sendCommand("channel_minus");
	}

	private void sendCommandOK() {
		sendCommand("ok");
	}

	private void sendCommandPrevious() {
		sendCommand("previous");
	}

	private void sendCommand10Minute() {
		// Like seek, this button only logs and sends nothing.
		Log.e("eric", "不确定的命令sendCommand10Minute");
	}

	private void sendCommandBackward() {
		sendCommand("reverse");
		Log.e("eric", "不确定的命令sendCommandBackward");
	}

	private void sendCommandPause() {
		sendCommand("pause");
	}

	private void sendCommandPlay() {
		sendCommand("play");
	}

	private void sendCommandNext() {
		sendCommand("next");
		Log.e("eric", "不确定的命令sendCommandNext");
	}

	private void sendCommandStop() {
		sendCommand("stop");
	}

	private void sendCommandForward() {
		sendCommand("forword");
		Log.e("eric", "不确定的命令sendCommandForward");
	}

	private void sendCommandRepeat() {
		// A plain tap sends repeat; only a long press shows the Repeat AB dialog, and the two
		// never both fire for one press.
		sendCommand("repeat");
		Log.e("eric", "不确定的命令sendCommandRepeat");
	}

	private void sendCommandProgram() {
		sendCommand("program");
	}

	private void sendCommandBookmark() {
		sendCommand("bookmard");
		Log.e("eric", "不确定的命令sendCommandBookmark");
	}

	private void sendCommandThumbnail() {
		sendCommand("thumbnail");
	}

	private void sendCommandZoom() {
		sendCommand("zoom");
	}
}
