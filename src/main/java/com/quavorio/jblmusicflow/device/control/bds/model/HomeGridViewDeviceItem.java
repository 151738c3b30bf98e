/*
 * Plain holder of three int fields describing one home grid item.
 */
package com.quavorio.jblmusicflow.device.control.bds.model;

public class HomeGridViewDeviceItem {
	public int resImg;
	public int resName;
	public int resBGType;
}
