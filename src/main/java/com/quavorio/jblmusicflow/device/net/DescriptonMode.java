/*
 * Holds parsed description fields; each starts empty, but a missing tag sets it to null.
 */
package com.quavorio.jblmusicflow.device.net;

public class DescriptonMode {
	public String friendlyName = "" ;
	public String manufacturer = "" ;
	public String manufacturerURL = "" ;
	public String modelDescription = "" ;
	public String modelName = "" ;
	public String area_code = "" ;
	
}
