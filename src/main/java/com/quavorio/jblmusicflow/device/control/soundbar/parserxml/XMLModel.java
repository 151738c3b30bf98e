package com.quavorio.jblmusicflow.device.control.soundbar.parserxml;

public class XMLModel {
	
	/**
	 * URL Address
	 */
	public String urlStr;  
	
	/**
	 * Version number
	 */
	public String versionStr;
}
