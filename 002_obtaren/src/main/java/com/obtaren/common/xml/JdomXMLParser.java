package com.obtaren.common.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

public class JdomXMLParser implements XMLParser
{

	private static final Logger log = Logger.getLogger(JdomXMLParser.class);
	private static Hashtable<String,Document> xmlDocs = new Hashtable<String,Document>();

	/**
	 * Create a SAX builder that does not resolve external entities or load external DTDs
	 * 
	 * @return configured SAXBuilder
	 */
	private static SAXBuilder createSAXBuilder()
	{
		SAXBuilder parser = new SAXBuilder();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return parser;
	}

	/**
	 * Parse xml file
	 * 
	 * @param filePath Xml file to parse
	 * @return org.jdom.Document object
	 * @exception IOException 
	 */
	private static Document parseXMLFile(String filePath) throws IOException, JDOMException
	{
		SAXBuilder parser = createSAXBuilder();
		return parser.build(new File(filePath));
	}
	
	
	/**
	 * Each overload builds a fresh SAXBuilder, so no parser state is shared between calls.
	 */
	private static Document parseXMLFile(InputStream inputStream) throws IOException, JDOMException
	{
		SAXBuilder parser = createSAXBuilder();
		return parser.build(inputStream);
	}
	
	
	private static Document parseXMLFile(StringReader stringReader) throws IOException, JDOMException 
	{
		SAXBuilder parser = createSAXBuilder();
		return parser.build(stringReader);
	}

	
	/**
	 * Get xml Document object
	 * 
	 * @param filePath Xml file to parse
	 * @param reparseXMLFile if TRUE, parse file even if it was parsed before
	 * @return org.jdom.Document object
	 */
	public Object getXMLDoc(String filePath, boolean reparseXMLFile) 
	{
		
		Document xmlDoc = null;	
		try
		{
			// A cached Document is handed to every caller of the same path, so changes made
			// through it, such as setElementAttributeValue, are seen by later callers. A null
			// filePath makes the Hashtable throw NullPointerException, which is not caught here.
			if(reparseXMLFile || !xmlDocs.containsKey(filePath))
			{
				// If parsing throws, the put never runs, so an earlier cached Document for this
				// path is kept while this call returns null.
				xmlDocs.put(filePath, parseXMLFile(filePath));
			}
			xmlDoc = xmlDocs.get(filePath);

		}
		catch (JDOMException e)
		{
			log.error("jdom: " + e.getClass() + ": " + e.getMessage());
		}
		catch (IOException e)
		{
			log.error("io: " + e.getClass() + ": " + e.getMessage());
		}
		return xmlDoc;
	}

	/**
	 * Streams and readers are not cached, unlike file paths; every call parses again and returns
	 * null on a parse or IO error.
	 */
	public Object getXMLDoc(InputStream inputStream) 
	{
		Document xmlDoc = null;
			
		try
		{
			xmlDoc = parseXMLFile(inputStream);

		}
		catch (JDOMException e)
		{
			log.error("jdom: " + e.getClass() + ": " + e.getMessage());
		}
		catch (IOException e)
		{
			log.error("io: " + e.getClass() + ": " + e.getMessage());
		}
		return xmlDoc;
	}


	public Object getXMLDoc(StringReader stringReader) 
	{
		Document xmlDoc = null;
			
		try
		{
			xmlDoc = parseXMLFile(stringReader);

		}
		catch (JDOMException e)
		{
			log.error("jdom: " + e.getClass() + ": " + e.getMessage());
		}
		catch (IOException e)
		{
			log.error("io: " + e.getClass() + ": " + e.getMessage());
		}
		catch (Exception e)
		{
			log.error("other: " + e.getClass() + ": " + e.getMessage());
		}
		return xmlDoc;
	}
	

	/**
	 * Get List of root's child Elements by specified element name
	 * 
	 * @param xmlDoc
	 * @param elementName
	 * @return List of root's child Elements
	 */
	public List getAllRootElements(Object xmlDoc, String elementName)
	{
	
		Element xmlRoot = ((Document) xmlDoc).getRootElement();		
		return xmlRoot.getChildren(elementName);
	}

	
	
