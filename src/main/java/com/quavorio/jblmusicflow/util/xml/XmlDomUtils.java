/*
 * Reads a version number out of an XML text and turns it into an int by deleting the dots, so
 * "2.1.0" becomes 210. One method streams the text through a SAX handler that collects the
 * version, and the other loads a DOM tree and reads the ID attribute of one child of the root.
 * Both return 0 when parsing or conversion fails, since every exception is caught and printed.
 */
package com.quavorio.jblmusicflow.util.xml;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlDomUtils {
	
	public static int getVersionFromXml(String xml) {
		int versionId = 0;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// keep external entities out where the parser supports it
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// parser without these features
			}
			NetVersionXmlHandler netXmlHandler = new NetVersionXmlHandler();
			xmlReader.setContentHandler(netXmlHandler);
			xmlReader.parse(new InputSource(new ByteArrayInputStream(xml
					.getBytes())));
			// A null version from the handler throws here and is caught, giving 0.
			versionId = Integer.parseInt(netXmlHandler.getVersion().replace(
					".", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionId;
	}

	public static int getVersionFromXml2(String xml) {
		int versionId = 0;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep external entities out where the parser supports it
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
			// parser without these features
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(new ByteArrayInputStream(xml
					.getBytes()));
			Element root = dom.getDocumentElement();
			NodeList nodes = root.getChildNodes();
			// Index 1 is the second child node, text nodes included; if it is not an element the
			// cast throws and 0 is returned.
			Element nodeDig = (Element) nodes.item(1);
			// A missing ID attribute yields an empty string, which parseInt rejects, so the result
			// is 0.
			versionId = Integer.parseInt(nodeDig.getAttribute("ID").replace(
					".", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionId;
	}
}
