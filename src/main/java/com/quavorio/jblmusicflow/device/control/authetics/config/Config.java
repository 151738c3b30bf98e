package com.quavorio.jblmusicflow.device.control.authetics.config;

public class Config {
	/**
	 * Full Authentics names and shorter JBL forms for both models.
	 */
	public static String L16_PRODUCT_NAME = "Authentics L16";
	public static String L8_PRODUCT_NAME = "Authentics L8";
	public static String EDIT_L16_PRODUCT_NAME = "JBL L16";
	public static String EDIT_L8_PRODUCT_NAME = "JBL L8";
}
