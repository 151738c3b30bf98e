/*
 * Turns raw replies from the device into CommandStatus objects and forwards them as Android
 * Messages to the ReceiverCommandHandler. splitReceiveMsg finds the first CRLF-separated line that
 * starts with the XML declaration. paserCommand reads it with SAX into name, zone and para.
 * handleMessage routes the result: a heart-alive reply sends what 50, a missing or unparsable
 * reply sends what 0, and anything else sends RECEIVE_COMMAND_STATUS with the status as obj.
 */
package com.quavorio.jblmusicflow.device.control.hk.comand;

import android.os.Message;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.quavorio.jblmusicflow.device.net.CommandStatus;
import com.quavorio.jblmusicflow.device.net.DeviceHelper;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;
import com.quavorio.jblmusicflow.device.net.MessageHandler;

public class MessageHandlerHK extends MessageHandler {

	public MessageHandlerHK(DeviceWifiManager.ReceiverCommandHandler receiverCommandHandler){
		super(receiverCommandHandler);
	}

	@Override
	public void handleMessage(String msg) {
		CommandStatus status = splitReceiveMsg(msg);
		// status is null when no XML line was found. "Null_Error" is set by paserCommand when
		// parsing fails. Both cases send an empty message with what 0.
		if (status != null && !status.name.equals("Null_Error")) {
			if (status.name.equals("heart-alive")) {
				mReceiverCommandHandler.sendEmptyMessage(50);
			} else {
				Message msgLaunch = new Message();
				msgLaunch.what = DeviceHelper.RECEIVE_COMMAND_STATUS;
				msgLaunch.obj = status;
				mReceiverCommandHandler.sendMessage(msgLaunch);
			}
			
		} else {
			mReceiverCommandHandler.sendEmptyMessage(0);
		}
		
	}

	@Override
	protected CommandStatus splitReceiveMsg(String msg) {

		CommandStatus status = null;
		
		// An empty string skips the loop and returns null. A null msg would throw a
		// NullPointerException here.
		if (msg.length() > 0) {
			// The XML document must sit on a single line. For "A\r\nB\r\n\r\n<?xml ...?>
			// <harman>..." the split gives ["A","B","","<?xml ..."], and index 3 is parsed.
			String[] msgArray = msg.split("\r\n");
			int count = msgArray.length;
			for (int i = 0; i < count; i++) {
				if (msgArray[i].startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
					String splitMsg = msgArray[i];
						
					status = paserCommand(splitMsg);
					return status;
				}
			}
		}
		
		return status;
	}

	@Override
	protected CommandStatus paserCommand(String str) {
		final CommandStatus commandStatus = new CommandStatus();
		// Only the path harman/<lowercased category>/common/status/{name,zone,para} is listened
		// to. Other elements are ignored, and a missing child leaves that field as CommandStatus
		// initialises it.
		RootElement root = new RootElement("harman");
		Element harman = root.getChild(CommandSetHK.mCategoryName.toLowerCase());
		Element command = harman.getChild("common");
		Element status = command.getChild("status");

		status.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
			}
		});
		Element name = status.getChild("name");
		name.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				commandStatus.name = body;
			}
		});
		Element zone = status.getChild("zone");
		zone.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				commandStatus.zone = body;
			}
		});

		Element para = status.getChild("para");
		para.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				commandStatus.para = body;
			}
		});

		try {
			Xml.parse(getInputStream(str), Xml.Encoding.UTF_8,
					root.getContentHandler());
		} catch (Exception e) {
			// Any exception overwrites name with "Null_Error", even if some fields were already
			// filled, so handleMessage treats the whole reply as a failure.
			commandStatus.name = "Null_Error";
			e.printStackTrace();
		}

		return commandStatus;
	}
	
}
