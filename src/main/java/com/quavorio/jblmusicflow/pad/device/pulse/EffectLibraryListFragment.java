/*
 * Shows the effect grid with a three-way filter that can be chosen by tapping or by dragging a
 * slider across the radio group. onCreateView only inflates the layout. Each onResume looks up the
 * views and reads the adapter, the new-effect click listener and the new-effect flag from the
 * callback. It then wires the filter buttons to the adapter's showAll, showMusic and showAmbient.
 * Last, it posts a message that sets up the slider drag 500 ms later, after layout has given the
 * group its real position and size. setCallBack must run before onResume, or the grid gets no
 * adapter and the button gets no listener.
 */
package com.quavorio.jblmusicflow.pad.device.pulse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.control.pulse.EffectAdapter;
import com.quavorio.jblmusicflow.device.control.pulse.model.PatternModel;

import java.util.List;

@SuppressLint("ValidFragment")
public class EffectLibraryListFragment extends Fragment {
	List<PatternModel> effectInfos;
	
	private boolean isConnected = !AppConfig.IS_DEMO;
	private boolean isLightOn = false;
	private boolean isNewEffect = false;
	
	private View mRootView;
	private ImageView mSortSliderMove;
    private RadioGroup mLeftRadioGroup;
    private TextView mRightTextView;
    private EffectAdapter mEffectAdapter;
    public Button mNewEffectBtn;
    public GridView mGridView;
    /**
     * The only message code mHandler acts on; onResume sends it delayed so initSliderMove runs
     * after layout.
     */
    private static final int INIT_SLIDER_MOVE = 10001;
    
