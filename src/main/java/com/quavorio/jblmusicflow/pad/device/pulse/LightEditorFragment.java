/*
 * Shows three rows of radio buttons (color, intensity and speed) for a light effect and sends each
 * value the user picks to the device through PulseCommandUtils. The host passes in the current
 * indices and the BluetoothUtilHelper through LinghtEditorCallBack, and receives this fragment's
 * Handler so it can post refresh and switch-off messages. Each row has a touch listener that drags
 * a slider image and, on release, checks the button under the finger. The check-change listeners
 * send a command only when that row's mIsFromDevice flag is false; updateUI sets the flags to true
 * first, so checks that mirror device state send nothing. setCallBack must be called before
 * onResume, which dereferences the callback.
 */
package com.quavorio.jblmusicflow.pad.device.pulse;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.control.pulse.PulseCommandUtils;

public class LightEditorFragment extends Fragment {
	/**
	 * Message codes handled by mDelegateHandler; the host posts them through the Handler it gets
	 * from setHandle.
	 */
	private static final int LIGHTEDITOR_SWITCH_OFF = 10010;

	private static final int INIT_SLIDER_MOVE = 10011;

	private static final int LIGHTEDITOR_UPDATE_UI = 10086;

	/**
	 * Supplies indices and the Bluetooth helper; it must be set before onResume, or onResume and
	 * every check-change listener fail on null.
	 */
	private LinghtEditorCallBack mCallBack;

	private View mRootView;

	private RadioGroup mColorRG;
	private TextView mColorTv;

	private RadioGroup mIntensityRG;

	private RadioGroup mSpeedRG;
	private TextView mSpeedTV;

	private TextView mIntensityyTv;

	private RadioButton mSpeedUnchecked;

	private RadioButton mSpeedSlow;

	private RadioButton mSpeedModerate;

	private RadioButton mSpeedFast;

	private ImageView mColorSliderMoveView;

	private ImageView mIntensitySliderMoveView;

	private ImageView mSpeedSliderMoveView;

	private boolean isConnected = !AppConfig.IS_DEMO;
	private boolean isLightOn = false;

	/**
	 * The index from getIndex, refreshed before each send and passed as the target of every LED
	 * command; the three per-row indices follow the device's numbering, not the layout's.
	 */
	private int mCurrentIndex = -1;
	private int mCurrentIndexColor = -1;
	private int mCurrentIndexIntensity = -1;
	private int mCurrentIndexSpeed = -1;

	private BluetoothUtilHelper mBluetoothUtilHelper;

	/**
	 * When true, the next color check is treated as coming from the device and sends nothing. The
	 * touch release sets it to false, and the listener sets it back to true after one send, so
	 * each gesture sends at most one command.
	 */
	private boolean mIsFromDeviceColorRG;

	private boolean mIsFromDeviceIntensityRG;

	private boolean mIsFromDeviceSpeedRG;

