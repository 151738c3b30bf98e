/*
 * Shows the BDS radio screen: the current frequency, the station name and a push-radio line above
 * a list of preset stations. onCreateView must find the views, then set up data and adapter, then
 * attach listeners, in that order, because each step uses what the one before it set. The list is
 * filled with ten generated entries. Tapping a station, or the adapter's delete callback, copies
 * the station into the display fields and redraws them through updateUI. Transport buttons send
 * command names through the DeviceWifiManager singleton. The edit button flips a static flag on
 * RadioListAdapter.
 */
package com.quavorio.jblmusicflow.device.control.bds.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.bds.adapter.RadioListAdapter;
import com.quavorio.jblmusicflow.device.control.bds.listener.RadioAdapterListener;
import com.quavorio.jblmusicflow.device.control.bds.model.RadioListModel;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

import java.util.ArrayList;

public class RadioFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, RadioAdapterListener {
	/**
	 * Stored in onAttach and used later for the DeviceWifiManager lookup and to build the adapter.
	 */
	private Context mContext;
	private View mView;
	private TextView mTitleTextView;
	private ImageView mEditImageView;
	private ListView mContentListView;
	private RadioListAdapter mListAdapter;
	private ImageView mScanImageView;
	private ImageView mAddImageView;
	private TextView mStationNameTextView;
	private TextView mPushRadioTextView;
	private ImageView mPreviousImageView;
	private ImageView mBackwardImageView;
	private ImageView mForwardImageView;
	private ImageView mNextImageView;
	private String titleStr;
	private String waveBandStr;
	private String stationNameStr;
	private String pushRadioStr;
	private ArrayList<RadioListModel> list = new ArrayList<RadioListModel>();
	private TextView mWaveBandTextView;
	/**
	 * Local copy of the delete mode, pushed into the static RadioListAdapter.isDeleteDisplay each
	 * time it changes.
	 */
	private boolean isDeleteDisplay = false;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not applied
		// against the container.
		mView = inflater.inflate(R.layout.bds_radio_fragment, null);
		initView();
		initParam();
		initListener();
		return mView;
	}

	private void sendCommand(String command) {
		DeviceWifiManager.getInstance(mContext).sendCommand(command);
	}

	private void initView() {
		mTitleTextView = (TextView) mView
				.findViewById(R.id.text_bds_radio_top_title);
		mEditImageView = (ImageView) mView
				.findViewById(R.id.iv_bds_radio_top_edit);
		mContentListView = (ListView) mView
				.findViewById(R.id.list_bds_radio_content);
		mScanImageView = (ImageView) mView.findViewById(R.id.iv_bds_radio_scan);
		mWaveBandTextView = (TextView) mView
				.findViewById(R.id.text_bds_radio_wave_band);
		mAddImageView = (ImageView) mView.findViewById(R.id.iv_bds_radio_add);
		mStationNameTextView = (TextView) mView
				.findViewById(R.id.text_bds_radio_station_name);
		mPushRadioTextView = (TextView) mView
				.findViewById(R.id.text_bds_radio_push_radio);
		mPreviousImageView = (ImageView) mView
				.findViewById(R.id.iv_bds_radio_play_previous);
		mBackwardImageView = (ImageView) mView
				.findViewById(R.id.iv_bds_radio_play_backward);
		mForwardImageView = (ImageView) mView
				.findViewById(R.id.iv_bds_radio_play_forward);
		mNextImageView = (ImageView) mView
				.findViewById(R.id.iv_bds_radio_play_next);
	}

	private void initParam() {
		// The three display fields must be non-null before updateUI runs, because it calls
		// length() on each of them.
		waveBandStr = "102.6";
		stationNameStr = "Station name";
		pushRadioStr = "Push Radio DRS Content";
		updateUI();
		initData();
		// The adapter holds the same list instance that initData filled, and onItemClick indexes
		// into it.
		mListAdapter = new RadioListAdapter(mContext, list, this);
		mContentListView.setAdapter(mListAdapter);
		// Sent once each time the view is created, after the adapter is in place.
		sendCommand("dource_radio");
	}

	private void initListener() {
		mEditImageView.setOnClickListener(this);
		mScanImageView.setOnClickListener(this);
		mAddImageView.setOnClickListener(this);
		mPreviousImageView.setOnClickListener(this);
		mBackwardImageView.setOnClickListener(this);
		mForwardImageView.setOnClickListener(this);
		mNextImageView.setOnClickListener(this);
		mContentListView.setOnItemClickListener(this);
	}

	// 整数部分用大号字体，小数部分用小号字体
	private SpannableString getWaveBand(String waveBandStr) {
		// An empty string returns null. updateUI never passes one, because it checks the length
		// first.
		if (waveBandStr.length() <= 0)
			return null;

		int decimalIndex = waveBandStr.indexOf(".");
		SpannableString spannableString = new SpannableString(waveBandStr);
		// For "102.6", indexOf gives 3, so "102." (0..4) gets 36dp and "6" (4..5) gets 28dp. With
		// no dot, indexOf gives -1, so the first span is empty and the whole string is 28dp.
		spannableString.setSpan(new AbsoluteSizeSpan(36, true), 0,
				decimalIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(28, true),
				decimalIndex + 1, waveBandStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	private void initData() {
		// Builds ten entries, ABCD1 to ABCD10, with wave bands "106.0" to "106.9".
		for (int i = 0; i < 10; i++) {
			RadioListModel model = new RadioListModel();
			model.name = "ABCD" + (i + 1);
			model.waveBand = "106." + i;
			list.add(model);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight into list, so the adapter must show list in the same order.
		// pushRadioStr is left as it was.
		RadioListModel model = list.get(position);
		waveBandStr = model.waveBand;
		stationNameStr = model.name;
		updateUI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bds_radio_top_edit:
			if (isDeleteDisplay) {
				isDeleteDisplay = false;
			} else {
				isDeleteDisplay = true;
			}
			// The flag is static, so it changes delete mode for every RadioListAdapter instance,
			// and notifyDataSetChanged redraws the rows.
			RadioListAdapter.isDeleteDisplay = isDeleteDisplay;
			mListAdapter.notifyDataSetChanged();
			break;
		case R.id.iv_bds_radio_scan:
			onScanClick();
			break;
		case R.id.iv_bds_radio_add:
			onAddClick();
			break;
		case R.id.iv_bds_radio_play_previous:
			onPreviousClick();
			break;
		case R.id.iv_bds_radio_play_backward:
			onBackwardClick();
			break;
		case R.id.iv_bds_radio_play_forward:
			onForwardClick();
			break;
		case R.id.iv_bds_radio_play_next:
			onNextClick();
			break;
		}
	}

	private void updateUI() {
		// Each field shows an empty string rather than a stale value when it is empty.
		if (waveBandStr.length() > 0) {
			mWaveBandTextView.setText(getWaveBand(waveBandStr));
		} else {
			mWaveBandTextView.setText("");
		}
		if (stationNameStr.length() > 0) {
			mStationNameTextView.setText(stationNameStr);
		} else {
			mStationNameTextView.setText("");
		}
		if (pushRadioStr.length() > 0) {
			mPushRadioTextView.setText(pushRadioStr);
		} else {
			mPushRadioTextView.setText("");
		}
	}

	private void onAddClick() {
		Log.e("dana", "不确定操作: onAddClick");
	}

	private void onBackwardClick() {
		sendCommand("reverse");
		Log.e("dana", "不确定命令: onBackwardClick");
	}

	private void onForwardClick() {
		sendCommand("forword");
	}

	private void onNextClick() {
		sendCommand("next");
	}

	private void onPreviousClick() {
		sendCommand("previous");
	}

	private void onScanClick() {
		Log.e("dana", "不确定操作: onScanClick");
	}

	@Override
	public void onDeleteClick(RadioListModel model, int postion) {
		Log.e("dana", "postion:" + postion);
		waveBandStr = model.waveBand;
		stationNameStr = model.name;
		updateUI();
		Log.e("dana", "不知道具体操作: onDeleteClick");
	}
}