    /**
     * Source of the adapter, the button action and the new-effect flag; every use is skipped while
     * it is null.
     */
    private EffectLibraryListCallBack mCallback;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.effect_library_list_fragment, container,
				false);

		return mRootView;
	}
	
	
	/**
	 * The null check covers calls made before onResume has looked up the button.
	 */
	public void showUpdateBtn(){
		if (mNewEffectBtn != null) {
			mNewEffectBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Needs initView to have run, because it uses the view fields without null checks. The change
	 * listener is attached only after this in onResume, so on the first resume checking speed_00
	 * does not call showAll.
	 */
	private void initShow(){
		if (mCallback != null) {
			mEffectAdapter = mCallback.getAdapter();
			mGridView.setAdapter(mEffectAdapter);
					mLeftRadioGroup.check(R.id.speed_00);
				}
		
		 // Both branches hide the text view; the new-effect flag only decides whether the button
		 // is shown.
		 if (isNewEffect) {
				mRightTextView.setVisibility(View.GONE);
				mNewEffectBtn.setVisibility(View.VISIBLE);
			}else {
				mRightTextView.setVisibility(View.GONE);
				mNewEffectBtn.setVisibility(View.GONE);
			}
		 
		// The pad message text is set only when an adapter exists and has at least one item.
		if ((mEffectAdapter == null) || (mEffectAdapter.getCount() == 0)) {
			mLeftRadioGroup.setVisibility(View.INVISIBLE);
		}else{
		    mLeftRadioGroup.setVisibility(View.VISIBLE);
			mRightTextView.setText(getResources().
	    			getString(R.string.jbl_effect_library_message_pad));
		}
		mLeftRadioGroup.setVisibility(View.GONE);
	}
	
	/**
	 * Runs on every resume and re-finds the views in the current root. The button listener is
	 * attached only if a callback is present at that moment.
	 */
	private void initView(){
		mLeftRadioGroup = (RadioGroup)mRootView.findViewById(R.id.speed_group);
		mNewEffectBtn = (Button)mRootView.findViewById(R.id.effect_library_new_effect_btn);
		mRightTextView = (TextView)mRootView.findViewById(R.id.effect_library_tv_5);
		mGridView = (GridView)mRootView.findViewById(R.id.effect_listView);
		mSortSliderMove = (ImageView) mRootView.findViewById(R.id.sort_slider_move);
		if (mCallback != null) {
			mNewEffectBtn.setOnClickListener(mCallback.getNewEffectListener());
		}
	}
	
	/**
	 * Maps each radio id to an adapter filter and then refreshes the grid. clearCheck during a
	 * drag reports -1, which falls to default and leaves the current filter in place.
	 */
	private void initCheckedChange(){
		mLeftRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.speed_00:
					if (mEffectAdapter != null) {
						mEffectAdapter.showAll();
						mEffectAdapter.notifyDataSetChanged();
					}
					
					break;
				case R.id.speed_01:
					if (mEffectAdapter != null) {
						mEffectAdapter.showMusic();
						mEffectAdapter.notifyDataSetChanged();
					}
					break;
				case R.id.speed_02:
					if (mEffectAdapter != null) {
						mEffectAdapter.showAmbient();
						mEffectAdapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Reads the group's left edge and width, which are only meaningful after layout. The bounds
	 * are inset 6 dp on the left and 12 dp overall. Example: left 100 px, width 400 px, density 2
	 * gives sortRGLeft 112 and sortRGRight 112 + 400 - 24 = 488.
	 */
	private void initSliderMove() {
		final int sortRGLeft = mLeftRadioGroup.getLeft()+AppConfig.dip2px(
				getActivity(), 6);

		final int sortRGRight = sortRGLeft
				+ mLeftRadioGroup.getWidth() -AppConfig.dip2px(
						getActivity(), 12);
		final int halfSliderWidth = mSortSliderMove.getWidth() / 2;

		mLeftRadioGroup.setOnTouchListener(new View.OnTouchListener() {
			// Raw screen x of the last handled event, carried from DOWN through MOVE to UP.
			int lastX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					lastX = (int) event.getRawX();
					mLeftRadioGroup.clearCheck();
					// Places the slider's left margin 40 dp left of the finger. Example: raw x 300
					// px at density 2 gives a margin of 220 px.
					FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) mSortSliderMove.getLayoutParams();
					p.leftMargin = lastX - AppConfig.dip2px(
							getActivity(), 40);
					
					mSortSliderMove.requestLayout();
					mSortSliderMove.setVisibility(View.VISIBLE);
					break;
				}
				case MotionEvent.ACTION_MOVE: {

					// Shifts the slider by the finger's movement since the last event, then clamps
					// it between the bounds while keeping its width. Example: a left of 100
					// against sortRGLeft 112 becomes 112, with right = 112 + width. layout() moves
					// the view directly without changing its layout params.
					int dx = (int) event.getRawX() - lastX;
					int left = mSortSliderMove.getLeft() + dx;
					int right = mSortSliderMove.getRight() + dx;
					int top = mSortSliderMove.getTop();
					int bottom = mSortSliderMove.getBottom();
					if (left < sortRGLeft) {
						left = sortRGLeft;
						right = left + mSortSliderMove.getWidth();
					}
					if (right > sortRGRight) {
						right = sortRGRight;
						left = right - mSortSliderMove.getWidth();
					}
					mSortSliderMove.layout(left, top, right, bottom);
					lastX = (int) event.getRawX();
					break;
				}

				case MotionEvent.ACTION_UP: {
					mSortSliderMove.setVisibility(View.INVISIBLE);
					// Checks the first of three children whose right edge is at or past the
					// release x, measured from the group's left. The i >= 2 test makes the third
					// child the fallback. Example: left 100, child rights 130, 260 and 390,
					// release at 300: 200 > 130 but 200 <= 260, so the second child is checked.
					for (int i = 0; i < 3; i++) {
						if ((lastX - mLeftRadioGroup.getLeft()) <= mLeftRadioGroup
								.getChildAt(i).getRight() || i >= 2) {
							mLeftRadioGroup.check(mLeftRadioGroup.getChildAt(i)
									.getId());
							break;
						}
					}
					break;
				}
				default:
					break;
				}
				// Returning true marks each event handled, so MOVE and UP keep arriving after
				// DOWN.
				return true;
			}
		});
	}
	
    /**
     * The isAdded check stops a message that arrives after detach from calling getActivity-based
     * conversions on a detached fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case INIT_SLIDER_MOVE:
            	if (isAdded()) {
            		initSliderMove();
            		
				}
                
                break;
            }
        };
    };
    
	
	@Override
	public void onResume() {
		super.onResume();
		
		initView();
		
		if (mCallback != null) {
			isNewEffect = mCallback.getHasNewEffect();
			initShow();
		}
		
		initCheckedChange();
		
		mHandler.sendEmptyMessageDelayed(INIT_SLIDER_MOVE,500);
	}
	
	
	/**
	 * Implemented by the host; all three methods are read during onResume.
	 */
	public interface EffectLibraryListCallBack{
		public EffectAdapter getAdapter();
		public View.OnClickListener getNewEffectListener();
		public boolean getHasNewEffect();
	}
	
	/**
	 * Must be called before onResume for the grid, the button and the flag to take effect.
	 */
	public void setCallBack(EffectLibraryListCallBack cb){
		mCallback = cb;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
