/*
 * Logging helpers that write an error-level line naming a calling class, method and source line,
 * taken from a fresh stack trace. The log tag is read by reflection from a field declared in the
 * caller's class whose name equals TAG, and TAG itself is used when that lookup fails. e2,
 * e(String) and the fallback path of e also hand the text to outputToFile.
 */
package com.quavorio.jblmusicflow.config;

import android.util.Log;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogTool {

    private static final String filePath = "mnt/sdcard/eric_log.txt";
    private static final String TAG = "eric";

    public static void e() {
        int location = 1; // direct caller of this method
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        try {
            Class<?> demo = Class.forName(stacks[location].getClassName());
            // getDeclaredField sees only fields declared on that exact class, not inherited ones.
            // A missing field, a non-static one or a non-String value makes this block fail, and
            // the catch block then logs under TAG.
            Field field = demo.getDeclaredField("eric");
            field.setAccessible(true); // set the access identifiers as
            // allowed access
            StringBuffer sb = new StringBuffer();
            sb.append("class: ").append(stacks[location].getClassName())
                    .append("; method: ")
                    .append(stacks[location].getMethodName())
                    .append("; number: ")
                    .append(stacks[location].getLineNumber());
            Log.e((String) field.get(demo), sb.toString());

        } catch (Exception e) {
            try {
                Class.forName(stacks[location].getClassName());
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            StringBuffer sb = new StringBuffer();
            sb.append("class: ").append(stacks[location].getClassName())
                    .append("; method: ")
                    .append(stacks[location].getMethodName())
                    .append("; number: ")
                    .append(stacks[location].getLineNumber());
            Log.e(TAG, sb.toString());
            outputToFile(sb.toString());
        }
    }

    /**
     * Same as e(), but reports the caller's caller at index 2, so a helper that calls this logs
     * the site that called the helper; unlike e(), the reflective path here also goes to
     * outputToFile.
     */
    public static void e2() {
        int location = 2; // 上层方法
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        try {
            Class<?> demo = Class.forName(stacks[location].getClassName());
            Field field = demo.getDeclaredField("eric");
            field.setAccessible(true); // set the access identifiers as
            // allowed access
            StringBuffer sb = new StringBuffer();
            sb.append("class: ").append(stacks[location].getClassName())
                    .append("; method: ")
                    .append(stacks[location].getMethodName())
                    .append("; number: ")
                    .append(stacks[location].getLineNumber());
            Log.e((String) field.get(demo), sb.toString());

            outputToFile(sb.toString());
        } catch (Exception e) {
            try {
                Class.forName(stacks[location].getClassName());
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            StringBuffer sb = new StringBuffer();
            sb.append("class: ").append(stacks[location].getClassName())
                    .append("; method: ")
                    .append(stacks[location].getMethodName())
                    .append("; number: ")
                    .append(stacks[location].getLineNumber());
            Log.e(TAG, sb.toString());
            outputToFile(sb.toString());
        }
    }

    /**
     * Logs the given message under the fixed TAG with no stack lookup.
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
        outputToFile(msg);
    }

    private static void outputToFile(String str) {
    }

    /**
     * Formats the current time as MM-dd HH:mm in the device's default locale and time zone.
     */
    private static String getCurrentTime() {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date(time);

        return format.format(date);
    }
}
