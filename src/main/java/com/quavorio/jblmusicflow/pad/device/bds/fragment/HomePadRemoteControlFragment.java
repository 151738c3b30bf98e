/*
 * Shows a remote-control pad for a device and turns each button tap into a named text command sent
 * over Wi-Fi through the DeviceWifiManager singleton. onCreateView inflates the layout, looks up
 * thirty image buttons, and registers the fragment itself as the one click listener for all of
 * them. onClick switches on the tapped view's id to a per-button helper, and most helpers pass a
 * fixed command string to sendCommand. The activity captured in onAttach is the context
 * sendCommand hands to the manager, so a command can only go out once the fragment is attached.
 */
package com.quavorio.jblmusicflow.pad.device.bds.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

/**
 * All button presses arrive in a single onClick method. Between presses the fragment keeps only
 * the inflated root view and the host context.
 */
public class HomePadRemoteControlFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Root of the inflated layout; every button lookup in initView searches inside it. It is
     * replaced each time onCreateView runs.
     */
    private View mView;
    /**
     * Host activity stored by onAttach. It stays null until attachment, and sendCommand uses it to
     * reach the Wi-Fi manager.
     */
    private Context mContext;

    // 遥控器按钮
    private ImageButton mHomeImageButton;
    /**
     * Each button field is assigned in initView from the layout id with the matching name and then
     * given this fragment as its click listener in initListener. No other method reads these
     * fields.
     */
    private ImageButton mPopupImageButton;
    private ImageButton mBackImageButton;
    private ImageButton mSeekImageButton;
    private ImageButton mTopmenuImageButton;
    private ImageButton mKeyboardImageButton;
    private ImageButton mSurroundImageButton;
    private ImageButton mOptionImageButton;
    private ImageButton mArrowUpImageButton;
    private ImageButton mArrowRightImageButton;
    private ImageButton mArrowDownImageButton;
    private ImageButton mArrowLeftImageButton;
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

    @Override
    public void onAttach(Activity activity) {
        // Stored before the superclass call, so mContext is already set when any later lifecycle
        // step or click reaches sendCommand.
        mContext = activity;
        super.onAttach(activity);
    }

    /**
     * 启动以后创建的view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_bds_device_remote_control_fragment,
                null);
        // The order of these calls matters: initView must fill the button fields before
        // initListener dereferences them. If the layout lacks one of the ids, findViewById returns
        // null and initListener throws a NullPointerException.
        initView();
        initParam();
        initListener();
        return mView;
    }

    /**
     * 初始化控件
     */
    private void initView() {

        // Each cast assumes the view with that id is an ImageButton; any other view type throws a
        // ClassCastException when the fragment's view is created.
        mHomeImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_home);
        mPopupImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_popup);
        mBackImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_back);
        mSeekImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_seek);
        mTopmenuImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_topmenu);
        mKeyboardImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_keyboard);
        mSurroundImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_surround);
        mOptionImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_option);
        mArrowUpImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_arrow_up);
        mArrowDownImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_arrow_down);
        mArrowLeftImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_arrow_left);
        mArrowRightImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_arrow_right);
        mVolUpImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_vol_up);
        mVolDownImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_vol_down);
        mCHPlusImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_ch_plus);
        mCHMinusImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_ch_minus);
        mOKImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_ok);
        mPreviousImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_previous);
        mMinuteImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_10minute);
        mBackwardImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_backward);
        mPauseImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_pause);
        mPlayImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_play);
        mNextImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_next);
        mStopImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_stop);
        mForwardImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_forward);
        mRepeatImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_repeat);
        mProgramImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_program);
        mBookmarkImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_bookmark);
        mThumbnailImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_thumbnail);
        mZoomImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_zoom);

    }

    /**
     * 初始化参数
     */
    private void initParam() {

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Every button shares this single listener, so the per-button behaviour is chosen by view
        // id in onClick and not by separate listener objects.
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
    }

    @Override
    public void onClick(View v) {

        // A switch on R.id values needs those ids to be compile-time constants. That holds in an
        // application module but not in an Android library module, where they are not final.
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

            // Clicks from any view whose id is not listed here are ignored, so no command is sent
            // for them.
            default:
                break;
        }

    }

    /**
     * Fetches the manager through getInstance on each press, passing the stored activity as
     * context, and forwards the command name unchanged. The exact string is what reaches the
     * device side, so changing a literal in a helper changes what the device receives.
     */
    private void sendCommand(String commandName) {
        DeviceWifiManager.getInstance(mContext).sendCommand(commandName);
    }

    private void sendCommandHome() {
        // Example: tapping the button with id ib_remote_home reaches this helper through onClick
        // and results in sendCommand("home").
        sendCommand("home");
    }

    private void sendCommandPopup() {
        sendCommand("popup");
    }

    private void sendCommandBack() {
        sendCommand("back");
    }

    private void sendCommandSeek() {
        Log.e("dana", "无命令sendCommandSeek");
    }

    private void sendCommandTopmenu() {
        sendCommand("top_mune");
    }

    private void sendCommandKeyboard() {
        sendCommand("keyboard");
    }

    /**
     * The error-level log call runs after the command is handed to the manager and does not affect
     * what is sent.
     */
    private void sendCommandSurround() {
        sendCommand("surround");
        Log.e("dana", "不确定的命令sendCommandSurround");
    }

    private void sendCommandOption() {
        sendCommand("options");
    }

    /**
     * The four arrow helpers each send a single direction word per tap. Holding a button down
     * produces no repeats, because only click events are handled.
     */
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
     * One tap sends one volume_up command; several steps require several taps.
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
        Log.e("dana", "不确定的命令sendCommand10Minute");
    }

    private void sendCommandBackward() {
        // The button named backward sends the command "reverse", so the button's name and the
        // string on the wire differ.
        sendCommand("reverse");
        Log.e("dana", "不确定的命令sendCommandBackward");
    }

    private void sendCommandPause() {
        sendCommand("pause");
    }

    private void sendCommandPlay() {
        sendCommand("play");
    }

    private void sendCommandNext() {
        // The log line is diagnostic only; the "next" command has already been passed to the
        // manager.
        sendCommand("next");
        Log.e("dana", "不确定的命令sendCommandNext");
    }

    private void sendCommandStop() {
        sendCommand("stop");
    }

    private void sendCommandForward() {
        sendCommand("forword");
        Log.e("dana", "不确定的命令sendCommandForward");
    }

    private void sendCommandRepeat() {
        sendCommand("repeat");
        Log.e("dana", "不确定的命令sendCommandRepeat");
    }

    private void sendCommandProgram() {
        sendCommand("program");
    }

    private void sendCommandBookmark() {
        sendCommand("bookmard");
        Log.e("dana", "不确定的命令sendCommandBookmark");
    }

    private void sendCommandThumbnail() {
        sendCommand("thumbnail");
    }

    private void sendCommandZoom() {
        // Zoom is the last case in onClick and, like most helpers, forwards a single fixed string.
        sendCommand("zoom");
    }

}
