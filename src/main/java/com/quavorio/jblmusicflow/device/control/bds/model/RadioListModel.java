/*
 * Plain holder pairing a wave band string with a name.
 */
package com.quavorio.jblmusicflow.device.control.bds.model;

public class RadioListModel {
	public String waveBand;
	public String name;
}
