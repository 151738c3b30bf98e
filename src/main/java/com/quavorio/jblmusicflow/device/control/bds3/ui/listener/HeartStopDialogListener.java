package com.quavorio.jblmusicflow.device.control.bds3.ui.listener;

/**
 * 脉搏停止，消息广播时间监听者
 */
public interface HeartStopDialogListener {
	/** 当用户点击对话框确定按钮的时候 **/
	public void onHeartStopClick();
}
