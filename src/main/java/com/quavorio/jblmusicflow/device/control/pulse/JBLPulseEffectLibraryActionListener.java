/*
 * Callbacks a host offers the effect-library screen: LED order query and set, pattern play and
 * current-index selection, upgrade and message dialogs, light status, version query, and setting a
 * delegate Handler.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.os.Handler;

import com.quavorio.jblmusicflow.device.control.pulse.model.PatternModel;

public interface JBLPulseEffectLibraryActionListener {
	public void queryLEDOrder();
	public void setLEDIndexOrder(int[] indexs);
	public void showDialogForMessage();
	public void showUpgrade(String message);
	public void setUIHandler();
	public void play(PatternModel patternModel);
	public void queryLEDCurrentIndex();
	public int getCurrentIndex();
	public void setCurrentLedIndex(PatternModel model);
	public boolean getLightStatus();
	public void queryVersion();
	public void setDelegateHandler(Handler handler);
}
