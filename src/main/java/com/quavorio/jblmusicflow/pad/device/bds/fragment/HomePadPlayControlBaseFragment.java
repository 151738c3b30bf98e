/*
 * Shared play-control screen for a device source: it inflates one layout with artwork, title text
 * and playback buttons, and turns button taps into text commands sent through DeviceWifiManager.
 * onCreateView runs initView, then the subclass hook initParam, then initListener, so subclasses
 * can hide views before clicks are wired. onClick forwards every tap to the
 * PlayControlClickListener stored by setListener; the subclasses shown pass themselves, so taps
 * land on the handlers below, which either log or call sendCommand with a fixed command string.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.pad.device.bds.listener.PlayControlClickListener;

/**
 * @ClassName: HomePadPlayControlBaseFragment
 * @Description: 播放详情界面的基类，实现了基本播放控制
 */
public class HomePadPlayControlBaseFragment extends Fragment implements
		View.OnClickListener, PlayControlClickListener {
	/**
	 * Views are protected so subclasses can change their visibility in initParam; they are null
	 * until initView runs.
	 */
	protected View mView;
	protected Context mContext;

	// 中间部分
	protected ImageView mBigImageView;
	protected TextView mNameTextView;
	protected TextView mContentTextView;
	// 底部遥控
	protected LinearLayout mControlBottomLayout;
	protected LinearLayout mPlayBottomLayout;
	protected TextView mNowPlayerTextView;
	protected ImageButton mBdsRcPlaybackPrevious;
	protected ImageButton mBdsRcPlaybackBackward;
	protected ImageButton mBdsRcPlaybackPlay;
	protected ImageButton mBdsRcPlaybackForward;
	protected ImageButton mBdsRcPlaybackNext;

	protected ImageButton mPlaybackShuffleEnable;
	protected ImageButton mPlaybackRepeatAllEnable;
	protected ImageButton mBackImageButton;
	protected ImageButton mBigShareImageButton;
	protected ImageButton mNameShareImageButton;
	protected ImageButton mRepeatImageButton;
	protected ImageButton mShuffleImageButton;
	/**
	 * Target of every button tap; onClick calls it without a null check, so setListener must run
	 * before the first tap, normally from a subclass's initParam.
	 */
	private PlayControlClickListener mListener;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	/**
	 * Inflated without a parent; the same layout serves every subclass shown, and they differ only
	 * in what initParam hides.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(
				R.layout.pad_bds_device_music_play_control_fragment, null);
		initView();
		initParam();
		initListener();
		return mView;
	}

	/**
	 * Sends the given name through the shared DeviceWifiManager for this context; mContext comes
	 * from onAttach, so a call made before attachment passes null.
	 */
	public void sendCommand(String commandName) {
		DeviceWifiManager.getInstance(mContext).sendCommand(commandName);
	}

	public void setListener(PlayControlClickListener listener) {
		mListener = listener;
	}

	protected void initView() {
		// 底部遥控
		mPlaybackRepeatAllEnable = (ImageButton) mView
				.findViewById(R.id.playback_repeat_all_enable);
		mBdsRcPlaybackPrevious = (ImageButton) mView
				.findViewById(R.id.bds_rc_playback_previous);
		mBdsRcPlaybackBackward = (ImageButton) mView
				.findViewById(R.id.bds_rc_playback_backward);
		mBdsRcPlaybackPlay = (ImageButton) mView
				.findViewById(R.id.bds_rc_playback_play);
		mBdsRcPlaybackForward = (ImageButton) mView
				.findViewById(R.id.bds_rc_playback_forward);
		mBdsRcPlaybackNext = (ImageButton) mView
				.findViewById(R.id.bds_rc_playback_next);
		mPlaybackShuffleEnable = (ImageButton) mView
				.findViewById(R.id.playback_shuffle_enable);
		// 标题部分
		mBackImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_source_control_back);
		// 中间部分
		mBigImageView = (ImageView) mView
				.findViewById(R.id.iv_bds_source_big_img);
		mNameTextView = (TextView) mView
				.findViewById(R.id.text_bds_source_conter_name);
		mContentTextView = (TextView) mView
				.findViewById(R.id.text_bds_source_conter_content);
		mBigShareImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_source_big_share);
		mNameShareImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_source_name_share);
		mPlayBottomLayout = (LinearLayout) mView
				.findViewById(R.id.layout_bds_device_play_bottom);
		mRepeatImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_device_play_repeat);
		mShuffleImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_device_play_shuffle);
		mControlBottomLayout = (LinearLayout) mView
				.findViewById(R.id.layout_pad_bds_control_bottom);
		mNowPlayerTextView = (TextView) mView
				.findViewById(R.id.text_pad_bds_play_now_player);
	}

	/**
	 * Hook for subclasses, run after the views exist and before listeners are set; this base
	 * version leaves all views visible and sets no listener.
	 */
	protected void initParam() {
	}

	/**
	 * Every button gets this fragment as its click listener, including ones a subclass has hidden;
	 * a hidden view receives no taps.
	 */
	protected void initListener() {
		mPlaybackRepeatAllEnable.setOnClickListener(this);
		mBdsRcPlaybackPrevious.setOnClickListener(this);
		mBdsRcPlaybackBackward.setOnClickListener(this);
		mBdsRcPlaybackPlay.setOnClickListener(this);
		mBdsRcPlaybackForward.setOnClickListener(this);
		mBdsRcPlaybackNext.setOnClickListener(this);
		mPlaybackShuffleEnable.setOnClickListener(this);
		mBackImageButton.setOnClickListener(this);
		mBigImageView.setOnClickListener(this);
		mBigShareImageButton.setOnClickListener(this);
		mNameShareImageButton.setOnClickListener(this);
		mRepeatImageButton.setOnClickListener(this);
		mShuffleImageButton.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id to the listener, so a subclass can either pass a different listener or
	 * override the handler methods.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_bds_source_control_back:
			mListener.onControlBackClick();
			break;
		case R.id.iv_bds_source_big_img:
			mListener.onControlBigImgClick();
			break;
		case R.id.ib_bds_source_big_share:
			mListener.onControlBigShareClick();
			break;
		case R.id.ib_bds_source_name_share:
			mListener.onControlNameShareClick();
			break;
		case R.id.ib_bds_device_play_repeat:
			mListener.onControlPlayRepeatClick();
			break;
		case R.id.ib_bds_device_play_shuffle:
			mListener.onControlPlayShuffleClick();
			break;
		case R.id.playback_repeat_all_enable:
			mListener.onPlaybackRepeatAllEnableClick();
			break;
		case R.id.bds_rc_playback_previous:
			mListener.onBdsRcPlaybackPreviousClick();
			break;
		case R.id.bds_rc_playback_backward:
			mListener.onBdsRcPlaybackBackwardClick();
			break;
		case R.id.bds_rc_playback_play:
			mListener.onBdsRcPlaybackPlayClick();
			break;
		case R.id.bds_rc_playback_forward:
			mListener.onBdsRcPlaybackForwardClick();
			break;
		case R.id.bds_rc_playback_next:
			mListener.onBdsRcPlaybackNextClick();
			break;
		case R.id.playback_shuffle_enable:
			mListener.onPlaybackShuffleEnableClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Both shuffle buttons only log; no command is sent for shuffle.
	 */
	@Override
	public void onPlaybackShuffleEnableClick() {
		Log.e("dev", "无命令onPlaybackShuffleEnableClick");
	}

	/**
	 * The repeat-all button and the repeat button (onControlPlayRepeatClick) both send the same
	 * "repeat" command.
	 */
	@Override
	public void onPlaybackRepeatAllEnableClick() {
		Log.e("dev", "不确定的命令onPlaybackRepeatAllEnableClick");
		sendCommand("repeat");
	}

	@Override
	public void onControlPlayShuffleClick() {
		Log.e("dev", "无命令onPlaybackShuffleEnableClick");
	}

	@Override
	public void onControlPlayRepeatClick() {
		Log.e("dev", "不确定的命令onPlaybackRepeatAllEnableClick");
		sendCommand("repeat");
	}

	/**
	 * The share, artwork and back taps only log and send nothing.
	 */
	@Override
	public void onControlNameShareClick() {
		Log.e("dev", "分享onControlNameShareClick");
	}

	@Override
	public void onControlBigShareClick() {
		Log.e("dev", "分享onControlBigShareClick");
	}

	@Override
	public void onControlBigImgClick() {
		Log.e("dev", "不确定是否有命令onControlBigShareClick");
	}

	@Override
	public void onControlBackClick() {
		Log.e("dev", "不知道具体操作onControlBackClick");
	}

	@Override
	public void onBdsRcPlaybackPreviousClick() {
		sendCommand("previous");
	}

	@Override
	public void onBdsRcPlaybackPlayClick() {
		sendCommand("stop");
	}

	@Override
	public void onBdsRcPlaybackNextClick() {
		sendCommand("next");
	}

	/**
	 * Forward and backward seek each log, then send their own fixed command string.
	 */
	@Override
	public void onBdsRcPlaybackForwardClick() {
		Log.e("dev", "不确定的命令onBdsRcPlaybackForwardClick");
		sendCommand("forword");
	}

	@Override
	public void onBdsRcPlaybackBackwardClick() {
		Log.e("dev", "不确定的命令onBdsRcPlaybackBackwardClick");
		sendCommand("reverse");
	}
}
