/*
 * Describes one change to a system object: change id, object id, change type, object type and raw
 * data. A dotted object type splits into a master type before the first dot and an id in the
 * second segment. getDataProperty reads a named value from the data, which must be a JDOM Element.
 */
package com.obtaren.core.state;

import com.obtaren.core.common.xml.XMLMachine;

import java.util.Map;

import org.jdom.Element;

public class ChangeObject
{
	int changeID;
	String objectID = "";
	String changeType;
	String objectType;
	Object objectData;

	Map<String,String> data = null;


	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	public void setChangeID(int changeID)
	{
		this.changeID = changeID;
	}


	public void setObjectID(String objectID)
	{
		this.objectID = objectID;
	}


	public void setChangeType(String changeType)
	{
		this.changeType = changeType;
	}


	public void setObjectType(String objectType)
	{
		this.objectType = objectType;
	}


	public void setObjectData(Object objectData)
	{
		this.objectData = objectData;
	}


	public String getMasterObjectType()
	{
		// Example: volume.v1 gives volume, and a type with no dot is returned whole; objectType
		// must be set before this is called.
		return objectType.replaceFirst("\\..*", "");
	}


	public int getChangeID()
	{
		return changeID;
	}


	public String getObjectID()
	{
		return objectID;
	}


	public String getChangeType()
	{
		return changeType;
	}


	public String getObjectType()
	{
		return objectType;
	}


	public Object getObjectData()
	{
		return objectData;
	}


	public boolean isComplexedContext()
	{
		return objectType.indexOf(".") != -1;
	}

	public String getFirstId()
	{
		if (isComplexedContext())
		{
			// For a.b.c this returns b, the second segment only, not everything after the first
			// dot.
			return objectType.split("\\.")[1];
		}
		else
			return null;

	}

	public String getDataProperty(String propertyName)
	{

		Element dataElement = (Element) getObjectData();
		return XMLMachine.getXmlparser().getElementSonValueAtt(dataElement, propertyName);
	}
}
