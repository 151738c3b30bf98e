/*
 * One static helper that saves an Editor's pending changes. It looks up the apply Method once,
 * when the class loads, and reuses the cached result on every call.
 */
package com.quavorio.jblmusicflow.common.music.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPreferencesCompat
{
    /*
     * 通过反射查找editor的apply方法，可用时直接apply，不可用或调用出错时退回commit
     */
    private static final Method sApplyMethod = findApplyMethod();

    private static Method findApplyMethod()
    {
        try
        {
            Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
            // getMethod finds only a public apply method with no parameters. When none exists,
            // sApplyMethod stays null and every call commits.
            return cls.getMethod("apply");
        } catch (NoSuchMethodException e)
        {
        }
        return null;
    }

    public static void apply(SharedPreferences.Editor editor)
    {
        // If apply fails through reflection, the code does not return, so commit then saves the
        // same edits synchronously.
        if (sApplyMethod != null)
        {
            try
            {
                sApplyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException e)
            {
                // fall through
            } catch (IllegalAccessException e)
            {
                // fall through
            }
        }
        editor.commit();
    }
}
