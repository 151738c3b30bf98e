/*
 * Represents a discovered device built from a discovery message. It starts either a network
 * connection or, for the address "demo", a local activity. The message constructor reads the USN
 * and LOCATION header lines. From LOCATION it takes the URL and host and may fetch and parse a
 * description, after which the subclass's processName runs.
 */
package com.quavorio.jblmusicflow.device.net;

import android.content.Context;
import android.content.Intent;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;

public abstract class Device {
	
	protected MessageHandler messageHandler;
	
	public String name;
	
	public String address;
	
	protected String className;
	
	protected CommandSet command;
	
	public int[] icon = {R.drawable.ring_authentics_dark_pulse, R.animator.ring_authentics_m_connecting};
	
	public int[] padIcon = {R.drawable.ring_authentics_dark_pulse, R.animator.ring_authentics_m_connecting};

	protected int type;
	
	protected String UUID;
	
	protected String url;

	protected DescriptonMode descriptonMode;
	

	public Device() {
		
	}
	
	/**
	 * Parsing, including any description fetch over the network, runs inside this constructor on
	 * the caller's thread. processName therefore runs before the subclass's field initializers.
	 */
	public Device(String msg) {
		parserMsg(msg);
	}
	
	public boolean connect(Context context) {
		AppConfig.IS_CONNECTED_WAY_BY_WIFI = true;
		if (!address.equals("demo")) {
			AppConfig.IS_DEMO=false;
			//connect device by net
			DeviceWifiManager.getInstance(context).connect(this);
		} else {
			// connect demo by local
            try {
                AppConfig.IS_DEMO=true;
                context.startActivity(new Intent(context, Class.forName(className)));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
		return true;
	}
	
	public void startActivity(Context context) {
        try {
            context.startActivity(new Intent(context, Class.forName(className)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
	}
	
	public int[] getIcon() {
		return icon;
	}
	
	public int[] getPadIcon() {
		return padIcon;
	}
	
	public String getName() {
		return name;
	}
	
	public String getAddress() {
		return address;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public int getType() {
		return type;
	}
	
	public CommandSet getCommand() {
		return command;
	}
	
	public MessageHandler getMessageHandler() {
		return messageHandler;
	}
	
	private void parserMsg(String msg) {
		if(msg == null || msg.length() == 0) {
			return;
		}
		String [] s = msg.split("\r\n");
		for(int i = 0; i < s.length; i++) {
			String usn = "USN:";
			String location = "LOCATION:";
			String tempString = s[i];
			// The header name is everything up to and including the first colon, lowercased. A
			// line with no colon gives an empty name and is skipped.
			String tempString1 = tempString.substring(0, tempString.indexOf(":") + 1).toLowerCase();
			if(usn.toLowerCase().equals(tempString1.trim())) {
				parserUUID(tempString);
			}
			
			else if(location.toLowerCase().equals(tempString1.trim())) {
				parserUrl(tempString, msg);
			}
			
		}	
	}
	
	private void parserUrl(String location, String msg) {
		if(location.length() > 0){
			url = location.substring(location.indexOf(":") + 1).trim();
			parserIP(url);
			// Messages containing either of these two model strings get no description fetch and
			// no processName call.
			if(!msg.toLowerCase().contains("harman kardon bds 580") && !msg.toLowerCase().contains("harman kardon bds 280")) {
				if(url.contains("description.xml") || url.contains("dd.xml")){
					descriptonMode = DescriptionParserUtil.parserDescriptonMode(url);
					processName();
				}				
			}			
		}
	}
	
	/**
	 * For "USN: uuid:abc::urn:x", splitting on ":" gives " uuid" at index 1 and "abc" at index 2,
	 * so UUID becomes "abc". Fewer than three parts leaves UUID unset.
	 */
	private void parserUUID(String usn) {
		if(usn.length() > 0){
			String [] s = usn.split(":");
			if(s.length >= 3){
				UUID = s[2].trim();
			}			
		}
	}
	
	private void parserIP(String url) {
		if(url.length() > 0){
			int index = url.indexOf(":") + 1;
			String tempIP = url.substring(index + 2);
			index = tempIP.indexOf(":");
			if (index < 0) {
				index = tempIP.indexOf("/");
			}
			if (index < 0) {
				index = tempIP.length();
			}
			address = tempIP.substring(0, index);
		}
	}
	
	public abstract void processName();
	
	public abstract void initConnect(DeviceWifiManager.ReceiverCommandHandler handler);
}
