/*
 * SAX handler that builds one GroupData per Root element and appends the text of each Id and Name
 * end tag to it; the result is null when the reply has no Root.
 */
package com.prileren.connect;

import org.xml.sax.Attributes;

/**
 * Parses the getAppGroups reply: a Root with an Id and a Name per group.
 */
public class GroupDataHandler extends APIHandler {

	private StringBuilder sb;

	private GroupData groupData;

	@Override
	public Object getResultObject() {
		return groupData;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Each start tag empties the buffer, so an end tag reads only the text that came after the
		// latest start tag.
		sb = new StringBuilder();
		if (qName.equals("Root")) {
			groupData = new GroupData();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String eleValue = sb.toString();
		if (qName.equalsIgnoreCase("Id")) {
			groupData.setId(eleValue);
		} else if (qName.equalsIgnoreCase("Name")) {
			groupData.setName(eleValue);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (sb != null) {
			sb.append(ch, start, length);
		}
	}
}
