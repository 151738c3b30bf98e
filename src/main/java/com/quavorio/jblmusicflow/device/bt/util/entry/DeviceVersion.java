/*
 * Decodes a raw version reply into four strings: application, region, bootloader and DSP. Each one
 * is read from a fixed offset, but only when the array is long enough to hold it. read builds the
 * object and sends each four-byte group through parserVerison to get dotted text.
 */
package com.quavorio.jblmusicflow.device.bt.util.entry;

public class DeviceVersion {
	public String Application_version ;
	String Region_Value ;
	String Bootloader_version ;
	String DSP_version ;
	
	public String getApplication_version(){
		return Application_version;
	}
	
	public String getRegion_Value(){
		return Region_Value;
	}
	
	public String getBootloader_version(){
		return Bootloader_version;
	}
	
	public String getDSP_version(){
		return DSP_version;
	}
	
	/**
	 * Layout: bytes 0-1 are skipped, 2-5 application, 6-7 region, 8-11 bootloader, 12-15 DSP. A
	 * 10-byte array fills application and region, and leaves bootloader and DSP null, which parse
	 * to "". rev must not be null.
	 */
	public static DeviceVersion read(byte[] rev) {
		DeviceVersion deviceVersion = new DeviceVersion();
		byte[] Application_version = null ;
		byte[] Region_Value = null ;
		byte[] Bootloader_version = null ;
		byte[] DSP_version = null ;
		
		if(rev.length >= 6){
			Application_version = new byte[4];
			System.arraycopy(rev, 2, Application_version, 0, 4);
		}
		
		if(rev.length >= 8){
			Region_Value = new byte[2];
			System.arraycopy(rev, 6, Region_Value, 0, 2);
		}
		
		if(rev.length >= 12){
			Bootloader_version = new byte[4];
			System.arraycopy(rev, 8, Bootloader_version, 0, 4);
		}
		
		if(rev.length >= 16){
			DSP_version = new byte[4];
			System.arraycopy(rev, 12, DSP_version, 0, 4);
		}
		
		deviceVersion.Application_version = parserVerison(Application_version);
		// a response too short to carry the region yields an empty value
		deviceVersion.Region_Value = Region_Value == null ? "" : new String(Region_Value);
		deviceVersion.Bootloader_version = parserVerison(Bootloader_version);
		deviceVersion.DSP_version = parserVerison(DSP_version);
		
		return deviceVersion;
	}
	
	/**
	 * Returns "" for null or all-zero input. Each byte widens to int, so it prints as signed
	 * decimal and 0xFF becomes -1. Example {0,1,0,5}: the first zero is skipped and later zeros
	 * are kept, giving "1.0.5".
	 */
	public static String parserVerison(byte[] buf){
		StringBuffer verison = new StringBuffer();
		
		// leading zero bytes are skipped, the rest is joined with dots
		boolean startAppend = false;
		for (int i = 0; buf != null && i < buf.length; i++) {
            if (buf[i] != 0) {
                startAppend = true;
            }
            if (startAppend) {
                verison.append(buf[i]);
                // No dot is added after the last byte, so the result never ends with a dot.
                if (i != buf.length - 1) {
                	verison.append('.');
                }
            }
        }
		return verison.toString();

	}
	
}
