/*
 * Runs a screen that edits the light patterns of a speaker connected over Bluetooth. A row of
 * pattern buttons built from PulseConfig.topList can be tapped to select a pattern, or dragged
 * onto another button to swap their order, which is saved and sent to the device. Three radio
 * groups (color, intensity, speed) are driven by custom drag sliders, and each change is sent as a
 * set command. Replies arrive through handleBtData and update the same groups. The per-group
 * "FromDevice" flags stop those updates from being sent back as new commands. sendCommandByBt
 * starts the exchange by querying the order and current index, and a current-index reply then
 * triggers queries for that pattern's speed, intensity and color.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.ClickListener;
import com.quavorio.jblmusicflow.device.control.pulse.model.PatternModel;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseConfig;
import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that hooks into its base class through handleBtData, sendCommandByBt and
 * initIsReceiverData; every UI update and every device reply for the light editor goes through
 * this class.
 */
public class LightEditorActivity extends SendCommandUtilFragmentActivity {
	private BottomBar mBottomBar;
	
	private RadioGroup mColorRG;
	private TextView mColorTv;
	
	private RadioGroup mIntensityRG;
	private TextView mIntensityyTv;
	
	private RadioGroup mSpeedRG;
	private RadioButton mSpeedSlow;
	private RadioButton mSpeedModerate;
	private RadioButton mSpeedFast;
	private RadioButton mSpeedUnchecked;
	private TextView mSpeedTV;
	
	/**
	 * Message code posted to mBtUIHandler after a color is checked; handleBtData routes it to
	 * adjustColorBtn so the color marker moves under the checked button. Its value is distinct
	 * from the codes 5, 8 and 10 handled in the same switch.
	 */
	public static final int COLOR_CHECK_CHANGE=10002;
	
	/**
	 * Floating copy of a pattern button that follows the finger while a pattern is being dragged.
	 */
	private RadioButton mEffectDrag;
	
	private RadioGroup mPatternRadioGroup;

    private ImageView mColorShowPosView;
	
	private ImageView mColorSliderMoveView;
	/**
	 * Selected color index, 0 to 13, matching color_01 to color_14 and the positions in
	 * mColorGRID; -1 until a value arrives. Being static, it keeps its value across instances of
	 * the activity.
	 */
	private static int mCurrentIndexColor=-1;
	private List<Integer> mColorGRID;
   
	
	private ImageView mIntensitySliderMoveView;
	/**
	 * Selected intensity index, 0 to 6, mapped in reverse order onto intensity_06 down to
	 * intensity_00.
	 */
	private static int mCurrentIndexIntensity=-1;
	
	private ImageView mSpeedSliderMoveView;
	/**
	 * Selected speed index, 0 to 2, matching speed_00 to speed_02.
	 */
	private static int mCurrentIndexSpeed=-1;

	/**
	 * While a flag is true, the matching checked-change listener only records the index and sends
	 * nothing. A touch release sets it to false just before checking, so exactly one set command
	 * goes out, after which the listener sets it back to true.
	 */
	private boolean mIsColorRGFromDevice=false;
	private boolean mIsIntensityRGFromDevice=false;
	private boolean mIsSpeedRGFromDevice=false;
	
	/**
	 * Index of the pattern being edited. Replies for any other index are ignored, and 5 is treated
	 * as the LED-off pattern.
	 */
	private int mCurrentIndex=-1;

