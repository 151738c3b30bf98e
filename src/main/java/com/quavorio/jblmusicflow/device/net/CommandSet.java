/*
 * Builds a lookup table from command keys to three-part command descriptions and turns a looked-up
 * entry into bytes to send. Each value array holds the wire command name, the zone and a
 * parameter. Subclasses supply getCommandBody, which formats that array, and
 * getCommandHttpHeaderAndBody, which wraps the result; getCommandByte runs them in that order. The
 * constructor fills the table once, using the zone held at that moment. The two-argument
 * getCommandByte writes into the stored arrays, so parameters persist between calls.
 */
package com.quavorio.jblmusicflow.device.net;

import java.util.HashMap;

public abstract class CommandSet {
	
	/**
	 * Keys are matched exactly, case included, so callers must pass them as spelled here. Each
	 * value is its own three-element array {command, zone, parameter}, which later calls may
	 * modify in place.
	 */
	protected HashMap<String, String[]> mHashMap = new HashMap<String, String[]>();
	/**
	 * Read only while initCommandHashMap runs: its value is copied into each array's second slot,
	 * so changing it later affects entries only after initCommandHashMap is called again.
	 */
	protected String mSelectedZoneByAvr = "Main Zone";
	
	/**
	 * The field initializers above run before this body, so the table is built with "Main Zone".
	 * If a subclass overrides initCommandHashMap, that override runs here, before the subclass's
	 * own field initializers.
	 */
	public CommandSet() {
		initCommandHashMap();
	}

