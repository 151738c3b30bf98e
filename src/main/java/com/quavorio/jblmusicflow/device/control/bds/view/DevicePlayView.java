/*
 * Wraps an inflated play-control layout: it fills a large image, a name text, a content text and a
 * volume bar from constructor arguments, then turns volume-bar events into commands sent through
 * the DeviceWifiManager singleton. Both constructors run the same steps in order: init fetches the
 * manager, initView looks up the widgets, initParam fills them and initListener registers this
 * object. Dragging the bar stores the progress in mVolumeVal and sends it as SET_SYSTEM_VOLUME;
 * clicking the bar's icon toggles isMute and sends mute_on or mute_off. setIsVisible later shows
 * or hides the share and back buttons.
 */
package com.quavorio.jblmusicflow.device.control.bds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.view.VolumeSeekbar;
import com.quavorio.jblmusicflow.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

@SuppressLint("NewApi")
public class DevicePlayView implements View.OnClickListener,VolumeSeekbarChangListener{
	/**
	 * These flags keep their defaults until setIsVisible is called; isMute also flips on each tap
	 * of the mute icon. isMute reaches the seek bar only in initParam, which runs once in the
	 * constructor.
	 */
	private boolean isMute = false;
	private boolean isShowBigShare = false;
	private boolean isShowNameShare = false;
	private boolean isShowBack = true;

	private View mView;
	private Context mContext;

	private ImageButton mBackImageButton;
	private ImageButton mBigShareImageButton;
	private ImageButton mNameShareImageButton;
	private ImageView mBigImageView;
	private TextView mNameTextView;
	private TextView mContentTextView;
	private VolumeSeekbar mBottomVolumeSeekbar;
	private DeviceWifiManager mDeviceWifiManager;

	private int mVolumeVal;

	/**
	 * initView must run before initParam and initListener, because both use the widget fields it
	 * sets, and init must run before any event can send a command. The layout is inflated without
	 * a parent, so the caller adds getView() to its own container.
	 */
	public DevicePlayView(Context context,int resDraw,String name,String content,int val) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.bds_device_play_control_item, null);
		init();
		initView();
		initParam(resDraw, name, content, val);
		initListener();
	}
	
	/**
	 * Same steps as the resource-id constructor; only the image source differs.
	 */
	public DevicePlayView(Context context,Bitmap bitmap,String name,String content,int val) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.bds_device_play_control_item, null);
		init();
		initView();
		initParam(bitmap, name, content, val);
		initListener();
	}

	public View getView() {
		return mView;
	}
	
	/**
	 * Replaces all four flags and reapplies the three visibility flags at once through updateUI,
	 * so it can be called at any time after construction.
	 */
	public void setIsVisible(boolean isMute,boolean isShowBigShare,boolean isShowNameShare,boolean isShowBack){
		this.isMute = isMute;
		
		this.isShowBack = isShowBack;
		this.isShowBigShare = isShowBigShare;
		this.isShowNameShare = isShowNameShare;
		
		updateUI();
	}
	
	public void init(){
		mDeviceWifiManager = DeviceWifiManager.getInstance(mContext);
	}
	
	private void sendCommand(String commandName) {
		mDeviceWifiManager.sendCommand(commandName);
	}
	
	private void sendCommand(String commandName, String val){
		mDeviceWifiManager.sendCommand(commandName,val);
	}
	
	private void initView() {
		mBackImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_source_control_back);
		mBigImageView = (ImageView) mView
				.findViewById(R.id.iv_bds_source_big_img);
		mNameTextView = (TextView) mView
				.findViewById(R.id.text_bds_source_conter_name);
		mContentTextView = (TextView) mView
				.findViewById(R.id.text_bds_source_conter_content);
		mBottomVolumeSeekbar = (VolumeSeekbar)mView.findViewById(R.id.volume_seekbar_bds_device_play_bottom);
		
		mBigShareImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_source_big_share);
		mNameShareImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_source_name_share);
	}

	/**
	 * The bitmap is wrapped in a BitmapDrawable and set as the image's background; the bar then
	 * gets its starting volume, the current isMute and its off/on icon pair.
	 */
	private void initParam(Bitmap bitmap, String name,String content,int val) {
		mVolumeVal = val;
		
		Drawable drawable = new BitmapDrawable(bitmap);
		mBigImageView.setBackgroundDrawable(drawable);
		mNameTextView.setText(name);
		mContentTextView.setText(content);
		mBottomVolumeSeekbar.setVolumeVal(mVolumeVal);
		mBottomVolumeSeekbar.setISMute(isMute);
		mBottomVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off, R.drawable.button44_mute_on);
	}
	
	private void initParam(int resDraw, String name,String content,int val) {
		mVolumeVal = val;
		
		// resDraw is a drawable resource id, used as the image's background.
		mBigImageView.setBackgroundResource(resDraw);
		mNameTextView.setText(name);
		mContentTextView.setText(content);
		mBottomVolumeSeekbar.setVolumeVal(mVolumeVal);
		mBottomVolumeSeekbar.setISMute(isMute);
		mBottomVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off, R.drawable.button44_mute_on);
	}

	private void initListener(){
		mBackImageButton.setOnClickListener(this);
		mBigImageView.setOnClickListener(this);
		mBigShareImageButton.setOnClickListener(this);
		mNameShareImageButton.setOnClickListener(this);
		mBottomVolumeSeekbar.setListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_bds_source_control_back:
			sendCommandBack();
			break;
		case R.id.ib_bds_source_big_share:
			bigShare();
			break;
		case R.id.ib_bds_source_name_share:
			nameShare();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The name share button and the name text swap places: when the share button shows, the text
	 * is GONE, and the other way round. The back button uses INVISIBLE instead of GONE, so it
	 * keeps its space in the layout while hidden.
	 */
	private void updateUI(){
		if(isShowBigShare){
			mBigShareImageButton.setVisibility(View.VISIBLE);
		}else{
			mBigShareImageButton.setVisibility(View.GONE);
		}
		
		if(isShowNameShare){
			mNameShareImageButton.setVisibility(View.VISIBLE);
			mNameTextView.setVisibility(View.GONE);
		}else{
			mNameShareImageButton.setVisibility(View.GONE);
			mNameTextView.setVisibility(View.VISIBLE);
		}
		
		if(isShowBack){
			mBackImageButton.setVisibility(View.VISIBLE);
		}else{
			mBackImageButton.setVisibility(View.INVISIBLE);
		}
	}
	
	private void sendCommandBack(){
	}
	
	private void sendCommandMute(){
		// The flag flips before the send so that the command names the new state: false becomes
		// true and mute_on is sent.
		isMute = !isMute;
		sendCommand(isMute ? "mute_on" : "mute_off");
	}
	
	private void sendCommandVolume(){
		// The volume travels as a decimal string; for example, progress 35 sends SET_SYSTEM_VOLUME
		// with the value 35.
		sendCommand("SET_SYSTEM_VOLUME",mVolumeVal+"");
	}
	
	private void bigShare(){
		
	}
	
	private void nameShare(){
		
	}

	@Override
	public void onProgressChang(int id, int progress) {
		switch (id) {
		case R.id.volume_seekbar_bds_device_play_bottom:
			// Stored first because sendCommandVolume reads mVolumeVal rather than taking the
			// progress as an argument.
			mVolumeVal = progress;
			sendCommandVolume();
			break;

		default:
			break;
		}
	}

	@Override
	public void onVolumeClick(int id) {
		switch (id) {
		case R.id.volume_seekbar_bds_device_play_bottom:
			sendCommandMute();
			break;

		default:
			break;
		}
	}

	
}
