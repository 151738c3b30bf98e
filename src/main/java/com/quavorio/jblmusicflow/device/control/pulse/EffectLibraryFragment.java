/*
 * Fragment that shows the pulse effect library: a row of top pattern buttons and a horizontal list
 * of downloaded effects, with four panels toggled by the download and version state. onResume
 * hands mDelegateHandler to the action listener, queries the device and asks the server for the
 * effect XML on a background thread. Results come back as messages to mDelegateHandler, which
 * drives updateUI and the download flow. EffectDownloadTask fetches the update binary and the
 * effect media and reports progress through the same handler; on success the shared PulseConfig
 * lists are rebuilt. Dragging between the buttons and the list swaps entries in
 * PulseConfig.topList and downList, saves both and sends the new order to the listener.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.DialogUtils;
import com.quavorio.jblmusicflow.config.NetworkConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.control.pulse.model.MD5FileUtil;
import com.quavorio.jblmusicflow.device.control.pulse.model.PatternModel;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseConfig;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseUtils;
import com.quavorio.jblmusicflow.device.control.pulse.parserxml.XMLModel;
import com.quavorio.jblmusicflow.device.control.pulse.parserxml.XMLParser;
import com.quavorio.jblmusicflow.main.ui.HorizontalListView;
import com.quavorio.jblmusicflow.pad.device.authetics.ui.CircularProgressBar;
import com.quavorio.jblmusicflow.util.data.SharePerferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EffectLibraryFragment extends Fragment implements View.OnClickListener {
	
	protected static final String TAG = "EffectLibraryFragment";

	private View mRootView;
	private RadioGroup mPatternRadioGroup;
	private RadioButton mEffectDrag;
	private View mNewEffectDrag;
	
	private LinearLayout mEffectLibraryTvLayout;
	private TextView mEffectLibraryTv1;
	private TextView mEffectLibraryTv2;
	private TextView mEffectLibraryTv3;
	private LinearLayout mEffectLibraryListLayout;
	private HorizontalListView mEffectListView;
	private TextView mEffectLibraryTv4;
	private LinearLayout mEffectLibraryLoadLayout;
	private CircularProgressBar mCircularProgressBar;
	private TextView mEffectLibraryTv5;
	
	private LinearLayout mEffectLibrarySubmitLayout;
	private Button mNewEffectBtn;
	private Button mUpdateBtn;
	/**
	 * Shared static model of the server XML. It is written by requestVersionFromServer's worker
	 * thread and by the download task, and read by the update view, the download and the
	 * invalid-file paths, so those paths need it to be non-null.
	 */
	public static XMLModel mXmlModel;
	private TextView mEffectLibraryMessageTv;
	
	private LinearLayout[] mLayoutArray;
	private EffectAdapter mEffectAdapter;
	private EffectDownloadTask mEffectDownloadTask;
	
	/**
	 * Resolved once, when the class loads.
	 */
	private static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Root folder for downloaded effects, with one subfolder per version; handleDownloadCompleted
	 * passes this root and the new version's folder to RecursionDeleteFile.
	 */
	private static final String EFFECT_PATH = SD_CARD_PATH + "/JBL/Effect/";
	/**
	 * Together with isDownload, this picks one of the four panel states in updateUI. It is static,
	 * so its value outlives the fragment instance.
	 */
	private static boolean isNewEffect = false;	
	private static boolean isDownload = false;
	
	private StyleSpan mStyleSpan1;
	private StyleSpan mStyleSpan2;
	
	public final static int MSG_START_UPDATA_DEVICE = 1000;
	public final static int MSG_START_UPDATA_DEVICE_WAIT = 1001;
	public final static int MSG_START_UPDATA_DEVICE_BEGIN = 1002;
	public final static int MSG_START_UPDATA_DEVICE_REJECT = 1003;
	public final static int MSG_DOWNLOAD_COMPLETED = 1004;
	public final static int MSG_DOWNLOAD_ERROR = 1005;
	public final static int MSG_DOWNLOAD_NO_NETWORK = 1006;
	public final static int MSG_DOWNLOAD_CURRENT_PROGRESS = 1007;
	public final static int MSG_DOWNLOAD_START = 1008;
	public final static int MSG_UPGRADE_START = 1009;
	public final static int MSG_NOT_NETWORK=1100;
	public final static int MSG_LATEST_VERSION=1200;	
	public final static int MSG_UPDATE_UI = 1300;	
	public final static int MSG_UPDATE_ERROR = 1400;	
	public final static int MSG_UPDATE_PATTERN = 1500;	
	
	private final static int MSG_UPDATE_SLIDER_MOVE=1600;
		
	/**
	 * Runs on the looper of the thread that creates the fragment, so background work posts here to
	 * touch views. Messages that arrive after the fragment is detached are dropped by the
	 * getActivity check.
	 */
	private Handler mDelegateHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
					
			if(getActivity() == null)
				return;
			
			switch (msg.what) {
				case MSG_UPDATE_UI:
					updateUI();
					break;
					
				case MSG_UPDATE_PATTERN:
					updatePattern(mActionListener.getCurrentIndex());
					break;
				case MSG_DOWNLOAD_COMPLETED:
					handleDownloadCompleted();
					break;
				case MSG_DOWNLOAD_ERROR:
					// Even after a failed download, the list view is shown when
					// versionCompare(saved server version, device application version) is true.
					// Otherwise, or when the device version is unknown, the listener shows its
					// message dialog.
					if(PulseConfig.deviceVersion == null || !PulseUtils.versionCompare(PulseConfig.loadPulseServerVersion(getActivity()),PulseConfig.deviceVersion.getApplication_version())){
						mActionListener.showDialogForMessage();
					}else{
						showDownloadCompletedUI();
					}
					break;
				case MSG_DOWNLOAD_CURRENT_PROGRESS:
					// arg1 is the percentage computed in doInBackground as completed files times
					// the per-file share.
					int progress = msg.arg1;
					mCircularProgressBar.setProgress(progress);
					break;
				case MSG_DOWNLOAD_START:
					mCircularProgressBar.setVisibility(View.VISIBLE);
					mCircularProgressBar.setProgress(0);
					break;
				case 8:
					handleCurrentIndexBack(msg);
					break;
				// msg.obj carries the device's pattern index order as an int array.
				case BluetoothUtilHelper.TYPE_LED_ORDER_UIHANDLER:
					handleLEDOrder(msg);
					break;
				default:
					break;
			}
			
			
		}
	
	};
	
	/**
	 * Selects the pattern whose index arrives in arg1 and redraws both the top buttons and the
	 * list.
	 */
	protected void handleCurrentIndexBack(Message msg) {
		updatePattern(msg.arg1);
	}

	/**
	 * The positive choice sets isForV127 and jumps straight to the completed list view; the
	 * negative choice finishes the whole activity.
	 */
	private void showForceUpgradeTips() {
		CharSequence content = Html.fromHtml(PulseConfig.v127tipsString);
		DialogUtils.show(getActivity(), "Tips", content, new DialogUtils.DialogPosNavListener() {
			
			@Override
			public void onPositiveClick() {
				PulseConfig.isForV127 = true;
				showDownloadCompletedUI();
			}
			
			@Override
			public void onNegativeClick() {
				getActivity().finish();
			}
		});
	}
	
	/**
	 * Only the negative callback acts, opening the update info panel; the positive callback leaves
	 * everything as it is.
	 */
	private void showUpgradeTips() {
		CharSequence content = Html.fromHtml(PulseConfig.upgradeString3);
		DialogUtils.show(getActivity(), "Tips", "Cancel", "Ok", content, new DialogUtils.DialogPosNavListener() {
			
			@Override
			public void onPositiveClick() {
				
			}
			
			@Override
			public void onNegativeClick() {
				showUpdateInfoView();
			}
		});
	}
	
	/**
	 * Shown after every completed download. The positive choice rebuilds the panels through
	 * updateUI. The negative choice sets isForV127 and shows the completed list, which also asks
	 * the listener to start the device upgrade.
	 */
	private void showDownloadCompletedUpgradeTips() {
		CharSequence content = Html.fromHtml(PulseConfig.upgradeString);
		DialogUtils.show(getActivity(), "Tips","Cancel", "Continue",content, new DialogUtils.DialogPosNavListener() {
			
			@Override
			public void onPositiveClick() {
				updateUI();
			}
			
			@Override
			public void onNegativeClick() {
				PulseConfig.isForV127 = true;
				showDownloadCompletedUI();
			}
		});
	}
	
	
	/**
	 * Used when a drop onto the top row is refused. The positive choice sets isForV127 and starts
	 * a new download through showDownloadView.
	 */
	private void showForceDownloadTips() {
		CharSequence content = Html.fromHtml(PulseConfig.v127tipsString);
		DialogUtils.show(getActivity(), "Tips", content, new DialogUtils.DialogPosNavListener() {
			
			@Override
			public void onPositiveClick() {
				PulseConfig.isForV127 = true;
				showDownloadView();
			}
			
			@Override
			public void onNegativeClick() {
				
			}
		});
	}
	
	/**
	 * Reached when the downloaded binary fails its MD5 check. The file is deleted so it cannot be
	 * reused, then the activity finishes. Needs mXmlModel to still hold the downloaded version.
	 */
	private void showInvalidFileDialog(){
		DialogUtils.show(getActivity(), R.string.tips, R.string.invalid_file,
				new DialogUtils.DialogPosListener() {
                    
                    @Override
                    public void onPositiveClick() {
                        String binFilePath = EffectFileHelper.getInstance().getBinFilePath(mXmlModel.versionStr);
                        File file = new File(binFilePath);
                        file.delete();
                        getActivity().finish();
                    }
                });
	}
	
	protected void handleDownloadCompleted() {
				
		// Progress messages can stop short of 100 because of integer division in the task, so the
		// bar is set to 100 here.
		mCircularProgressBar.setProgress(100);
		
		// Records the downloaded version first. Later version checks in onResume, updateUI and the
		// drop handlers read it back.
		PulseConfig.savePulseServerVersion(getActivity(), mXmlModel.versionStr);
		
		setNewEffectsDrag(true);
				
		// The rebuild is wrapped so that a failure in file or list handling still lets the tips
		// dialog below appear.
		try{
			File fileDir = new File(EFFECT_PATH + mXmlModel.versionStr);
			EffectFileHelper.getInstance().RecursionDeleteFile(new File(EFFECT_PATH), fileDir);
			// 初始化数据
			PulseConfig.clearDownList(getActivity());
			// Order matters here. The stored down list is cleared, PulseConfig is reinitialised,
			// and the fresh down list is saved. Only then is the top list remapped onto the new
			// patterns and saved.
			PulseConfig.init(getActivity());
			PulseConfig.saveDownList(getActivity());
			mEffectAdapter = new EffectAdapter(EffectLibraryFragment.this, PulseConfig.downList);
			
			PulseConfig.updateTopListPatternByNewPattern();
			PulseConfig.saveUpList(getActivity());
			
			refreshNewEffects();
			refreshDefaultEffects();
			
			// Asks the device for its current LED index once the lists are rebuilt.
			if(mActionListener != null){
				mActionListener.queryLEDCurrentIndex();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		showDownloadCompletedUpgradeTips();
	}
	
	/**
	 * Aligns PulseConfig's lists with the index order the device reported, then saves the top list
	 * and redraws both rows. The adapter is given the current downList reference.
	 */
	protected void handleLEDOrder(Message msg) {
		int[] indexs = (int[]) msg.obj;
		PulseConfig.checkPatternsSyncDevice(indexs);
		PulseConfig.saveUpList(getActivity());
		if(mEffectAdapter != null){
			mEffectAdapter.setData(PulseConfig.downList);
		}
		refreshDefaultEffects();
		refreshNewEffects();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.effect_library_activity, container, false);
		
		// initView must run before initListener, which attaches listeners to the views that
		// initView looks up.
		initView();
		
		initListener();
		
		return mRootView;
	}
	
	private View mNewEffectView = null;
	
	/**
	 * Looks up the four panels and stores them in mLayoutArray at fixed positions 0 to 3, which
	 * changeShowLayout uses. It then builds the text spans, shows the empty-state panel and wires
	 * a drag handler on every top button.
	 */
	private void initView(){
		mPatternRadioGroup = (RadioGroup) mRootView.findViewById(R.id.light_editor_rg);
		mEffectDrag = (RadioButton) mRootView.findViewById(R.id.effect_drag);
		
		mNewEffectDrag = mRootView.findViewById(R.id.effect_new_drag);
		
		/* 展示内容 - 开始 */
		mEffectLibraryTvLayout = (LinearLayout) mRootView.findViewById(R.id.effect_library_tv);
		mEffectLibraryTv1 = (TextView) mRootView.findViewById(R.id.effect_library_tv_1);
		mEffectLibraryTv2 = (TextView) mRootView.findViewById(R.id.effect_library_tv_2);
		mEffectLibraryTv3 = (TextView) mRootView.findViewById(R.id.effect_library_tv_3);
		/* 展示内容 - 结束 */
		
		/* 展示列表 - 开始 */
		mEffectLibraryListLayout = (LinearLayout) mRootView.findViewById(R.id.effect_library_list);
		mEffectListView = (HorizontalListView) mRootView.findViewById(R.id.effect_listView);
		mEffectLibraryTv4 = (TextView) mRootView.findViewById(R.id.effect_library_tv_4);
		/* 展示列表 - 结束 */
		
		/* 下载loading - 开始 */
		mEffectLibraryLoadLayout = (LinearLayout) mRootView.findViewById(R.id.effect_library_load);
		mCircularProgressBar = (CircularProgressBar)mRootView.findViewById(R.id.updating_progress);
		mCircularProgressBar.setTextColor(getResources().getColor(R.color.jbl_orange));
		mEffectLibraryTv5 = (TextView) mRootView.findViewById(R.id.effect_library_tv_5);
		/* 下载loading - 结束 */
		
		/* 更新信息展示 - 开始 */
		mEffectLibrarySubmitLayout = (LinearLayout) mRootView.findViewById(R.id.effect_library_submit);
		mNewEffectBtn = (Button) mRootView.findViewById(R.id.effect_library_new_effect_btn);
		mUpdateBtn = (Button) mRootView.findViewById(R.id.effect_library_update_btn);
		mEffectLibraryMessageTv = (TextView) mRootView.findViewById(R.id.effect_library_message_tv);
		/* 更新信息展示 - 结束 */
		
		mLayoutArray = new LinearLayout[4];
		
		mLayoutArray[0] = mEffectLibraryTvLayout;
		mLayoutArray[1] = mEffectLibraryListLayout;
		mLayoutArray[2] = mEffectLibraryLoadLayout;
		mLayoutArray[3] = mEffectLibrarySubmitLayout;
		
		
		Typeface typeface = TypefaceUtil.getTypeface(this.getActivity(), "OpenSans-Bold.ttf");
		// StyleSpan takes only the typeface's style flags, such as bold or italic, so the spans
		// carry style and not the font itself.
		mStyleSpan1 = new StyleSpan(typeface.getStyle());
		typeface = TypefaceUtil.getTypeface(this.getActivity(), "avr.ttf");
		mStyleSpan2 = new StyleSpan(typeface.getStyle());
		
		// The initial panel, shown before any version information arrives.
		showNoting();
		
		// Top灯初始化
		for(int i = 0;i < mPatternRadioGroup.getChildCount();i++){
			// Assumes PulseConfig.topList has at least as many entries as the radio group has
			// children.
			initTopMove(i);
		}
		
	}
	
	/**
	 * 刷新Top灯
	 */
	private void refreshDefaultEffects(){
		// Redraws each top button from the model at the same position in topList. The drag
		// handlers later read each button's tag as its PatternModel.
		for(int i = 0; i < mPatternRadioGroup.getChildCount();i++){
			RadioButton rb = (RadioButton) mPatternRadioGroup.getChildAt(i);
			PatternModel pm = PulseConfig.topList.get(i);
			pm.generateNewDefaultView(rb, getActivity());
		}
	}
	/**
	 * 刷新下列表
	 */
	private void refreshNewEffects(){
		// The adapter is null until a list panel has been built.
		if(mEffectAdapter != null){
			mEffectAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Hides all four panels, then shows each panel whose position appears in layoutIndex. For
	 * example, changeShowLayout(0,3) shows the text panel and the submit panel. No arguments
	 * leaves all panels hidden, and out-of-range values are ignored.
	 */
	private void changeShowLayout(int... layoutIndex){
		
		// Gone所有layout
		for (int i = 0; i < mLayoutArray.length; i++) {
			mLayoutArray[i].setVisibility(View.GONE);
		}
		
		// 根据参数确定显示哪个layout
		for (int i = 0; i < mLayoutArray.length; i++) {
			
			for(int j = 0;j < layoutIndex.length;j++){
				if(layoutIndex[j] == i)
					mLayoutArray[i].setVisibility(View.VISIBLE);
			}
		}
		
	}
	private void initTopMove(int index){
		final RadioButton moveRB = (RadioButton) mPatternRadioGroup.getChildAt(index);
		PatternModel pm = PulseConfig.topList.get(index);
		pm.generateNewDefaultView(moveRB, getActivity());
		
		moveRB.setOnTouchListener(new View.OnTouchListener() {

			// Raw screen coordinates. old* holds the press point for tap detection, and last*
			// holds the previous event for incremental moves.
			int oldX,oldY,lastX,lastY;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Consumes the event while touch is disabled, so no drag or selection starts.
				if(!PulseConfig.isTouchEnable())
					return true;
				
				PatternModel temp = (PatternModel) moveRB.getTag();
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					oldX = lastX;
					lastY = (int) event.getRawY();
					oldY = lastY;
					// The floating mEffectDrag copy stands in for the button during the drag, and
					// the button stays hidden until release.
					temp.generateDeflautDragView(getActivity(),mEffectDrag,mPatternRadioGroup,moveRB);
					moveRB.setVisibility(View.INVISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					// Moves the floating copy by the delta since the last event; for example, rawX
					// 300 after 290 shifts it 10 px right.
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					int l = mEffectDrag.getLeft() + dx;
					int r = mEffectDrag.getRight() + dx;
					int t = mEffectDrag.getTop() + dy;
					int b = mEffectDrag.getBottom() + dy;

					mEffectDrag.layout(l, t, r, b);

					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					mEffectDrag.setVisibility(View.INVISIBLE);
					
					int upPos = (int) event.getRawX();
					int upY = (int) event.getRawY();
					
					// Less than 20 px of travel on both axes counts as a tap. The pattern is then
					// selected and sent to the device instead of being dropped.
					if(Math.abs(upPos - oldX) < 20 && Math.abs(upY - oldY) < 20){
						moveRB.setVisibility(View.VISIBLE);
						if(PulseConfig.isTouchEnable()){
							updatePattern(temp);
							setCurrentLed(temp);
						}
						break;
					}
					
					int[] location = new int[2];
					mPatternRadioGroup.getLocationOnScreen(location);
					// For a drop, the release Y must lie between the radio group's screen top and
					// that top plus its visible height. The floating copy's top must also still be
					// above that bottom.
					int mEffectRGY = location[1];
					
					int[] location2 = new int[2];
					mEffectDrag.getLocationOnScreen(location2);
					int dragY = location2[1];
					
					
					Rect globeRect = new Rect();
					mPatternRadioGroup.getLocalVisibleRect(globeRect); 
					
					if(upY > mEffectRGY && upY < globeRect.bottom + mEffectRGY){
						
						if(dragY >= globeRect.bottom + mEffectRGY){
							moveRB.setVisibility(View.VISIBLE);
							break;
						}
						
						// The release X is compared with each child's left and right edges, offset
						// by the group's left; the first match is the target.
						for(int i = 0; i < mPatternRadioGroup.getChildCount(); i++){
							if(upPos > mPatternRadioGroup.getChildAt(i).getLeft() + mPatternRadioGroup.getLeft() 
									&& upPos < mPatternRadioGroup.getChildAt(i).getRight() + mPatternRadioGroup.getLeft()){
								RadioButton rb = (RadioButton) mPatternRadioGroup.getChildAt(i);
								PatternModel pm = (PatternModel) rb.getTag();
								if(!pm.checked && temp.checked){
								}
								// Draws each model on the other's button, then swaps their places
								// in topList, saves the list and sends the order before redrawing
								// from the list.
								pm.generateNewDefaultView(moveRB,getActivity());
								temp.generateNewDefaultView(rb, getActivity());
								saveSwapUpUpData(temp,pm);

								refreshDefaultEffects();
								break;
							}
						}
					}
					// Restores the dragged button after a swap or a release outside the row.
					moveRB.setVisibility(View.VISIBLE);
				}
				// Returning true consumes every event, so the button's own click and check
				// handling never runs.
				return true;
			}
		});
	}
	/**
	 * 确认 - 没有led和对应按钮
	 */
	private void showNoting(){
		
		// 那些layout显示
		changeShowLayout(0);
		
		// The first line takes the bold span and the second line the other span, each across the
		// whole string.
		SpannableString spanStr = new SpannableString(getResources().getString(R.string.jbl_effect_library_0));
		spanStr.setSpan(mStyleSpan1, 0, spanStr.length(), Spanned.SPAN_COMPOSING);
		mEffectLibraryTv1.setVisibility(View.VISIBLE);
		mEffectLibraryTv1.setText(spanStr);
		
		spanStr = new SpannableString(getResources().getString(R.string.jbl_effect_library_1));
		spanStr.setSpan(mStyleSpan2, 0, spanStr.length(), Spanned.SPAN_COMPOSING);
		mEffectLibraryTv2.setVisibility(View.VISIBLE);
		mEffectLibraryTv2.setText(spanStr);
		
		mEffectLibraryTv3.setVisibility(View.GONE);
	
	}
	/**
	 * 有led对应按钮 - 对应的NEW EFFECTS没有显示特效
	 */
	private void showNewEffectButtonWithNoDownlist(){
		// 那些layout显示
		changeShowLayout(0,3);
		
		// Shows the text panel plus the submit panel with only the NEW EFFECT button. Used when
		// nothing is downloaded and isNewEffect is set.
		SpannableString spanStr = new SpannableString(getResources().getString(R.string.jbl_effect_library_2));
		spanStr.setSpan(mStyleSpan1, 0, spanStr.length(), Spanned.SPAN_COMPOSING);
		mEffectLibraryTv1.setVisibility(View.VISIBLE);
		mEffectLibraryTv1.setText(spanStr);
		
		spanStr = new SpannableString(getResources().getString(R.string.jbl_effect_library_3));
		spanStr.setSpan(mStyleSpan2, 0, spanStr.length(), Spanned.SPAN_COMPOSING);
		mEffectLibraryTv2.setVisibility(View.VISIBLE);
		mEffectLibraryTv2.setText(spanStr);
		
		mEffectLibraryTv3.setVisibility(View.GONE);
		
		mNewEffectBtn.setVisibility(View.VISIBLE);
		mUpdateBtn.setVisibility(View.GONE);
		
		mEffectLibraryMessageTv.setVisibility(View.GONE);
	}
	/**
	 * 升级页面的介绍内容
	 */
	private void showUpdateInfoView(){
		// 那些layout显示
		changeShowLayout(0,3);
			
		// Each of the three lines is a bold label followed by its value in the second span. The
		// value span runs from str1.length() to str1.length() + str2.length(); a 10-character
		// label and a 5-character version give 10 to 15. Empty values get no span.
		SpannableStringBuilder sb = new SpannableStringBuilder();
		
		String str1 = getResources().getString(R.string.new_effect_message_1);
		sb.append(str1);
		sb.setSpan(mStyleSpan1, 0, str1.length(),Spanned.SPAN_COMPOSING);
		
		// Needs mXmlModel and XMLModel.updateNote to have been filled by a server fetch.
		String str2 = mXmlModel.versionStr;
		sb.append(str2);
		if(str2.length() != 0){
			sb.setSpan(mStyleSpan2, str1.length(),str1.length() + str2.length(),Spanned.SPAN_COMPOSING);
		}
		
		mEffectLibraryTv1.setVisibility(View.VISIBLE);
		mEffectLibraryTv1.setText(sb);
		
		
		sb = new SpannableStringBuilder();
		str1 = getResources().getString(R.string.new_effect_message_2);
		sb.append(str1);
		sb.setSpan(mStyleSpan1, 0, str1.length(),Spanned.SPAN_COMPOSING);
		
		str2 = XMLModel.updateNote.releaseDate;
		sb.append(str2);
		if(str2.length() != 0){
			sb.setSpan(mStyleSpan2, str1.length(),str1.length() + str2.length(),Spanned.SPAN_COMPOSING);
		}
		
		mEffectLibraryTv2.setVisibility(View.VISIBLE);
		mEffectLibraryTv2.setText(sb);
		
		
		sb = new SpannableStringBuilder();
		str1 = getResources().getString(R.string.new_effect_message_3);
		sb.append(str1);
		sb.setSpan(mStyleSpan1, 0, str1.length(),Spanned.SPAN_COMPOSING);
		
		str2 = XMLModel.updateNote.changeLog;
		sb.append(str2);
		if(str2.length() != 0){
			sb.setSpan(mStyleSpan2, str1.length(),str1.length() + str2.length(),Spanned.SPAN_COMPOSING);
		}
		mEffectLibraryTv3.setVisibility(View.VISIBLE);
		mEffectLibraryTv3.setText(sb);
		
		
		// Swaps the NEW EFFECT button for UPDATE, whose click starts the download.
		mNewEffectBtn.setVisibility(View.GONE);
		mUpdateBtn.setVisibility(View.VISIBLE);
		
		mEffectLibraryMessageTv.setVisibility(View.GONE);
		
	}
	/**
	 * 下载页面
	 */
	private void showDownloadView(){
		// 那些layout显示
		changeShowLayout(2);
		
		// Creates a fresh task each time, because an AsyncTask can execute only once.
		// mEffectDownloadTask keeps the latest task so onDestroy can cancel it.
		mEffectDownloadTask = new EffectDownloadTask();
		mEffectDownloadTask.execute(mXmlModel);
	}
	/**
	 * 下载完成界面刷新
	 */
	private void showDownloadCompletedUI(){
		// 那些layout显示
		changeShowLayout(1);
		
		// Shows the list panel with the current downList. When a binary path is found, it asks the
		// listener to start the device upgrade with that path.
		mEffectAdapter = new EffectAdapter(EffectLibraryFragment.this, PulseConfig.downList);
		mEffectListView.setAdapter(mEffectAdapter);
		
		// The drag hint appears only while dragging is enabled; setNewEffectsDrag sets that flag.
		if(PulseConfig.IS_CAN_DRAG)
			mEffectLibraryTv4.setVisibility(View.VISIBLE);
		else
			mEffectLibraryTv4.setVisibility(View.GONE);
		mEffectLibraryTv4.setText(getResources().getString(R.string.jbl_effect_library_message));
		
		if(mActionListener != null){
			
			// The binary path comes from the fetched model's version when one is loaded, and
			// otherwise from the version saved in preferences.
			if(mXmlModel!=null&&mXmlModel.versionStr!=null){
				String name=EffectFileHelper.getInstance().getBinFilePath(mXmlModel.versionStr);
				if(name!=null){
					mActionListener.showUpgrade(name);
				}
			}else{
				String version = SharePerferenceUtils.loadPulseServerVersion(getActivity());
				String name = EffectFileHelper.getInstance().getBinFilePath(version);
				if(name!=null){
					mActionListener.showUpgrade(name);
				}
			}
			
			
		}
	}
	/**
	 * 有led对应按钮 - 对应的NEW EFFECTS有显示特效
	 */
	private void showNewEffectButtonWithDownList(List<PatternModel> effectInfos){
		// 那些layout显示
		changeShowLayout(1,3);
		
		// 刷新列表
		mEffectAdapter = new EffectAdapter(EffectLibraryFragment.this, effectInfos);
		// Shows the list and submit panels together, so downloaded effects stay usable while NEW
		// EFFECT offers the next download.
		mEffectListView.setAdapter(mEffectAdapter);
		
		mEffectLibraryTv4.setVisibility(View.GONE);
		
		mNewEffectBtn.setVisibility(View.VISIBLE);
		mUpdateBtn.setVisibility(View.GONE);
		
		mEffectLibraryMessageTv.setVisibility(View.GONE);
	}
	
	
	/**
	 * 想拖哪个就拖哪个
	 */
	private void showCanDragInfo(List<PatternModel> effectInfos){
		// 那些layout显示
		changeShowLayout(1,3);
		
		// 刷新列表
		mEffectAdapter = new EffectAdapter(EffectLibraryFragment.this, effectInfos);
		// Steady state with downloads and no new set: no buttons are shown, and the drag hint
		// appears in the message view only while dragging is enabled.
		mEffectListView.setAdapter(mEffectAdapter);
		
		mNewEffectBtn.setVisibility(View.GONE);
		mUpdateBtn.setVisibility(View.GONE);		
		
		mEffectLibraryMessageTv.setText(getResources().getString(R.string.jbl_effect_library_message));
		
		if(PulseConfig.IS_CAN_DRAG)
			mEffectLibraryMessageTv.setVisibility(View.VISIBLE);
		else
			mEffectLibraryMessageTv.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy() {
		// Only a running download is cancelled. isDownloading is cleared here because a cancelled
		// AsyncTask calls onCancelled instead of onPostExecute.
		super.onDestroy();
		// 如果正在下载 - 取消下载
		if(PulseConfig.isDownloading && mEffectDownloadTask != null){
			mEffectDownloadTask.cancel(true);
			PulseConfig.isDownloading = false;
		}
	}
	
	/**
	 * Reports the shared flag, which is true while any EffectDownloadTask is between onPreExecute
	 * and onPostExecute.
	 */
	public boolean getDownloadstatus(){
		return PulseConfig.isDownloading;
	}
	
	/**
	 * Builds a list of "url|index" strings from the model and downloads them one by one into the
	 * version's folder. Returns the number completed, -1 when there is nothing to fetch or the XML
	 * cannot be parsed, and -2 on an MD5 mismatch.
	 */
	class EffectDownloadTask extends AsyncTask<XMLModel, Void, Integer>{
		
		/**
		 * Number of queued files. onPostExecute compares the result with this count to decide
		 * whether the download succeeded.
		 */
		private int totalSize;
		private XMLModel effectXmlModel;
		
		@Override
		public void onPreExecute() {
			
			// Runs on the main thread before the worker starts; it shows the progress bar at 0 and
			// marks the download as active.
			mDelegateHandler.sendEmptyMessage(MSG_DOWNLOAD_START);
			
			PulseConfig.isDownloading = true;
			
			super.onPreExecute();
		}
		
		@Override
		public Integer doInBackground(XMLModel... params) {
			
			effectXmlModel = params[0];
			
			// A null argument makes the task fetch and parse the server XML itself, and it also
			// stores the result in the shared mXmlModel.
			if(effectXmlModel == null){
				effectXmlModel = mXmlModel = XMLParser.parserXMLGetModel(PulseConfig.SERVER_URL);
				if(effectXmlModel == null)
					return -1;
			}
			
			List<String> totalTasks = new ArrayList<String>();
			
			// 拼装下载列表
			if(effectXmlModel.updateBinUrl != null){
				totalSize ++;
				// The update binary is tagged with index -1, and effect files carry their effect
				// index. For example, an entry at index 3 with an image, a high image and a video
				// adds three tasks ending in |3.
				totalTasks.add(effectXmlModel.updateBinUrl + "|" + -1);
			}
			
			if(effectXmlModel.effectInfos != null){
				for(int i = 0; i < effectXmlModel.effectInfos.size(); i++){
					XMLModel.EffectInfo ei = effectXmlModel.effectInfos.get(i);
					if(ei != null){
						if(ei.imageUrl != null){
							totalTasks.add(ei.imageUrl + "|" + ei.index);
							totalSize ++;
						}
						if(ei.imageHighUrl != null){
							totalTasks.add(ei.imageHighUrl + "|" + ei.index);
							totalSize ++;
						}
						if(ei.mp4Url != null){
							totalTasks.add(ei.mp4Url + "|" + ei.index);
							totalSize ++;
						}
					}
				}
			}
			
			int downloadResult = 0;
			if(totalSize != 0){
				// 分母
				int everyProgress = 100 / totalSize;
				
				for(int i = 0;i < totalTasks.size();i++){
					// 开始文件下载
					boolean isComplete = EffectFileHelper.getInstance().downloadFile(effectXmlModel.versionStr, totalTasks.get(i));
					
					// Stops at the first failed file. The count then stays below totalSize, and
					// onPostExecute reports an error.
					if(!isComplete){
						break;
					}else{
						
						// Only the binary is checked, right after it downloads, against the MD5 in
						// the update note. A mismatch skips the remaining files.
						if(totalTasks.get(i).contains(".bin")){
							String name =EffectFileHelper.getInstance().getBinFilePath(mXmlModel.versionStr);
							// 校验md5
							if(!MD5FileUtil.isValidFile(name, XMLModel.updateNote.md5)){
								return -2;
							}
						}						
						
						downloadResult ++;
						// 分子
						Message msg = mDelegateHandler.obtainMessage(MSG_DOWNLOAD_CURRENT_PROGRESS); //新建PROGRESS消息
						msg.arg1 = downloadResult * everyProgress;
						mDelegateHandler.sendMessage(msg);
					}
				}				

			}else{
				return -1;
			}
			
			return downloadResult;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
					
			super.onPostExecute(result);
			
			PulseConfig.isDownloading = false;
			
			// Success only when every queued file finished. -1 and partial counts never equal a
			// positive totalSize, so they fall to the error branch.
			if(result == totalSize){  // 下载成功
				mDelegateHandler.sendEmptyMessage(MSG_DOWNLOAD_COMPLETED);
			}else if(result==-2){
				// onPostExecute already runs on the main thread, so the dialog is shown directly
				// and not through the handler.
				showInvalidFileDialog();
			}else{
				mDelegateHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Clears any long-press state left behind by an interrupted drag.
		isLongPress = false;
		
		if(mActionListener != null){
			// While a download runs, nothing is re-registered or queried, and the task's messages
			// still reach the handler.
			if(PulseConfig.isDownloading){
				
			}else{
				
				// Hands mDelegateHandler to the listener, so device replies such as the LED order
				// arrive in the handler's switch.
				mActionListener.setUIHandler();
				mActionListener.setDelegateHandler(mDelegateHandler);
				
				int currentIndex = mActionListener.getCurrentIndex();
				// Reselects the device's current pattern only when the light flag is on and
				// isForV127 is not set.
				if(JBLPulseActivity.mLightStatus && !PulseConfig.isForV127){
					updatePattern(currentIndex);
				}
				
				// The device order and version queries are skipped while syncing or when isForV127
				// is set.
				if(!PulseConfig.isSyncing && !PulseConfig.isForV127){
					mActionListener.queryLEDOrder();
					mActionListener.queryVersion();
				}
				
				// Demo mode syncs the lists to the top list's own indexes, selects the first top
				// pattern and redraws. It then returns without any version check or server
				// request.
				if(PulseConfig.isDemo()){
					int[] indexs = new int[PulseConfig.topList.size()];
					for(int i = 0;i < PulseConfig.topList.size();i++){
						PatternModel modelTmp = PulseConfig.topList.get(i);
						indexs[i] = modelTmp.index;
					}
					PulseConfig.checkPatternsSyncDevice(indexs);
					PulseConfig.saveUpList(getActivity());
					if(mEffectAdapter != null){
						mEffectAdapter.setData(PulseConfig.downList);
					}
					PatternModel pm = PulseConfig.topList.get(0);
					PulseConfig.setSelectPatternByModel(pm);
					setCurrentLed(pm);
					refreshDefaultEffects();
					refreshNewEffects();
					updateUI();
					
					return;
				}
				
				
				String localVersion = PulseConfig.loadPulseServerVersion(getActivity());
				
				// Sets isNewEffect from versionCompare(saved server version, device application
				// version). requestVersionFromServer may later overwrite it with the server
				// comparison.
				if(PulseConfig.deviceVersion!=null && 
						PulseUtils.versionCompare(localVersion, PulseConfig.deviceVersion.getApplication_version()))
					isNewEffect=true;
				else
					isNewEffect = false;
				
				updateUI();
				
				// When isForV127 is set, the download starts at once instead of asking the server
				// for its version.
				if(PulseConfig.isForV127){ 
					showDownloadView();
				}
				else{
					requestVersionFromServer();
				}
			}
		}
	}
	
	private void requestVersionFromServer() {
		// With no connection, only MSG_NOT_NETWORK is posted. Otherwise the XML fetch runs on a
		// separate thread, because it blocks on the network.
		boolean isNetwork = NetworkConfig.isNetWorkConnect(getActivity());
		
		if(!isNetwork){
			mDelegateHandler.sendEmptyMessage(MSG_NOT_NETWORK);
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Writes the shared model from this worker thread; the UI reads it once
					// MSG_UPDATE_UI arrives.
					mXmlModel = XMLParser.parserXMLGetModel(PulseConfig.SERVER_URL);
					// A missing model or version posts MSG_UPDATE_ERROR and leaves isNewEffect as
					// onResume set it.
					if(mXmlModel == null || mXmlModel.versionStr == null){
						mDelegateHandler.sendEmptyMessage(MSG_UPDATE_ERROR);
						return;
					}
					// Compares the server's version with the version saved after the last
					// completed download.
					isNewEffect = PulseUtils.versionCompare(
							mXmlModel.versionStr, PulseConfig.loadPulseServerVersion(getActivity()));
					mDelegateHandler.sendEmptyMessage(MSG_UPDATE_UI);
				}
			}).start();
		}
	}
	
	private void updateUI(){
		
		// isDownload reflects whether downList has any entries. isNewEffect comes from onResume or
		// the server fetch, and demo mode forces it to false.
		List<PatternModel> effectInfos = PulseConfig.downList;
		
		if(effectInfos.size() != 0){  // 下载过
			
			// 刷新列表
			mEffectAdapter = new EffectAdapter(EffectLibraryFragment.this, effectInfos);
			mEffectListView.setAdapter(mEffectAdapter);
			
			isDownload = true;
		}else{
			isDownload = false;
		}
		
		if(PulseConfig.isDemo()){
			isNewEffect = false;
		}
		
		// Four cases: neither flag shows the empty text; new effects only show NEW EFFECT; both
		// flags show the list plus NEW EFFECT; downloads only show the drag-enabled list.
		if(!isDownload && !isNewEffect)
			showNoting();
		else if(!isDownload && isNewEffect)
			showNewEffectButtonWithNoDownlist();
		else if(isDownload && isNewEffect)
			showNewEffectButtonWithDownList(effectInfos);
		else if(isDownload && !isNewEffect)
			showCanDragInfo(effectInfos);
		
		// When versionCompare(saved server version, device application version) holds, the
		// completed view replaces the panel chosen above and the upgrade is offered.
		String localVersion = PulseConfig.loadPulseServerVersion(getActivity());
		
		if(PulseConfig.deviceVersion!=null && 
				PulseUtils.versionCompare(localVersion, PulseConfig.deviceVersion.getApplication_version()))
			showDownloadCompletedUI();
	}
	
	private void initListener() {
		// 切换pattern
		mPatternRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
		// NEW EFFECT按钮
		mNewEffectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUpgradeTips();
			}
		});
		// UPDATE按钮
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDownloadView();
			}
		});
		// 效果列表点击
		mEffectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Ignores the click when there is no adapter, while touch is disabled, or for a
				// position outside the adapter's range.
				if(mEffectAdapter == null)
					return;
				
				if(!PulseConfig.isTouchEnable())
					return;
				
				if(position < 0 || position > mEffectAdapter.getCount() - 1)
					return;
				
				// When versionCompare(saved, device) holds, the effect is played through the
				// listener. Otherwise it is selected and sent as the current LED.
				if(PulseConfig.deviceVersion != null && PulseUtils.versionCompare(PulseConfig.loadPulseServerVersion(getActivity())
						,PulseConfig.deviceVersion.getApplication_version())){
					PatternModel pm = (PatternModel) view.getTag();
					updatePattern(pm);
					if(mActionListener != null)
						mActionListener.play(pm);
				}else{
					PatternModel pm = (PatternModel) view.getTag();
					updatePattern(pm);
					setCurrentLed(pm);
				}

			}
			
		});
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Logs the upgrade percentage; 3 of 8 gives (int) 37.5 = 37. With sizeAll 0, the double
	 * division yields Infinity, or NaN when both values are 0, which the int cast turns into
	 * Integer.MAX_VALUE or 0.
	 */
	public void onUpgradeProgress(int sizeAll, int sizFinish) {  // 输出升级进度日志
		final int pro =(int)((sizFinish*100.0)/sizeAll) ;
		Log.e("eric", "--------------------> 升级进度："+pro+"%");
	}
	
	/**
	 * Selects by device index, without the touch check that the model overload applies.
	 */
	private void updatePattern(int currentIndex){
		PulseConfig.setSelectPatternByIndex(currentIndex);
		refreshDefaultEffects();
		refreshNewEffects();
	}
	
	/**
	 * Does nothing while touch is disabled, so drags and clicks cannot change the selection then.
	 */
	private void updatePattern(PatternModel pm){
		if(!PulseConfig.isTouchEnable())
			return;
		PulseConfig.setSelectPatternByModel(pm);
		refreshDefaultEffects();
		refreshNewEffects();
	}
	
	/**
	 * Link to the hosting activity for device commands. It is set through setActionListener, and
	 * most calls to it here check for null first.
	 */
	private JBLPulseEffectLibraryActionListener mActionListener;
	
	public void setActionListener(JBLPulseEffectLibraryActionListener actionListener) {
		mActionListener = actionListener;
	}

	/**
	 * Static drag gates. isLongPress lets ACTION_MOVE drag a list item. isLongPressAble lets a
	 * long press set isLongPress, and it is re-armed on each list ACTION_UP.
	 */
	public static boolean isLongPress = false;
	public static boolean isLongPressAble = true;
	
	/**
	 * Attaches drag-and-drop to one list item view when dragging is enabled, or removes the list's
	 * and the item's touch listeners when it is not. The list listener is set again on each call;
	 * it resets the shared flags and restores a hidden item image.
	 */
	public void setNewEffectDragEventHandle(final View convertView) {
		if(!PulseConfig.IS_CAN_DRAG){
			mEffectListView.setOnTouchListener(null);
			convertView.setOnTouchListener(null);
		}else{
			
			mEffectListView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Re-arms long press at the end of every gesture on the list.
					if(event.getAction() == MotionEvent.ACTION_UP){
						isLongPressAble = true;
					}
						
					HorizontalListView.isDispatchTouchEvent = false;
					
					if(mNewEffectView != null){
						mNewEffectView.setVisibility(View.VISIBLE);
						mNewEffectDrag.setVisibility(View.INVISIBLE);
						mNewEffectView = null;
					}
					
					// Returns false so the list still receives and handles the event.
					return false;
				}
			});
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					
					if(isLongPressAble){
						// Waits 100 ms, then vibrates for 50 ms; a repeat value of -1 plays the
						// pattern once.
						Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
						long [] pattern = {100,50}; // 等待100ms后振动50ms
						vibrator.vibrate(pattern,-1);           // 不重复
						isLongPress = true;
					}
					
					// Consumed so the long press does not also fire a click.
					return true;
				}
			});

			convertView.setOnTouchListener(new View.OnTouchListener() {
				int oldX,oldY,lastX,lastY;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(!PulseConfig.isTouchEnable())
						return true;
					
					// The item's tag holds its PatternModel. mNewEffectView remembers the item's
					// image so that the list listener can restore it.
					PatternModel temp = (PatternModel) v.getTag();
					mNewEffectView = v.findViewById(R.id.image_view);
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();
						oldX = lastX;
						lastY = (int) event.getRawY();
						oldY = lastY;
						
						temp.generateNewDragView(getActivity(),mNewEffectDrag,mRootView,v);
						break;
					case MotionEvent.ACTION_MOVE:
						// Without a prior long press, moves are consumed here and the floating
						// copy stays hidden.
						if (!isLongPress) {
							return true;
						}
						mNewEffectDrag.setVisibility(View.VISIBLE);
						mNewEffectView.setVisibility(View.INVISIBLE);

						int dx = (int) event.getRawX() - lastX;
						int dy = (int) event.getRawY() - lastY;

						int l = mNewEffectDrag.getLeft() + dx;
						int r = mNewEffectDrag.getRight() + dx;
						int t = mNewEffectDrag.getTop() + dy;
						int b = mNewEffectDrag.getBottom() + dy;
						
						mNewEffectDrag.layout(l, t, r, b);

						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						
						break;
					case MotionEvent.ACTION_UP:
						isLongPress = false;
						HorizontalListView.isDispatchTouchEvent = false;
						
						mNewEffectDrag.setVisibility(View.INVISIBLE);
						
						int upPos = (int) event.getRawX();
						int upY = (int) event.getRawY();
						// Uses the same 20 px tap threshold as the top row; a tap only restores
						// the image.
						if(Math.abs(upPos - oldX) < 20 && Math.abs(upY - oldY) < 20){
							mNewEffectView.setVisibility(View.VISIBLE);
							break;
						}
						
						int[] location = new int[2];
						mPatternRadioGroup.getLocationOnScreen(location);
						int mEffectRGY = location[1];
						Rect globeRect = new Rect();
						mPatternRadioGroup.getLocalVisibleRect(globeRect); 
						
						int[] location2 = new int[2];
						mNewEffectDrag.getLocationOnScreen(location2);
						int dragY = location2[1];
						int height = mNewEffectDrag.getHeight();
						int bottom = mNewEffectDrag.getBottom();
						
						Rect globeRect2 = new Rect();
						mNewEffectDrag.getLocalVisibleRect(globeRect2); 
						
						// A drop counts only when the release Y lies within the top row's visible
						// span and the floating copy's top is above the row's bottom.
						if(upY > mEffectRGY && upY < globeRect.bottom + mEffectRGY){
							if(dragY < globeRect.bottom + mEffectRGY){ //拖动的灯的范围可以是整个列表范围

								for(int i = 0; i < mPatternRadioGroup.getChildCount(); i++){
									
									if(upPos > mPatternRadioGroup.getChildAt(i).getLeft() + mPatternRadioGroup.getLeft() 
											&& upPos < mPatternRadioGroup.getChildAt(i).getRight() + mPatternRadioGroup.getLeft()){
										
										// If versionCompare(saved server version, device
										// application version) holds, the drop is refused with the
										// force-download dialog. The hidden image is left for the
										// list listener to restore.
										if(PulseConfig.deviceVersion != null && PulseUtils.versionCompare(
												PulseConfig.loadPulseServerVersion(getActivity())
												,PulseConfig.deviceVersion.getApplication_version())){  // 数据过老，强制升级
											showForceDownloadTips();
											return true;
										}
										
										RadioButton rb = (RadioButton) mPatternRadioGroup.getChildAt(i);
										PatternModel pm = (PatternModel) rb.getTag();
										
										// The dragged effect takes over the top button and the
										// replaced top pattern is drawn into the list item. The
										// two models then trade places in the lists.
										temp.generateNewDefaultView(rb, getActivity());
										pm.generateNewView(getActivity(), v);
										saveSwapUpDownData(temp,pm);
										if(mEffectAdapter != null){
											mEffectAdapter.setData(PulseConfig.downList);
										}
										refreshDefaultEffects();
										
										refreshNewEffects();
										break;
									}
								}
							}
						}
						mNewEffectView.setVisibility(View.VISIBLE);
						mNewEffectView = null;
					}
					// Returning false lets the long-click listener also see these events.
					return false;
				}
			});
		}
	}
	/**
	 * 替换上拉与上拉之间的新旧pattern
	 * @param srcPn
	 * @param dstPm
	 */
	private void saveSwapUpUpData(PatternModel srcPn, PatternModel dstPm){
		
		// 交换在列表里面的顺序
		
		int indexSrc = PulseConfig.topList.indexOf(srcPn);
		// Removing and then inserting at each index swaps the two entries. With A and C, [A,B,C]
		// becomes [C,B,C] and then [C,B,A]. Equal models leave the list unchanged.
		int indexDst = PulseConfig.topList.indexOf(dstPm);
		
		PulseConfig.topList.remove(indexSrc);
		PulseConfig.topList.add(indexSrc, dstPm);
		
		PulseConfig.topList.remove(indexDst);
		PulseConfig.topList.add(indexDst, srcPn);
		
		// Saves before sending, while the up-down swap sends the order first.
		PulseConfig.saveUpList(getActivity());
		setLEDIndexOrder();
	}
	
	private void saveSwapUpDownData(PatternModel temp, PatternModel pm) {

		// pm must be in topList and temp in downList; an indexOf result of -1 would make remove
		// throw.
		int topIndex = PulseConfig.topList.indexOf(pm);
		int downIndex = PulseConfig.downList.indexOf(temp);
		
		PulseConfig.topList.remove(topIndex);
		PulseConfig.topList.add(topIndex, temp);
		
		PulseConfig.downList.remove(downIndex);
		PulseConfig.downList.add(downIndex, pm);
		
		setLEDIndexOrder();
		PulseConfig.saveDownList(getActivity());
		PulseConfig.saveUpList(getActivity());
	}
	
	private void setLEDIndexOrder(){
		// Slots 0 to 4 hold the first five top indexes, slot 5 holds the fixed value 5, and slot 6
		// onward holds the down list in order. Five top and 3 down entries give 9 slots. At least
		// five top entries are required.
		int[] order = new int[PulseConfig.topList.size() + PulseConfig.downList.size() + 1];
		
		for(int i = 0;i < 5;i++){
			PatternModel pm = PulseConfig.topList.get(i);
			order[i] = pm.index;
		}
		order[5] = 5;
		for(int i = 0;i < PulseConfig.downList.size();i++){
			PatternModel pm = PulseConfig.downList.get(i);
			order[i + 6] = pm.index; 
		}
		
		if(mActionListener != null)
			mActionListener.setLEDIndexOrder(order);
	}
	
	
	private void setCurrentLed(PatternModel pm){
		// Sends the pattern only when touch is enabled and a listener is set.
		if(PulseConfig.isTouchEnable() && mActionListener != null)
			mActionListener.setCurrentLedIndex(pm);
	}
	
	
	// true:可以拖拽 false:不能拖拽
	
	public void setNewEffectsDrag(boolean canDrag){
		// Stores the flag in the shared config and refreshes the list, so its rows are drawn again
		// under the new value.
		PulseConfig.IS_CAN_DRAG = canDrag;	
		refreshNewEffects();
	}
}
