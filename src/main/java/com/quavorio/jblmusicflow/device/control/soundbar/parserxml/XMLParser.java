package com.quavorio.jblmusicflow.device.control.soundbar.parserxml;

/**
 * Reads the soundbar firmware index XML, which has the Pulse index's form: the version is the id
 * attribute of the release element and the firmware URL is the ".bin" entry of the release text, a
 * ';'-separated list of "url|size" entries, e.g.
 * {@code <release id="1.3.0">http://host/SB26.bin|204800;</release>}.
 */
public class XMLParser {

	/**
	 * Fetches the index at urlStr and returns its version and firmware URL (either may be null if
	 * the index lacks it), or null when the index cannot be fetched.
	 */
	public static XMLModel parserXMLGetModel(String urlStr) {
		com.quavorio.jblmusicflow.device.control.pulse.parserxml.XMLModel index =
				com.quavorio.jblmusicflow.device.control.pulse.parserxml.XMLParser.parserXMLGetModel(urlStr);
		if (index == null) {
			return null;
		}
		XMLModel xmlModel = new XMLModel();
		xmlModel.versionStr = index.versionStr;
		xmlModel.urlStr = index.updateBinUrl;
		return xmlModel;
	}
}
