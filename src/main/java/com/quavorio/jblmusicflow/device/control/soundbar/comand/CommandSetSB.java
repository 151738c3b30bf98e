/*
 * Builds the text of a soundbar control request. getCommandBody wraps three values (name, zone,
 * para) in an XML envelope under an element named after the lowercased category, and
 * getCommandHttpHeaderAndBody puts a POST request line and headers in front of that body,
 * addressed to AppConfig.IP on port 10025. The static category string is also read by
 * MessageHandlerSB to locate the same element in replies.
 */
package com.quavorio.jblmusicflow.device.control.soundbar.comand;

import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.CommandSet;

/**
 * The body of Request command
 */
public class CommandSetSB extends CommandSet {
    /**
     * Public, mutable and static, so changing it changes the request path, the XML element name
     * sent and the element MessageHandlerSB expects in replies; "Soundbar" becomes the element
     * "soundbar".
     */
    public static String mCategoryName = "Soundbar";

    @Override
    public void initCommandHashMap() {
        // Only delegates, so the base class's command map is used unchanged.
        super.initCommandHashMap();
    }

    @Override
    protected String getCommandHttpHeaderAndBody(String body) {
        // The category is the request path, giving "POST Soundbar HTTP/1.1"; the blank line from
        // "\r\n\r\n" ends the headers, and Content-Length is the body's character count.
        StringBuilder httpHeadeAndBody = new StringBuilder("");
        // HTTP Header
        httpHeadeAndBody.append("POST " + mCategoryName + " HTTP/1.1\r\n").append(
                "Host: ").append(AppConfig.IP).append(":10025\r\n")
                .append("User-Agent: Harman Remote Controller/").append(
                        "1.0").append("\r\n")
                .append("Content-Length: ").append(body.length()).append(
                "\r\n\r\n").append(body);
        return httpHeadeAndBody.toString();
    }

    @Override
    protected String getCommandBody(String[] values) {

        // values needs at least three entries (0 name, 1 zone, 2 para); fewer throws
        // ArrayIndexOutOfBoundsException. The values are appended as they are, with no XML
        // escaping.
        StringBuilder command = new StringBuilder("");

        command.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ")
                .append("<harman> ")
                .append("<" + mCategoryName.toLowerCase() + "> ")
                .append("<common> ").append("<control> ").append("<name>")
                .append(values[0]).append("</name> ").append("<zone>")
                .append(values[1]).append("</zone> ").append("<para>")
                .append(values[2]).append("</para> ").append("</control> ")
                .append("</common> ").append(
                "</" + mCategoryName.toLowerCase() + "> ").append(
                "</harman>");
        return command.toString();
    }

}
