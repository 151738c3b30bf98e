/*
 * Formats commands for this device category as an HTTP-style POST request whose body is a small
 * XML document. getCommandBody wraps name, zone and para in XML, and getCommandHttpHeaderAndBody
 * adds the request line and headers in front. Both use mCategoryName, so changing it changes the
 * request path and the XML element together.
 */
package com.quavorio.jblmusicflow.device.control.authetics.comand;

import java.nio.charset.Charset;

import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.CommandSet;

public class CommandSetAuthetics extends CommandSet{
	public static String mCategoryName="MM";
	
	@Override
	public void initCommandHashMap() {
		super.initCommandHashMap();
	}
	
	
	@Override
	protected String getCommandHttpHeaderAndBody(String body){
		StringBuilder httpHeadeAndBody = new StringBuilder( "");
		
		// Content-Length counts UTF-8 bytes, not chars, so a body containing "é" is one longer
		// than its length(). The port is fixed at 10025 and only the IP comes from AppConfig.
		httpHeadeAndBody.append("POST "+mCategoryName+" HTTP/1.1\r\n")
		.append("Host: ")
		.append(AppConfig.IP).append(":").append(10025).append("\r\n")
		.append("User-Agent: Harman Remote Controller/").append("1.0").append("\r\n")
		.append("Content-Length: ").append(body.getBytes(Charset.forName("UTF-8")).length).append("\r\n\r\n")
		.append(body);
		
		return httpHeadeAndBody.toString();
	}
	
	@Override
	protected String getCommandBody(String[] values){
		StringBuilder command = new StringBuilder("");
		
		// With "MM" the element is written as <mm>, while the request line keeps "MM".
		command.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <harman> <"+mCategoryName.toLowerCase()+"> <common> <control> ")
				.append("<name>").append(values[0]).append("</name> ")
				.append("<zone>").append(values[1]).append("</zone> ")
				.append("<para>").append(values[2]).append("</para> ")
				.append("</control> </common> </"+mCategoryName.toLowerCase()+"> </harman>");
		return command.toString();
	}
}
