package com.prileren.connect;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a feed API reply; its result object is what the request hands to its caller.
 */
public abstract class APIHandler extends DefaultHandler {

	public abstract Object getResultObject();
}
