/*
 * Holds the results of one command response: status fields, a change index, a session id, a
 * returned content element and objects keyed by object id. The fields are filled either one at a
 * time through the setters, as the streaming handler does, or all at once by setGeneralSystemData
 * from a parsed JDOM document. The isSAX flag is fixed at construction and records which of the
 * two modes produced the instance; nothing here reads it except its getter.
 */
package com.obtaren.core.communication;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.xml.XMLHandler;
import com.obtaren.core.common.xml.XMLMachine;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

/**
 * A container class for all the data coming as the result of a command.
 * 
 */
public class SystemResponseData
{

	static final Logger log = Logger.getLogger(SystemResponseData.class);

	Collection objects = null;
	/**
	 * Stays 0 until set; setGeneralSystemData writes -1 when the response carries no change index.
	 */
	int changeIndex = 0;
	String sessionId = null;
	String code = null;
	String statusStr = null;
	String status = null;
	Element contentElement = null;
	int rc = 0;

	
	boolean isSAX = false;

	public SystemResponseData(boolean isSAX)
	{
		super();
		this.isSAX = isSAX;
	}

	Map<String, Map<String, String>> responseAsObjects = new HashMap<String, Map<String, String>>();

	public Map<String, Map<String, String>> getResponseAsObjects()
	{
		return responseAsObjects;
	}

	/**
	 * Adds the object to the responseAsObjects collection. this means - the
	 * value represents the object, the key is the object_id.
	 * 
	 * @param id
	 *            the object id.
	 * @param object
	 *            The values representing the object.
	 */
	public void addObject(String id, Map<String, String> object)
	{
		// HashMap.put overwrites, so a second object with the same id replaces the first.
		responseAsObjects.put(id, object);
	}

	public String getStatus() 
	{
		return status;
	}

	public void setStatus(String status) 
	{
		this.status = status;
	}


	public String getStatusStr() 
	{
		return statusStr;
	}

	public void setStatusStr(String statusStr) 
	{
		this.statusStr = statusStr;
	}

	public int getRC()
	{
		return rc;
	}

	public void setRC(int rc)
	{
		this.rc = rc;
	}

	public Collection getObjects() 
	{
		return objects;
	}
	

	public void setObjects(Collection objects) 
	{
		this.objects = objects;
	}

	public String getCode() 
	{
		return code;
	}

	/**
	 * Despite the parameter name, this stores the code field, not the status.
	 */
	public void setCode(String status) 
	{
		this.code = status;
	}

	public int getChangeIndex() 
	{
		return changeIndex;
	}

	public void setChangeIndex(int changeIndex) 
	{
		this.changeIndex = changeIndex;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public Element getContentElement()
	{
		return contentElement;
	}

	public void setContentElement(Element contentElement)
	{
		this.contentElement = contentElement;
	}

	public boolean isSAX()
	{
		return isSAX;
	}

	public void setGeneralSystemData(Document doc) throws MsmsException
	{
		if (doc != null)
		{
			String changeIndexValue = XMLHandler
					.getValueAtPath(
							"/command/administrator/command/last_change_index/@value",
							doc);

			// A value that is present but not numeric makes Integer.valueOf throw
			// NumberFormatException, which is unchecked and escapes this method; a missing or
			// empty value gives -1 instead.
			if (changeIndexValue != null && !changeIndexValue.isEmpty())
			{
				changeIndex = Integer.valueOf(changeIndexValue).intValue();
			}
			else
			{
				// no last_change_index in the response - use -1
				changeIndex = -1;
			}

			// Each remaining field is overwritten with the value found at its own path under
			// /command/administrator/command.
			sessionId = XMLHandler
					.getValueAtPath(
							"/command/administrator/command/changes_session_id/@value",
							doc);

			code = XMLHandler.getValueAtPath(
					"/command/administrator/command/code/@value", doc);

			statusStr = XMLHandler
					.getValueAtPath(
							"/command/administrator/command/status_str/@value",
							doc);
			
			status = XMLHandler
					.getValueAtPath(
							"/command/administrator/command/status/@value",
							doc);


			// The content element is the first child named return of the inner command element.
			contentElement = (Element) XMLMachine.getXmlparser()
					.getFirstChildElement(
							(Element) XMLHandler.getInnerCommandElement(doc),
							"return");

		}
		else
		{
			// A null document leaves every field unchanged and is only reported to standard error
			// and the log.
			System.err.println("Cannot retrieve general system data - xml is null");
			log.error("Cannot retrieve general system data - xml is null");
		}
	}

}