	/**
	 * Calling this again puts a new array under every listed key. That picks up the current zone
	 * and also discards any parameter written by the two-argument getCommandByte; entries not
	 * listed here are left untouched.
	 */
	public void initCommandHashMap () {

		// Commands with no parameter carry an empty third slot, and that empty slot is what the
		// one-argument getCommandByte sends.
		mHashMap.put("power_on", new String[]{"power-on", mSelectedZoneByAvr , ""});
		mHashMap.put("power_off", new String[]{"power-off" , mSelectedZoneByAvr , ""});
		mHashMap.put("power_toggle", new String[]{"power-toggle" , mSelectedZoneByAvr , ""});
		mHashMap.put("home", new String[]{"home" , mSelectedZoneByAvr , ""});

		// Every source key shares the wire command "source-selection" and differs only in the
		// third slot, which names the input. The key text and that name do not always match in
		// spelling or case.
		mHashMap.put("source_ipod", new String[]{"source-selection" , mSelectedZoneByAvr , "iPod"});	
		mHashMap.put("source_phono", new String[]{"source-selection" , mSelectedZoneByAvr , "Phono"});
		mHashMap.put("source_tv", new String[]{"source-selection" , mSelectedZoneByAvr , "TV"});
		mHashMap.put("source_fm", new String[]{"source-selection" , mSelectedZoneByAvr , "FM"});
		mHashMap.put("source_disc", new String[]{"source-selection" , mSelectedZoneByAvr , "Disc"});
		mHashMap.put("SOURCE_INTERNET_RADIO", new String[]{"source-selection" , mSelectedZoneByAvr , "Internet Radio"});
		mHashMap.put("source_media_server", new String[]{"source-selection" , mSelectedZoneByAvr , "Media Server"});
		mHashMap.put("source_cable_sat", new String[]{"source-selection" , mSelectedZoneByAvr , "Cable Sat"});
		mHashMap.put("source_usb", new String[]{"source-selection" , mSelectedZoneByAvr , "USB"});
		mHashMap.put("source_game", new String[]{"source-selection" , mSelectedZoneByAvr , "Game"});
		mHashMap.put("source_aux", new String[]{"source-selection" , mSelectedZoneByAvr , "AUX"});
		mHashMap.put("source_stb", new String[]{"source-selection" , mSelectedZoneByAvr , "STB"});
		mHashMap.put("source_audio", new String[]{"source-selection" , mSelectedZoneByAvr , "Audio"});
		mHashMap.put("dource_radio", new String[]{"source-selection" , mSelectedZoneByAvr , "Radio"});
		mHashMap.put("source_server", new String[]{"source-selection" , mSelectedZoneByAvr , "Server"});
		mHashMap.put("source_vtuner", new String[]{"source-selection" , mSelectedZoneByAvr , "vTuner"});
		mHashMap.put("source_pandora", new String[]{"source-selection" , mSelectedZoneByAvr , "Pandora"});
		mHashMap.put("dource_dvr", new String[]{"source-selection" , mSelectedZoneByAvr , "DVR"});
		mHashMap.put("source_sirius_radio", new String[]{"source-selection" , mSelectedZoneByAvr , "Sirius Radio"});
		mHashMap.put("source_home_network", new String[]{"source-selection" , mSelectedZoneByAvr , "Home Network"});
		mHashMap.put("source_source_a", new String[]{"source-selection" , mSelectedZoneByAvr , "Source A"});
		mHashMap.put("source_source_b", new String[]{"source-selection" , mSelectedZoneByAvr , "Source B"});
		mHashMap.put("source_source_c", new String[]{"source-selection" , mSelectedZoneByAvr , "Source C"});
		mHashMap.put("source_source_d", new String[]{"source-selection" , mSelectedZoneByAvr , "Source D"});

		mHashMap.put("SOURCE_AUX1", new String[]{"source-selection" , mSelectedZoneByAvr , "AUX1"});
		mHashMap.put("SOURCE_AUX2", new String[]{"source-selection" , mSelectedZoneByAvr , "AUX2"});
		mHashMap.put("SOURCE_COXAIL1", new String[]{"source-selection" , mSelectedZoneByAvr , "COXAIL1"});
		mHashMap.put("SOURCE_COXAIL2", new String[]{"source-selection" , mSelectedZoneByAvr , "COXAIL2"});
		mHashMap.put("SOURCE_OPTICAL1", new String[]{"source-selection" , mSelectedZoneByAvr , "OPTICAL1"});
		mHashMap.put("SOURCE_OPTICAL2", new String[]{"source-selection" , mSelectedZoneByAvr , "OPTICAL2"});

		mHashMap.put("source_hdmi1", new String[]{"source-selection" , mSelectedZoneByAvr , "HDMI1"});
		mHashMap.put("source_hdmi2", new String[]{"source-selection" , mSelectedZoneByAvr , "HDMI2"});
		mHashMap.put("source_hdim3", new String[]{"source-selection" , mSelectedZoneByAvr , "HDMI3"});

		mHashMap.put("SOURCE_AIRPLAY", new String[]{"source-selection" , mSelectedZoneByAvr , "Airplay"});
		mHashMap.put("source_bluetooth", new String[]{"source-selection" , mSelectedZoneByAvr , "Bluetooth"});
		mHashMap.put("source_picasa", new String[]{"source-selection" , mSelectedZoneByAvr , "Picasa"});
		mHashMap.put("source_youtube", new String[]{"source-selection" , mSelectedZoneByAvr , "Youtube"});
		mHashMap.put("SOURCE_SPOTIFY", new String[]{"source-selection" , mSelectedZoneByAvr , "Spotify"});
		mHashMap.put("SOURCE_ACCUWEATHER", new String[]{"source-selection" , mSelectedZoneByAvr , "AccuWeather"});
		mHashMap.put("SOURCE_VUDU", new String[]{"source-selection" , mSelectedZoneByAvr , "Vudu"});
		mHashMap.put("SOURCE_BBC_IPLAYER", new String[]{"source-selection" , mSelectedZoneByAvr , "BBC iPlayer"});
		mHashMap.put("SOURCE_HULU", new String[]{"source-selection" , mSelectedZoneByAvr , "Hulu+"});

		mHashMap.put("source_dlna", new String[]{"source-selection" , mSelectedZoneByAvr , "Dlna"});
		mHashMap.put("source_music", new String[]{"source-selection" , mSelectedZoneByAvr , "Music"});
		mHashMap.put("source_video", new String[]{"source-selection" , mSelectedZoneByAvr , "Video"});
		mHashMap.put("source_settings", new String[]{"source-selection" , mSelectedZoneByAvr , "Settings"});
		mHashMap.put("source_weather", new String[]{"source-selection" , mSelectedZoneByAvr , "Weather"});
		mHashMap.put("source_netflix", new String[]{"source-selection" , mSelectedZoneByAvr , "Netflix"});
		mHashMap.put("source_neflix", new String[]{"source-selection" , mSelectedZoneByAvr , "Neflix"});
		mHashMap.put("source_picture", new String[]{"source-selection" , mSelectedZoneByAvr , "Picture"});

		// Volume and mute commands, like the transport and navigation keys below, send no
		// parameter.
		mHashMap.put("volume_up", new String[]{"volume-up" , mSelectedZoneByAvr , ""});
		mHashMap.put("volume_down", new String[]{"volume-down" , mSelectedZoneByAvr , ""});
		mHashMap.put("mute_on", new String[]{"mute-on" , mSelectedZoneByAvr , ""});
		mHashMap.put("mute_off", new String[]{"mute-off" , mSelectedZoneByAvr , ""});
		mHashMap.put("mute_toggle", new String[]{"mute-toggle" , mSelectedZoneByAvr , ""});

		mHashMap.put("play", new String[]{"play" , mSelectedZoneByAvr , ""});
		mHashMap.put("pause", new String[]{"pause" , mSelectedZoneByAvr , ""});
		mHashMap.put("next", new String[]{"next" , mSelectedZoneByAvr , ""});
		mHashMap.put("previous", new String[]{"previous" , mSelectedZoneByAvr , ""});
		// The key "forword" sends the wire command "forward"; callers must use the key's spelling.
		mHashMap.put("forword", new String[]{"forward" , mSelectedZoneByAvr , ""});
		mHashMap.put("reverse", new String[]{"reverse" , mSelectedZoneByAvr , ""});

		mHashMap.put("up", new String[]{"up" , mSelectedZoneByAvr , ""});
		mHashMap.put("down", new String[]{"down" , mSelectedZoneByAvr , ""});
		mHashMap.put("left", new String[]{"left" , mSelectedZoneByAvr , ""});
		mHashMap.put("right", new String[]{"right" , mSelectedZoneByAvr , ""});
		mHashMap.put("back", new String[]{"back" , mSelectedZoneByAvr , ""});
		mHashMap.put("options", new String[]{"options" , mSelectedZoneByAvr , ""});
		mHashMap.put("settings", new String[]{"settings" , mSelectedZoneByAvr , ""});
		mHashMap.put("ok", new String[]{"ok" , mSelectedZoneByAvr , ""});
		
		mHashMap.put("RDS", new String[]{"rds" , mSelectedZoneByAvr , ""});
		mHashMap.put("SLEEP", new String[]{"sleep" , mSelectedZoneByAvr , ""});
		mHashMap.put("tune_up", new String[]{"tune-up" , mSelectedZoneByAvr , ""});
		mHashMap.put("tune_down", new String[]{"tune-down" , mSelectedZoneByAvr , ""});
		mHashMap.put("DELAY", new String[]{"delay" , mSelectedZoneByAvr , ""});
		mHashMap.put("CHANNEL_UP", new String[]{"channel-up" , mSelectedZoneByAvr , ""});
		mHashMap.put("CHANNEL_DOWN", new String[]{"channel-down" , mSelectedZoneByAvr , ""});
		mHashMap.put("AUDIO_EFFECT", new String[]{"audio-effect" , mSelectedZoneByAvr , ""});
		mHashMap.put("VIDEO_MODE", new String[]{"video-mode" , mSelectedZoneByAvr , ""});
		mHashMap.put("SURROUND_MODE", new String[]{"surround-mode" , mSelectedZoneByAvr , ""});
		mHashMap.put("info", new String[]{"info" , mSelectedZoneByAvr , ""});
		
		// Status queries share "query-status" and name the field to report in the third slot.
		mHashMap.put("QUERY_STATUS_BASS_LEVEL", new String[]{"query-status" , mSelectedZoneByAvr , "bass_level"});
		mHashMap.put("QUERY_STATUS_POWER", new String[]{"query-status" , mSelectedZoneByAvr , "power"});
		mHashMap.put("QUERY_STATUS_VOLUME", new String[]{"query-status" , mSelectedZoneByAvr , "volume"});
		mHashMap.put("QUERY_STATUS_MUTE", new String[]{"query-status" , mSelectedZoneByAvr , "mute"});
		mHashMap.put("QUERY_STATUS_SOURCE", new String[]{"query-status" , mSelectedZoneByAvr , "source"});
		mHashMap.put("QUERY_STATUS_PLAYBACK", new String[]{"query-status" , mSelectedZoneByAvr , "playback"});
		mHashMap.put("QUERY_STATUS_BATTERY_LEVEL", new String[]{"query-status" , mSelectedZoneByAvr , "battery_level"});
		mHashMap.put("QUERY_STATUS_SPECTRUM_DATA", new String[]{"query-status" , mSelectedZoneByAvr , "spectrum_data"});
		mHashMap.put("QUERY_STATUS_MAC_SIGNAL_DOCTOR", new String[]{"query-status" , mSelectedZoneByAvr , "signal_doctor"});
		mHashMap.put("QUERY_STATUS_Manual_EQ", new String[]{"query-status" , mSelectedZoneByAvr , "Manual_EQ"});
		mHashMap.put("QUERY_STATUS_DEVICE_NAME", new String[]{"query-status" , mSelectedZoneByAvr , "device_name"});
		mHashMap.put("QUERY_STATUS_SYSTEM_VERSION", new String[]{"query-status" , mSelectedZoneByAvr , "sys_version"});
		mHashMap.put("QUERY_STATUS_MAC_ADDRESS", new String[]{"query-status" , mSelectedZoneByAvr , "MAC_address"});

		
		mHashMap.put("top_mune", new String[]{"top-menu" , mSelectedZoneByAvr , ""});
		mHashMap.put("PREV_CHANNEL", new String[]{"prev-channel" , mSelectedZoneByAvr , ""});
		mHashMap.put("P_SCAN", new String[]{"p-scan" , mSelectedZoneByAvr , ""});
		mHashMap.put("KEY", new String[]{"key" , mSelectedZoneByAvr , ""});
		mHashMap.put("INPUT_CHAR", new String[]{"input_char" , mSelectedZoneByAvr , ""});
		mHashMap.put("STANDBY", new String[]{"standby" , mSelectedZoneByAvr , ""});
		mHashMap.put("bookmark_mode", new String[]{"bookmark_mode" , mSelectedZoneByAvr , ""});
		mHashMap.put("INPUT_STRING", new String[]{"input_string" , mSelectedZoneByAvr , ""});
		
		mHashMap.put("TUNER_STATIONS", new String[]{"tuner_stations" , mSelectedZoneByAvr , ""});
		mHashMap.put("CURRENT_TUNER_STATION", new String[]{"current_tuner_station" , mSelectedZoneByAvr , ""});
		// These setters carry an empty third slot, so a value reaches the device only if it is
		// passed through the two-argument getCommandByte.
		mHashMap.put("SET_SYSTEM_VOLUME", new String[]{"set_system_volume" , mSelectedZoneByAvr , ""});
		mHashMap.put("SET_BASS_LEVEL", new String[]{"set_bass_level" , mSelectedZoneByAvr , ""});

		// Equalizer presets name the mode in the third slot; "SET_MANUALS_EQ" uses a different
		// wire command with "off".
		mHashMap.put("SET_EQ_MODE_STEREO", new String[]{"set_eq_mode" , mSelectedZoneByAvr , "Stereo Widening"});
		mHashMap.put("SET_EQ_MODE_JAZZ", new String[]{"set_eq_mode" , mSelectedZoneByAvr , "Jazz"});
		mHashMap.put("SET_EQ_MODE_ROCK", new String[]{"set_eq_mode" , mSelectedZoneByAvr , "Rock"});
		mHashMap.put("SET_EQ_MODE_GAMING", new String[]{"set_eq_mode" , mSelectedZoneByAvr , "Gaming"});
		mHashMap.put("SET_EQ_MODE_BASIC", new String[]{"set_eq_mode" , mSelectedZoneByAvr , "Basic"});
		mHashMap.put("SET_MANUALS_EQ", new String[]{"set_manual_mode" , mSelectedZoneByAvr , "off"});
		
		mHashMap.put("SET_DEVICE_NAME", new String[]{"set_device_name" , mSelectedZoneByAvr , ""});
		
		// Unlike every other entry, these two carry an empty zone, so the zone setting never
		// reaches them, even after a rebuild.
		mHashMap.put("heart_alive", new String[]{"heart-alive" , "" , ""});
		mHashMap.put("bye_bye", new String[]{"bye-bye" , "" , ""});
		
		mHashMap.put("SIGNAL_DOCTOR_CONTROL", new String[]{"signal_doctor_control" , mSelectedZoneByAvr , ""});
		
		mHashMap.put("SET_MID_LEVEL", new String[]{"set_mid_level" , mSelectedZoneByAvr , ""});
		mHashMap.put("SET_High_LEVEL", new String[]{"set_high_level" , mSelectedZoneByAvr , ""});
		
		// VOLUME, SOURCE, BATTERY_LEVEL and DEVICE_NAME build the same contents as their
		// QUERY_STATUS_ counterparts, but in separate arrays. A parameter written into one of them
		// is not seen by the other.
		mHashMap.put("VOLUME", new String[]{"query-status" , mSelectedZoneByAvr , "volume"});
		mHashMap.put("SOURCE", new String[]{"query-status" , mSelectedZoneByAvr , "source"});
		mHashMap.put("EQ_MODE", new String[]{"query-status" , mSelectedZoneByAvr , "eq_mode"});
		mHashMap.put("BATTERY_LEVEL", new String[]{"query-status" , mSelectedZoneByAvr , "battery_level"});
		mHashMap.put("DEVICE_NAME", new String[]{"query-status" , mSelectedZoneByAvr , "device_name"});
		
		
	}
	
