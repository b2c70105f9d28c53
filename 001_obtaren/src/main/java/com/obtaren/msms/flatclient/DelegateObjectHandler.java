package com.obtaren.msms.flatclient;

import java.util.Map;

/**
 * The object handler of SAXFlatClient.OBJECT_HANDLER_TYPE.DELEGATE: it builds no objects and
 * passes the start and end of every element inside the return element to an ISAXEventHandler.
 */
public class DelegateObjectHandler implements SAXFlatClient.IObjectHandler
{
	/**
	 * Receives the elements inside the return element in document order; level 1 is a direct
	 * child of return.
	 */
	public interface ISAXEventHandler
	{
		void startElement(int level, String elementName, Map<String, String> atts);

		void endElement(String elementName);
	}

	private final ISAXEventHandler eventHandler;
	private int elements = 0;

	public DelegateObjectHandler(ISAXEventHandler eventHandler)
	{
		this.eventHandler = eventHandler;
	}

	public void startElement(int level, String elementName, Map<String, String> atts)
	{
		if (level > 0) {
			elements++;
			eventHandler.startElement(level, elementName, atts);
		}
	}

	public void endElement(int level, String elementName)
	{
		if (level > 0) {
			eventHandler.endElement(elementName);
		}
	}

	public String getInfo()
	{
		return "delegated elements=" + elements;
	}
}
