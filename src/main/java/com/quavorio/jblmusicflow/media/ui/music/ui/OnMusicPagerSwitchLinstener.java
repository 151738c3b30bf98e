/*
 * Callback contract through which the music pager reports its shown index and bottom-bar title and
 * icon.
 */
package com.quavorio.jblmusicflow.media.ui.music.ui;

/**在音乐模块下通知外部管理模块状态*/
public interface OnMusicPagerSwitchLinstener {
	public void display(int index);
	public void setBottomBarTitle(String title);
	public void setBottomBarTitle(int title);
	public void setBottomBarIcon(int icon);
}
