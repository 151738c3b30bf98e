/*
 * Builds the text of a Wi-Fi control command. getCommandBody puts a name, a zone and a parameter
 * into an XML control element under harman and the lowercase category. getCommandHttpHeaderAndBody
 * puts an HTTP/1.1 POST request line and headers for AppConfig.IP port 10025 in front of that
 * body. Both read the static category name, which the reply parser also uses.
 */
package com.quavorio.jblmusicflow.device.control.soundtube.comand;

import java.nio.charset.Charset;

import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.CommandSet;

public class CommandSetSoundTube extends CommandSet
{
    //Category Name
    public static String mCategoryName = "MM";
    
    @Override
    public void initCommandHashMap()
    {
	super.initCommandHashMap();
    }
    
    @Override
    protected String getCommandBody(String[] commandParamter) {
      StringBuilder commandBody = new StringBuilder("");
      commandBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <harman> <"+mCategoryName.toLowerCase()+"> <common> <control> ");
      
      commandBody.append("<name>");
      commandBody.append(commandParamter[0]);
      commandBody.append("</name>");
      commandBody.append(" <zone>");
      commandBody.append(commandParamter[1]);
      commandBody.append("</zone>");
      commandBody.append(" <para>");
      commandBody.append(commandParamter[2]);
      commandBody.append("</para>");
      commandBody.append(" </control> </common> </"+mCategoryName.toLowerCase()+"> </harman>");
      return commandBody.toString();
    }

    @Override
    protected String getCommandHttpHeaderAndBody(String command) {
      StringBuilder commandHeadeAndBody = new StringBuilder("");
      // The request target is the category name itself, with no leading slash.
      commandHeadeAndBody.append("POST "+mCategoryName+" HTTP/1.1\r\n");
      commandHeadeAndBody.append("Host: ");
      commandHeadeAndBody.append(AppConfig.IP);
      commandHeadeAndBody.append(":10025\r\n");
      commandHeadeAndBody.append("User-Agent: Harman Remote Controller/");
      commandHeadeAndBody.append("1.0");
      commandHeadeAndBody.append("\r\n");
      commandHeadeAndBody.append("Content-Length: ");
      // The UTF-8 byte count of command, not its char count.
      commandHeadeAndBody.append(command.getBytes(Charset.forName("UTF-8")).length);
      commandHeadeAndBody.append("\r\n\r\n");
      commandHeadeAndBody.append(command);
      return commandHeadeAndBody.toString();
    }
}
