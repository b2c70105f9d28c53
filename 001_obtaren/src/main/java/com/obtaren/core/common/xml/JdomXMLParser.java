package com.obtaren.core.common.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * JDOM implementation of XMLParser. Every Object argument must be the JDOM type the method casts
 * to: a Document, an Element or an Attribute. Any other object throws ClassCastException.
 */
public class JdomXMLParser implements XMLParser {
	private static final Logger log = Logger.getLogger(JdomXMLParser.class);

	/**
	 * Parsed files are cached for the life of the class and shared by every instance and thread.
	 * The key is the path string exactly as given, so two spellings of the same file get two cache
	 * entries.
	 */
	private static Hashtable<String, Document> xmlDocs = new Hashtable<String, Document>();

	// Builder that does not resolve external entities.
	private static SAXBuilder createBuilder() {
		// All three parse overloads go through this builder, so none of them fetch or expand
		// external entities declared in a DTD.
		SAXBuilder parser = new SAXBuilder();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return parser;
	}

	// This method performs the "decoding" of the XMLDoc file.
	private static Document parseXMLFile(String filePath) throws IOException, JDOMException {
		SAXBuilder parser = createBuilder();
		return parser.build(new File(filePath)); // Call SAXBuilder's build()
	}

	private static Document parseXMLFile(InputStream inputStream) throws IOException, JDOMException {
		SAXBuilder parser = createBuilder();
		return parser.build(inputStream); // Call SAXBuilder's build()
	}

	private static Document parseXMLFile(StringReader stringReader) throws IOException, JDOMException {
		SAXBuilder parser = createBuilder();
		return parser.build(stringReader); // Call SAXBuilder's build()
	}

	/**
	 * This method returns a document object derived from the XML file, the parseXMLFile
	 * method converts to JDOM.
	 */
	public Object getXMLDoc(String filePath, boolean reparseXMLFile) {
		// Returns null when parsing fails. With reparse requested, a failed parse leaves the older
		// cached document in place, so a later call without reparse returns the old document.
		Document xmlDoc = null;

		try {
			// Check if the document already exists in a hashtable, if so just return it or parse the new one from xml file
			if (reparseXMLFile || !JdomXMLParser.xmlDocs.containsKey(filePath)) {
				xmlDocs.put(filePath, parseXMLFile(filePath));
			}

			xmlDoc = xmlDocs.get(filePath);
		} catch (JDOMException e) {
			log.error("jdom: " + e.getClass() + ": " + e.getMessage());
		} catch (IOException e) {
			log.error("io: " + e.getClass() + ": " + e.getMessage());
		}

		return xmlDoc;
	}

	/**
	 * This method returns a document object derived form the the xml string, the parseXMLFile
	 * method converts to JDOM.
	 */
	public Object getXMLDoc(InputStream inputStream) {
		// Returns null when parsing fails. The stream is not closed here.
		Document xmlDoc = null;

		try {
			xmlDoc = parseXMLFile(inputStream);
		} catch (JDOMException e) {
			log.error("jdom: " + e.getClass() + ": " + e.getMessage());
		} catch (IOException e) {
			log.error("io: " + e.getClass() + ": " + e.getMessage());
		}

		return xmlDoc;
	}

	/**
	 * This method returns a document object derived form the the xml string, the parseXMLFile
	 * method converts to JDOM.
	 */
	public Object getXMLDoc(StringReader stringReader) {
		// Unlike the stream overload, this one also turns any other exception into a null result.
		Document xmlDoc = null;

		try {
			xmlDoc = parseXMLFile(stringReader);
		} catch (JDOMException e) {
			log.error("jdom: " + e.getClass() + ": " + e.getMessage());
		} catch (IOException e) {
			log.error("io: " + e.getClass() + ": " + e.getMessage());
		} catch (Exception e) {
			log.error("other: " + e.getClass() + ": " + e.getMessage());
		}

		return xmlDoc;
	}

	/**
	 * This method gets the XML root of the XMLDoc and retrieves an array of the XML roots child
	 * call as per specified element name. Uses a JDOM API to get child.
	 */
	@Override
	public List getAllRootElements(Object xmlDoc, String elementName) {
		// Get the root of <config>....</config> (no validation).
		Element xmlRoot = ((Document) xmlDoc).getRootElement();

		// Get an array of all element called specified.
		return xmlRoot.getChildren(elementName);
	}

