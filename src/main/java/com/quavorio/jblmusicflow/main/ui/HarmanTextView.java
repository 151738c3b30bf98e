/*
 * Gives a TextView an OpenSans typeface from the app's assets, using the same font logic as
 * HarmanEditText. The context-only constructor sets the regular face. The XML constructors pass
 * the styleable font choice and the raw android textStyle to selectTypeface. That method turns the
 * pair into an asset file name, which getOpenSansTypeface loads, returning null if loading throws.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;

public class HarmanTextView extends TextView {

	public HarmanTextView(Context context) {
		super(context);
		// With no attributes to read, the regular face is applied directly.
		setTypeface(getOpenSansTypeface(context,"OpenSans-Regular.ttf"));
	}

	public HarmanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HarmanTextView(Context context, AttributeSet attrs, int defStyle) {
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
		// An unset attribute gives 0, which maps to the regular face.
		int customFont = attributeArray.getInt(1, 0);
		// This reads only what the XML tag itself declares, so a textStyle that comes from a style
		// is not seen.
		int style = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "textStyle", 0);
		Typeface customFontFamily = selectTypeface(context, customFont, style);
		setTypeface(customFontFamily);
		// The recycle call comes after both reads, since the array is invalid once recycled.
		attributeArray.recycle();
	}

	public Typeface selectTypeface(Context context, int fontFamily, int textStyle) {
		Typeface typeface = null;
		// textStyle only matters for choice 4, where BOLD (1) gives bold and anything else,
		// bold|italic (3) included, gives regular.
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

	    try {
	    	openSansTypeface = Typeface.createFromAsset(appContext.getAssets(), fonFile);
	    } catch (Exception e) {}

	    return openSansTypeface;
	}
}
