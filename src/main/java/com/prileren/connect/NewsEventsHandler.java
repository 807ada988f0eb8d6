/*
 * SAX handler that builds one NewsEventsData from an API response. startElement clears the text
 * buffer for every element and creates the data object at Root, characters collects the element's
 * text, and endElement copies that text into the field matching the element name, ignoring case.
 * getResultObject returns the parsed object, which is null until a Root element has been seen.
 */
package com.prileren.connect;

import org.xml.sax.Attributes;

public class NewsEventsHandler extends APIHandler {
	private NewsEventsData newsEventsData;
	private StringBuilder sb;
	private Boolean currentElement = false;

	@Override
	public Object getResultObject() {
		return newsEventsData;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		
		currentElement = true;
		// The buffer is replaced at each start tag, so it holds only text read since the latest
		// opening tag.
		sb = new StringBuilder();
		if (qName.equals("Root")) {
			newsEventsData = new NewsEventsData();
		}
		
	}
	
	@Override
    public void endElement(String uri, String localName, String qName) {
         
		currentElement = false;
		String strValue = sb.toString();
		// For example, <Title>Open House</Title> ends with strValue "Open House" and calls
		// setTitle; element names not listed here are ignored, and ShareUrl goes to setSharedUrl.
		if (qName.equalsIgnoreCase("Id")) { 
			newsEventsData.setId(strValue); }
		else if (qName.equalsIgnoreCase("Date")) { 
			newsEventsData.setDate(strValue); }
		else if (qName.equalsIgnoreCase("StartTime")) { 
			newsEventsData.setStartTime(strValue); }
		else if (qName.equalsIgnoreCase("EndTime")) { 
			newsEventsData.setEndTime(strValue); }
		else if (qName.equalsIgnoreCase("Title")) { 
			newsEventsData.setTitle(strValue); }
		else if (qName.equalsIgnoreCase("Blurb")) { 
			newsEventsData.setBlurb(strValue); }
		else if (qName.equalsIgnoreCase("Image")) { 
			newsEventsData.setImage(strValue); }
		else if (qName.equalsIgnoreCase("Thumb")) { 
			newsEventsData.setThumb(strValue); }
		else if (qName.equalsIgnoreCase("SeriesId")) { 
			newsEventsData.setSeriesId(strValue); }
		else if (qName.equalsIgnoreCase("Featured")) { 
			newsEventsData.setFeatured(strValue); }
		else if (qName.equalsIgnoreCase("ShareUrl")) { 
		newsEventsData.setSharedUrl(strValue); }
		else if (qName.equalsIgnoreCase("AllDayEvent")) { 
			newsEventsData.setAllDayEvent(strValue); }
	}

	@Override
	public void characters(char[] ch, int start, int length) {
				
		if (sb != null) {
			// The parser may deliver one element's text in several chunks, so each call appends;
			// text before the first start tag is dropped because sb is still null.
			for (int i = start; i < start + length; i++) {
				sb.append(ch[i]);
			}
		}		
	}	
}
