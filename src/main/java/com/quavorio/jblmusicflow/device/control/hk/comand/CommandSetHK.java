/*
 * Formats a control command as an HTTP POST request whose body is a one-line XML document. The
 * static category name is used as the request target and, lowercased, as the XML element that
 * wraps the common control block.
 */
package com.quavorio.jblmusicflow.device.control.hk.comand;

import java.nio.charset.Charset;

import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.CommandSet;

public class CommandSetHK extends CommandSet{
    /**
     * Public, static and mutable. MessageHandlerHK also lowercases it to find the reply element,
     * so changing it affects both outgoing and incoming XML.
     */
    public static String mCategoryName="MM";
	
    @Override
    public void initCommandHashMap(){
        super.initCommandHashMap();
    }

	@Override
	protected String getCommandHttpHeaderAndBody(String body) {
		
		StringBuilder httpHeader = null;
		httpHeader = new StringBuilder("");
		// Content-Length is the UTF-8 byte count of the body. The port 10025 is fixed.
		httpHeader.append("POST "+mCategoryName+" HTTP/1.1\r\n").append("Host: ")
				.append(AppConfig.IP).append(":10025\r\n").append("User-Agent: Harman Remote Controller/")
				.append("1.0").append("\r\n")
				.append("Content-Length: ").append(body.getBytes(Charset.forName("UTF-8")).length)
				.append("\r\n\r\n").append(body);
		
		return httpHeader.toString();
	}

	@Override
	protected String getCommandBody(String[] values) {
		// values needs at least three entries, in the order name, zone, para, or indexing throws
		// ArrayIndexOutOfBoundsException. They are inserted unescaped. For example {"a","b","c"}
		// yields <name>a</name> <zone>b</zone> <para>c</para> inside
		// <harman><mm><common><control>.
		StringBuilder commandBody = new StringBuilder("");
		commandBody
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <harman> <"+mCategoryName.toLowerCase()+"> <common> <control> ")
				.append("<name>").append(values[0]).append("</name> <zone>")
				.append(values[1]).append("</zone>")
				.append(" <para>").append(values[2]).append("</para> </control> </common> </"+mCategoryName.toLowerCase()+"> </harman>");
		return commandBody.toString();
	}
}
