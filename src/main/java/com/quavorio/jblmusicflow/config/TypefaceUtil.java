/*
 * Loads fonts from the app's assets and names the font files it uses.
 */
package com.quavorio.jblmusicflow.config;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceUtil {

    /**
     * typefaceName is a path relative to the assets root, such as FONT_AVR; createFromAsset throws
     * if the file cannot be found.
     */
    public static Typeface getTypeface(Context context, String typefaceName){
        return Typeface.createFromAsset(context.getAssets(), typefaceName);
    }

    public static final String FONT_MYRIADPRO_LIGHT = "OpenSans-Light.ttf";
    public static final String FONT_MYRIADPRO_SEMIBOLD = "OpenSans-SemiBold.ttf";
    public static final String FONT_MYRIADPRO_REGULAR = "OpenSans-Regular.ttf";
    public static final String FONT_MYRIADPRO_BOLD = "OpenSans-Bold.ttf";
    public static final String FONT_AVR = "avr.ttf";
    /**
     * Several constants share files: HELVETICANEUE_ULTRALIGHT, HELVETICANEUELTSTD_LT and
     * FONT_MYRIADPRO_LIGHT all load OpenSans-Light.ttf.
     */
    public static final String HELVETICANEUE_ULTRALIGHT = "OpenSans-Light.ttf";
    public static final String HELVETICANEUELTSTD_BD = "OpenSans-Bold.ttf";
    public static final String HELVETICANEUELTSTD_LT = "OpenSans-Light.ttf";
}
