/*
 * Turns raw device replies into CommandStatus objects and posts them to the receiver handler.
 * handleMessage calls splitReceiveMsg, which finds the line that starts with the XML declaration
 * and passes it to paserCommand. That method uses android.sax listeners on
 * harman/bds/common/status to fill name, zone and para. A heartbeat reply becomes message 50, any
 * other status becomes RECEIVE_COMMAND_STATUS carrying the object, and a missing or failed parse
 * becomes message 0.
 */
package com.quavorio.jblmusicflow.device.control.bds.comand;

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

public class MessageHandlerBDS extends MessageHandler {

	public MessageHandlerBDS(DeviceWifiManager.ReceiverCommandHandler mReceiverCommandHandler) {
		super(mReceiverCommandHandler);
	}

	/**
	 * 消息处理处
	 * 
	 */
	@Override
	public void handleMessage(String result) { // Handler 获取更新UI
		final CommandStatus commandStatus = splitReceiveMsg(result);
		// A null result means no XML line was found, and "Null_Error" means parsing threw; both
		// fall to the what=0 branch.
		if (commandStatus != null && !commandStatus.name.equals("Null_Error")) {
			// A heartbeat reply carries no payload, so only what=50 is posted.
			if (commandStatus.name.equals("heart-alive")) {
				mReceiverCommandHandler.sendEmptyMessage(50);
			} else {
				// The parsed status travels in obj, so the receiver reads name, zone and para from
				// it.
				Message msg = new Message();
				msg.what = DeviceHelper.RECEIVE_COMMAND_STATUS;
				msg.obj = commandStatus;
				mReceiverCommandHandler.sendMessage(msg);
			}
		} else {
			mReceiverCommandHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 从接收的消息中找出XML行并解析
	 * 
	 */
	@Override
	protected CommandStatus splitReceiveMsg(String receiveMsg) {
		// An empty reply returns null without parsing.
		if (receiveMsg.length() > 0) {
			// HTTP/1.1 200 OK

			// Host: 169.254.3.6:10025

			// User-Agent: 1.0

			// Content-Length: 233

			// <?xml version="1.0" encoding="UTF-8"?>
			// <harman>
			// <bds>
			// <common>
			// <status>
			// <name>heart-alive</name>
			// <zone>all</zone>
			// <para>no</para>
			// </status>
			// </common>
			// </bds>
			// </harman>
			String[] result = receiveMsg.split("\r\n");
			final String headerType = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			for (int i = 0, len = result.length; i < len; i++) {
				// The prefix must match exactly, including spacing and quote style, and the first
				// matching line wins.
				if (result[i].startsWith(headerType)) {
					String setMsg = result[i];
					return paserCommand(setMsg);
				}
			}
		}
		return null;
	}

	/**
	 * 解析XML状态消息
	 * 
	 */
	@Override
	protected CommandStatus paserCommand(String result) {
		final CommandStatus commandStatus = new CommandStatus();
		RootElement root = new RootElement("harman");
		// The category name is lowercased so the path harman/bds/common/status matches the element
		// name in replies.
		Element temp = root.getChild(CommandSetBDS.mCategoryName.toLowerCase())
				.getChild("common").getChild("status");

		temp.setEndElementListener(new EndElementListener() {
			public void end() {
			}
		});

		// Each end-text listener copies one child's text into the shared commandStatus while
		// parsing, and a child that never appears leaves its field unset.
		temp.getChild("name").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						commandStatus.name = body;
					}
				});
		temp.getChild("zone").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						commandStatus.zone = body;
					}
				});
		temp.getChild("para").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						commandStatus.para = body;
					}
				});
		try {
			Xml.parse(getInputStream(result), Xml.Encoding.UTF_8,
					root.getContentHandler());
		} catch (Exception e) {
			// Any parse exception overwrites name with "Null_Error", the sentinel that
			// handleMessage checks.
			commandStatus.name = "Null_Error";
			e.printStackTrace();
		}
		return commandStatus;
	}
}
