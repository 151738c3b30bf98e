/*
 * Turns raw text received from the BDS into a CommandStatus and reacts to it. splitReceiveMsg
 * finds the first CRLF-separated line that starts with the UTF-8 XML declaration. paserCommand
 * parses that line's harman/bds/common/status name, zone and para. handleMessage posts message 50
 * to the receiver handler for a heart-alive reply; other status names are parsed but ignored.
 */
package com.quavorio.jblmusicflow.device.control.bds3.command;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.device.net.MessageHandler;

import java.io.InputStream;

public class MessageHandlerBds3 extends MessageHandler {

	public MessageHandlerBds3(DeviceWifiManager.ReceiverCommandHandler handler) {
		super(handler);
	}

	@Override
	public void handleMessage(String msg) {
		CommandStatus cStatus = splitReceiveMsg(msg);
		// no XML payload in the message
		if (cStatus == null)
			return;
		// paserCommand sets this marker when parsing fails.
		if (cStatus.name.equals("Null_Error"))
			return;
		if (cStatus.name.equals("heart-alive")) {
			mReceiverCommandHandler.sendEmptyMessage(50);
		}
	}

	@Override
	protected CommandStatus splitReceiveMsg(String msg) {
		// An empty message, or one with no matching line, yields null.
		if (msg.length() > 0) {
			String[] messageArray = msg.split("\r\n");
			for (int i = 0, length = messageArray.length; i < length; i++) {
				if (messageArray[i]
						.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
					String splitMsg = messageArray[i];
					return paserCommand(splitMsg);
				}
			}
		}
		return null;
	}

	@Override
	protected CommandStatus paserCommand(String splitMsg) {
		RootElement root = new RootElement("harman");
		final CommandStatus commandStatus = new CommandStatus();
		// Replies are read from status, whereas requests built by CommandSetBds3 use control under
		// the same bds element.
		Element status = root.getChild("bds").getChild("common").getChild("status");
		status.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
			}
		});
		status.getChild("name").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						commandStatus.name = body;
					}
				});
		status.getChild("zone").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						commandStatus.zone = body;
					}
				});
		status.getChild("para").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						commandStatus.para = body;
					}
				});
		InputStream in;
		try {
			in = getInputStream(splitMsg);
			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			commandStatus.name = "Null_Error";
			e.printStackTrace();
		}
		return commandStatus;
	}
}