	/**
	 * This method gets the XML element of the XMLDoc and retrieves an array of the first call
	 * the element to be searched for as per specified element. Uses a JDOM API to get
	 * child.
	 */
	@Override
	public List getAllSonElements(Object parentElement, String elementName) {
		// Get an array of all element called specified.
		return ((Element) parentElement).getChildren(elementName);
	}

	/**
	 * This method gets the XML element of the XMLDoc and retrieves an array of all children.
	 * Uses a JDOM API to get child.
	 */
	@Override
	public List getAllSonElements(Object parentElement) {
		// Get an array of all children
		return ((Element) parentElement).getChildren();
	}

	/**
	 * This method gets the XML root of the XMLDoc and retrieves the first call the element
	 * to be searched for as per the specified element. Uses a JDOM API to get child.
	 */
	@Override
	public Object getFirstRootElements(Object xmlDoc, String elementName) {
		// Get the root of <config>....</config> (no validation).
		Element xmlRoot = ((Document) xmlDoc).getRootElement();

		// Get the array of specified elements.
		return xmlRoot.getChild(elementName);
	}

	/**
	 * This method gets the XML root of the XMLDoc and retrieves the last call the element
	 * to be searched for as per the specified element. Uses a JDOM API to get child.
	 */
	@Override
	public Object getLastRootElements(Object xmlDoc, String elementName) {
		// Get the root of <config>....</config> (no validation).
		Element xmlRoot = ((Document) xmlDoc).getRootElement();

		// Get an array of all elements called specified.
		List childs = xmlRoot.getChildren(elementName);

		// Return last element from array.
		return childs.get(childs.size() - 1);
	}

	/**
	 * This method gets the XML element of the XMLDoc and retrieves the first call the element
	 * to be searched for as per the specified element. Uses a JDOM API to get child.
	 */
	@Override
	public Object getFirstChildElement(Object parentElement, String elementName) {
		// Return the first element from the parent element.
		return ((Element) parentElement).getChild(elementName);
	}

	@Override
	public Iterator getAllDescendantElements(Object parentElement, String elementName) {
		// Walks the whole subtree below the parent, not just direct children. The parent itself is
		// not included.
		return ((Element) parentElement).getDescendants(new ElementFilter(elementName));
	}

	@Override
	public String getElementName(Object elementObj) {
		return ((Element) elementObj).getName();
	}

	@Override
	public List getAllElementAttributes(Object xmlDoc, String elementName) {
		// If the root has no child with this name, this returns null and getAttributes below
		// throws NullPointerException.
		Element elementObj = (Element) getFirstRootElements(xmlDoc, elementName);
		return elementObj.getAttributes();
	}

	/**
	 * This method gets the XML root of the XMLDoc and retrieves the first call the element
	 * to be searched for as per the specified element. Uses a JDOM API to get child.
	 */
	public String getElementAttributeValue(Object xmlDoc, String elementName, String attributeName) {
		// Throws NullPointerException when the root has no such child. A missing attribute on a
		// present element gives null.
		Element elementObj = (Element) getFirstRootElements(xmlDoc, elementName);
		return getElementAttributeValue(elementObj, attributeName);
	}

	/**
	 * This method gets the XML root of the XMLDoc and retrieves the first call the element
	 * text to be searched for as per the specified element. Uses a JDOM API to get child.
	 */
	public String getElementText(Object xmlDoc, String elementName) {
		// Throws NullPointerException when the root has no such child.
		Element elementObj = (Element) getFirstRootElements(xmlDoc, elementName);
		return getElementText(elementObj);
	}

	/**
	 * This method gets the XML root of the XMLDoc and retrieves the first call the element
	 * text to be searched for as per the specified element. Uses a JDOM API to get child.
	 */
	public String getElementText(Object elementObj) {
		// Only the element's own text nodes, untrimmed. Text inside child elements is not
		// included.
		return ((Element) elementObj).getText();
	}

	/**
	 * Throws NullPointerException when the child is missing, unlike getElementSonValueAtt, which
	 * returns null.
	 */
	public String getElementSonText(Object elementObj, String elementName) {

		// return the son element text searched on ...
		return getElementText(getFirstChildElement(elementObj, elementName));
	}

	public String getElementAttributeValue(Object elementObj, String attributeName) {
		return ((Element) elementObj).getAttributeValue(attributeName);
	}

	/**
	 * This method retrieves the son attribute value pair of the specified XML tree element.
	 */
	public String getElementSonValueAtt(Object elementObj, String elementName) {
		// Reads the child's "value" attribute. Null means the child or its attribute is missing;
		// the two cases are not told apart.
		Element sonElement = (Element) getFirstChildElement(elementObj, elementName);

		if (sonElement == null) {
			return null;
		} else {
			// return the son attribute value pair searched on ...
			return sonElement.getAttributeValue("value");
		}
	}

