/*
 * Turns a raw device reply into a CommandStatus and passes it on. splitReceiveMsg looks for the
 * first CRLF-separated line that starts with the XML declaration, and paserCommand reads name,
 * zone and para under harman/mm/common/status. handleMessage sends heart-alive as empty message 50
 * and other valid statuses as RECEIVE_COMMAND_STATUS with the status in obj. A missing or
 * unparsable reply is sent as empty message 0.
 */
package com.quavorio.jblmusicflow.device.control.soundtube.comand;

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

public class MessageHandlerSoundTube extends MessageHandler
{
	public MessageHandlerSoundTube(DeviceWifiManager.ReceiverCommandHandler receiverCommandHandler)
	{
		super(receiverCommandHandler);
	}

	@Override
	public void handleMessage(String message)
	{
		CommandStatus status = splitReceiveMsg(message);
		// status is null when no line held the XML declaration, and Null_Error marks a parse
		// failure in paserCommand.
		if (status != null && !status.name.equals("Null_Error"))
		{
			if(status.name.equals("heart-alive"))
			{
				mReceiverCommandHandler.sendEmptyMessage(50);
			}
			else
			{
				Message msg = new Message();
				msg.what = DeviceHelper.RECEIVE_COMMAND_STATUS;
				msg.obj = status;
				mReceiverCommandHandler.sendMessage(msg);
			}
		}else{
			mReceiverCommandHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected CommandStatus splitReceiveMsg(String message)
	{
		// An empty message skips the loop and returns null.
		if (message.length() > 0)
		{
			// The whole XML document has to sit on one line, because a document split across CRLF
			// lines parses only its first part and then fails.
			String[] messageArray = message.split("\r\n");
			int length = messageArray.length;
			for (int i = 0; i < length; i++)
			{
				String splitMsg;
				if (messageArray[i].startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"))
				{
					splitMsg = messageArray[i];
					// Only the first matching line is parsed, and later lines are ignored.
					return paserCommand(splitMsg);
				}
			}
		}
		return null;
	}

	@Override
	protected CommandStatus paserCommand(final String splitMsg)
	{
		final CommandStatus commandStatus = new CommandStatus();
		RootElement root = new RootElement("harman");
		// Uses the same lowercased category name as the command builder, so replies must use that
		// element name.
		Element common = root.getChild(CommandSetSoundTube.mCategoryName.toLowerCase()).getChild("common");
		Element status = common.getChild("status");
		
		status.setEndElementListener(new EndElementListener()
		{
			@Override
			public void end()
			{
			}
		});

		status.getChild("name").setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				// Any field whose element is absent from the reply is left as CommandStatus
				// created it.
				commandStatus.name = body;
			}
		});

		status.getChild("zone").setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				commandStatus.zone = body;
			}
		});

		status.getChild("para").setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				commandStatus.para = body;
			}
		});

		try
		{
			Xml.parse(getInputStream(splitMsg), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e)
		{
			// Any parse exception marks the status, and fields already read before the failure are
			// kept.
			commandStatus.name = "Null_Error";
			e.printStackTrace();
		}
		return commandStatus;
	}
}
