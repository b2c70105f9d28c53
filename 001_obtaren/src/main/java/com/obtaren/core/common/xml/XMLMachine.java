package com.obtaren.core.common.xml;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Unsynchronized shared machine entry point
 */
public class XMLMachine {
	private static final Logger log = Logger.getLogger(XMLMachine.class);

	
	/**
	 * Each thread creates its own parser on first use, but JdomXMLParser's file cache is static,
	 * so cached documents are still shared.
	 */
	private static final ThreadLocal<XMLParser> xmlParser = new ThreadLocal<XMLParser>();
	
	//hold the bad command result
	public static class MultipleCommandBadResult{
		/**
		 * -1 means no failing command has been recorded.
		 */
		public int badRC = -1;
		public int badRCIndex  = -1;
	}
	/**
	 * One outputter is shared by every thread calling getTextOutput.
	 */
	static XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());	
	

	
	public static int getXMLrc(Object commandElement) {
		// Returns -1 when the status child or its "value" attribute is missing or not a number.
		// Integer.decode also accepts "0x10" as 16, and a leading zero means octal, so "010" gives
		// 8.
		int rc = -1;
		
		try {
			rc = Integer.decode(XMLMachine.getXmlparser().getElementSonValueAtt(
					commandElement, "status"));
		} catch (Exception e) {
			log.error("Couldn't get RC from XML Doc. " + e.getMessage());
		}

		return rc;
	}
	
	/**
	 * Should always use this to get the MESSAGE (text message sits under status_str
	 */
	public static String getXMLmsg(Object commandElement) {
		// A missing status_str child or attribute gives null. The "" default stays only when an
		// exception is thrown.
		String msg = "";
		
		try {
			msg = XMLMachine.getXmlparser().getElementSonValueAtt(
					commandElement, "status_str");
		} catch (Exception e) {
			log.error("Couldn't get MESSAGE from XML Doc. " + e.getMessage());
		}

		return msg;
	}

	/**
	 * Should always use this to get the CODE (sits under code)
	 */
	public static String getXMLcode(Object commandElement) {
		// A missing code child or attribute gives null. The "" default stays only when an
		// exception is thrown.
		String code = "";
		
		try {
			code = XMLMachine.getXmlparser().getElementSonValueAtt(
					commandElement, "code");
		} catch (Exception e) {
			log.error("Couldn't get CODE from XML Doc. " + e.getMessage());
		}

		return code;
	}
	
	/**
	 * get the Command element from the tree XML generated from the interface: Important
	 * 1. looks for administrator as a FIRST Child of the root element, if found, then it looks
	 * for command under it.
	 * 2. if administrator as a FIRST Child of the root element NOT found, it assumes this command 
	 * is for an older model of interface and looks for command element as a FIRST Child of the root 
	 * element.
	 */
	public static Object getCommandElement(Object myRoot){
		Object adminElement = null;
		// Exact class comparison: a Document is searched from its root, and anything else is
		// treated as an element.
		if (myRoot.getClass() == Document.class) {
			adminElement = XMLMachine.getXmlparser().getFirstRootElements(myRoot, "administrator");
		}else {
			adminElement = XMLMachine.getXmlparser().getFirstChildElement(myRoot, "administrator");
		}
		Object commandElement = null;
		if ( adminElement == null) {
			commandElement = XMLMachine.getXmlparser().getFirstRootElements(myRoot, "command");
		}else {
			commandElement = XMLMachine.getXmlparser().getFirstChildElement(adminElement, "command");
		}
		return commandElement;
		
	}
	
	/**
	 * get the return element from the tree XML generated from the interface 
	 */
	public static Object getReturnElement(Object myRoot){
		Object returnElement = null;
		// The command lookup comes first, and "return" is searched under the command when one
		// exists.
		Object commandElement = getCommandElement(myRoot);
		if ( commandElement == null) {
			returnElement = XMLMachine.getXmlparser().getFirstRootElements(myRoot, "return");
		}else {
			returnElement = XMLMachine.getXmlparser().getFirstChildElement(commandElement, "return");
		}
		return returnElement;
		
	}
	
	
	/**
	 * Returns a text version of a DOM Document format string
	 * used for logging
	 */
	public static String getTextOutput(Element elem) {
		StringWriter sw = new StringWriter();
		try {
			// Pretty-printed for logs. On an IOException the text written so far is returned.
			outputter.output(elem, sw);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sw.toString();
	}

	/**
	 * Any call to XML parser in the system should always use this interface.
	 * This will get the XML parser associated with the specific thread.
	 * The thread will store the instance and return it instead of creating a new one every time.
	 */
	public static XMLParser getXmlparser() {
		// Type 1 always gives a JdomXMLParser.
		if(xmlParser.get() == null){
			xmlParser.set(XMLParserFactory.getXMLParser(1));
		}
		return xmlParser.get();
	}
}
