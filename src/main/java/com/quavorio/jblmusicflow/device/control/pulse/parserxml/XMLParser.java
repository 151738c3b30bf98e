/*
 * Fetches an update listing over HTTP, reads it as XML and turns it into an XMLModel.
 * parserXMLGetModel takes the version from the id attribute of a release tag and keeps the text
 * inside that tag. parserUrlStrings then splits that text into the bin, note and effect media
 * entries. If a note URL was found, downloadNoteInfo fetches it as JSON and replaces the static
 * XMLModel.updateNote. Each network call goes through requestContent, and str2Int turns malformed
 * sizes into 0.
 */
package com.quavorio.jblmusicflow.device.control.pulse.parserxml;

import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {
	
	/**
	 * Returns null when the listing cannot be fetched or the XML fails to parse or read. An
	 * IllegalArgumentException is only logged, so the fields gathered before it are still used.
	 * All network calls block the calling thread.
	 */
	public static XMLModel parserXMLGetModel(String urlStr){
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
			
			 // name holds the tag opened most recently and is cleared at every end tag. So text is
			 // captured only while inside release before any child tag closes, and a later text
			 // event there replaces the earlier one.
			 while (event != XmlPullParser.END_DOCUMENT) {
		            switch (event) {   
		            case XmlPullParser.START_DOCUMENT:
		                break;   
		            case XmlPullParser.START_TAG: 
		                name = parser.getName();   
		                if ("release".equalsIgnoreCase(name)) { 
		                	int attributeCount = parser.getAttributeCount();  
		                	for (int i = 0; i < attributeCount; i++) {
		                		String attributeName = parser.getAttributeName(i);
		                		
		                		if ("id".equalsIgnoreCase(attributeName)) {
		                			String versionStr = parser.getAttributeValue(i);
		                			xmlModel.setServerVersion(versionStr);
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
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		 parserUrlStrings(xmlModel, urlStrings);
		 
		 if (xmlModel != null && xmlModel.updateNoteUrl != null) {
			 downloadNoteInfo(xmlModel, xmlModel.updateNoteUrl);
		 }
			 
		return xmlModel;
	}
	
	
	private static void parserUrlStrings(XMLModel xmlModel, String urlStrings){
		if (urlStrings == null || urlStrings.equals("")) {
			return;
		}
		
		urlStrings = urlStrings.replace(" ", "").replace("\n", "").trim();
		String[] urls = urlStrings.split(";");
		
		if (urls == null || urls.length <= 0) {
			return;
		}
		
		for (int i = 0; i < urls.length; i++) {
			if (urls[i] == null || urls[i].trim().equals("")) {
				continue;
			}
			String[] urlSplit = urls[i].trim().split("\\|");
			if (urlSplit == null || urlSplit.length <= 0) {
				continue;
			} else if (urlSplit.length == 2) {
				
				if (urlSplit[0].endsWith(".bin")) {
					xmlModel.updateBinUrl = urlSplit[0];
					xmlModel.updateBinSize = str2Int(urlSplit[1].trim());
				} else if (urlSplit[0].endsWith(".txt")) {
					xmlModel.updateNoteUrl = urlSplit[0];
					xmlModel.updateNoteSize = str2Int(urlSplit[1].trim());
				}
				
			} else if (urlSplit.length == 3) {
				int index = str2Int(urlSplit[2].replace("index", ""));
				int indexPosition = -1;
				// Entries are only added when no index matches, so each index appears at most once
				// in the list.
				for (int j = 0; j < xmlModel.effectInfos.size(); j++) {
					XMLModel.EffectInfo effectInfo = xmlModel.effectInfos.get(j);
					if (effectInfo != null && effectInfo.index == index) {
						indexPosition = j;
					}
				}
				
				XMLModel.EffectInfo effectInfo = null;
				
				if (indexPosition == -1) {
					effectInfo = new XMLModel.EffectInfo();
					effectInfo.index = index;
					xmlModel.effectInfos.add(effectInfo);
				} else {
					effectInfo = xmlModel.effectInfos.get(indexPosition);
				}
				
				if (urlSplit[0].endsWith(".png")) {
					// A '@2x' PNG without '-Circle' becomes the high image, and a '-Circle@2x' PNG
					// becomes the normal image. Any other PNG is ignored.
					if (urlSplit[0].contains("@2x") && !urlSplit[0].contains("-Circle")) {
						effectInfo.imageHighUrl = urlSplit[0];
						effectInfo.imageHighSize = str2Int(urlSplit[1]);
						
					} else if(urlSplit[0].contains("-Circle@2x")){
						effectInfo.imageUrl = urlSplit[0];
						effectInfo.imageSize = str2Int(urlSplit[1]);
					}
					
				} else if (urlSplit[0].endsWith(".mp4")) {
					effectInfo.mp4Url = urlSplit[0];
					effectInfo.mp4Size = str2Int(urlSplit[1]);
				}
				
			} else {
				continue;
			}
		} 
	}
	
	/**
	 * Returns 0 for null, empty or non-numeric input such as '12kb', after logging the error.
	 */
	private static int str2Int(String intString){
		int value = 0;
		if (intString != null && !intString.equals("")) {
			try {
				value = Integer.parseInt(intString.trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	/**
	 * Returns the body stream of a GET with a 5000 ms read timeout, or null on a malformed URL or
	 * an I/O error. HTTP error statuses also make getInputStream throw. The caller must close the
	 * stream.
	 */
	private static InputStream requestContent(String urlStr){
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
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
	
	private static void downloadNoteInfo(XMLModel xmlModel, String noteUrl) {
		 InputStream inputStream = requestContent(noteUrl);
		 if (inputStream == null) {
			return;
		 }
		
		 // Lines are joined without line breaks before the text is parsed as JSON.
		 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		 String total = "";
		 try {
			 for(String temp = ""; (temp = bufferedReader.readLine()) != null;){    
				 total += temp;
			 }  
		 } catch (IOException e) {
			 e.printStackTrace();
		 } finally {
			 try {
				 bufferedReader.close();
			 } catch (IOException e) {
				 e.printStackTrace();
			 }
		 }
		 
		 if (total == null || total.equals("")) {
			return;
		 }
		 
		 JSONObject releaseJsonObject = null;
		 
		 // Expects a top-level object holding a ReleaseNote object. If that key is missing, the
		 // JSONException leaves releaseJsonObject null and the method returns.
		 try {
			JSONObject jsonObject = new JSONObject(total);
			releaseJsonObject = (JSONObject) jsonObject.get("ReleaseNote");
		 } catch (JSONException e) {
			e.printStackTrace();
		 }
		 
		 if (releaseJsonObject == null) {
			 return;
		 }
		
		// optString yields an empty string for a missing key. Every earlier return leaves the
		// previous static note in place.
		XMLModel.UpdateNote updateNote = new XMLModel.UpdateNote();
		updateNote.packageVersion = releaseJsonObject.optString("PackageVersion");
		updateNote.releaseDate = releaseJsonObject.optString("ReleaseDate");
		updateNote.changeLog = releaseJsonObject.optString("ChangeLog");
		updateNote.md5 = releaseJsonObject.optString("MD5");
		XMLModel.updateNote = updateNote;
	 }
	
}
