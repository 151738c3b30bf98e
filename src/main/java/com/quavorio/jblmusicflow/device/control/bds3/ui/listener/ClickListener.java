package com.quavorio.jblmusicflow.device.control.bds3.ui.listener;

/** 点击遥控器OK键事件 **/
public interface ClickListener {
	/** 点击OK键 **/
	public void clickOK();
}