	/**
	 * Runs on the thread that created the fragment, so host messages touch the views there.
	 */
	private Handler mDelegateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LIGHTEDITOR_UPDATE_UI:
				updateUI();
				break;
			case LIGHTEDITOR_SWITCH_OFF:
				initSpeedRG(false, false, false);
				break;
			case INIT_SLIDER_MOVE:
				// initSliderMove reads resources and the activity, so a delayed message that
				// arrives after the fragment detaches is dropped.
				if (isAdded()) {
					initSliderMove();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.pad_light_editor_fragment,
				container, false);
		return mRootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Slider bounds come from view positions, so they are recomputed half a second later
		// instead of at once.
		mDelegateHandler.sendEmptyMessageDelayed(INIT_SLIDER_MOVE, 500);
	}

	public void setCallBack(LinghtEditorCallBack cb) {
		this.mCallBack = cb;
	}

	/**
	 * getIndex, getColorIndex, getIntensityIndex and getSpeedIndex feed updateUI; the last two
	 * methods hand over the Bluetooth helper and receive this fragment's Handler.
	 */
	public interface LinghtEditorCallBack {
		public int getIndex();

		public int getColorIndex();

		public int getIntensityIndex();

		public int getSpeedIndex();

		public BluetoothUtilHelper getBluetoothUtilHelper();

		public void setHandle(Handler handler);
	};

	/**
	 * Sets the enabled look of all three rows, not just speed: each flag enables its row and turns
	 * its label black, or disables the row and turns the label light gray.
	 */
	private void initSpeedRG(boolean isSpeedClick, boolean isColorClick,
			boolean isIntensityClick) {

		// With speed enabled the three real speed buttons show and the speed_03 placeholder hides;
		// otherwise only the gray placeholder remains.
		if (isSpeedClick) {
			mSpeedSlow.setVisibility(View.VISIBLE);
			mSpeedFast.setVisibility(View.VISIBLE);
			mSpeedModerate.setVisibility(View.VISIBLE);
			mSpeedUnchecked.setVisibility(View.GONE);
			mSpeedTV.setTextColor(Color.BLACK);
		} else {
			mSpeedSlow.setVisibility(View.GONE);
			mSpeedFast.setVisibility(View.GONE);
			mSpeedModerate.setVisibility(View.GONE);
			mSpeedUnchecked.setVisibility(View.VISIBLE);
			mSpeedUnchecked.setTextColor(Color.GRAY);
			mSpeedTV.setTextColor(Color.LTGRAY);
		}

		mSpeedRG.setEnabled(isSpeedClick);
		mSpeedRG.setClickable(isSpeedClick);
		mSpeedRG.setFocusable(isSpeedClick);

		if (isIntensityClick) {
			mIntensityyTv.setTextColor(Color.BLACK);
		} else {
			mIntensityyTv.setTextColor(Color.LTGRAY);
		}
		mIntensityRG.setEnabled(isIntensityClick);

		if (isColorClick) {
			mColorTv.setTextColor(Color.BLACK);
		} else {
			mColorTv.setTextColor(Color.LTGRAY);
		}
		mColorRG.setEnabled(isColorClick);

		mIntensityRG.setEnabled(isIntensityClick);
	}

	/**
	 * 更新UI
	 */
	private void updateUI() {
		// Reloads every index from the host each time, so local picks not yet reported back by the
		// host are overwritten.
		mCurrentIndex = mCallBack.getIndex();
		mCurrentIndexColor = mCallBack.getColorIndex();
		mCurrentIndexIntensity = mCallBack.getIntensityIndex();
		mCurrentIndexSpeed = mCallBack.getSpeedIndex();

		// Index 1 or 2 keeps color and intensity but disables speed, 5 disables all three rows,
		// and any other value, including -1, enables all of them.
		switch (mCurrentIndex) {
		case 1:
		case 2:
			initSpeedRG(false, true, true);
			break;
		case 5:
			initSpeedRG(false, false, false);
			break;
		default:
			initSpeedRG(true, true, true);
			break;

		}

		// Device color 0..13 maps to color_01..color_14; any other value falls back to color_01,
		// for example 14 selects color_01.
		int colorID;
		switch (mCurrentIndexColor) {
		case 0:
			colorID = R.id.color_01;
			break;
		case 1:
			colorID = R.id.color_02;
			break;
		case 2:
			colorID = R.id.color_03;
			break;
		case 3:
			colorID = R.id.color_04;
			break;
		case 4:
			colorID = R.id.color_05;
			break;
		case 5:
			colorID = R.id.color_06;
			break;
		case 6:
			colorID = R.id.color_07;
			break;
		case 7:
			colorID = R.id.color_08;
			break;
		case 8:
			colorID = R.id.color_09;
			break;
		case 9:
			colorID = R.id.color_10;
			break;
		case 10:
			colorID = R.id.color_11;
			break;
		case 11:
			colorID = R.id.color_12;
			break;
		case 12:
			colorID = R.id.color_13;
			break;
		case 13:
			colorID = R.id.color_14;
			break;
		default:
			colorID = R.id.color_01;
			break;
		}

		int intensityID;
		// Intensity runs in reverse: device 0 checks intensity_06 and 6 checks intensity_00. For
		// example 2 selects intensity_04, which the intensity listener maps back to 2.
		// Out-of-range values fall back to intensity_00, the same as 6.
		switch (mCurrentIndexIntensity) {
		case 0:
			intensityID = R.id.intensity_06;
			break;
		case 1:
			intensityID = R.id.intensity_05;
			break;
		case 2:
			intensityID = R.id.intensity_04;
			break;
		case 3:
			intensityID = R.id.intensity_03;
			break;
		case 4:
			intensityID = R.id.intensity_02;
			break;
		case 5:
			intensityID = R.id.intensity_01;
			break;
		case 6:
			intensityID = R.id.intensity_00;
			break;
		default:
			intensityID = R.id.intensity_00;
			break;
		}

		int speedID;
		// Speed 0..2 maps to speed_00..speed_02; anything else selects speed_00, never the
		// placeholder speed_03.
		switch (mCurrentIndexSpeed) {
		case 0:
			speedID = R.id.speed_00;
			break;
		case 1:
			speedID = R.id.speed_01;
			break;
		case 2:
			speedID = R.id.speed_02;
			break;
		default:
			speedID = R.id.speed_00;
			break;
		}

		// checks made here reflect device state and must not send commands back
		mIsFromDeviceColorRG = true;
		mIsFromDeviceIntensityRG = true;
		mIsFromDeviceSpeedRG = true;
		mColorRG.check(colorID);
		mIntensityRG.check(intensityID);
		mSpeedRG.check(speedID);
	}

	/**
	 * 查找控件
	 */
	private void initView() {
		mColorRG = (RadioGroup) mRootView.findViewById(R.id.color_group);
		mColorTv = (TextView) mRootView.findViewById(R.id.color_tv);
		mIntensityRG = (RadioGroup) mRootView.findViewById(R.id.intensity_group);
		mSpeedRG = (RadioGroup) mRootView.findViewById(R.id.speed_group);
		mSpeedTV = (TextView) mRootView.findViewById(R.id.speed_tv);

		mSpeedSlow = (RadioButton) mRootView.findViewById(R.id.speed_00);
		mSpeedModerate = (RadioButton) mRootView.findViewById(R.id.speed_01);
		mSpeedFast = (RadioButton) mRootView.findViewById(R.id.speed_02);
		mSpeedUnchecked = (RadioButton) mRootView.findViewById(R.id.speed_03);
		mIntensityyTv = (TextView) mRootView.findViewById(R.id.intensity_tv);
		
		mColorSliderMoveView = (ImageView) mRootView.findViewById(R.id.color_slider_move);
		mIntensitySliderMoveView = (ImageView) mRootView.findViewById(R.id.intensity_slider_move);
		mSpeedSliderMoveView = (ImageView) mRootView.findViewById(R.id.speed_slider_move);
	}

	/**
	 * 生命周期onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		initView();
		initCheckChange();
		initSliderMove();
		// Order matters: views must be found before listeners and sliders use them, the listeners
		// must exist before updateUI checks buttons, and the helper must be fetched before any
		// user send.
		mBluetoothUtilHelper = mCallBack.getBluetoothUtilHelper();
		mCallBack.setHandle(mDelegateHandler);
		updateUI();
		// Before the first layout the views report zero sizes, so the direct call above can
		// compute empty bounds; this delayed call recomputes them from laid-out views.
		mDelegateHandler.sendEmptyMessageDelayed(INIT_SLIDER_MOVE, 500);
	}

	/**
	 * Each listener first records the new local index, then sends only for user gestures.
	 * clearCheck on touch-down also fires the listener with no id: the switch ignores it, and the
	 * flag is still true, so nothing is sent.
	 */
	private void initCheckChange() {
		mColorRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.color_01:
					mCurrentIndexColor = 0;
					break;
				case R.id.color_02:
					mCurrentIndexColor = 1;
					break;
				case R.id.color_03:
					mCurrentIndexColor = 2;
					break;
				case R.id.color_04:
					mCurrentIndexColor = 3;
					break;
				case R.id.color_05:
					mCurrentIndexColor = 4;
					break;
				case R.id.color_06:
					mCurrentIndexColor = 5;
					break;
				case R.id.color_07:
					mCurrentIndexColor = 6;
					break;
				case R.id.color_08:
					mCurrentIndexColor = 7;
					break;
				case R.id.color_09:
					mCurrentIndexColor = 8;
					break;
				case R.id.color_10:
					mCurrentIndexColor = 9;
					break;
				case R.id.color_11:
					mCurrentIndexColor = 10;
					break;
				case R.id.color_12:
					mCurrentIndexColor = 11;
					break;
				case R.id.color_13:
					mCurrentIndexColor = 12;
					break;
				case R.id.color_14:
					mCurrentIndexColor = 13;
					break;
				default:
					break;
				}
				// The index is fetched again here so the command targets the host's index at the
				// time of the pick.
				mCurrentIndex = mCallBack.getIndex();
				if (!mIsFromDeviceColorRG) {
					// The fourth argument equals the payload length in every call: three bytes
					// here with the color first, one byte for intensity and speed. The third
					// argument is 2 for color, 1 for intensity and 0 for speed.
					PulseCommandUtils.setLEDIndexTypeData(mBluetoothUtilHelper, mCurrentIndex,
							2, 3, new byte[] { (byte) mCurrentIndexColor, 0, 0 });
					mIsFromDeviceColorRG = true;
				}

			}
		});

		mIntensityRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.intensity_00:
					mCurrentIndexIntensity = 6;
					break;
				case R.id.intensity_01:
					mCurrentIndexIntensity = 5;
					break;
				case R.id.intensity_02:
					mCurrentIndexIntensity = 4;
					break;
				case R.id.intensity_03:
					mCurrentIndexIntensity = 3;
					break;
				case R.id.intensity_04:
					mCurrentIndexIntensity = 2;
					break;
				case R.id.intensity_05:
					mCurrentIndexIntensity = 1;
					break;
				case R.id.intensity_06:
					mCurrentIndexIntensity = 0;
					break;
				default:
					break;
				}
				mCurrentIndex = mCallBack.getIndex();
				if (!mIsFromDeviceIntensityRG) {
					PulseCommandUtils.setLEDIndexTypeData(mBluetoothUtilHelper, mCurrentIndex,
							1, 1, new byte[] { (byte) mCurrentIndexIntensity });
					mIsFromDeviceIntensityRG = true;
				}

			}
		});

		mSpeedRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.speed_00:
					mCurrentIndexSpeed = 0;
					break;
				case R.id.speed_01:
					mCurrentIndexSpeed = 1;
					break;
				case R.id.speed_02:
					mCurrentIndexSpeed = 2;
					break;
				default:
					break;
				}

				// Same pattern as the color and intensity listeners, with the speed value as the
				// single payload byte.
				mCurrentIndex = mCallBack.getIndex();
				if (!mIsFromDeviceSpeedRG) {
					PulseCommandUtils.setLEDIndexTypeData(mBluetoothUtilHelper, mCurrentIndex,
							0, 1, new byte[] { (byte) mCurrentIndexSpeed });
					mIsFromDeviceSpeedRG = true;
				}
			}
		});

	}

	/**
	 * Converts density-independent pixels to pixels, rounding to nearest: at density 2.0, 6dp
	 * gives 6*2+0.5=12.5, truncated to 12.
	 */
	private int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void initSliderMove() {

		// The drag range is inset 6dp on each side: right = left + width - 12dp, which is the
		// group's left + width - 6dp. For example, left 100, width 600 and density 2 give the
		// range 112..688.
		final int colorRGLeft = mColorRG.getLeft() + dip2px(6);
		final int colorRGRight = mColorRG.getWidth() + colorRGLeft
				- dip2px(12);

		final int intensityRGLeft = mIntensityRG.getLeft() + dip2px(6);
		final int intensityRGRight = mIntensityRG.getWidth() + intensityRGLeft
				- dip2px(12);
		// Half the slider width, so on touch-down the intensity slider is centred under the
		// finger.
		final int intensitySlderHalfPt = mIntensitySliderMoveView.getWidth() / 2;
		
		final int speedRGLeft = mSpeedRG.getLeft() + dip2px(6);
		final int speedRGRight = mSpeedRG.getWidth() + speedRGLeft
				- dip2px(12);
		// Half the width plus 50dp, so the speed slider is placed further left of the finger than
		// the intensity slider; the color slider uses no offset.
		final int speedSliderHalfPt = mSpeedSliderMoveView.getWidth() / 2 + AppConfig.dip2px(getActivity(), 50);
		
		
		FrameLayout.LayoutParams speedmovePar = (FrameLayout.LayoutParams) mSpeedSliderMoveView
				.getLayoutParams();
		// Sizes the speed slider to the first speed button, 4dp shorter. requestLayout applies the
		// change on the next layout pass.
		speedmovePar.width = mSpeedRG.getChildAt(0).getWidth();
		speedmovePar.height = mSpeedRG.getChildAt(0).getHeight()
				- AppConfig.dip2px(getActivity(), 4);
		mSpeedSliderMoveView.requestLayout();
		mSpeedRG.setOnTouchListener(new View.OnTouchListener() {

			int lastX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					// Clearing first means the check on release is always a change, so the
					// check-change listener always runs for the picked button.
					mSpeedRG.clearCheck();
					mSpeedSliderMoveView.layout(lastX - speedSliderHalfPt,
							mSpeedSliderMoveView.getTop(), lastX + mSpeedSliderMoveView.getWidth()
									- speedSliderHalfPt,
							mSpeedSliderMoveView.getBottom());
					mSpeedSliderMoveView.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					// Moves by the raw-X change since the last event and keeps the width. If the
					// slider would cross an edge, it is pinned there: a left of 100 against a
					// bound of 112 becomes 112, with the right edge moved to match.
					int dx = (int) event.getRawX() - lastX;
					int l = mSpeedSliderMoveView.getLeft() + dx;
					int r = mSpeedSliderMoveView.getRight() + dx;
					int t = mSpeedSliderMoveView.getTop();
					int b = mSpeedSliderMoveView.getBottom();
					if (l < speedRGLeft) {
						l = speedRGLeft;
						r = l + mSpeedSliderMoveView.getWidth();
					}
					if (r > speedRGRight) {
						r = speedRGRight;
						l = r - mSpeedSliderMoveView.getWidth();
					}
					mSpeedSliderMoveView.layout(l, t, r, b);
					lastX = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					mSpeedSliderMoveView.setVisibility(View.INVISIBLE);
					// Picks the first child whose right edge reaches the finger's offset from the
					// group's left; the last child (i = 2) is taken unconditionally. For example,
					// an offset of 150 with right edges 100, 200 and 300 checks child 1.
					for (int i = 0; i < 3 ; i++) {
						if (lastX - mSpeedRG.getLeft() <=  mSpeedRG.getChildAt(i).getRight() || i >= 2) {
							mIsFromDeviceSpeedRG = false;
							mSpeedRG.check(mSpeedRG.getChildAt(i)
									.getId());
							break;
						}
					}
					break;
				default:
					break;
				}

				// Consuming touch-down keeps the move and up events of the gesture coming to this
				// listener.
				return true;
			}
		});
		
		mIntensityRG.setOnTouchListener(new View.OnTouchListener() {

			int lastX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					mIntensityRG.clearCheck();
					mIntensitySliderMoveView.layout(lastX - intensitySlderHalfPt,
							mIntensitySliderMoveView.getTop(), lastX + mIntensitySliderMoveView.getWidth()
									- intensitySlderHalfPt,
							mIntensitySliderMoveView.getBottom());
					mIntensitySliderMoveView.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int l = mIntensitySliderMoveView.getLeft() + dx;
					int r = mIntensitySliderMoveView.getRight() + dx;
					int t = mIntensitySliderMoveView.getTop();
					int b = mIntensitySliderMoveView.getBottom();
					if (l < intensityRGLeft) {
						l = intensityRGLeft;
						r = l + mIntensitySliderMoveView.getWidth();
					}
					if (r > intensityRGRight) {
						r = intensityRGRight;
						l = r - mIntensitySliderMoveView.getWidth();
					}
					mIntensitySliderMoveView.layout(l, t, r, b);
					lastX = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					mIntensitySliderMoveView.setVisibility(View.INVISIBLE);
					// only even child indices are tested
					for (int i = 0; i < 13 ; i++) {
						if (i%2 != 0) {
							i++;
						}
						if (lastX - mIntensityRG.getLeft() <=  mIntensityRG.getChildAt(i).getRight() || i >= 12) {
							mIsFromDeviceIntensityRG = false;
							mIntensityRG.check(mIntensityRG.getChildAt(i)
									.getId());
							break;
						}
					}
					break;
				default:
					break;
				}

				return true;
			}
		});
		
		
		mColorRG.setOnTouchListener(new View.OnTouchListener() {

			int lastX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					mColorRG.clearCheck();
					// Unlike the other two rows, the color slider's left edge starts at the finger
					// rather than centring on it.
					mColorSliderMoveView.layout(lastX ,
							mColorSliderMoveView.getTop(), lastX + mColorSliderMoveView.getWidth(),
							mColorSliderMoveView.getBottom());
					mColorSliderMoveView.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int l = mColorSliderMoveView.getLeft() + dx;
					int r = mColorSliderMoveView.getRight() + dx;
					int t = mColorSliderMoveView.getTop();
					int b = mColorSliderMoveView.getBottom();
					if (l < colorRGLeft) {
						l = colorRGLeft;
						r = l + mColorSliderMoveView.getWidth();
					}
					if (r > colorRGRight) {
						r = colorRGRight;
						l = r - mColorSliderMoveView.getWidth();
					}
					mColorSliderMoveView.layout(l, t, r, b);
					lastX = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					mColorSliderMoveView.setVisibility(View.INVISIBLE);
					// Tests children 0, 2, …, 26, fourteen in all, matching color_01..color_14;
					// past the last one, child 26 is forced.
					for (int i = 0; i < 27; i++) {
						if (i%2 != 0) {
							i++;
						}
						if (lastX - mColorRG.getLeft() <=  mColorRG.getChildAt(i).getRight() || i >= 26) {
							mIsFromDeviceColorRG = false;
							mColorRG.check(mColorRG.getChildAt(i)
									.getId());
							break;
						}
					}
					break;
				default:
					break;
				}

				return true;
			}
		});
	}

}
