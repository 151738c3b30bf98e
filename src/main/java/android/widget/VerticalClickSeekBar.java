/*
 * A vertical slider built from an inflated layout: a vertical seek bar between an add button and a
 * reduce button, plus two alternate panels. Progress, max, listener and enabled calls are passed
 * on to the seek bar, and each button moves its progress by one step. Every constructor runs init,
 * which must fill the view fields before any other method is used.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.quavorio.jblmusicflow.R;

/**
 * 带加减的SeekBar
 * 
 *
 */
public class VerticalClickSeekBar extends RelativeLayout {
	
	private Context mContext;
	private VerticalSeekBar mSeekBar;
	private LinearLayout slider_off_layout ;
	private RelativeLayout slider_on_layout ;
	private Button mTopAddBtn;
	private Button mBottomReduceBtn;

	/**
	 * Holds only the last value given to setProgress; getProgress reads the bar instead.
	 */
	private int mSeekProgress;//初始值
	private final int mMaxProgress = 6 ;//最大值
	private final int mSpaceProgress = 1;//每次增加或减少的值

	
	public VerticalClickSeekBar(Context context) {
		super(context);
		init(context);
	}
	
	public VerticalClickSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public VerticalClickSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		
		///填充父容器
		LayoutInflater.from(mContext).inflate(R.layout.click_vertical_seekbar, this);
		slider_off_layout = (LinearLayout) findViewById(R.id.slider_off_layout);
		slider_on_layout = (RelativeLayout) findViewById(R.id.slider_on_layout);
		
		
		mTopAddBtn = (Button) findViewById(R.id.top_add_btn);
		mBottomReduceBtn = (Button) findViewById(R.id.bottom_reduce_btn);
		
		//默认关闭加减按钮
		mTopAddBtn.setEnabled(false);
		// Nothing in this class enables these again, since setEnabled below reaches only the seek
		// bar.
		mBottomReduceBtn.setEnabled(false);
		
		mSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar);
		//最大居中，六个刻度
		mSeekBar.setMax(mMaxProgress);
		// With a max of 6, a progress of 3 puts the thumb in the middle of the 0..6 range.
		mSeekBar.setProgress(3);
		
		initListener();
	}

	/**
	 * 设置监听事件
	 */
	private void initListener() {
		//默认游标可以移动
		mSeekBar.setEnabled(true);
		mTopAddBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The step starts from the bar's current value, not mSeekProgress; at 6, 6 + 1 = 7
				// is limited to the max by the seek bar.
				int progress = mSeekBar.getProgress() + mSpaceProgress;
				mSeekBar.setProgress(progress);
			}
		});
		
		mBottomReduceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int progress = mSeekBar.getProgress() - mSpaceProgress;
				mSeekBar.setProgress(progress);
			}
		});
	}
	
	public void setProgress(int progress) {
		mSeekProgress = progress ;
		mSeekBar.setProgress(mSeekProgress);
	}
	
	public int getProgress(){
		return mSeekBar.getProgress();
	}
	
	public void setMax(int max) {
		mSeekBar.setMax(max);
	}
	
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		mSeekBar.setOnSeekBarChangeListener(listener);
	}
	
	public SeekBar getSeekBar(){
		return mSeekBar ;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mSeekBar.setEnabled(enabled);
	}
	
	public void setOnOrOffSlider(boolean ison)
	{
		// One panel is shown and the other set to GONE, so the hidden one takes no space.
		if (ison) 
		{
			slider_on_layout.setVisibility(View.VISIBLE);	
			slider_off_layout.setVisibility(View.GONE);
		} else 
		{
			slider_on_layout.setVisibility(View.GONE);
			slider_off_layout.setVisibility(View.VISIBLE);
		}
	}
	public void setmMaxProgress(int maxprogress)
	{
		// Only the bar's max changes; the mMaxProgress constant stays 6.
		mSeekBar.setMax(maxprogress);
	}
}
