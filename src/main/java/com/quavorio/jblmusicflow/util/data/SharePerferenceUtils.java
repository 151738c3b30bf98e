/*
 * Persists a few app settings as strings and booleans in one private SharedPreferences file. Each
 * public pair of methods wraps one key, saving through the private helpers and loading with a
 * fixed default: an empty string for text values, false for the two status flags. Every call
 * reopens the file by name from the given Context, so this class keeps no state of its own.
 */
package com.quavorio.jblmusicflow.util.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePerferenceUtils {

	/**
	 * File name and keys; changing any of them leaves values saved under the old name unreadable
	 * through these methods.
	 */
	private static String SHAREPERFERENCE_NAME = "SHAREPERFERENCE_NAME";
	private static String KEY_AUTHENTICS_NAME = "AUTHENTICS_NAME";
	private static String KEY_PULSE_DOWN_PATTERN = "KEY_PULSE_DOWN_PATTERN";
	private static String KEY_PULSE_UP_PATTERN = "KEY_PULSE_UP_PATTERN";
	private static String KEY_PULSE_SERVER_VERSION = "KEY_PULSE_SERVER_VERSION";
	private static String KEY_PULSE_DOWNLOAD_STATUS = "KEY_PULSE_DOWNLOAD_STATUS";
	private static String KEY_PULSE_SYNC_STATUS = "KEY_PULSE_SYNC_STATUS";

	private static void saveString(Context context, String key,String value) {
		SharedPreferences sp = context.getSharedPreferences(SHAREPERFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		// commit writes synchronously on the calling thread, so the value is stored before this
		// method returns.
		edit.commit(); 
	}

	private static String loadString(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				SHAREPERFERENCE_NAME, Context.MODE_PRIVATE);

		// Passing a null value to saveString removes the key, so a later load returns defValue
		// rather than null.
		return sp.getString(key, defValue);
	}

	private static void saveBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(
				SHAREPERFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * Reading a key stored as a string would throw ClassCastException; each key here is used with
	 * one type only.
	 */
	private static boolean loadBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(SHAREPERFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	public static void saveAuthenticsName(Context context, String name) {
		saveString(context, KEY_AUTHENTICS_NAME, name);
	}
	
	public static String loadAuthenticsName(Context context){
		return loadString(context, KEY_AUTHENTICS_NAME, "");
	}
	
	public static void savePulseDownPatterns(Context context, String patterns) {
		saveString(context, KEY_PULSE_DOWN_PATTERN, patterns);
	}
	
	public static String loadPulseDownPatterns(Context context){
		return loadString(context, KEY_PULSE_DOWN_PATTERN, "");
	}

	public static void savePulseUpPatterns(Context context, String patterns) {
		saveString(context, KEY_PULSE_UP_PATTERN, patterns);
	}
	
	public static String loadPulseUpPatterns(Context context){
		return loadString(context, KEY_PULSE_UP_PATTERN, "");
	}

	public static void savePulseDownloadStatus(Context context, boolean status) {
		saveBoolean(context, KEY_PULSE_DOWNLOAD_STATUS, status);
	}
	
	public static boolean loadPulseDownloadStatus(Context context){
		// False until savePulseDownloadStatus has stored a value.
		return loadBoolean(context, KEY_PULSE_DOWNLOAD_STATUS, false);
	}

	public static void savePulseServerVersion(Context context, String version) {
		saveString(context, KEY_PULSE_SERVER_VERSION, version);
	}
	
	public static String loadPulseServerVersion(Context context){
		return loadString(context, KEY_PULSE_SERVER_VERSION, "");
	}

	public static boolean loadPulseSyncStatus(Context context) {
		return loadBoolean(context, KEY_PULSE_SYNC_STATUS, false);
	}

	public static void savePulseSyncStatus(Context context, boolean status) {
		saveBoolean(context, KEY_PULSE_SYNC_STATUS, status);
	}
	
}
