/*
 * Gives an EditText an OpenSans typeface loaded from the app's assets. Built in code with only a
 * context, it gets the regular face. Inflated from XML, it reads an integer font choice from the
 * TypefaceTextView styleable plus the android textStyle value, and selectTypeface maps that pair
 * to an asset file. getOpenSansTypeface does the loading and returns null when the asset cannot be
 * read.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quavorio.jblmusicflow.R;

public class HarmanEditText extends EditText {

	public HarmanEditText(Context context) {
		super(context);
		// There is no AttributeSet here, so the attribute path is skipped and the regular face is
		// set directly.
		setTypeface(getOpenSansTypeface(context,"OpenSans-Regular.ttf"));
	}

	public HarmanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HarmanEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			applyCustomFont(context, attrs);
		}
	}

	private void applyCustomFont(Context context, AttributeSet attrs) {
		TypedArray attributeArray = context.obtainStyledAttributes(attrs,
				R.styleable.TypefaceTextView);
		// This is index 1 of the styleable array, with 0 when the attribute is unset, and 0 leads
		// to the regular face.
		int customFont = attributeArray.getInt(1, 0);
		// This is read straight from the XML attributes, so a textStyle set only through a style
		// or theme is not seen here.
		int style = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "textStyle", 0);
		Typeface customFontFamily = selectTypeface(context, customFont, style);
		setTypeface(customFontFamily);
		// The array is recycled only after both values are read, and it must not be touched after
		// this.
		attributeArray.recycle();
	}

	public Typeface selectTypeface(Context context, int fontFamily, int textStyle) {
		Typeface typeface = null;
		// Only choice 4 looks at textStyle, and only an exact BOLD (1) picks bold, so bold|italic
		// (3) gets regular.
		if (fontFamily == 4) {
			switch (textStyle) {
			case Typeface.BOLD:
				typeface = getOpenSansTypeface(context,
						"OpenSans-Bold.ttf");
				break;
			default:
				typeface = getOpenSansTypeface(context,
						"OpenSans-Regular.ttf");
				break;
			}
		}else if (fontFamily == 2) {
			typeface = getOpenSansTypeface(context,
					"OpenSans-Semibold.ttf");
		}else if (fontFamily == 1) {
			typeface = getOpenSansTypeface(context,
					"OpenSans-Bold.ttf");
		}else if (fontFamily == 3) {
			typeface = getOpenSansTypeface(context,
					"OpenSans-Italic.ttf");
		}else if (fontFamily == 0) {
			typeface = getOpenSansTypeface(context,
					"OpenSans-Regular.ttf");
		}else {
			typeface = getOpenSansTypeface(context,
					"OpenSans-Regular.ttf");
		}
		return typeface;
	}
	
	public Typeface getOpenSansTypeface(Context appContext, String fonFile) {

	    Typeface openSansTypeface = null;

	    // createFromAsset loads the file again on every call, and any exception leaves null to be
	    // returned.
	    try {
	    	openSansTypeface = Typeface.createFromAsset(appContext.getAssets(), fonFile);
	    } catch (Exception e) {}

	    return openSansTypeface;
	}
}
