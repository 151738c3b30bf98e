/*
 * Fetches a device description document over HTTP and pulls a few fields out of it by plain text
 * search for their tags. parserDescriptonMode first stores the response text in the shared static
 * mText, then each getter scans that text, so the getters are only meaningful right after a fetch.
 * A failed or empty fetch leaves every field of the returned object at its empty-string default.
 */
package com.quavorio.jblmusicflow.device.net;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class DescriptionParserUtil {

	private static final String FRIENDLY_NAME = "friendlyName";
	private static final String MANUFACTURER = "manufacturer";
	private static final String MANUFACTURER_URL = "manufacturerURL";
	private static final String MODEL_NAME = "modelName";
	private static final String MODEL_DESCRIPTION = "modelDescription";
	private static final String AREA_CODE = "area_code";
	
	/**
	 * Shared by all calls: a second fetch replaces the text the getters read.
	 */
	private static String mText;
	
	public static DescriptonMode parserDescriptonMode(String url) {
		mText = requestDescriptionContent(url);
		DescriptonMode descriptonMode = new DescriptonMode();
		if(mText.length() > 0){
			descriptonMode.friendlyName = getFriendlyName();
			descriptonMode.area_code = getAreaCode();
			descriptonMode.manufacturer = getManufacturer();
			descriptonMode.manufacturerURL = getManufacturerURL();
			descriptonMode.modelDescription = getModelDescription();
			descriptonMode.modelName = getModelName();
		}
		return descriptonMode;
	}
	
	/**
	 * An empty url yields an empty string. So does any failure, such as a bad URI, a status of 300
	 * or more, or a network error, after its stack trace is printed.
	 */
	private static String requestDescriptionContent(String url) {
		if(url.length() > 0) {
			try {
				URI feedUrl = new URI(url);
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
				HttpGet httpget = new HttpGet(feedUrl);
				ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
					public String handleResponse(HttpResponse response) throws IOException {
						StatusLine statusLine = response.getStatusLine();
						if (statusLine.getStatusCode() >= 300) {
							throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
						}
						HttpEntity entity = response.getEntity();
						return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
					}
				};
				String	contentStr = httpclient.execute(httpget, responseHandler);
				// The body is decoded with its declared charset, or as UTF-8 when none is declared:
				// bytes C3 A9 become "é".
				return contentStr;
				} finally {
					// Runs on success and failure alike, so the client's connections are released
					// before returning.
					httpclient.getConnectionManager().shutdown();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	private static String getFriendlyName() {
		return getStringBetweenStr(FRIENDLY_NAME);
	}
	
	private static String getManufacturer() {
		return getStringBetweenStr(MANUFACTURER);
	}
	
	private static String getManufacturerURL() {
		return getStringBetweenStr(MANUFACTURER_URL);
	}
	
	private static String getModelDescription() {
		return getStringBetweenStr(MODEL_DESCRIPTION);
	}
	
	private static String getModelName() {
		return getStringBetweenStr(MODEL_NAME);
	}
	
	private static String getAreaCode() {
		return getStringBetweenStr(AREA_CODE);
	}
	
	/**
	 * Takes the text between the first opening tag and the first closing tag, or null when either
	 * is missing. For "<modelName>X</modelName>", iBegin moves past the 11-character opening tag
	 * and the result is "X". Because ">" is part of the search, "<manufacturer>" does not match
	 * "<manufacturerURL>". A closing tag placed before the opening one makes substring throw,
	 * which is caught and also yields null.
	 */
	private static String getStringBetweenStr(String str) {
		String begin = "<" + str + ">";
		String end = "</" + str + ">";
		int iBegin = mText.indexOf(begin);
		int iEnd = mText.indexOf(end);
		String result = null;
		if (iBegin != -1 && iEnd != -1) {
			iBegin = iBegin + begin.length();
			try {
				result = mText.substring(iBegin, iEnd);
			} catch (Exception e) {
                e.printStackTrace();
            }
		}
		return result;
	}
}
