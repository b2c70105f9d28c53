package com.obtaren.core.common.xml;

import com.obtaren.core.MsmsException;
import com.obtaren.core.MsmsIncompatibleVersionException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The "root" field is not attached to doc until a setRootElement call, so elements added through
 * addElementToRoot before that call are not part of doc.
 */
public class XMLHandler{
	final static Logger log = Logger.getLogger(XMLHandler.class);
	DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
	Document doc = new Document();
	Element root = new Element("root");
	
	
	public void setRootElement(String rootName){
		root = new Element(rootName);
		doc.setRootElement(root);
	}
	
	/**
	 * JDOM refuses an element that already has a parent, so a root taken from another document
	 * must be detached first.
	 */
	public void setRootElement(Element rootElement){
		this.root = rootElement;
		doc.setRootElement(root);
	}
	
	public static Element createElement(String name, Map<String, String> mapAttributes){
		// Spaces become underscores because XML names cannot contain them. Other illegal name
		// characters still make the constructor throw.
		Element element = new Element(name.replace(' ', '_'));
		if(mapAttributes != null){
			Iterator attributesIterator = mapAttributes.entrySet().iterator();
			while (attributesIterator.hasNext()) {
				Map.Entry attribute = (Map.Entry) attributesIterator.next();
				// Attributes are added, and later written, in the map's iteration order.
				element.setAttribute((String)attribute.getKey(),(String)attribute.getValue());
			}
		}
		
		return element;
	}
		
	public void addElement(Element parentElement,Element childElement){		
		// The child must not already have a parent, or JDOM throws.
		parentElement.addContent(childElement);
	}
	
	public void addElementToRoot(Element element){
		this.root.addContent(element);
	}
	
	public static void setAttribute(Element element, String attributeName, String attributeValue){
		element.setAttribute(attributeName,attributeValue);
	}
	
	public String toString(){
		StringWriter stringWriter = new StringWriter();
		String xmlString = "";
		try {
			// Compact output with no pretty formatting, unlike the outputter in XMLMachine. On
			// failure the result is "".
			XMLOutputter outputter = new XMLOutputter();
			xmlString = outputter.outputString(this.doc);
		} catch (Exception e) {
			log.error("Failed to convert xml to string", e);
			System.err.println("Failed to convert xml to string");
			e.printStackTrace();
		}
		
		return xmlString;
	}
	
	public static String toString(Object doc) {
		try {
			XMLOutputter outputter = new XMLOutputter();
			// A non-Document argument throws ClassCastException, which is caught, so the result is
			// "".
			return outputter.outputString((Document)doc);		
		} catch (Exception e1) {
			e1.printStackTrace();
			return "";
		}
	}

	//need to find the command whether is it under root or under administrator root. 
	public static Object getInnerCommandElement(Object myRoot) {
		Object adminElement = null;
		// Exact class comparison: only a plain JDOM Document takes the document route, and
		// anything else is treated as an element.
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
	 * util function that extract node value located in xml tree.
	 * 
	 * @throws MsmsIncompatibleVersionException 
	 */
	public static synchronized String getValueAtPath(String attributePath, String inputXml) throws MsmsIncompatibleVersionException {
		
		// Synchronized on the class, so all callers of this overload run one at a time.
		String attributeValue = null;
		// Now using XPath to extract the given node from the given XML
		try {
			XPathFactory factory = XPathFactory.newInstance();
			XPath xpath = factory.newXPath();
			XPathExpression xPathExpression = xpath.compile(attributePath);
			
			// The string is read as characters, so no byte encoding or decoding takes place.
			InputSource inputSource = new  InputSource(new StringReader(inputXml));
			// Parse without resolving external entities
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// Namespace aware: an unprefixed XPath step does not match elements in a default
			// namespace.
			builderFactory.setNamespaceAware(true);
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			org.w3c.dom.Document xmlDocument = builderFactory.newDocumentBuilder().parse(inputSource);
			// A path that selects nothing yields "", not null.
			attributeValue = xPathExpression.evaluate(xmlDocument);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			log.error("Failed on XML: " + inputXml);
			throw new MsmsIncompatibleVersionException("Bad response XML. Failed extracting |" + attributePath + "|.  Incompatible version?" ,e);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
			log.error("Failed on XML: " + inputXml);
			throw new MsmsIncompatibleVersionException("Bad response XML. Failed extracting |" + attributePath + "|.  Incompatible version?" ,e);
		}
		return attributeValue;
	}
	
	/*
	 * util that can get a value at any point in the xml document tree.
	 * in the example xpathPattern it follow path from the root of the doc of /result/mgr_ids/id[@mgr_name=\""+mg.name+"\"], 
	 * you should provide the full path.
	 */
	/**
	 * util function that extract node value located in xml tree.
	 * 
	 * @throws MsmsIncompatibleVersionException 
	 */
	public static String getValueAtPath(String attributePath, Document doc) throws MsmsException {
		// The path must select an attribute. Selecting an element fails the cast and is reported
		// as MsmsIncompatibleVersionException. Selecting nothing returns null.
		JDOMXPath xpath;
		try {
			// compile the given path
			xpath = new JDOMXPath(attributePath);
			// retrieve the first Attribute instance
			Attribute attr = (Attribute) xpath.selectSingleNode(doc);
			
			if(attr == null){
				return null;
			}
			return attr.getValue();
		} catch (Exception e) {
			e.printStackTrace();
			XMLOutputter outputter = new XMLOutputter();
			// The whole document is printed to stderr before the exception is thrown.
			String xmlString = outputter.outputString(doc);
			System.err.println(xmlString);
			throw new MsmsIncompatibleVersionException("Bad response XML. Failed extracting |" + attributePath + "|.  Incompatible version?" ,e);
		}
	}
}