	/**
	 * Keeps the LED-off dialog from being shown more than once per activity instance.
	 */
	private boolean mIsAreadyShowErrorDialog=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_editor_activity);
		// Views must be looked up before initListener attaches to them; initTopPatterns then
		// builds the pattern row from the already loaded PulseConfig.topList.
		initView();
		initListener();
		addColorId();
		initTopPatterns();
	}

	private void initTopPatterns() {
		mPatternRadioGroup=(RadioGroup)findViewById(R.id.light_editor_rg);
		mEffectDrag=(RadioButton)findViewById(R.id.effect_drag);
		for (int i = 0; i < mPatternRadioGroup.getChildCount(); i++) {
			initTopMove(i);
		}
	}

	/**
	 * Called on a user tap: tells the device to switch to the pattern, records the selection,
	 * redraws the row, enables the controls the pattern uses and queries its current settings.
	 */
	private void updatePatternByModel(PatternModel model){
		PulseCommandUtils.setLEDCurrentIndex(mBluetoothUtilHelper, model.index);
		PulseConfig.setSelectPatternByModel(model);
		refreshDefaultEffects();
		initPatternArg(model.index);
		queryPatternArgByIndex(model.index);
	}
	
	/**
	 * Called for an index reported by the device, so it sends no set command back. Index 5 (off)
	 * additionally shows the dialog that closes the screen.
	 */
	private void updatePatternByIndex(int index){
		PulseConfig.setSelectPatternByIndex(index);
		refreshDefaultEffects();
		initPatternArg(index);
		queryPatternArgByIndex(index);
        if(index == 5){
        	
        	showLEDOffDialog();
       }
	}
	protected void showLEDOffDialog() {
		 if(!mIsAreadyShowErrorDialog){
			 ErrorUtil.showHeartStopDialog(this, "Tip", "LED MODE OFF", new ClickListener() {
				
				@Override
				public void clickOK() {
					LightEditorActivity.this.finish();
				}
			} );
			 
			 mIsAreadyShowErrorDialog=true;
		 }
	}
	/**
	 * Queries run on a new thread in the order color (2), intensity (1), speed (0). The thread
	 * reads mCurrentIndex when it runs, so a change made in between is used instead of the
	 * argument.
	 */
	private void queryPatternArgByIndex(int index){
        mCurrentIndex = index;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
                PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex,2);
				PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex,1);
				PulseCommandUtils.queryLEDIndexType(mBluetoothUtilHelper, mCurrentIndex,0);
				
			}
		}).start();
		
	}
	/**
	 * Patterns 1 and 2 hide the speed choices; every other index shows them. Intensity and color
	 * stay enabled in all cases here.
	 */
	private void initPatternArg(int index){
		mCurrentIndex=index;
		switch (index) {
		case 1:
			initSpeedRG(false,true,true);
			break;
		case 2:
			initSpeedRG(false,true,true);
			break;

		default:
			initSpeedRG(true,true,true);
			break;
		}
	 }
	/**
	 * Redraws each button from the topList entry at the same position, so it needs topList to hold
	 * at least as many entries as the group has children.
	 */
	private void refreshDefaultEffects(){
		for (int i = 0; i < mPatternRadioGroup.getChildCount(); i++) {
			RadioButton btn=(RadioButton) mPatternRadioGroup.getChildAt(i);
			PatternModel model=PulseConfig.topList.get(i);
			
			model.generateNewDefaultView(btn,this);
		}
	}
	/**
	 * Wires one pattern button. The bounds check skips the listener when topList has no entry for
	 * this position. Tap versus drag is decided only on release.
	 */
	private void initTopMove(int index){
		final RadioButton moveRB=(RadioButton)mPatternRadioGroup.getChildAt(index);
		if(PulseConfig.topList!=null&&!PulseConfig.topList.isEmpty()&&index<PulseConfig.topList.size()){
			final PatternModel model=PulseConfig.topList.get(index);
			model.generateNewDefaultView(moveRB,this);
			moveRB.setOnTouchListener(new View.OnTouchListener() {
				// lastX/lastY hold the previous event position for computing move deltas;
				// oldX/oldY keep the press position for tap detection.
				int lastX, lastY;
				int oldX, oldY;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					 // The pattern currently shown on this button is read from its tag, so it
					 // follows any earlier swaps.
					 PatternModel tempModel=(PatternModel) moveRB.getTag();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: 

						lastX = (int) event.getRawX();
						oldX=lastX;
						lastY = (int) event.getRawY();
						oldY=lastY;
				      // Draws the floating copy and hides the real button, so only the copy
				      // appears to move.
				      tempModel.generateDeflautDragView(LightEditorActivity.this, mEffectDrag, mPatternRadioGroup, moveRB);
						moveRB.setVisibility(View.INVISIBLE);
						break;
					case MotionEvent.ACTION_MOVE: 

						// Deltas use raw screen coordinates, so they stay correct even though the
						// dragged view is moved by layout().
						int dx = (int) event.getRawX() - lastX; 
						int dy = (int) event.getRawY() - lastY; 
				      
					int left = mEffectDrag.getLeft() + dx;
							int right = mEffectDrag.getRight() + dx;
							int top = mEffectDrag.getTop() + dy;
							int bottom = mEffectDrag.getBottom() + dy;
						mEffectDrag.layout(left, top, right, bottom);
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						break;

					case MotionEvent.ACTION_UP:
						mEffectDrag.setVisibility(View.INVISIBLE);
						int upPos=(int) event.getRawX();
						int upY=(int)event.getRawY();
						// a short tap selects the pattern, a drag swaps it with the one under the finger
						if(Math.abs(upPos-oldX)<20&&Math.abs(upY-oldY)<20){
							moveRB.setVisibility(View.VISIBLE);
							updatePatternByModel(tempModel);
							
						}else{
						// A drop counts only when the release Y lies inside the row's visible
						// height on screen and the floating copy's top is above the row's bottom.
						// The target is then the child whose left and right edges, shifted by the
						// group's left, bracket the release X.
						int[] location = new int[2];
						mPatternRadioGroup.getLocationOnScreen(location);
						int mEffectRGY=location[1];
						Rect globeRect=new Rect();
						mPatternRadioGroup.getLocalVisibleRect(globeRect);
						int[] location2 = new int[2];
						mEffectDrag.getLocationOnScreen(location2);
						int dragY=location2[1];
						if((upY>mEffectRGY&&upY<globeRect.bottom+mEffectRGY)&&dragY<globeRect.bottom+mEffectRGY)
							for (int i = 0; i < mPatternRadioGroup.getChildCount(); i++) {
								if(upPos>mPatternRadioGroup.getChildAt(i).getLeft()+mPatternRadioGroup.getLeft()&&
										upPos<mPatternRadioGroup.getChildAt(i).getRight()+mPatternRadioGroup.getLeft()){
									RadioButton radioButton=(RadioButton)mPatternRadioGroup.getChildAt(i);
									PatternModel model=(PatternModel)radioButton.getTag();
									// The two buttons trade drawings first, and then the list
									// positions are swapped to match.
									model.generateNewDefaultView(moveRB, getApplicationContext());
									tempModel.generateNewDefaultView(radioButton, getApplicationContext());
									saveSwapUpUpData(tempModel,model);
									refreshDefaultEffects();
									break;
								}
							}
						// The button is shown again whether or not a drop target was found.
						moveRB.setVisibility(View.VISIBLE);
						}
						break;
					}
					return true;
				}
			});
		}
		
	
	}
	/**
	 * Both positions are looked up before the list is changed. For [A,B,C] with A dropped on C:
	 * removing index 0 and inserting C gives [C,B,C]; removing index 2 and inserting A gives
	 * [C,B,A]. Dropping a pattern on itself leaves the list unchanged. The new list is then saved
	 * and the full order is sent.
	 */
	private void saveSwapUpUpData(PatternModel srcModel,PatternModel dstModel) {
		int indexSrc=PulseConfig.topList.indexOf(srcModel);
		int indexDst=PulseConfig.topList.indexOf(dstModel);

		PulseConfig.topList.remove(indexSrc);
		PulseConfig.topList.add(indexSrc, dstModel);
		PulseConfig.topList.remove(indexDst);
		PulseConfig.topList.add(indexDst, srcModel);
		PulseConfig.saveUpList(this);
		setLEDIndexOrder();
	}
	private void setLEDIndexOrder(){
		// The layout is five top entries, then the fixed off pattern at slot 5, then the down list
		// from slot 6. With five top and three down entries the array is [t0..t4, 5, d0, d1, d2],
		// nine values, so the size adds up exactly when topList holds five entries.
		int[] order=new int[PulseConfig.topList.size()+PulseConfig.downList.size()+1];
		int i;
		for (i = 0; i < 5; i++) {
			order[i]=PulseConfig.topList.get(i).index;
		}
		order[5]=5;//off 放到第5位
		for (i = 0; i < PulseConfig.downList.size(); i++) {
			order[i+6]=PulseConfig.downList.get(i).index;
		}
		PulseCommandUtils.setLEDIndexOrder(mBluetoothUtilHelper,order);
	
	}
	/**
	 * Fourteen drawables whose list position equals the color index that adjustColorBtn uses to
	 * pick the marker image.
	 */
	private void addColorId() {
		mColorGRID = new ArrayList<Integer>();
		mColorGRID.add(R.drawable.tesla_d1);
		mColorGRID.add(R.drawable.tesla_d9);
		mColorGRID.add(R.drawable.tesla_d2);
		mColorGRID.add(R.drawable.telsa_color4);
		mColorGRID.add(R.drawable.tesla_d4);
		mColorGRID.add(R.drawable.telsa_color6);
		mColorGRID.add(R.drawable.tesla_d5);
		mColorGRID.add(R.drawable.telsa_color8);
		mColorGRID.add(R.drawable.tesla_d6);
		mColorGRID.add(R.drawable.telsa_color10);
		mColorGRID.add(R.drawable.tesla_d12);
		mColorGRID.add(R.drawable.telsa_color12);
		mColorGRID.add(R.drawable.tesla_d8);
		mColorGRID.add(R.drawable.tesla_d11);
		
	}
 
	private void queryLEDCurrentIndex() {
		PulseCommandUtils.queryLEDCurrentIndex(mBluetoothUtilHelper);
	}

	private void initView() {
		mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);
		
		mColorRG=(RadioGroup)findViewById(R.id.color_group);
		mColorTv=(TextView)findViewById(R.id.color_tv);
		
		mIntensityRG=(RadioGroup)findViewById(R.id.intensity_group);
		
		mSpeedRG=(RadioGroup)findViewById(R.id.speed_group);
		mSpeedTV=(TextView)findViewById(R.id.speed_tv);
		mSpeedSlow=(RadioButton)findViewById(R.id.speed_00);
		mSpeedModerate=(RadioButton)findViewById(R.id.speed_01);
		mSpeedFast=(RadioButton)findViewById(R.id.speed_02);
		mSpeedUnchecked=(RadioButton)findViewById(R.id.speed_03);
		
		mIntensityyTv=(TextView)findViewById(R.id.intensity_tv);
		mColorSliderMoveView=(ImageView)findViewById(R.id.color_slider_move);
        mColorShowPosView= (ImageView)findViewById(R.id.color_show_position);
		mIntensitySliderMoveView=(ImageView)findViewById(R.id.intensity_slider_move);
		
		mSpeedSliderMoveView=(ImageView)findViewById(R.id.speed_slider_move);
		
		mBottomBar.setBackDisplay();
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.jbl_light_editor);

		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		
		mBottomBar.setEqOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                boolean isclick = true ;
                if(isclick){
                    VolumeViewDevice view = new VolumeViewDevice(LightEditorActivity.this);
                    int width = getWindowManager().getDefaultDisplay().getWidth() ;
                    int height = getWindowManager().getDefaultDisplay().getHeight() ;
                    Rect frameRect=new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frameRect);
                    // frameRect.top is the screen area above the visible window frame. Subtracting
                    // it and the bottom bar height from the display height gives the popup height,
                    // which is converted to dip together with the width.
                    int topHeight=frameRect.top;
                    int bottomHeght= AppConfig.dip2px(LightEditorActivity.this, 7);
                    mBottomBar.showEqPhone(arg0, view, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            restoreUIHandler();
                        }
                    }, 0, 1, AppConfig.px2dip(LightEditorActivity.this, width), AppConfig.px2dip(LightEditorActivity.this, (height-mBottomBar.getHeight()-topHeight)));
                }else{
                    BDSEQPadView view = new BDSEQPadView(LightEditorActivity.this);
                    mBottomBar.showEq(arg0, view, 0, -10, 324, 474);
                }
            }
        });
		
	}
    /**
     * When speed is disabled, the three speed buttons are removed from layout and a grey
     * placeholder button takes their place. Intensity and color only change background and label
     * color.
     */
    private void initSpeedRG(boolean speedRBEnable, boolean intensityEnable,
			boolean colorEnable) {
		if(speedRBEnable){
			mSpeedSlow.setVisibility(View.VISIBLE);
			mSpeedFast.setVisibility(View.VISIBLE);
			mSpeedModerate.setVisibility(View.VISIBLE);
			mSpeedUnchecked.setVisibility(View.GONE);
			mSpeedTV.setTextColor(Color.BLACK);
		}else{
			mSpeedSlow.setVisibility(View.GONE);
			mSpeedFast.setVisibility(View.GONE);
			mSpeedModerate.setVisibility(View.GONE);
			mSpeedUnchecked.setVisibility(View.VISIBLE);
			mSpeedUnchecked.setTextColor(Color.GRAY);
			mSpeedTV.setTextColor(Color.LTGRAY);
		}
		mSpeedRG.setEnabled(speedRBEnable);
		mSpeedRG.setClickable(speedRBEnable);
		mSpeedRG.setFocusable(speedRBEnable);
		if(intensityEnable){
			mIntensityRG.setBackgroundResource(R.drawable.slider_bg);
			mIntensityyTv.setTextColor(Color.BLACK);
		}else{
			mIntensityRG.setBackgroundResource(R.drawable.slider_light_gray_bg);
			mIntensityyTv.setTextColor(Color.LTGRAY);
		}
		mIntensityRG.setEnabled(intensityEnable);
		
		if(colorEnable){
			mColorRG.setBackgroundResource(R.drawable.slider_bg);
			mColorTv.setTextColor(Color.BLACK);
		}else{
			mColorRG.setBackgroundResource(R.drawable.slider_light_gray_bg);
			mColorTv.setTextColor(Color.LTGRAY);
		}
		mColorRG.setEnabled(colorEnable);
		
		
		
	}

	
	/**
	 * Handles the reply to one argument query. Types 0, 1 and 2 are speed, intensity and color.
	 * The flag is set before the UI check so the listener does not echo a set command. Color needs
	 * at least three bytes and the others one; with shorter or missing data the previous index is
	 * kept and shown again. The enabled state of the controls is reapplied last.
	 */
	protected void handlePatternArgsBack(Message msg) {
		Bundle bundle=msg.getData();
		if(bundle!=null){
			int dataIndex=bundle.getInt("index");
		   if(dataIndex==mCurrentIndex){
			  int dataType=bundle.getInt("type");
			  byte[] data=bundle.getByteArray("data");
			  if(dataType==0x00){
				 mIsSpeedRGFromDevice=true;
				 if (data != null && data.length >=0x01) {
						mCurrentIndexSpeed = (int) data[0];
					}
				  updateSpeedUI();
				  Log.i("LightEditor","---1-------mCurrentIndexSpeed-------------------->"+mCurrentIndexSpeed);
			  }else if(dataType==0x01){
					 mIsIntensityRGFromDevice=true;
					 if (data != null && data.length >=0x01) {
						 mCurrentIndexIntensity = (int) data[0];
						}
					  updateIntensityUI();
					  Log.i("LightEditor","----2------mCurrentIndexIntensity-------------------->"+mCurrentIndexIntensity);
				  }
			  else if(dataType==0x02){
					 mIsColorRGFromDevice=true;
					 if(data!=null&&data.length>=0x03){
					 mCurrentIndexColor=(int)data[0];
					 }
 
					  updateColorUI();
					  if(data!=null&&data.length>=0x03){
					  Log.i("LightEditor","---3-------mCurrentIndexColor-------------------->"+(int)data[0]+","+(int)data[1]+","+(int)data[2]);
					  }
				  }
			    initPatternArg(mCurrentIndex);
			  }
		   }
	}

	/**
	 * The device reports its whole state at once; a missing key reads as 0 from Bundle.getInt. The
	 * stored values are not drawn here; the queries started by updatePatternByIndex bring the UI
	 * up to date.
	 */
	protected void handleDeviceChangePattern(Message msg) {
		Bundle bundleAll =msg.getData();
		mCurrentIndex=bundleAll.getInt("index");
		mCurrentIndexColor=bundleAll.getInt("color");
		mCurrentIndexIntensity=bundleAll.getInt("intensity");
		mCurrentIndexSpeed=bundleAll.getInt("speed");
		
		updatePatternByIndex(mCurrentIndex);
		
	}

	/**
	 * Slot 0 of mIsReceiverData records that the current-index reply has arrived; the index itself
	 * is in arg1.
	 */
	protected void handleCurrentIndexBack(Message msg) {
		mIsReceiverData[0] = true;
		mCurrentIndex = msg.arg1;
		updatePatternByIndex(mCurrentIndex);
	}

	/**
	 * Maps 0..13 to color_01..color_14, and any other value to color_01. For example, index 4
	 * checks color_05. When the selection changes, the checked-change listener stores the index
	 * again, so an out-of-range value becomes 0. The marker update is posted through the handler
	 * rather than done directly.
	 */
	private void updateColorUI() {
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
        mIsColorRGFromDevice=true;
        mColorRG.check(colorID);
        Message msg = new Message() ;
        msg.arg1 = colorID ;
        msg.what = COLOR_CHECK_CHANGE;
        mBtUIHandler.sendMessageDelayed(msg,0);

	}

	/**
	 * The order is reversed: device value 0 checks intensity_06 and 6 checks intensity_00.
	 * Out-of-range values also check intensity_00, which the listener turns into 6.
	 */
	private void updateIntensityUI() {
		int intensityID;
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
		mIsIntensityRGFromDevice=true;
			 mIntensityRG.check(intensityID);
	}

	private void updateSpeedUI() {
		int speedID;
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
		
		mIsSpeedRGFromDevice=true;
		mSpeedRG.check(speedID);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		initSliderMove();
	}
   /**
    * Rounds to the nearest pixel. For example, 6 dp at density 2.75 gives 16.5 + 0.5 = 17.
    */
   private int dip2px( float dpValue) {
	    final float scale = getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}

	private void initSliderMove() {
		// Each slider is kept 6 dp inside both ends of its group. For example, at density 2 a
		// group at left 0 and 600 pixels wide allows 12 to 588.
		final int colorRGLeft = mColorRG.getLeft()+dip2px(6);
		final int colorRGRight = mColorRG.getWidth() + colorRGLeft-dip2px(12);

		final int intensityRGLeft = mIntensityRG.getLeft()+dip2px(6);
		final int intensityRGRight = mIntensityRG.getWidth() + intensityRGLeft-dip2px(12);
		final int intensitySlderHalfPt=mIntensitySliderMoveView.getWidth()/2;
		
		final int speedRGLeft = mSpeedRG.getLeft()+dip2px(6);
		final int speedRGRight = mSpeedRG.getWidth() + speedRGLeft-dip2px(12);
		final int speedSliderHalfPt=mSpeedSliderMoveView.getWidth()/2;
		
		mSpeedRG.setOnTouchListener(new View.OnTouchListener() {
			int lastX;
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					  
					// Clearing fires the checked-change listener with -1, which matches no case
					// and leaves the speed index unchanged.
					mSpeedRG.clearCheck();
					// The slider is centred on the raw touch X, shifted 20 dp left, and keeps its
					// current top and bottom.
					mSpeedSliderMoveView.layout(lastX
							-speedSliderHalfPt-dip2px(20), mSpeedSliderMoveView.getTop(), lastX
							+ mSpeedSliderMoveView.getWidth()-speedSliderHalfPt-dip2px(20),
							mSpeedSliderMoveView.getBottom());
					mSpeedSliderMoveView.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:

					int dx = (int) event.getRawX() - lastX;

					int left = mSpeedSliderMoveView.getLeft() + dx;
					int right = mSpeedSliderMoveView.getRight() + dx;
					int top = mSpeedSliderMoveView.getTop();
					int bottom = mSpeedSliderMoveView.getBottom();
					
					
					// Clamping keeps the slider's full width inside the bounds while preserving
					// its width.
					if(left<speedRGLeft){
						left=speedRGLeft;
						right=left+mSpeedSliderMoveView.getWidth();
					}
					if(right>speedRGRight){
						right = speedRGRight;
						left=right-mSpeedSliderMoveView.getWidth();
					}
					
					mSpeedSliderMoveView.layout(left, top, right, bottom);
					lastX = (int) event.getRawX();
					break;

				case MotionEvent.ACTION_UP:
					mSpeedSliderMoveView.setVisibility(View.INVISIBLE);

					// snap to the first speed button right of the finger, the last one at most
					for (int i = 0; i < 3; i++) {
				
						// The first button whose right edge is at or beyond the release X minus 16
						// dp is chosen, and i >= 2 forces the last one. For example, at density 2
						// with lastX 300, 300 - 32 = 268 passes child 0 (right edge 200) and stops
						// at child 1 (right edge 400), so speed_01 is checked and its command is
						// sent.
						if (lastX-dip2px(16) <= mSpeedRG.getChildAt(i).getRight() || i >= 2) {
							mIsSpeedRGFromDevice=false;
							mSpeedRG
									.check(mSpeedRG.getChildAt(i).getId());
							break;
						}
					}

					break;

				}

				return true;
			}
		});

		
		mIntensityRG.setOnTouchListener(new View.OnTouchListener() {
			int lastX;
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					  
					mIntensityRG.clearCheck();
					mIntensitySliderMoveView.layout(lastX
							-intensitySlderHalfPt-dip2px(20), mIntensitySliderMoveView.getTop(), lastX
							+ mIntensitySliderMoveView.getWidth()-intensitySlderHalfPt-dip2px(20),
							mIntensitySliderMoveView.getBottom());
					mIntensitySliderMoveView.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:

					int dx = (int) event.getRawX() - lastX;

					int left = mIntensitySliderMoveView.getLeft() + dx;
					int right = mIntensitySliderMoveView.getRight() + dx;

					int top = mIntensitySliderMoveView.getTop();
					int bottom = mIntensitySliderMoveView.getBottom();
					if(left<intensityRGLeft){
						left=intensityRGLeft;
						right=left+mIntensitySliderMoveView.getWidth();
					}
					if(right>intensityRGRight){
						right = intensityRGRight;
						left=right-mIntensitySliderMoveView.getWidth();
					}
					
					mIntensitySliderMoveView.layout(left, top, right, bottom);
					lastX = (int) event.getRawX();
					break;

				case MotionEvent.ACTION_UP:
					mIntensitySliderMoveView.setVisibility(View.INVISIBLE);

					// only the even children are intensity buttons
					for (int i = 0; i < 13; i++) {
						
						// An odd i is moved to the next even value, so the loop tries children 0,
						// 2, 4 … 12.
						if (i%2!=0) {
							i++;
						}
						// A 25 dp offset is used here, and i >= 12 forces the last intensity
						// button at child 12.
						if (lastX-dip2px(25) <= mIntensityRG.getChildAt(i).getRight() || i >= 12) {
							mIsIntensityRGFromDevice=false;
							mIntensityRG
									.check(mIntensityRG.getChildAt(i).getId());
							break;
						}
					}

					break;

				}

				return true;
			}
		});

		mColorRG.setOnTouchListener(new View.OnTouchListener() {
			int lastX;

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					  
					mColorRG.clearCheck();
					// Unlike the other sliders, the color slider's left edge sits 20 dp left of
					// the finger, with no half-width shift. The marker over the previous color is
					// hidden while dragging.
					mColorSliderMoveView.layout(lastX
							-dip2px(20), mColorSliderMoveView.getTop(), lastX
							+ mColorSliderMoveView.getWidth()-dip2px(20),
							mColorSliderMoveView.getBottom());
                    mColorShowPosView.setVisibility(View.INVISIBLE);
					mColorSliderMoveView.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:

					int dx = (int) event.getRawX() - lastX;

					int left = mColorSliderMoveView.getLeft() + dx;
					int right = mColorSliderMoveView.getRight() + dx;
					int top = mColorSliderMoveView.getTop();
					int bottom = mColorSliderMoveView.getBottom();
					
					if(left<colorRGLeft){
						left=colorRGLeft;
						right=left+mColorSliderMoveView.getWidth();
					}
					if(right>colorRGRight){
						right = colorRGRight;
						left=right-mColorSliderMoveView.getWidth();
					}
					
					mColorSliderMoveView.layout(left, top, right, bottom);
					lastX = (int) event.getRawX();
					break;

				case MotionEvent.ACTION_UP:
					mColorSliderMoveView.setVisibility(View.INVISIBLE);

					// Picks among the 14 color buttons with the same rule as speed, forcing child
					// 13, then posts COLOR_CHECK_CHANGE so the marker moves to the chosen button.
					for (int i = 0; i < 14; i++) {
						if (lastX-dip2px(16) <= mColorRG.getChildAt(i).getRight() || i >= 13) {
							mIsColorRGFromDevice=false;
							mColorRG.check(mColorRG.getChildAt(i).getId());

                            Message msg = new Message() ;
                            msg.arg1 = mColorRG.getChildAt(i).getId() ;
                            msg.what = COLOR_CHECK_CHANGE;
                            mBtUIHandler.sendMessageDelayed(msg,0);
                            break;

						}
					}

					break;

				}

				return true;
			}
		});
	}

   /**
    * Raises -1 to 0 and caps the index at 13 before reading mColorGRID. It then places the marker
    * image at the button's left edge through its FrameLayout margin.
    */
   private void adjustColorBtn(RadioButton rb) {
	   if(mCurrentIndexColor==-1) mCurrentIndexColor=0;
	   if(mCurrentIndexColor>13) mCurrentIndexColor = 13;
	   Drawable draw = getResources().getDrawable(mColorGRID.get(mCurrentIndexColor));
       mColorShowPosView.setImageDrawable(draw);
       FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)mColorShowPosView.getLayoutParams();
       param.leftMargin = rb.getLeft() ;
	   mColorShowPosView.requestLayout();
	   mColorShowPosView.setVisibility(View.VISIBLE) ;
	}

	/**
	 * Slot 1 of mIsReceiverData records that the order reply has arrived. The int[] order from the
	 * device is applied to PulseConfig, saved and redrawn.
	 */
	protected void handleLEDOrder(Message msg) {
		mIsReceiverData[1]=true;
		int[] indexs=(int[])msg.obj;
		PulseConfig.checkPatternsSyncDevice(indexs);
		PulseConfig.saveUpList(this);
		refreshDefaultEffects();
		
	}

	private void initListener() {
		// Each listener maps the checked id to an index, and sends a set command only when the
		// touch path has cleared the flag. Color is sent as type 2 with three bytes {index, 0, 0}.
		mColorRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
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
				if (!mIsColorRGFromDevice) {
					PulseCommandUtils.setLEDIndexTypeData(mBluetoothUtilHelper,
							mCurrentIndex, 2, 3, new byte[] { (byte) mCurrentIndexColor, 0, 0 });
					
					mIsColorRGFromDevice=true;
				}
			}
		});

		// Intensity is sent as type 1 with one byte, reversing the id order as updateIntensityUI
		// does.
		mIntensityRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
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

				if (!mIsIntensityRGFromDevice) {
					PulseCommandUtils.setLEDIndexTypeData(
							mBluetoothUtilHelper, mCurrentIndex, 1, 1,
							new byte[] { (byte) mCurrentIndexIntensity });
					mIsIntensityRGFromDevice=true;
				}

			}
		});

		// Speed is sent as type 0 with one byte; the placeholder button matches no case and keeps
		// the index.
		mSpeedRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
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

				if (!mIsSpeedRGFromDevice) {
					PulseCommandUtils.setLEDIndexTypeData(
							mBluetoothUtilHelper, mCurrentIndex, 0, 1,
							new byte[] { (byte) mCurrentIndexSpeed });
					mIsSpeedRGFromDevice=true;
				}

			}
		});
	}
	@Override
	protected void onBtDiscontectReceiver(Context context, Intent intent) {
		super.onBtDiscontectReceiver(context, intent);
		if(JBLPulseActivity._instance != null) {
			JBLPulseActivity._instance.finish();
		}
		ErrorUtil.showHeartStopDialog(context, "Tip", getResources()
				.getString(R.string.bt_disconntected_tip),
				new ClickListener() {

					@Override
					public void clickOK() {
						finish();
					}
					
					
				});
	}
	@Override
	protected void handleWifiData(CommandStatus commandStatus) {
		
		
	}
	/**
	 * Dispatches replies by code: 5 for pattern arguments, 8 for the current index, 10 for a
	 * device-side pattern change. COLOR_CHECK_CHANGE carries the checked color button's id in
	 * arg1.
	 */
	@Override
	protected void handleBtData(Message msg) {
		switch (msg.what) {
		case 5:
			handlePatternArgsBack(msg);
			break;

		case 8:
			handleCurrentIndexBack(msg);
			break;

		case 10:
			handleDeviceChangePattern(msg);
			break;
        case COLOR_CHECK_CHANGE:
             RadioButton rb =(RadioButton) findViewById(msg.arg1);
             adjustColorBtn(rb);
			break;
		case BluetoothUtilHelper.TYPE_LED_ORDER_UIHANDLER:
			handleLEDOrder(msg);
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void sendCommandByWifi() {
		
	}
	@Override
	protected void sendCommandByBt() {
		if(mCurrentIndex!=5){
			PulseCommandUtils.setLEDCurrentIndex(mBluetoothUtilHelper, PulseConfig.getLastUpIndex());
			PulseCommandUtils.queryLEDOrder(mBluetoothUtilHelper);
			PulseCommandUtils.queryLEDCurrentIndex(mBluetoothUtilHelper);
		}
	}
	@Override
	protected void initIsReceiverData() {
		mIsReceiverData = new boolean[2];
		
	}
}
