/*
 * Parses replies for this device category and forwards them to the receiver handler. handleMessage
 * calls splitReceiveMsg, which finds the first CRLF-separated line that starts with the XML
 * declaration. Name, zone and para are then pulled out of that line by plain string search. A
 * parsed status goes out as RECEIVE_COMMAND_STATUS; no result or "Null_Error" sends what 0, and
 * "heart-alive" sends what 50.
 */
package com.quavorio.jblmusicflow.device.control.authetics.comand;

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

public class MessageHandlerAuthetics extends MessageHandler {


	public MessageHandlerAuthetics(DeviceWifiManager.ReceiverCommandHandler receiverCommandHandler) {
		super(receiverCommandHandler);
	}

	@Override
	public void handleMessage(String msg){
		CommandStatus commandStatus=splitReceiveMsg(msg);
		// what 0 signals a failed or empty reply, and 50 marks a keep-alive that carries no
		// payload.
		if(commandStatus==null||commandStatus.name.equals("Null_Error")){
			mReceiverCommandHandler.sendEmptyMessage(0);
		}else if(commandStatus.name.equals("heart-alive")){
			mReceiverCommandHandler.sendEmptyMessage(50);
		}else{
			Message message=new Message();
			message.what=DeviceHelper.RECEIVE_COMMAND_STATUS;
			// The status travels as message.obj, so the receiver can cast it back to
			// CommandStatus.
			message.obj=commandStatus;
			mReceiverCommandHandler.sendMessage(message);
		}
	}
	
	@Override
	protected CommandStatus splitReceiveMsg(String msg){
			// An empty string returns null at once; msg itself must not be null.
			if(msg.length()>0){
				String[]messageArray=msg.split("\r\n");
				for(int i=0,length=messageArray.length;i<length;i++){
					// Only the first line starting with this exact declaration is parsed, so the
					// whole XML reply must sit on one line.
					if(messageArray[i].startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")){
						String splitMsg = messageArray[i];
						return paserCommand2(splitMsg);
					}
				}
			}
			return null;
	}
	
	/**
	 * A field stays null when its tags are missing. Tags are searched anywhere in the line, so the
	 * first <name> found wins, whatever its nesting.
	 */
	private CommandStatus paserCommand2(String splitMsg){
		CommandStatus commandStatus=new CommandStatus();
		commandStatus.name = getStringBetweenStr(splitMsg, "name");
		commandStatus.zone = getStringBetweenStr(splitMsg, "zone");
		commandStatus.para = getStringBetweenStr(splitMsg, "para");
		return commandStatus;
	}
	
   // returns the text between <tag> and </tag>, or null if either is missing
   private String  getStringBetweenStr(String text,String tag){
	   String begin = "<"+tag+">";
	   String end_tag = "</"+tag+">";
	   int begin_idx = text.indexOf(begin);
	   int end_idx = text.indexOf(end_tag);
	   if(begin_idx == -1 || end_idx ==-1)
	   {
		   return null;
	   }
	   // Example: text "<zone>2</zone>" with tag "zone" gives begin_idx 0+6=6 and end_idx 7, so
	   // the result is "2". If the closing tag comes first, substring throws and null is returned.
	   begin_idx += begin.length();
	   try{
		   return text.substring(begin_idx,end_idx);
	   }catch(Exception e)
	   {
		   e.printStackTrace();
	   }
	   return null;
   }
	
	
	@Override
	protected CommandStatus paserCommand(String splitMsg){
		// final lets the anonymous listeners below write into the same object.
		final CommandStatus commandStatus=new CommandStatus();
		RootElement root=new RootElement("harman");
		// Listeners fire only for the path harman/mm/common/status/{name,zone,para}; elements
		// anywhere else are ignored.
		Element common=root.getChild(CommandSetAuthetics.mCategoryName.toLowerCase()).getChild("common");
		Element status=common.getChild("status");
		status.setEndElementListener(new EndElementListener(){
			@Override
			public void end(){
				
			}
		});
		
		Element name=status.getChild("name");
		name.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body){
				commandStatus.name=body;
			}
		});
		
		Element zone=status.getChild("zone");
		zone.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body){
				commandStatus.zone=body;
			}
		});

		Element para=status.getChild("para");
		para.setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body){
				commandStatus.para=body;
			}
		});
		
		try{
			Xml.parse(getInputStream(splitMsg), Xml.Encoding.UTF_8, root.getContentHandler());
		}
		catch (Exception e){
			// Any parse failure marks the status "Null_Error", which handleMessage treats like an
			// empty reply.
			commandStatus.name="Null_Error";
			e.printStackTrace();
		}
		return commandStatus;
	}
}
