/*
 * Reads raw replies from an AVR and turns them into a signal for the connection's receiver
 * handler. handleMessage calls splitReceiveMsg, which finds the XML line in the reply and hands it
 * to paserCommand. paserCommand fills a CommandStatus with the name, zone and para texts through
 * android.sax listeners. handleMessage then decides from the zone and name whether to send message
 * 50 to the handler.
 */
package com.quavorio.jblmusicflow.device.control.avr.comand;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.device.net.MessageHandler;

public class MessageHandlerAvr extends MessageHandler {

	public MessageHandlerAvr(DeviceWifiManager.ReceiverCommandHandler handler) {
		super(handler);
	}

	@Override
	public void handleMessage(String message){


		CommandStatus mCommandStatus =  splitReceiveMsg(message);

		// In Main Zone or Zone 2, only a heart-alive reply posts 50; other names there, and
		// Null_Error parse failures, send nothing. Any other non-empty message, whether unparsed
		// or from another zone, falls to the last branch and also posts 50.
		if(mCommandStatus != null && mCommandStatus.zone.equals("Main Zone")){

			if(!mCommandStatus.name.equals("Null_Error")){

				if(mCommandStatus.name.equals("heart-alive")){
					mReceiverCommandHandler.sendEmptyMessage(50);
				}

			}
		}else if(mCommandStatus != null &&  mCommandStatus.zone.equals("Zone 2") ){

			if(!mCommandStatus.name.equals("Null_Error")){

				if(mCommandStatus.name.equals("heart-alive")){
					mReceiverCommandHandler.sendEmptyMessage(50);
				}

			}
		}else if( message.length() > 0 ){
			mReceiverCommandHandler.sendEmptyMessage(50);
		}

	}

	@Override
	protected CommandStatus splitReceiveMsg(String message) {
		if(message.length() > 0){
			// The reply is split on CRLF, and only the first line that starts with the UTF-8 XML
			// declaration is parsed, so the XML must sit on one line. An empty message, or one
			// with no such line, gives null.
			String[] messageArray = message.split("\r\n");
			String splitMsg = null;
			for(int i=0,length=messageArray.length; i < length; i++){
				if(messageArray[i].startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")){
					splitMsg = messageArray[i];
					return paserCommand(splitMsg);
				}
			}
		}
		return null;
	}

	@Override
	protected CommandStatus paserCommand(String message){

		RootElement root = new RootElement("harman");
		final CommandStatus commandStatus = new CommandStatus();
		// The listeners hang off harman/avr/common/control, so name, zone and para elements
		// anywhere else are not seen, and a missing element leaves its field at the CommandStatus
		// default.
		Element item =root.getChild("avr").getChild("common").getChild("control");
		item.setEndElementListener(new EndElementListener(){
			@Override
			public void end() {

			}

		});

		item.getChild("name").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				commandStatus.name=body;
			}
		});

		item.getChild("zone").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				commandStatus.zone=body;
			}
		});

		item.getChild("para").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				commandStatus.para=body;
			}
		});

		try {
			// Any parse exception sets name to Null_Error, which handleMessage treats as no
			// command; fields set before the failure keep their values.
			Xml.parse(getInputStream(message),Xml.Encoding.UTF_8,root.getContentHandler());
		} catch (Exception e) {
			commandStatus.name = "Null_Error";
			e.printStackTrace();
		}

		return commandStatus;
	}

}
