package com.quavorio.jblmusicflow.common.music.util;

import android.os.Build;
import android.provider.ContactsContract.FullNameStyle;

/**
 * Single instance that turns a name into the key it is sorted and grouped by. Names in Chinese
 * style (FullNameStyle.CHINESE, 3) get their Han characters written in pinyin, so they fall under
 * a Latin letter; other names are their own key.
 */
public class LocaleUtils {

    private static LocaleUtils sInstance;

    /**
     * Created on the first Chinese-style key; the ICU transliterator exists from API 29 on.
     */
    private android.icu.text.Transliterator mHanToLatin;

    public static synchronized LocaleUtils getIntance() {
        if (sInstance == null) {
            sInstance = new LocaleUtils();
        }
        return sInstance;
    }

    private LocaleUtils() {
    }

    /**
     * Below API 29 a Chinese-style name is returned as it is.
     */
    public synchronized String getSortKey(String name, int style) {
        if (name == null || style != FullNameStyle.CHINESE
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return name;
        }
        if (mHanToLatin == null) {
            mHanToLatin = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return mHanToLatin.transliterate(name);
    }
}
