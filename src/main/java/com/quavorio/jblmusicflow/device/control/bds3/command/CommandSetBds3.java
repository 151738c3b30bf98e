/*
 * Builds BDS remote-control requests. initCommandHashMap maps command keys to a name, zone and
 * para triple. getCommandBody wraps a triple in a harman/bds/common/control XML document.
 * getCommandHttpHeaderAndBody puts a POST header addressed to AppConfig.IP on port 10025 in front
 * of that text. The lowercase category "bds" in the XML is the same element that
 * MessageHandlerBds3 reads replies under.
 */
package com.quavorio.jblmusicflow.device.control.bds3.command;

import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.CommandSet;

public class CommandSetBds3 extends CommandSet
{
    /**
     * Lowercased into the XML element between harman and common, which gives "bds".
     */
    private String mCategoryName = "BDS";

    /**
     * getCommandBody reads each value array as [0] name, [1] zone and [2] para, so every entry
     * must hold at least three strings.
     */
    @Override
    public void initCommandHashMap()
    {
        // Session commands carry no zone or parameter, so zone and para are both empty.
        mHashMap.put("heart_alive", new String[] { "heart-alive", "", "" });
        mHashMap.put("bye_bye", new String[] { "bye-bye", "", "" });
        mHashMap.put("eject", new String[] { "eject", "Main Zone", "" });
        mHashMap.put("power_on", new String[] { "power-on", "Main Zone", "" });
        mHashMap.put("power_off", new String[] { "power-off", "Main Zone", "" });
        mHashMap.put("power_sleep", new String[] { "sleep", "Main Zone", "" });
        mHashMap.put("power_toggle", new String[] { "power-toggle", "Main Zone", "" });
        mHashMap.put("tv", new String[] { "tv", "Main Zone", "" });
        mHashMap.put("home", new String[] { "Home", "Main Zone", "" });

        // Every source switch uses the same name and zone and differs only in para, which is the
        // input sent to the device.
        mHashMap.put("source_disc", new String[] { "source-selection", "Main Zone", "DISC" });
        mHashMap.put("source_usb", new String[] { "source-selection", "Main Zone", "USB" });
        mHashMap.put("source_bluetooth", new String[] { "source-selection", "Main Zone", "Bluetooth" });
        mHashMap.put("source_youtube", new String[] { "source-selection", "Main Zone", "YouTube" });
        mHashMap.put("source_pandora", new String[] { "source-selection", "Main Zone", "Pandora" });
        mHashMap.put("source_picasa", new String[] { "source-selection", "Main Zone", "Picasa" });
        mHashMap.put("source_component", new String[] { "source-selection", "Main Zone", "Component" });
        mHashMap.put("source_aux", new String[] { "source-selection", "Main Zone", "AUX" });
        mHashMap.put("dource_radio", new String[] { "source-selection", "Main Zone", "Radio" });
        mHashMap.put("source_hdmi1", new String[] { "source-selection", "Main Zone", "HDMI1" });

        mHashMap.put("source_hdmi2", new String[] { "source-selection", "Main Zone", "HDMI2" });
        mHashMap.put("source_hdim3", new String[] { "source-selection", "Main Zone", "HDMI3" });

        mHashMap.put("volume_up", new String[] { "volume-up", "Main Zone", "" });
        mHashMap.put("volume_down", new String[] { "volume-down", "Main Zone", "" });
        mHashMap.put("mute_on", new String[] { "mute-on", "Main Zone", "" });
        mHashMap.put("mute_off", new String[] { "mute-off", "Main Zone", "" });
        mHashMap.put("mute_toggle", new String[] { "mute-toggle", "Main Zone", "" });

        // Playback and navigation keys all target Main Zone with no parameter; the name strings
        // differ in case and are sent exactly as written.
        mHashMap.put("pause", new String[] { "Pause", "Main Zone", "" });
        mHashMap.put("play", new String[] { "Play", "Main Zone", "" });
        mHashMap.put("next", new String[] { "Next", "Main Zone", "" });
        mHashMap.put("previous", new String[] { "Previous", "Main Zone", "" });
        mHashMap.put("forword", new String[] { "Forward", "Main Zone", "" });
        mHashMap.put("reverse", new String[] { "Reverse", "Main Zone", "" });
        mHashMap.put("up", new String[] { "Up", "Main Zone", "" });
        mHashMap.put("down", new String[] { "Down", "Main Zone", "" });
        mHashMap.put("channel_minus", new String[] { "channel_minus", "Main Zone", "" });
        mHashMap.put("channel_plus", new String[] { "channel_plus", "Main Zone", "" });
        mHashMap.put("left", new String[] { "Left", "Main Zone", "" });
        mHashMap.put("right", new String[] { "Right", "Main Zone", "" });
        mHashMap.put("back", new String[] { "Back", "Main Zone", "" });
        mHashMap.put("options", new String[] { "Options", "Main Zone", "" });
        mHashMap.put("settings", new String[] { "Settings", "Main Zone", "" });
        mHashMap.put("ok", new String[] { "Ok", "Main Zone", "" });
        mHashMap.put("keyboard", new String[] { "keyboard", "Main Zone", "" });
        mHashMap.put("program", new String[] { "Program", "Main Zone", "" });
        mHashMap.put("bookmard", new String[] { "bookmark", "Main Zone", "" });
        mHashMap.put("bookmark_mode", new String[] { "bookmark_mode", "Main Zone", "" });
        mHashMap.put("thumbnail", new String[] { "thumbnail", "Main Zone", "" });
        mHashMap.put("zoom", new String[] { "Zoom", "Main Zone", "" });
        mHashMap.put("stop", new String[] { "Stop", "Main Zone", "" });
        mHashMap.put("replay", new String[] { "replay", "Main Zone", "" });
        mHashMap.put("repeat", new String[] { "repeat", "Main Zone", "" });
        mHashMap.put("repeat_ab", new String[] { "Repeat_AB", "Main Zone", "" });
        mHashMap.put("popup", new String[] { "popup", "Main Zone", "" });
        mHashMap.put("display", new String[] { "display", "Main Zone", "" });
        mHashMap.put("top_mune", new String[] { "Top_menu", "Main Zone", "" });
        mHashMap.put("surround", new String[] { "surround", "Main Zone", "" });

    }

