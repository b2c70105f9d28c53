package com.obtaren.common.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XMLMachine {

	private static final Logger log = Logger.getLogger(XMLMachine.class);

	/**
	 * The parser is shared by all static methods; the Element and Document casts in the parser
	 * mean callers must pass JDOM objects.
	 */
	public static final XMLParser xmlParser = XMLParserFactory.getXMLParser(1);

	public static class MultipleCommandBadResult{
		/**
		 * Both fields stay -1 when every command returned 0 or the XML could not be read.
		 */
		public int badRC = -1;
		public int badRCIndex = -1;
	}
	
	/**
	 * Shared pretty-printing outputter, used by every getTextOutput call.
	 */
	static XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
	/**
	 * Get all the administrator/commands XML element's RC values
	 * to be able to search for a bad RC can be a problem if we have 
	 * expectable successful commands that return an RC!=0
	 * 
	 * @param myDoc
	 * @return     first bad RC and its command index, or -1 values if none found or unable to parse XML
	 */
	public static MultipleCommandBadResult getXMLBadrcALL(Object myDoc)
	{
		MultipleCommandBadResult badRCResult = new MultipleCommandBadResult();
		int rc = -1;  // theoretically, this should never be visible if all commands worked.
		// get all our commands
		
		try
		{
	    List commandElements = xmlParser.getAllRootElements(myDoc,"command");
			for(int i=0; i<commandElements.size(); i++)
			{
				// Each root "command" element is searched again for an "administrator" child and
				// then its "command" child.
				Object commandElement = XMLMachine.getCommandElement(commandElements.get(i));
				rc = XMLMachine.getXMLrc(commandElement);
				// A missing or unparsable status gives -1 from getXMLrc, so it also counts as a
				// bad RC here. Only the first nonzero RC and its index are returned.
				if(rc != 0)
		  	{
		  		// we have a bad rc.  record it's value and return.
		  		badRCResult.badRC = rc;
		  		badRCResult.badRCIndex = i;
		  		return badRCResult;
		  	}
			}
		}
		catch (Exception e)
		{
			log.error("Couldn't get at least one RC from XML Doc. " + e.getMessage());
		}
		return badRCResult;
	}


	/**
	 * Get the administrator/command XML element's RC value
	 * @param commandElement
	 * @return     RC of commandElement or -1 if unable to parse XML
	 */
	public static int getXMLrc(Object commandElement)
	{
		int rc = -1;

		try
		{
			// Integer.decode accepts hex and octal prefixes: "0x1F" gives 31 and "010" gives 8. A
			// missing status gives null, which throws and leaves -1.
			rc = Integer.decode(xmlParser.getElementSonValueAtt(commandElement, "status"));
		}
		catch (Exception e)
		{
			log.error("Couldn't get RC from XML Doc. " + e.getMessage());
		}

		return rc;
	}
	
	/**
	 * Get the administrator/command XML element's 'Empty Table' message, if one exists
	 * @param commandElement
	 * @return     'Empty Table' message of commandElement, or "" if unable to parse XML
	 */
	public static String getXMLemptyTableMsg(Object commandElement)
	{
		String msg = "";

		try
		{
			// Yields null, not "", when the child or its value attribute is absent; "" is kept
			// only if an exception is thrown.
			msg = xmlParser.getElementSonValueAtt(commandElement, "empty_table_message");
		}
		catch (Exception e)
		{
			log.error("Couldn't get Empty Table MESSAGE from XML Doc. " + e.getMessage());
		}

		return msg;
	}
	
	
	
	/**
	 * Get the administrator/command XML element's warning flag
	 * @param commandElement
	 * @return      warning flag of commandElement or false if unable to parse XML
	 */
	public static boolean getIfXMLWarning(Object commandElement)
	{
		boolean isWarning = false;

		try
		{
			// The match is exact and case-sensitive, so "YES" or a missing child gives false.
			isWarning = "yes".equals(xmlParser.getElementSonValueAtt(commandElement, "warning"));
		}
		catch (Exception e)
		{
			log.error("Couldn't Warning from XML Doc. " + e.getMessage());
		}

		return isWarning;
	}
	
	/**
	 * Get the administrator/command XML element's Code
	 * @param commandElement
	 * @return     Code of commandElement or null if unable to parse XML
	 */
	public static String getXMLCommandCode(Object commandElement)
	{

		try
		{
			// Reads the same child as getXMLcode, but falls back to null instead of "" on an
			// exception.
			return xmlParser.getElementSonValueAtt(commandElement, "code");
		}
		catch (Exception e)
		{
			log.error("Couldn't Warning from XML Doc. " + e.getMessage());
		}

		return null;
	}
	
	
	
	/**
	 * Get the administrator/command XML element's MESSAGE
	 * @param commandElement
	 * @return     MESSAGE of commandElement
	 */
	public static String getXMLmsg(Object commandElement)
	{
		String msg = "";

		try
		{
			msg = xmlParser.getElementSonValueAtt(commandElement, "status_str");
		}
		catch (Exception e)
		{
			log.error("Couldn't get MESSAGE from XML Doc. " + e.getMessage());
		}

		return msg;
	}
	
	
	/**
	 * Get the administrator/command XML element's CODE
	 * @param commandElement
	 * @return     CODE of commandElement
	 */
	public static String getXMLcode(Object commandElement)
	{
		String code = "";

		try
		{
			code = xmlParser.getElementSonValueAtt(commandElement, "code");
		}
		catch (Exception e)
		{
			log.error("Couldn't get CODE from XML Doc. " + e.getMessage());
		}

		return code;
	}
	
	
	
	/**
	 * Get the lowest level command XML Element
	 * @param myRoot      can be root Document or administrator Element
	 * @return     command Element, or null if none found
	 */
	public static Object getCommandElement(Object myRoot)
	{
		Object adminElement = null;

		// An exact class match, so a Document subclass takes the Element branch.
		if (myRoot.getClass() == Document.class)
		{
			adminElement = xmlParser.getFirstRootElements(myRoot, "administrator");
		}
		else
		{
			adminElement = xmlParser.getFirstChildElement(myRoot, "administrator");
		}

		Object commandElement = null;

		if (adminElement == null)
		{
			commandElement = xmlParser.getFirstRootElements(myRoot, "command");
		}
		else
		{		
		
			commandElement = xmlParser.getFirstChildElement(adminElement, "command");
		}
		return commandElement;
	}

	/**
	 * Return a string representation of an XML element
	 * 
	 * @param elem  an element of the XML object.
	 */
	public static String getTextOutput(Element elem)
	{
		 StringWriter sw = new StringWriter();
		    try {
				outputter.output(elem, sw);
			} catch (IOException e) {
				// StringWriter does not throw IOException itself, so this catch is reached only if
				// the outputter fails, and then the partial text is returned.
				e.printStackTrace();
			}
		    return sw.toString();
		  }

}
