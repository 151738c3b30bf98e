/*
 * Shows either a plain effect-library message or, when the listener supplies a model, an update
 * notice with version, release date, change log and an update button. onCreateView builds two
 * style spans from the styles of two bundled typefaces, finds the views, and lets initShow pick
 * the case once. Each line in the update notice is a title in the first style followed by content
 * in the second. The listener must be set before the view is created for the update case to
 * appear.
 */
package com.quavorio.jblmusicflow.pad.device.pulse;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.control.pulse.parserxml.XMLModel;

public class EffectLibraryUpdateFragment extends Fragment{

	private boolean isConnected = !AppConfig.IS_DEMO;
	private boolean isLightOn = false;
    private StyleSpan mStyleSpan1,mStyleSpan2;
	private View mRootView;
	private TextView mEffectTextView1;
	private TextView mEffectTextView2;
	private TextView mEffectTextView3;
	private TextView mEffectTextView4;
	private Button mUpdateButton;
	private UpdateEffectListener mListener;
	
	private Handler mDelegateHandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        default:
	            break;
	        }
	        
	    }
	};
	 private boolean isNewEffect = false;
	 private boolean isDownload = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.effect_library_update_fragment, container,
				false);
		Typeface typeface = TypefaceUtil.getTypeface(getActivity(), "OpenSans-Bold.ttf");
		mStyleSpan1 = new StyleSpan(typeface.getStyle());
		
		typeface = TypefaceUtil.getTypeface(getActivity(), "avr.ttf");
		mStyleSpan2 = new StyleSpan(typeface.getStyle());
		
		initView();
		initShow();
		return mRootView;
	}	
	
	/**
	 * Falls back to the plain message when there is no listener or when its model is null.
	 */
	private void initShow(){
		if (mListener!=null&&mListener.getModel()!=null) {
			showEffectCase2_Update(mListener.getModel());
		}else{
			showEffectCase1();
		}
	}
	
	/**
	 * Hides the button, so this case needs no listener.
	 */
	public void showEffectCase1(){
		SpannableString span1 = new SpannableString(getResources().getString(R.string.jbl_effect_library_0));
		span1.setSpan(mStyleSpan1, 0,span1.length(),SpannableString.SPAN_COMPOSING);
		mEffectTextView1.setVisibility(View.VISIBLE);
		mEffectTextView1.setText(span1);
		
		SpannableString span2 = new SpannableString(getResources().getString(R.string.jbl_effect_library_1));
		span2.setSpan(mStyleSpan2, 0,span2.length(),SpannableString.SPAN_COMPOSING);
		mEffectTextView2.setVisibility(View.VISIBLE);
		mEffectTextView2.setText(span2);
		
		mEffectTextView3.setVisibility(View.GONE);
		mEffectTextView4.setVisibility(View.GONE);
		
		mUpdateButton.setVisibility(View.GONE);
	}
	
	/**
	 * The version comes from the model passed in, but the release date and change log come from
	 * the static XMLModel.updateNote. That field must therefore be filled whatever model is given.
	 * Every content string must be non-null, because length() is called on it.
	 */
	public void showEffectCase2_Update(XMLModel mXmlModel){
		SpannableStringBuilder spannSb1 = new SpannableStringBuilder ();  
		String tv1_title = getResources().getString(R.string.new_effect_message_1);
		spannSb1.append(tv1_title);
		// The span end is exclusive and equal to the length, so the whole title
		// gets the bold span. Example: for "Version:" (8) the span covers 0 to 8.
		spannSb1.setSpan(mStyleSpan1, 0, tv1_title.length(), SpannableString.SPAN_COMPOSING);
		String tv1_content = mXmlModel.versionStr;
		spannSb1.append(tv1_content);
		// Empty content is skipped because it has no characters to style.
		if (tv1_content.length() != 0) {
			// The second span starts where the title ends. Example: a 9-character title and
			// 4-character content give a span from 9 to 13.
			spannSb1.setSpan(mStyleSpan2, tv1_title.length(), tv1_title.length()+tv1_content.length(), SpannableString.SPAN_COMPOSING);
		}
		mEffectTextView1.setVisibility(View.VISIBLE);
		mEffectTextView1.setText(spannSb1);
		
		SpannableStringBuilder spannSb2 = new SpannableStringBuilder ();  
		String tv2_title = getResources().getString(R.string.new_effect_message_2);
		spannSb2.append(tv2_title);
		spannSb2.setSpan(mStyleSpan1, 0, tv2_title.length(), SpannableString.SPAN_COMPOSING);
		// Read from the static updateNote, not from the argument; a null updateNote or releaseDate
		// throws here.
		String tv2_content = XMLModel.updateNote.releaseDate;
		spannSb2.append(tv2_content);
		if (tv2_content.length() != 0) {
			spannSb2.setSpan(mStyleSpan2, tv2_title.length(), tv2_title.length()+tv2_content.length(), SpannableString.SPAN_COMPOSING);
		}
		mEffectTextView2.setVisibility(View.VISIBLE);
		mEffectTextView2.setText(spannSb2);
		
		SpannableStringBuilder spannSb3 = new SpannableStringBuilder ();  
		String tv3_title = getResources().getString(R.string.new_effect_message_3);
		spannSb3.append(tv3_title);
		spannSb3.setSpan(mStyleSpan1, 0, tv3_title.length(), SpannableString.SPAN_COMPOSING);
		String tv3_content = XMLModel.updateNote.changeLog;
		spannSb3.append(tv3_content);
		if (tv3_content.length() != 0) {
			spannSb3.setSpan(mStyleSpan2, tv3_title.length(), tv3_title.length()+ tv3_content.length(), SpannableString.SPAN_COMPOSING);
		}
		mEffectTextView3.setVisibility(View.VISIBLE);
		mEffectTextView3.setText(spannSb3);
		
		// initShow reaches this point only with a listener set; direct callers must make sure the
		// same holds before the click listener is read.
		mUpdateButton.setVisibility(View.VISIBLE);
		mUpdateButton.setText(R.string.update_effects);
		mEffectTextView4.setVisibility(View.GONE);
		mUpdateButton.setOnClickListener(mListener.getUpdateLister());
	}
	
	/**
	 * Uses the same ids as the found-update fragment, since both inflate
	 * effect_library_update_fragment.
	 */
	private void initView(){
		mEffectTextView1 = (TextView)mRootView.findViewById(R.id.effect_library_tv_1);
		mEffectTextView2 = (TextView)mRootView.findViewById(R.id.effect_library_tv_2);
		mEffectTextView3 = (TextView)mRootView.findViewById(R.id.effect_library_tv_3);
		mEffectTextView4 = (TextView)mRootView.findViewById(R.id.effect_library_tv_4);
		
		mUpdateButton = (Button)mRootView.findViewById(R.id.effect_library_new_effect_btn_2);
	}
	
	/**
	 * getModel decides which case is shown; getUpdateLister supplies the update button's click
	 * action.
	 */
	public interface UpdateEffectListener{
		public View.OnClickListener getUpdateLister();
		public XMLModel getModel();
	}
	
	/**
	 * Must be called before onCreateView, because initShow reads the listener only there.
	 */
	public void setUpdateEffectListener(UpdateEffectListener e){
		mListener = e;
	}
}
