/*
 * Turns a raw reply from the soundbar into a CommandStatus and posts the result to the receiver
 * handler. handleMessage calls splitReceiveMsg, which splits the reply on CRLF and passes the
 * first line that starts with the XML declaration to paserCommand. paserCommand reads name, zone
 * and para from the status element under the root, category and common elements, using Android SAX
 * listeners. There are three outcomes: what 0 when no XML is found or parsing fails, 50 for a
 * heart-alive status, and RECEIVE_COMMAND_STATUS carrying the parsed status for anything else.
 */
package com.quavorio.jblmusicflow.device.control.soundbar.comand;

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

/**
 * Parse the message response from server
 */
public class MessageHandlerSB extends MessageHandler {

    public MessageHandlerSB(DeviceWifiManager.ReceiverCommandHandler mReceiverCommandHandler) {
        super(mReceiverCommandHandler);
    }

    @Override
    public void handleMessage(String msg) {
        CommandStatus commandStatus = splitReceiveMsg(msg);
        // null means no XML line was found, and "Null_Error" is the marker paserCommand sets when
        // parsing fails; both become empty message 0.
        if (commandStatus == null || commandStatus.name.equals("Null_Error")) {
            mReceiverCommandHandler.sendEmptyMessage(0);
        } else {
            // A heart-alive status is reported as empty message 50 and is not forwarded as a
            // status object.
            if (commandStatus.name.equals("heart-alive")) {
                mReceiverCommandHandler.sendEmptyMessage(50);
            } else {
                // Every other status is delivered with the parsed CommandStatus as obj.
                Message message = new Message();
                message.what = DeviceHelper.RECEIVE_COMMAND_STATUS;
                message.obj = commandStatus;
                mReceiverCommandHandler.sendMessage(message);
            }
        }
    }

    /**
     * In response message, split the xml string
     *
     * @param receiveMsg
     * @return
     */
    @Override
    protected CommandStatus splitReceiveMsg(String receiveMsg) {
        // An empty reply returns null. Only a single CRLF-separated line is parsed, so the whole
        // XML must sit on one line. For "HTTP/1.1 200 OK\r\nContent-Length: 120\r\n\r\n<?xml ...?>
        // <harman>...", the header lines and the empty line are skipped and the XML line is
        // returned parsed.
        if (receiveMsg.length() > 0) {
            String[] messageArray = receiveMsg.split("\r\n");
            for (int i = 0, length = messageArray.length; i < length; i++) {
                if (messageArray[i].startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
                    String splitMsg = messageArray[i];
                    return paserCommand(splitMsg);
                }
            }
        }
        return null;
    }

    /**
     * Parse the msg return xml for control command, like playback "play"
     *
     * @param splitMsg
     * @return
     */
    @Override
    protected CommandStatus paserCommand(String splitMsg) {
        final CommandStatus commandStatus = new CommandStatus();

        // The path is built from the lowercased category, matching what CommandSetSB sends. The
        // listeners fire only at exactly this nesting, so a missing child leaves its field at the
        // CommandStatus default.
        RootElement root = new RootElement("harman");
        Element common = root.getChild(
                CommandSetSB.mCategoryName.toLowerCase()).getChild("common");
        Element status = common.getChild("status");

        // Does nothing when status closes; the fields are filled by the child text listeners
        // below.
        status.setEndElementListener(new EndElementListener() {

            public void end() {
            }
        });
        status.getChild("name").setEndTextElementListener(
                new EndTextElementListener() {
                    public void end(String body) {
                        commandStatus.name = body;
                    }
                });
        status.getChild("zone").setEndTextElementListener(
                new EndTextElementListener() {
                    public void end(String body) {
                        commandStatus.zone = body;
                    }
                });
        status.getChild("para").setEndTextElementListener(
                new EndTextElementListener() {
                    public void end(String body) {
                        commandStatus.para = body;
                    }
                });

        // Any exception, including malformed XML, sets name to "Null_Error" so handleMessage
        // treats the reply as failed; fields set before the failure are kept.
        try {
            Xml.parse(getInputStream(splitMsg), Xml.Encoding.UTF_8, root
                    .getContentHandler());
        } catch (Exception e) {
            commandStatus.name = "Null_Error";
            e.printStackTrace();
        }
        return commandStatus;

    }
}