    /**
     * Content-Length is commandInfo.length(), a character count, which equals the byte count only
     * while the body stays ASCII. The header lines end in CRLF, and a blank CRLF line separates
     * them from the body.
     */
    @Override
    protected String getCommandHttpHeaderAndBody(String commandInfo)
    {
        StringBuilder httpHeadeAndBody = new StringBuilder("");
        httpHeadeAndBody
                .append("POST HK_APP HTTP/1.1\r\n")
                .append("Host: ")
                .append(AppConfig.IP)
                .append(":10025\r\n")
                .append("User-Agent: Harman Kardon BDS Remote Controller/")
                .append("1.0").append("\r\n").append("Content-Length: ")
                .append(commandInfo.length()).append("\r\n\r\n")
                .append(commandInfo);
        return httpHeadeAndBody.toString();
    }

    /**
     * Example with the source_usb triple: the result is the XML declaration followed by <harman>
     * <bds> <common> <control> <name>source-selection</name> <zone>Main Zone</zone>
     * <para>USB</para> </control> </common> </bds> </harman>, all on one line. Values are inserted
     * without escaping, so they must not contain XML markup characters.
     */
    @Override
    protected String getCommandBody(String[] commandBodyInfo)
    {
        StringBuilder command = new StringBuilder("");
        command.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <harman> <"
                + mCategoryName.toLowerCase() + "> <common> <control> ")
                .append("<name>").append(commandBodyInfo[0]).append("</name> <zone>")
                .append(commandBodyInfo[1]).append("</zone> <para>")
                .append(commandBodyInfo[2])
                .append("</para> </control> </common> </" + mCategoryName.toLowerCase() + "> </harman>");
        return command.toString();
    }

}
