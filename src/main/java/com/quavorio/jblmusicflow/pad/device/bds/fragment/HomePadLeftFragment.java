/*
 * Builds the pad home panel, with a header, a grid of input sources, remote-control buttons and a
 * volume bar, and turns taps on them into calls on a HomeClickListener supplied by the host.
 * onCreateView inflates the layout; initView looks up the views; initParam fills the grid from the
 * parallel resource arrays in HomeGridViewItemHelper and seeds the volume bar; initListener
 * registers this fragment on the controls. Grid taps are resolved by the item's name resource and
 * button taps by view id.
 */
package com.quavorio.jblmusicflow.pad.device.bds.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.bds.adapter.HomeGridViwAdapter;
import com.quavorio.jblmusicflow.device.control.bds.model.HomeGridViewDeviceItem;
import com.quavorio.jblmusicflow.device.control.bds.model.HomeGridViewItemHelper;
import com.quavorio.jblmusicflow.device.control.view.VolumeSeekbar;
import com.quavorio.jblmusicflow.device.control.view.listener.VolumeSeekbarChangListener;

import java.util.ArrayList;
import java.util.List;

public class HomePadLeftFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, VolumeSeekbarChangListener {
	private View mView;
	private Context mContext;
	// 标题部分
	private ImageButton mIconImageButton;
	private TextView mTitleTextView;
	// 中间信息
	private GridView mCenterGridView;
	private List<HomeGridViewDeviceItem> list;
	private HomeGridViwAdapter mGridViwAdapter;
	// 遥控手势部分
	private ImageButton mRemoteImageButton;
	private ImageButton mGestureImageButton;
	private Button mTVButton;
	private Button mPowerButton;
	private Button mEjectButton;
	// 底部音量
	private VolumeSeekbar mVolumeSeekbar;
	/**
	 * Last progress reported by the volume bar, reapplied by initParam when the view is built
	 * again.
	 */
	private int muteVal;
	private boolean isMute = false;
	/**
	 * Host callback; it must be set through setListener before the user can tap anything, since
	 * onClick and onItemClick call it without a null check.
	 */
	private HomeClickListener mHomeClickListener;

	/**
	 * Callbacks the host implements: one per remote button and one per grid source, plus
	 * onSourceOtherClick for an in-range grid item whose name matches no known source.
	 */
	public interface HomeClickListener {
		public void onSourceOtherClick();

		public void onHomeRemoteClick();

		public void onHomeGestureClick();

		public void onHomeTVClick();

		public void onHomePowerClick();

		public void onHomeEjectClick();

		public void onSourceDiscClick();

		public void onSourceMusicClick();

		public void onSourceAuxClick();

		public void onSourceiPodClick();

		public void onSourceBluetoothClick();

		public void onSourceAirplayClick();

		public void onSourceDlnaClick();

		public void onSourceRadioClick();
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The three init steps must keep this order, because initParam and initListener both use
		// views that initView looks up.
		mView = inflater.inflate(R.layout.pad_bds_home_main_fragment, null);
		initView();
		initParam();
		initListener();
		return mView;
	}

	public void setListener(HomeClickListener listener) {
		mHomeClickListener = listener;
	}

	private void initView() {
		mIconImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_home_icon);
		mTitleTextView = (TextView) mView.findViewById(R.id.text_bds_home_title);

		mRemoteImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_home_remote);
		mGestureImageButton = (ImageButton) mView
				.findViewById(R.id.ib_bds_home_gesture);
		mTVButton = (Button) mView.findViewById(R.id.btn_bds_home_tv);
		mPowerButton = (Button) mView.findViewById(R.id.btn_bds_home_power);
		mEjectButton = (Button) mView.findViewById(R.id.btn_bds_home_eject);
		// 中间
		mCenterGridView = (GridView) mView.findViewById(R.id.gv_bds_home_center);
		// 底部音量
		mVolumeSeekbar = (VolumeSeekbar) mView.findViewById(R.id.volume_seekbar_pad_bds_home_mute);
	}

	private void initParam() {

		// 中间数据
		list = new ArrayList<HomeGridViewDeviceItem>();
		// One grid item per entry in resBGType; the image and name arrays may be shorter, and
		// missing slots get resource id 0. For example, with 10 background types and 8 names,
		// items 8 and 9 get resName 0.
		for (int i = 0; i < HomeGridViewItemHelper.resBGType.length; i++) {
			HomeGridViewDeviceItem item = new HomeGridViewDeviceItem();
			if (i >= HomeGridViewItemHelper.resImg.length) {
				item.resImg = 0;
			} else {
				item.resImg = HomeGridViewItemHelper.resImg[i];
			}
			if (i >= HomeGridViewItemHelper.resStr.length) {
				item.resName = 0;
			} else {
				item.resName = HomeGridViewItemHelper.resStr[i];
			}
			item.resBGType = HomeGridViewItemHelper.resBGType[i];
			list.add(item);
		}
		mGridViwAdapter = new HomeGridViwAdapter(mContext, list);
		mCenterGridView.setAdapter(mGridViwAdapter);
		// 底部数据
		mVolumeSeekbar.setVolumeVal(muteVal);
		mVolumeSeekbar.setISMute(isMute);
		mVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off,
				R.drawable.button44_mute_on);
	}

	private void initListener() {
		// The icon and title are registered here, but onClick has no case for them, so their taps
		// call nothing.
		mIconImageButton.setOnClickListener(this);
		mTitleTextView.setOnClickListener(this);
		mRemoteImageButton.setOnClickListener(this);
		mGestureImageButton.setOnClickListener(this);
		mTVButton.setOnClickListener(this);
		mPowerButton.setOnClickListener(this);
		mEjectButton.setOnClickListener(this);
		mVolumeSeekbar.setListener(this);
		mCenterGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_bds_home_remote:
			mHomeClickListener.onHomeRemoteClick();
			break;
		case R.id.ib_bds_home_gesture:
			mHomeClickListener.onHomeGestureClick();
			break;
		case R.id.btn_bds_home_tv:
			mHomeClickListener.onHomeTVClick();
			break;
		case R.id.btn_bds_home_power:
			mHomeClickListener.onHomePowerClick();
			break;
		case R.id.btn_bds_home_eject:
			mHomeClickListener.onHomeEjectClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		HomeGridViewDeviceItem item = list.get(arg2);
		// arg2 is the tapped position; items at or beyond resStr.length were built with name 0 and
		// are ignored, so they never reach onSourceOtherClick. Within range, the source is chosen
		// by the item's name string rather than its position.
		if (arg2 < HomeGridViewItemHelper.resStr.length) {
			switch (item.resName) {
			case R.string.bds_home_source_disc:// 切换到DISC模式
				mHomeClickListener.onSourceDiscClick();
				break;
			case R.string.bds_home_source_music: {// 切换到Music模式
				mHomeClickListener.onSourceMusicClick();
			}
				break;
			case R.string.bds_home_source_aux:// 切换到AUX模式
				mHomeClickListener.onSourceAuxClick();
				break;
			case R.string.bds_home_source_ipod:// 切换到iPOD模式
				mHomeClickListener.onSourceiPodClick();
				break;
			case R.string.bds_home_source_bluetooth:// 切换到Bluetooth模式
				mHomeClickListener.onSourceBluetoothClick();
				break;
			case R.string.bds_home_source_airplay:// 切换到Airplay模式
				mHomeClickListener.onSourceAirplayClick();
				break;
			case R.string.bds_home_source_dlna:// 切换到DLNA模式
				mHomeClickListener.onSourceDlnaClick();
				break;
			case R.string.bds_home_source_radio:// 切换到RADIO模式
				mHomeClickListener.onSourceRadioClick();
				break;
			// Any in-range item whose name is not one of the eight listed sources ends here.
			default:
				mHomeClickListener.onSourceOtherClick();
				break;
			}
		}
	}

	@Override
	public void onProgressChang(int id, int progress) {
		// Only the home volume bar's id is handled; the value is stored in muteVal, not sent from
		// this class.
		switch (id) {
		case R.id.volume_seekbar_pad_bds_home_mute:
			muteVal = progress;
			break;
		default:
			break;
		}
	}

	/**
	 * Taps on the volume icon are ignored by this fragment.
	 */
	@Override
	public void onVolumeClick(int id) {
	}

}