	/**
	 * Looks up the array, lets the subclass format it into a body and then wrap it, and encodes
	 * the result with the platform default charset. An unknown key passes null to getCommandBody.
	 * Whatever parameter was last stored for the key is sent.
	 */
	public byte[] getCommandByte(String commandName) {
		String body = getCommandBody(mHashMap.get(commandName));
		String command = getCommandHttpHeaderAndBody(body);
		return command.getBytes();
	}
	
	/**
	 * Unlike the one-argument form, an unknown key throws NullPointerException here, because the
	 * lookup result is indexed before formatting.
	 */
	public byte[] getCommandByte(String commandName, String para) {
		// The parameter is written into the shared table entry, not a copy. After
		// getCommandByte("SET_DEVICE_NAME", "Kitchen"), a later getCommandByte("SET_DEVICE_NAME")
		// still sends "Kitchen" until initCommandHashMap rebuilds the table.
		mHashMap.get(commandName)[2] = para;
		String body = getCommandBody(mHashMap.get(commandName));
		String command = getCommandHttpHeaderAndBody(body);
		return command.getBytes();
	}
	
	/**
	 * Only stores the zone; entries already in the table keep the zone they were built with until
	 * initCommandHashMap runs again.
	 */
	public void setSelectedZoneByAVR(String selectedZone) {
		mSelectedZoneByAvr = selectedZone;
	}
	
	/**
	 * Receives the stored array {command, zone, parameter}, or null for an unknown key passed to
	 * the one-argument getCommandByte.
	 */
	protected abstract String getCommandBody(String[] arr);
	
	/**
	 * Receives the formatted body; its return value is what getCommandByte encodes to bytes.
	 */
	protected abstract String getCommandHttpHeaderAndBody(String body);
	
}
