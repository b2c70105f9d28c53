package com.obtaren.core.common.xml;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parser-neutral access to XML trees. Documents, elements and attributes are passed as Object, so
 * callers pass back only objects produced by the same parser. Single-node lookups return null when
 * nothing matches, and list lookups return an empty list. Methods that first find an element and
 * then read from it expect that element to exist.
 */
public interface XMLParser {

	/**
     * This method returns a document object derived from the XML file, the parseXMLFile
     * method converts to JDOM.
     */
	public Object getXMLDoc(String filePath, boolean reparseXMLFile);

	/**
     * This method returns a document object derived form the the xml string, the parseXMLFile
     * method converts to JDOM.
     */
	public Object getXMLDoc(StringReader stringReader);

	/**
     * This method returns a document object derived form the the xml string, the parseXMLFile
     * method converts to JDOM.
     */
	public Object getXMLDoc(InputStream inputStream);

	/**
     * This method gets the XML root of the XMLDoc and retrieves an array of the XML roots child
     * call as per specified element name. Uses a JDOM API to get child.
     */
	public List getAllRootElements(Object xmlDoc, String elementName);

	/**
	 * This method gets the XML parent element of the XMLDoc and retrieves an array of the son elements
	 * to be searched for as per specified element. Uses a JDOM API to get child.
	 */
	public List getAllSonElements(Object parentElement, String elementName);

	/**
	 * This method gets the XML parent element of the XMLDoc and retrieves an array of all children.
	 * Uses a JDOM API to get child.
	 */
	public List getAllSonElements(Object parentElement);

	/**
     * This method gets the XML root of the XMLDoc and retrieves the first call the element
     * to be searched for as per the specified element. Uses a JDOM API to get child.
     */
	public Object getFirstRootElements(Object xmlDoc, String elementName);

	/**
     * This method gets the XML root of the XMLDoc and retrieves the last call the element
     * to be searched for as per the specified element. Uses a JDOM API to get child.
     */
	public Object getLastRootElements(Object xmlDoc, String elementName);

	/**
     * This method gets the XML element of the XMLDoc and retrieves the first child of the parent element
     * to be searched for as per the specified element. Uses a JDOM API to get child.
     */
	public Object getFirstChildElement(Object parentElement, String elementName);

	/**
     * This method gets an iterator of the XML element descendants of the XMLDoc parent element as per the specified element.
     * to be searched for as per the specified element. Uses a JDOM API to get child.
     */
	public Iterator getAllDescendantElements(Object parentElement, String elementName);

	/**
     * This method returns the name of the XML element.
     */
	public String getElementName(Object elementObj);

	/**
	 * This method gets the XML element of the XMLDoc and retrieves all of it's attributes.
	 * Uses a JDOM API to get child.
	 */
	public List getAllElementAttributes(Object xmlDoc, String elementName);

	/**
	 * This method gets the XML root of the XMLDoc and retrieves the first call the element
	 * to be searched for as per the specified element. Uses a JDOM API to get child.
	 */
	public String getElementAttributeValue(Object xmlDoc, String elementName, String attributeName);

	/**
	 * This method gets the XML root of the XMLDoc and retrieves the first call the element
	 * text to be searched for as per the specified element. Uses a JDOM API to get child.
	 */
	public String getElementText(Object xmlDoc, String elementName);


	/**
	 * This method gets the XML root of the XMLDoc and retrieves the first call the element text
	 * to be searched for as per the specified element. Uses a JDOM API to get child.
	 */
	public String getElementText(Object eleObj);

	/**
	 * This method retrieves the son text of the specified XML tree element.
	 */
	public String getElementSonText(Object elementObj, String elementName);

	/**
	 * This method retrieves the son attribute value pair of the specified XML tree element.
	 */
	public String getElementSonValueAtt(Object elementObj, String elementName);

	/**
     * This method retrieves the value of the specified attribute name of the XML element.
     */
	public String getElementAttributeValue(Object elementObj, String attributeName);

	/**
     * This method retrieves the value of the attribute of the XML element.
     */
	public String getAttributeValue(Object attributeObj);

	/**
	 * This method gets the XML root element of the XML Tree, finds the first element that matches the search
	 * of the elementName and retrives an array of the son elemnt attribute name covalues as specified in
	 * attributeName. Uses a JDOM API to get child.
	 */
	public Collection getElementChildrenAttributeNameValues(Object xmlDoc, String elementName, String attributeName);

	/**
	 * This method gets the XML root element and retrieves an array of the specified attribute son elements
	 * attribute name as per specified attribute name. Uses a JDOM API to get child.
	 */
	public Collection getElementChildrenAttributeNameValues(Object elementObj, String attributeName);

	/**
     * Returns a list of the specified attributes of the XML tree element that have the specified
     * attribute name, attribute value pair. Uses a JDOM API to get child.
     */
	public Collection getElementChildrenBasedAttributeValue(Object elementObj, String attributeName, String attributeValue);

	/**
	 * Returns a Vector of the specified children object of the XML tree element that have the specified
	 * attribute name, attribute value pair. Uses a JDOM API to get child.
	 */
	public Collection getElementChildrenObjectsBasedAttributeValue(Object elementObj, String attributeName, String attributeValue);

	/**
     * Returns only the first one of the list of the specified attributes of the XML tree element that have the specified
     * attribute name, attribute value pair.
     */
	public Object getElementChildObjectBasedAttributeValue(Object elementObj, String attributeName, String attributeValue);


	/**
	 * This method gets the XML root of the XMLDoc
	 * to be searched for as per the specified element.
	 */
	public Object getRootElement(Object xmlDoc);


	/**
     * This method gets the XML root element and returns a list of attribute names and values pairs
     */
	public Map<String,String> getElementAttributes(Object elementObj);

}
