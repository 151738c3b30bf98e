/*
 * Button whose typeface is loaded from OpenSans font files in the app assets. The one-argument
 * constructor always applies Regular. The attribute constructors read a font index from the
 * TypefaceTextView styleable plus android:textStyle, and selectTypeface maps them to a font file.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.quavorio.jblmusicflow.R;

public class HarmanButton extends Button {

	public HarmanButton(Context context) {
		super(context);
		setTypeface(getOpenSansTypeface(context, "OpenSans-Regular.ttf"));
	}

	public HarmanButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HarmanButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		// Without attributes no custom font is applied, so the button keeps its default typeface.
		if (attrs == null)
			return;

		applyCustomFont(context, attrs);
	}

	private void applyCustomFont(Context ctx, AttributeSet attrs) {

		TypedArray ta = ctx.obtainStyledAttributes(attrs,
				R.styleable.TypefaceTextView);

		final int FONT_BOLD = 1;

		// Reads styleable entry 1 as the font index (0 when absent) and the raw android:textStyle
		// value (0 when absent).
		int fontIndex = ta.getInt(FONT_BOLD, 0);
		int textStyle = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "textStyle", 0);
		Typeface tf = null;

		tf = selectTypeface(ctx, fontIndex, textStyle);

		setTypeface(tf);
		// The TypedArray is recycled after use, as its contract requires.
		ta.recycle();
	}

	public Typeface selectTypeface(Context context, int fontIndex, int textStyle) {

		Typeface tempfontType = null;

		// Index 4 picks Bold only when textStyle is exactly Typeface.BOLD (1). Bold plus italic
		// (3), or any other value, falls through to Regular.
		if (fontIndex == 4) {

			switch (textStyle) {

			case Typeface.BOLD:

				tempfontType = getOpenSansTypeface(context,
						"OpenSans-Bold.ttf");
				break;

			default:

				tempfontType = getOpenSansTypeface(context,
						"OpenSans-Regular.ttf");
			}

		} else if (fontIndex == 2) {

			// Index 2 maps to Semibold, 1 to Bold, 3 to Italic, and 0 or any other index to
			// Regular.
			tempfontType = getOpenSansTypeface(context,
					"OpenSans-Semibold.ttf");

		} else if (fontIndex == 1) {

			tempfontType = getOpenSansTypeface(context, "OpenSans-Bold.ttf");


		} else if (fontIndex == 3) {

			tempfontType = getOpenSansTypeface(context, "OpenSans-Italic.ttf");


		} else if( fontIndex == 0 ) {

			tempfontType = getOpenSansTypeface(context, "OpenSans-Regular.ttf");

		}else{

			tempfontType = getOpenSansTypeface(context, "OpenSans-Regular.ttf");
		}
		return tempfontType;

	}
	
	public Typeface getOpenSansTypeface( Context appContext, String fonFile  ) {
		
		Typeface tempfontType = null;
		
		try {
	
			// Any failure to load the asset is swallowed, so the method returns null and the
			// caller passes that null on to setTypeface.
			tempfontType =  Typeface.createFromAsset(appContext.getAssets(),fonFile);
		
		}catch(Exception ex) {
		
	
		}
		
		return tempfontType;
	}
}
