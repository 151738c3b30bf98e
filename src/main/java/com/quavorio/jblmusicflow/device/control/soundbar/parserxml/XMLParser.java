package com.quavorio.jblmusicflow.device.control.soundbar.parserxml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the soundbar firmware index XML. The version is the id attribute of the release element;
 * the firmware URL is the ".bin" entry of the release text, a ';'-separated list of "url|size"
 * entries, e.g. {@code <release id="1.3.0">http://host/SB26.bin|204800;</release>}.
 */
public class XMLParser {

	/**
	 * Fetches the index at urlStr and returns its version and firmware URL (either may be null if
	 * the index lacks it), or null when the index cannot be fetched.
	 */
	public static XMLModel parserXMLGetModel(String urlStr) {
		XMLModel xmlModel = new XMLModel();
		String urlStrings = null;
		InputStream inputStream = requestContent(urlStr);
		if (inputStream == null) {
			return null;
		}

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int event = parser.getEventType();
			String name = "";

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if ("release".equalsIgnoreCase(name)) {
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							if ("id".equalsIgnoreCase(parser.getAttributeName(i))) {
								xmlModel.versionStr = parser.getAttributeValue(i);
							}
						}
					}
					break;
				case XmlPullParser.TEXT:
					if ("release".equalsIgnoreCase(name)) {
						urlStrings = parser.getText();
					}
					break;
				case XmlPullParser.END_TAG:
					name = "";
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		xmlModel.urlStr = getBinUrl(urlStrings);
		return xmlModel;
	}

	/**
	 * Returns the URL of the first "url|size" entry whose URL ends in ".bin", or null.
	 */
	private static String getBinUrl(String urlStrings) {
		if (urlStrings == null) {
			return null;
		}
		String[] urls = urlStrings.replace(" ", "").replace("\n", "").trim().split(";");
		for (int i = 0; i < urls.length; i++) {
			String url = urls[i].trim().split("\\|")[0];
			if (url.endsWith(".bin")) {
				return url;
			}
		}
		return null;
	}

	private static InputStream requestContent(String urlStr) {
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			inputStream = conn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
}
