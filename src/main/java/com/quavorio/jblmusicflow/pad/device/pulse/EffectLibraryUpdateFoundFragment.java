/*
 * Shows a fixed two-line notice that a new effect is available, plus a button whose click action
 * comes from a NewEffectListener. onCreateView inflates the layout and builds two style spans from
 * the styles of two bundled typefaces. It then finds the views and fills them in only if a
 * listener is already set. The listener must therefore be set before the view is created, or the
 * fields stay unfilled.
 */
package com.quavorio.jblmusicflow.pad.device.pulse;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;

public class EffectLibraryUpdateFoundFragment extends Fragment{

    private StyleSpan mStyleSpan1,mStyleSpan2;
	private View mRootView;
	private TextView mEffectTextView1;
	private TextView mEffectTextView2;
	private TextView mEffectTextView3;
	private TextView mEffectTextView4;
	private Button mUpdateButton;
	private NewEffectListener mListener;
	
	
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
		// StyleSpan takes only the typeface's style flags, such as bold or italic, not the font
		// itself, so each span changes weight or slant but not the font family.
		mStyleSpan1 = new StyleSpan(typeface.getStyle());
		
		typeface = TypefaceUtil.getTypeface(getActivity(), "avr.ttf");
		mStyleSpan2 = new StyleSpan(typeface.getStyle());
		
		initView();
		initShow();
		return mRootView;
	}	
	
	private void initShow(){
		if (mListener!=null) {
			showEffectCase1();
		}
	}
	
	/**
	 * Public, but needs onCreateView to have run and a listener to be set: it dereferences the
	 * views and mListener without checks.
	 */
	public void showEffectCase1(){
		SpannableString span1 = new SpannableString(getResources().getString(R.string.jbl_effect_library_2));
		// The span runs from 0 to the string's length, so the whole line gets the first style.
		span1.setSpan(mStyleSpan1, 0,span1.length(),SpannableString.SPAN_COMPOSING);
		mEffectTextView1.setVisibility(View.VISIBLE);
		mEffectTextView1.setText(span1);
		
		SpannableString span2 = new SpannableString(getResources().getString(R.string.jbl_effect_library_3));
		span2.setSpan(mStyleSpan2, 0,span2.length(),SpannableString.SPAN_COMPOSING);
		mEffectTextView2.setVisibility(View.VISIBLE);
		mEffectTextView2.setText(span2);
		
		// The third and fourth lines play no part in this notice, so they are hidden.
		mEffectTextView3.setVisibility(View.GONE);
		mEffectTextView4.setVisibility(View.GONE);
		
		mUpdateButton.setText(getActivity().getResources().getString(R.string.new_effect_available));
		mUpdateButton.setVisibility(View.VISIBLE);
		mUpdateButton.setOnClickListener(mListener.getNewEffectLister());
	}
	
	private void initView(){
		mEffectTextView1 = (TextView)mRootView.findViewById(R.id.effect_library_tv_1);
		mEffectTextView2 = (TextView)mRootView.findViewById(R.id.effect_library_tv_2);
		mEffectTextView3 = (TextView)mRootView.findViewById(R.id.effect_library_tv_3);
		mEffectTextView4 = (TextView)mRootView.findViewById(R.id.effect_library_tv_4);
		
		mUpdateButton = (Button)mRootView.findViewById(R.id.effect_library_new_effect_btn_2);
	}
	
	
	
	
	public interface NewEffectListener{
		public View.OnClickListener getNewEffectLister();
	}
	
	/**
	 * Has effect only if called before onCreateView, because initShow reads the listener there
	 * just once.
	 */
	public void setNewEffectListener(NewEffectListener e){
		mListener = e;
	}
}
