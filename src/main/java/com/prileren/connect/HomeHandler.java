/*
 * Builds a HomeData from XML parsed as SAX events. A Root start element creates a fresh HomeData,
 * every start element resets the text buffer, and characters appends into it. The end of a Label,
 * URL, Target or Id element, matched in any case, appends the buffered text to the matching list.
 */
package com.prileren.connect;

import org.xml.sax.Attributes;

public class HomeHandler extends APIHandler {

	private StringBuilder sb;
	private Boolean currentElement = false;

	private HomeData homeData;

	@Override
	public Object getResultObject() {
		return homeData;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		currentElement = true;
		sb = new StringBuilder();
		// Root is matched case-sensitively and must come before any Label, URL, Target or Id, or
		// homeData is null when they end.
		if (qName.equals("Root")) {
			homeData = new HomeData();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		currentElement = false;
		// Example: <Label>Home</Label> buffers "Home" and adds it to the label list; other element
		// names are ignored.
		String eleValue = sb.toString();
		if (qName.equalsIgnoreCase("Label")) {
			homeData.setLabel(eleValue);
		} else if (qName.equalsIgnoreCase("URL")) {
			homeData.setUrl(eleValue);
		} else if (qName.equalsIgnoreCase("Target")) {
			homeData.setTarget(eleValue);
		} else if (qName.equalsIgnoreCase("Id")) {
			homeData.setId(eleValue);
		} 
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (sb != null) {
			for (int i = start; i < start + length; i++) {
				sb.append(ch[i]);
			}
		}
	}

}
