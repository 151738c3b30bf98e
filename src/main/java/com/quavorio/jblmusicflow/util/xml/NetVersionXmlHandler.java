package com.quavorio.jblmusicflow.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an update index XML. The version sits in the id attribute of the release
 * element, as in &lt;release id="1.2.3"&gt;...&lt;/release&gt;; element and attribute names
 * are matched case-insensitively, and a later release element overrides an earlier one.
 */
public class NetVersionXmlHandler extends DefaultHandler {

	private static final String RELEASE = "release";
	private static final String ID = "id";

	private String mVersion;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// XmlDomUtils feeds this from a parser that is not namespace aware, so the names are in
		// qName.
		if (RELEASE.equalsIgnoreCase(qName)) {
			for (int i = 0; i < attributes.getLength(); i++) {
				if (ID.equalsIgnoreCase(attributes.getQName(i))) {
					mVersion = attributes.getValue(i);
				}
			}
		}
	}

	/**
	 * The dotted version text, such as "1.2.3", or null when no release element had an id.
	 */
	public String getVersion() {
		return mVersion;
	}
}
