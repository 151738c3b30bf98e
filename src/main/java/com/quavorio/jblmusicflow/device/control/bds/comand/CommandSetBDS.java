/*
 * Turns control command names into the XML-over-HTTP text sent to the device for the BDS category.
 * initCommandHashMap first fills the inherited map and then adds the BDS keys, each mapped to a
 * {name, zone, para} triple. getCommandBody wraps such a triple in the XML envelope, and
 * getCommandHttpHeaderAndBody prefixes that body with a hand-built POST header.
 */
package com.quavorio.jblmusicflow.device.control.bds.comand;

import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.CommandSet;

public class CommandSetBDS extends CommandSet {
    /**
     * Public and static: MessageHandlerBDS lowercases it to find the status element in replies,
     * and it also names the request path and the XML category element here.
     */
    public static String mCategoryName="BDS";

    /**
     * 将对应应用下面的control指令放入HASHMAP中
     */
    @Override
    public void initCommandHashMap() {
        // The base map, plus the keys the BDS screens send that it lacks.
        super.initCommandHashMap();
        // Each pair is {UI key, command name sent}; the two differ only for "power_sleep" and
        // "bookmard".
        for (String[] key : new String[][] {{"eject", "eject"}, {"power_sleep", "sleep"}, {"tv", "tv"},
                {"repeat", "repeat"}, {"stop", "stop"}, {"popup", "popup"}, {"keyboard", "keyboard"},
                {"surround", "surround"}, {"channel_plus", "channel_plus"}, {"channel_minus", "channel_minus"},
                {"program", "program"}, {"bookmard", "bookmark"}, {"thumbnail", "thumbnail"}, {"zoom", "zoom"}}) {
            // Stored as {command name, zone from the inherited mSelectedZoneByAvr, empty para},
            // the order getCommandBody reads as param[0..2]. A key already in the base map is
            // overwritten.
            mHashMap.put(key[0], new String[] {key[1], mSelectedZoneByAvr, ""});
        }
    }

    /***
     * 获取跟据指令名生成指令参数
     * 
     * @param param 指令参数
     * 
     * @return 指令内容body
     */
    @Override
    protected String getCommandBody(String[] param) {
        StringBuilder strParam = new StringBuilder("");
        // The category is lowercased, so for {"stop", z, ""} the body is "... <harman> <bds>
        // <common> <control> <name>stop</name> <zone>z</zone> <para></para> </control> </common>
        // </bds> </harman>".
        strParam.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <harman> <" + mCategoryName.toLowerCase() + "> <common> <control> ");
        // first command name
        strParam.append("<name>").append(param[0]).append("</name>");
        strParam.append(" <zone>").append(param[1]).append("</zone>");
        strParam.append(" <para>").append(param[2]).append("</para>");
        strParam.append(" </control> </common> </" + mCategoryName.toLowerCase() + "> </harman>");
        return strParam.toString();
    }

    /***
     * 获取指令要发送的命令
     * 
     * @param param 指令内容body
     * 
     * @return 指令内容 HttpHeader+body
     */
    @Override
    protected String getCommandHttpHeaderAndBody(String param) {
        StringBuilder strCommand = new StringBuilder("");
        // The request target is the bare category name "BDS", not a slash path.
        strCommand.append("POST " + mCategoryName + " HTTP/1.1\r\n");
        strCommand.append("Host: ").append(AppConfig.IP).append(":10025\r\n");
        strCommand.append("User-Agent: Harman Remote Controller/").append("1.0").append("\r\n");
        // The length is the body's character count from String.length().
        strCommand.append("Content-Length: ").append(param.length()).append("\r\n");
        // The blank CRLF line ends the header block, and the body follows it directly.
        strCommand.append("\r\n");
        strCommand.append(param);
        return strCommand.toString();
    }
}