	public List getAllSonElements(Object parentElement, String elementName)
	{
		return ((Element) parentElement).getChildren(elementName);
	}

	public List getAllSonElements(Object parentElement)
	{
		return ((Element) parentElement).getChildren();
	}
	

	/**
	 * Get first root's child Element by specified element name
	 * 
	 * @param xmlDoc
	 * @param elementName
	 * @return first root's child Element
	 */
	public Object getFirstRootElements(Object xmlDoc, String elementName)
	{
		// Returns null when the root has no child with this name; the callers below that cast and
		// use the result need the child to exist.
		Element xmlRoot = ((Document) xmlDoc).getRootElement();		
		return xmlRoot.getChild(elementName);
	}
	
	
	/**
	 * Get last root's child Element by specified element name
	 * 
	 * @param xmlDoc
	 * @param elementName
	 * @return last root's child Element
	 */
	public Object getLastRootElements(Object xmlDoc, String elementName)
	{
		// Requires at least one matching child; with none, get(-1) throws
		// IndexOutOfBoundsException.
		Element xmlRoot = ((Document) xmlDoc).getRootElement();	
		List childs = xmlRoot.getChildren(elementName);	
		return childs.get(childs.size()-1);
	}
	
	
	public Object getFirstChildElement(Object parentElement,
			String elementName)
	{
		return ((Element) parentElement).getChild(elementName);
	}

	/**
	 * Searches every depth below the parent, not just direct children, and yields only Element
	 * nodes with this name.
	 */
	public Iterator getAllDescendantElements(Object parentElement,
			String elementName)
	{
		return ((Element) parentElement).getDescendants(new ElementFilter(
				elementName));
	}


	public String getElementName(Object elementObj)
	{
		return ((Element) elementObj).getName();
	}


	public List getAllElementAttributes(Object xmlDoc, String elementName)
	{
		Element elementObj = (Element) getFirstRootElements(xmlDoc, elementName);
		return elementObj.getAttributes();
	}


	public List getAllElementAttributes(Object elementObj)
	{
		return ((Element) elementObj).getAttributes();
	}
	

	
	/**
	 * Get element attribute value by root's element name and attribute name
	 * @param xmlDoc
	 * @param elementName
	 * @param attrName
	 * @return Attribute value
	 */
	public String getElementAttributeValue(Object xmlDoc, String elementName,
			String attrName)
	{
		Element elementObj = (Element) getFirstRootElements(xmlDoc, elementName);
		return getElementAttributeValue(elementObj, attrName);
	}
	

	
	/**
	 * Get root's element text
	 * @param xmlDoc
	 * @param elementName
	 * @return Element text
	 */
	public String getElementText(Object xmlDoc, String elementName)
	{
		Element elementObj = (Element) getFirstRootElements(xmlDoc, elementName);
		return getElementText(elementObj);
	}
	
	
	
	/**
	 * Get element text
	 * @param elementObj
	 * @return Element text
	 */
	public String getElementText(Object elementObj)
	{
		return ((Element) elementObj).getText();
	}
	
	public String getElementSonText(Object elementObj, String childElementName)
	{
		// The child must exist; a missing child passes null to getElementText, which throws on the
		// cast call.
		return getElementText(getFirstChildElement(elementObj, childElementName));
	}
	
	public String getElementAttributeValue(Object elementObj, String attrName)
	{
		return ((Element) elementObj).getAttributeValue(attrName);
	}
	
	
	public void setElementAttributeValue(Object elementObj, String attrName, String value)
	{
		((Element) elementObj).setAttribute(attrName, value);
	}
	
	
	/**
	 * Get the "value" attribute of the first child element with the given name
	 * @param elementObj
	 * @param childElementName
	 * @return value attribute, or null if there is no such child
	 */
	public String getElementSonValueAtt(Object elementObj, String childElementName)
	{
		Element sonElement = (Element) getFirstChildElement(elementObj,childElementName);
		// Reads the child's "value" attribute, e.g. <status value="0"/> gives "0"; a missing child
		// or attribute gives null.
		return sonElement == null? null: sonElement.getAttributeValue("value");
	}
	
