/*
 * Base for device-specific parsers of the text read from the connection: the receive loop passes
 * each chunk to handleMessage, and subclasses keep the command handler given at construction.
 */
package com.quavorio.jblmusicflow.device.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

// 消息处理器
public abstract class MessageHandler {

	protected DeviceWifiManager.ReceiverCommandHandler mReceiverCommandHandler = null;

	public MessageHandler(DeviceWifiManager.ReceiverCommandHandler receiverCommandHandler) {
		this.mReceiverCommandHandler = receiverCommandHandler;
	}

	protected abstract void handleMessage(String msg);

	protected abstract CommandStatus paserCommand(String msg);

	protected abstract CommandStatus splitReceiveMsg(String msg);

	protected InputStream getInputStream(String splitMsg) {
		// Encodes with the platform default charset.
		return new ByteArrayInputStream(splitMsg.getBytes());
	}

}
