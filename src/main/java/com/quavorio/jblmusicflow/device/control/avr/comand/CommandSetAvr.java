/*
 * Defines the AVR command table and turns one of its entries into a raw HTTP request.
 * initCommandHashMap first lets the parent fill the map, then adds entries keyed by the app-side
 * command id. Each value is a three-element array laid out in the order getCommandBody reads it:
 * index 0 is the protocol name, 1 is the zone and 2 is the parameter. getCommandBody wraps such an
 * array in a harman/avr/common/control XML document, and getCommandHttpHeaderAndBody puts a POST
 * request line and headers in front of a body string.
 */
package com.quavorio.jblmusicflow.device.control.avr.comand;

import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.device.net.CommandSet;

public class CommandSetAvr extends CommandSet {


	@Override
	public void initCommandHashMap() {
		// Calling the parent first sets up its entries before the AVR ones are added on top of
		// them.
		super.initCommandHashMap();


		// Each array captures mSelectedZoneByAvr as it is when this method runs. Java stores the
		// string reference, so a later change to the field does not reach these entries until this
		// method is called again.
		mHashMap.put("ok", new String[]{
				"ok",
				mSelectedZoneByAvr,
				""});
        mHashMap.put("back", new String[]{
                "back",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("home", new String[]{
                "home",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("options", new String[]{
                "options",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("tone", new String[]{
                "tone",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("info", new String[]{
                "info",
                mSelectedZoneByAvr,
                ""});
        // Keys use underscores while the names sent use hyphens; for example, key volume_down
        // sends <name>volume-down</name>.
        mHashMap.put("volume_down", new String[]{
                "volume-down",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("mute_toggle", new String[]{
                "mute-toggle",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("volume_up", new String[]{
                "volume-up",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("previous", new String[]{
                "previous",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("pause", new String[]{
                "pause",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("next", new String[]{
                "next",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("tune_down", new String[]{
                "tune-down",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("reverse", new String[]{
                "reverse",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("play", new String[]{
                "play",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("tune_up", new String[]{
                "tune-up",
                mSelectedZoneByAvr,
                ""});
        // The key is forword and the name sent is forward, so a lookup must use the key exactly as
        // spelled here.
        mHashMap.put("forword", new String[]{
                "forward",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("power_on", new String[]{
                "power-on",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("power_off", new String[]{
                "power-off",
                mSelectedZoneByAvr,
                ""});
        // The key power_sleep sends the name sleep, not power-sleep.
        mHashMap.put("power_sleep", new String[]{
                "sleep",
                mSelectedZoneByAvr,
                ""});
        // All source_ style entries share the name source-selection and differ only in para, which
        // carries the input label; for example, source_tv yields name source-selection with para
        // TV.
        mHashMap.put("source_cable_sat", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Cable Sat"});
        mHashMap.put("source_tv", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "TV"});
        mHashMap.put("source_disc", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Disc"});
        // This entry is looked up as dource_dvr, as spelled here, and the same holds for
        // dource_radio below.
        mHashMap.put("dource_dvr", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "DVR"});
        mHashMap.put("source_server", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Server"});
        mHashMap.put("dource_radio", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Radio"});
        mHashMap.put("source_aux", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "AUX"});
        mHashMap.put("source_game", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Game"});
        mHashMap.put("source_usb", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "USB"});
        mHashMap.put("source_stb", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "STB"});
        mHashMap.put("source_audio", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Audio"});
        mHashMap.put("source_media_server", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Media Server"});
        mHashMap.put("source_ipod", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "iPod"});
        mHashMap.put("source_home_network", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Home Network"});
        mHashMap.put("source_fm", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "FM"});
        mHashMap.put("source_am", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "AM"});
        mHashMap.put("source_source_a", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Source A"});
        mHashMap.put("source_sirius_radio", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Sirius Radio"});
        mHashMap.put("source_source_b", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Source B"});
        mHashMap.put("source_vtuner", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "vTuner"});
        mHashMap.put("source_source_c", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Source C"});
        mHashMap.put("source_pandora", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Pandora"});
        mHashMap.put("source_source_d", new String[]{
                "source-selection",
                mSelectedZoneByAvr,
                "Source D"});
        // heart_alive and bye_bye carry an empty zone as well as an empty para, so their XML holds
        // <zone></zone> rather than the selected zone.
        mHashMap.put("heart_alive", new String[]{
                "heart-alive",
                "",
                ""});
        mHashMap.put("bye_bye", new String[]{
                "bye-bye",
                "",
                ""});
        // The four direction keys follow the same zone-bound pattern with no parameter.
        mHashMap.put("up", new String[]{
                "up",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("down", new String[]{
                "down",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("left", new String[]{
                "left",
                mSelectedZoneByAvr,
                ""});
        mHashMap.put("right", new String[]{
                "right",
                mSelectedZoneByAvr,
                ""});
    }

    /**
     * Builds the request XML by placing args[0], args[1] and args[2] as they are into name, zone
     * and para. args needs at least three elements, or indexing throws
     * ArrayIndexOutOfBoundsException. Example: the volume_up array with zone Z gives
     * ...<name>volume-up</name> <zone>Z</zone> <para></para>...
     */
    @Override
    protected String getCommandBody(String[] args) {
        StringBuilder command=new StringBuilder("");
        // No CR or LF is placed inside the document, so it stays a single line with spaces between
        // the tags.
        command.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <harman> <avr> <common> <control> ")
                .append("<name>").append(args[0]).append("</name> ")
                .append("<zone>").append(args[1]).append("</zone> ")
                .append("<para>").append(args[2]).append("</para> ")
                .append("</control> </common> </avr> </harman>");
        return command.toString();
    }

    /**
     * Wraps the given body in a raw HTTP/1.1 POST to target AVR on host AppConfig.IP, port 10025.
     * Content-Length is args.length(), which counts chars; an all-ASCII body of 180 chars gives
     * 180, matching the bytes sent.
     */
    @Override
    protected String getCommandHttpHeaderAndBody(String args) {
        StringBuilder httpHeadeAndBody=new StringBuilder("");
        // The doubled CRLF after Content-Length ends the headers, and the body follows directly
        // with no trailing newline.
        httpHeadeAndBody.append("POST AVR HTTP/1.1\r\n")
                .append("Host:").append(AppConfig.IP).append(":10025\r\n")
                .append("User-Agent:Harman Kardon AVR Controller/").append("1.0").append("\r\n")
                .append("Content-Length:").append(args.length()).append("\r\n\r\n")
                .append(args);
        return httpHeadeAndBody.toString();
    }
}