	/**
	 * Get attribute value
	 * @param attributeObj
	 * @return   Attribute value
	 */
	public String getAttributeValue(Object attributeObj)
	{
		return ((Attribute) attributeObj).getValue();
	}
	
	public String getAttributeName(Object attributeObj)
	{
		return ((Attribute) attributeObj).getName();
	}
	
	
	
	/**
	 * Get root's element children attribute values by specified attribute name
	 * @param xmlDoc
	 * @param parentElementName
	 * @param attributeName
	 * @return Collection (NameArray) of element's children attribute values
	 */
	public Collection getElementChildrenAttributeNameValues(
			Object xmlDoc, 
			String parentElementName, 
			String attributeName)
	{
		Element elementObj = (Element) getFirstRootElements(xmlDoc, parentElementName);
		return getElementChildrenAttributeNameValues(elementObj, attributeName);
	}
	
	
	public Collection getElementChildrenAttributeNameValues(
			Object elementObj,
			String attributeName)
	{
		return getElementChildren(elementObj, attributeName, null);
	}
	
	
	
	/**
	 * Get selected element's children attribute values by specified attribute value
	 * @param elementObj
	 * @param attributeName
	 * @param attributeValue
	 * @return Collection (NameArray) of element's children attribute values
	 */
	public Collection getElementChildrenBasedAttributeValue(
			Object elementObj, 
			String attributeName, 
			String attributeValue)
	{
		return getElementChildren(elementObj, attributeName, attributeValue);
	}
	
	
	/**
	 * Collect the given attribute of the element's children; a null attributeValue matches every child
	 */
	private Collection getElementChildren(Object elementObj, String attributeName, String attributeValue)
	{
	
		// With a null attributeValue every child adds an entry, and children lacking the attribute
		// add null. For children a="1", (none), a="2" and name "a", the result is ["1", null,
		// "2"]. With a value, every entry equals that value, once per match.
		List elementChildren = ((Element) elementObj).getChildren();
		Vector<String> namesArray = new Vector<String>();
	
		for (int i = 0; i < elementChildren.size(); i++)
			{
				if (attributeValue == null || attributeValue.equals(((Element) elementChildren.get(i)).getAttributeValue(attributeName)))
					{
						namesArray.add(((Element) elementChildren.get(i)).getAttributeValue(attributeName));
					}
			}
		
		return namesArray;
		
	}
	
	
	
	/**
	 * Get selected element's children objects by specified attribute value
	 * @param elementObj
	 * @param attributeName
	 * @param attributeValue
	 * @return Collection (Array) of element's children objects
	 */
	public Collection getElementChildrenObjectsBasedAttributeValue(Object elementObj, String attributeName, String attributeValue)
	{
		
		return getElementChildrenObjects(elementObj, attributeName, attributeValue,false);
	}

	
	public Object getElementChildObjectBasedAttributeValue(Object elementObj, String attributeName, String attributeValue)
	{		
		// Requires at least one matching child; an empty Vector makes get(0) throw
		// ArrayIndexOutOfBoundsException.
		return ((Vector) getElementChildrenObjects(elementObj, attributeName, attributeValue,true)).get(0);
	}

	
	/**
	 * Collect the element's children matching the attribute value; a null attributeValue matches every child
	 */
	private Collection getElementChildrenObjects(Object elementObj, String attributeName, String attributeValue, boolean justFirst)
	{
		List elementChildren = ((Element) elementObj).getChildren();
		Vector<Object> objectArray = new Vector<Object>();

		for (int i = 0; i < elementChildren.size(); i++)
		{
			if (attributeValue == null || attributeValue.equals(((Element) elementChildren.get(i)).getAttributeValue(attributeName)))
			{
				objectArray.add((Element) elementChildren.get(i));
				// With justFirst the Vector holds at most one element and the loop stops at the
				// first match.
				if(justFirst)
					return objectArray;
			}
		}
		
		return objectArray;
		
	}

	
	
	public Object getRootElement(Object xmlDoc)
	{
		Element xmlRoot = ((Document) xmlDoc).getRootElement();		
		return xmlRoot;
	}
	
	
	

}