	public String getAttributeValue(Object attributeObj) {
		return ((Attribute) attributeObj).getValue();
	}

	public Collection getElementChildrenAttributeNameValues(Object xmlDoc, String elementName, String attributeName) {
		Element elementObj = (Element) getFirstRootElements(xmlDoc, elementName);
		return getElementChildrenAttributeNameValues(elementObj, attributeName);
	}

	public Collection getElementChildrenAttributeNameValues(Object elementObj, String attributeName) {
		// A null value means no filter: every child adds an entry, and the entry is null for
		// children without the attribute.
		return getElementChildren(elementObj, attributeName, null);
	}

	public Collection getElementChildrenBasedAttributeValue(Object elementObj, String attributeName, String attributeValue) {
		// With a filter, every entry equals attributeValue, so only the size carries information.
		// For example, 3 matching children give [v, v, v].
		return getElementChildren(elementObj, attributeName, attributeValue);
	}

	/**
	 * This method Returns a list of the specified attributes of the XML tree element that have the specified
	 * attribute name, attribute value pair. Uses a JDOM API to get child.
	 */
	private Collection getElementChildren(Object elementObj, String attributeName, String attributeValue) {
		// Get an array of all child elements.
		List elementChildren = ((Element) elementObj).getChildren();

		// Collects the values of the specified attribute.
		Vector<String> namesArray = new Vector<String>();

		// Loop thru all the son elements and collect the specified attribute of each.
		for (int i = 0; i < elementChildren.size(); i++) {
			// Check if attribute value is null (need all) or should equal attribute value (need only the atribute value)
			if (attributeValue == null || attributeValue.equals(((Element) elementChildren.get(i)).getAttributeValue(attributeName))) {
				// And add this value to the Vector.
				namesArray.add(((Element) elementChildren.get(i)).getAttributeValue(attributeName));
			}
		}

		// Return the collected attribute values.
		return namesArray;
	}

	@Override
	public Collection getElementChildrenObjectsBasedAttributeValue(Object elementObj, String attributeName, String attributeValue) {
		return getElementChildrenObjects(elementObj, attributeName, attributeValue, false);
	}

	@Override
	public Object getElementChildObjectBasedAttributeValue(Object elementObj, String attributeName, String attributeValue) {
		// get(0) on the empty Vector throws ArrayIndexOutOfBoundsException when no child matches.
		return ((Vector) getElementChildrenObjects(elementObj, attributeName, attributeValue, true)).get(0);
	}

	/**
	 * Returns a Vector of the specified children object of the XML tree element that have the specified
	 * attribute name, attribute value pair. Or just the first will be returned.
	 * Uses a JDOM API to get child.
	 */
	private Collection getElementChildrenObjects(Object elementObj, String attributeName, String attributeValue, boolean justFirst) {
		// Get an array of all child elements.
		List elementChildren = ((Element) elementObj).getChildren();

		// Matches are added in the children's document order.
		Vector<Object> objectArray = new Vector<Object>();

		// Loop thru all the son elements and collect the matching ones.
		for (int i = 0; i < elementChildren.size(); i++) {
			// Check if attribute value is null (need all) or should equal attribute value (need only the atribute value)
			if (attributeValue == null || attributeValue.equals(((Element) elementChildren.get(i)).getAttributeValue(attributeName))) {
				objectArray.add(((Element) elementChildren.get(i)));
				// The early return keeps the result to at most one element, the first match.
				if (justFirst) {
					return objectArray;
				}
			}
		}

		return objectArray;
	}

	@Override
	public Object getRootElement(Object xmlDoc) {
		// Get the root of <config>....</config> (no validation).
		Element xmlRoot = ((Document) xmlDoc).getRootElement();

		return xmlRoot;

	}

	@Override
	public Map<String, String> getElementAttributes(Object elementObj) {
		Map<String, String> attributesMap = new HashMap<String, String>();
		// Unchecked conversion: getAttributes returns a raw List whose entries are JDOM
		// Attributes.
		List<Attribute> attributesList =  ((Element) elementObj).getAttributes();

		for (Attribute attribute : attributesList) {
			// Keys are attribute names without namespace prefix, so two attributes with the same
			// name in different namespaces collide and the later one wins.
			attributesMap.put(attribute.getName(), attribute.getValue());
		}

		return attributesMap;
	}
}
